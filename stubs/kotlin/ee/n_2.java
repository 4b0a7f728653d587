// Stand-in: the short name the files use for kotlin.jvm.internal.Lambda; hands on to kotlin-stdlib.
package ee;

public abstract class n_2<R> extends kotlin.jvm.internal.Lambda<R> {
    protected n_2(int arity) {
        super(arity);
    }
}
