/*
 * Finds the mobile number step's input, its text input layout, the submit and cancel buttons, the
 * description and the loading overlay on an already inflated view, all at once when bind is
 * called.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.lannotix.fortpaymentsdk.R

/** The views of layout/fragment_stc_generate_otp. */
class FragmentStcGenerateOtpBinding private constructor(view: View) {
    val etMobileNumber: EditText = view.findViewById(R.id.etMobileNumber)
    val tilMobileNumber: TextInputLayout = view.findViewById(R.id.tilMobileNumber)
    val btnSubmit: Button = view.findViewById(R.id.btnSubmit)
    val btnCancel: Button = view.findViewById(R.id.btnCancel)
    val tvDescription: TextView = view.findViewById(R.id.tvDescription)
    val loadingContainer: View = view.findViewById(R.id.loadingContainer)

    companion object {
        // Binds a view that was inflated elsewhere.
        fun bind(view: View) = FragmentStcGenerateOtpBinding(view)
    }
}
