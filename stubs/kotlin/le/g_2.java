// Stand-in: the short name the files use for kotlin.text.StringsKt; hands on to kotlin-stdlib.
package le;

import kotlin.text.StringsKt;

public final class g_2 {
    /** startsWith with Kotlin's default arguments: bit 2 of mask means ignoreCase was not given. */
    public static boolean C(String s, String prefix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.startsWith(s, prefix, (mask & 2) == 0 && ignoreCase);
    }

    public static boolean r(CharSequence s) {
        return StringsKt.isBlank(s);
    }
}
