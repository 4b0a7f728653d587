package models

import java.io.Serializable

/**
 * A card the merchant already holds (stored, masked) or a token for a new card.
 */
class MerchantToken(
    val cardNumber: String? = null,
    val expiryDate: String? = null,
    val paymentOption: String? = null,
    val isNewCard: Boolean = false,
) : Serializable
