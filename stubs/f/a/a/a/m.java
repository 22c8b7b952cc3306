// Stands in for the kit runtime's kit group (not served): a kit made of other kits.
package f.a.a.a;

import java.util.Collection;

public interface m {
    Collection<? extends l> g();
}
