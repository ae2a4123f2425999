/*
 * Callback that receives a clicked View together with its Int position.
 */
package com.asha.provider.listners

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
