/*
 * Adjusts a Material BottomNavigationView in two ways. disableShiftMode expects the view's first
 * child to be its menu view. It clears the menu's private shifting flag through reflection, then
 * marks each item as non-shifting and reapplies its checked state. If the field cannot be found or
 * set, the error is logged. hideOnKeyboard registers a listener on the activity that hides the bar
 * while the soft keyboard is shown and shows it again when the keyboard closes.
 */
package com.asha.provider.ui.views

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.lang.reflect.Field

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

object BottomNavigationViewHelper {

    @SuppressLint("RestrictedApi")
    fun disableShiftMode(view: BottomNavigationView) {
        // A first child of any other type throws ClassCastException here, which neither catch
        // below handles.
        val menuView: BottomNavigationMenuView = view.getChildAt(0) as BottomNavigationMenuView

        try {
            // The shifting flag is private, so it is switched off through reflection
            val shiftingMode: Field = menuView.javaClass.getDeclaredField("mShiftingMode")
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            // Puts back the field's access flag once the value has been written.
            shiftingMode.isAccessible = false
            for (i in 0 until menuView.childCount) {

                val item: BottomNavigationItemView = menuView.getChildAt(i) as BottomNavigationItemView

                with(item) {
                    setShifting(false)
                    // Reapplies each item's own checked state after the shifting change, so the
                    // selected item keeps its look.
                    setChecked(itemData!!.isChecked)
                }
            }
        } catch (e: NoSuchFieldException) {
            // If the field is missing, the loop never runs and the items are left as they were.
            Log.e("BNVHelper", "Unable to get shift mode field", e)
        } catch (e: IllegalAccessException) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e)
        }
    }

    fun hideOnKeyboard(view: BottomNavigationView, activity: Activity) {
        KeyboardVisibilityEvent.setEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isVisible: Boolean) {
                if (isVisible) {
                    // GONE rather than INVISIBLE, so the bar also gives up its layout space while
                    // the keyboard is open.
                    view.visibility = View.GONE
                } else
                    view.visibility = View.VISIBLE
            }
        })
    }
}
