/*
 * Exercises the chat list and conversation screens against the test server. conversation() creates
 * two verified users and has the second send the first a message. It leaves the first as the
 * signed-in user in AppData and the second in the other field. The tests then read the list, send
 * messages, handle a deactivated account and a denied location permission. The last test binds the
 * list adapter directly to check how an unparsable time is rendered.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.adapter.ChatListAdapter;
import com.bradetec.app.AppData;
import com.bradetec.model.ChatListSetGet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ChatTest extends AppTest {

    /**
     * Id of the second user; it is set by conversation() and read by tests that need the receiver.
     */
    private String other;

    /** Two users whose conversation the other one opened; returns its id. */
    private String conversation() throws Exception {
        AppData.sUserId = verifiedUser("Fay", newEmail(), "pw");
        other = verifiedUser("Gus", newEmail(), "pw");
        // The other user is the sender, so the signed-in user is the receiver. An empty
        // conversation_id is sent and the reply carries the conversation's id. The message goes
        // out already URL-encoded, so %20 arrives as a space and the row reads "Hi Fay".
        return api("user_chat", "conversation_id", "", "sender_id", other, "receiver_id", AppData.sUserId,
                "message", "Hi%20Fay", "device_type", "android", "lat", "", "lng", "").getString("conversation_id");
    }

    @Test
    public void theConversationIsListedAndATapOpensIt() throws Exception {
        String id = conversation();
        ChatList chats = open(ChatList.class);
        RecyclerView list = chats.findViewById(R.id.rv_ChatUserlist);
        waitFor("the chats", () -> list.getAdapter().getItemCount() == 1);
        TextView name = row(list, 0).findViewById(R.id.tvname);
        // The name view can hold more than the name, since the last test shows a time appended
        // after a space. So only the first word is compared.
        assertEquals("Gus", name.getText().toString().split(" ")[0]);
        assertEquals("Hi Fay", ((TextView) row(list, 0).findViewById(R.id.tvmsg)).getText().toString());
        row(list, 0).performClick();
        follow(waitForNextScreen(chats), Chat.class);
        // Tapping the row must publish the conversation id and the other user's id through
        // AppData.
        assertEquals(id, AppData.sConversationID);
        assertEquals(other, AppData.sReceiverId);
    }

    @Test
    public void aSentMessageComesBackAndAnEmptyOneIsRefused() throws Exception {
        // The conversation, receiver, name and origin screen are put into AppData before opening.
        // sLocation is set to ChatList, and the back press at the end checks that the chat returns
        // there.
        AppData.sConversationID = conversation();
        AppData.sReceiverId = other;
        AppData.sCustomerName = "Gus";
        AppData.sLocation = "ChatList";
        Chat chat = open(Chat.class);
        RecyclerView list = chat.findViewById(R.id.rcv_Chatlist);
        waitFor("the first message", () -> list.getAdapter().getItemCount() == 1);

        // Sending with an empty message field is refused with a toast. The later wait for exactly
        // two rows shows that the refused send added nothing.
        click(chat, R.id.fl_sendmsg);
        waitForToast("Please type any message.");
        // The text mixes &, an accented letter and %, so it must survive the trip to the server
        // and back character for character.
        type(chat, R.id.et_message, "Hello & welcome, café at 100%");
        click(chat, R.id.fl_sendmsg);
        waitFor("the sent message", () -> list.getAdapter().getItemCount() == 2);
        TextView mine = (TextView) row(list, 1);
        assertEquals("Hello & welcome, café at 100%", mine.getText().toString());
        // Own messages are aligned to the end and received ones to the start. Masking with END or
        // START tests just the horizontal gravity bits.
        assertEquals(Gravity.END, mine.getGravity() & Gravity.END);
        assertEquals(Gravity.START, ((TextView) row(list, 0)).getGravity() & Gravity.START);

        chat.onBackPressed();
        assertEquals(ChatList.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeactivatedAccountIsSignedOut() throws Exception {
        AppData.sConversationID = conversation();
        server.deactivate(AppData.sUserId);
        Chat chat = open(Chat.class);
        // The server marks the user inactive before the screen opens. Advancing the main looper 10
        // ms lets posted work run before polling for the dialog. Confirming the dialog must then
        // lead to the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Login.class.getName(), waitForNextScreen(chat).getComponent().getClassName());
    }

    @Test
    public void aLocationRefusedForGoodIsNotAskedForAgain() throws Exception {
        AppData.sConversationID = conversation();
        Chat chat = open(Chat.class);
        // The screen asks for location when it opens, and that request is answered with a denial.
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame proves that no new permission request was recorded after the denial.
        assertSame(asked, shadowOf(chat).getLastRequestedPermission());
    }

    @Test
    public void aLastMessageTimeThatDoesNotParseShowsAsSent() {
        ChatListSetGet conversation = new ChatListSetGet();
        conversation.setCustomer_name("Gus");
        conversation.setLast_message("Hi");
        conversation.setProfile_image("");
        // An all-zero timestamp cannot be parsed as a date, so the row must show the raw string
        // appended after the name.
        conversation.setLast_message_time("0000-00-00 00:00:00");
        ChatListAdapter adapter = new ChatListAdapter(RuntimeEnvironment.getApplication());
        adapter.addRow(conversation);
        // A bare FrameLayout serves as the parent, so the holder is created and bound without any
        // activity.
        ChatListAdapter.ChatViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Gus 0000-00-00 00:00:00", ((TextView) holder.itemView.findViewById(R.id.tvname)).getText().toString());
    }
}
