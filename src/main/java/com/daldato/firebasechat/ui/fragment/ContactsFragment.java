/*
 * Shows the contacts tab. initView binds the shared fragment_friends layout and creates a
 * ContactsFragmentViewModel holding this fragment, and onActivityCreated starts its request.
 * setAdapter builds a ContactListAdapter from a List<UserTable> when it is called; until then
 * mAdapter is null, and search and reset calls do nothing. The menu shows a refresh item that
 * starts SyncContacts.syncContacts, plus the profile, logout and invite items shared with the chat
 * tab.
 */
package com.daldato.firebasechat.ui.fragment;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.sync.SyncContacts;
import com.daldato.firebasechat.ui.activity.HomeActivityNew;
import com.daldato.firebasechat.ui.activity.MyProfileActivity;
import com.daldato.firebasechat.ui.adapter.ContactListAdapter;
import com.daldato.firebasechat.ui.view.BaseView;
import com.daldato.firebasechat.ui.viewmodel.ContactsFragmentViewModel;

import java.util.List;

public class ContactsFragment extends Fragment implements BaseView {


    private LinearLayout mEmptyView;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private TextView mTxtNoMatchFound;
    private ContactListAdapter mAdapter;
    private ContactsFragmentViewModel mViewModel;

    /**
     * @param searchString search string for search
     */
    public void getSearchString(String searchString) {
        // mAdapter exists only after setAdapter, so search text that arrives earlier is dropped.
        if (mAdapter != null){
            mAdapter.getFilter().filter(searchString);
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

    @Override
    public void initView(View rootView) {

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.listViewContact);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.pbFriends);

        // The layout is shared with the chat tab, so its create-group button is hidden here.
        rootView.findViewById(R.id.fabAddGroup).setVisibility(View.GONE);
        mEmptyView = (LinearLayout) rootView.findViewById(R.id.emptyChatFragmentView);
        // A new view model is made for each created view, holding this fragment as its view.
        mViewModel = new ContactsFragmentViewModel(ContactsFragment.this);
        mTxtNoMatchFound = (TextView) rootView.findViewById(R.id.txtNoMatchFoundChatFragment);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The request starts only after initView has created the view model and bound the views.
        mViewModel.initRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_home_tabs, menu);
        MenuItem item = menu.findItem(R.id.menu_home_search);
        ((HomeActivityNew) getActivity()).getSearchView().setMenuItem(item);
        // The contact-refresh item is shown only on this tab; ChatsFragment hides it.
        menu.findItem(R.id.menu_home_refresh_contact).setVisible(true);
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
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean status;
        Toast toast;
        switch (item.getItemId()) {

            // Shows a short toast, then starts the contact sync, and returns true to consume the
            // tap.
            case R.id.menu_home_refresh_contact:
                status = true;
                toast = Toast.makeText(getActivity(), "Synchronizing contacts...", Toast.LENGTH_SHORT);
                toast.show();
                SyncContacts.syncContacts();
                break;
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

    public void onResetList(){
        if (mAdapter != null){
            mAdapter.onReset();
        }
    }

    public void setAdapter(List<UserTable> mList) {
        // Each call replaces the current adapter with a new one over the given list, so any filter
        // applied to the old adapter is lost.
        mAdapter = new ContactListAdapter(getActivity(), mList, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Does nothing here; list data reaches this tab through setAdapter.
     */
    @Override
    public <T> void setDataInView(T data) {

    }

    /**
     * @param mSearchString search string
     * @param noResult true when no match was found
     */
    public void setNoResultFoundText(String mSearchString, boolean noResult) {

        if (noResult) {
            mTxtNoMatchFound.setVisibility(View.VISIBLE);
            // Same format as the chat tab: for "ann" it shows No match found for " ann". and hides
            // the list.
            mTxtNoMatchFound.setText("No match found for \" " + mSearchString + "\".");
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
        // Hiding the empty view first also makes the list visible again before the spinner
        // appears.
        hideEmptyView();
        mProgressBar.setVisibility(View.VISIBLE);
    }

}
