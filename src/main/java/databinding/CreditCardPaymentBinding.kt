/*
 * Holds the card payment layout's views, each found once by id when the binding is built. The
 * screen then reaches its form fields, remember-me row, pay button and loading overlay without
 * repeated lookups.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lannotix.fortpaymentsdk.R
import com.lannotix.fortpaymentsdk.views.CardCvvView
import com.lannotix.fortpaymentsdk.views.CardExpiryView
import com.lannotix.fortpaymentsdk.views.CardHolderNameView
import com.lannotix.fortpaymentsdk.views.FortCardNumberView
import com.lannotix.fortpaymentsdk.views.LannotixPayButton

/** The views of layout/credit_card_payment. */
class CreditCardPaymentBinding private constructor(private val rootView: View) {
    @JvmField val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    @JvmField val tvAmount: TextView = rootView.findViewById(R.id.tvAmount)
    @JvmField val etCardNumberView: FortCardNumberView = rootView.findViewById(R.id.etCardNumberView)
    @JvmField val etCardExpiry: CardExpiryView = rootView.findViewById(R.id.etCardExpiry)
    @JvmField val etCardCvv: CardCvvView = rootView.findViewById(R.id.etCardCvv)
    @JvmField val cardHolderNameView: CardHolderNameView = rootView.findViewById(R.id.cardHolderNameView)
    @JvmField val rememberMeRL: LinearLayout = rootView.findViewById(R.id.rememberMeRL)
    @JvmField val cbRememberMe: CheckBox = rootView.findViewById(R.id.cbRememberMe)
    @JvmField val btnPay: LannotixPayButton = rootView.findViewById(R.id.btnPay)
    @JvmField val loadingContainer: RelativeLayout = rootView.findViewById(R.id.loadingContainer)

    fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            CreditCardPaymentBinding(inflater.inflate(R.layout.credit_card_payment, null, false))
    }
}
