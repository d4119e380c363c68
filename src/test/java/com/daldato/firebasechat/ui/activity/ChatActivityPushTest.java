/*
 * Checks the push a group chat screen sends when its user posts a message. The test starts an
 * FcmServer, signs in two users and writes both as members of group 2000. It then opens
 * ChatActivity with the group extras and sends a text. Because the request arrives asynchronously,
 * the test waits until the server has recorded it, then reads back the single request's header and
 * JSON body. tearDown closes the screen and stops the server.
 */
package com.daldato.firebasechat.ui.activity;

import android.content.Intent;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.google.firebase.messaging.FcmServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Pushes a chat screen sends, as they reach the FCM server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityPushTest {

    /**
     * Set during the test so tearDown can close the screen before the server is stopped.
     */
    private ActivityController<ChatActivity> mController;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        FcmServer.stop();
    }

    @Test
    public void aGroupMessage_reachesTheServerAsOneRequestToEveryMembersToken() throws Exception {
        // Started first, so it is already listening when the send happens.
        FcmServer server = FcmServer.start();
        UserTable bob = TestSupport.signIn("bob@example.com", "Bob");
        UserTable ann = TestSupport.signIn("ann@example.com", "Ann");
        // The token is set on Bob's local object before his member row is written, so the stored
        // group member data carries it.
        bob.setDeviceToken("token-of-bobs-phone");
        FireBaseReference.getGroupTableReference().child("2000").child("members").child(ann.getUId()).setValue(ann);
        FireBaseReference.getGroupTableReference().child("2000").child("members").child(bob.getUId()).setValue(bob);
        TestSupport.idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("extra_group_chat", "2000")
                .putExtra("extra_chat_title", "Team").putExtra("extra_group_admin", bob.getUId());
        mController = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        TestSupport.idle();

        mController.get().getMessageEditText().setText("hello team");
        mController.get().findViewById(R.id.sendButton).performClick();
        // The request reaches the server asynchronously, so the loop drains the main looper in 10
        // ms steps until a request is recorded or 5 seconds pass; on timeout the size assertion
        // below fails with 0.
        long end = System.currentTimeMillis() + 5000;
        while (server.getRequests().isEmpty() && System.currentTimeMillis() < end) {
            TestSupport.idle();
            Thread.sleep(10);
        }

        assertEquals(1, server.getRequests().size());
        FcmServer.Request request = server.getRequests().get(0);
        // The request carries AppConstants.FIREBASE_AUTH_KEY as its authorization.
        assertEquals(AppConstants.FIREBASE_AUTH_KEY, request.getAuthorization());
        // Tokens are compared as a set because their order in registration_ids is not checked;
        // both members, the sender included, are expected.
        Set<String> tokens = new HashSet<>();
        for (JsonElement token : request.getBody().getAsJsonArray("registration_ids")) {
            tokens.add(token.getAsString());
        }
        assertEquals(new HashSet<>(Arrays.asList(ann.getDeviceToken(), "token-of-bobs-phone")), tokens);
        JsonObject data = request.getBody().getAsJsonObject("data");
        assertEquals("notification.type.group.message", data.get("type").getAsString());
        // The title is the sender's name, expected in lower case even though signIn was given
        // "Ann".
        assertEquals("ann", data.get("title").getAsString());
        assertEquals("hello team", data.get("body").getAsString());
        // groupInfo is itself a JSON string holding the group id, title and admin uid, in the
        // order the intent extras gave them.
        assertArrayEquals(new String[]{"2000", "Team", bob.getUId()},
                new Gson().fromJson(data.get("groupInfo").getAsString(), String[].class));
    }
}
