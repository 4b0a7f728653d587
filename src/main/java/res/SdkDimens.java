/*
 * Re-exports the SDK's dimension resource ids as constants for Java callers.
 */
package res;

import com.lannotix.fortpaymentsdk.R;

public final class SdkDimens {
    public static final int field_padding = R.dimen.field_padding;
    public static final int field_padding_top = R.dimen.field_padding_top;
}
