package com.daldato.firebasechat.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.search.MaterialSearchView;
import com.daldato.firebasechat.ui.adapter.TabsAdapterNew;
import com.daldato.firebasechat.ui.fragment.ChatsFragment;
import com.daldato.firebasechat.ui.fragment.ContactsFragment;
import com.daldato.firebasechat.ui.viewmodel.HomeViewModelNew;

/**
 * Phone home screen: the Chats and Contacts tabs in a pager under the toolbar. The search view
 * filters the tab in front and shows its full list again when closed.
 */
public class HomeActivityNew extends BaseHomeActivity {

    private static final String TAG = HomeActivityNew.class.getSimpleName();
    private HomeViewModelNew mViewModel;
    private MaterialSearchView mSearchView;
    private ViewPager mViewPager;
    private TabsAdapterNew mTabsAdapter;

    public MaterialSearchView getSearchView() {
        return mSearchView;
    }

    public void initView() {
        mViewModel = new HomeViewModelNew(this);
        mViewModel.setupActionBar((Toolbar) findViewById(R.id.toolbar));
        mSearchView = (MaterialSearchView) findViewById(R.id.searchView);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabsAdapter = new TabsAdapterNew(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mTabsAdapter);

        mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return false;
            }
        });
        mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
                Fragment fragment = mTabsAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
                if (fragment instanceof ChatsFragment) {
                    ((ChatsFragment) fragment).onResetList();
                } else if (fragment instanceof ContactsFragment) {
                    ((ContactsFragment) fragment).onResetList();
                }
            }
        });
    }

    public void invite() {
        mViewModel.onInviteClicked();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
    }

    /**
     * Hands the query to the tab in front.
     */
    private void search(String query) {
        Fragment fragment = mTabsAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
        if (fragment instanceof ChatsFragment) {
            ((ChatsFragment) fragment).getSearchString(query);
        } else if (fragment instanceof ContactsFragment) {
            ((ContactsFragment) fragment).getSearchString(query);
        }
    }
}
