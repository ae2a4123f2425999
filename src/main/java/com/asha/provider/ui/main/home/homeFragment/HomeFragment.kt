/*
 * Builds the provider home screen: a three-page pager backed by HomeTabAdapter and linked to a tab
 * strip, then the provider's image and an edit-profile button. The page shown first depends on the
 * companion value from, which other code sets before this fragment is set up. Every branch clears
 * it, so a chosen tab applies to one setup only. The image and the profile passed to the editor
 * both come from mSharedPrefManager.userData.
 */
package com.asha.provider.ui.main.home.homeFragment

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.asha.provider.R
import com.asha.provider.base.BaseFragment
import com.asha.provider.ui.auth.myProfile.editMyProfile.EditProfileActivity
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout

class HomeFragment : BaseFragment() {

    companion object {
        // tab to open on the next setup ("about", "work"); reset after use
        var from = ""
    }

    override fun getLayoutResource(): Int = R.layout.fragment_home

    override fun isRecycle() = false


    override fun initializeComponents(view: View) {

        // The value picks the starting page: "about" gives 0 (about me), "work" gives 2 (my
        // works), and anything else, including the cleared "", gives 1 (services). Each branch
        // sets a new HomeTabAdapter and links the tabs before setting currentItem, so the index is
        // within the adapter's three pages.
        when (from) {
            "about" -> {
                requireView().findViewById<ViewPager>(R.id.vpProviderPages).adapter = HomeTabAdapter(
                    mContext,
                    childFragmentManager
                )

                requireView().findViewById<TabLayout>(R.id.tlProviderTaps)
                    .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vpProviderPages))

                requireView().findViewById<ViewPager>(R.id.vpProviderPages).adapter!!.notifyDataSetChanged()
                requireView().findViewById<ViewPager>(R.id.vpProviderPages).currentItem = 0
                from = ""
            }
            "work" -> {
                requireView().findViewById<ViewPager>(R.id.vpProviderPages).adapter = HomeTabAdapter(
                    mContext,
                    childFragmentManager
                )
                requireView().findViewById<ViewPager>(R.id.vpProviderPages).adapter!!.notifyDataSetChanged()

                requireView().findViewById<TabLayout>(R.id.tlProviderTaps)
                    .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vpProviderPages))

                requireView().findViewById<ViewPager>(R.id.vpProviderPages).currentItem = 2
                from = ""

            }
            else -> {
                requireView().findViewById<ViewPager>(R.id.vpProviderPages).adapter = HomeTabAdapter(
                    mContext,
                    childFragmentManager
                )

                requireView().findViewById<TabLayout>(R.id.tlProviderTaps)
                    .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vpProviderPages))
                requireView().findViewById<ViewPager>(R.id.vpProviderPages).adapter!!.notifyDataSetChanged()

                requireView().findViewById<ViewPager>(R.id.vpProviderPages).currentItem = 1
                from = ""
            }
        }

        // set provider image
        Glide
            .with(mContext)
            .load(mSharedPrefManager.userData.image)
            .into(requireView().findViewById<AppCompatImageView>(R.id.ivProviderImage))


        // edit my profile
        requireView().findViewById<ImageView>(R.id.imvEditCenter).setOnClickListener {
            // The context must be an AppCompatActivity, or this cast throws when the button is
            // tapped.
            EditProfileActivity.startActivity(mContext as AppCompatActivity, mSharedPrefManager.userData)
        }
    }


    override fun onResume() {
        super.onResume()
    }

}
