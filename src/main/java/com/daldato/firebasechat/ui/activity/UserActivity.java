package com.daldato.firebasechat.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.ContactListAdapter;
import com.daldato.firebasechat.ui.base.BaseActivity;
import com.daldato.firebasechat.ui.view.BaseView;
import com.daldato.firebasechat.ui.viewmodel.UserViewModel;
import com.daldato.firebasechat.utils.AlertDialogUtils;

import java.util.ArrayList;

/**
 * Lists the first users by name, other than the signed-in one, and keeps the rows in step as users
 * are added, changed or removed. Tapping a user opens the private chat with them.
 */
public class UserActivity extends BaseActivity implements BaseView {

    private static final String TAG = UserActivity.class.getSimpleName();
    private ProgressBar mPbLoader;
    private RecyclerView mRvUsers;
    private ContactListAdapter mAdapter;
    private UserViewModel mViewModel;

    @Override
    protected String getActionTitle() {
        return getString(R.string.start_chat);
    }

    @Override
    public void hideProgress() {
        mPbLoader.setVisibility(View.GONE);
    }

    @Override
    public void initView(@Nullable View view) {
        setActionBar((Toolbar) findViewById(R.id.toolbar));
        mPbLoader = (ProgressBar) findViewById(R.id.pbLoaderUsers);
        mRvUsers = (RecyclerView) findViewById(R.id.rvUsers);
        mRvUsers.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ContactListAdapter(this, new ArrayList<UserTable>());
        mRvUsers.setAdapter(mAdapter);
        mViewModel = new UserViewModel(this);
        mViewModel.initRequest();
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        initView(null);
    }

    @Override
    protected void onDestroy() {
        mViewModel.removeListener();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called with each user as it arrives, or with null when offline.
     */
    @Override
    public <T> void setDataInView(T data) {
        hideProgress();
        if (data != null) {
            mAdapter.add((UserTable) data);
        } else {
            AlertDialogUtils.showToast(this, getString(R.string.no_internet));
        }
    }

    @Override
    public void showProgress() {
        mPbLoader.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the row at position, or puts the changed user in its place.
     */
    public void updateListItem(int position, UserTable user, boolean isRemove) {
        if (isRemove) {
            mAdapter.updateListItem(position, null, true);
        } else {
            mAdapter.getList().set(position, user);
            mAdapter.notifyItemChanged(position);
        }
    }
}
