/*
 * Helpers the tests call around the app's Firebase utilities and Robolectric's main looper. reset
 * and signIn change shared state and then run the looper, so the changes are finished when they
 * return, and read turns a single-value listener into a plain return value the same way. Contacts
 * answers every query with one fixed row, so code that reads the phone's contacts sees a known
 * number.
 */
package com.daldato.firebasechat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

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
 * Shared by the job tests: a clean database stand-in, signed-in users, reads of stored values and
 * a phone's contacts.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs what is posted to the main thread (listeners, tasks). */
    public static void idle() {
        // Listeners and tasks are posted rather than run at once, so each helper calls this before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Empties the shared database stand-in and signs out. */
    public static void reset() {
        // Removing the root reference clears every table at once, users and groups included.
        FireBaseReference.getDatabaseRef().removeValue();
        FirebaseAuth.getInstance().signOut();
        idle();
    }

    /**
     * Signs the account in through the auth stand-in and stores it as the sign-in job does
     * (users/uid with lower-case name, status "1" and this install's token, and the preferences).
     */
    public static UserTable signIn(String email, String name) {
        // The credential token is a JSON text with email, display name and a photo URL built from
        // the name; that photo URL is read back below from the signed-in user.
        String idToken = "{\"email\":\"" + email + "\",\"displayName\":\"" + name
                + "\",\"photoUrl\":\"https://photos.example/" + name + ".png\"}";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null));
        idle();
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The name is stored lower-case, while email and uid are kept as given.
        UserTable user = new UserTable(name.toLowerCase(), firebaseUser.getPhotoUrl().toString(),
                firebaseUser.getUid(), email);
        user.setStatus("1");
        user.setIsAdmin("0");
        // The token is whatever the instance holds now, so a later token refresh can be checked
        // against it.
        user.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
        FireBaseReference.getUserTableReference().child(user.getUId()).setValue(user);
        // Preferences get the same object that was written to users, so later reads of the current
        // user match the database.
        PreferanceUtils.setCurrentUser(RuntimeEnvironment.getApplication(), user);
        PreferanceUtils.setIsSign(RuntimeEnvironment.getApplication(), true);
        idle();
        return user;
    }

    /** Reads the value stored at ref once, as the given class. */
    public static <T> T read(DatabaseReference ref, final Class<T> type) {
        // A one-slot array lets the anonymous listener hand back its result, since a captured
        // local variable must stay final.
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
        // Stays null when the value is missing or the read is cancelled; a stored value of another
        // type makes cast throw.
        return type.cast(value[0]);
    }

    /** The phone's contacts: one number, "Carl" 555-0100. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[]{"555-0100", "Carl"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
