/*
 * Runs an in-memory search over a list passed to the search screen as JSON in the
 * "extra_search_list" extra: private chats when the search id is 0, groups when it is 1. The
 * constructor parses the list and hands an adapter to the activity. Either initSearch overload
 * then wires up a text box or a MaterialSearchView, so that submitting a query filters the list by
 * a case-insensitive substring of the chat partner's name or the group name. Nothing is fetched
 * here; results come only from the list given at start.
 */
package com.daldato.firebasechat.ui.viewmodel;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.search.MaterialSearchView;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.UserPrivateInfo;
import com.daldato.firebasechat.ui.activity.SearchActivity;
import com.daldato.firebasechat.ui.adapter.ChatListAdapter;
import com.daldato.firebasechat.ui.adapter.GroupListAdapter;
import com.daldato.firebasechat.ui.fragment.ChatFragment;
import com.daldato.firebasechat.utils.KeyboardUtils;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchViewModel {
    private static final String TAG = SearchViewModel.class.getSimpleName();
    private EditText mEdtSearchView;
    private MaterialSearchView mSearchView;
    /**
     * Full private chat list from the intent; searchUsers filters it into mPrivateSearchList.
     */
    private List<UserPrivateInfo> mPrivateList = new ArrayList<>();
    private List<UserPrivateInfo> mPrivateSearchList = new ArrayList<>();
    private ChatListAdapter mPrivateAdapter;
    private List<GroupModelLocal> mGroupList = new ArrayList<>();
    private List<GroupModelLocal> mGroupSearchList = new ArrayList<>();
    private GroupListAdapter mGroupAdapter;
    private SearchActivity mActivity;
    /**
     * 0 selects private chats and 1 selects groups. Any other value sets up no adapter, and every
     * search switch then does nothing.
     */
    private int mSearchId;

    public SearchViewModel(SearchActivity activity, int searchId) {
        this.mActivity = activity;
        this.mSearchId = searchId;

        // Looked up in every case, including when only the MaterialSearchView overload is used
        // afterwards.
        mEdtSearchView = ((EditText) mActivity.findViewById(R.id.edtSearchUser));

        switch (mSearchId) {
            case 0:
                mPrivateList = new Gson().fromJson(mActivity.getIntent().getStringExtra("extra_search_list"), new TypeToken<List<UserPrivateInfo>>() {
                }.getType());
                // The private adapter gets its own copy of the full list and later receives
                // results through updateList. The group adapter instead shares mGroupSearchList
                // and is refreshed with notifyDataSetChanged.
                mPrivateAdapter = new ChatListAdapter(mActivity, new ArrayList<>(mPrivateList), (ChatFragment) null);
                mActivity.setPrivateAdapter(mPrivateAdapter);

                break;
            case 1:
                mGroupList = new Gson().fromJson(mActivity.getIntent().getStringExtra("extra_search_list"), new TypeToken<List<GroupModelLocal>>() {
                }.getType());
                // Groups start with every entry shown, because the adapter displays
                // mGroupSearchList directly.
                mGroupSearchList.addAll(mGroupList);
                mGroupAdapter = new GroupListAdapter(mActivity, mGroupSearchList, null);
                mActivity.setGroupAdapter(mGroupAdapter);
                break;
        }
    }

    /**
     * @param searchText - To search group list
     */
    private void searchGroup(String searchText) {
        // Clearing and refilling the same list object keeps the adapter pointed at it. For
        // example, "fam" matches "Family Chat" because both sides are lowercased.
        mGroupSearchList.clear();
        for (int i = 0; i < mGroupList.size(); i++) {
            if (mGroupList.get(i).getGroupName().toLowerCase().contains(searchText.toLowerCase())) {
                mGroupSearchList.add(mGroupList.get(i));
            }
        }
        mGroupAdapter.notifyDataSetChanged();
        // An empty result still refreshes the adapter, so the list goes blank and a toast appears
        // as well.
        if(!StringUtils.isValidList(mGroupSearchList)){
            Toast.makeText(mActivity,"No result found", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @param searchText - To search conversation list
     */
    private void searchUsers(String searchText) {
        mPrivateSearchList.clear();
        for (int i = 0; i < mPrivateList.size(); i++) {
            // Keeps a chat when its partner's name contains the query, ignoring case.
            if (mPrivateList.get(i).getChatWith().getName().toLowerCase().contains(searchText.toLowerCase())) {
                mPrivateSearchList.add(mPrivateList.get(i));
            }
        }
        // updateList receives the shared search list itself, which the next search clears and
        // refills.
        mPrivateAdapter.updateList(mPrivateSearchList);
        if(!StringUtils.isValidList(mPrivateSearchList)){
            Toast.makeText(mActivity,"No result found", Toast.LENGTH_SHORT).show();
        }

    }

    /*init in search class itself*/
    public void initSearch(){

        switch (mSearchId) {
            case 0:
                mEdtSearchView.setHint("Search chat");
                break;
            case 1:
                mEdtSearchView.setHint("Search group");
                break;
        }

        // Only the keyboard's search action runs a search. Blank text is consumed without
        // searching, and the query is trimmed before matching.
        mEdtSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if (StringUtils.isValidString(v.getText().toString())) {
                        KeyboardUtils.hideKeyboard(mEdtSearchView);

                        switch (mSearchId) {
                            case 0:
                                searchUsers(mEdtSearchView.getText().toString().trim());
                                break;
                            case 1:
                                searchGroup(mEdtSearchView.getText().toString().trim());
                                break;
                        }

                    }
                    return true;
                }

                // Any other editor action is left to the default handling.
                return false;
            }
        });

        // The cancel icon only clears the text; the previous results stay on screen until the next
        // search.
        mActivity.findViewById(R.id.imgCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isValidString(mEdtSearchView.getText().toString())) {
                    mEdtSearchView.setText("");
                }
            }
        });
    }

    public void initSearch(MaterialSearchView searchView){

        mSearchView=searchView;
        switch (mSearchId) {
            case 0:
                mSearchView.setHint("Search chat");
                break;
            case 1:
                mSearchView.setHint("Search group");
                break;
        }

        // Typing does nothing. Filtering happens only on submit, and this path passes the query
        // untrimmed.
        mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                switch (mSearchId) {
                    case 0:
                        searchUsers(query);
                        break;
                    case 1:
                        searchGroup(query);
                        break;
                }

                return false;
            }
        });
        // Opens the search view immediately after wiring it up.
        mSearchView.showSearch();

    }

    public void setupActionBar(Toolbar mToolbar) {
        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setTitle("");
        mActivity.getSupportActionBar().setElevation(0);

        //enabling action bar app icon and behaving it as toggle button
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // The title was just set to "", so the span runs from 0 to 0 and covers no characters.
        Spannable word = new SpannableString(mActivity.getSupportActionBar().getTitle());
        word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.textColorPrimaryDark)), 0, word.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mActivity.getSupportActionBar().setTitle(word);
    }
}
