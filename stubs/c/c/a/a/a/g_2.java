// Stands in for the billing library's product details: price and currency as the store gives them.
package c.c.a.a.a;

public class g_2 {
    public final String f;
    public final String p;

    public g_2(String price, String currency) {
        this.f = price;
        this.p = currency;
    }
}
