/*
 * Drives case-management screens for a signed-in ASHA with Robolectric: follow-up entries under a
 * case, their previews and copies, sub-cases and turning them into cases, and community-engagement
 * cases. The screens show form pages in a WebView. Each test takes the object registered there as
 * formio_interface and calls change and showToast on it as the page would. It then checks the
 * alert message, the list shown and the StubServer arrays caseFormData, cases and caseManagement.
 * openHub, followUps, openEntry and openCommunityCases rebuild the route from a fresh sign-in each
 * time. Some tests edit StubServer rows before a screen opens; others stop the server to check the
 * error path and then start it again.
 */
package com.as.delta;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.as.delta.Form.CloseCaseCommunityengagementFragment;
import com.as.delta.Form.CommunityEngagementopenFormActivity;
import com.as.delta.Form.CommunityengagmentEmptyActivity;
import com.as.delta.Form.CommunityengagmentfillfromActivity;
import com.as.delta.Form.CommunityformeditableActivity;
import com.as.delta.Form.CopyFormActivity;
import com.as.delta.Form.CopyPreviewActivity;
import com.as.delta.Form.DyanmicTablayoutActivity;
import com.as.delta.Form.FabInnerFormDetailsEmptyActvity;
import com.as.delta.Form.FormEmptyActivity;
import com.as.delta.Form.FormsDetailsActviity;
import com.as.delta.Form.FormsFragment;
import com.as.delta.Form.ForminnercaseDetailsEmptyActivity;
import com.as.delta.Form.OpenCaseFragment;
import com.as.delta.Form.OpenFormActivity;
import com.as.delta.Form.OpencasecommunityengagemntFragment;
import com.as.delta.Form.PreviewActivity;
import com.as.delta.Form.SubcaseEmptyActivity;
import com.as.delta.Form.SubcaseFragment;
import com.as.delta.Form.SubcasefillformActivity;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.Utils;
import com.as.delta.pojo.FormActivity;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo_completed.CompleteModuleDescriptionActivity;
import com.as.delta.pojo_completed.CompletedModuleActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FollowUpAndCommunityCasesTest extends AppTestBase {

    /**
     * Positions of the two follow-up forms in the first section's child list, passed to followUps
     * to choose the vaccination or the growth form.
     */
    static final int VACCINATION = 0, GROWTH = 1;

    // ---- F8 follow-up forms ----

    @Test
    public void addsAFollowUpEntry() {
        FormsDetailsActviity visits = followUps(VACCINATION);
        // The list's status texts in list order: the first entry is Completed and the second is In
        // progress.
        assertEquals("[Completed, In progress]", statuses(visits).toString());
        click(visits, R.id.fab);
        FabInnerFormDetailsEmptyActvity form = next(visits, FabInnerFormDetailsEmptyActvity.class);
        // The bridge is typed as the screen's own JavaScriptInterfaceNew. change reports answers
        // as they are typed, and showToast passes the submitted page JSON.
        FabInnerFormDetailsEmptyActvity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.change("{\"vaccines\":{\"measles\":true}}");
        // The submit runs through onBridgeThread, since a WebView calls its JavaScript interface
        // methods on a thread other than the main one.
        onBridgeThread(() -> page.showToast("{\"data\":{\"vaccines\":{\"measles\":true}},\"state\":\"submitted\"}"));
        assertEquals(app.getString(R.string.Formregister), message());
        // Confirming the success alert returns to the entry list, where a third Completed entry is
        // expected.
        button(DialogInterface.BUTTON_POSITIVE);

        assertEquals("[Completed, In progress, Completed]", statuses(next(form, FormsDetailsActviity.class)).toString());
        // The newest caseFormData row must carry FormType 1, the case and form content ids, and
        // the full submitted JSON unchanged as its FormResponse string.
        JsonObject entry = lastEntry();
        assertEquals("5001", entry.get("CaseManagementdataId").getAsString());
        assertEquals(1, entry.get("FormType").getAsInt());
        assertEquals("4011", entry.get("FormContentId").getAsString());
        assertEquals("{\"data\":{\"vaccines\":{\"measles\":true}},\"state\":\"submitted\"}", entry.get("FormResponse").getAsString());
    }

    @Test
    public void continuesAnEntryInProgressAndCompletesIt() {
        // Entry 1 is the one In progress, and its status opens it for continuing with the saved
        // answers already in the page.
        ForminnercaseDetailsEmptyActivity form = openEntry(followUps(VACCINATION), 1, ForminnercaseDetailsEmptyActivity.class);
        assertTrue(page(form, R.id.webView).contains("\"penta\":true"));
        // Called directly rather than through onBridgeThread; idle then runs what the submit
        // posted.
        bridgeOf(form).showToast("{\"data\":{\"vaccines\":{\"penta\":true,\"opv\":true}},\"state\":\"submitted\"}");
        idle();
        button(DialogInterface.BUTTON_POSITIVE);

        assertEquals("[Completed, Completed]", statuses(next(form, FormsDetailsActviity.class)).toString());
        // Row 7102 is updated in place to Completed with the new answer, not copied into a new
        // row.
        JsonObject entry = StubServer.find("caseFormData", "Id", "7102");
        assertEquals("Completed", entry.get("Status").getAsString());
        assertTrue(entry.get("FormResponse").getAsString().contains("\"opv\":true"));
    }

    @Test
    public void deletesAnEntryInProgress() {
        FormsDetailsActviity visits = followUps(VACCINATION);
        // The delete icon asks first. After confirming, the list drops the entry and row 7102 is
        // gone from the server.
        row(visits.findViewById(R.id.recView), 1).findViewById(R.id.iv_delete).performClick();
        idle();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Completed]", statuses(visits).toString());
        assertNull(StubServer.find("caseFormData", "Id", "7102"));
    }

    @Test
    public void searchesTheEntriesOfAFormNotFilledYet() {
        FormsDetailsActviity growth = followUps(GROWTH);
        ((SearchView) growth.findViewById(R.id.inputSearch)).setQuery("Completed", false);
        assertEquals(View.VISIBLE, growth.findViewById(R.id.txtViewNoTickets).getVisibility());
    }

    // ---- F9 previews and copies ----

    @Test
    public void previewsANewEntryAndSubmitsItFromThePreview() {
        FormsDetailsActviity visits = followUps(VACCINATION);
        click(visits, R.id.fab);
        FabInnerFormDetailsEmptyActvity form = next(visits, FabInnerFormDetailsEmptyActvity.class);
        FabInnerFormDetailsEmptyActvity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.change("{\"vaccines\":{\"bcg\":true},\"nextVisit\":\"02-01-2027\"}");
        // finalsubmit opens the preview with the answers last sent through change, so the
        // next-visit date appears in the preview page.
        click(form, R.id.finalsubmit);
        PreviewActivity preview = next(form, PreviewActivity.class);
        assertTrue(page(preview, R.id.webView1).contains("02-01-2027"));
        PreviewActivity.JavaScriptInterfaceNew onePage = bridge(preview, R.id.webView1);
        // Submitting from the preview saves a new entry, just as a submit from the form itself
        // would.
        onePage.showToast("{\"data\":{\"vaccines\":{\"bcg\":true},\"nextVisit\":\"02-01-2027\"},\"state\":\"submitted\"}");
        idle();
        assertEquals(app.getString(R.string.Formregister), message());
        button(DialogInterface.BUTTON_POSITIVE);

        assertEquals("[Completed, In progress, Completed]", statuses(next(preview, FormsDetailsActviity.class)).toString());
        // The new row is expected with Quarter Q3 and the answers given in the preview.
        assertEquals("Q3", lastEntry().get("Quarter").getAsString());
        assertTrue(lastEntry().get("FormResponse").getAsString().contains("02-01-2027"));
    }

    @Test
    public void previewOfAnEntryInProgressCompletesThatEntry() {
        // The row count is taken first: finishing an in-progress entry from its preview must
        // update row 7102 and add no row.
        int entries = StubServer.array("caseFormData").size();
        ForminnercaseDetailsEmptyActivity form = openEntry(followUps(VACCINATION), 1, ForminnercaseDetailsEmptyActivity.class);
        bridgeOf(form).change("{\"vaccines\":{\"penta\":true,\"measles\":true}}");
        click(form, R.id.finalsubmit);
        PreviewActivity preview = next(form, PreviewActivity.class);
        PreviewActivity.JavaScriptInterfaceNew page = bridge(preview, R.id.webView1);
        page.showToast("{\"data\":{\"vaccines\":{\"penta\":true,\"measles\":true}},\"state\":\"submitted\"}");
        idle();
        button(DialogInterface.BUTTON_POSITIVE);

        assertEquals("[Completed, Completed]", statuses(next(preview, FormsDetailsActviity.class)).toString());
        assertEquals(entries, StubServer.array("caseFormData").size());
        assertEquals("Completed", StubServer.find("caseFormData", "Id", "7102").get("Status").getAsString());
    }

    @Test
    public void aPreviewAsksForLocationNotYetGrantedAndFormsSurviveAnInterruptedRequest() {
        // Location is denied before any screen opens, so the preview has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FormsDetailsActviity visits = followUps(VACCINATION);
        click(visits, R.id.fab);
        FabInnerFormDetailsEmptyActvity form = next(visits, FabInnerFormDetailsEmptyActvity.class);
        form.onRequestPermissionsResult(1, new String[0], new int[0]); // as the system answers an interrupted request
        FabInnerFormDetailsEmptyActvity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.change("{\"vaccines\":{\"bcg\":true}}");
        click(form, R.id.finalsubmit);
        PreviewActivity preview = next(form, PreviewActivity.class);
        // The preview's fine-location request must be the last one recorded.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(preview).getLastRequestedPermission().requestedPermissions[0]);
        // An empty result, as for an interrupted request, must not throw; the test passes if no
        // exception is raised.
        preview.onRequestPermissionsResult(1, new String[0], new int[0]);
    }

    @Test
    public void copiesACompletedEntry() {
        // Entry 0 is Completed. Its copy icon opens CopyFormActivity, filled with that entry's
        // answers including its next-visit date.
        CopyFormActivity copy = openEntry(followUps(VACCINATION), 0, CopyFormActivity.class);
        assertTrue(page(copy, R.id.webView).contains("14-11-2026"));
        CopyFormActivity.JavaScriptInterfaceNew page = bridge(copy, R.id.webView);
        page.change("{\"vaccines\":{\"bcg\":true,\"opv\":true},\"nextVisit\":\"12-12-2026\"}");
        page.showToast("{\"data\":{\"vaccines\":{\"bcg\":true,\"opv\":true},\"nextVisit\":\"12-12-2026\"},\"state\":\"submitted\"}");
        idle();
        button(DialogInterface.BUTTON_POSITIVE);

        // Submitting a copy adds a new Completed row under the same case and leaves the original
        // entry as it was.
        assertEquals("[Completed, In progress, Completed]", statuses(next(copy, FormsDetailsActviity.class)).toString());
        assertEquals("5001", lastEntry().get("CaseManagementdataId").getAsString());
        assertTrue(lastEntry().get("FormResponse").getAsString().contains("12-12-2026"));
    }

    @Test
    public void copyPreviewShowsTheCopyAndLeadsBackToTheCase() {
        CopyFormActivity copy = openEntry(followUps(VACCINATION), 0, CopyFormActivity.class);
        // As the page reports the copied answers once they are set.
        CopyFormActivity.JavaScriptInterfaceNew page = bridge(copy, R.id.webView);
        page.change("{\"vaccines\":{\"bcg\":true,\"opv\":true},\"nextVisit\":\"14-11-2026\"}");
        click(copy, R.id.finalsubmit);
        CopyPreviewActivity preview = next(copy, CopyPreviewActivity.class);
        assertTrue(page(preview, R.id.webView1).contains("14-11-2026"));
        CopyPreviewActivity.JavaScriptInterfaceNew onePage = bridge(preview, R.id.webView1);
        onePage.showToast("{\"data\":{\"vaccines\":{\"bcg\":true,\"opv\":true},\"nextVisit\":\"14-11-2026\"},\"state\":\"submitted\"}");
        idle();
        button(DialogInterface.BUTTON_POSITIVE);

        // The list it returns to adds entries to the same case.
        FormsDetailsActviity visits = next(preview, FormsDetailsActviity.class);
        // The fab of the list the copy preview returned to opens a new entry, whose row must carry
        // the same case id.
        click(visits, R.id.fab);
        FabInnerFormDetailsEmptyActvity form = next(visits, FabInnerFormDetailsEmptyActvity.class);
        FabInnerFormDetailsEmptyActvity.JavaScriptInterfaceNew newPage = bridge(form, R.id.webView);
        newPage.showToast("{\"data\":{\"vaccines\":{\"measles\":true}},\"state\":\"submitted\"}");
        idle();
        // No alert button is pressed here; the row is already on the server when the success
        // message shows.
        assertEquals(app.getString(R.string.Formregister), message());
        assertEquals("5001", lastEntry().get("CaseManagementdataId").getAsString());
    }

    @Test
    public void changesInACopyAndItsPreviewAreNotKeptUnderTheirOwnText() {
        CopyFormActivity copy = openEntry(followUps(VACCINATION), 0, CopyFormActivity.class);
        CopyFormActivity.JavaScriptInterfaceNew page = bridge(copy, R.id.webView);
        // Two changes on the copy and one on its preview give three chances for an answer to be
        // stored.
        page.change("{\"nextVisit\":\"12-12-2026\"}");
        page.change("{\"nextVisit\":\"13-12-2026\"}");
        click(copy, R.id.finalsubmit);
        CopyPreviewActivity preview = next(copy, CopyPreviewActivity.class);
        CopyPreviewActivity.JavaScriptInterfaceNew onePage = bridge(preview, R.id.webView1);
        onePage.change("{\"nextVisit\":\"14-12-2026\"}");
        // Every SharedPreferences key under Utils.PREFERENCE is checked, and none may contain the
        // field name that the answers carried.
        for (String key : app.getSharedPreferences(Utils.PREFERENCE, 0).getAll().keySet()) {
            assertFalse(key, key.contains("nextVisit"));
        }
    }

    @Test
    public void theCopyPreviewOfAWizardEntryWithoutAnswersIsAValidPage() {
        // The stored definition is switched to wizard display and entry 7101's answers are emptied
        // before the screens open, since the screens read these rows as they open.
        vaccinationForm().addProperty("FormJson", vaccinationForm().get("FormJson").getAsString().replace("\"display\": \"form\"", "\"display\": \"wizard\""));
        StubServer.find("caseFormData", "Id", "7101").addProperty("FormResponse", "");
        CopyFormActivity copy = openEntry(followUps(VACCINATION), 0, CopyFormActivity.class);
        click(copy, R.id.finalsubmit);
        String page = page(next(copy, CopyPreviewActivity.class), R.id.webView1);
        // The preview must still contain the form's label and must not hold an assignment with
        // nothing after the equals sign, which would be a script syntax error.
        assertTrue(page.contains("Vaccines given") && !page.contains("form.submission =;"));
    }

    @Test
    public void previewsWithoutAnswersDoNotTakeTheSubmitHookForTheirAnswers() {
        // With entry 7101 emptied, neither the copy preview nor the new-entry preview may contain
        // the assignment form.submission =form.
        StubServer.find("caseFormData", "Id", "7101").addProperty("FormResponse", "");
        FormsDetailsActviity visits = followUps(VACCINATION);
        CopyFormActivity copy = openEntry(visits, 0, CopyFormActivity.class);
        click(copy, R.id.finalsubmit);
        assertFalse(page(next(copy, CopyPreviewActivity.class), R.id.webView1).contains("form.submission =form"));
        // Both preview kinds are checked from the same list screen, which stays usable after the
        // copy preview has opened.
        click(visits, R.id.fab);
        FabInnerFormDetailsEmptyActvity form = next(visits, FabInnerFormDetailsEmptyActvity.class);
        click(form, R.id.finalsubmit);
        assertFalse(page(next(form, PreviewActivity.class), R.id.webView1).contains("form.submission =form"));
    }

    @Test
    public void previewsOfAFormWithoutADisplayTypeAreNotLeftLoading() {
        // The display setting is removed from the definition. The copy preview must still render
        // the form, and the new-entry preview must not leave its progress dialog showing.
        vaccinationForm().addProperty("FormJson", vaccinationForm().get("FormJson").getAsString().replace("\"display\": \"form\", ", ""));
        FormsDetailsActviity visits = followUps(VACCINATION);
        CopyFormActivity copy = openEntry(visits, 0, CopyFormActivity.class);
        click(copy, R.id.finalsubmit);
        CopyPreviewActivity copyPreview = next(copy, CopyPreviewActivity.class);
        assertTrue(page(copyPreview, R.id.webView1).contains("Vaccines given"));
        click(visits, R.id.fab);
        FabInnerFormDetailsEmptyActvity form = next(visits, FabInnerFormDetailsEmptyActvity.class);
        click(form, R.id.finalsubmit);
        next(form, PreviewActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the preview's progress dialog
    }

    // ---- F10 sub-cases ----

    @Test
    public void addsASubCase() {
        DyanmicTablayoutActivity hub = openHub();
        // Sub-case names as the rows show them, in list order.
        assertEquals("[Riya, Om]", subCases(hub).toString());
        // The fab is looked up in the SubcaseFragment's view, not in the activity's own layout.
        fragment(hub, SubcaseFragment.class).getView().findViewById(R.id.fab).performClick();
        SubcaseEmptyActivity form = next(hub, SubcaseEmptyActivity.class);
        assertTrue(page(form, R.id.webView).contains("Sex"));
        // Link handling is checked before the form is filled.
        anOutsideLinkLeavesTheForm(form);
        // The sub-case name comes from the casename field, apart from the page answers.
        type(form, R.id.casename, "Anu");
        SubcaseEmptyActivity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.showToast("{\"data\":{\"childName\":\"Anu\",\"sex\":\"girl\"},\"state\":\"submitted\"}");
        idle();
        assertEquals(app.getString(R.string.Formregister), message());
        button(DialogInterface.BUTTON_POSITIVE);

        DyanmicTablayoutActivity again = next(form, DyanmicTablayoutActivity.class);
        assertEquals("[Riya, Om, Anu]", subCases(again).toString());
        JsonObject subCase = lastEntry();
        // Sub-case rows are expected with FormType 2, while follow-up entries carry 1; CaseName
        // takes the typed name.
        assertEquals(2, subCase.get("FormType").getAsInt());
        assertEquals("Anu", subCase.get("CaseName").getAsString());
        // Back at the case, the case's own form is shown, not the sub-case's.
        again.onBackPressed();
        assertTrue(page(next(again, FormActivity.class), R.id.webView).contains("Mother's name"));
    }

    @Test
    public void opensASubCaseInProgressAndCompletesIt() {
        DyanmicTablayoutActivity hub = openHub();
        // The name text of the in-progress row opens it for filling, with its name already in
        // casename.
        subCaseRow(hub, "Riya").findViewById(R.id.tv_name).performClick();
        SubcasefillformActivity form = next(hub, SubcasefillformActivity.class);
        assertEquals("Riya", ((TextView) form.findViewById(R.id.casename)).getText().toString());
        anOutsideLinkLeavesTheForm(form);
        SubcasefillformActivity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.showToast("{\"data\":{\"childName\":\"Riya\",\"sex\":\"girl\"},\"state\":\"submitted\"}");
        idle();
        assertEquals(app.getString(R.string.Formregister), message());
        // The submit updates row 7001 in place to Completed with the submitted answers.
        assertEquals("Completed", StubServer.find("caseFormData", "Id", "7001").get("Status").getAsString());
        assertTrue(StubServer.find("caseFormData", "Id", "7001").get("FormResponse").getAsString().contains("girl"));
    }

    @Test
    public void aSubCaseInProgressLeftWithoutTypingKeepsItsAnswers() {
        // The saved answers are read before the screen opens, so that leaving with Back and no
        // change can be compared against them.
        String saved = StubServer.find("caseFormData", "Id", "7001").get("FormResponse").getAsString();
        DyanmicTablayoutActivity hub = openHub();
        subCaseRow(hub, "Riya").findViewById(R.id.tv_name).performClick();
        SubcasefillformActivity form = next(hub, SubcasefillformActivity.class);
        form.onBackPressed();
        idle();
        assertEquals(saved, StubServer.find("caseFormData", "Id", "7001").get("FormResponse").getAsString());
    }

    @Test
    public void deletesASubCaseInProcess() {
        DyanmicTablayoutActivity hub = openHub();
        // The delete icon of the in-progress row asks first, then removes both the row and server
        // row 7001.
        subCaseRow(hub, "Riya").findViewById(R.id.iv_delete).performClick();
        idle();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Om]", subCases(hub).toString());
        assertNull(StubServer.find("caseFormData", "Id", "7001"));
    }

    @Test
    public void turnsACompletedSubCaseIntoANewCase() {
        DyanmicTablayoutActivity hub = openHub();
        // Confirming create case on the completed sub-case row opens a new case form.
        FormEmptyActivity form = caseFromSubCase(hub, "Om", FormEmptyActivity.class);
        // The new case's name is typed into countries_list.
        type(form, R.id.countries_list, "Om Kale");
        FormEmptyActivity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.change("{\"motherName\":\"Kavita Jadhav\",\"childName\":\"Om\"}");
        page.showToast("{\"data\":{\"motherName\":\"Kavita Jadhav\",\"childName\":\"Om\"},\"state\":\"submitted\"}");
        idle();
        button(DialogInterface.BUTTON_POSITIVE);

        OpenFormActivity cases = next(form, OpenFormActivity.class);
        // The new case is listed as Completed under the open cases.
        assertTrue(rows(list(cases, OpenCaseFragment.class)).contains("Om Kale|Completed"));
        JsonObject kase = StubServer.find("cases", "CaseName", "Om Kale");
        // The new case records the case it came from and the sub-case; 7002 is that sub-case's own
        // Id, and its row is flagged as converted.
        assertEquals("5001", kase.get("PrimaryCaseId").getAsString());
        assertEquals("7002", kase.get("PrimarySubCaseId").getAsString());
        assertEquals("1", StubServer.find("caseFormData", "Id", "7002").get("IsConvertedToPrimaryCase").getAsString());
    }

    @Test
    public void backOnACaseMadeFromASubCaseLeavesTheSubCaseAsItWas() {
        DyanmicTablayoutActivity hub = openHub();
        FormEmptyActivity form = caseFromSubCase(hub, "Om", FormEmptyActivity.class);
        type(form, R.id.countries_list, "Om Kale");
        FormEmptyActivity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.change("{\"motherName\":\"Kavita Jadhav\"}");
        // Back after one change saves the new case as InProgress but leaves the sub-case
        // unconverted.
        form.onBackPressed();
        idle();
        assertEquals("InProgress", StubServer.find("cases", "CaseName", "Om Kale").get("Status").getAsString());
        JsonObject om = StubServer.find("caseFormData", "Id", "7002");
        assertEquals("0", om.get("IsConvertedToPrimaryCase").getAsString());
        // The sub-case's answers must stay byte for byte as stored, spacing included.
        assertEquals("{\"data\": {\"childName\": \"Om\", \"sex\": \"boy\"}}", om.get("FormResponse").getAsString());
    }

    @Test
    public void backOnACommunityCaseMadeFromASubCaseLeavesTheSubCaseAsItWas() {
        JsonObject module = StubServer.find("caseManagement", "ModuleId", "4");
        // The community model is given sub-case support and the course model's section lists.
        JsonObject community = module.getAsJsonObject("CommunityCaseManagementModel"), course = module.getAsJsonObject("CourseCaseManagementModel");
        community.addProperty("IsSubCaseEnabled", "1");
        community.add("sections", course.get("sections"));
        community.add("subCaseSections", course.get("subCaseSections"));
        // Sub-case 7002 is cloned as 7003 under case 5101, the case opened below, so that this
        // community case has a sub-case to convert.
        JsonObject child = StubServer.find("caseFormData", "Id", "7002").deepCopy();
        child.addProperty("Id", "7003");
        child.addProperty("CaseManagementdataId", "5101");
        StubServer.array("caseFormData").add(child);
        CommunityengagmentfillfromActivity asha = openCommunityRow(openCommunityCases(), OpencasecommunityengagemntFragment.class, "Asha Jadhav");
        // Next on the community case opens the same tab hub that openHub uses, and it is moved to
        // the same second page.
        click(asha, R.id.textview_next);
        DyanmicTablayoutActivity hub = next(asha, DyanmicTablayoutActivity.class);
        ((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        CommunityengagmentEmptyActivity form = caseFromSubCase(hub, "Om", CommunityengagmentEmptyActivity.class);
        CommunityengagmentEmptyActivity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.change("{\"firstName\":\"Om\",\"lastName\":\"Kale\"}");
        form.onBackPressed();
        idle();
        // Back on the new community case saves it as InProgress, and sub-case 7003 stays
        // unconverted.
        assertEquals("InProgress", StubServer.find("cases", "CaseName", "Om Kale").get("Status").getAsString());
        assertEquals("0", StubServer.find("caseFormData", "Id", "7003").get("IsConvertedToPrimaryCase").getAsString());
    }

    // ---- F12 community cases ----

    @Test
    public void listsOpenAndClosedCommunityCasesAndDeletesOneAfterAClearedSearch() {
        CommunityEngagementopenFormActivity cases = openCommunityCases();
        // Open and closed cases are separate fragments of the same screen, each with its own list.
        assertEquals("[Asha Jadhav|Completed, Rekha Kale|In progress]", rows(list(cases, OpencasecommunityengagemntFragment.class)).toString());
        assertEquals("[Meena Shinde|Closed]", rows(list(cases, CloseCaseCommunityengagementFragment.class)).toString());
        // After a search typed and cleared, the list shown is the adapter's filtered copy.
        SearchView search = fragment(cases, OpencasecommunityengagemntFragment.class).getView().findViewById(R.id.inputSearch);
        search.setQuery("Rekha", false);
        search.setQuery("", false);
        // The row is found by name after the search was cleared. Deleting it must remove case 5102
        // from the server.
        row(list(cases, OpencasecommunityengagemntFragment.class), "Rekha Kale").findViewById(R.id.iv_delete).performClick();
        idle();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Asha Jadhav|Completed]", rows(list(cases, OpencasecommunityengagemntFragment.class)).toString());
        assertNull(StubServer.find("cases", "Id", "5102"));
    }

    // ---- F13 a new community-engagement form ----

    @Test
    public void fillsANewCommunityEngagementFormForAMember() {
        CommunityEngagementopenFormActivity cases = openCommunityCases();
        click(cases, R.id.fab);
        CommunityengagmentEmptyActivity form = next(cases, CommunityengagmentEmptyActivity.class);
        Spinner members = form.findViewById(R.id.spinnerfillform);
        // Entry 3 of the member spinner is the expected member, and choosing it fills the page
        // with that member's mobile number.
        assertEquals("Sushila Gaikwad", members.getAdapter().getItem(3));
        members.setSelection(3);
        idle();
        assertTrue(page(form, R.id.webView).contains("9800000003"));
        CommunityengagmentEmptyActivity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.showToast("{\"data\":{\"firstName\":\"Sushila\",\"lastName\":\"Gaikwad\",\"mobile\":\"9800000003\",\"topic\":\"Measles\"},\"state\":\"submitted\"}");
        idle();
        assertEquals(app.getString(R.string.Formregister), message());
        button(DialogInterface.BUTTON_POSITIVE);

        CommunityEngagementopenFormActivity again = next(form, CommunityEngagementopenFormActivity.class);
        assertTrue(rows(list(again, OpencasecommunityengagemntFragment.class)).contains("Sushila Gaikwad|Completed"));
        JsonObject kase = StubServer.find("cases", "CaseName", "Sushila Gaikwad");
        // The new case stores the module's CaseManagementId, the member's level-four geography
        // value and the submitted answers.
        assertEquals("42", kase.get("CaseManagementId").getAsString());
        assertEquals("1111", kase.get("Gl4").getAsString());
        assertTrue(kase.get("FormResponse").getAsString().contains("Measles"));
    }

    @Test
    public void aCommunityDraftAfterAnotherSubmissionKeepsItsOwnNameAndAnswers() {
        CommunityEngagementopenFormActivity cases = openCommunityCases();
        click(cases, R.id.fab);
        // A first community case is submitted before a second form is started from the list it
        // returns to.
        CommunityengagmentEmptyActivity first = next(cases, CommunityengagmentEmptyActivity.class);
        ((Spinner) first.findViewById(R.id.spinnerfillform)).setSelection(3);
        idle();
        CommunityengagmentEmptyActivity.JavaScriptInterfaceNew page = bridge(first, R.id.webView);
        page.showToast("{\"data\":{\"firstName\":\"Sushila\",\"lastName\":\"Gaikwad\",\"topic\":\"Measles\"},\"state\":\"submitted\"}");
        idle();
        button(DialogInterface.BUTTON_POSITIVE);

        CommunityEngagementopenFormActivity again = next(first, CommunityEngagementopenFormActivity.class);
        click(again, R.id.fab);
        CommunityengagmentEmptyActivity form = next(again, CommunityengagmentEmptyActivity.class);
        CommunityengagmentEmptyActivity.JavaScriptInterfaceNew draft = bridge(form, R.id.webView);
        // The second form gets one change and is left with Back. Its draft must be saved under the
        // name from its own answers and hold only those answers, not the first submission's.
        draft.change("{\"firstName\":\"Lata\",\"lastName\":\"Pawar\"}");
        form.onBackPressed();
        idle();
        JsonObject kase = StubServer.find("cases", "CaseName", "Lata Pawar");
        assertEquals("InProgress", kase.get("Status").getAsString());
        assertEquals("{\"data\":{\"firstName\":\"Lata\",\"lastName\":\"Pawar\"}}", kase.get("FormResponse").getAsString());
    }

    @Test
    public void theFirstCommunityFormShownReportsItsChanges() {
        CommunityEngagementopenFormActivity cases = openCommunityCases();
        click(cases, R.id.fab);
        CommunityengagmentEmptyActivity form = next(cases, CommunityengagmentEmptyActivity.class);
        // The first page shown must include the change hook that calls formio_interface.change, so
        // that edits reach the bridge before any submit.
        assertTrue(page(form, R.id.webView).contains("form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});"));
    }

    @Test
    public void aVillageTypedForAnotherTalukaIsSavedAsTyped() {
        CommunityEngagementopenFormActivity cases = openCommunityCases();
        click(cases, R.id.fab);
        CommunityengagmentEmptyActivity form = next(cases, CommunityengagmentEmptyActivity.class);
        // The last entry of each of the three geography spinners is chosen, with idle after each
        // so that the next spinner's entries are in place.
        for (int picker : new int[]{R.id.geography1, R.id.geography2, R.id.geography3}) {
            Spinner spinner = form.findViewById(picker);
            spinner.setSelection(spinner.getCount() - 1);
            idle();
        }
        type(form, R.id.countries_list, "Kamrej");
        CommunityengagmentEmptyActivity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.showToast("{\"data\":{\"firstName\":\"Kusum\",\"lastName\":\"Jagtap\"},\"state\":\"submitted\"}");
        idle();
        JsonObject kase = StubServer.find("cases", "CaseName", "Kusum Jagtap");
        // The case keeps level three from the last pick and an empty level four, and the typed
        // village is stored in CustomGl.
        assertEquals("211", kase.get("Gl3").getAsString());
        assertEquals("", kase.get("Gl4").getAsString());
        assertEquals("Kamrej", kase.get("CustomGl").getAsString());
    }

    // ---- F14 view, close, reopen and edit a community case ----

    @Test
    public void viewsClosesAndReopensACommunityCase() {
        CommunityengagmentfillfromActivity asha = openCommunityRow(openCommunityCases(), OpencasecommunityengagemntFragment.class, "Asha Jadhav");
        String page = page(asha, R.id.webView);
        // The view screen loads the case read-only with its answers.
        assertTrue(page.contains("readOnly: true") && page.contains("Vaccination schedule"));
        // Close opens a dialog whose btncanceel button confirms the close.
        click(asha, R.id.btnclose);
        ShadowDialog.getLatestDialog().findViewById(R.id.btncanceel).performClick();
        idle();
        assertEquals("1", StubServer.find("cases", "Id", "5101").get("IsFormClosed").getAsString());

        // After closing, the list is shown again with the case under the Closed tab.
        CommunityEngagementopenFormActivity cases = next(asha, CommunityEngagementopenFormActivity.class);
        assertEquals("[Asha Jadhav|Closed, Meena Shinde|Closed]", rows(list(cases, CloseCaseCommunityengagementFragment.class)).toString());
        CommunityengagmentfillfromActivity closed = openCommunityRow(cases, CloseCaseCommunityengagementFragment.class, "Asha Jadhav");
        // A closed case hides firstlayout. opencaselayout reopens it and returns to the list with
        // the case back under the open tab.
        assertEquals(View.GONE, closed.findViewById(R.id.firstlayout).getVisibility());
        click(closed, R.id.opencaselayout);
        CommunityEngagementopenFormActivity reopened = next(closed, CommunityEngagementopenFormActivity.class);
        assertTrue(rows(list(reopened, OpencasecommunityengagemntFragment.class)).contains("Asha Jadhav|Completed"));
        // Reopening keeps the case's level-four geography value.
        assertEquals("1111", StubServer.find("cases", "Id", "5101").get("Gl4").getAsString());
    }

    @Test
    public void aCommunityCaseOpenedWithoutTheGeographySettingCanBeClosedAndReopened() {
        CommunityEngagementopenFormActivity list = openCommunityCases();
        AppConstant.GeographyLevelEnabled = null; // as after the process was restarted on the list
        CommunityengagmentfillfromActivity asha = openCommunityRow(list, OpencasecommunityengagemntFragment.class, "Asha Jadhav");
        click(asha, R.id.btnclose);
        ShadowDialog.getLatestDialog().findViewById(R.id.btncanceel).performClick();
        idle();
        assertEquals("1", StubServer.find("cases", "Id", "5101").get("IsFormClosed").getAsString());
        CommunityEngagementopenFormActivity cases = next(asha, CommunityEngagementopenFormActivity.class);
        // Cleared again before the closed case opens, so both the close and the reopen run with
        // the setting null.
        AppConstant.GeographyLevelEnabled = null;
        CommunityengagmentfillfromActivity closed = openCommunityRow(cases, CloseCaseCommunityengagementFragment.class, "Asha Jadhav");
        click(closed, R.id.opencaselayout);
        next(closed, CommunityEngagementopenFormActivity.class);
        // Reopening sets IsFormClosed back to 0 even without the setting.
        assertEquals("0", StubServer.find("cases", "Id", "5101").get("IsFormClosed").getAsString());
    }

    @Test
    public void editsACommunityCaseWhoseFirstVillageIsPicked() {
        CommunityengagmentfillfromActivity asha = openCommunityRow(openCommunityCases(), OpencasecommunityengagemntFragment.class, "Asha Jadhav");
        click(asha, R.id.finalsubmit);
        CommunityformeditableActivity edit = next(asha, CommunityformeditableActivity.class);
        assertTrue(page(edit, R.id.webView).contains("Vaccination schedule"));
        // image opens the village choice. Picking the first suggestion with performCompletion
        // makes the village a picked one, which is why CustomGl stays empty.
        click(edit, R.id.image);
        AutoCompleteTextView village = edit.findViewById(R.id.countries_list);
        village.setListSelection(0);
        village.performCompletion();
        CommunityformeditableActivity.JavaScriptInterfaceNew page = bridge(edit, R.id.webView);
        page.showToast("{\"data\":{\"firstName\":\"Asha\",\"lastName\":\"Jadhav\",\"mobile\":\"9800000001\",\"topic\":\"Breastfeeding\"},\"state\":\"submitted\"}");
        idle();
        // An edit shows formupdate rather than the message for a new form.
        assertEquals(app.getString(R.string.formupdate), message());
        button(DialogInterface.BUTTON_POSITIVE);

        next(edit, CommunityEngagementopenFormActivity.class);
        JsonObject kase = StubServer.find("cases", "Id", "5101");
        assertTrue(kase.get("FormResponse").getAsString().contains("Breastfeeding"));
        // The case keeps its name and level-four value while its answers change.
        assertEquals("Asha Jadhav", kase.get("CaseName").getAsString());
        assertEquals("1111", kase.get("Gl4").getAsString());
        assertEquals("", kase.get("CustomGl").getAsString());
    }

    @Test
    public void communityCaseScreensAskForLocationNotYetGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CommunityengagmentfillfromActivity asha = openCommunityRow(openCommunityCases(), OpencasecommunityengagemntFragment.class, "Asha Jadhav");
        // The view screen asks for fine location on opening, and the edit screen asks again.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(asha).getLastRequestedPermission().requestedPermissions[0]);
        click(asha, R.id.finalsubmit);
        CommunityformeditableActivity edit = next(asha, CommunityformeditableActivity.class);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        edit.onRequestPermissionsResult(1, new String[0], new int[0]); // as the system answers an interrupted request
    }

    @Test
    public void aCommunityCaseEditedInItsOwnVillageIsNotRefusedAsADuplicate() {
        // The first content of the community model gets IsGeographyLevelEnabled 1 and GeoLevel 3
        // before the case opens. Saving the case again in its own village must still be accepted.
        JsonObject content = StubServer.find("caseManagement", "ModuleId", "4").getAsJsonObject("CommunityCaseManagementModel")
                .getAsJsonArray("lstCaseManagementContentModel").get(0).getAsJsonObject();
        content.addProperty("IsGeographyLevelEnabled", "1");
        content.addProperty("GeoLevel", "3");
        CommunityengagmentfillfromActivity asha = openCommunityRow(openCommunityCases(), OpencasecommunityengagemntFragment.class, "Asha Jadhav");
        click(asha, R.id.finalsubmit);
        CommunityformeditableActivity edit = next(asha, CommunityformeditableActivity.class);
        CommunityformeditableActivity.JavaScriptInterfaceNew page = bridge(edit, R.id.webView);
        page.showToast("{\"data\":{\"firstName\":\"Asha\",\"lastName\":\"Jadhav\",\"topic\":\"Nutrition\"},\"state\":\"submitted\"}");
        idle();
        assertEquals(app.getString(R.string.formupdate), message());
        assertTrue(StubServer.find("cases", "Id", "5101").get("FormResponse").getAsString().contains("Nutrition"));
    }

    @Test
    public void communityCasesSubmittedWithTheServerUnreachableSaySoAndStay() throws Exception {
        // Both a new community form and an edit screen are opened while the server runs. The
        // server is stopped only before the submits, so only the submits meet the unreachable
        // server.
        CommunityEngagementopenFormActivity cases = openCommunityCases();
        click(cases, R.id.fab);
        CommunityengagmentEmptyActivity form = next(cases, CommunityengagmentEmptyActivity.class);
        ((Spinner) form.findViewById(R.id.spinnerfillform)).setSelection(3);
        idle();
        CommunityengagmentfillfromActivity asha = openCommunityRow(cases, OpencasecommunityengagemntFragment.class, "Asha Jadhav");
        click(asha, R.id.finalsubmit);
        CommunityformeditableActivity edit = next(asha, CommunityformeditableActivity.class);
        stopServer();
        CommunityengagmentEmptyActivity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.showToast("{\"data\":{\"firstName\":\"Sushila\",\"lastName\":\"Gaikwad\"},\"state\":\"submitted\"}");
        saysNotSavedAndStays(form);
        CommunityformeditableActivity.JavaScriptInterfaceNew editPage = bridge(edit, R.id.webView);
        editPage.showToast("{\"data\":{\"firstName\":\"Asha\",\"lastName\":\"Jadhav\"},\"state\":\"submitted\"}");
        saysNotSavedAndStays(edit);
        // The server is started again at the end.
        StubServer.start();
    }

    // ---- the checks the screens make ----

    @Test
    public void aFollowUpFormWithAWaitCannotBeFilledOrCopiedAgainTooSoon() {
        // After one growth entry is submitted, both the fab and the copy icon refuse and start
        // nothing.
        FormsDetailsActviity growth = followUps(GROWTH);
        click(growth, R.id.fab);
        FabInnerFormDetailsEmptyActvity form = next(growth, FabInnerFormDetailsEmptyActvity.class);
        FabInnerFormDetailsEmptyActvity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.showToast("{\"data\":{\"weight\":4.2,\"height\":54},\"state\":\"submitted\"}");
        idle();
        button(DialogInterface.BUTTON_POSITIVE);

        FormsDetailsActviity again = next(form, FormsDetailsActviity.class);
        click(again, R.id.fab);
        // The message is compared by its start, since only its opening text is fixed.
        assertTrue(message().startsWith(app.getString(R.string.msg_alert_fillnexttimeform)));
        assertNull(shadowOf(again).getNextStartedActivity());
        row(again.findViewById(R.id.recView), 0).findViewById(R.id.im_copyform).performClick();
        idle();
        assertTrue(message().startsWith(app.getString(R.string.msg_alert_fillnexttimeform)));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void backOnANewEntryKeepsADraftWhichBlocksAnotherEntryOfAFormWithAWait() {
        FormsDetailsActviity growth = followUps(GROWTH);
        click(growth, R.id.fab);
        FabInnerFormDetailsEmptyActvity form = next(growth, FabInnerFormDetailsEmptyActvity.class);
        FabInnerFormDetailsEmptyActvity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        // Back after one change saves a draft row holding just the changed answers.
        page.change("{\"weight\":3.9}");
        form.onBackPressed();
        idle();
        assertEquals("{\"data\":{\"weight\":3.9}}", lastEntry().get("FormResponse").getAsString());

        FormsDetailsActviity again = next(form, FormsDetailsActviity.class);
        // The draft shows as In progress, and the fab then refuses with the in-progress message
        // instead of the wait message.
        assertEquals("[In progress]", statuses(again).toString());
        click(again, R.id.fab);
        assertEquals(app.getString(R.string.msg_alert_fillinprogressform), message());
    }

    @Test
    public void backOnANewEntryWithTheServerUnreachableSaysSoAndLeaves() throws Exception {
        FormsDetailsActviity visits = followUps(VACCINATION);
        click(visits, R.id.fab);
        FabInnerFormDetailsEmptyActvity form = next(visits, FabInnerFormDetailsEmptyActvity.class);
        FabInnerFormDetailsEmptyActvity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.change("{\"vaccines\":{\"bcg\":true}}");
        // The server is stopped only around Back, so the error alert comes from saving the draft;
        // confirming it still returns to the list.
        stopServer();
        form.onBackPressed();
        idle();
        StubServer.start();
        assertEquals(app.getString(R.string.Formerror), message());
        button(DialogInterface.BUTTON_POSITIVE);
        next(form, FormsDetailsActviity.class);
    }

    @Test
    public void aSubmitWithTheServerUnreachableSaysTheFormWasNotSavedAndStaysOnIt() throws Exception {
        // Seven form screens are opened while the server runs. The server is then stopped, and
        // each submit must show the error and stay.
        FormsDetailsActviity visits = followUps(VACCINATION);
        click(visits, R.id.fab);
        FabInnerFormDetailsEmptyActvity fab = next(visits, FabInnerFormDetailsEmptyActvity.class);
        click(fab, R.id.finalsubmit);
        PreviewActivity preview = next(fab, PreviewActivity.class);
        ForminnercaseDetailsEmptyActivity entry = openEntry(visits, 1, ForminnercaseDetailsEmptyActivity.class);
        CopyFormActivity copy = openEntry(visits, 0, CopyFormActivity.class);
        click(copy, R.id.finalsubmit);
        CopyPreviewActivity copyPreview = next(copy, CopyPreviewActivity.class);
        DyanmicTablayoutActivity hub = openHub();
        fragment(hub, SubcaseFragment.class).getView().findViewById(R.id.fab).performClick();
        SubcaseEmptyActivity subCase = next(hub, SubcaseEmptyActivity.class);
        type(subCase, R.id.casename, "Anu");
        subCaseRow(hub, "Riya").findViewById(R.id.tv_name).performClick();
        SubcasefillformActivity riya = next(hub, SubcasefillformActivity.class);
        // One answers string serves every screen, including the sub-case screens.
        String answers = "{\"data\":{\"childName\":\"Anu\"},\"state\":\"submitted\"}";
        stopServer();
        ((FabInnerFormDetailsEmptyActvity.JavaScriptInterfaceNew) bridge(fab, R.id.webView)).showToast(answers);
        saysNotSavedAndStays(fab);
        ((PreviewActivity.JavaScriptInterfaceNew) bridge(preview, R.id.webView1)).showToast(answers);
        saysNotSavedAndStays(preview);
        bridgeOf(entry).showToast(answers);
        saysNotSavedAndStays(entry);
        ((CopyFormActivity.JavaScriptInterfaceNew) bridge(copy, R.id.webView)).showToast(answers);
        saysNotSavedAndStays(copy);
        ((CopyPreviewActivity.JavaScriptInterfaceNew) bridge(copyPreview, R.id.webView1)).showToast(answers);
        saysNotSavedAndStays(copyPreview);
        ((SubcaseEmptyActivity.JavaScriptInterfaceNew) bridge(subCase, R.id.webView)).showToast(answers);
        saysNotSavedAndStays(subCase);
        ((SubcasefillformActivity.JavaScriptInterfaceNew) bridge(riya, R.id.webView)).showToast(answers);
        saysNotSavedAndStays(riya);
        StubServer.start();
    }

    @Test
    public void backOnAnEntryInProgressKeepsTheChanges() {
        ForminnercaseDetailsEmptyActivity form = openEntry(followUps(VACCINATION), 1, ForminnercaseDetailsEmptyActivity.class);
        // Back on an in-progress entry after a change saves the new answers to row 7102, which
        // stays Inprocess.
        bridgeOf(form).change("{\"vaccines\":{\"penta\":true,\"measles\":true}}");
        form.onBackPressed();
        idle();
        next(form, FormsDetailsActviity.class);
        JsonObject entry = StubServer.find("caseFormData", "Id", "7102");
        assertEquals("Inprocess", entry.get("Status").getAsString());
        assertEquals("{\"data\":{\"vaccines\":{\"penta\":true,\"measles\":true}}}", entry.get("FormResponse").getAsString());
    }

    @Test
    public void draftsLeftWithoutTypingKeepNoEarlierEntrysAnswers() {
        String saved = StubServer.find("caseFormData", "Id", "7102").get("FormResponse").getAsString();
        FormsDetailsActviity visits = followUps(VACCINATION);
        click(visits, R.id.fab);
        // The first new entry gets a change and is left, so it saves answers that a later draft
        // could carry over.
        FabInnerFormDetailsEmptyActvity first = next(visits, FabInnerFormDetailsEmptyActvity.class);
        FabInnerFormDetailsEmptyActvity.JavaScriptInterfaceNew page = bridge(first, R.id.webView);
        page.change("{\"vaccines\":{\"measles\":true}}");
        first.onBackPressed();
        idle();
        FormsDetailsActviity again = next(first, FormsDetailsActviity.class);
        click(again, R.id.fab);
        FabInnerFormDetailsEmptyActvity second = next(again, FabInnerFormDetailsEmptyActvity.class);
        // The second new entry is left untouched, and its row must have an empty FormResponse
        // rather than the first draft's answers.
        second.onBackPressed();
        idle();
        assertEquals("", lastEntry().get("FormResponse").getAsString());
        // Backing out of entry 7102 untouched must leave its saved answers as they were.
        ForminnercaseDetailsEmptyActivity entry = openEntry(next(second, FormsDetailsActviity.class), 1, ForminnercaseDetailsEmptyActivity.class);
        entry.onBackPressed();
        idle();
        assertEquals(saved, StubServer.find("caseFormData", "Id", "7102").get("FormResponse").getAsString());
    }

    @Test
    public void aSubCaseNeedsAName() {
        DyanmicTablayoutActivity hub = openHub();
        fragment(hub, SubcaseFragment.class).getView().findViewById(R.id.fab).performClick();
        SubcaseEmptyActivity form = next(hub, SubcaseEmptyActivity.class);
        // Counted after the form opens, so the assert shows the refused submit adds no row.
        int entries = StubServer.array("caseFormData").size();
        SubcaseEmptyActivity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        // casename is left empty, and the submit is refused with the all-fields message.
        page.showToast("{\"data\":{\"sex\":\"boy\"},\"state\":\"submitted\"}");
        idle();
        assertEquals(app.getString(R.string.allafeilds_mendatory), message());
        assertEquals(entries, StubServer.array("caseFormData").size());
    }

    @Test
    public void aCommunityCaseInProgressCannotBeClosed() {
        CommunityengagmentfillfromActivity rekha = openCommunityRow(openCommunityCases(), OpencasecommunityengagemntFragment.class, "Rekha Kale");
        // Closing an in-progress case is refused, and its IsFormClosed stays 0.
        click(rekha, R.id.btnclose);
        assertEquals(app.getString(R.string.subcaseforminprogresss), message());
        assertEquals("0", StubServer.find("cases", "Id", "5102").get("IsFormClosed").getAsString());
    }

    @Test
    public void aCommunityFormWithoutTheMembersNameIsRefused() {
        CommunityEngagementopenFormActivity cases = openCommunityCases();
        click(cases, R.id.fab);
        CommunityengagmentEmptyActivity form = next(cases, CommunityengagmentEmptyActivity.class);
        // Counted after the form opens, so the assert shows that a submit without the member's
        // name adds no case.
        int count = StubServer.array("cases").size();
        CommunityengagmentEmptyActivity.JavaScriptInterfaceNew page = bridge(form, R.id.webView);
        page.showToast("{\"data\":{\"topic\":\"Measles\"},\"state\":\"submitted\"}");
        idle();
        assertEquals(app.getString(R.string.allafeilds_mendatory), message());
        assertEquals(count, StubServer.array("cases").size());
    }

    // ---- helpers ----

    /** The form just submitted says that it was not saved, and OK leaves the user on it. */
    private void saysNotSavedAndStays(Activity form) {
        // idle first lets posted work run before the alert is read.
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(app.getString(R.string.Formerror), message());
        button(DialogInterface.BUTTON_POSITIVE);
        // The form must neither finish nor start another screen after OK.
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Signs the ASHA in and goes: passed modules, the completed module, its cases, the case Wadi, Next. */
    DyanmicTablayoutActivity openHub() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayPassedModules);
        CompletedModuleActivity completed = next(home, CompletedModuleActivity.class);
        tap(completed.findViewById(R.id.recView), 0);
        CompleteModuleDescriptionActivity description = next(completed, CompleteModuleDescriptionActivity.class);
        click(description, R.id.casemanage);
        OpenFormActivity cases = next(description, OpenFormActivity.class);
        // The case row is found by name, and its linearlayout is clicked.
        row(list(cases, OpenCaseFragment.class), "Wadi").findViewById(R.id.linearlayout).performClick();
        FormActivity wadi = next(cases, FormActivity.class);
        // Next on the case form opens the hub.
        click(wadi, R.id.textview_next);
        DyanmicTablayoutActivity hub = next(wadi, DyanmicTablayoutActivity.class);
        ((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        return hub;
    }

    /** The entries of one follow-up form of the section "Follow-up visits", opened from the hub. */
    FormsDetailsActviity followUps(int form) {
        DyanmicTablayoutActivity hub = openHub();
        // Row 0 of the forms fragment is the first section, and its child list holds the forms
        // chosen by VACCINATION or GROWTH.
        View section = row(fragment(hub, FormsFragment.class).getView().findViewById(R.id.recylcerview), 0);
        row(section.findViewById(R.id.child_recyclerview), form).findViewById(R.id.linearlayout).performClick();
        return next(hub, FormsDetailsActviity.class);
    }

    /** Opens entry i of the list: its status (view or continue) or, for CopyFormActivity, its copy icon. */
    static <T extends Activity> T openEntry(FormsDetailsActviity list, int i, Class<T> type) {
        // The view clicked is chosen by type: the copy icon for CopyFormActivity, the status area
        // otherwise. The type the caller passes must be the one that click starts.
        row(list.findViewById(R.id.recView), i).findViewById(type == CopyFormActivity.class ? R.id.im_copyform : R.id.l_layout_status).performClick();
        return next(list, type);
    }

    CommunityEngagementopenFormActivity openCommunityCases() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayCommunityAcademy);
        CompletedModuleActivity completed = next(home, CompletedModuleActivity.class);
        tap(completed.findViewById(R.id.recView), 0);
        CompleteModuleDescriptionActivity description = next(completed, CompleteModuleDescriptionActivity.class);
        // Entering from the community-academy tile, the case button must read Engagement cases and
        // lead to community cases.
        assertEquals("Engagement cases", ((TextView) description.findViewById(R.id.casemanage)).getText().toString());
        click(description, R.id.casemanage);
        return next(description, CommunityEngagementopenFormActivity.class);
    }

    static CommunityengagmentfillfromActivity openCommunityRow(CommunityEngagementopenFormActivity cases, Class<? extends Fragment> tab, String name) {
        // The row is found by name in the given tab's list, and its linearlayout opens the case.
        row(list(cases, tab), name).findViewById(R.id.linearlayout).performClick();
        return next(cases, CommunityengagmentfillfromActivity.class);
    }

    static List<String> subCases(DyanmicTablayoutActivity hub) {
        // Only rows attached as children of the laid-out list are read, in list order.
        RecyclerView rv = layout(fragment(hub, SubcaseFragment.class).getView().findViewById(R.id.recView));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    static View subCaseRow(DyanmicTablayoutActivity hub, String name) {
        RecyclerView rv = layout(fragment(hub, SubcaseFragment.class).getView().findViewById(R.id.recView));
        // indexOf gives -1 for an absent name, and getChildAt(-1) returns null, so a missing
        // sub-case surfaces as a NullPointerException in the caller.
        return rv.getChildAt(subCases(hub).indexOf(name));
    }

    /** Taps the sub-case row's "create case" and confirms; returns the case form it opens. */
    static <T extends Activity> T caseFromSubCase(DyanmicTablayoutActivity hub, String name, Class<T> form) {
        subCaseRow(hub, name).findViewById(R.id.createcase).performClick();
        // btnyes confirms in the dialog that the create-case icon opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        return next(hub, form);
    }

    static List<String> statuses(FormsDetailsActviity list) {
        // Reads tv_status of each attached row, in list order.
        RecyclerView rv = layout(list.findViewById(R.id.recView));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_status)).getText().toString());
        }
        return out;
    }

    static JsonObject lastEntry() {
        // The tests treat the array's last element as the newest row. An empty array makes the get
        // fail.
        List<JsonElement> entries = StubServer.array("caseFormData").asList();
        return entries.get(entries.size() - 1).getAsJsonObject();
    }

    /** The stored definition (FormJson) of the follow-up form "Vaccination visit". */
    static JsonObject vaccinationForm() {
        // Walks module 4's caseManagement row: the course model's first section, its first form,
        // and that form's first FormStructure object. Changes to it are seen by screens opened
        // afterwards.
        return StubServer.find("caseManagement", "ModuleId", "4").getAsJsonObject("CourseCaseManagementModel").getAsJsonArray("sections")
                .get(0).getAsJsonObject().getAsJsonArray("forms").get(0).getAsJsonObject().getAsJsonArray("FormStructure").get(0).getAsJsonObject();
    }

    static String page(Activity activity, int webView) {
        // Returns the HTML last passed to loadDataWithBaseURL.
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    /** A link followed in the form page opens in another app, so no outside page reaches the bridge. */
    static void anOutsideLinkLeavesTheForm(Activity form) {
        WebView web = form.findViewById(R.id.webView);
        // shouldOverrideUrlLoading must return true so that the WebView does not load the link
        // itself. The link must leave as a started intent and must not become the view's last
        // loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/page"));
        assertEquals("https://outside.example/page", shadowOf(form).getNextStartedActivity().getDataString());
        assertNotEquals("https://outside.example/page", shadowOf(web).getLastLoadedUrl());
    }

    @SuppressWarnings("unchecked")
    static <T> T bridge(Activity activity, int webView) {
        // Returns the object registered as formio_interface, cast unchecked to the type the caller
        // expects. A wrong type fails with a ClassCastException at the call site.
        return (T) shadowOf((WebView) activity.findViewById(webView)).getJavascriptInterface("formio_interface");
    }

    /**
     * A typed wrapper, so that calls on this screen's bridge need no cast.
     */
    static ForminnercaseDetailsEmptyActivity.JavaScriptInterfaceNew bridgeOf(ForminnercaseDetailsEmptyActivity form) {
        return bridge(form, R.id.webView);
    }

    static View row(View list, int i) {
        // Counts child views of the laid-out list, which are attached rows rather than adapter
        // positions.
        return layout(list).getChildAt(i);
    }

    static String message() {
        // Reads the message text of the latest alert dialog; it throws if no alert has been shown.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void button(int which) {
        // Presses one button of the latest alert, then lets what it posts run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }
}
