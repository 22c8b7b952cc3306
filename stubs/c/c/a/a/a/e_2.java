// Stands in for the billing library's purchase info: the purchase data as the store sent it, its
// signature, and the data parsed (null when it does not parse).
package c.c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class e_2 {
    public final String b;
    public final String c;
    public final d_2 d;

    public e_2(String purchaseData, String signature) {
        this.b = purchaseData;
        this.c = signature;
        d_2 parsed = null;
        if (purchaseData != null) {
            try {
                parsed = new d_2(new JSONObject(purchaseData));
            } catch (JSONException e) {
                parsed = null;
            }
        }
        this.d = parsed;
    }
}
