/*
 * Supplies the two home-screen pager tabs: a ChatFragment at position 0 and a GroupFragment at
 * position 1, titled from the home_tabs string array. The tab count also comes from that array's
 * length, so the array and the switch in getItem must agree. instantiateItem records each live
 * fragment by position and destroyItem drops it, so getRegisteredFragment gives the fragment now
 * attached at a position, or null when that page is not instantiated.
 */
package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.ui.fragment.ChatFragment;
import com.daldato.firebasechat.ui.fragment.GroupFragment;

public class TabsAdapter extends FragmentPagerAdapter {

    /*
        0 - chat
        1 - group
    */
    public static final int TAB_HOME_POS_CHAT = 0;
    public static final int TAB_HOME_POS_GROUP = 1;

    private static String TAG = TabsAdapter.class.getSimpleName();

    /**
     * Position to fragment currently attached to the pager; filled only in instantiateItem and
     * cleared in destroyItem.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    private Context mContext;

    public TabsAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped before the fragment is detached, so getRegisteredFragment never returns a
        // fragment that is on its way out.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Count is the length of the home_tabs array. getItem builds fragments only for positions
        // 0 and 1, so any third entry would get a null fragment.
        String[] mTabs = mContext.getResources().getStringArray(R.array.home_tabs);
        return mTabs.length;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment mFragment = null;

        switch (position) {
            case TAB_HOME_POS_CHAT:
                mFragment = new ChatFragment();
                break;
            case TAB_HOME_POS_GROUP:
                mFragment = new GroupFragment();
                break;
            default:
                break;
        }

        return mFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String[] mTabs = mContext.getResources().getStringArray(R.array.home_tabs);
        // The position indexes straight into the array, so titles follow the array order: entry 0
        // labels the chat tab and entry 1 labels the group tab.
        return mTabs[position];
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds instead of
        // calling getItem. Recording the result here captures both new and reattached fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }
}
