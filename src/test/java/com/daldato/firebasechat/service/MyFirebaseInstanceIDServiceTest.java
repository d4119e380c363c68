/*
 * Checks that a token refresh while a user is signed in writes the new token into that user's
 * deviceToken field in the users table.
 */
package com.daldato.firebasechat.service;

import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void tokenRefreshWhileSignedIn_storesNewDeviceToken() {
        UserTable ann = TestSupport.signIn("ann@example.com", "Ann");

        FirebaseInstanceIdService.refreshToken(RuntimeEnvironment.getApplication());
        // Runs the refresh callback and the database write it makes before the checks.
        TestSupport.idle();

        String newToken = FirebaseInstanceId.getInstance().getToken();
        // Ensures the token really changed, otherwise the next check would pass on the value
        // written at sign-in.
        assertNotEquals(ann.getDeviceToken(), newToken);
        assertEquals(newToken, TestSupport.read(FireBaseReference.getUserTableReference()
                .child(ann.getUId()).child("deviceToken"), String.class));
    }
}
