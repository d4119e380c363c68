/*
 * Drives HomeActivityTablet end to end under Robolectric in a large-screen landscape
 * configuration, against a live DataService and the database reached through FireBaseReference.
 * Each test seeds data through helpers that write through FireBaseReference and then call
 * TestSupport.idle so the pending callbacks run. It then starts the activity and lays
 * RecyclerViews out by hand to reach their rows. Finally it clicks through the UI and reads the
 * stored results back with TestSupport.read. Ann signs in last in setUp and so is the user the
 * activity runs as, while Bob is the other party in every seeded chat. tearDown pauses any started
 * activity and detaches the service from EventBus so neither carries into the next test.
 */
package com.daldato.firebasechat.ui.activity.tablet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.service.DataService;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.google.firebase.messaging.FcmServer;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tablet home as the app runs it: DataService answers its requests, and a chat opens in the
 * detail pane.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class HomeActivityTabletTest {

    private UserTable mBob;
    private UserTable mAnn;
    private DataService mService;
    /**
     * Set only by start(); tearDown pauses it, and the read-tick test pauses it itself before
     * starting a second activity as Bob.
     */
    private ActivityController<HomeActivityTablet> mController;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The order of the sign-ins matters: the last one, Ann, is the current user, which is why
        // Bob is her only contact and messages sent in these tests carry her uid.
        mBob = TestSupport.signIn("bob@example.com", "Bob");
        mAnn = TestSupport.signIn("ann@example.com", "Ann");
        // The service exists before any activity starts, so it is there to answer the home
        // screen's first requests; aDestroyedDataService_answersNoMoreRequests destroys it before
        // starting the activity.
        mService = Robolectric.buildService(DataService.class).create().get();
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause();
        }
        // The service is registered on the process-wide default EventBus, which outlives the test,
        // so without this an old service would keep answering requests in later tests.
        EventBus.getDefault().unregister(mService);
        FcmServer.stop();
    }

    private HomeActivityTablet start() {
        // setup() runs the activity through create, start and resume; idling afterwards lets the
        // database answers arrive before any assertion looks at the panes.
        mController = Robolectric.buildActivity(HomeActivityTablet.class, new Intent()).setup();
        TestSupport.idle();
        return mController.get();
    }

    private static View row(HomeActivityTablet activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Robolectric does no real layout pass, so the list is measured and laid out at 600 by
        // 1200 to make the adapter bind its rows; only attached children are returned, and on an
        // empty list the result is null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list.getChildAt(position);
    }

    /** A private chat between Ann and Bob with one message from Bob that Ann has not read. */
    private void seedPrivateChat(String key, String text) {
        FireBaseReference.getOneToOneMessageRef().child(key).child("membersList").child(mAnn.getUId()).setValue(mAnn);
        FireBaseReference.getOneToOneMessageRef().child(key).child("membersList").child(mBob.getUId()).setValue(mBob);
        FireBaseReference.getOneToOneMessageRef().child(key).child("chat").push()
                .setValue(new MessageModel(mBob, text, "301", "1500000000000", Arrays.asList(mBob.getUId())));
        // Idling here lets the writes land before the activity starts, so the chats pane finds the
        // chat on its first load.
        TestSupport.idle();
    }

    /** A group "Team" with Ann and Bob. */
    private void seedGroup() {
        // The group node is written before its members because setValue replaces everything under
        // "2000", members included; "2000" is the id the group-info test later expects in the
        // intent.
        FireBaseReference.getGroupTableReference().child("2000").setValue(new GroupModel("https://photos.example/team.png", "Team", null, "1500000000000"));
        FireBaseReference.getGroupTableReference().child("2000").child("members").child(mAnn.getUId()).setValue(mAnn);
        FireBaseReference.getGroupTableReference().child("2000").child("members").child(mBob.getUId()).setValue(mBob);
        TestSupport.idle();
    }

    /** Opens the seeded chat with Bob from the chats pane. */
    private HomeActivityTablet openSeededChat() {
        seedPrivateChat("1000", "hello ann");
        HomeActivityTablet activity = start();
        // The seeded chat is the only entry, so it is row 0 of the chats pane.
        row(activity, R.id.rvChats, 0).performClick();
        TestSupport.idle();
        return activity;
    }

    private static MessageModel lastMessage(String key) {
        Map<?, ?> messages = TestSupport.read(FireBaseReference.getOneToOneMessageRef().child(key).child("chat"), Map.class);
        // Push keys sort as strings in the order they were created, so the greatest key is the
        // newest message; the chat is read as a Map only to get those keys.
        String last = (String) Collections.max((Collection) messages.keySet());
        return TestSupport.read(FireBaseReference.getOneToOneMessageRef().child(key).child("chat").child(last), MessageModel.class);
    }

    @Test
    public void contactsAndChatsPanes_fillFromDataService() {
        seedPrivateChat("1000", "hello ann");

        HomeActivityTablet activity = start();

        View contact = row(activity, R.id.rvContacts, 0);
        assertEquals("bob", ((TextView) contact.findViewById(R.id.txtUserName)).getText().toString());
        // One contact, not two: the signed-in user Ann is left out of her own contact list.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvContacts)).getAdapter().getItemCount());
        View chat = row(activity, R.id.rvChats, 0);
        assertEquals("hello ann", ((TextView) chat.findViewById(R.id.textViewLastMessage)).getText().toString());
        // The unread count is 1 because the seeded message's read list holds only Bob's uid, not
        // Ann's.
        assertEquals("1", ((TextView) chat.findViewById(R.id.txtUnreadMessageCount)).getText().toString());
        assertEquals(mBob.getUId(), PreferanceUtils.getContactList(activity).get(0).getKey());
    }

    @Test
    public void aDestroyedDataService_answersNoMoreRequests() {
        mService.onDestroy();

        // A null first row means no contacts reached the pane, because the destroyed service did
        // not answer.
        assertNull(row(start(), R.id.rvContacts, 0));
    }

    @Test
    public void aUserWithNoChats_seesTheNoDataTextInTheChatsPane() {
        HomeActivityTablet activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoDataFoundChat).getVisibility());
        // Once the empty answer arrives the loader is hidden and the no-data text shown.
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoaderChats).getVisibility());
    }

    @Test
    public void aNewMessageInAListedChat_updatesItsRowByKey() {
        seedPrivateChat("1000", "hello ann");
        HomeActivityTablet activity = start();

        FireBaseReference.getOneToOneMessageRef().child("1000").child("chat").push()
                .setValue(new MessageModel(mBob, "are you there", "301", "1500000001000", Arrays.asList(mBob.getUId())));
        TestSupport.idle();

        View chat = row(activity, R.id.rvChats, 0);
        assertEquals("are you there", ((TextView) chat.findViewById(R.id.textViewLastMessage)).getText().toString());
        // Both of Bob's messages now lack Ann in their read lists, so the count goes from 1 to 2
        // while the same row 0 shows the newer text.
        assertEquals("2", ((TextView) chat.findViewById(R.id.txtUnreadMessageCount)).getText().toString());
    }

    @Test
    public void openingAContactAndSendingText_storesItInThatChat() {
        HomeActivityTablet activity = start();

        // The click goes to the row's rlMain view, not to the row itself.
        row(activity, R.id.rvContacts, 0).findViewById(R.id.rlMain).performClick();
        TestSupport.idle();
        ((TextView) activity.findViewById(R.id.messageEditText)).setText("hi bob");
        activity.findViewById(R.id.sendButton).performClick();
        TestSupport.idle();

        assertEquals("bob", ((TextView) activity.findViewById(R.id.txtChatName)).getText().toString());
        Map<?, ?> chats = TestSupport.read(FireBaseReference.getOneToOneMessageRef(), Map.class);
        // No chat existed before, so the send creates exactly one chat under a key chosen by the
        // app; the test reads it back as the only entry.
        assertEquals(1, chats.size());
        String key = (String) chats.keySet().iterator().next();
        Map<?, ?> messages = TestSupport.read(FireBaseReference.getOneToOneMessageRef().child(key).child("chat"), Map.class);
        MessageModel sent = TestSupport.read(FireBaseReference.getOneToOneMessageRef().child(key).child("chat")
                .child((String) messages.keySet().iterator().next()), MessageModel.class);
        assertEquals("hi bob", sent.getMessage());
        // The stored sender is Ann, the signed-in user.
        assertEquals(mAnn.getUId(), sent.getUserModel().getUId());
    }

    @Test
    public void chatsPaneRow_opensThePrivateChatInThePane() {
        HomeActivityTablet activity = openSeededChat();

        // No started activity shows the chat opened inside this screen's pane rather than in a
        // separate screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("bob", ((TextView) activity.findViewById(R.id.txtChatName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frmRootView).getVisibility());
    }

    @Test
    public void readingInThePane_marksTheMessageRead_andTheSendersRowShowsTheReadTick() {
        openSeededChat();
        // Opening the chat appends Ann to the message's read list after Bob.
        assertEquals(Arrays.asList(mBob.getUId(), mAnn.getUId()), lastMessage("1000").getReadStatus());

        mController.pause();
        // Signing in as Bob again makes him the current user for the second activity.
        TestSupport.signIn("bob@example.com", "Bob");
        HomeActivityTablet bobsTablet = start();
        row(bobsTablet, R.id.rvChats, 0).performClick();
        TestSupport.idle();
        TextView time = (TextView) row(bobsTablet, R.id.messageRecyclerView, 0).findViewById(R.id.txtMessageSenderTime);
        // Index 2 of getCompoundDrawables is the right-hand drawable; its read colour on Bob's own
        // message shows that Ann's read reached his row.
        assertEquals(ContextCompat.getColor(bobsTablet, R.color.colorTickRead),
                ((GradientDrawable) time.getCompoundDrawables()[2]).getColor().getDefaultColor());
    }

    @Test
    public void aChatsPaneRowsPhoto_opensItsPopup_whoseStartChatOpensInThePane() {
        seedPrivateChat("1000", "hello ann");
        HomeActivityTablet activity = start();

        row(activity, R.id.rvChats, 0).findViewById(R.id.imgUser).performClick();
        // The popup is the latest dialog Robolectric recorded, opened by the click on the photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgStartChat).performClick();
        TestSupport.idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("bob", ((TextView) activity.findViewById(R.id.txtChatName)).getText().toString());
    }

    @Test
    public void chatsPaneGroupRow_opensTheGroupInThePane_andTheMenuOpensItsInfo() {
        seedGroup();
        HomeActivityTablet activity = start();

        row(activity, R.id.rvChats, 0).performClick();
        TestSupport.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Team", ((TextView) activity.findViewById(R.id.txtChatName)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.chatGroupInfo);

        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupInfoTabletActivity.class.getName(), info.getComponent().getClassName());
        // The group goes to the info screen as Gson JSON under the "data" extra, and its group id
        // must be the seeded "2000".
        assertEquals("2000", new Gson().fromJson(info.getStringExtra("data"), GroupModelLocal.class).getGroupInfo().getGroupId());
    }

    @Test
    public void aPickedPlace_isSentToTheOpenChat() {
        HomeActivityTablet activity = openSeededChat();
        shadowOf(activity).clickMenuItem(R.id.chatAttachment);
        // The attachment menu item opens the panel that holds the location, gallery and contact
        // items used in the tests below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reveal_items).getVisibility());

        activity.findViewById(R.id.itemLocation).performClick();
        // The place picker is started for a result, and the test answers that request itself with
        // a name and coordinates.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("name", "Harbour").putExtra("latitude", 1.5).putExtra("longitude", 2.5));
        TestSupport.idle();

        MessageModel sent = lastMessage("1000");
        assertEquals("Harbour", sent.getMessage());
        // The double 1.5 from the result is stored in the message as the string "1.5".
        assertEquals("1.5", sent.getMapModel().getLatitude());
    }

    @Test
    public void aPickedPicture_isUploadedAndSentToTheOpenChat_andASecondOfTheSameNameLeavesIt() throws Exception {
        HomeActivityTablet activity = openSeededChat();
        // A 3-byte file stands in for the picked picture; its size is checked again after the
        // second pick.
        File picture = new File(activity.getCacheDir(), "beach.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3});
        out.close();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.itemGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.idle();

        MessageModel sent = lastMessage("1000");
        assertEquals("img", sent.getFile().getType());
        // Here the upload lands as a local file: URI, which the last assertion turns back into a
        // path.
        assertTrue(sent.getFile().getUrlFile().startsWith("file:"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frmRootView).getVisibility());

        // The picker hands over a second picture in a file of the same name.
        File again = new File(activity.getCacheDir(), sent.getFile().getNameFile());
        out = new FileOutputStream(again);
        out.write(new byte[]{4, 5});
        out.close();
        // The second, 2-byte file is handed straight to the method the picker result reaches,
        // under the same name as the uploaded one.
        activity.getBitmapImageFromPhone(again);
        TestSupport.idle();
        // Still 3 bytes: the stored upload was not overwritten by the 2-byte file of the same
        // name.
        assertEquals(3, new File(Uri.parse(sent.getFile().getUrlFile()).getPath()).length());
    }

    @Test
    public void theOtherUsersPresenceAndTyping_showInTheChatHeader() {
        HomeActivityTablet activity = openSeededChat();
        TextView status = (TextView) activity.findViewById(R.id.txtChatTypingStatus);

        // A status of "0" under Bob's user entry must show as "offline" in the header of the open
        // chat.
        FireBaseReference.getUserTableReference().child(mBob.getUId()).child("status").setValue("0");
        TestSupport.idle();
        assertEquals("offline", status.getText().toString());
        // A typing flag "1" under Bob's uid in the chat's typing node replaces the status with the
        // typing text.
        FireBaseReference.getOneToOneMessageRef().child("1000").child("typing").child(mBob.getUId()).setValue("1");
        TestSupport.idle();
        assertEquals(activity.getString(R.string.is_typing), status.getText().toString());
    }

    @Test
    public void afterAnotherChatOpens_theFirstUsersPresenceNoLongerReachesTheHeader() {
        TestSupport.signIn("carl@example.com", "Carl");
        // Ann signs in again after Carl so that she is the current user and has two contacts, Bob
        // in row 0 and Carl in row 1.
        TestSupport.signIn("ann@example.com", "Ann");
        HomeActivityTablet activity = start();
        row(activity, R.id.rvContacts, 0).findViewById(R.id.rlMain).performClick();
        TestSupport.idle();
        row(activity, R.id.rvContacts, 1).findViewById(R.id.rlMain).performClick();
        TestSupport.idle();
        assertEquals("carl", ((TextView) activity.findViewById(R.id.txtChatName)).getText().toString());
        TextView status = (TextView) activity.findViewById(R.id.txtChatTypingStatus);
        // The header text as it stands once Carl's chat is open; Bob's status change below must
        // leave it unchanged.
        String shown = status.getText().toString();

        FireBaseReference.getUserTableReference().child(mBob.getUId()).child("status").setValue("0");
        TestSupport.idle();
        assertEquals(shown, status.getText().toString());
    }

    @Test
    public void theChatsSearch_showsTheNoResultTextForAnUnknownName() throws InterruptedException {
        seedPrivateChat("1000", "hello ann");
        HomeActivityTablet activity = start();
        TextView noResult = (TextView) activity.findViewById(R.id.txtSearchNoFound);

        activity.findViewById(R.id.imgSearchChats).performClick();
        // The search text field is the second child of the first child of searchViewTablet, so
        // this depends on that layout's structure.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.searchViewTablet)).getChildAt(0);
        ((EditText) bar.getChildAt(1)).setText("zed");
        // The search result is not there right after setText, so the test polls for up to about 5
        // seconds (500 rounds of 10 ms), idling each round so posted work runs.
        for (int i = 0; i < 500 && noResult.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            TestSupport.idle();
        }

        assertEquals("No result found for \"zed\"", noResult.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rvChats).getVisibility());
    }

    @Test
    public void aPickedContact_isSentToTheOpenChat() {
        // The contacts provider from TestSupport is registered under the contacts authority, so
        // the picked phone URI below resolves to its row with number 555-0100.
        Robolectric.buildContentProvider(TestSupport.Contacts.class).create(ContactsContract.AUTHORITY);
        HomeActivityTablet activity = openSeededChat();

        activity.findViewById(R.id.itemContact).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        TestSupport.idle();

        MessageModel sent = lastMessage("1000");
        assertEquals("305", sent.getMessageType());
        assertEquals("555-0100", sent.getContactModel().getPhoneNumber());
    }

    @Test
    public void sendingTextInAGroupChat_storesItInTheGroup_andPushesItToBothMembers() throws InterruptedException {
        // The push server starts before the activity so the send below reaches it; tearDown stops
        // it.
        FcmServer server = FcmServer.start();
        seedGroup();
        HomeActivityTablet activity = start();
        row(activity, R.id.rvChats, 0).performClick();
        TestSupport.idle();

        ((TextView) activity.findViewById(R.id.messageEditText)).setText("hi team");
        activity.findViewById(R.id.sendButton).performClick();
        TestSupport.idle();

        Map<?, ?> messages = TestSupport.read(FireBaseReference.getGroupTableReference().child("2000").child("chat"), Map.class);
        // The send stores exactly one message in the group's chat node.
        assertEquals(1, messages.size());
        MessageModel sent = TestSupport.read(FireBaseReference.getGroupTableReference().child("2000").child("chat")
                .child((String) messages.keySet().iterator().next()), MessageModel.class);
        assertEquals("hi team", sent.getMessage());
        // The push request is made off the main thread, so the test polls for it for up to about 5
        // seconds.
        for (int i = 0; i < 500 && server.getRequests().isEmpty(); i++) {
            Thread.sleep(10);
            TestSupport.idle();
        }
        // Two registration ids: the push goes to both members, Ann the sender included.
        assertEquals(2, server.getRequests().get(0).getBody().getAsJsonArray("registration_ids").size());
    }

    @Test
    public void aGroupNotice_showsCentredInThePane() {
        seedGroup();
        FireBaseReference.getGroupTableReference().child("2000").child("chat").push()
                .setValue(new MessageModel(null, "ann create group!", "304", "1500000000000", Arrays.asList(mAnn.getUId())));
        TestSupport.idle();
        HomeActivityTablet activity = start();

        row(activity, R.id.rvChats, 0).performClick();
        TestSupport.idle();

        View notice = row(activity, R.id.messageRecyclerView, 0);
        assertEquals(View.VISIBLE, notice.findViewById(R.id.txtStartChat).getVisibility());
        assertEquals("ann create group!", ((TextView) notice.findViewById(R.id.txtStartChat)).getText().toString());
        // A notice row shows only the centred text and hides the usual message container.
        assertEquals(View.GONE, notice.findViewById(R.id.rlMessageContainer).getVisibility());
    }
}
