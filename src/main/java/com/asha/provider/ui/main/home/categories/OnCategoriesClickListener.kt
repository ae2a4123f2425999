/*
 * Row callbacks to the fragment: open a category, or show its edit menu anchored at the tapped
 * view and row position.
 */
package com.asha.provider.ui.main.home.categories

import android.view.View

import com.asha.provider.models.categories.Category

interface OnCategoriesClickListener {
    fun onCategoryClick(model: Category)
    fun onEditCategoryClick(view: View,model: Category, position: Int)
}
