// Stands in for the kit runtime's analytics settings data (not served).
package f.a.a.a.p.g;

public class b_2 {
    /** Whether analytics is on; the analytics kit applies the settings when it is, else disables. */
    public boolean enabled = true;
}
