// Stands in for the billing library's parsed purchase data: package name, product id and the
// order id, which is the transaction id sent to the server.
package c.c.a.a.a;

import org.json.JSONObject;

public class d_2 {
    public final String c;
    public final String d;
    public final String h;

    public d_2(JSONObject purchase) {
        this.c = purchase.optString("packageName", null);
        this.d = purchase.optString("productId", null);
        this.h = purchase.optString("orderId", null);
    }
}
