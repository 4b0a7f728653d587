/*
 * Re-exports the loading message's string resource id as a constant.
 */
package res;

import com.lannotix.fortpaymentsdk.R;

public final class SdkStrings {
    public static final int loading_in_progress = R.string.loading_in_progress;
}
