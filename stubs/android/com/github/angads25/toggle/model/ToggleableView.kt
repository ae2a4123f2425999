// Stand-in for com.github.angads25:toggle's model.ToggleableView (not served here): a view with an
// on/off state that a click flips.
package com.github.angads25.toggle.model

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.angads25.toggle.interfaces.OnToggledListener

open class ToggleableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var on = false
    private var onToggledListener: OnToggledListener? = null

    init {
        isClickable = true
    }

    fun isOn(): Boolean = on

    /** Sets the state without telling the listener: only the user's clicks are reported. */
    fun setOn(on: Boolean) {
        this.on = on
        invalidate()
    }

    fun setOnToggledListener(onToggledListener: OnToggledListener?) {
        this.onToggledListener = onToggledListener
    }

    override fun performClick(): Boolean {
        setOn(!on)
        onToggledListener?.onSwitched(this, on)
        return super.performClick()
    }
}
