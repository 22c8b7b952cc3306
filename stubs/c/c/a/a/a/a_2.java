// Stands in for the billing store service (a remote service in the real library). It answers
// unpaid: a buy request gets RESPONSE_CODE 1 unless a test's own call made the product
// purchasable or owned. It lists no prices. Tests call reset() when done.
package c.c.a.a.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class a_2 {
    static final Set<String> purchasable = new HashSet<>();
    static final Map<String, e_2> owned = new HashMap<>();

    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /** The buy request: 7 when owned, 0 with a BUY_INTENT when purchasable, otherwise 1. */
    public Bundle a(int apiVersion, String packageName, String productId, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (owned.containsKey(productId)) {
            bundle.putInt("RESPONSE_CODE", 7);
        } else if (purchasable.contains(productId)) {
            bundle.putInt("RESPONSE_CODE", 0);
            Intent intent = new Intent("c.c.a.a.a.BUY").setPackage(packageName).putExtra("productId", productId);
            bundle.putParcelable("BUY_INTENT",
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        } else {
            bundle.putInt("RESPONSE_CODE", 1);
        }
        return bundle;
    }

    /** Test hook: a buy request for this product answers 0 with a BUY_INTENT. */
    public static void setPurchasable(String productId) {
        purchasable.add(productId);
    }

    /** Test hook: the store owns this product (buy request answers 7) with this data and signature. */
    public static void setOwned(String productId, String purchaseData, String signature) {
        owned.put(productId, new e_2(purchaseData, signature));
    }

    /** Test hook: back to unpaid, nothing owned. */
    public static void reset() {
        purchasable.clear();
        owned.clear();
    }
}
