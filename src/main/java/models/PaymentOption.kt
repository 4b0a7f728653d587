/*
 * Card schemes with their CVV length. fromValue matches the gateway's value case-insensitively and
 * returns null for unknown or null input.
 */
package models

enum class PaymentOption(val value: String, val cvvLength: Int) {
    VISA("VISA", 3),
    MASTERCARD("MASTERCARD", 3),
    AMEX("AMEX", 4),
    MADA("MADA", 3);

    companion object {
        fun fromValue(value: String?): PaymentOption? =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
    }
}
