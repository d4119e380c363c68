/*
 * Shows the chat tab: it binds its views, gives the row list to a ChatsListAdapter, and lets a
 * ChatsFragmentViewModel (built with this fragment as its view) load rows and return them through
 * setDataInView, addList, setLastMessage and updateItemByKey. The order of setup matters.
 * onCreateView runs initView, which creates the view model. onActivityCreated then creates the
 * adapter, and only after that starts the private-chat request, so calls that touch mAdapter need
 * that step done first. Search text goes to the adapter's filter, and the progress, empty and
 * no-match views hide or show the list. The view model's listener is stopped in onDestroy.
 */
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

import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.ChatsComparatorByTime;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.ui.activity.CreateGroupActivity;
import com.daldato.firebasechat.ui.activity.HomeActivityNew;
import com.daldato.firebasechat.ui.activity.MyProfileActivity;
import com.daldato.firebasechat.ui.adapter.ChatsListAdapter;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.ui.view.BaseView;
import com.daldato.firebasechat.ui.viewmodel.ChatsFragmentViewModel;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @see BaseView defines base methods which will be used by every view
 */

public class ChatsFragment extends Fragment implements BaseView {
    /**
     * Used as the prefix of the log tag when initView logs a caught exception.
     */
    public static final String TAG = ChatsFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private LinearLayout mEmptyView;

    /**
     * This list starts empty and is handed to the adapter in onActivityCreated; later rows reach
     * the adapter through updateList, not through this field.
     */
    private ArrayList<ChatsRowModel> mChatList = new ArrayList<>();
    private ChatsListAdapter mAdapter;
    private ImageView mImgCreateChat;

    private TextView mTxtNoMatchFound;
    // ViewModel
    private ChatsFragmentViewModel mViewModel;

    /**
     * sorts the list with {@link ChatsComparatorByTime} and passes it to the adapter
     * @param chatList Data to be sort
     */
    public void addList(List<ChatsRowModel> chatList) {
        // Sorts the caller's list in place, so the caller also sees the new order, then replaces
        // the adapter's rows with it.
        Collections.sort(chatList, new ChatsComparatorByTime());
        mAdapter.updateList(chatList);
    }

    /**
     * @return adapter's row count
     */
    public int getCount() {
        // Valid only after onActivityCreated has created mAdapter.
        return mAdapter.getItemCount();
    }

    /**
     * @param mKey
     * @return message count based on matched key
     */
    public int getMessageCountByKey(String mKey) {
        // Passes the lookup to the adapter, so it has the same precondition as getCount.
        return mAdapter.getMessageCountByKey(mKey);
    }

    /**
     * @param query will be used to filter item
     */
    public void getSearchString(String query) {
        // Without this check, search text could reach a fragment before onActivityCreated built
        // the adapter; such a query is simply dropped.
        if (mAdapter != null){
            mAdapter.getFilter().filter(query);
        }
    }

