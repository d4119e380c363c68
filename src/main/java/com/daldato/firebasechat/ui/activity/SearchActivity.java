package com.daldato.firebasechat.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.ui.adapter.ChatListAdapter;
import com.daldato.firebasechat.ui.adapter.GroupListAdapter;
import com.daldato.firebasechat.ui.viewmodel.SearchViewModel;
import com.daldato.firebasechat.utils.AppConstants;

/**
 * Searches the private chats (search id 0) or groups (1) handed over as JSON in the Intent and
 * lists the matches.
 */
public class SearchActivity extends AppCompatActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();
    private RecyclerView mRvSearch;
    private SearchViewModel mViewModel;

    public void initView() {
        mRvSearch = (RecyclerView) findViewById(R.id.rvSearch);
        mRvSearch.setLayoutManager(new LinearLayoutManager(this));
        // The view model hands over its adapter while it is built, so the list must exist first.
        mViewModel = new SearchViewModel(this, getIntent().getIntExtra(AppConstants.EXTRA_SEARCH_ID, 0));
        mViewModel.setupActionBar((Toolbar) findViewById(R.id.toolbar));
        mViewModel.initSearch();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setGroupAdapter(GroupListAdapter adapter) {
        mRvSearch.setAdapter(adapter);
    }

    public void setPrivateAdapter(ChatListAdapter adapter) {
        mRvSearch.setAdapter(adapter);
    }
}
