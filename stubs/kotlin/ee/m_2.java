// Stand-in: a second short name for kotlin.jvm.internal.Intrinsics (see Intrinsics).
package ee;

public class m_2 extends Intrinsics {
}
