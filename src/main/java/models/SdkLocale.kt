/*
 * Reads the JVM's default locale, which can differ from the app's resource configuration.
 */
package models

import java.util.Locale

object SdkLocale {
    /** The SDK's language: the process default locale's. */
    @JvmStatic
    fun getLocale(): String = Locale.getDefault().language
}
