/*
 * Lets the user pick contacts to add to an existing group. onCreate reads the group key, group
 * name and a member-list string from the intent. initView then reuses the create-group layout and
 * asks AddMemberViewModel to build the candidate list from that string, and setDataInView shows
 * the result in the full list. updateList keeps the horizontal strip of chosen members in sync,
 * and the submit button passes that selection with the group key to the view model.
 */
package com.daldato.firebasechat.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.AllMemberAdapter;
import com.daldato.firebasechat.ui.adapter.SelectedMemberAdapter;
import com.daldato.firebasechat.ui.base.BaseActivity;
import com.daldato.firebasechat.ui.view.BaseView;
import com.daldato.firebasechat.ui.viewmodel.AddMemberViewModel;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddMemberActivity extends BaseActivity implements View.OnClickListener, BaseView {

    private static final String TAG = AddMemberActivity.class.getSimpleName();
    private ProgressBar mPbLoader;
    private RecyclerView mRvAllMember, mRvSelectedMember;
    private AllMemberAdapter mAdapter;
    /**
     * Backs SelectedMemberAdapter; the chosen members are read back through the adapter's getList.
     */
    private List<UserTable> mSelectedList = new ArrayList<>();
    private SelectedMemberAdapter mSelectedMemberAdapter;
    private AddMemberViewModel mViewModel;
    private String mStrGroupKey, mStrGroupName, mStrMemberList;


    @Override
    protected String getActionTitle() {
        // Null until onCreate has read the extras.
        return mStrGroupName;
    }

    @Override
    public void hideProgress() {
        mPbLoader.setVisibility(View.GONE);
    }

    @Override
    public void initView(@Nullable View view) {
        setActionBar((Toolbar) findViewById(R.id.toolbar));
        // The shared create-group layout's name and image row is hidden here, leaving only member
        // selection.
        findViewById(R.id.rlGroupNameAndImage).setVisibility(View.GONE);
        mPbLoader = (ProgressBar) findViewById(R.id.pbLoaderCreateGroup);
        mRvAllMember = (RecyclerView) findViewById(R.id.rvAllMembers);
        mRvAllMember.setLayoutManager(new LinearLayoutManager(this));
        mRvSelectedMember = (RecyclerView) findViewById(R.id.rvSelectedMember);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSelectedMember.setLayoutManager(layoutManager);
        mSelectedMemberAdapter = new SelectedMemberAdapter(this, mSelectedList);
        mRvSelectedMember.setAdapter(mSelectedMemberAdapter);
        Button mBtnSubmitCreateGroup = (Button) findViewById(R.id.btnSubmit);
        mBtnSubmitCreateGroup.setText("Add Member");
        mBtnSubmitCreateGroup.setOnClickListener(this);
        // The loader stays visible until setDataInView hides it.
        showProgress();
        mRvAllMember.setAdapter(mSelectedMemberAdapter);

        mViewModel = new AddMemberViewModel(this);
        // mStrMemberList must already be read from the intent at this point, which is why onCreate
        // reads the extras before calling initView.
        mViewModel.getListFromString(mStrMemberList);

        if (Utils.hasDevicePermenetNavigationButton(this) && Build.VERSION.SDK_INT < Build
                .VERSION_CODES.LOLLIPOP) {
            RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.rlMainCreateGroup);
            rlMain.setPadding(0, 0, 0, 0);
        }

    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Submits the selection held by the adapter, together with the group key from the
                // intent.
                mViewModel.onSubmit(mSelectedMemberAdapter.getList(), mStrGroupKey);

                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // On KitKat and later, the translucent-status flag is set on the window before
        // super.onCreate and before the layout is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView and initView, since initView passes mStrMemberList
        // to the view model.
        mStrGroupKey = getIntent().getStringExtra("extra_group_chat");
        mStrGroupName = getIntent().getStringExtra("extra_chat_title");
        mStrMemberList = getIntent().getStringExtra("add_member_list");
        setContentView(R.layout.activity_create_group);
        initView(null);
    }

    @Override
    public <T> void setDataInView(T data) {

        // The unchecked cast assumes the view model delivers a List of UserTable.
        List<UserTable> mAllMemberList = ((List<UserTable>) data);
        // A list that StringUtils.isValidList rejects shows the no-data text and keeps the
        // previous adapter.
        if (StringUtils.isValidList(mAllMemberList)) {
            findViewById(R.id.txtNoDataFound).setVisibility(View.GONE);
            mAdapter = new AllMemberAdapter(this, mAllMemberList);
            mRvAllMember.setAdapter(mAdapter);

        } else
            findViewById(R.id.txtNoDataFound).setVisibility(View.VISIBLE);
        // The loader is hidden in both cases.
        hideProgress();
    }

    @Override
    public void showProgress() {

        mPbLoader.setVisibility(View.VISIBLE);
    }

    /**
     * Adds or removes one user in the selected strip, then shows the strip only while it holds at
     * least one member. For example, removing the last selected user hides the strip.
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
