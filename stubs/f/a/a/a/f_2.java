// Stands in for the kit runtime (not served). with() starts each kit in the order given, a group's
// members first and then the group, on the calling thread; started lists them in start order.
package f.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import f.a.a.a.p.g.b_2;

public class f_2 {
    private static final c logger = new c();
    private static f_2 current;

    public final Context context;
    /** The current analytics settings, read by the kits when they start. */
    public final b_2 settings = new b_2();
    /** The kits in the order they were started. */
    public final List<l> started = new ArrayList<>();

    public f_2(Context context) {
        this.context = context;
    }

    public static f_2 with(Context context, l... kits) {
        f_2 runtime = new f_2(context);
        current = runtime;
        for (l kit : kits) {
            runtime.start(kit);
        }
        return runtime;
    }

    /** The runtime the last with() made, or null. */
    public static f_2 b() {
        return current;
    }

    public static c a() {
        return logger;
    }

    private void start(l kit) {
        if (kit instanceof m) {
            for (l member : ((m) kit).g()) {
                start(member);
            }
        }
        kit.context = context;
        kit.runtime = this;
        kit.i();
        started.add(kit);
    }
}
