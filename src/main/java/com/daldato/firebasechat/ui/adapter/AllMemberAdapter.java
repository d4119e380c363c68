/*
 * Shows users as rows with photo, name and check mark, lets the user tick rows into a selection,
 * and filters rows by name. A row click reads the selection state and position stored on the row
 * at bind time and calls addToSeletedList. That method updates mListSelected, reports the change
 * to the host activity when it is one of three known types, and redraws every row. The filter
 * always searches mListClone, the constructor's list, and swaps its matches into mList, the list
 * the rows are drawn from.
 */
package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.RoundedImageView;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.AddMemberActivity;
import com.daldato.firebasechat.ui.activity.CreateGroupActivity;
import com.daldato.firebasechat.ui.activity.tablet.CreateGroupActivityTablet;
import com.daldato.firebasechat.ui.activity.tablet.HomeActivityTablet;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter List of all firebase users
 *
 */
public class AllMemberAdapter extends RecyclerView.Adapter<AllMemberAdapter.AllMemberHolder> implements Filterable {
    private static final String TAG = AllMemberAdapter.class.getSimpleName();
    protected LayoutInflater inflater;
    private Context mContext;
    /**
     * Rows being shown; after a successful search this is the filtered list, so positions index
     * into it and not into mListClone.
     */
    private List<UserTable> mList;
    /**
     * Unfiltered source for every search; it keeps the constructor's list even after mList is
     * replaced.
     */
    private List<UserTable> mListClone;
    /**
     * Users ticked so far; checkIsSelected matches them by uid, ignoring case.
     */
    private List<UserTable> mListSelected;
    private ItemFilter mFilter;

