// Stands in for the kit runtime's kit (not served): a kit has a version, an identifier and its
// work, which the runtime starts after giving it a context and itself.
package f.a.a.a;

import android.content.Context;

public abstract class l {
    /** Set by the runtime before the kit starts. */
    public Context context;
    /** The runtime that started the kit; its settings are the ones the kit reads. */
    public f_2 runtime;

    /** The version. */
    public abstract String l();

    /** The kit's work, run when it starts. */
    public abstract Object i();

    /** The identifier. */
    public abstract String j();
}
