// Stands in for the billing library's purchase cache: purchases by product id, kept as JSON in
// the "billing" preferences under the cache's name.
package c.c.a.a.a;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class b_2 {
    private final Context context;
    private final String name;
    public final Map<String, e_2> b = new HashMap<>();

    public b_2(Context context, String name) {
        this.context = context;
        this.name = name;
        g();
    }

    /** Reloads the cache from the preferences. */
    public void g() {
        b.clear();
        try {
            JSONObject stored = new JSONObject(c_2.prefs(context).getString(name, "{}"));
            for (Iterator<String> ids = stored.keys(); ids.hasNext(); ) {
                String productId = ids.next();
                JSONObject item = stored.getJSONObject(productId);
                b.put(productId, new e_2(item.optString("data", null), item.optString("signature", null)));
            }
        } catch (JSONException e) {
            b.clear();
        }
    }

    public void a(String productId, String purchaseData, String signature) {
        b.put(productId, new e_2(purchaseData, signature));
        save();
    }

    /** Removes a product. */
    public void c(String productId) {
        b.remove(productId);
        save();
    }

    private void save() {
        JSONObject stored = new JSONObject();
        try {
            for (Map.Entry<String, e_2> entry : b.entrySet()) {
                stored.put(entry.getKey(), new JSONObject().put("data", entry.getValue().b)
                        .put("signature", entry.getValue().c));
            }
        } catch (JSONException e) {
            return;
        }
        c_2.prefs(context).edit().putString(name, stored.toString()).apply();
    }
}
