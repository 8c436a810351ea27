/*
 * Pager adapter with one page per tab string, each page being a HomeListFragment created for that
 * tab and titled with the same string. Only the visible page's fragment is resumed, and pages off
 * screen have their state saved before being destroyed.
 */
package com.renvano.girlywallpaper.screen.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerAdapter(fm: FragmentManager, val listTab: List<String>) :
    FragmentStatePagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

    override fun getItem(position: Int): Fragment {
        return HomeListFragment.newInstance(listTab[position])
    }

    override fun getCount(): Int {
        return listTab.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return listTab[position]
    }
}
