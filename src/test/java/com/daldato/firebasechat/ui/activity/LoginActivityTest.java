/*
 * Drives the sign-in flow with Robolectric, from the Google button to the home screen, on a phone
 * and on a 600dp-wide configuration, and covers sign-out from home. Each test clicks
 * btnGoogleSignIn and answers the started sign-in Intent with a result whose extras play the
 * chosen account. It then calls TestSupport.idle() so queued work finishes before anything is read
 * back through FireBaseReference. The helpers signInWithGoogle, storedUser and assertStarted are
 * shared by the tests. storedUser keys its read by the current FirebaseAuth uid, so it is only
 * usable after a sign-in has succeeded.
 */
package com.daldato.firebasechat.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.service.AppStatusService;
import com.daldato.firebasechat.service.DataService;
import com.daldato.firebasechat.ui.activity.tablet.HomeActivityTablet;
import com.daldato.firebasechat.ui.activity.tablet.LoginActivityTablet;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The same Application the activities run in, so PreferanceUtils reads the flags the screens
     * wrote and the token refresh acts on the same app.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so counts like the single user-table entry below are measured
        // from the state reset leaves, not from an earlier test's sign-ins.
        TestSupport.reset();
    }

    @Test
    public void signInOnPhone_storesUserAndOpensPhoneHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        signInWithGoogle(login, "ann@example.com", "Ann Lee");

        UserTable stored = storedUser();
        // The display name was "Ann Lee", but the stored name is expected in lower case. Status
        // "1" is the signed-in value; the sign-out test expects it to become "0".
        assertEquals("ann lee", stored.getName());
        assertEquals("ann@example.com", stored.getEmail());
        assertEquals("1", stored.getStatus());
        // The stored device token must be whatever the instance-id token is at the moment of
        // sign-in, not a fixed value.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored.getDeviceToken());
        assertTrue(PreferanceUtils.getIsSignIn(mApp));
        // The phone home is opened and the login screen finishes, so LoginActivity does not stay
        // under it.
        assertStarted(HomeActivityNew.class, shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void signInOnTablet_opensTabletHomeWithDataService() {
        // With the sw600dp qualifier, LoginActivity's setup alone already starts
        // LoginActivityTablet and records the tablet flag.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent tabletIntent = shadowOf(login).getNextStartedActivity();
        assertStarted(LoginActivityTablet.class, tabletIntent);
        assertTrue(PreferanceUtils.isTablet(mApp));

        // Builds the tablet screen from the exact Intent LoginActivity started, so any extras it
        // carried reach the tablet activity.
        LoginActivityTablet tablet = Robolectric.buildActivity(LoginActivityTablet.class, tabletIntent).setup().get();
        signInWithGoogle(tablet, "ann@example.com", "Ann Lee");

        assertEquals("ann lee", storedUser().getName());
        // On a tablet, DataService is started as well as the tablet home; the phone path asserts
        // no such service.
        assertEquals(DataService.class.getName(), shadowOf(tablet).getNextStartedService().getComponent().getClassName());
        assertStarted(HomeActivityTablet.class, shadowOf(tablet).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void signedInTabletUser_goesToTabletHomeWithoutSigningIn() {
        // A user is signed in before any screen exists, so both login screens are expected to pass
        // straight through without a button click.
        TestSupport.signIn("ann@example.com", "Ann Lee");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTablet tablet = Robolectric.buildActivity(LoginActivityTablet.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        assertEquals(DataService.class.getName(), shadowOf(tablet).getNextStartedService().getComponent().getClassName());
        assertStarted(HomeActivityTablet.class, shadowOf(tablet).getNextStartedActivity());
    }

    @Test
    public void secondSignInWithSameEmail_mergesTokenIntoTheSameUser() {
        // First sign-in: the user entry is created with the first token.
        signInWithGoogle(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ann@example.com", "Ann Lee");
        String firstToken = FirebaseInstanceId.getInstance().getToken();
        // Signing out of FirebaseAuth and clearing the sign-in flag makes the next LoginActivity
        // show the button instead of skipping ahead. Refreshing the token gives the second sign-in
        // a different token to add.
        FirebaseAuth.getInstance().signOut();
        PreferanceUtils.setIsSign(mApp, false);
        FirebaseInstanceIdService.refreshToken(mApp);
        String secondToken = FirebaseInstanceId.getInstance().getToken();

        // Same address with different letter case; it must find the existing user rather than
        // create a second one.
        signInWithGoogle(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ANN@example.com", "Ann Lee");

        // The whole user table is read as a map, and exactly one child means the two sign-ins
        // merged.
        assertEquals(1, TestSupport.read(FireBaseReference.getUserTableReference(), Map.class).size());
        Map<String, String> tokens = new HashMap<>();
        tokens.put("token1", firstToken);
        tokens.put("token2", secondToken);
        // Worked case: the first sign-in stores token1=firstToken; the second adds
        // token2=secondToken and replaces deviceToken with secondToken.
        assertEquals(tokens, storedUser().getDeviceTokens());
        assertEquals(secondToken, storedUser().getDeviceToken());
    }

    @Test
    public void cancelledSignIn_staysOnLoginWithErrorToast() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnGoogleSignIn).performClick();

        // A cancelled chooser comes back with RESULT_CANCELED and no data Intent.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        TestSupport.idle();

        assertEquals("There was an error in sign", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // No Firebase user may remain after a cancelled attempt, and no screen is opened.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void anAccountWithoutAPhoto_isNotStored_andTheSpinnerGoesWithTheErrorToast() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnGoogleSignIn).performClick();

        // Unlike signInWithGoogle, there is no "photoUrl" extra here. The expected outcome is the
        // same error toast, the spinner hidden again and nothing written to the user table.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("email", "ann@example.com").putExtra("displayName", "Ann Lee"));
        TestSupport.idle();

        assertEquals("There was an error in sign", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.pbLoaderLogin).getVisibility());
        assertNull(TestSupport.read(FireBaseReference.getUserTableReference(), Map.class));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signOutFromHome_returnsToLoginOffline() {
        // signIn returns the stored user, whose uid addresses the status node below.
        UserTable user = TestSupport.signIn("ann@example.com", "Ann Lee");
        HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        TestSupport.idle();
        // Opening the home screen marks the user online ("1") and starts AppStatusService.
        assertEquals("1", TestSupport.read(FireBaseReference.getUserTableReference().child(user.getUId()).child("status"), String.class));
        assertEquals(AppStatusService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        // Each getNextStartedActivity call removes one queued Intent, so this loop empties
        // whatever home started during setup.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // only what sign-out starts is looked at
        }

        home.signOut();
        TestSupport.idle();

        // Sign-out writes status "0", clears the preference flag, signs out of FirebaseAuth and
        // opens LoginActivity.
        assertEquals("0", TestSupport.read(FireBaseReference.getUserTableReference().child(user.getUId()).child("status"), String.class));
        assertFalse(PreferanceUtils.getIsSignIn(mApp));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertStarted(LoginActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Taps the Google button and answers the chooser with the account. */
    private void signInWithGoogle(Activity login, String email, String name) {
        login.findViewById(R.id.btnGoogleSignIn).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        // Confirms the click started the Google sign-in request, so the result below answers that
        // request and not some other screen.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.getAction());
        // Email, display name and photo URL form a complete account; the no-photo test shows that
        // leaving out photoUrl makes the sign-in fail.
        Intent account = new Intent()
                .putExtra("email", email)
                .putExtra("displayName", name)
                .putExtra("photoUrl", "https://photos.example/ann.png");
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, account);
        // The result handler hands off work, so this idle must run before callers read stored data
        // or started activities.
        TestSupport.idle();
    }

    private UserTable storedUser() {
        // getCurrentUser() returns null when no one is signed in, so calling this after a failed
        // sign-in throws NullPointerException.
        return TestSupport.read(FireBaseReference.getUserTableReference()
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()), UserTable.class);
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        // Only the target class name is compared; extras and flags of the Intent are not checked.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
