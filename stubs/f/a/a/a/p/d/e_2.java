// Stands in for the kit runtime's events strategy type (not served), which the analytics
// controller extends; it has no members of its own here.
package f.a.a.a.p.d;

public interface e_2 {
}
