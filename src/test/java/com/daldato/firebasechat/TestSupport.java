package com.daldato.firebasechat;

import android.os.Looper;

import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: a clean database stand-in, signed-in users, and reads of stored values.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs what is posted to the main thread (listeners, tasks). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Empties the shared database stand-in and signs out. */
    public static void reset() {
        FireBaseReference.getDatabaseRef().removeValue();
        FirebaseAuth.getInstance().signOut();
        idle();
    }

    /**
     * Signs the account in through the auth stand-in and stores it as the sign-in job does
     * (users/uid with lower-case name, status "1" and this install's token, and the preferences).
     */
    public static UserTable signIn(String email, String name) {
        String idToken = "{\"email\":\"" + email + "\",\"displayName\":\"" + name
                + "\",\"photoUrl\":\"https://photos.example/" + name + ".png\"}";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null));
        idle();
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        UserTable user = new UserTable(name.toLowerCase(), firebaseUser.getPhotoUrl().toString(),
                firebaseUser.getUid(), email);
        user.setStatus("1");
        user.setIsAdmin("0");
        user.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
        FireBaseReference.getUserTableReference().child(user.getUId()).setValue(user);
        PreferanceUtils.setCurrentUser(RuntimeEnvironment.getApplication(), user);
        PreferanceUtils.setIsSign(RuntimeEnvironment.getApplication(), true);
        idle();
        return user;
    }

    /** Reads the value stored at ref once, as the given class. */
    public static <T> T read(DatabaseReference ref, final Class<T> type) {
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return type.cast(value[0]);
    }
}
