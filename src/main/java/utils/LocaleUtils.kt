/*
 * Uses the first of the configuration's locales, not the JVM default that SdkLocale reads.
 */
package utils

import android.content.Context

object LocaleUtils {
    /** The language of the context's configuration, such as "ar" or "en". */
    @JvmStatic
    fun getDefaultLocale(context: Context): String = context.resources.configuration.locales[0].language
}
