/*
 * Robolectric tests that drive the helpdesk screens as the signed-in ASHA. Each test checks what
 * the screens show (lists, dialogs, toasts) and also the ticket records kept in StubServer's
 * "tickets" array. openHelpdesk is the shared entry point: it signs in, picks the drawer item,
 * then builds HelpdeskHomeActivity from the intent the home screen recorded. list, row and titles
 * read the RecyclerViews of the pager's fragments after forcing a layout pass, and ticket finds a
 * server record by title. Tests that seed extra tickets add them to the array before openHelpdesk,
 * so the first load already sees them.
 */
package com.as.delta;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.as.delta.firebase.MyFirebaseMessagingService;
import com.as.delta.helpdesk.ClosedTicketsFragment;
import com.as.delta.helpdesk.CreateTicketActivity;
import com.as.delta.helpdesk.HelpDeskChatActivity;
import com.as.delta.helpdesk.HelpdeskHomeActivity;
import com.as.delta.helpdesk.OpenTicketsFragment;
import com.as.delta.pojo.HomeActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpdeskTest extends AppTestBase {

    /** Signs the ASHA in and opens the helpdesk from the drawer. */
    private ActivityController<HelpdeskHomeActivity> openHelpdesk() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The drawer item must be visible for this user; theHelpdeskIsHiddenWhenNotEnabled checks
        // the opposite case.
        assertTrue(nav.getMenu().findItem(R.id.nav_help).isVisible());
        nav.getMenu().performIdentifierAction(R.id.nav_help, 0);
        idle();
        // Robolectric records the started intent instead of launching it, so the helper asserts
        // its target and builds the activity from that same intent, extras included.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpdeskHomeActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned rather than the activity, so a caller can pause and later
        // resume the screen to make it reload its lists.
        ActivityController<HelpdeskHomeActivity> helpdesk = Robolectric.buildActivity(HelpdeskHomeActivity.class, intent).setup();
        idle();
        return helpdesk;
    }

    /**
     * Returns the same screen, because creating a ticket stays on the create screen; this lets a
     * test call it several times in a row (see the two tickets in
     * ashaSeesHerTicketsAndDeletesANewOne).
     */
    private static CreateTicketActivity create(CreateTicketActivity screen, String title, String message) {
        type(screen, R.id.edtTextTitle, title);
        type(screen, R.id.edtTextMessage, message);
        click(screen, R.id.btnCreateTicket);
        return screen;
    }

    /** The list of the fragment of the given type that the pager shows. */
    private static RecyclerView list(HelpdeskHomeActivity helpdesk, Class<? extends Fragment> type) {
        // Scans every fragment the manager holds, not only the shown page, so the closed tab's
        // list can be read without selecting it; the first fragment of the type wins.
        for (Fragment f : helpdesk.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recView);
            }
        }
        // Fails with the simple name of the missing fragment type, instead of a null list
        // surfacing later.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row at the position, after a layout pass of the list (changes are laid out on the next frame). */
    private static View row(RecyclerView list, int position) {
        // Measures and lays out the list at a fixed 480 by 4000 px box; without this layout pass
        // findViewHolderForAdapterPosition finds no holder for rows added since the last frame,
        // and itemView would be read from null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Calls row for every position, so the list is laid out again before each title is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), R.id.txtTitleTicket));
        }
        return out;
    }

    private static JsonObject ticket(String title) {
        // Linear scan of the server array; returns the first record whose title matches, or null
        // when none does, which the tests use to assert that a ticket was deleted or never sent.
        for (JsonElement e : StubServer.array("tickets")) {
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void ashaCreatesATicket() {
        HelpdeskHomeActivity helpdesk = openHelpdesk().get();
        click(helpdesk, R.id.btnCreateTicket);
        CreateTicketActivity screen = create(next(helpdesk, CreateTicketActivity.class), "App is slow", "Pages take long to open.");

        // A successful create shows an alert dialog and clears the title field, which is what lets
        // the same screen take a second ticket.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("has been created"));
        assertEquals("", ((TextView) screen.findViewById(R.id.edtTextTitle)).getText().toString());
        JsonObject t = ticket("App is slow");
        assertEquals("New", t.get("status").getAsString());
        // Type "0" is the plain ticket; a module support ticket is stored with "1" (see
        // aModuleSupportTicketNeedsAModule).
        assertEquals("0", t.get("tickettype").getAsString());
        assertEquals("Pages take long to open.", t.get("messages").getAsString());
    }

    @Test
    public void ashaSeesHerTicketsAndDeletesANewOne() {
        ActivityController<HelpdeskHomeActivity> controller = openHelpdesk();
        // The home screen is paused before the create screen opens, so that resume() below runs
        // its resume path again and reloads the lists, as on coming back.
        HelpdeskHomeActivity helpdesk = controller.pause().get();
        click(helpdesk, R.id.btnCreateTicket);
        CreateTicketActivity screen = next(helpdesk, CreateTicketActivity.class);
        create(screen, "First problem", "One");
        create(screen, "Second problem", "Two");
        screen.finish();
        controller.resume();  // back on the list
        idle();

        RecyclerView open = list(helpdesk, OpenTicketsFragment.class);
        // Newest first: the two just created sit above the seeded open ticket "Earning not shown".
        assertEquals(List.of("Second problem", "First problem", "Earning not shown"), titles(open));
        // An in-progress row shows its status and hides the New label; that label is the control
        // that deletes, so only new tickets offer it.
        assertEquals("In Progress", text(row(open, 2), R.id.txtStatusInProgress));
        assertEquals(View.GONE, row(open, 2).findViewById(R.id.txtStatusNew).getVisibility());

        // Row 1 is "First problem"; tapping its New label asks for confirmation, and the positive
        // button deletes it on the server and in the list.
        row(open, 1).findViewById(R.id.txtStatusNew).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The list is looked up again after the deletion has settled, before its titles are read.
        open = list(helpdesk, OpenTicketsFragment.class);
        assertEquals(List.of("Second problem", "Earning not shown"), titles(open));
        assertNull(ticket("First problem"));

        ((TabLayout) helpdesk.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) helpdesk.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView closed = list(helpdesk, ClosedTicketsFragment.class);
        assertEquals(List.of("Video does not play"), titles(closed));
    }

    @Test
    public void ticketPagesSkippedOfflineLoadOnceOnline() {
        // i runs from 3 to 22, giving 20 copies: ids 3 to 12 copy the open ticket and ids 13 to 22
        // copy the closed one. With the seeded ticket in each tab, every tab then holds 11
        // tickets. deepCopy leaves the seeded records untouched, and the fresh helpdeskmgmtId and
        // ticketId make each copy a separate record.
        for (int i = 3; i < 23; i++) {
            JsonObject t = ticket(i < 13 ? "Earning not shown" : "Video does not play").deepCopy();
            t.addProperty("helpdeskmgmtId", "" + i);
            t.addProperty("ticketId", "TKT" + i);
            StubServer.array("tickets").add(t);
        }
        HelpdeskHomeActivity helpdesk = openHelpdesk().get();
        List<Class<? extends Fragment>> tabs = List.of(OpenTicketsFragment.class, ClosedTicketsFragment.class);
        goOffline();
        // Offline, scrolling each list to its end asks for the next page; that request is skipped.
        tabs.forEach(tab -> list(helpdesk, tab).scrollBy(0, 100000));
        idle();
        goOnline();
        // Back online, a small scroll up and a scroll back to the end ask again. The final count
        // of 11 per tab shows the rest was loaded, with no page added twice.
        tabs.forEach(tab -> list(helpdesk, tab).scrollBy(0, -100));
        tabs.forEach(tab -> list(helpdesk, tab).scrollBy(0, 100000));
        idle();
        for (Class<? extends Fragment> tab : tabs) {
            assertEquals(11, list(helpdesk, tab).getAdapter().getItemCount());
        }
    }

    @Test
    public void ashaWritesOnATicketAndReadsTheReplies() {
        HelpdeskHomeActivity helpdesk = openHelpdesk().get();
        RecyclerView open = list(helpdesk, OpenTicketsFragment.class);
        // Row 0 of the open list is the seeded in-progress ticket, whose chat keeps the message
        // bar visible.
        row(open, 0).performClick();
        HelpDeskChatActivity chat = next(helpdesk, HelpDeskChatActivity.class);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.linLayBottom).getVisibility());

        type(chat, R.id.edtTextMessage, "Thank you, I will wait.");
        click(chat, R.id.btnCreateTicket);

        RecyclerView messages = chat.findViewById(R.id.chat_recycler_view);
        // The seeded chat has two messages (see anEmptyMessageIsNotSent), so the sent one makes
        // three.
        assertEquals(3, messages.getAdapter().getItemCount());
        View reply = row(messages, 1), mine = row(messages, 2);
        // Replies are drawn in the right-hand layout and the user's own messages in the left-hand
        // one.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.chat_right_msg_layout).getVisibility());
        assertTrue(text(reply, R.id.chat_right_msg_text_view).startsWith("We are checking"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.chat_left_msg_layout).getVisibility());
        assertEquals("Thank you, I will wait.", text(mine, R.id.chat_left_msg_text_view));
        assertEquals("", ((TextView) chat.findViewById(R.id.edtTextMessage)).getText().toString());
    }

    @Test
    public void theHelpdeskIsHiddenWhenNotEnabled() {
        // The flag is set on the user's server details before sign-in, so the drawer is built with
        // the item hidden.
        StubServer.find("users", "Username", ASHA).getAsJsonObject("userdetails").addProperty("IsHelpdeskEnabled", "0");
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        assertFalse(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_help).isVisible());
    }

    @Test
    public void aTicketNeedsATitleAndADescription() {
        HelpdeskHomeActivity helpdesk = openHelpdesk().get();
        click(helpdesk, R.id.btnCreateTicket);
        CreateTicketActivity screen = next(helpdesk, CreateTicketActivity.class);
        int seeded = StubServer.array("tickets").size();

        // A title of only a space counts as blank, the same as an empty description; neither
        // reaches the server, as the unchanged array size shows.
        create(screen, " ", "Pages take long to open.");
        assertEquals(screen.getString(R.string.msg_null_or_blank), ShadowToast.getTextOfLatestToast());
        create(screen, "App is slow", "");
        assertEquals(screen.getString(R.string.msg_null_or_blank), ShadowToast.getTextOfLatestToast());
        assertEquals(seeded, StubServer.array("tickets").size());
    }

    @Test
    public void aModuleSupportTicketNeedsAModule() {
        HelpdeskHomeActivity helpdesk = openHelpdesk().get();
        click(helpdesk, R.id.btnCreateTicket);
        CreateTicketActivity screen = next(helpdesk, CreateTicketActivity.class);
        // Choosing module support reveals the module spinner, and a ticket of that kind is refused
        // while no module is chosen.
        click(screen, R.id.linLayModuleSupport);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linLaySpinner).getVisibility());

        create(screen, "Quiz", "The quiz does not open.");
        assertEquals(screen.getString(R.string.msg_null_or_blank), ShadowToast.getTextOfLatestToast());
        assertNull(ticket("Quiz"));

        Spinner modules = screen.findViewById(R.id.spinModule);
        // Position 1 holds the first module name; selecting it lets the same title and description
        // go through with type "1" and the module name stored.
        assertEquals("Maternal health", modules.getItemAtPosition(1));
        modules.setSelection(1);
        idle();
        create(screen, "Quiz", "The quiz does not open.");
        JsonObject t = ticket("Quiz");
        assertEquals("1", t.get("tickettype").getAsString());
        assertEquals("Maternal health", t.get("moduleName").getAsString());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        HelpdeskHomeActivity helpdesk = openHelpdesk().get();
        row(list(helpdesk, OpenTicketsFragment.class), 0).performClick();
        HelpDeskChatActivity chat = next(helpdesk, HelpDeskChatActivity.class);

        click(chat, R.id.btnCreateTicket);
        assertEquals(chat.getString(R.string.msg_null_or_blank), ShadowToast.getTextOfLatestToast());
        // The chat stays at its two seeded messages, so nothing was sent.
        assertEquals(2, ticket("Earning not shown").getAsJsonArray("chats").size());
    }

    @Test
    public void aClosedTicketIsReadOnly() {
        HelpdeskHomeActivity helpdesk = openHelpdesk().get();
        // Row 0 of the closed tab is "Video does not play"; its chat hides the message bar and
        // only shows its three messages.
        row(list(helpdesk, ClosedTicketsFragment.class), 0).performClick();
        HelpDeskChatActivity chat = next(helpdesk, HelpDeskChatActivity.class);

        assertEquals(View.GONE, chat.findViewById(R.id.linLayBottom).getVisibility());
        assertEquals(3, ((RecyclerView) chat.findViewById(R.id.chat_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aRefusedDeleteKeepsTheTicket() {
        // Adds a new ticket "Cannot log in" as a copy with its own ids; it is still "New" when the
        // list loads, so its row offers delete.
        JsonObject taken = ticket("Earning not shown").deepCopy();
        taken.addProperty("helpdeskmgmtId", "3");
        taken.addProperty("ticketId", "TKT3");
        taken.addProperty("title", "Cannot log in");
        taken.addProperty("status", "New");
        StubServer.array("tickets").add(taken);
        HelpdeskHomeActivity helpdesk = openHelpdesk().get();
        RecyclerView open = list(helpdesk, OpenTicketsFragment.class);
        // The status changes only on the server after the list was drawn, so the app still offers
        // delete and the server's refusal is what is tested.
        taken.addProperty("status", "In Progress");  // the help desk takes it up meanwhile

        row(open, 0).findViewById(R.id.txtStatusNew).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Only a new ticket can be deleted.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the refusal both tickets remain, the new one first.
        assertEquals(List.of("Cannot log in", "Earning not shown"), titles(list(helpdesk, OpenTicketsFragment.class)));
    }

    @Test
    public void aHelpdeskPushOpensTheChat() {
        signIn(ASHA, ASHA_PASSCODE);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Help desk");
        data.put("body", "New reply on your ticket");
        // The data map carries the fields of a helpdesk push: the title and body, a GroupBy value,
        // and the ticket's id, management id, title, status and creation time.
        data.put("GroupBy", "5");
        data.put("TicketId", "TKT2");
        data.put("HelpDeskMangId", "2");
        data.put("TicketTitle", "Earning not shown");
        data.put("TicketStatus", "In Progress");
        data.put("TicketCreatedDateTime", "2026-11-10T10:00:00");
        // The service is built by Robolectric and given the message directly, as the messaging
        // library would deliver it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last posted notification's content intent is unwrapped to the intent it would start,
        // and the chat is built from that intent.
        Intent tap = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
        HelpDeskChatActivity chat = Robolectric.buildActivity(HelpDeskChatActivity.class, tap).setup().get();
        idle();
        // The chat opened from the push loads the two seeded messages of that ticket.
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.chat_recycler_view)).getAdapter().getItemCount());

        chat.onBackPressed();
        // Going back from a chat opened this way starts the home screen instead of just closing.
        assertEquals(HomeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
