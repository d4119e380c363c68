/*
 * Supplies the two home-screen pager tabs: a ChatsFragment at position 0 and a ContactsFragment at
 * position 1, titled from the home_tabs_new string array. The tab count also comes from that
 * array's length, so the array and the switch in getItem must agree. instantiateItem records each
 * live fragment by position and destroyItem drops it, so getRegisteredFragment gives the fragment
 * now attached at a position, or null when that page is not instantiated.
 */
package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.ui.fragment.ChatsFragment;
import com.daldato.firebasechat.ui.fragment.ContactsFragment;

public class TabsAdapterNew extends FragmentPagerAdapter {

    /*
        0 - chat
        1 - contacts
    */
    public static final int TAB_HOME_POS_CHAT = 0;
    /**
     * Despite the constant's name, position 1 is the contacts tab in this adapter.
     */
    public static final int TAB_HOME_POS_GROUP = 1;

    private static String TAG = TabsAdapterNew.class.getSimpleName();

    /**
     * Position to fragment currently attached to the pager; filled only in instantiateItem and
     * cleared in destroyItem.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    private Context mContext;

    public TabsAdapterNew(FragmentManager fragmentManager, Context context) {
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
        // Count is the length of home_tabs_new. getItem builds fragments only for positions 0 and
        // 1, so a longer array would yield null fragments.
        String[] mTabs = mContext.getResources().getStringArray(R.array.home_tabs_new);
        return mTabs.length;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment mFragment = null;

        switch (position) {
            case TAB_HOME_POS_CHAT:
                mFragment = new ChatsFragment();
                break;
            case TAB_HOME_POS_GROUP:
                mFragment = new ContactsFragment();
                break;
            default:
                break;
        }

        return mFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String[] mTabs = mContext.getResources().getStringArray(R.array.home_tabs_new);
        // Titles follow the array order: entry 0 labels the chats tab and entry 1 labels the
        // contacts tab.
        return mTabs[position];
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return an already-held fragment rather than calling getItem.
        // Recording here covers both new and restored fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }
}
