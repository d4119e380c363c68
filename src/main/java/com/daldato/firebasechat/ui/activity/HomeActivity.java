package com.daldato.firebasechat.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.search.MaterialSearchView;
import com.daldato.firebasechat.ui.adapter.TabsAdapter;
import com.daldato.firebasechat.ui.fragment.ChatFragment;
import com.daldato.firebasechat.ui.fragment.GroupFragment;
import com.daldato.firebasechat.ui.viewmodel.HomeViewModel;

/**
 * Older phone home screen: the Chats and Groups tabs in a pager under the toolbar. The search view
 * filters the tab in front and shows its full list again when closed.
 */
public class HomeActivity extends BaseHomeActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();
    private HomeViewModel mViewModel;
    private MaterialSearchView mSearchView;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;

    public MaterialSearchView getSearchView() {
        return mSearchView;
    }

    public void initView() {
        mViewModel = new HomeViewModel(this);
        mViewModel.setupActionBar((Toolbar) findViewById(R.id.toolbar));
        mSearchView = (MaterialSearchView) findViewById(R.id.searchView);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabsAdapter = new TabsAdapter(getSupportFragmentManager(), this);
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
                if (fragment instanceof ChatFragment) {
                    ((ChatFragment) fragment).onResetList();
                } else if (fragment instanceof GroupFragment) {
                    ((GroupFragment) fragment).onResetList();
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
     * Hands the query to the tab in front, with its position: the chat tab filters for 0 and the
     * group tab for 1.
     */
    private void search(String query) {
        int position = mViewPager.getCurrentItem();
        Fragment fragment = mTabsAdapter.getRegisteredFragment(position);
        if (fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).getSearchString(query, position);
        } else if (fragment instanceof GroupFragment) {
            ((GroupFragment) fragment).getSearchString(query, position);
        }
    }
}
