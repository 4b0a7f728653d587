// Stand-in: the short name the files use for kotlin.jvm.functions.Function1.
package de;

public interface Function1<P, R> extends kotlin.jvm.functions.Function1<P, R> {
}
