/*
 * Drives the chat screen end to end under Robolectric against the shared test database. Each test
 * signs users in through TestSupport and seeds or sends messages. It then opens ChatActivity with
 * the intent extras the app uses, drains the main looper with TestSupport.idle, and checks both
 * the stored MessageModel nodes and the laid-out message rows. openPrivate and openGroup start
 * screens and record them for tearDown. send types and clicks, lastMessage reads back the newest
 * node, and row forces a layout so view holders exist. A newly opened screen acts for whichever
 * user was signed in last.
 */
package com.daldato.firebasechat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.FileModel;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.MapModel;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.viewholder.LeftViewHolder;
import com.daldato.firebasechat.ui.adapter.viewholder.RightImageViewHolder;
import com.daldato.firebasechat.ui.adapter.viewholder.RightViewHolder;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen as the app runs it: Ann and Bob share a private chat "1000" (the shape
 * ContactListAdapter creates) and a group "2000" whose admin is Bob.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Chat key of the private chat seeded in setUp; openPrivate stamps it on the user it passes.
     */
    private static final String KEY = "1000";
    private static final String GROUP = "2000";
    private UserTable mBob;
    private UserTable mAnn;
    private Application mApp;
    /**
     * Every controller opened through the helpers, so tearDown can close the ones a test left
     * open.
     */
    private final List<ActivityController<ChatActivity>> mControllers = new ArrayList<>();

    /** Closes the screens, whose listeners would otherwise act on the next test's database. */
    @After
    public void tearDown() {
        for (ActivityController<ChatActivity> controller : mControllers) {
            // Screens a test already destroyed are skipped, so each one goes through destroy once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Before
    public void setUp() {
        // Resets TestSupport before any user or node is written.
        TestSupport.reset();
        mApp = RuntimeEnvironment.getApplication();
        mBob = TestSupport.signIn("bob@example.com", "Bob");
        // Ann signs in last, so screens open as her until a test signs Bob in again.
        mAnn = TestSupport.signIn("ann@example.com", "Ann");
        FireBaseReference.getOneToOneMessageRef().child(KEY).child("membersList").child(mAnn.getUId()).setValue(mAnn);
        FireBaseReference.getOneToOneMessageRef().child(KEY).child("membersList").child(mBob.getUId()).setValue(mBob);
        // idle lets both member writes land before any screen opens.
        TestSupport.idle();
    }

    /** The private chat with other, as a contact row opens it. */
    private ActivityController<ChatActivity> openPrivate(UserTable other) {
        // A Gson round trip gives a fresh copy, so setting the chat key never changes the shared
        // mBob or mAnn.
        UserTable user = new Gson().fromJson(new Gson().toJson(other), UserTable.class);
        user.setChatKey(KEY);
        Intent intent = new Intent(mApp, ChatActivity.class).putExtra("extra_private_chat_user", new Gson().toJson(user));
        // setup runs the activity through create, start and resume, so the screen is in front when
        // the helper returns.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        mControllers.add(controller);
        // idle lets the screen's database listeners deliver their first data before the test
        // looks.
        TestSupport.idle();
        return controller;
    }

    /** The group, as the group list opens it; Bob is its admin. */
    private ChatActivity openGroup() {
        // Bob's uid goes in as the admin extra whoever is signed in, so Ann opening the screen is
        // a plain member.
        Intent intent = new Intent(mApp, ChatActivity.class).putExtra("extra_group_chat", GROUP)
                .putExtra("extra_chat_title", "Team").putExtra("extra_group_admin", mBob.getUId());
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        mControllers.add(controller);
        TestSupport.idle();
        return controller.get();
    }

    private static DatabaseReference chat() {
        return FireBaseReference.getOneToOneMessageRef().child(KEY).child("chat");
    }

    private static MessageModel lastMessage() {
        Map<?, ?> messages = TestSupport.read(chat(), Map.class);
        // Takes the greatest key as the newest message, which holds while push keys sort in
        // creation order; the chat must already hold a message.
        return TestSupport.read(chat().child((String) Collections.max((Collection) messages.keySet())), MessageModel.class);
    }

    /** Lays the message list out and gives the holder of the row at position. */
    private static RecyclerView.ViewHolder row(ChatActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.messageRecyclerView);
        // A RecyclerView under Robolectric creates no rows until it is measured and laid out, so
        // it gets a fixed 600 by 1200 size first; findViewHolderForAdapterPosition gives null for
        // a position with no laid-out row.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        TestSupport.idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void send(ChatActivity activity, String text) {
        activity.getMessageEditText().setText(text);
        activity.findViewById(R.id.sendButton).performClick();
        TestSupport.idle();
    }

    @Test
    public void aSentText_isStoredAsRightBubble_andTheOtherSideShowsItLeftAndMarksItRead() {
        ActivityController<ChatActivity> annChat = openPrivate(mBob);
        send(annChat.get(), "hi bob");

        MessageModel sent = lastMessage();
        // A typed text is stored with type 301 and a readStatus holding only the sender.
        assertEquals("301", sent.getMessageType());
        assertEquals("hi bob", sent.getMessage());
        assertEquals(Arrays.asList(mAnn.getUId()), sent.getReadStatus());
        // Sending also copies the message's timestamp onto the chat node itself.
        assertEquals(sent.getTimeStamp(), TestSupport.read(chat().getParent().child("timeStamp"), String.class));
        // Row 0 is Ann's own message, so it uses the right-hand holder.
        assertTrue(row(annChat.get(), 0) instanceof RightViewHolder);
        annChat.pause().stop().destroy();

        // Bob's phone opens the same chat.
        TestSupport.signIn("bob@example.com", "Bob");
        // With Bob signed in, this screen runs as him; opening it appends his uid after Ann's in
        // readStatus.
        ActivityController<ChatActivity> bobChat = openPrivate(mAnn);
        assertTrue(row(bobChat.get(), 0) instanceof LeftViewHolder);
        assertEquals(Arrays.asList(mAnn.getUId(), mBob.getUId()), lastMessage().getReadStatus());
        bobChat.pause().stop().destroy();

        // Back on Ann's side the tick shows it read, by the private rule alone (no contacts stored,
        // so no member list).
        TestSupport.signIn("ann@example.com", "Ann");
        ChatActivity again = openPrivate(mBob).get();
        TextView tick = (TextView) row(again, 0).itemView.findViewById(R.id.imgReadStatus);
        // The tick takes the read colour because both uids are now in readStatus.
        assertEquals(ContextCompat.getColor(mApp, R.color.colorTickRead), tick.getCurrentTextColor());
    }

    @Test
    public void ownPlaceAndFile_showOnTheRight_withTheReadTickOnceBothHaveSeen() {
        // An older place message seen by both users, then a newer file seen only by Ann; both come
        // from Ann, so both rows sit on the right.
        MessageModel place = new MessageModel(mAnn, "Harbour", "303", "1500000000000", Arrays.asList(mAnn.getUId(), mBob.getUId()));
        place.setMapModel(new MapModel("1.5", "2.5"));
        chat().push().setValue(place);
        // A file that is not a picture, sent by Ann too.
        MessageModel file = new MessageModel(mAnn, "notes", "302", "1500000000001", Arrays.asList(mAnn.getUId()));
        file.setFile(new FileModel("pdf", "file:///notes.pdf", "notes.pdf", "10"));
        chat().push().setValue(file);
        TestSupport.idle();

        ChatActivity activity = openPrivate(mBob).get();
        // Row 0 is the place message, the one pushed first with the earlier timestamp.
        RecyclerView.ViewHolder holder = row(activity, 0);

        assertTrue(holder instanceof RightImageViewHolder);
        TextView tick = (TextView) holder.itemView.findViewById(R.id.imgReadStatus);
        // The place row shows the read colour because its readStatus lists both users.
        assertEquals(ContextCompat.getColor(mApp, R.color.colorTickRead), tick.getCurrentTextColor());
        // The non-picture file uses the same right-hand image holder.
        assertTrue(row(activity, 1) instanceof RightImageViewHolder);
    }

    @Test
    public void theOtherUsersPresenceAndTyping_showInTheToolbar_untilTheScreenGoes() {
        ActivityController<ChatActivity> controller = openPrivate(mBob);
        ChatActivity activity = controller.get();
        View online = activity.findViewById(R.id.txtChatOnline);
        View typing = activity.findViewById(R.id.txtChatTyping);
        // The toolbar name is expected in lower case although signIn was given "Bob".
        assertEquals("bob", ((TextView) activity.findViewById(R.id.txtChatName)).getText().toString());
        assertEquals(View.VISIBLE, online.getVisibility());

        // A typing flag of 1 under Bob's uid shows the typing label and hides the online label, so
        // the two never show together here.
        FireBaseReference.getOneToOneMessageRef().child(KEY).child("typing").child(mBob.getUId()).setValue("1");
        TestSupport.idle();
        assertEquals(View.VISIBLE, typing.getVisibility());
        assertEquals(View.GONE, online.getVisibility());

        FireBaseReference.getOneToOneMessageRef().child(KEY).child("typing").child(mBob.getUId()).setValue("0");
        FireBaseReference.getUserTableReference().child(mBob.getUId()).child("status").setValue("0");
        TestSupport.idle();
        assertEquals(View.GONE, typing.getVisibility());
        assertEquals(View.GONE, online.getVisibility());

        // Once the screen is destroyed its listeners are gone, so setting both values back to 1
        // must leave the old views as they were.
        controller.pause().stop().destroy();
        FireBaseReference.getOneToOneMessageRef().child(KEY).child("typing").child(mBob.getUId()).setValue("1");
        FireBaseReference.getUserTableReference().child(mBob.getUId()).child("status").setValue("1");
        TestSupport.idle();
        assertEquals(View.GONE, typing.getVisibility());
        assertEquals(View.GONE, online.getVisibility());
    }

    @Test
    public void aPickedPicture_isCopiedToStorageAndStoredAs302_andATapOpensItFullScreenToSaveAndShare() throws Exception {
        ChatActivity activity = openPrivate(mBob).get();
        // A real 8 by 8 PNG is written so the stored copy can be compared byte for byte.
        File picture = new File(activity.getCacheDir(), "beach.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Granted before the pick so the later steps that write to external storage, such as
        // saving the picture, are allowed.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The gallery item starts a picker for a result; the test answers it with the file's Uri,
        // as if the user had chosen it.
        activity.findViewById(R.id.itemGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.idle();

        MessageModel sent = lastMessage();
        assertEquals("302", sent.getMessageType());
        File copy = new File(Uri.parse(sent.getFile().getUrlFile()).getPath());
        // The copy sits in the storage folder under the app's files directory, and its name ends
        // with an underscore plus the stored file name.
        assertEquals(new File(activity.getFilesDir(), "storage/chat-storage.example"), copy.getParentFile());
        assertTrue(copy.getName().endsWith("_" + sent.getFile().getNameFile()));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));
        // The loader is hidden again once the picture message has been stored.
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoaderChatMessage).getVisibility());

        RecyclerView.ViewHolder holder = row(activity, 0);
        assertTrue(holder instanceof RightImageViewHolder);
        holder.itemView.findViewById(R.id.img_chat).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());

        FullScreenImageActivity screen = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        ImageView image = (ImageView) screen.findViewById(R.id.imgFullScreen);
        // The viewer loads the image off the main thread, so the test polls up to 500 times at 10
        // ms, draining the looper each round.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            TestSupport.idle();
        }
        assertNotNull(image.getDrawable());
        // The viewer's title is the sender's name as given to signIn, with its capital letter.
        assertEquals("Ann", screen.getSupportActionBar().getTitle());

        shadowOf(screen).clickMenuItem(R.id.save_image);
        assertTrue(new File(AppConstants.PATH_IMAGES, sent.getFile().getNameFile()).isFile());
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(R.id.share_image);
        // Share starts a chooser whose wrapped intent is an ACTION_SEND carrying the picture as
        // its stream.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // With FullMediaStore registered for the media store authority, the next share fails: the
        // insert yields a Uri, but the picture cannot be written there, so the failure toast
        // shows.
        Robolectric.buildContentProvider(FullMediaStore.class).create(MediaStore.AUTHORITY);
        shadowOf(screen).clickMenuItem(R.id.share_image);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    /** A media store that takes the row but cannot write the picture, as when it is full. */
    public static class FullMediaStore extends TestSupport.Contacts {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Answers every insert with the given Uri plus the row id 1 and stores nothing.
            return Uri.withAppendedPath(uri, "1");
        }
    }

    @Test
    public void aPickedPlace_isStoredAs303WithItsCoordinates() {
        ChatActivity activity = openPrivate(mBob).get();

        activity.findViewById(R.id.itemLocation).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result extras give the place name and the coordinates as doubles.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("name", "Harbour").putExtra("latitude", 1.5).putExtra("longitude", 2.5));
        TestSupport.idle();

        MessageModel sent = lastMessage();
        assertEquals("303", sent.getMessageType());
        assertEquals("Harbour", sent.getMessage());
        // The doubles 1.5 and 2.5 end up stored as the strings "1.5" and "2.5".
        assertEquals("1.5", sent.getMapModel().getLatitude());
        assertEquals("2.5", sent.getMapModel().getLongitude());
    }

    @Test
    public void aPickedContact_isStoredAs305_isMailedOnOneLine_andTheReceiverCanSaveIt() throws Exception {
        // Registers TestSupport.Contacts for the contacts authority, so the screen's query for
        // picked phone row 7 is answered by it; the test expects Carl at 555-0100.
        Robolectric.buildContentProvider(TestSupport.Contacts.class).create(ContactsContract.AUTHORITY);
        ActivityController<ChatActivity> annChat = openPrivate(mBob);

        annChat.get().findViewById(R.id.itemContact).performClick();
        Intent pick = shadowOf(annChat.get()).getNextStartedActivityForResult().intent;
        shadowOf(annChat.get()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        TestSupport.idle();

        MessageModel sent = lastMessage();
        assertEquals("305", sent.getMessageType());
        assertEquals("Carl", sent.getContactModel().getName());
        assertEquals("555-0100", sent.getContactModel().getPhoneNumber());
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(annChat.get()).clickMenuItem(R.id.email_chat);
        TestSupport.idle();
        // The mailed file is the only one in the app-name "-Txt" folder on external storage, and
        // the contact message fills one line.
        File[] mailed = new File(Environment.getExternalStorageDirectory(), mApp.getString(R.string.app_name) + "-Txt").listFiles();
        assertEquals(1, Files.readAllLines(mailed[0].toPath()).size());
        annChat.pause().stop().destroy();

        TestSupport.signIn("bob@example.com", "Bob");
        ChatActivity bobChat = openPrivate(mAnn).get();
        // On Bob's side, the contact row's action button starts an ACTION_INSERT with the
        // contact's name.
        row(bobChat, 0).itemView.findViewById(R.id.txtActionButton).performClick();
        Intent save = shadowOf(bobChat).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, save.getAction());
        assertEquals("Carl", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void clearChat_inAGroup_isRefusedToAMember_andDoneForTheAdmin() {
        // The group node is written whole first, then the two member rows and one earlier message
        // from Bob, so clearing has something to remove.
        FireBaseReference.getGroupTableReference().child(GROUP).setValue(new GroupModel("https://photos.example/team.png", "Team", null, "1500000000000"));
        FireBaseReference.getGroupTableReference().child(GROUP).child("members").child(mAnn.getUId()).setValue(mAnn);
        FireBaseReference.getGroupTableReference().child(GROUP).child("members").child(mBob.getUId()).setValue(mBob);
        DatabaseReference groupChat = FireBaseReference.getGroupTableReference().child(GROUP).child("chat");
        groupChat.push().setValue(new MessageModel(mBob, "welcome", "301", "1500000000000", Arrays.asList(mBob.getUId())));
        TestSupport.idle();

        ChatActivity annChat = openGroup();
        // Ann is not the admin the intent names, so clearing is refused with a toast and the chat
        // node stays.
        shadowOf(annChat).clickMenuItem(R.id.clear_chat);
        TestSupport.idle();
        assertEquals("Only Group admin can clear chat...!!!", ShadowToast.getTextOfLatestToast());
        assertNotNull(TestSupport.read(groupChat, Map.class));

        TestSupport.signIn("bob@example.com", "Bob");
        ChatActivity bobChat = openGroup();
        // As admin, Bob gets a confirmation dialog, and its positive button removes the whole chat
        // node.
        shadowOf(bobChat).clickMenuItem(R.id.clear_chat);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertNull(TestSupport.read(groupChat, Map.class));
    }

    @Test
    public void emailChat_writesOneLinePerMessageToAFileNamedAfterTheOtherUser() throws Exception {
        ChatActivity activity = openPrivate(mBob).get();
        send(activity, "first");
        send(activity, "second");
        // Writing the text file needs external storage permission, which is granted here.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shadowOf(activity).clickMenuItem(R.id.email_chat);
        TestSupport.idle();

        // The file is named after the other user's lower-case name, inside the FirebaseChat-Txt
        // folder.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "FirebaseChat-Txt"), "bob.txt");
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        // Each line ends with a dash and the message text, one line per message in send order.
        assertTrue(lines.get(0).endsWith(" - first"));
        assertTrue(lines.get(1).endsWith(" - second"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The mail intent is wrapped in a chooser, and its subject names the other user.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Chat with bob", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void chatShortcut_asksTheLauncherForAShortcutThatOpensThisChat() {
        ChatActivity activity = openPrivate(mBob).get();

        shadowOf(activity).clickMenuItem(R.id.chat_shortcut);

        List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
        Intent install = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent opens = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        // The shortcut carries the same private-chat extra, chat key included, so it reopens this
        // chat.
        assertEquals(KEY, new Gson().fromJson(opens.getStringExtra("extra_private_chat_user"), UserTable.class).getChatKey());
    }

    @Test
    public void noticesOfTheOpenChat_areHeldBackOnlyWhileItIsInFront() {
        ActivityController<ChatActivity> controller = openPrivate(mBob);
        // A private-message payload whose receiverUser is Bob, the other user of the open chat.
        Map<String, String> data = new HashMap<>();
        data.put("type", "notification.type.private.message");
        data.put("receiverUser", new Gson().toJson(mBob));
        data.put("title", "bob");
        data.put("body", "hi");
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);

        FirebaseMessagingService.deliverMessage(mApp, new RemoteMessage("fcm", data, null));
        // While the chat is resumed, the notice is held back and nothing is posted.
        assertEquals(0, shadowOf(notifications).size());

        controller.pause();
        FirebaseMessagingService.deliverMessage(mApp, new RemoteMessage("fcm", data, null));
        // After pause the same notice is posted, so holding back depends on the screen being in
        // front.
        assertEquals(1, shadowOf(notifications).size());
    }
}
