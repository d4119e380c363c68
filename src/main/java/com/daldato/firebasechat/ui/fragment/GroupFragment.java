package com.daldato.firebasechat.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.Groups;
import com.daldato.firebasechat.ui.activity.CreateGroupActivity;
import com.daldato.firebasechat.ui.activity.HomeActivity;
import com.daldato.firebasechat.ui.adapter.GroupListAdapter;
import com.daldato.firebasechat.ui.adapter.TabsAdapter;
import com.daldato.firebasechat.ui.view.BaseView;
import com.daldato.firebasechat.ui.viewmodel.GroupFragmentViewModel;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import java.util.List;

public class GroupFragment extends Fragment implements BaseView {

    private static final String TAG = GroupFragment.class.getSimpleName();
    private GroupListAdapter mAdapter;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyView;
    private ImageView mImgCreateChat;
    private TextView mTxtNoMatchFound;
    private GroupFragmentViewModel mViewModel;

    public List<GroupModelLocal> getGroupList() {
        // Returns null, not an empty list, when there is no adapter or its list fails isValidList.
        // Callers must check for null.
        return mAdapter != null && StringUtils.isValidList(mAdapter.getList()) ? mAdapter.getList() : null;
    }

    /**
     * @param searchString search string for search
     * @param position tab position; the filter is applied only at the group tab's
     */
    public void getSearchString(String searchString, int position) {
        // The filter runs only at the group tab's position; any other position leaves the current
        // list unchanged.
        if (mAdapter != null && position == TabsAdapter.TAB_HOME_POS_GROUP){
            mAdapter.getFilter().filter(searchString);
        }
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void initView(View rootView) {

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.listViewContact);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A recreated view gets a new adapter from the full list its view model loads next.
        mAdapter = null;
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.pbFriends);
        mEmptyView = (LinearLayout) rootView.findViewById(R.id.emptyChatFragmentView);
        mTxtNoMatchFound = (TextView) rootView.findViewById(R.id.txtNoMatchFoundChatFragment);
        mImgCreateChat = (ImageView) rootView.findViewById(R.id.fabAddGroup);
        mImgCreateChat.setImageResource(R.drawable.ic_add_group);
        ((ImageView) rootView.findViewById(R.id.initIconEmptyView)).setImageResource(R.drawable.ic_add_group);
        ((TextView) rootView.findViewById(R.id.initTextEmptyView)).setText("to create Group & start chat");
        rootView.findViewById(R.id.fabAddGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityUtils.checkInternetConnection(getActivity())) {
                    getActivity().startActivity(new Intent(getActivity(), CreateGroupActivity.class));
                }
            }
        });
        // Initial state: the empty view is hidden and the spinner shows until setDataInView
        // decides between the list and the empty view.
        mEmptyView.setVisibility(View.GONE);
        showProgress();
        if (Utils.hasDevicePermenetNavigationButton(getActivity())) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImgCreateChat.getLayoutParams();
                params.setMargins(0, 0, 20, 20); // substitute parameters for left, top, right, bottom
                mImgCreateChat.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the other tabs, the view model is built here, after the view exists. A recreated
        // view stops the previous one first, and onDestroy stops the last.
        if (mViewModel != null) {
            mViewModel.stopListener();
        }
        mViewModel = new GroupFragmentViewModel(this);
        mViewModel.initRequest();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_tabs, menu);
        MenuItem item = menu.findItem(R.id.menu_home_search);
        ((HomeActivity) getActivity()).getSearchView().setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_friends, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewModel.stopListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {

            case R.id.menu_home_logout:
                status = true;
                ((HomeActivity) getActivity()).signOut();
                break;
            case R.id.menu_home_invite:
                status = true;
                ((HomeActivity) getActivity()).invite();
                break;

            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    public void onResetList(){
        if (mAdapter != null){
            mAdapter.onReset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public <T> void setDataInView(T data) {
        List<GroupModelLocal> groupListData;
        // data must be a Groups instance, or this cast throws.
        Groups groups = (Groups) data;
        groupListData = groups.getGroupList();
        // When isGroups is false, only the empty view is shown. The adapter and the spinner are
        // left as they are.
        if (groups.isGroups()) {

            mEmptyView.setVisibility(View.GONE);
            // The adapter is created on the view's first data with groups. Later data goes through
            // addList followed by a full refresh.
            if (mAdapter == null) {
                mAdapter = new GroupListAdapter(getActivity(), groupListData, this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                // update the adapter
                mAdapter.addList(groupListData);
                mAdapter.notifyDataSetChanged();
            }
        } else {

            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param mSearchString search string
     * @param noResult true when no match was found
     */
    public void setNoResultFoundText(String mSearchString, boolean noResult) {
        if (noResult) {
            mTxtNoMatchFound.setVisibility(View.VISIBLE);
            // The search string is passed as the format argument of the no_serach_result_found
            // string resource.
            mTxtNoMatchFound.setText(getActivity().getResources().getString(R.string.no_serach_result_found, mSearchString));
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTxtNoMatchFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * update list with the given group
     * @param group item found
     * @param position position of the group's row
     * @param isUpdateList true updates the row's group info, false removes the row
     */

    public void updateListData(GroupModelLocal group, int position, boolean isUpdateList) {
        // Valid only after setDataInView has created the adapter; before that mAdapter is null.
        mAdapter.updateList(group, position, isUpdateList);
    }

    /**
     * @param group item found
     * @param position position of the item to update
     */
    public void updateListItem(GroupModelLocal group, int position) {
        // Also needs the adapter from setDataInView.
        mAdapter.updateItemAtPosition(group, position);
    }
}
