// Stand-in for Google Play services' AppInviteInvitation. The builder gives an Intent (action
// ACTION_INVITE) carrying the invitation in extras; whoever plays the invitation screen answers
// with the sent invitation ids as a String[] extra EXTRA_INVITATION_IDS.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppInviteInvitation {

    public static final String ACTION_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_DEEP_LINK = "deepLink";
    public static final String EXTRA_CUSTOM_IMAGE = "customImage";
    public static final String EXTRA_CALL_TO_ACTION_TEXT = "callToActionText";
    public static final String EXTRA_EMAIL_HTML_CONTENT = "emailHtmlContent";
    public static final String EXTRA_EMAIL_SUBJECT = "emailSubject";
    public static final String EXTRA_INVITATION_IDS = "invitationIds";

    /**
     * The ids of the invitations sent, or none when the result is not OK or carries no ids.
     */
    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = resultCode == Activity.RESULT_OK && data != null
                ? data.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
        return ids != null ? ids : new String[0];
    }

    public static final class IntentBuilder {

        private final Intent mIntent = new Intent(ACTION_INVITE);

        public IntentBuilder(CharSequence title) {
            mIntent.putExtra(EXTRA_TITLE, title);
        }

        /**
         * No length limit is checked here, unlike Play services, whose builder throws
         * IllegalArgumentException for a message over its maximum length.
         */
        public IntentBuilder setMessage(CharSequence message) {
            mIntent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            mIntent.putExtra(EXTRA_DEEP_LINK, deepLink);
            return this;
        }

        public IntentBuilder setCustomImage(Uri customImage) {
            mIntent.putExtra(EXTRA_CUSTOM_IMAGE, customImage);
            return this;
        }

        /**
         * Any text is accepted in this stub, unlike Play services, which throws
         * IllegalArgumentException when the call-to-action text is outside its allowed length.
         */
        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            mIntent.putExtra(EXTRA_CALL_TO_ACTION_TEXT, callToActionText);
            return this;
        }

        public IntentBuilder setEmailHtmlContent(String emailHtmlContent) {
            mIntent.putExtra(EXTRA_EMAIL_HTML_CONTENT, emailHtmlContent);
            return this;
        }

        public IntentBuilder setEmailSubject(String emailSubject) {
            mIntent.putExtra(EXTRA_EMAIL_SUBJECT, emailSubject);
            return this;
        }

        public Intent build() {
            return new Intent(mIntent);
        }
    }
}
