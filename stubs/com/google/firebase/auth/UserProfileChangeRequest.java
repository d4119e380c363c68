// Stand-in for Firebase Auth's UserProfileChangeRequest: the display name and photo to set on the
// signed-in user.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {

    final String mDisplayName;
    final Uri mPhotoUri;

    private UserProfileChangeRequest(String displayName, Uri photoUri) {
        mDisplayName = displayName;
        mPhotoUri = photoUri;
    }

    public static class Builder {

        private String mDisplayName;
        private Uri mPhotoUri;

        /**
         * Setting null here leaves the name unchanged, while the real request removes it.
         */
        public Builder setDisplayName(String displayName) {
            mDisplayName = displayName;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            mPhotoUri = photoUri;
            return this;
        }

        /**
         * Only the fields that were set change the profile.
         */
        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(mDisplayName, mPhotoUri);
        }
    }
}
