/*
 * Serves the home pager's three pages, with the fragment for each page and its title looked up
 * from string resources.
 */
package com.asha.provider.ui.main.home.homeFragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.asha.provider.R
import com.asha.provider.ui.main.home.aboutMe.AboutMeFragment
import com.asha.provider.ui.main.home.categories.CategoriesFragment
import com.asha.provider.ui.main.home.myWork.MyWorkFragment

class HomeTabAdapter(private val mContext: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * getItem creates a new fragment on each call, and any position other than 0 or 1 falls to the
     * my works page.
     */
    override fun getItem(position: Int): Fragment =
        (when (position) {
            0 -> AboutMeFragment()
            1 -> CategoriesFragment()
            else -> MyWorkFragment()
        })

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> mContext.resources.getString(R.string.about_me)
            1 -> mContext.resources.getString(R.string.services2)
            else -> {
                mContext.resources.getString(R.string.my_works)
            }
        }
    }


    /**
     * A count of 3 limits positions to 0 through 2, so both else branches are reached only for
     * position 2.
     */
    override fun getCount(): Int {
        return 3
    }
}
