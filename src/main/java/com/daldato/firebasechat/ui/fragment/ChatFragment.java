/*
 * Fragment that lists the user's private chats in a RecyclerView. Around the list it has a
 * progress bar, an empty view, a no-match message and a button that opens UserActivity when a
 * connection exists. initView finds the views and builds a ChatFragmentViewModel given this
 * fragment and the recycler view, and onActivityCreated then starts its request. The list is
 * filled through setAdapter and then changed through addValue, setLastMessage and
 * increaseUnreadCount, which need the adapter that setAdapter creates. The options menu hands its
 * search item to HomeActivity's search view and passes logout and invite on to that activity.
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

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserPrivateInfo;
import com.daldato.firebasechat.ui.activity.HomeActivity;
import com.daldato.firebasechat.ui.activity.UserActivity;
import com.daldato.firebasechat.ui.adapter.ChatListAdapter;
import com.daldato.firebasechat.ui.adapter.TabsAdapter;
import com.daldato.firebasechat.ui.view.BaseView;
import com.daldato.firebasechat.ui.viewmodel.ChatFragmentViewModel;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.DateTimeUtils;
import com.daldato.firebasechat.utils.Utils;

import java.util.List;

/**
 * This class represents the ChatFragment.
 * It lists the private chats.
 */

public class ChatFragment extends Fragment implements BaseView {
    public static final String TAG = ChatFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private ChatListAdapter mAdapter;
    private ProgressBar mProgressBar;
    private ImageView mImgCreateChat;
    private LinearLayout mEmptyView;
    private ChatFragmentViewModel mViewModel;
    private TextView mTxtNoMatchFound;

    /**
     * mAdapter is null until setAdapter runs, so this and getCount need it first.
     */
    public void addValue(UserPrivateInfo userPrivateInfo) {
        mAdapter.add(userPrivateInfo);
    }

    public int getCount() {
        return mAdapter.getItemCount();
    }


    /**
     * Filters only at the chat tab's position. Other positions, or a call before the adapter
     * exists, do nothing.
     */
    public void getSearchString(String searchText, int position) {
        if (mAdapter != null && position == TabsAdapter.TAB_HOME_POS_CHAT) {
            mAdapter.getFilter().filter(searchText);
        }

    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Update the unread message count.
     *
     * @param position,flag position based on the list and the flag for handling increment and reset for message count
     */
    public void increaseUnreadCount(int position, int flag) {
        // flag 1 adds one to the row's current count, so 2 becomes 3, and flag 0 resets it to 0.
        // Any other flag changes nothing.
        if (flag == 1) {
            mAdapter.setUnreadCount(position, mAdapter.getItem(position).getUnreadCount() + 1);
        }
        if (flag == 0) {
            mAdapter.setUnreadCount(position, 0);
        }

    }

    @Override
    public void initView(View view) {
        try {
            mRecyclerView = (RecyclerView) view.findViewById(R.id.listViewContact);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mProgressBar = (ProgressBar) view.findViewById(R.id.pbFriends);
            mEmptyView = (LinearLayout) view.findViewById(R.id.emptyChatFragmentView);
            mImgCreateChat = (ImageView) view.findViewById(R.id.fabAddGroup);
            mImgCreateChat.setImageResource(R.drawable.ic_start_talk);
            mTxtNoMatchFound = (TextView) view.findViewById(R.id.txtNoMatchFoundChatFragment);
            ((ImageView) view.findViewById(R.id.initIconEmptyView)).setImageResource(R.drawable.ic_start_talk);
            ((TextView) view.findViewById(R.id.initTextEmptyView)).setText("to start Private chat");

            view.findViewById(R.id.fabAddGroup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no connection, as ConnectivityUtils judges it, the click does nothing.
                    if (ConnectivityUtils.checkInternetConnection(getActivity())) {
                        getActivity().startActivity(new Intent(getActivity(), UserActivity.class));
                    }
                }
            });

            // Built only after the recycler view is found, because the view model takes it. The
            // previous view's one is stopped first.
            if (mViewModel != null) {
                mViewModel.stopListener();
            }
            mViewModel = new ChatFragmentViewModel(this, mRecyclerView);


            //Keep the compose button clear of the navigation bar
            if (Utils.hasDevicePermenetNavigationButton(getActivity())) {
                // Only devices before Lollipop that have permanent navigation buttons get the
                // margins; setMargins takes pixels, so this is 20 pixels on the right and bottom.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImgCreateChat.getLayoutParams();
                    params.setMargins(0, 0, 20, 20);
                    mImgCreateChat.setLayoutParams(params);
                }
            }

        } catch (Exception e) {
            // A failure here is only logged, and the view is returned partly set up. If it happens
            // before the view model is built, mViewModel keeps its earlier value.
            AppLog.e(TAG + " - onCreateView", e.getMessage(), e);
        }
    }

    /**
     * This runs after onCreateView, so initView has already built mViewModel.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // to call initial viewmodel methods.
        mViewModel.initRequest();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The casts here and in onOptionsItemSelected assume HomeActivity is the host; any other host
     * throws ClassCastException.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_tabs, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_home_search);
        // hand the search item to the activity's search view
        ((HomeActivity) getActivity()).getSearchView().setMenuItem(searchItem);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        setHasOptionsMenu(true);
        initView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // The last view's listener is stopped here; earlier ones when initView replaced them.
        super.onDestroy();
        //remove the listener
        mViewModel.stopListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home_logout:
                ((HomeActivity) getActivity()).signOut();
                return true;
            case R.id.menu_home_invite:
                ((HomeActivity) getActivity()).invite();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Before setAdapter has created an adapter, this does nothing.
     */
    public void onResetList() {
        if (mAdapter != null) {
            mAdapter.onReset();
        }
    }


    @Override
    public <T> void setDataInView(T data) {

    }

    /**
     * Each call builds a new ChatListAdapter over the given list and this fragment, and the list
     * methods then act on that adapter.
     */
    public void setAdapter(List<UserPrivateInfo> list) {
        mAdapter = new ChatListAdapter(getActivity(), list, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setLastMessage(int position, MessageModel data) {
        // Both the preview text and the converted timestamp come from data, so it must be
        // non-null.
        mAdapter.setLastMessage(position, ChatUtils.getLastMessage(data), DateTimeUtils.convertTime(data.getTimeStamp()));

    }

    /**
     * When noResult is true, searchValue is formatted into the message and the list is hidden.
     * When it is false, the list is shown again and the message is hidden.
     */
    public void setNoResultFoundText(String searchValue, boolean noResult) {
        if (noResult) {
            mTxtNoMatchFound.setVisibility(View.VISIBLE);
            mTxtNoMatchFound.setText(getActivity().getResources().getString(R.string.no_serach_result_found, searchValue));
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTxtNoMatchFound.setVisibility(View.GONE);
        }
    }

    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        // hideEmptyView also makes the list visible, so the spinner shows alongside the list and
        // not the empty message.
        hideEmptyView();
        mProgressBar.setVisibility(View.VISIBLE);
    }
}
