package com.daldato.firebasechat.utils;

import android.os.Looper;

import com.daldato.firebasechat.listener.OnUserInsertListener;
import com.daldato.firebasechat.model.UserTable;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FireBaseUtilsTest {

    private final DatabaseReference mUsers = FireBaseUtils.getUserTableReference();
    private final Boolean[] mIsNewUser = new Boolean[1];

    @After
    public void tearDown() {
        mUsers.getParent().getParent().removeValue();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void insertUserIntoDatabase_addsNewUserThenMergesTokenOfKnownEmail() {
        Map<String, String> tokens = new HashMap<>();
        tokens.put("token1", "device-a");
        UserTable firstSignIn = new UserTable("device-a", "uid-ann", tokens);
        firstSignIn.setEmail("ann@example.com");
        insert(firstSignIn);
        assertTrue(mIsNewUser[0]);

        UserTable secondSignIn = new UserTable("device-b", "uid-ann", new HashMap<String, String>());
        secondSignIn.setEmail("ANN@example.com");
        insert(secondSignIn);
        assertFalse(mIsNewUser[0]);

        UserTable stored = read(mUsers.child("uid-ann"));
        assertEquals("ann@example.com", stored.getEmail());
        assertEquals("device-b", stored.getDeviceToken());
        Map<String, String> merged = new HashMap<>(tokens);
        merged.put("token2", "device-b");
        assertEquals(merged, stored.getDeviceTokens());
    }

    private void insert(UserTable user) {
        FireBaseUtils.insertUserIntoDatabase(user, mUsers, new OnUserInsertListener() {
            @Override
            public void onComplete(UserTable receiverUserModel, boolean hasLastMessage) {
                mIsNewUser[0] = hasLastMessage;
            }

            @Override
            public void onInComplete(Exception e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UserTable read(DatabaseReference ref) {
        final UserTable[] user = new UserTable[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                user[0] = dataSnapshot.getValue(UserTable.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return user[0];
    }
}
