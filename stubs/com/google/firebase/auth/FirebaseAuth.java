// Stand-in for Firebase Auth's FirebaseAuth: a sign-in service for the whole process. Signing in
// with a Google credential signs in that account, whose uid follows from its email.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth sInstance = new FirebaseAuth();

    private FirebaseUser mCurrentUser;
    private final List<AuthStateListener> mListeners = new ArrayList<>();

    public interface AuthStateListener {

        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    /**
     * The signed-in user, or null when signed out.
     */
    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void signOut() {
        mCurrentUser = null;
        notifyListeners();
    }

    /**
     * Signs in the credential's account; a credential read from an unreadable token fails the task
     * with FirebaseAuthInvalidCredentialsException.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Completed before it is returned, while the real task completes later, after the server
        // answers.
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (credential.email == null) {
            source.setException(new FirebaseAuthInvalidCredentialsException("The Google id token could not be read."));
            return source.getTask();
        }
        // Real uids are assigned by the server; here the same email in any letter case always
        // gives the same 32-hex-digit uid.
        String uid = UUID.nameUUIDFromBytes(credential.email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        mCurrentUser = new FirebaseUser(uid, credential.email, credential.displayName,
                credential.photoUrl == null ? null : Uri.parse(credential.photoUrl));
        notifyListeners();
        source.setResult(new AuthResult());
        return source.getTask();
    }

    /**
     * The listener is called on the main thread now and after each sign-in and sign-out.
     */
    public void addAuthStateListener(AuthStateListener listener) {
        mListeners.add(listener);
        post(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : mListeners) {
            post(listener);
        }
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }
}
