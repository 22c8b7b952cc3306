// Stands in for the billing library's processor (not served in the form MainActivity reaches
// into): it holds the store, the purchase caches and the handler, and keeps its stored values in
// the "billing" preferences.
package c.c.a.a.a;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class c_2 {
    /** What the processor reports to (MainActivity). */
    public interface c_3 {
        void a(String productId, h_2 details);

        void a(int errorCode, Throwable error);

        /** The processor is initialized. */
        void b();

        void e();
    }

    public final Context a;
    /** The store service; released (null) after onDestroy. */
    public a_2 b;
    /** This app's package name. */
    public final String c_4;
    /** The base64 licence key. */
    public final String d;
    /** Owned products. */
    public final b_2 e;
    /** Owned subscriptions. */
    public final b_2 f;
    public final c_3 g;
    /** Nothing is bound, so this stays null and release does nothing. */
    public ServiceConnection i;
    private boolean ready;

    public c_2(Context context, String key, c_3 handler) {
        this.a = context;
        this.c_4 = context.getPackageName();
        this.d = key;
        this.g = handler;
        this.b = new a_2(context);
        this.e = new b_2(context, b() + ".products.cache.v2_6");
        this.f = new b_2(context, b() + ".subscriptions.cache.v2_6");
    }

    /** Starts: marks it ready and tells the handler, posted to the main looper. */
    public void c() {
        ready = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (g != null) {
                    g.b();
                }
            }
        });
    }

    public boolean d() {
        return ready;
    }

    public String a(String key, String defaultValue) {
        return prefs(a).getString(key, defaultValue);
    }

    /** The prefix of every stored key. */
    public String b() {
        return c_4;
    }

    /** Keeps the last developer payload; null clears it. */
    public void c(String payload) {
        prefs(a).edit().putString(b() + ".purchase.last.v2_6", payload).apply();
    }

    public void a(int code, Throwable th) {
        if (g != null) {
            g.a(code, th);
        }
    }

    /** Loads the store's owned purchases into the product cache. */
    public void e() {
        if (b == null) {
            return;
        }
        for (e_2 owned : a_2.owned.values()) {
            if (owned.d != null) {
                e.a(owned.d.d, owned.b, owned.c);
            }
        }
    }

    public h_2 a(String productId, b_2 cache) {
        e_2 info = cache.b.get(productId);
        return info == null ? null : new h_2(info);
    }

    /** The merchant check: the purchase data parses and names this app's package and a product. */
    public boolean a(h_2 details) {
        return details != null && details.f.d != null && c_4.equals(details.f.d.c)
                && !TextUtils.isEmpty(details.f.d.d);
    }

    /** The store's details for a product: null, as the store lists no prices. */
    public g_2 b(String productId) {
        return null;
    }

    /** Consumes a product: the store and the cache no longer own it. */
    public void a(String productId) {
        a_2.owned.remove(productId);
        e.c(productId);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("billing", Context.MODE_PRIVATE);
    }
}
