// Stand-in for com.github.d-max:spots-dialog (dmax.dialog.SpotsDialog, not served here): a
// progress dialog, here an AlertDialog showing an indeterminate ProgressBar.
package dmax.dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.ProgressBar

/**
 * Builds an AlertDialog whose only view is an indeterminate ProgressBar with 24 dp of padding,
 * scaled by screen density, and no message text.
 */
class SpotsDialog private constructor(context: Context, theme: Int) : AlertDialog(context, theme) {

    init {
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val progress = ProgressBar(context)
        progress.isIndeterminate = true
        progress.setPadding(padding, padding, padding, padding)
        setView(progress)
    }

    class Builder {
        private var context: Context? = null
        private var theme = 0
        private var cancelable = true

        fun setContext(context: Context): Builder {
            this.context = context
            return this
        }

        /** The dialog's theme; 0 takes the context's default dialog theme. */
        fun setTheme(theme: Int): Builder {
            this.theme = theme
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): AlertDialog {
            val context = checkNotNull(context) { "SpotsDialog.Builder needs setContext()" }
            val dialog = SpotsDialog(context, theme)
            dialog.setCancelable(cancelable)
            return dialog
        }
    }
}
