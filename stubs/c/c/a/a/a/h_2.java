// Stands in for the billing library's transaction details, which carry the purchase info.
package c.c.a.a.a;

public class h_2 {
    public final e_2 f;

    public h_2(e_2 info) {
        this.f = info;
    }
}
