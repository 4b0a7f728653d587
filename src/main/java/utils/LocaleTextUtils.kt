/*
 * Prefixes a left-to-right mark; null becomes just the mark.
 */
package utils

object LocaleTextUtils {
    /** Keeps a card number left to right inside Arabic text. */
    @JvmStatic
    fun formatForArabic(text: String?): String = "\u200E" + text.orEmpty()
}
