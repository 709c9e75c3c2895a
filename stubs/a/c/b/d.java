// Stand-in for the minified Kotlin runtime's DefaultConstructorMarker (a.c.b.d): an empty marker
// class that the companions' constructors take.
package a.c.b;

public final class d {
    private d() {
    }
}
