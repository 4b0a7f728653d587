// Stand-in: the short name the files use for kotlin.Unit; a is Unit.INSTANCE.
package rd;

public final class x_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
