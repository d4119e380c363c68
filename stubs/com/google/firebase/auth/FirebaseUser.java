// Stand-in for Firebase Auth's FirebaseUser: the signed-in account of the sign-in stand-in
// (FirebaseAuth).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {

    private final String mUid;
    private final String mEmail;
    private String mDisplayName;
    private Uri mPhotoUrl;

    FirebaseUser(String uid, String email, String displayName, Uri photoUrl) {
        mUid = uid;
        mEmail = email;
        mDisplayName = displayName;
        mPhotoUrl = photoUrl;
    }

    public String getUid() {
        return mUid;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // The change is applied and the task completed at once, while the real update waits for
        // the server.
        if (request.mDisplayName != null) {
            mDisplayName = request.mDisplayName;
        }
        if (request.mPhotoUri != null) {
            mPhotoUrl = request.mPhotoUri;
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
