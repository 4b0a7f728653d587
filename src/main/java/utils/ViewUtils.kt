/*
 * Visibility shortcuts on View, reached from Java as static methods of ViewUtils. hide and show
 * are aliases, and hidden means GONE, so the view takes no space.
 */
@file:JvmName("ViewUtils")

package utils

import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.visibleIf(condition: Boolean) {
    visibility = if (condition) View.VISIBLE else View.GONE
}

fun View.hide() = gone()

fun View.show() = visible()