    /**
     * hide empty view
     */
    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void initView(View rootView) {
        // Any exception while binding views is logged under TAG and not rethrown, so onCreateView
        // still returns the inflated view.
        try {

            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.listViewContact);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mProgressBar = (ProgressBar) rootView.findViewById(R.id.pbFriends);
            mEmptyView = (LinearLayout) rootView.findViewById(R.id.emptyChatFragmentView);
            mImgCreateChat = (ImageView) rootView.findViewById(R.id.fabAddGroup);
            mImgCreateChat.setImageResource(R.drawable.ic_add_group);
            mTxtNoMatchFound = (TextView) rootView.findViewById(R.id.txtNoMatchFoundChatFragment);
            ((ImageView) rootView.findViewById(R.id.initIconEmptyView)).setImageResource(R.drawable.ic_add_group);
            ((TextView) rootView.findViewById(R.id.initTextEmptyView)).setText("to create Group & start chat");
            rootView.findViewById(R.id.fabAddGroup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The create-group screen opens only when the connectivity check passes;
                    // otherwise the tap does nothing here.
                    if (ConnectivityUtils.checkInternetConnection(getActivity())) {
                        getActivity().startActivity(new Intent(getActivity(), CreateGroupActivity.class));
                    }
                }
            });
            // The view model is built on every onCreateView; the previous view's one is stopped
            // first, and onDestroy stops the last.
            if (mViewModel != null) {
                mViewModel.stopListener();
            }
            mViewModel = new ChatsFragmentViewModel(this);

            // Extra margins apply only on devices with permanent navigation buttons and API levels
            // below Lollipop; setMargins takes pixels, so this is 20px right and bottom.
            if (Utils.hasDevicePermenetNavigationButton(getActivity())) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImgCreateChat.getLayoutParams();
                    params.setMargins(0, 0, 20, 20); // substitute parameters for left, top, right, bottom
                    mImgCreateChat.setLayoutParams(params);
                }
            }
        } catch (Exception ex) {
            AppLog.e(TAG + " - onCreateView", ex.getMessage(), ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here rather than in initView; it gets mChatList as its first rows
        // and this fragment for its callbacks.
        mAdapter = new ChatsListAdapter(getActivity(), mChatList, this);
        mRecyclerView.setAdapter(mAdapter);
        // The first load starts only once the adapter is attached, so results from the view model
        // find an adapter to update.
        mViewModel.initRequestPrivateChat();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_home_tabs, menu);
        // The search item is handed to the host's search view, and the cast requires the host to
        // be HomeActivityNew.
        MenuItem item = menu.findItem(R.id.menu_home_search);
        ((HomeActivityNew) getActivity()).getSearchView().setMenuItem(item);
        // The contact-refresh item is hidden on this tab; ContactsFragment shows it.
        menu.findItem(R.id.menu_home_refresh_contact).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_friends, container, false);
        setHasOptionsMenu(true);

        initView(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the listener of the last view model created by initView.
        mViewModel.stopListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean status;
        // Profile, logout and invite return true to consume the tap; any other id goes to the
        // superclass.
        switch (item.getItemId()) {

            case R.id.menu_my_profile:
                getActivity().startActivity(new Intent(getActivity(), MyProfileActivity.class));
                status = true;
                break;
            case R.id.menu_home_logout:
                status = true;
                ((HomeActivityNew) getActivity()).signOut();
                break;
            case R.id.menu_home_invite:
                status = true;
                ((HomeActivityNew) getActivity()).invite();
                break;


            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Does nothing until onActivityCreated has created the adapter.
     */
    public void onResetList(){
        if (mAdapter != null){
            mAdapter.onReset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each application flag works once: it is cleared before its work runs, so one group
        // creation causes one reload and one mute change causes one mute refresh.
        if (AppApplication.getInstance().isNewGroupCreated()) {
            AppApplication.getInstance().setIsNewGroupCreated(false);
            mViewModel.initRequestPrivateChat();
        }
        if (AppApplication.getInstance().isMuteCreated()) {
            AppApplication.getInstance().setMuteCreated(false);
            mAdapter.refreshMuteList();
        }
    }

    @Override
    public <T> void setDataInView(T data) {
        // Unchecked cast: data must be a List<ChatsRowModel>. Like addList, it sorts that list in
        // place before handing it to the adapter.
        Collections.sort((List<ChatsRowModel>)data, new ChatsComparatorByTime());
        mAdapter.updateList((List<ChatsRowModel>)data);
    }

    /**
     *
     * @param position position of RecyclerView item
     * @param mLastMessage Message object whose last message and time are set in the list
     */
    public void setLastMessage(int position, MessageModel mLastMessage) {
        // The preview text comes from ChatUtils.getLastMessage and the time from the message's
        // timestamp; mLastMessage must be non-null because getTimeStamp is called on it.
        mAdapter.setLastMessage(position, ChatUtils.getLastMessage(mLastMessage), mLastMessage.getTimeStamp());
    }

    /**
     * @param mSearchString search string
     * @param noResult true when no match was found
     */
    public void setNoResultFoundText(String mSearchString, boolean noResult) {

        if (noResult) {

            mTxtNoMatchFound.setVisibility(View.VISIBLE);
            // For the search "bob" this shows No match found for " bob". with a space after the
            // opening quote; the list is hidden while the message shows.
            mTxtNoMatchFound.setText("No match found for \" " + mSearchString + "\".");
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTxtNoMatchFound.setVisibility(View.GONE);
        }
    }

    //hide and show empty view
    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        // Hiding the empty view first also makes the list visible again before the spinner
        // appears.
        hideEmptyView();
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * update the list item matching the given key
     * @param keyName which item we will update
     * @param mValue second value passed to the adapter
     * @param mModel updated row
     */

    public void updateItemByKey(String keyName, String mValue, ChatsRowModel mModel) {
        // The adapter finds the row whose key matches keyName and applies mValue and mModel to it.
        mAdapter.updateItemByKey(keyName, mValue, mModel);
    }
}
