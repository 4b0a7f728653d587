// Stand-in: a second short name for kotlin.jvm.functions.Function1 (see Function1).
package de;

public interface l_2<P, R> extends Function1<P, R> {
}
