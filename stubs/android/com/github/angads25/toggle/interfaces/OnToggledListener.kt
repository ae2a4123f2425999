// Stand-in for com.github.angads25:toggle's interfaces.OnToggledListener (not served here): told
// when the user switches a toggle.
package com.github.angads25.toggle.interfaces

import com.github.angads25.toggle.model.ToggleableView

interface OnToggledListener {
    fun onSwitched(toggleableView: ToggleableView, isOn: Boolean)
}
