package com.lannotix.fortpaymentsdk.presentation.stc.generate_otp

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.lannotix.fortpaymentsdk.R
import utils.PaymentHelper
import utils.StcViewModelFactory
import utils.hide
import utils.show
import databinding.FragmentStcGenerateOtpBinding
import model.Resource
import kotlinx.coroutines.flow.collectLatest
import viewmodel.StcViewModel

/**
 * Dialog Responsible for fetching the mobile number & generate OTP API
 *
 */
internal class StcGenerateOtpFragment : DialogFragment() {

    private lateinit var binding: FragmentStcGenerateOtpBinding

    /**
     * Input arguments read from the extras of the hosting activity's intent
     *
     */
    private val args: StcGenerateOtpFragmentArgs by lazy {
        // Arguments come from the hosting activity's intent extras, not from this fragment's
        // arguments, so the activity must be launched with them; the !! throws if the intent has
        // no extras.
        StcGenerateOtpFragmentArgs.fromBundle(requireActivity().intent?.extras!!)
    }

    /**
     *  Use viewModels delegates to access the View Model
     *  in the scope of this Fragment
     *  ViewModel is automatically fetched from the ViewModelStore of the
     *  Fragment itself
     */
    private val viewModel by viewModels<StcGenerateOtpViewModel> {
        StcViewModelFactory.create(args.environment)
    }

    /**
     *  Fetch the ViewModel that is shared between both Fragments.
     *  the ViewModel instance is fetched from the ActivityViewModel Store
     *  It will be the same instance of other Fragments associated with the activity
     */
    private val otpViewModel: StcViewModel by activityViewModels()

    /**
     * Determine what to do when the Back button pressed
     * Popup BackStack or Finish the Activity
     *
     */
    private val shouldNavigateBack: Boolean by lazy {
        // Unlike args, this flag is read from the fragment's own arguments, so both bundles must
        // carry it.
        StcGenerateOtpFragmentArgs.fromBundle(requireArguments()).shouldNavigateBack
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view is inflated here and bound in onViewCreated.
        return inflater.inflate(R.layout.fragment_stc_generate_otp, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The window gets a transparent background and full-screen size so the layout fills
            // the screen.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupViews()
        observeValues()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            /**
             * Back presses go through navigateBack, so they follow the same pop-or-finish rule as
             * the Cancel button.
             */
            override fun onBackPressed() {
                navigateBack()
            }
        }.apply {
            // Touching outside does not dismiss the dialog; the user must submit, cancel or press
            // Back.
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * The mobile number currently entered by the user
     *
     */
    private val mobileNumber: String
        get() = binding.etMobileNumber.text.toString()

    private fun bindViews(view: View) {
        binding = FragmentStcGenerateOtpBinding.bind(view)
        // Sends the initial field text to the ViewModel so isValid emits before any typing, which
        // sets the error and submit button state from the start.
        viewModel.onMobileNumberChanged(mobileNumber)
    }

    private fun setupViews() {
        binding.btnSubmit.setOnClickListener(::onSubmitClick)
        binding.btnCancel.setOnClickListener(::onCancelClick)
        binding.etMobileNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                viewModel.onMobileNumberChanged(editable.toString())
            }
        })
        // Show the masked phone number of the merchant request
        val maskedNumber = PaymentHelper.maskNumber(args.merchantReq.phoneNumber, 2)
        binding.tvDescription.text = maskedNumber
    }

    /**
     * Triggered when the user submits the mobile number to generate the OTP
     *
     */
    private fun onSubmitClick(view: View) {
        viewModel.generateOtp(requireContext(), args.merchantReq, mobileNumber)
    }

    private fun onCancelClick(view: View) {
        navigateBack()
    }

    private fun observeValues() {
        viewModel.isValid.observe(viewLifecycleOwner) { isValid ->
            if (isValid.not()) {
                // show error
                binding.tilMobileNumber.error = getString(R.string.error_invalid_mobile_number)
            } else {
                binding.tilMobileNumber.error = null
            }

            // Submit is enabled only while the entered number is valid.
            binding.btnSubmit.isEnabled = isValid
        }

        // Collection is suspended while the fragment is below STARTED, so no navigation or view
        // update runs while it is stopped.
        lifecycleScope.launchWhenStarted {
            // collectLatest cancels handling of a previous state when a newer one arrives.
            viewModel.state.collectLatest { state ->
                when (state) {
                    is Resource.Success -> {
                        binding.loadingContainer.hide()
                        val action =
                            StcGenerateOtpFragmentDirections.actionStcGenerateOtpFragmentToStcOtpSuccess(
                                mobileNumber
                            )
                        findNavController().navigate(action)
                    }
                    is Resource.Error -> {
                        // Only the first three characters are compared, so for example "04412"
                        // becomes "044".
                        val responseCode = state.data.params["response_code"]
                            .toString()
                            .take(3)// Get the first 3 digits

                        // Here the loading container stays visible and the shared StcViewModel
                        // handles the result; every other error code shows its message on the
                        // field.
                        if (responseCode == "044") {
                            /*
                             * Response code 044: hand the result over
                             * to the shared ViewModel
                             * */
                            otpViewModel.handleResult(state)
                        } else {
                            binding.tilMobileNumber.error =
                                state.data.params["response_message"].toString()
                            binding.loadingContainer.hide()
                        }
                    }
                    Resource.Loading -> {
                        binding.loadingContainer.show()
                    }
                }
            }
        }

    }

    /**
     * Decide if we should cancel or navigateBack based on integration
     *
     */
    private fun navigateBack() {
        if (shouldNavigateBack) {
            findNavController().popBackStack()
        } else {
            requireActivity().finish()
        }
    }

}
