// Stands in for the kit runtime's logger (not served): says whether a level is logged.
package f.a.a.a;

import android.util.Log;

public class c {
    /** The lowest level logged. */
    public int a = Log.DEBUG;

    public boolean a(String tag, int level) {
        return level >= a;
    }
}
