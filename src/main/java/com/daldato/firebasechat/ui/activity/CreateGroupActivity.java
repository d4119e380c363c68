package com.daldato.firebasechat.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.AllMemberAdapter;
import com.daldato.firebasechat.ui.adapter.SelectedMemberAdapter;
import com.daldato.firebasechat.ui.base.BaseActivity;
import com.daldato.firebasechat.ui.view.CreatGroupView;
import com.daldato.firebasechat.ui.viewmodel.tablet.CreateGroupInfoViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a group on the phone: a name and members picked from the saved contacts. The create
 * logic is the tablet's CreateGroupInfoViewModel, which opens the new group's chat.
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener, CreatGroupView {

    private static final String TAG = CreateGroupActivity.class.getSimpleName();
    private ProgressBar mPbLoader;
    private RecyclerView mRvAllMember, mRvSelectedMember;
    private TextView mTxtNoDataFound;
    private EditText mEdtGroupName;
    private List<UserTable> mSelectedList = new ArrayList<>();
    private SelectedMemberAdapter mSelectedMemberAdapter;
    private CreateGroupInfoViewModel<CreateGroupActivity> mViewModel;

    @Override
    protected String getActionTitle() {
        return getResources().getString(R.string.create_group);
    }

    @Override
    public void hideProgress() {
        mPbLoader.setVisibility(View.GONE);
    }

    @Override
    public void initView(@Nullable View view) {
        setActionBar((Toolbar) findViewById(R.id.toolbar));
        mEdtGroupName = (EditText) findViewById(R.id.edtGroupName);
        mPbLoader = (ProgressBar) findViewById(R.id.pbLoaderCreateGroup);
        mTxtNoDataFound = (TextView) findViewById(R.id.txtNoDataFound);
        mRvAllMember = (RecyclerView) findViewById(R.id.rvAllMembers);
        mRvAllMember.setLayoutManager(new LinearLayoutManager(this));
        mRvSelectedMember = (RecyclerView) findViewById(R.id.rvSelectedMember);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSelectedMember.setLayoutManager(layoutManager);
        mSelectedMemberAdapter = new SelectedMemberAdapter(this, mSelectedList);
        mRvSelectedMember.setAdapter(mSelectedMemberAdapter);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // The "no data" text stays until setMembers receives the saved contacts; with none saved
        // initMember does not call it.
        mTxtNoDataFound.setVisibility(View.VISIBLE);
        mViewModel = new CreateGroupInfoViewModel<>(this);
        mViewModel.initMember();
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // The view model checks the name and the member count and toasts when one is
                // missing.
                mViewModel.submit(mEdtGroupName, mSelectedMemberAdapter.getList());
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        initView(null);
    }

    @Override
    public <T> void setAddedMembers(T object) {
    }

    /**
     * Only the tablet's add mode sets a group; the phone creates new ones only.
     */
    @Override
    public <T> void setGroupInfo(T object) {
    }

    /**
     * Unchecked cast: object must be a List of UserTable, the contacts offered for the group.
     */
    @Override
    public <T> void setMembers(T object) {
        mTxtNoDataFound.setVisibility(View.GONE);
        mRvAllMember.setAdapter(new AllMemberAdapter(this, (List<UserTable>) object));
    }

    @Override
    public void showProgress() {
        mPbLoader.setVisibility(View.VISIBLE);
    }

    /**
     * Called for each toggled user. The selected strip is visible only while it holds at least one
     * user.
     */
    public void updateList(UserTable user, boolean isAdd) {
        if (isAdd) {
            mSelectedMemberAdapter.addData(user);
        } else {
            mSelectedMemberAdapter.removeData(user);
        }
        if (mSelectedMemberAdapter.getList().size() > 0)
            mRvSelectedMember.setVisibility(View.VISIBLE);
        else mRvSelectedMember.setVisibility(View.GONE);
    }
}
