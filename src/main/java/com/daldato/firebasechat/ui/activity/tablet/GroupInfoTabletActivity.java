/*
 * onCreate sets the layout and finds the views through intiView, registers on EventBus, and only
 * then asks GroupInfoViewModelTablet for the group in the "data" extra. Each Eventdata received
 * goes straight to the view model. Results come back through the GroupInfoView setters, which fill
 * the name, icon, member list and media strip. mGroup, set by setGroupDetails, is passed to each
 * new GroupMembersAdapter, so group details should arrive before members. The three loaders are
 * switched by Enum.GROUP_INFO values. The icon path runs from a click, through the storage
 * permission, to ImagePickerDialog and on to imageUploadTask.
 */
package com.daldato.firebasechat.ui.activity.tablet;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.events.Eventdata;
import com.daldato.firebasechat.listener.ImagePickerListener;
import com.daldato.firebasechat.listener.OnEditGroupNameListener;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.GroupMembersAdapter;
import com.daldato.firebasechat.ui.adapter.MediaAdapter;
import com.daldato.firebasechat.ui.base.BaseActivity;
import com.daldato.firebasechat.ui.view.GroupInfoView;
import com.daldato.firebasechat.ui.viewmodel.tablet.GroupInfoViewModelTablet;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.Enum;
import com.daldato.firebasechat.utils.ImagePickerDialog;
import com.daldato.firebasechat.utils.ImageUtils;
import com.daldato.firebasechat.utils.PermissionUtil;
import com.daldato.firebasechat.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Tablet group info, started with "data" (the group as JSON). DataService sends the members and
 * pictures over EventBus; the group can be renamed, given a new icon and new members, and its
 * admin can remove members.
 */
public class GroupInfoTabletActivity extends BaseActivity implements View.OnClickListener, ImagePickerListener, GroupInfoView {

    private static final String TAG = GroupInfoTabletActivity.class.getSimpleName();
    private GroupInfoViewModelTablet mViewModel;
    /**
     * Null until setGroupDetails; the member adapter is built with whatever it holds at that
     * moment.
     */
    private GroupModelLocal mGroup;
    /**
     * Null until the first member list arrives, which the add-member click checks for.
     */
    private GroupMembersAdapter mMembersAdapter;
    /**
     * Built in intiView with this activity as its listener; activity results are forwarded to it.
     */
    private ImagePickerDialog mImgPickerDialog;
    private ImageView mImgGroupIcon;
    private TextView mTxtGroupName;
    private RecyclerView mRvMembers, mRvMedia;
    private ProgressBar mPbLoaderMembers, mPbLoaderMedia, mPbLoaderIcon;

    @Override
    protected String getActionTitle() {
        return getResources().getString(R.string.group_info);
    }

    @Override
    public void getBitmapImageFromPhone(File file) {
        // The chosen picture file goes to the view model for upload; the icon view is not changed
        // here.
        mViewModel.imageUploadTask(file);
    }

    /**
     * Registered from onCreate to onDestroy, so members added while the add-member screen is open
     * still arrive.
     */
    @Subscribe
    public void getDataFromService(Eventdata data) {
        // Events are passed on unfiltered, whatever their kind.
        mViewModel.getData(data);
    }

