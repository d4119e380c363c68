/*
 * Drives the messaging service end to end. A message sent through FireBaseUtils goes over HTTP to
 * FcmServer and comes back as a posted notification, and messages handed straight to
 * deliverMessage are turned into notifications whose tap intents are inspected. Each test resets
 * the database and auth, starts the server in setUp and stops it in tearDown.
 */
package com.daldato.firebasechat.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.Utils;
import com.google.firebase.messaging.FcmServer;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private ShadowNotificationManager mNotifications;

    @Before
    public void setUp() {
        TestSupport.reset();
        FcmServer.start();
        // The shadow records every notification the app posts, so tests can read titles, texts and
        // content intents.
        mNotifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        FcmServer.stop();
    }

    @Test
    public void privateMessageToThisInstall_postsNoticeThatOpensChatWithSender() throws Exception {
        // This install plays Bob's phone; Ann sends from her own phone, which has another token.
        UserTable bob = TestSupport.signIn("bob@example.com", "Bob");
        // Signing in the second user makes it the current user in preferences.
        UserTable ann = TestSupport.signIn("ann@example.com", "Ann");
        ann.setDeviceToken("token-of-anns-phone");
        PreferanceUtils.setCurrentUser(RuntimeEnvironment.getApplication(), ann);

        // The array holds title then body, as the asserts below show; the chat key "chat-1" has to
        // come back in the sender user carried by the notice.
        FireBaseUtils.sendNotificationMessagePrivate(bob, new String[]{"ann", "hi"}, Utils.getCurrentLoginUser("chat-1"));
        // Delivery goes through the HTTP client on another thread, so the test polls for up to
        // five seconds, running posted work every 10 ms, and stops as soon as a notice appears.
        long end = System.currentTimeMillis() + 5000;
        while (mNotifications.size() == 0 && System.currentTimeMillis() < end) {
            TestSupport.idle();
            Thread.sleep(10);
        }

        List<Notification> posted = mNotifications.getAllNotifications();
        // Exactly one notice must appear, with the sent title and body.
        assertEquals(1, posted.size());
        assertEquals("ann", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hi", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        // The sender reaches ChatActivity as JSON in the extra and is parsed back with Gson to
        // compare uid and chat key.
        UserTable sender = new Gson().fromJson(opens.getStringExtra("extra_private_chat_user"), UserTable.class);
        assertEquals(ann.getUId(), sender.getUId());
        assertEquals("chat-1", sender.getChatKey());
    }

    @Test
    public void aPrivateThenAGroupNotice_tappingTheNoticeOpensTheGroup() throws Exception {
        UserTable ann = TestSupport.signIn("ann@example.com", "Ann");
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> data = new HashMap<>();
        data.put("type", "notification.type.private.message");
        data.put("receiverUser", new Gson().toJson(ann));
        data.put("title", "ann");
        data.put("body", "hi");
        FirebaseMessagingService.deliverMessage(app, new RemoteMessage("fcm", data, null));
        // The same map is reused, so the group message also carries receiverUser, title and body;
        // only type changes and groupInfo is added.
        data.put("type", "notification.type.group.message");
        data.put("groupInfo", "[\"group-1\",\"Team\",\"admin-uid\"]");
        FirebaseMessagingService.deliverMessage(app, new RemoteMessage("fcm", data, null));
        TestSupport.idle();

        // The first posted notice is tapped; after the group message its intent must carry the
        // group id "group-1" and no private-chat user.
        mNotifications.getAllNotifications().get(0).contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("group-1", opened.getStringExtra("extra_group_chat"));
        assertNull(opened.getStringExtra("extra_private_chat_user"));
    }
}
