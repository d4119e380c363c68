package com.daldato.firebasechat.custom.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.utils.AppConstants;

/**
 * A search bar laid over the toolbar: back button, text field and clear button, built in code.
 * The bar stays hidden until showSearch, whatever the visibility of this view itself.
 */
public class MaterialSearchView extends FrameLayout {

    private LinearLayout mSearchLayout;
    private ImageButton mBtnBack;
    private ImageButton mBtnClear;
    private EditText mEdtSearch;
    private boolean mIsSearchOpen = false;
    private OnQueryTextListener mOnQueryTextListener;
    private SearchViewListener mSearchViewListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSearchLayout = new LinearLayout(context);
        mSearchLayout.setOrientation(LinearLayout.HORIZONTAL);
        mSearchLayout.setGravity(Gravity.CENTER_VERTICAL);
        mSearchLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSearchBar));
        mSearchLayout.setVisibility(GONE);

        mBtnBack = new ImageButton(context);
        mBtnBack.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        mBtnBack.setBackgroundColor(Color.TRANSPARENT);
        mBtnBack.setColorFilter(Color.WHITE);
        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

        mEdtSearch = new EditText(context);
        mEdtSearch.setSingleLine(true);
        mEdtSearch.setBackgroundColor(Color.TRANSPARENT);
        mEdtSearch.setTextColor(Color.WHITE);
        mEdtSearch.setHintTextColor(0xB3FFFFFF);
        mEdtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mBtnClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (mOnQueryTextListener != null) {
                    mOnQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A listener that returns false leaves the view its own handling: the keyboard
                // goes away.
                if (mOnQueryTextListener == null || !mOnQueryTextListener.onQueryTextSubmit(mEdtSearch.getText().toString())) {
                    hideKeyboard();
                }
                return true;
            }
        });

        mBtnClear = new ImageButton(context);
        mBtnClear.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_clear_material);
        mBtnClear.setBackgroundColor(Color.TRANSPARENT);
        mBtnClear.setColorFilter(Color.WHITE);
        mBtnClear.setVisibility(GONE);
        mBtnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtSearch.setText("");
            }
        });

        mSearchLayout.addView(mBtnBack, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mSearchLayout.addView(mEdtSearch, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSearchLayout.addView(mBtnClear, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mSearchLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);
    }

    /**
     * Clears the text, hides the bar and reports onSearchViewClosed. Does nothing when the search
     * is not open.
     */
    public void closeSearch() {
        if (!mIsSearchOpen) {
            return;
        }
        mEdtSearch.setText("");
        mEdtSearch.clearFocus();
        hideKeyboard();
        mSearchLayout.setVisibility(GONE);
        mIsSearchOpen = false;
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
    }

    public boolean isSearchOpen() {
        return mIsSearchOpen;
    }

    public void setBackButtonVisibility(boolean visible) {
        mBtnBack.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The cursor drawable can be set from API 29 on; older versions keep the default cursor.
     */
    public void setCursorDrawable(int drawable) {
        if (Build.VERSION.SDK_INT >= 29) {
            mEdtSearch.setTextCursorDrawable(drawable);
        }
    }

    /**
     * @param ellipsize true to cut text that does not fit with an ellipsis at the end
     */
    public void setEllipsize(boolean ellipsize) {
        mEdtSearch.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setHint(CharSequence hint) {
        mEdtSearch.setHint(hint);
    }

    /**
     * Tapping the item opens the search.
     */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    /**
     * This search view has no voice input, so there is nothing to turn on or off.
     */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    public void showSearch() {
        showSearch(true);
    }

    /**
     * Shows the bar, focuses the text field with the keyboard and reports onSearchViewShown.
     *
     * @param animate true to fade the bar in
     */
    public void showSearch(boolean animate) {
        if (mIsSearchOpen) {
            return;
        }
        mSearchLayout.setVisibility(VISIBLE);
        if (animate) {
            mSearchLayout.setAlpha(0f);
            mSearchLayout.animate().alpha(1f).setDuration(AppConstants.ANIM_TIME_DURATION);
        }
        mEdtSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEdtSearch, 0);
        mIsSearchOpen = true;
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
