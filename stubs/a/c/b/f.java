// Stand-in for the minified Kotlin runtime's Intrinsics (a.c.b.f), which the first commit's
// Java calls: each method hands on to kotlin.jvm.internal.Intrinsics.
package a.c.b;

import kotlin.jvm.internal.Intrinsics;

public final class f {
    private f() {
    }

    public static void a() {
        Intrinsics.throwNpe();
    }

    public static void a(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void b(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