    @Override
    public void hideProgress(Enum.GROUP_INFO information) {
        // Each value hides only its own loader; a value without a case leaves all three as they
        // are.
        switch (information) {
            case IS_GROUP_IMG:
                mPbLoaderIcon.setVisibility(View.GONE);
                break;
            case IS_GROUP_MEDIA:
                mPbLoaderMedia.setVisibility(View.GONE);
                break;
            case IS_GROUP_MEMBERS:
                mPbLoaderMembers.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void intiView() {
        setActionBar((Toolbar) findViewById(R.id.toolbar));
        mImgGroupIcon = (ImageView) findViewById(R.id.imgGroupIcon);
        mPbLoaderIcon = (ProgressBar) findViewById(R.id.pbLoaderGroupIcon);
        mTxtGroupName = (TextView) findViewById(R.id.txtGroupName);
        mRvMembers = (RecyclerView) findViewById(R.id.rvGroupMembers);
        mRvMembers.setLayoutManager(new LinearLayoutManager(this));
        mPbLoaderMembers = (ProgressBar) findViewById(R.id.pbLoaderMembers);
        mRvMedia = (RecyclerView) findViewById(R.id.rvGroupMedia);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvMedia.setLayoutManager(layoutManager);
        mPbLoaderMedia = (ProgressBar) findViewById(R.id.pbLoaderMedia);
        mImgGroupIcon.setOnClickListener(this);
        mTxtGroupName.setOnClickListener(this);
        findViewById(R.id.btnAddMember).setOnClickListener(this);
        mImgPickerDialog = new ImagePickerDialog(this, this);
        // Members and media are loading from the start, so their loaders show at once; the icon
        // loader is not touched here.
        showProgress(Enum.GROUP_INFO.IS_GROUP_MEMBERS);
        showProgress(Enum.GROUP_INFO.IS_GROUP_MEDIA);
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, and the picker is left to match the request code.
        mImgPickerDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgGroupIcon:
                // Without the permission, picking resumes only through onRequestPermissionsResult
                // with this same request code.
                if (PermissionUtil.isStoragePermissionGranted(this, AppConstants.REQ_CODE_WRITE_EXT_PEMISSION)) {
                    mImgPickerDialog.pickPhotos();
                }
                break;
            case R.id.txtGroupName:
                AlertDialogUtils.showChangeGroupNameDialog(this, new OnEditGroupNameListener() {
                    @Override
                    public void onChangeGroupName(String name) {
                        // The label is updated at once, without waiting on the view model.
                        mViewModel.editGroupName(name);
                        mTxtGroupName.setText(name);
                    }

                    @Override
                    public void onCancelClickEvent() {
                    }
                });
                break;
            case R.id.btnAddMember:
                // Before the members arrive the add-member screen gets no list to leave out.
                mViewModel.clickEventMenuAddGroup(mMembersAdapter != null ? mMembersAdapter.getList() : new ArrayList<UserTable>());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info_tablet);
        intiView();
        // Registered before the request, because DataService answers it on EventBus.
        EventBus.getDefault().register(this);
        mViewModel = new GroupInfoViewModelTablet(this);
        mViewModel.sendRequest(getIntent().getStringExtra("data"));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy to match the register in onCreate, so no event
        // reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Only the first result is checked; an empty grantResults makes the index throw, the
            // catch logs it, and the picker stays closed.
            if (requestCode == AppConstants.REQ_CODE_WRITE_EXT_PEMISSION && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mImgPickerDialog.pickPhotos();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public <T> void setGroupDetails(T object) {
        // object must be a GroupModelLocal; it is kept for the member adapters built later.
        mGroup = (GroupModelLocal) object;
        mTxtGroupName.setText(mGroup.getGroupName());
        ImageUtils.displayImage(this, mGroup.getGroupPhoto(), mImgGroupIcon);
    }

    /**
     * Null, as sent when the group has no pictures, empties the strip.
     */
    @Override
    public <T> void setMediaDetails(T object) {
        List<MessageModel> mMediaList = (List<MessageModel>) object;
        if (StringUtils.isValidList(mMediaList)) {
            mRvMedia.setAdapter(new MediaAdapter(mMediaList, this, 0));
        } else {
            mRvMedia.setAdapter(null);
        }
        // The media loader is hidden in both branches, so a group without pictures does not leave
        // it showing.
        hideProgress(Enum.GROUP_INFO.IS_GROUP_MEDIA);
    }

    /**
     * Each update carries the whole member list, so the adapter is built anew.
     */
    @Override
    public <T> void setMembersDetails(T object) {
        // object must be a List of UserTable; mGroup is used as it stands, so members arriving
        // before setGroupDetails get a null group.
        mMembersAdapter = new GroupMembersAdapter(this, (List<UserTable>) object, mGroup);
        mRvMembers.setAdapter(mMembersAdapter);
        hideProgress(Enum.GROUP_INFO.IS_GROUP_MEMBERS);
    }

    @Override
    public void showProgress(Enum.GROUP_INFO information) {
        // Mirrors hideProgress, one loader per value.
        switch (information) {
            case IS_GROUP_IMG:
                mPbLoaderIcon.setVisibility(View.VISIBLE);
                break;
            case IS_GROUP_MEDIA:
                mPbLoaderMedia.setVisibility(View.VISIBLE);
                break;
            case IS_GROUP_MEMBERS:
                mPbLoaderMembers.setVisibility(View.VISIBLE);
                break;
        }
    }
}
