/*
 * Exercises case management end to end for the signed-in ASHA user; most tests go through
 * openCases to the case list of a completed module and then drive the list, form, close and
 * reopen, hub and reminder screens. Results are checked both on screen and in the records
 * StubServer holds, read back with StubServer.find. Form pages are driven through the WebView's
 * "formio_interface" object returned by bridge, and submits go through onBridgeThread so they run
 * off the main thread as a page call would. Messages are read from the latest dialog and dismissed
 * with button. Some tests first alter server data or stop the server, or set AppConstant statics,
 * to reach error paths and states seen after a process restart.
 */
package com.as.delta;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.as.delta.Form.CloseCaseFormFillActivity;
import com.as.delta.Form.CloseCaseFragment;
import com.as.delta.Form.DyanmicTablayoutActivity;
import com.as.delta.Form.FormEditableActivity;
import com.as.delta.Form.FormEmptyActivity;
import com.as.delta.Form.FormNotificationDetailActivity;
import com.as.delta.Form.OpenCaseFragment;
import com.as.delta.Form.OpenFormActivity;
import com.as.delta.Form.ReminderFragment;
import com.as.delta.Form.SubcasefillformActivity;
import com.as.delta.dummyproject.ReminderMesageActivity;
import com.as.delta.helper.AppConstant;
import com.as.delta.pojo.FormActivity;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo_completed.CompleteModuleDescriptionActivity;
import com.as.delta.pojo_completed.CompletedModuleActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseManagementTest extends AppTestBase {

    @Test
    public void listsOpenAndClosedCasesSearchesAndOpensOne() {
        OpenFormActivity cases = openCases();
        assertEquals("Immunisation", ((TextView) cases.findViewById(R.id.title)).getText().toString());
        // The open tab lists cases with status Completed or In progress, the closed tab those with
        // status Closed.
        assertEquals("[Wadi|Completed, Pimpri|In progress, Chakan|Completed]", rows(list(cases, OpenCaseFragment.class)).toString());
        assertEquals("[Rajgurunagar|Closed]", rows(list(cases, CloseCaseFragment.class)).toString());

        ((androidx.appcompat.widget.SearchView) fragment(cases, OpenCaseFragment.class).getView().findViewById(R.id.inputSearch)).setQuery("WA", false);
        // Idling lets the filtered list be posted before the list is laid out and read.
        idle();
        assertEquals("[Wadi|Completed]", rows(list(cases, OpenCaseFragment.class)).toString());

        FormActivity wadi = openRow(cases, OpenCaseFragment.class, "Wadi", FormActivity.class);
        assertEquals("Wadi", ((TextView) wadi.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void deletesAnInProgressCaseAfterAClearedSearch() {
        OpenFormActivity cases = openCases();
        androidx.appcompat.widget.SearchView search = fragment(cases, OpenCaseFragment.class).getView().findViewById(R.id.inputSearch);
        search.setQuery("Pimpri", false);
        // Filtering then clearing puts the full list back; the delete below must still reach
        // Pimpri, which the server check confirms by its Id 5002 being gone.
        search.setQuery("", false);
        // The delete icon asks for confirmation; BUTTON_POSITIVE confirms it and the list reloads.
        row(list(cases, OpenCaseFragment.class), "Pimpri").findViewById(R.id.iv_delete).performClick();
        idle();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Wadi|Completed, Chakan|Completed]", rows(list(cases, OpenCaseFragment.class)).toString());
        assertEquals(null, StubServer.find("cases", "Id", "5002"));
    }

    @Test
    public void aFailedReloadAfterADeleteLeavesNoStaleCases() {
        OpenFormActivity cases = openCases();
        // The delete must also clear the rows loaded before: after the failed reload the list is
        // empty and the no-tickets text shows.
        StubServer.find("caseManagement", "ModuleId", "4").remove("CourseCaseManagementModel"); // the case list now fails on the server
        row(list(cases, OpenCaseFragment.class), "Pimpri").findViewById(R.id.iv_delete).performClick();
        idle();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[]", rows(list(cases, OpenCaseFragment.class)).toString());
        assertEquals(View.VISIBLE, fragment(cases, OpenCaseFragment.class).getView().findViewById(R.id.txtViewNoTickets).getVisibility());
    }

    @Test
    public void fillsANewCaseAndSubmitsIt() {
        OpenFormActivity cases = openCases();
        // The fab opens a blank form; the visible geography layout shows the village field is
        // offered.
        click(cases, R.id.fab);
        FormEmptyActivity form = next(cases, FormEmptyActivity.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.linear_allgeographylayout).getVisibility());
        // Typed text not chosen from the suggestions is saved as the case name and CustomGl.
        type(form, R.id.countries_list, "Shelpimpalgaon");
        FormEmptyActivity.JavaScriptInterfaceNew page = bridge(form);
        // change is called straight on the test thread; the submit that follows carries its own
        // answers.
        page.change("{\"motherName\":\"Meena Kale\",\"childName\":\"Anu\"}");
        // A page payload with state "submitted" goes down the submit path; posting it from its own
        // thread matches how a real page calls.
        onBridgeThread(() -> page.showToast("{\"data\":{\"motherName\":\"Meena Kale\",\"childName\":\"Anu\"},\"state\":\"submitted\"}"));
        assertEquals(app.getString(R.string.Formregister), message());
        // Dismissing the success message returns to a freshly started case list.
        button(DialogInterface.BUTTON_POSITIVE);

        OpenFormActivity again = next(form, OpenFormActivity.class);
        assertTrue(rows(list(again, OpenCaseFragment.class)).contains("Shelpimpalgaon|Completed"));
        JsonObject kase = StubServer.find("cases", "CaseName", "Shelpimpalgaon");
        assertEquals("111", kase.get("Gl3").getAsString());
        assertEquals("Shelpimpalgaon", kase.get("CustomGl").getAsString());
        // Only the data object is kept: {"data":{...},"state":"submitted"} is stored as
        // {"data":{...}}.
        assertEquals("{\"data\":{\"motherName\":\"Meena Kale\",\"childName\":\"Anu\"}}", kase.get("FormResponse").getAsString());
    }

    @Test
    public void aNewCaseRefusedByTheServerIsNotReportedAsRegistered() {
        OpenFormActivity cases = openCases();
        click(cases, R.id.fab);
        FormEmptyActivity form = next(cases, FormEmptyActivity.class);
        type(form, R.id.countries_list, "Shelpimpalgaon");
        FormEmptyActivity.JavaScriptInterfaceNew page = bridge(form);
        // Without the user's token the server refuses the request, and its refusal text is
        // expected in the dialog as it stands, with no screen started and no case stored.
        StubServer.find("users", "Username", ASHA).remove("Token"); // the session has expired
        onBridgeThread(() -> page.showToast("{\"data\":{\"motherName\":\"Meena Kale\"},\"state\":\"submitted\"}"));
        assertEquals("Authorization has been denied for this request.", message());
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        assertEquals(null, StubServer.find("cases", "CaseName", "Shelpimpalgaon"));
    }

    @Test
    public void caseScreensSubmittedWithTheServerUnreachableSaySoAndStay() throws Exception {
        OpenFormActivity cases = openCases();
        click(cases, R.id.fab);
        FormEmptyActivity form = next(cases, FormEmptyActivity.class);
        type(form, R.id.countries_list, "Shelpimpalgaon");
        // All three screens are opened while the server still runs, so only their submits meet the
        // stopped server.
        FormActivity chakan = openRow(cases, OpenCaseFragment.class, "Chakan", FormActivity.class);
        click(chakan, R.id.finalsubmit);
        FormEditableActivity edit = next(chakan, FormEditableActivity.class);
        CloseCaseFormFillActivity closed = openRow(cases, CloseCaseFragment.class, "Rajgurunagar", CloseCaseFormFillActivity.class);
        FormEmptyActivity.JavaScriptInterfaceNew page = bridge(form);
        FormEditableActivity.JavaScriptInterfaceNew editPage = bridge(edit);
        stopServer();
        onBridgeThread(() -> page.showToast("{\"data\":{\"motherName\":\"Meena Kale\"},\"state\":\"submitted\"}"));
        assertEquals(app.getString(R.string.Formerror), message());
        button(DialogInterface.BUTTON_POSITIVE);
        onBridgeThread(() -> editPage.showToast("{\"data\":{\"motherName\":\"Sangita Pawar\"},\"state\":\"submitted\"}"));
        assertEquals(app.getString(R.string.Formerror), message());
        button(DialogInterface.BUTTON_POSITIVE);
        // The reopen request fails at once because tasks run inline; the server is restarted only
        // after it, before the message is read.
        click(closed, R.id.opencasee);
        StubServer.start();
        assertEquals(app.getString(R.string.Formerror), message());
        button(DialogInterface.BUTTON_POSITIVE);
        // Each screen stays where it was after its error message.
        for (Activity screen : new Activity[]{form, edit, closed}) {
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void aVillageChosenAmongTypedSuggestionsIsSavedWithItsId() throws InterruptedException {
        OpenFormActivity cases = openCases();
        click(cases, R.id.fab);
        FormEmptyActivity form = next(cases, FormEmptyActivity.class);
        AutoCompleteTextView village = form.findViewById(R.id.countries_list);
        // Focus lets the field filter its suggestions as text is typed.
        village.requestFocus();
        type(form, R.id.countries_list, "Kh");
        // Polls at most 200 times 10 ms, about two seconds, until "Kh" narrows the suggestions to
        // one; the test then carries on either way.
        for (int wait = 0; wait < 200 && village.getAdapter().getCount() != 1; wait++) {
            Thread.sleep(10); // the suggestions are filtered on the filter's own thread
            idle();
        }
        village.showDropDown();
        idle();
        // Picking the first entry and completing stands for the user choosing Khed, so CaseName
        // takes the listed name, Gl4 is set and CustomGl stays empty, unlike the typed village in
        // fillsANewCaseAndSubmitsIt.
        village.setListSelection(0);
        village.performCompletion();
        FormEmptyActivity.JavaScriptInterfaceNew page = bridge(form);
        onBridgeThread(() -> page.showToast("{\"data\":{\"motherName\":\"Meena Kale\"},\"state\":\"submitted\"}"));
        JsonObject kase = StubServer.find("cases", "CaseName", "Khed");
        assertEquals("1111", kase.get("Gl4").getAsString());
        assertEquals("", kase.get("CustomGl").getAsString());
    }

    @Test
    public void backOnANewCaseKeepsItAsADraft() {
        OpenFormActivity cases = openCases();
        click(cases, R.id.fab);
        FormEmptyActivity form = next(cases, FormEmptyActivity.class);
        type(form, R.id.countries_list, "Kadus");
        FormEmptyActivity.JavaScriptInterfaceNew page = bridge(form);
        page.change("{\"motherName\":\"Rekha\"}");
        // Leaving a new form that has answers returns to the list, where the case shows as In
        // progress.
        form.onBackPressed();
        idle();
        OpenFormActivity again = next(form, OpenFormActivity.class);
        assertTrue(rows(list(again, OpenCaseFragment.class)).contains("Kadus|In progress"));
    }

    @Test
    public void viewsASavedCase() {
        FormActivity wadi = openRow(openCases(), OpenCaseFragment.class, "Wadi", FormActivity.class);
        WebView web = wadi.findViewById(R.id.webView);
        // The last HTML the screen loaded into its WebView; a viewed case must be read-only and
        // carry its saved answers.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("readOnly: true"));
        assertTrue(page.contains("Kavita Jadhav"));
        for (String asset : new String[]{"formio/app/bootstrap/css/bootstrap.min.css", "formio/dist/formio.full.min.css",
                "formio/app/jquery/jquery.min.js", "formio/app/jquery/jquery.slim.min.js",
                "formio/app/bootstrap/js/bootstrap.bundle.min.js", "formio/dist/formio.full.min.js"}) {
            // Each asset the page names must also be packed in the app's assets, checked through
            // assetExists.
            assertTrue(asset, page.contains(asset) && assetExists(asset));
        }
        assertEquals("Wadi", ((TextView) wadi.findViewById(R.id.countries_list)).getText().toString());
        FormActivity.JavaScriptInterfaceNew bridge = bridge(wadi);
        // After the page reports a render and a move to the next page, the screen is expected back
        // at the top, from a scroll of 40 to 0.
        wadi.findViewById(R.id.nestedScrollView).scrollTo(0, 40);
        bridge.render(false);
        bridge.next(true);
        assertEquals(0, wadi.findViewById(R.id.nestedScrollView).getScrollY());
    }

    @Test
    public void editsASavedCase() {
        FormActivity chakan = openRow(openCases(), OpenCaseFragment.class, "Chakan", FormActivity.class);
        // finalsubmit on a viewed case opens the editable form for it.
        click(chakan, R.id.finalsubmit);
        FormEditableActivity edit = next(chakan, FormEditableActivity.class);
        assertEquals("Chakan", ((TextView) edit.findViewById(R.id.countries_list)).getText().toString());
        FormEditableActivity.JavaScriptInterfaceNew page = bridge(edit);
        onBridgeThread(() -> page.showToast("{\"data\":{\"motherName\":\"Sangita Pawar\",\"childName\":\"Om\",\"mobile\":\"9000000109\"},\"state\":\"submitted\"}"));
        assertEquals(app.getString(R.string.formupdate), message());
        button(DialogInterface.BUTTON_POSITIVE);
        next(edit, OpenFormActivity.class);
        JsonObject kase = StubServer.find("cases", "Id", "5003");
        // The edited answers, such as the new mobile number, reach the stored FormResponse of case
        // 5003.
        assertTrue(kase.get("FormResponse").getAsString().contains("9000000109"));
        assertEquals("1112", kase.get("Gl4").getAsString());
    }

    @Test
    public void backOnAnEditedCaseInProgressKeepsItsOwnAnswers() {
        FormActivity pimpri = openRow(openCases(), OpenCaseFragment.class, "Pimpri", FormActivity.class);
        click(pimpri, R.id.finalsubmit);
        FormEditableActivity edit = next(pimpri, FormEditableActivity.class);
        FormEditableActivity.JavaScriptInterfaceNew page = bridge(edit);
        // The answers recorded by change are what back saves: Pimpri's record 5002 ends up with
        // exactly this data object.
        page.change("{\"motherName\":\"Asha More\",\"childName\":\"Ira\"}");
        edit.onBackPressed();
        idle();
        next(edit, OpenFormActivity.class);
        assertEquals("{\"data\":{\"motherName\":\"Asha More\",\"childName\":\"Ira\"}}", StubServer.find("cases", "Id", "5002").get("FormResponse").getAsString());
    }

    @Test
    public void theFirstVillagePickedWhileEditingIsSavedWithItsId() {
        FormActivity chakan = openRow(openCases(), OpenCaseFragment.class, "Chakan", FormActivity.class);
        click(chakan, R.id.finalsubmit);
        FormEditableActivity edit = next(chakan, FormEditableActivity.class);
        AutoCompleteTextView village = edit.findViewById(R.id.countries_list);
        // Clicking image shows the village suggestions without typing, and the first one, Khed, is
        // picked.
        click(edit, R.id.image);
        village.setListSelection(0);
        village.performCompletion();
        FormEditableActivity.JavaScriptInterfaceNew page = bridge(edit);
        onBridgeThread(() -> page.showToast("{\"data\":{\"motherName\":\"Sangita Pawar\",\"childName\":\"Om\"},\"state\":\"submitted\"}"));
        JsonObject kase = StubServer.find("cases", "Id", "5003");
        // Picking a listed village while editing renames the case and sets Gl4, with CustomGl left
        // empty.
        assertEquals("Khed", kase.get("CaseName").getAsString());
        assertEquals("1111", kase.get("Gl4").getAsString());
        assertEquals("", kase.get("CustomGl").getAsString());
    }

    @Test
    public void closesACaseAndReopensIt() {
        FormActivity chakan = openRow(openCases(), OpenCaseFragment.class, "Chakan", FormActivity.class);
        click(chakan, R.id.btnclose);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // btncanceel in this dialog is the control that closes the case here; the case list opens
        // afterwards.
        sheet.findViewById(R.id.btncanceel).performClick();
        idle();
        OpenFormActivity cases = next(chakan, OpenFormActivity.class);
        // Chakan has left the open tab and heads the closed tab, ahead of Rajgurunagar.
        assertEquals("[Wadi|Completed, Pimpri|In progress]", rows(list(cases, OpenCaseFragment.class)).toString());
        assertEquals("[Chakan|Closed, Rajgurunagar|Closed]", rows(list(cases, CloseCaseFragment.class)).toString());

        CloseCaseFormFillActivity closed = openRow(cases, CloseCaseFragment.class, "Chakan", CloseCaseFormFillActivity.class);
        // opencasee reopens the case; it goes back to the open tab as Completed and leaves the
        // closed tab.
        click(closed, R.id.opencasee);
        OpenFormActivity reopened = next(closed, OpenFormActivity.class);
        assertTrue(rows(list(reopened, OpenCaseFragment.class)).contains("Chakan|Completed"));
        assertEquals("[Rajgurunagar|Closed]", rows(list(reopened, CloseCaseFragment.class)).toString());
    }

    @Test
    public void aCaseOpenedWithoutTheGeographySettingCanBeClosedAndReopened() {
        OpenFormActivity cases = openCases();
        AppConstant.GeographyLevelEnabled = null; // as after the process was restarted on the list
        FormActivity chakan = openRow(cases, OpenCaseFragment.class, "Chakan", FormActivity.class);
        click(chakan, R.id.btnclose);
        ShadowDialog.getLatestDialog().findViewById(R.id.btncanceel).performClick();
        idle();
        cases = next(chakan, OpenFormActivity.class);
        // The server marks the case closed with IsFormClosed "1" even though the setting was null.
        assertEquals("1", StubServer.find("cases", "Id", "5003").get("IsFormClosed").getAsString());
        // Cleared again so that the reopen also runs without the setting.
        AppConstant.GeographyLevelEnabled = null;
        CloseCaseFormFillActivity closed = openRow(cases, CloseCaseFragment.class, "Rajgurunagar", CloseCaseFormFillActivity.class);
        click(closed, R.id.opencasee);
        OpenFormActivity reopened = next(closed, OpenFormActivity.class);
        assertTrue(rows(list(reopened, OpenCaseFragment.class)).contains("Rajgurunagar|Completed"));
        assertEquals("Rajgurunagar", StubServer.find("cases", "Id", "5004").get("CaseName").getAsString());
    }

    @Test
    public void anEmptySubCaseInProcessOfAClosedCaseOpensReadOnly() {
        // A copy of sub-case 7001, attached to closed case 5004 with an empty FormResponse, gives
        // the closed case an empty sub-case in process.
        JsonObject child = StubServer.find("caseFormData", "Id", "7001").deepCopy();
        child.addProperty("Id", "7003");
        child.addProperty("CaseManagementdataId", "5004");
        child.addProperty("CaseName", "Sai");
        child.addProperty("FormResponse", "");
        StubServer.array("caseFormData").add(child);
        CloseCaseFormFillActivity closed = openRow(openCases(), CloseCaseFragment.class, "Rajgurunagar", CloseCaseFormFillActivity.class);
        click(closed, R.id.textview_next);
        DyanmicTablayoutActivity hub = next(closed, DyanmicTablayoutActivity.class);
        ((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        FollowUpAndCommunityCasesTest.subCaseRow(hub, "Sai").findViewById(R.id.tv_name).performClick();
        SubcasefillformActivity form = next(hub, SubcasefillformActivity.class);
        String page = shadowOf((WebView) form.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The options text must match exactly, spacing included: a sub-case under a closed case
        // opens read-only.
        assertTrue(page.contains("{  noAlerts: true,  readOnly: true}"));
    }

    @Test
    public void opensTheCaseHubAndReadsAReminder() {
        FormActivity wadi = openRow(openCases(), OpenCaseFragment.class, "Wadi", FormActivity.class);
        click(wadi, R.id.textview_next);
        DyanmicTablayoutActivity hub = next(wadi, DyanmicTablayoutActivity.class);
        com.google.android.material.tabs.TabLayout tabs = hub.findViewById(R.id.tabLayout);
        // With sub-cases present the hub has three tabs and the second is titled Children.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Children", tabs.getTabAt(1).getText().toString());
        ((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(2);
        idle();

        // The reminder list nests three lists, sections, forms and dates; each is laid out before
        // reading, since only laid-out rows exist as children.
        RecyclerView sections = fragment(hub, ReminderFragment.class).getView().findViewById(R.id.recylcerview);
        View section = layout(sections).getChildAt(0);
        assertEquals("Follow-up visits", ((TextView) section.findViewById(R.id.parent_item_title)).getText().toString());
        View form = layout(section.findViewById(R.id.child_recyclerview)).getChildAt(0);
        View date = layout(form.findViewById(R.id.subchild_recyclerview)).getChildAt(0);
        assertEquals("17-Oct-2026", ((TextView) date.findViewById(R.id.tv_date)).getText().toString());
        // Clicking a date row opens the reminder message for the case, titled with its name.
        date.findViewById(R.id.linLayMain).performClick();

        ReminderMesageActivity reminder = next(hub, ReminderMesageActivity.class);
        assertEquals("Wadi", ((TextView) reminder.findViewById(R.id.title)).getText().toString());
        assertEquals("Six-week vaccines are due.", ((TextView) reminder.findViewById(R.id.txtReminderMsg)).getText().toString());
        assertEquals(2, ((RecyclerView) reminder.findViewById(R.id.heading_recyclerview)).getAdapter().getItemCount());

        // Back on the hub after the module's community case list (no sub-cases) set the flags.
        AppConstant.IsSubCaseEnabled = 0;
        // callActivityOnResume calls onResume directly; with IsSubCaseEnabled 0 the hub is
        // expected to rebuild its tabs so the second one becomes the reminder tab, with
        // ReminderFragment still attached.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(hub);
        ((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertEquals(app.getString(R.string.reminder), tabs.getTabAt(1).getText().toString());
        assertTrue(fragment(hub, ReminderFragment.class).isAdded());
    }

    @Test
    public void theCaseHubRecreatedStillShowsItsReminders() {
        FormActivity wadi = openRow(openCases(), OpenCaseFragment.class, "Wadi", FormActivity.class);
        click(wadi, R.id.textview_next);
        // Built from Wadi's started intent instead of through next, so the ActivityController is
        // kept for recreate().
        ActivityController<DyanmicTablayoutActivity> hub = Robolectric.buildActivity(DyanmicTablayoutActivity.class, shadowOf(wadi).getNextStartedActivity()).setup();
        ((ViewPager) hub.get().findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        // recreate() destroys the hub and builds it again from its saved state; the reminder list
        // must still hold its one section.
        hub.recreate();
        idle();
        RecyclerView sections = fragment(hub.get(), ReminderFragment.class).getView().findViewById(R.id.recylcerview);
        assertEquals(1, sections.getAdapter().getItemCount());
    }

    @Test
    public void readsAFormReminderNotificationWhichMarksItRead() {
        // The notification record is read from StubServer before the screen opens.
        JsonObject n = StubServer.find("notifications", "NotificationDetailsId", "9001");
        // As NotificationListActivity opens a notification of group "9".
        android.content.Intent intent = new android.content.Intent(app, FormNotificationDetailActivity.class)
                .putExtra("message", n.get("NotificationMessage").getAsString())
                .putExtra("NotificationDetailsId", n.get("NotificationDetailsId").getAsString())
                .putExtra("title", n.get("NotificationTitle").getAsString())
                .putExtra("NotificationStatus", n.get("NotificationStatus").getAsString())
                .putExtra("notificationStatusDateTime", n.get("NotificationStatusDateTime").getAsString())
                .putExtra("reminderString", n.get("ReminderString").getAsString());
        // The screen is built straight from the hand-made intent, bypassing the list screen.
        FormNotificationDetailActivity detail = org.robolectric.Robolectric.buildActivity(FormNotificationDetailActivity.class, intent).setup().get();
        idle();
        assertEquals("Vaccination visit due", ((TextView) detail.findViewById(R.id.txtTitleNoti)).getText().toString());
        RecyclerView rows = layout(detail.findViewById(R.id.rv_reminder));
        // Four rows are shown; the third row's description text is checked exactly, trailing space
        // included.
        assertEquals(4, rows.getChildCount());
        assertEquals("17-10-2026 ", ((TextView) rows.getChildAt(2).findViewById(R.id.txtTitleDescription)).getText().toString());
        // n is read again after the screen loaded, so this passes only if n is the very record the
        // server updates when the screen marks it read.
        assertEquals("Read", n.get("NotificationStatus").getAsString());
    }

    @Test
    public void aCaseWithASubCaseInProcessCannotBeClosed() {
        FormActivity wadi = openRow(openCases(), OpenCaseFragment.class, "Wadi", FormActivity.class);
        click(wadi, R.id.btnclose);
        // Wadi has a sub-case still in process, so closing is refused with a message and record
        // 5001 keeps IsFormClosed "0".
        assertEquals(app.getString(R.string.subcaseforminprogresss), message());
        assertEquals("0", StubServer.find("cases", "Id", "5001").get("IsFormClosed").getAsString());
    }

    @Test
    public void nextOnACaseNotCompletedIsRefused() {
        FormActivity pimpri = openRow(openCases(), OpenCaseFragment.class, "Pimpri", FormActivity.class);
        click(pimpri, R.id.textview_next);
        // A case still In progress may not move on to the hub; the error is shown and no screen is
        // started.
        assertEquals(app.getString(R.string.error_msg_next), message());
        assertEquals(null, shadowOf(pimpri).getNextStartedActivity());
    }

    /** Signs the ASHA in and goes: passed modules, the completed module, its case management button. */
    OpenFormActivity openCases() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayPassedModules);
        CompletedModuleActivity completed = next(home, CompletedModuleActivity.class);
        tap(completed.findViewById(R.id.recView), 0);
        CompleteModuleDescriptionActivity description = next(completed, CompleteModuleDescriptionActivity.class);
        assertEquals("Immunisation cases", ((TextView) description.findViewById(R.id.casemanage)).getText().toString());
        click(description, R.id.casemanage);
        return next(description, OpenFormActivity.class);
    }

    static <T extends Activity> T openRow(OpenFormActivity cases, Class<? extends Fragment> tab, String name, Class<T> type) {
        // The click goes to the row's linearlayout child; next then checks which screen the row
        // opened.
        row(list(cases, tab), name).findViewById(R.id.linearlayout).performClick();
        return next(cases, type);
    }

    @SuppressWarnings("unchecked")
    static <T> T bridge(Activity activity) {
        return (T) shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("formio_interface");
    }

    static String message() {
        // Reads the message view of the most recent dialog of any kind; it throws if that dialog
        // has no android.R.id.message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void button(int which) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    boolean assetExists(String path) {
        try {
            // Opening and closing a stream only checks that the path is packed in the app's
            // assets; an IOException means it is missing.
            app.getAssets().open(path).close();
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
