/*
 * onCreate reads the "data" extra into mStrData before initView, and both initView and onClick
 * branch on it, so the mode is fixed for the life of the screen. initView wires the contact list
 * and the selected strip, then hands loading to CreateGroupInfoViewModel. Results come back
 * through the CreatGroupView callbacks: setMembers fills the contact list and setGroupInfo titles
 * the screen. updateList keeps the selected strip in step with each toggle. The submit button
 * passes that strip's list to the view model, together with the name field when creating.
 */
package com.daldato.firebasechat.ui.activity.tablet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.AllMemberAdapter;
import com.daldato.firebasechat.ui.adapter.SelectedMemberAdapter;
import com.daldato.firebasechat.ui.base.BaseActivity;
import com.daldato.firebasechat.ui.view.CreatGroupView;
import com.daldato.firebasechat.ui.viewmodel.tablet.CreateGroupInfoViewModel;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tablet group screen with two modes. Without extras it creates a group from the saved contacts;
 * with "data" (the group as JSON, from group info) it adds the chosen contacts to that group.
 */
public class CreateGroupActivityTablet extends BaseActivity implements View.OnClickListener, CreatGroupView {

    private static final String TAG = CreateGroupActivityTablet.class.getSimpleName();
    private ProgressBar mPbLoader;
    private RecyclerView mRvAllMember, mRvSelectedMember;
    private TextView mTxtNoDataFound;
    private EditText mEdtGroupName;
    private AllMemberAdapter mAdapter;
    /**
     * Backing list of the selected strip, handed to SelectedMemberAdapter in initView; submit
     * reads the selection back through that adapter's getList.
     */
    private List<UserTable> mSelectedList = new ArrayList<>();
    private SelectedMemberAdapter mSelectedMemberAdapter;
    private CreateGroupInfoViewModel<CreateGroupActivityTablet> mViewModel;
    /**
     * The raw "data" extra, set once in onCreate; a valid string selects add mode both in initView
     * and in onClick.
     */
    private String mStrData;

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
        // Selected members run in one horizontal strip, apart from the vertical list of all
        // contacts.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSelectedMember.setLayoutManager(layoutManager);
        // Built on the still empty selection list, so the strip has an adapter before any contact
        // is toggled.
        mSelectedMemberAdapter = new SelectedMemberAdapter(this, mSelectedList);
        mRvSelectedMember.setAdapter(mSelectedMemberAdapter);
        Button mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
        mBtnSubmit.setOnClickListener(this);

        // Created before the mode check, because both branches start their load through it.
        mViewModel = new CreateGroupInfoViewModel<>(this);
        // Add mode: the group already has a name, and only contacts that are not members yet are
        // offered.
        if (StringUtils.isValidString(mStrData)) {
            // Hidden because the add branch of onClick never reads the name field.
            mEdtGroupName.setVisibility(View.GONE);
            mBtnSubmit.setText(getResources().getString(R.string.add_members));
            mViewModel.getAddMemberData(mStrData);
        } else {
            mViewModel.initMember();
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
                if (StringUtils.isValidString(mStrData)) {
                    // Add mode sends only the selected users; the view model was given the group
                    // JSON in initView.
                    mViewModel.submitAddedMember(mSelectedMemberAdapter.getList());
                } else {
                    // Create mode passes the EditText itself, so the view model gets the field
                    // rather than a copy of its text.
                    mViewModel.submit(mEdtGroupName, mSelectedMemberAdapter.getList());
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which picks the mode from it.
        mStrData = getIntent().getStringExtra("data");
        setContentView(R.layout.activity_create_group_tablet);
        initView(null);
    }

    @Override
    public <T> void setAddedMembers(T object) {
    }

    @Override
    public <T> void setGroupInfo(T object) {
        // object must be a GroupModelLocal, and its group name is shown as the action bar title.
        setActionBarTitle(((GroupModelLocal) object).getGroupName());
    }

    /**
     * Unchecked cast: object must be a List of UserTable, the contacts offered for the group.
     */
    @Override
    public <T> void setMembers(T object) {
        List<UserTable> mAllMemberList = (List<UserTable>) object;
        // Hides the no-data text once contacts arrive; each call builds a new adapter, replacing
        // any earlier list.
        mTxtNoDataFound.setVisibility(View.GONE);
        mAdapter = new AllMemberAdapter(this, mAllMemberList);
        mRvAllMember.setAdapter(mAdapter);
    }

    /**
     * True shows the no-result text for the query in place of the contacts, and false restores
     * the list.
     */
    public void setNoResultFoundText(String query, boolean noResult) {
        if (noResult) {
            // The query goes into the string resource as its format argument.
            mTxtNoDataFound.setText(getResources().getString(R.string.no_serach_result_found, query));
            mTxtNoDataFound.setVisibility(View.VISIBLE);
            mRvAllMember.setVisibility(View.GONE);
        } else {
            mRvAllMember.setVisibility(View.VISIBLE);
            mTxtNoDataFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        mPbLoader.setVisibility(View.VISIBLE);
    }

    /**
     * Called for each toggled contact. The selected strip is visible only while it holds at least
     * one user.
     */
    public void updateList(UserTable user, boolean isAdd) {
        if (isAdd) {
            mSelectedMemberAdapter.addData(user);
        } else {
            mSelectedMemberAdapter.removeData(user);
        }
        // Decided after the change: removing the only selected user leaves size 0 and hides the
        // strip, and adding one to an empty strip shows it.
        if (mSelectedMemberAdapter.getList().size() > 0)
            mRvSelectedMember.setVisibility(View.VISIBLE);
        else mRvSelectedMember.setVisibility(View.GONE);
    }
}