    public AllMemberAdapter(Context context, List<UserTable> list) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListSelected = new ArrayList<>();
        this.mList = list;
        this.mListClone = list;
        mFilter = new ItemFilter();
    }

    private UserTable getItem(int position) {
        return mList.get(position);
    }

    /**
     * Swaps the reference without copying, so mListClone is untouched and a later, broader search
     * can still bring back rows dropped here.
     */
    private void updateListAll(List<UserTable> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Add or remove item to selected user list
     *
     * @param userTable
     * @param isSelected
     */
    public void addToSeletedList(UserTable userTable, boolean isSelected) {
        // Adding skips a user whose uid is already selected, so a repeated tap never adds twice;
        // removal uses List.remove, which matches by UserTable's own equality.
        if (isSelected) {
            if (mListSelected.isEmpty()) {
                mListSelected.add(userTable);
            } else {
                //check if already added into selecte list "isSelected"
                if (!checkIsSelected(userTable)) {
                    mListSelected.add(userTable);
                }
            }
        } else {
            if (mListSelected.size() > 0) {
                mListSelected.remove(userTable);
            }
        }
        //check for who invoke
        if (mContext instanceof CreateGroupActivity) {
            ((CreateGroupActivity) mContext).updateList(userTable, isSelected);
        } else if (mContext instanceof AddMemberActivity) {
            ((AddMemberActivity) mContext).updateList(userTable, isSelected);
        }else if(mContext instanceof CreateGroupActivityTablet){
            ((CreateGroupActivityTablet)mContext).updateList(userTable, isSelected);
        }
        // Redraws all rows so the check marks and the click tags stored on each row follow the new
        // selection.
        notifyDataSetChanged();
    }

    /**
     * Return true when user id found in selected list
     *
     * @param userTable
     * @return
     */
    public boolean checkIsSelected(UserTable userTable) {
        // Linear scan by uid, ignoring case; an empty selection returns false without looping.
        // Example: a selected uid "AbC" matches a user whose uid is "abc".
        boolean isAdded = false;
        if (mListSelected.size() > 0) {
            for (int i = 0; i < mListSelected.size(); i++) {
                if (mListSelected.get(i).getUId().equalsIgnoreCase(userTable.getUId())) {
                    isAdded = true;
                    break;
                }
            }
        }
        return isAdded;
    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public int getItemCount() {

        // Counts the displayed list, so after a search only the matches are laid out.
        return mList.size();
    }

    @Override
    public void onBindViewHolder(AllMemberHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public AllMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_contact, parent, false);
        return new AllMemberHolder(view);
    }

    public class AllMemberHolder extends RecyclerView.ViewHolder {
        private ImageView mImgCheck;
        private RoundedImageView mImgMember;
        private TextView mTxtName;

        public AllMemberHolder(View itemView) {
            super(itemView);
            mImgMember = (RoundedImageView) itemView.findViewById(R.id.imgUserImage);
            mImgCheck = (ImageView) itemView.findViewById(R.id.imgUserCheck);
            mTxtName = (TextView) itemView.findViewById(R.id.txtUserName);
        }

        /**
         * Thsi method bind the data into the view
         *
         * @param position
         */
        private void bindView(int position) {
            final UserTable userTable = mList.get(position);
            Glide.with(mContext).load(userTable.getPhotoUrl()).into(mImgMember);
            mTxtName.setText(userTable.getName());
            // Check mark and click tags are set on every bind because holders are recycled and may
            // still hold another user's state.
            checkUserIsSelected(position);
            setItemClickListener(position);

        }

        /**
         * this method check user is selected by user or not
         *
         * @param pos
         */
        private void checkUserIsSelected(int pos) {
            // The mark shows only when this row's user is found in the selection; the empty check
            // just skips the scan.
            if (!mListSelected.isEmpty()) {
                if (checkIsSelected(getItem(pos))) {
                    mImgCheck.setVisibility(View.VISIBLE);
                } else {
                    mImgCheck.setVisibility(View.GONE);
                }
            } else {
                mImgCheck.setVisibility(View.GONE);
            }
        }

        /**
         * setItem Click listener
         *
         * @param position
         */
        private void setItemClickListener(int position) {
            // Both tags are keyed by resource ids and record, at bind time, whether this user was
            // selected and which position the row holds.
            itemView.setTag(R.id.rlMain, checkIsSelected(getItem(position)));
            itemView.setTag(R.id.imageView, position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: an unselected row at position 3 has tags false and 3, so a click
                    // selects mList.get(3); the redraw then sets the tag to true and the next
                    // click deselects.
                    int pos = (int) view.getTag(R.id.imageView);
                    boolean isSelected = (boolean) view.getTag(R.id.rlMain);
                    if (isSelected) {
                        addToSeletedList(mList.get(pos), false);
                    } else {
                        addToSeletedList(mList.get(pos), true);
                    }
                }
            });
        }
    }

    /**
     * Filter working here
     */
    private class ItemFilter extends Filter {
        /**
         * Lowercased query from the latest performFiltering, kept so publishResults can pass it to
         * the no-result message.
         */
        private String mSearchString;

        @Override
        protected FilterResults performFiltering(CharSequence sequence) {
            // Per Filter's contract this runs off the UI thread. Matching is a case-insensitive
            // substring test: query "An" keeps "Dan" and "ANNA" but not "Bob", and an empty query
            // keeps every name.
            String filterString = sequence.toString().toLowerCase();
            mSearchString = filterString;
            FilterResults results = new FilterResults();
            final List<UserTable> list = mListClone;
            int count = list.size();
            final ArrayList<UserTable> nlist = new ArrayList<>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            List<UserTable> userFilteredList = (List<UserTable>) results.values;
            // Only a list that StringUtils.isValidList accepts replaces the rows; otherwise mList
            // keeps the previous rows and a tablet host gets the search text to show.
            if (StringUtils.isValidList(userFilteredList)) {
                // Tablet hosts get an empty text with false to hide an earlier no-result message;
                // other hosts get no call.
                if (mContext instanceof HomeActivityTablet) {
                    ((HomeActivityTablet) mContext).setNoResultFoundText("", false);
                } else if (mContext instanceof CreateGroupActivityTablet) {
                    ((CreateGroupActivityTablet) mContext).setNoResultFoundText("", false);
                }
                updateListAll(userFilteredList);
                notifyDataSetChanged();
            } else {
                if (mContext instanceof HomeActivityTablet) {
                    ((HomeActivityTablet) mContext).setNoResultFoundText(mSearchString, true);
                } else if (mContext instanceof CreateGroupActivityTablet) {
                    ((CreateGroupActivityTablet) mContext).setNoResultFoundText(mSearchString, true);
                }

            }

        }

    }
}
