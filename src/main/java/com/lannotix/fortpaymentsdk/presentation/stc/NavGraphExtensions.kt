/*
 * Copies every bundle entry onto each direct destination of the graph as a default argument, so
 * screens can read launch values without their being passed on each navigation.
 */
package com.lannotix.fortpaymentsdk.presentation.stc

import android.os.Bundle
import androidx.navigation.NavArgument
import androidx.navigation.NavGraph

/** Gives each destination of the graph the bundle's values as default arguments. */
fun NavGraph.setInputArguments(arguments: Bundle?) {
    val values = arguments ?: return
    for (destination in this) {
        for (key in values.keySet()) {
            @Suppress("DEPRECATION")
            destination.addArgument(key, NavArgument.Builder().setDefaultValue(values.get(key)).build())
        }
    }
}
