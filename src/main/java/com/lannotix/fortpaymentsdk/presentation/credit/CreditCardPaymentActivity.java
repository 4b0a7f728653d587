/*
 * Runs the card payment screen: onCreate inflates a view binding, then setupViews fills it in and
 * setupListeners wires it up, in that order. setupViews shows the formatted amount and sets up the
 * card fields for the payment option. For a saved card it fills in the stored number and expiry,
 * then gives the four input views and this activity to the pay button. The pay button reports back
 * through onSuccess or onFailure, which either open a response screen or finish with the response.
 * showLoading shows an overlay and locks the form, and onBackPressed reads that overlay to decide
 * whether back may cancel.
 */
package com.lannotix.fortpaymentsdk.presentation.credit;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BasePaymentActivity;

import callbacks.PaymentListener;

import com.lannotix.fortpaymentsdk.presentation.response.CreditCardResponseActivity;
import com.lannotix.fortpaymentsdk.views.CardCvvView;
import com.lannotix.fortpaymentsdk.views.CardExpiryView;
import com.lannotix.fortpaymentsdk.views.CardHolderNameView;
import com.lannotix.fortpaymentsdk.views.CardInputView;
import com.lannotix.fortpaymentsdk.views.FortCardNumberView;
import com.lannotix.fortpaymentsdk.views.LannotixPayButton;

import databinding.CreditCardPaymentBinding;

import ee.m_2;

import forms.CardFormFields;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import models.MerchantRequest;
import models.MerchantToken;
import models.PaymentOption;
import models.SdkLocale;
import models.SdkResponse;

import res.SdkDimens;
import res.SdkStrings;

import utils.LocaleTextUtils;
import utils.LocaleUtils;
import utils.MerchantRequestUtils;
import utils.PaymentHelper;
import utils.ViewUtils;

/**
 * Implements PaymentListener so that setupViews can pass this activity to the pay button as its
 * result listener; the outcome then arrives in onSuccess or onFailure.
 */
public final class CreditCardPaymentActivity extends BasePaymentActivity implements PaymentListener {
    /**
     * Set once in onCreate, before setupViews and setupListeners run; every other method reads it
     * through the same null-checked pattern, so none of them should be called before onCreate.
     */
    private CreditCardPaymentBinding binding;

