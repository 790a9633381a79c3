/*
 * Replacement for the MaterialStyledDialogs library, which no registry serves: its Builder makes
 * a platform AlertDialog with the title, description, the icon for HEADER_WITH_ICON, and buttons
 * whose callbacks get the dialog.
 */
package com.github.javiersantos.materialstyleddialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.github.javiersantos.materialstyleddialogs.enums.Style

class MaterialStyledDialog private constructor() {

    class Builder(context: Context) {
        private val builder = AlertDialog.Builder(context)
        private var icon = 0
        private var style = Style.HEADER_WITH_ICON
        private var positiveText = 0
        private var negativeText = 0
        private var onPositive: ((DialogInterface, Int) -> Unit)? = null
        private var onNegative: ((DialogInterface, Int) -> Unit)? = null

        fun setTitle(title: String) = apply { builder.setTitle(title) }

        fun setDescription(description: String) = apply { builder.setMessage(description) }

        fun setIcon(icon: Int) = apply { this.icon = icon }

        fun setStyle(style: Style) = apply { this.style = style }

        fun setPositiveText(text: Int) = apply { positiveText = text }

        fun onPositive(callback: (DialogInterface, Int) -> Unit) = apply { onPositive = callback }

        fun setNegativeText(text: Int) = apply { negativeText = text }

        fun onNegative(callback: (DialogInterface, Int) -> Unit) = apply { onNegative = callback }

        fun setCancelable(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }

        /**
         * Here build returns a platform AlertDialog, whereas the library's Builder.build returns
         * its own MaterialStyledDialog.
         */
        fun build(): AlertDialog {
            if (style == Style.HEADER_WITH_ICON && icon != 0) builder.setIcon(icon)
            if (positiveText != 0) builder.setPositiveButton(positiveText) { dialog, which -> onPositive?.invoke(dialog, which) }
            if (negativeText != 0) builder.setNegativeButton(negativeText) { dialog, which -> onNegative?.invoke(dialog, which) }
            return builder.create()
        }
    }
}
