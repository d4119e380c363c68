/*
 * Sets up the toolbar and the app-invite flow for HomeActivity. setupActionBar installs the
 * toolbar, gives it the app name as title with no elevation and recolors that title.
 * onInviteClicked builds an invitation intent from string resources and starts it for a result
 * tagged with REQUEST_INVITE.
 */
package com.daldato.firebasechat.ui.viewmodel;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.ui.activity.HomeActivity;

public class HomeViewModel {

    private static final String TAG = HomeViewModel.class.getSimpleName();

    private HomeActivity mActivity;

    /**
     * Request code passed to startActivityForResult so the activity can recognize the invite
     * result.
     */
    public static final int REQUEST_INVITE = 101;

    public HomeViewModel(HomeActivity activity) {
        this.mActivity = activity;

    }


    public void setupActionBar(Toolbar mToolbar) {

        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setTitle(mActivity.getResources().getString(R.string.app_name));
        mActivity.getSupportActionBar().setElevation(0);
        // The title is read back after being set, so the span from 0 to its full length covers
        // exactly the app name.
        Spannable text = new SpannableString(mActivity.getSupportActionBar().getTitle());
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.textColorPrimaryDark)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mActivity.getSupportActionBar().setTitle(text);

    }

    public void onInviteClicked() {
        // invitation_message serves as both the message and the email subject, and invitation_body
        // is sent as HTML email content.
        Intent intent = new AppInviteInvitation.IntentBuilder(mActivity.getString(R.string.invitation_title))
                .setMessage(mActivity.getString(R.string.invitation_message))
                .setEmailSubject(mActivity.getString(R.string.invitation_message))
                .setEmailHtmlContent(mActivity.getString(R.string.invitation_body))
                .build();
        mActivity.startActivityForResult(intent, REQUEST_INVITE);
    }
}