    /**
     * Returns null only when the launching intent carries no extras bundle at all; with a bundle
     * but no "currencyDecimalPoints" key it yields 0. setupViews unwraps the result before
     * formatting the amount.
     */
    private final Integer getCurrencyDecimalPoints() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            return Integer.valueOf(extras.getInt("currencyDecimalPoints", 0));
        }
        return null;
    }

    /**
     * Reads the "merchantToken" extra each time it is called, with nothing cached, so setupViews
     * calls it repeatedly; the result is null when the extra is absent.
     */
    private final MerchantToken getMerchantToken() {
        return (MerchantToken) getIntent().getSerializableExtra("merchantToken");
    }

    /**
     * setupViews calls this for every launch before deciding whether to show the row, and it runs
     * before the checkbox listener is attached, so unchecking the box here does not reach btnPay.
     */
    private final void hideRememberMe() {
        CreditCardPaymentBinding binding = this.binding;
        if (binding == null) {
            m_2.t("binding");
            binding = null;
        }
        LinearLayout linearLayout = binding.rememberMeRL;
        m_2.e(linearLayout, "binding.rememberMeRL");
        ViewUtils.gone(linearLayout);
        CreditCardPaymentBinding binding2 = this.binding;
        if (binding2 == null) {
            m_2.t("binding");
            binding2 = null;
        }
        binding2.cbRememberMe.setChecked(false);
    }

    /**
     * Runs after setupViews, so the card number and expiry values filled in there are written
     * before the masked-number callback below is registered.
     */
    private final void setupListeners() {
        CreditCardPaymentBinding binding = this.binding;
        CreditCardPaymentBinding creditCardPaymentBinding = null;
        if (binding == null) {
            m_2.t("binding");
            binding = null;
        }
        // Routes the toolbar's navigation icon through onBackPressed, so the same loading-overlay
        // check applies to both the icon and the system back action.
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                CreditCardPaymentActivity.onNavigationClicked(CreditCardPaymentActivity.this, view);
            }
        });
        CreditCardPaymentBinding binding2 = this.binding;
        if (binding2 == null) {
            m_2.t("binding");
            binding2 = null;
        }
        // Keeps the pay button's remember-me flag matched to the checkbox for every change the
        // user makes after setup.
        binding2.cbRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                CreditCardPaymentActivity.onRememberMeChanged(CreditCardPaymentActivity.this, compoundButton, isChecked);
            }
        });
        CreditCardPaymentBinding binding3 = this.binding;
        if (binding3 == null) {
            m_2.t("binding");
        } else {
            creditCardPaymentBinding = binding3;
        }
        // Clears the expiry and card number fields whenever the masked number changes
        final class MaskedNumberChangedCallback extends Lambda implements Function1 {
            MaskedNumberChangedCallback() {
                super(1);
            }

            /**
             * The isMasked value is not read; both fields are cleared on every change, whichever
             * way the masking went.
             */
            public final void invoke(boolean isMasked) {
                CreditCardPaymentBinding creditCardPaymentBinding2 = CreditCardPaymentActivity.this.binding;
                CreditCardPaymentBinding creditCardPaymentBinding3 = null;
                if (creditCardPaymentBinding2 == null) {
                    m_2.t("binding");
                    creditCardPaymentBinding2 = null;
                }
                creditCardPaymentBinding2.etCardExpiry.setText$fortpayment_release("");
                CreditCardPaymentBinding creditCardPaymentBinding4 = CreditCardPaymentActivity.this.binding;
                if (creditCardPaymentBinding4 == null) {
                    m_2.t("binding");
                } else {
                    creditCardPaymentBinding3 = creditCardPaymentBinding4;
                }
                creditCardPaymentBinding3.etCardNumberView.setText$fortpayment_release("");
            }

            /**
             * Generic Function1 entry point: it unboxes the Boolean argument, calls the typed
             * invoke above, and returns Unit.INSTANCE as the Kotlin equivalent of no result.
             */
            @Override
            public Object invoke(Object o) {
                invoke(((Boolean) o).booleanValue());
                return Unit.INSTANCE;
            }
        }
        creditCardPaymentBinding.etCardNumberView.setOnMaskedNumberChanged(new MaskedNumberChangedCallback());
    }

    /**
     * Static so that the anonymous listener can pass the activity in explicitly as this$0; going
     * back shares the cancel-or-warn logic in onBackPressed.
     */
    private static final void onNavigationClicked(CreditCardPaymentActivity this$0, View view) {
        m_2.f(this$0, "this$0");
        this$0.onBackPressed();
    }

    /**
     * Copies the new checked state into btnPay, so the flag the pay button holds always follows
     * the visible checkbox once listeners are wired.
     */
    private static final void onRememberMeChanged(CreditCardPaymentActivity this$0, CompoundButton compoundButton, boolean isChecked) {
        m_2.f(this$0, "this$0");
        CreditCardPaymentBinding binding = this$0.binding;
        if (binding == null) {
            m_2.t("binding");
            binding = null;
        }
        binding.btnPay.setRememberMe(isChecked);
    }

    /**
     * Fills the form in a fixed order. First the amount and the payment option, then field padding
     * and the remember-me row, then the saved-card fields. Last, it sets up the pay button, which
     * needs every input view to exist already.
     */
    private final void setupViews() {
        CreditCardPaymentBinding binding = this.binding;
        CreditCardPaymentBinding creditCardPaymentBinding = null;
        if (binding == null) {
            m_2.t("binding");
            binding = null;
        }
        TextView textView = binding.tvAmount;
        PaymentHelper paymentHelper = PaymentHelper.INSTANCE;
        Map<String, Object> requestMap = getMerchantRequest().getRequestMap();
        Integer currencyDecimalPoints = getCurrencyDecimalPoints();
        m_2.c(currencyDecimalPoints);
        // The amount text is built from the request map and the currency's decimal points; the
        // decimal count is unwrapped first, so a missing extras bundle fails here rather than
        // later.
        textView.setText(paymentHelper.formatAmount(requestMap, currencyDecimalPoints.intValue()));
        String paymentOptionName = MerchantRequestUtils.getPaymentOption(getMerchantRequest().getRequestMap());
        // The payment option named in the merchant request wins. The token's option is used only
        // when the request names none, and with neither present a null name is passed to
        // fromValue.
        if (paymentOptionName == null) {
            MerchantToken merchantToken = getMerchantToken();
            if (merchantToken != null) {
                paymentOptionName = merchantToken.getPaymentOption();
            } else {
                paymentOptionName = null;
            }
        }
        PaymentOption paymentOption = PaymentOption.Companion.fromValue(paymentOptionName);
        CreditCardPaymentBinding binding2 = this.binding;
        if (binding2 == null) {
            m_2.t("binding");
            binding2 = null;
        }
        binding2.etCardNumberView.setup(getEnvironment(), paymentOption);
        // Each of the four inputs gets the same left, right and bottom padding from field_padding
        // and a separate top from field_padding_top. getDimension returns float pixels, which are
        // truncated, so 12.8 becomes 12.
        Resources resources = getResources();
        if (resources != null) {
            float padding = resources.getDimension(SdkDimens.field_padding);
            Resources resources2 = getResources();
            if (resources2 != null) {
                int paddingTop = (int) resources2.getDimension(SdkDimens.field_padding_top);
                CreditCardPaymentBinding binding3 = this.binding;
                if (binding3 == null) {
                    m_2.t("binding");
                    binding3 = null;
                }
                View cardNumberText = binding3.etCardNumberView.getEtText$fortpayment_release();
                if (cardNumberText != null) {
                    int paddingPx = (int) padding;
                    cardNumberText.setPadding(paddingPx, paddingTop, paddingPx, paddingPx);
                }
                CreditCardPaymentBinding binding4 = this.binding;
                if (binding4 == null) {
                    m_2.t("binding");
                    binding4 = null;
                }
                View cvvText = binding4.etCardCvv.getEtText$fortpayment_release();
                if (cvvText != null) {
                    int paddingPx = (int) padding;
                    cvvText.setPadding(paddingPx, paddingTop, paddingPx, paddingPx);
                }
                CreditCardPaymentBinding binding5 = this.binding;
                if (binding5 == null) {
                    m_2.t("binding");
                    binding5 = null;
                }
                View expiryText = binding5.etCardExpiry.getEtText$fortpayment_release();
                if (expiryText != null) {
                    int paddingPx = (int) padding;
                    expiryText.setPadding(paddingPx, paddingTop, paddingPx, paddingPx);
                }
                CreditCardPaymentBinding binding6 = this.binding;
                if (binding6 == null) {
                    m_2.t("binding");
                    binding6 = null;
                }
                View holderNameText = binding6.cardHolderNameView.getEtText$fortpayment_release();
                if (holderNameText != null) {
                    int paddingPx = (int) padding;
                    holderNameText.setPadding(paddingPx, paddingTop, paddingPx, paddingPx);
                }
            }
        }
        // The CVV field is set up only when a payment option resolved, while the card number view
        // above receives the option even when it is null.
        if (paymentOption != null) {
            CreditCardPaymentBinding binding7 = this.binding;
            if (binding7 == null) {
                m_2.t("binding");
                binding7 = null;
            }
            binding7.etCardCvv.setUpPaymentOption$fortpayment_release(paymentOption);
        }
        // Hidden first so the row appears only in one case: a token marked as a new card combined
        // with a request that enables remember-me.
        hideRememberMe();
        MerchantToken merchantToken = getMerchantToken();
        // With no token at all, the card fields stay empty and the remember-me row stays hidden.
        if (merchantToken != null) {
            if (merchantToken.isNewCard()) {
                if (MerchantRequestUtils.isRememberMeEnabled(getMerchantRequest().getRequestMap())) {
                    showRememberMe();
                }
            } else {
                // A token that is not a new card is a saved card, so its number and expiry are
                // written into the fields instead of offering remember-me.
                String defaultLocale = LocaleUtils.getDefaultLocale(this);
                m_2.e(defaultLocale, "getDefaultLocale(this)");
                CardInputView cardNumberView;
                String cardNumber;
                // Arabic locales get the card number formatted for Arabic
                if (StringsKt.startsWith(defaultLocale, "ar", false)) {
                    CreditCardPaymentBinding binding8 = this.binding;
                    if (binding8 == null) {
                        m_2.t("binding");
                        binding8 = null;
                    }
                    cardNumberView = binding8.etCardNumberView;
                    MerchantToken token = getMerchantToken();
                    cardNumber = LocaleTextUtils.formatForArabic(token != null ? token.getCardNumber() : null);
                } else {
                    CreditCardPaymentBinding binding8 = this.binding;
                    if (binding8 == null) {
                        m_2.t("binding");
                        binding8 = null;
                    }
                    cardNumberView = binding8.etCardNumberView;
                    MerchantToken token = getMerchantToken();
                    cardNumber = "" + (token != null ? token.getCardNumber() : null);
                }
                cardNumberView.setText$fortpayment_release(cardNumber);
                MerchantToken token2 = getMerchantToken();
                // The expiry is filled in only when the stored value is non-null, not blank and at
                // least four characters long; shorter values are skipped, so the substring calls
                // below cannot run past the end.
                if ((token2 != null ? token2.getExpiryDate() : null) != null) {
                    MerchantToken token3 = getMerchantToken();
                    String expiryDate;
                    Boolean isBlank;
                    if (token3 != null && (expiryDate = token3.getExpiryDate()) != null) {
                        m_2.e(expiryDate, "expDate");
                        isBlank = StringsKt.isBlank(expiryDate);
                    } else {
                        isBlank = null;
                    }
                    m_2.c(isBlank);
                    if (!isBlank) {
                        MerchantToken token4 = getMerchantToken();
                        String expiryDate2;
                        Integer expiryLength;
                        if (token4 != null && (expiryDate2 = token4.getExpiryDate()) != null) {
                            expiryLength = expiryDate2.length();
                        } else {
                            expiryLength = null;
                        }
                        m_2.c(expiryLength);
                        if (expiryLength.intValue() >= 4) {
                            // Split the stored expiry after the first two digits and join the parts with a slash
                            MerchantToken token5 = getMerchantToken();
                            String expiryDate3;
                            String month;
                            if (token5 != null && (expiryDate3 = token5.getExpiryDate()) != null) {
                                m_2.e(expiryDate3, "expDate");
                                month = expiryDate3.substring(0, 2);
                                m_2.e(month, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                            } else {
                                month = null;
                            }
                            MerchantToken token6 = getMerchantToken();
                            String expiryDate4;
                            String year;
                            if (token6 != null && (expiryDate4 = token6.getExpiryDate()) != null) {
                                m_2.e(expiryDate4, "expDate");
                                year = expiryDate4.substring(2);
                                m_2.e(year, "this as java.lang.String).substring(startIndex)");
                            } else {
                                year = null;
                            }
                            // Worked example: a stored "1225" splits into "12" and "25" and
                            // becomes "12/25"; a longer value keeps its whole tail, so "122025"
                            // becomes "12/2025".
                            String expiry = month + "/" + year;
                            CreditCardPaymentBinding binding9 = this.binding;
                            if (binding9 == null) {
                                m_2.t("binding");
                                binding9 = null;
                            }
                            binding9.etCardExpiry.setText$fortpayment_release(expiry);
                        }
                    }
                }
            }
        }
        CreditCardPaymentBinding binding10 = this.binding;
        if (binding10 == null) {
            m_2.t("binding");
            binding10 = null;
        }
        FortCardNumberView fortCardNumberView = binding10.etCardNumberView;
        m_2.e(fortCardNumberView, "binding.etCardNumberView");
        CreditCardPaymentBinding binding11 = this.binding;
        if (binding11 == null) {
            m_2.t("binding");
            binding11 = null;
        }
        CardCvvView cardCvvView = binding11.etCardCvv;
        m_2.e(cardCvvView, "binding.etCardCvv");
        CreditCardPaymentBinding binding12 = this.binding;
        if (binding12 == null) {
            m_2.t("binding");
            binding12 = null;
        }
        CardExpiryView cardExpiryView = binding12.etCardExpiry;
        m_2.e(cardExpiryView, "binding.etCardExpiry");
        CreditCardPaymentBinding binding13 = this.binding;
        if (binding13 == null) {
            m_2.t("binding");
            binding13 = null;
        }
        CardHolderNameView cardHolderNameView = binding13.cardHolderNameView;
        m_2.e(cardHolderNameView, "binding.cardHolderNameView");
        // Bundles the four input views into one object so the pay button receives them together
        // rather than as separate arguments.
        CardFormFields cardFormFields = new CardFormFields(fortCardNumberView, cardCvvView, cardExpiryView, cardHolderNameView);
        CreditCardPaymentBinding binding14 = this.binding;
        if (binding14 == null) {
            m_2.t("binding");
            binding14 = null;
        }
        LannotixPayButton lannotixPayButton = binding14.btnPay;
        String environment = getEnvironment();
        MerchantRequest merchantRequest = getMerchantRequest();
        m_2.e(merchantRequest, "getMerchantRequest()");
        // Passing this activity as the listener is what routes the payment result back into
        // onSuccess and onFailure.
        lannotixPayButton.setup(environment, merchantRequest, cardFormFields, this);
        CreditCardPaymentBinding binding15 = this.binding;
        if (binding15 == null) {
            m_2.t("binding");
        } else {
            creditCardPaymentBinding = binding15;
        }
        creditCardPaymentBinding.btnPay.setPaymentPageMode(true);
    }

    /**
     * Shows the remember-me row with the box pre-checked. It is called only from setupViews,
     * before the checkbox listener exists, so btnPay is told here.
     */
    private final void showRememberMe() {
        CreditCardPaymentBinding binding = this.binding;
        CreditCardPaymentBinding creditCardPaymentBinding = null;
        if (binding == null) {
            m_2.t("binding");
            binding = null;
        }
        LinearLayout linearLayout = binding.rememberMeRL;
        m_2.e(linearLayout, "binding.rememberMeRL");
        // Always passes true, so the row becomes visible whenever this method runs.
        ViewUtils.visibleIf(linearLayout, true);
        CreditCardPaymentBinding binding2 = this.binding;
        if (binding2 == null) {
            m_2.t("binding");
        } else {
            creditCardPaymentBinding = binding2;
        }
        creditCardPaymentBinding.cbRememberMe.setChecked(true);
        creditCardPaymentBinding.btnPay.setRememberMe(true);
    }

    /**
     * Shows the overlay and disables every input, the remember-me row and the pay button. Nothing
     * in this class hides the overlay or re-enables these views again, so once loading starts the
     * form stays locked until the activity finishes.
     */
    @Override
    public void showLoading() {
        CreditCardPaymentBinding binding = this.binding;
        if (binding == null) {
            m_2.t("binding");
            binding = null;
        }
        RelativeLayout relativeLayout = binding.loadingContainer;
        m_2.e(relativeLayout, "binding.loadingContainer");
        ViewUtils.visible(relativeLayout);
        CreditCardPaymentBinding binding2 = this.binding;
        if (binding2 == null) {
            m_2.t("binding");
            binding2 = null;
        }
        binding2.cardHolderNameView.setEnabled(false);
        CreditCardPaymentBinding binding3 = this.binding;
        if (binding3 == null) {
            m_2.t("binding");
            binding3 = null;
        }
        binding3.etCardNumberView.setEnabled(false);
        CreditCardPaymentBinding binding4 = this.binding;
        if (binding4 == null) {
            m_2.t("binding");
            binding4 = null;
        }
        binding4.etCardExpiry.setEnabled(false);
        CreditCardPaymentBinding binding5 = this.binding;
        if (binding5 == null) {
            m_2.t("binding");
            binding5 = null;
        }
        binding5.etCardCvv.setEnabled(false);
        CreditCardPaymentBinding binding6 = this.binding;
        if (binding6 == null) {
            m_2.t("binding");
            binding6 = null;
        }
        binding6.rememberMeRL.setEnabled(false);
        CreditCardPaymentBinding binding7 = this.binding;
        if (binding7 == null) {
            m_2.t("binding");
            binding7 = null;
        }
        binding7.btnPay.setEnabled(false);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        CreditCardPaymentBinding binding = this.binding;
        if (binding == null) {
            m_2.t("binding");
            binding = null;
        }
        // Back cancels the payment only while the overlay is not visible.
        // Otherwise it shows a long toast and stays on the page.
        if (binding.loadingContainer.getVisibility() != View.VISIBLE) {
            PaymentHelper.INSTANCE.cancelPayment(this);
        } else {
            Toast.makeText(this, getResources().getString(SdkStrings.loading_in_progress), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CreditCardPaymentBinding inflated = CreditCardPaymentBinding.inflate(getLayoutInflater());
        m_2.e(inflated, "inflate(layoutInflater)");
        this.binding = inflated;
        if (inflated == null) {
            m_2.t("binding");
            inflated = null;
        }
        setContentView(inflated.getRoot());
        setupViews();
        setupListeners();
    }

    @Override // callbacks.PaymentListener
    public void onFailure(SdkResponse sdkResponse) {
        m_2.f(sdkResponse, "sdkResponse");
        PaymentHelper.INSTANCE.finishWithResponse(this, sdkResponse);
    }

    @Override // callbacks.PaymentListener
    public void onSuccess(SdkResponse sdkResponse) {
        m_2.f(sdkResponse, "sdkResponse");
        if (getMerchantRequest().isShowResponsePage()) {
            navigateToResponse(sdkResponse);
        } else {
            PaymentHelper.INSTANCE.finishWithResponse(this, sdkResponse);
        }
    }

    /**
     * The extra keys "merchantReq", "sdkResp" and "defaultLocale" must match those the response
     * activity reads. FLAG_ACTIVITY_FORWARD_RESULT passes any result it sets to whoever started
     * this activity, and finish then removes this screen so back does not return to the form.
     */
    private final void navigateToResponse(SdkResponse sdkResponse) {
        Intent intent = new Intent(this, CreditCardResponseActivity.class);
        intent.putExtra("merchantReq", getMerchantRequest());
        intent.putExtra("sdkResp", sdkResponse);
        intent.putExtra("defaultLocale", SdkLocale.getLocale());
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
