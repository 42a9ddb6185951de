/*
 * Drives a signed-in ASHA through community engagement for a passed module using Robolectric
 * activities, one screen at a time. Each test checks what the screen shows, what the DbHandler
 * tables hold and what the StubServer "engagements" array receives. Tests reach their starting
 * screen through the helpers under "the way there": passedModule, teachingAid, memberForm,
 * addMember, preTest, answerPreTest, course and postTest. Each helper takes the previous screen's
 * result and returns the activity that screen started, so a test starts from a fresh sign-in. The
 * gesture helpers at the end tap, slide and answer camera requests so that each screen runs its
 * own handlers.
 */
package com.as.delta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.as.delta.helper.AppConstant;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModulesBean;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo.TestResultActivity;
import com.as.delta.pojo_completed.AddCommunityMemberActivity;
import com.as.delta.pojo_completed.CommunityCourseAllSectionList;
import com.as.delta.pojo_completed.CommunityCourseAllSectionListForRead;
import com.as.delta.pojo_completed.CommunityCourseContentPageActivity;
import com.as.delta.pojo_completed.CommunityCourseContentPageActivityForRead;
import com.as.delta.pojo_completed.CompleteModuleDescriptionActivity;
import com.as.delta.pojo_completed.CompletedModuleActivity;
import com.as.delta.pojo_completed.PostTestActivity;
import com.as.delta.pojo_completed.PostTestSelfieActivity;
import com.as.delta.pojo_completed.PreTestActivity;
import com.as.delta.pojo_completed.PreTestSelfieActivity;
import com.as.delta.pojo_completed.TeachingAidActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Community engagement of an ASHA with a passed module ("Immunisation", module 4): its details,
 * the teaching aid, a member added, the pre-test, the selfies, the course, the post-test, and the
 * engagement sent to the server when online.
 */
public class CommunityEngagementTest extends AppTestBase {

    /**
     * The same 8 by 8 ARGB bitmap is returned by takePhoto for every capture. It travels as the
     * "data" extra, where an ACTION_IMAGE_CAPTURE result carries its thumbnail.
     */
    static final Bitmap PHOTO = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

    // ---- E1 .. E8, S11 ----

    @Test
    public void passedModuleShowsItsDetails() {
        // Entering through the passed-modules tile takes the first row of the completed list,
        // which must be the module checked below.
        CompleteModuleDescriptionActivity description = passedModule(R.id.linLayPassedModules);
        assertEquals("Immunisation", text(description, R.id.tv1));
        // Payout per engagement and minimum engagements per month are compared as the exact
        // strings on screen. Any formatting added to those views fails these asserts.
        assertEquals("50", text(description, R.id.txtPayputPerEngage));
        assertEquals("5", text(description, R.id.txtMinEngagePerMonth));
        // teachingAid() clicks this button, so every helper chain after it depends on Proceed
        // being visible for a passed module.
        assertEquals(View.VISIBLE, description.findViewById(R.id.btnProceed).getVisibility());
    }

    @Test
    public void teachingAidLeadsToTheMemberForm() {
        TeachingAidActivity teachingAid = teachingAid();
        // The expected text keeps its HTML tags, so the description view is expected to hold the
        // raw markup rather than rendered text.
        assertEquals("<p>Talk to the family about immunisation.</p>", text(teachingAid, R.id.txtDescription));
        click(teachingAid, R.id.btnAddCommunityMember);
        AddCommunityMemberActivity form = next(teachingAid, AddCommunityMemberActivity.class);
        // Two entries are expected in the state spinner, which is why fillMember can select index
        // 1 on it.
        assertEquals(2, ((Spinner) form.findViewById(R.id.spinState)).getCount());
    }

    @Test
    public void memberFormOfAnAshaShowsTheFourGeographyLabels() {
        AddCommunityMemberActivity form = memberForm();
        // The four labels are joined with single spaces so that one assert covers every level. An
        // empty label would leave a double space and fail.
        assertEquals("State District Taluka Village", text(form, R.id.txtGeographyLevelOne) + " " + text(form, R.id.txtGeographyLevelTwo)
                + " " + text(form, R.id.txtGeographyLevelThree) + " " + text(form, R.id.txtGeographyLevelFour));
    }

    @Test
    public void teachingAidAfterAPassedTestKeepsTheCommunityCourseAndTestsForOffline() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        ModulesBean mdBean = passedModuleBean(home);
        // The result screen is built straight from an intent instead of by taking the test.
        // jObjResult carries an empty ListTestResponse, and the extras pass the module, course,
        // community course and pre/post test ids together with the ModulesBean taken from home.
        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, new Intent(home, TestResultActivity.class)
                .putExtra("jObjResult", "{\"ModuleId\":\"4\",\"CourseTestId\":\"24\",\"ListTestResponse\":[]}")
                .putExtra("ModuleTitle", "Immunisation").putExtra("CourseTestId", "24").putExtra("RweTestId", "1")
                .putExtra("ModuleId", "4").putExtra("CommunityCourseId", "44").putExtra("CommunityCoursePreTestId", "54")
                .putExtra("CommunityCoursePostTestId", "64").putExtra("mdBean", mdBean)).setup().get();
        // Lets work posted during setup run before the teaching-aid button is pressed.
        idle();
        click(result, R.id.btnTeachingAid);
        TeachingAidActivity teachingAid = next(result, TeachingAidActivity.class);
        // Opening the teaching aid must have stored a community course and a Community test whose
        // post-test JSON holds the expected answer text. Reading index 0 assumes these are the
        // first rows in each table for this test.
        assertEquals("community", new DbHandler(app).GetAllCourses().get(0).get("courseType"));
        HashMap<String, String> test = new DbHandler(app).GetAllTest().get(0);
        assertEquals("Community", test.get("testType"));
        assertTrue(test.get("PosttestJsonResponse").contains("protects the family"));

        // Going offline only after those rows are stored shows that the member form and pre-test
        // are filled from local data.
        goOffline();
        click(teachingAid, R.id.btnAddCommunityMember);
        // addMember returns the same form after answering its dialog, and next then takes the
        // pre-test the form started.
        PreTestActivity preTest = next(addMember(next(teachingAid, AddCommunityMemberActivity.class), "9876543210"), PreTestActivity.class);
        assertEquals("What do you know about immunisation?", text(preTest, R.id.txtQuestiontext));
    }

    @Test
    public void memberIsAddedAndThePreTestOpens() {
        AddCommunityMemberActivity form = memberForm();
        PreTestActivity preTest = next(addMember(form, "9876543210"), PreTestActivity.class);
        // Exactly one engagement row is expected. It holds the member as JSON with the stage
        // Initiated, before any test is taken.
        ArrayList<HashMap<String, String>> rows = new DbHandler(app).GetAllCommunityEngagement();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).get("CommunityMemberJson").contains("\"FirstName\":\"Kamala\""));
        assertTrue(rows.get(0).get("CommunityMemberJson").contains("\"Stage\":\"Initiated\""));
        // Two pre-test questions give the count 1/2. The fixed radioButton1 and the open-ended
        // field are hidden on the first page, because options sit in the recycler rows that
        // choose() taps.
        assertEquals("1/2", text(preTest, R.id.txtpageCount));
        assertFalse(preTest.findViewById(R.id.radioButton1).isShown());
        assertFalse(preTest.findViewById(R.id.edtTextOpenEnded).isShown());
    }

    @Test
    public void preTestAnswersGoToTheSelfie() throws Exception {
        PreTestActivity preTest = preTest();
        PreTestSelfieActivity selfie = answerPreTest(preTest);
        // The answers reach the selfie screen only as the jObjResult string extra, so it is parsed
        // back here. The first response must carry pre-test id 54, and the second must carry the
        // text typed by answerPreTest.
        JSONObject result = new JSONObject(selfie.getIntent().getStringExtra("jObjResult"));
        assertEquals(2, result.getJSONArray("ListTestResponse").length());
        assertEquals("54", result.getJSONArray("ListTestResponse").getJSONObject(0).getString("EngagementPreTestId"));
        assertEquals("I want to know the vaccine dates", result.getJSONArray("ListTestResponse").getJSONObject(1)
                .getJSONObject("TestResponseTextModel").getString("MainResponseText"));
    }

    @Test
    public void preTestSelfieIsKeptWithTheEngagement() {
        PreTestSelfieActivity selfie = preTestSelfie();
        // The photo must come before Next; selfieStepsRefuseToGoOnWithoutAPhoto covers the refusal
        // when it is missing.
        takePhoto(selfie, selfie.findViewById(R.id.imgProfile));
        click(selfie, R.id.btnNext);
        next(selfie, CommunityCourseAllSectionList.class);
        HashMap<String, String> row = new DbHandler(app).GetAllCommunityEngagement().get(0);
        // The pre-test answers are stored in the same row as the member, now with the stage Pre.
        assertTrue(row.get("preTestSavedJson").contains("\"Stage\":\"Pre\""));
        // The selfie is stored as a file path, and that file must exist on disk, not only be
        // named.
        assertTrue(new java.io.File(row.get("preTestSelfie_FileName")).exists());
    }

    @Test
    public void communityCourseIsTaughtToTheMember() {
        CommunityCourseAllSectionList sections = course();
        RecyclerView list = sections.findViewById(R.id.recView);
        // One section is expected in the course list before Start.
        assertEquals(1, list.getAdapter().getItemCount());
        click(sections, R.id.btnStart);
        CommunityCourseContentPageActivity content = next(sections, CommunityCourseContentPageActivity.class);
        assertEquals("Why immunisation matters", slideText(content, 0, R.id.txtSectionTitle));
        click(content, R.id.btnNext);
        // The second slide's image is read through slide(), which draws a frame so that the page's
        // view holder is bound.
        ImageView photo = slide(content, 1).findViewById(R.id.imgProfile);
        takePhoto(content, photo);
        // A BitmapDrawable on that slide's image shows that the camera result was applied to it.
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        click(content, R.id.btnNext);
        next(content, PostTestActivity.class);
    }

    @Test
    public void postTestAndPostTestSelfieCompleteTheEngagement() {
        // Entries already on the server are counted first so that the later check expects exactly
        // one more.
        int seeded = StubServer.array("engagements").size();
        PostTestActivity postTest = postTest();
        // As in the pre-test, the fixed radio button and the open-ended field are hidden, and the
        // option is picked through the recycler.
        assertFalse(postTest.findViewById(R.id.radioButton1).isShown());
        assertFalse(postTest.findViewById(R.id.edtTextOpenEnded).isShown());
        choose(postTest, 0);
        click(postTest, R.id.btnNext);
        click(postTest, R.id.btnSubmitTest);
        PostTestSelfieActivity selfie = next(postTest, PostTestSelfieActivity.class);
        takePhoto(selfie, selfie.findViewById(R.id.imgProfile));
        click(selfie, R.id.btnFinal);
        HashMap<String, String> row = new DbHandler(app).GetAllCommunityEngagement().get(0);
        // The post-test answers are saved with Status Complete and the post-test id 64 before the
        // app returns home.
        assertTrue(row.get("postTestSavedJson").contains("\"Status\":\"Complete\""));
        assertTrue(row.get("postTestSavedJson").contains("\"EngagementPostTestId\":\"64\""));
        assertTrue(new java.io.File(row.get("postTestSelfie_FileName")).exists());

        // Home, online, sends it.
        next(selfie, HomeActivity.class);
        // Reaching home while online is expected to send the stored engagement: the server gains
        // one entry and the local table is left empty.
        assertEquals(seeded + 1, StubServer.array("engagements").size());
        assertTrue(new DbHandler(app).GetAllCommunityEngagement().isEmpty());
    }

    @Test
    public void aCancelledEngagementAddsNothingToTheEarnings() {
        // Sets up engagements for this month and last month, so that the earning shown on home has
        // a known value before the cancellation.
        ReportsAndSupervisorTest.engagementsThisAndLastMonth();
        PreTestActivity preTest = preTest();
        // Back on the pre-test asks for confirmation, and the positive button cancels the
        // engagement.
        preTest.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        HomeActivity home = next(preTest, HomeActivity.class);
        JsonArray engagements = StubServer.array("engagements");
        // The server's last entry must be the cancelled engagement.
        assertEquals("Cancelled", engagements.get(engagements.size() - 1).getAsJsonObject().get("Status").getAsString());
        // The month's earning is expected to stay at Rs. 50 after the cancellation.
        assertEquals("Rs. 50", text(home, R.id.txtCurrentMonthEarning));
    }

    @Test
    public void communityCourseIsReadAgainFromTheCommunityAcademy() {
        // From the community-academy tile, Cancel on the description opens the read-only course
        // instead of the engagement steps.
        CompleteModuleDescriptionActivity description = passedModule(R.id.linLayCommunityAcademy);
        click(description, R.id.btnCancel);
        CommunityCourseAllSectionListForRead sections = next(description, CommunityCourseAllSectionListForRead.class);
        click(sections, R.id.btnStart);
        CommunityCourseContentPageActivityForRead content = next(sections, CommunityCourseContentPageActivityForRead.class);
        assertEquals("Why immunisation matters", slideText(content, 0, R.id.txtSectionTitle));
        click(content, R.id.btnNext);
        // The second slide shows 2/2, and a further Next past the last slide must finish the
        // reader.
        assertEquals("2/2", slideText(content, 1, R.id.txtPageCount));
        click(content, R.id.btnNext);
        assertTrue(content.isFinishing());
    }

    @Test
    public void engagementMadeOfflineReachesTheServerWhenBackOnline() {
        // Counted before going offline, so the asserts below can tell whether anything was sent.
        int seeded = StubServer.array("engagements").size();
        PostTestSelfieActivity selfie = postTestSelfieAfterPostTest();
        // Offline before the final tap, so the finished engagement can only be kept locally.
        goOffline();
        takePhoto(selfie, selfie.findViewById(R.id.imgProfile));
        click(selfie, R.id.btnFinal);
        next(selfie, HomeActivity.class);
        // Nothing new reaches the server, and exactly one row waits in the local table.
        assertEquals(seeded, StubServer.array("engagements").size());
        assertEquals(1, new DbHandler(app).GetAllCommunityEngagement().size());

        goOnline();
        // Building a new HomeActivity while online is what sends the waiting row; idle lets that
        // request finish.
        Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        assertTrue(new DbHandler(app).GetAllCommunityEngagement().isEmpty());
        // The sent entry sits at index seeded, right after the entries counted at the start.
        JsonObject engagement = StubServer.array("engagements").get(seeded).getAsJsonObject();
        assertEquals("101", engagement.get("RweUserId").getAsString());
        assertEquals("4", engagement.get("ModuleId").getAsString());
        assertEquals("Kamala", engagement.get("FirstName").getAsString());
        assertEquals("Complete", engagement.get("Status").getAsString());
        // Each of the five step flags must be True. The step name is the assert message, so a
        // failure names the step.
        for (String step : new String[]{"PreTestStatus", "PreSelfieStatus", "CourseStatus", "PostTestStatus", "PostSelfieStatus"}) {
            assertEquals(step, "True", engagement.get(step).getAsString());
        }
        // Both pre-test answers travel in ListPreTestResponse.
        assertEquals(2, engagement.getAsJsonArray("ListPreTestResponse").size());
        // The post selfie is sent as an uploaded file, and its URL starts with media/upload-.
        assertTrue(engagement.get("PostSelfieUrl").getAsString().startsWith("media/upload-"));
    }

    // ---- the checks the screens make ----

    @Test
    public void memberFormRefusesABlankFieldANineDigitMobileAndTermsNotAccepted() {
        // The checks are met in this order: a blank last name, then a nine-digit mobile, then
        // unaccepted terms. Each later alert only appears once the earlier field is put right.
        AddCommunityMemberActivity form = memberForm();
        fillMember(form, "9876543210");
        type(form, R.id.edtTextLastName, "");
        click(form, R.id.btnAddMember);
        assertEquals(form.getString(R.string.allfields_mendatory), alertMessage());

        type(form, R.id.edtTextLastName, "Devi");
        type(form, R.id.edtTextMobileNumber, "987654321");
        click(form, R.id.btnAddMember);
        assertEquals(form.getString(R.string.mobile_valid_msg), alertMessage());

        type(form, R.id.edtTextMobileNumber, "9876543210");
        // Lets work posted by typing the valid number run before the terms box is cleared.
        idle();
        ((CheckBox) form.findViewById(R.id.checkBoxTc)).setChecked(false);
        click(form, R.id.btnAddMember);
        assertEquals(form.getString(R.string.pleaseaccepttc), alertMessage());
        // None of the refused attempts stores an engagement.
        assertTrue(new DbHandler(app).GetAllCommunityEngagement().isEmpty());
    }

    @Test
    public void aMobileAlreadyUsedForTheModuleIsRefusedOnlineAndOffline() {
        TeachingAidActivity teachingAid = teachingAid();
        click(teachingAid, R.id.btnAddCommunityMember);
        AddCommunityMemberActivity form = next(teachingAid, AddCommunityMemberActivity.class);
        fillMember(form, "9800000001");
        // A mobile already used for this module raises an alert as soon as it is entered, before
        // Add is pressed. Add then raises mobilealreadyexist.
        assertEquals("A member of this module already has this mobile number.", alertMessage());
        click(form, R.id.btnAddMember);
        assertEquals(form.getString(R.string.mobilealreadyexist), alertMessage());

        // Offline, a first add with a new number succeeds. A second form with that same number is
        // then refused, and only one local row is kept.
        goOffline();
        next(addMember(form, "9876543210"), PreTestActivity.class);
        click(teachingAid, R.id.btnAddCommunityMember);
        AddCommunityMemberActivity again = next(teachingAid, AddCommunityMemberActivity.class);
        fillMember(again, "9876543210");
        click(again, R.id.btnAddMember);
        assertEquals(again.getString(R.string.mobilealreadyexist), alertMessage());
        assertEquals(1, new DbHandler(app).GetAllCommunityEngagement().size());
    }

    @Test
    public void preTestQuestionLeftUnansweredIsRefused() {
        PreTestActivity preTest = preTest();
        // Next with no option chosen is refused, and the page stays at 1/2.
        click(preTest, R.id.btnNext);
        assertEquals(preTest.getString(R.string.select_atleastone), alertMessage());
        assertEquals("1/2", text(preTest, R.id.txtpageCount));
        choose(preTest, 1);
        click(preTest, R.id.btnNext);
        // On the second page an empty open-ended answer is refused, and the page stays at 2/2.
        click(preTest, R.id.btnNext);
        assertEquals(preTest.getString(R.string.openended_msg), alertMessage());
        assertEquals("2/2", text(preTest, R.id.txtpageCount));
    }

    @Test
    public void selfieStepsRefuseToGoOnWithoutAPhoto() {
        PreTestSelfieActivity preSelfie = preTestSelfie();
        // Without a photo the pre-selfie screen shows takepreselfi and starts nothing.
        click(preSelfie, R.id.btnNext);
        assertEquals(preSelfie.getString(R.string.takepreselfi), alertMessage());
        assertNull(shadowOf(preSelfie).getNextStartedActivity());

        // The post-selfie screen is built directly with an empty JSON result and key id 1; the
        // test expects the same refusal as the pre-selfie screen.
        PostTestSelfieActivity postSelfie = Robolectric.buildActivity(PostTestSelfieActivity.class, new Intent(app, PostTestSelfieActivity.class)
                .putExtra("jObjResult", "{}").putExtra("inserted_key_id", "1")).setup().get();
        click(postSelfie, R.id.btnFinal);
        assertEquals(postSelfie.getString(R.string.takepreselfi), alertMessage());
        assertNull(shadowOf(postSelfie).getNextStartedActivity());
    }

    // ---- the way there ----

    /** Home tile, then the passed module "Immunisation". */
    CompleteModuleDescriptionActivity passedModule(int tile) {
        // Each call signs in afresh, so every test that uses it starts from home.
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, tile);
        CompletedModuleActivity list = next(home, CompletedModuleActivity.class);
        // The row is opened by a touch at its centre, sent by tapRow.
        tapRow(list.findViewById(R.id.recView), 0);
        return next(list, CompleteModuleDescriptionActivity.class);
    }

    /**
     * Reads the module list that home puts in the arListCommunity extra of the intent it starts,
     * without building that screen. The unchecked cast assumes the extra is an ArrayList of
     * ModulesBean, and index 0 must be the passed module.
     */
    ModulesBean passedModuleBean(HomeActivity home) {
        click(home, R.id.linLayPassedModules);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return ((ArrayList<ModulesBean>) intent.getSerializableExtra("arListCommunity")).get(0);
    }

    TeachingAidActivity teachingAid() {
        CompleteModuleDescriptionActivity description = passedModule(R.id.linLayPassedModules);
        // Proceed leads from the module's details to its teaching aid.
        click(description, R.id.btnProceed);
        return next(description, TeachingAidActivity.class);
    }

    AddCommunityMemberActivity memberForm() {
        TeachingAidActivity teachingAid = teachingAid();
        click(teachingAid, R.id.btnAddCommunityMember);
        return next(teachingAid, AddCommunityMemberActivity.class);
    }

    /**
     * Fills every field the form checks, so callers can blank one field afterwards to trigger that
     * field's alert.
     */
    void fillMember(AddCommunityMemberActivity form, String mobile) {
        type(form, R.id.edtTextFirstName, "Kamala");
        type(form, R.id.edtTextLastName, "Devi");
        type(form, R.id.edtTextAge, "34");
        type(form, R.id.edtTextMobileNumber, mobile);
        // Index 1 is chosen on each spinner in order, from gender through the geography levels.
        // idle after each selection lets its listener run before the next spinner is set.
        for (int spinner : new int[]{R.id.spinGender, R.id.spinState, R.id.spinDistrict, R.id.spinTaluka, R.id.spinVillage}) {
            ((Spinner) form.findViewById(spinner)).setSelection(1);
            idle();
        }
        ((CheckBox) form.findViewById(R.id.checkBoxTc)).setChecked(true);
    }

    /** Fills the form, adds the member and answers "no other member". */
    AddCommunityMemberActivity addMember(AddCommunityMemberActivity form, String mobile) {
        // The negative button answers the dialog that Add opens. The form is returned so that
        // callers can take the next screen from it.
        fillMember(form, mobile);
        click(form, R.id.btnAddMember);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        return form;
    }

    PreTestActivity preTest() {
        // A fixed valid mobile is used, so a test that needs a second member must use another
        // number.
        return next(addMember(memberForm(), "9876543210"), PreTestActivity.class);
    }

    PreTestSelfieActivity answerPreTest(PreTestActivity preTest) {
        // The sequence fits the two-question pre-test: option 1 on the first page, open text on
        // the second, then Next past the last page and Submit.
        choose(preTest, 1);
        click(preTest, R.id.btnNext);
        type(preTest, R.id.edtTextOpenEnded, "I want to know the vaccine dates");
        click(preTest, R.id.btnNext);
        click(preTest, R.id.btnSubmitTest);
        return next(preTest, PreTestSelfieActivity.class);
    }

    PreTestSelfieActivity preTestSelfie() {
        return answerPreTest(preTest());
    }

    CommunityCourseAllSectionList course() {
        // The pre-test selfie must be taken before Next will open the course sections.
        PreTestSelfieActivity selfie = preTestSelfie();
        takePhoto(selfie, selfie.findViewById(R.id.imgProfile));
        click(selfie, R.id.btnNext);
        return next(selfie, CommunityCourseAllSectionList.class);
    }

    PostTestActivity postTest() {
        CommunityCourseAllSectionList sections = course();
        click(sections, R.id.btnStart);
        CommunityCourseContentPageActivity content = next(sections, CommunityCourseContentPageActivity.class);
        // The first Next passes slide one and the second passes the last slide, which opens the
        // post-test.
        click(content, R.id.btnNext);
        click(content, R.id.btnNext);
        return next(content, PostTestActivity.class);
    }

    PostTestSelfieActivity postTestSelfieAfterPostTest() {
        PostTestActivity postTest = postTest();
        // Option 0 answers the post-test's single question before Next and Submit.
        choose(postTest, 0);
        click(postTest, R.id.btnNext);
        click(postTest, R.id.btnSubmitTest);
        return next(postTest, PostTestSelfieActivity.class);
    }

    // ---- gestures ----

    /** Picks a single-choice option of the question shown. */
    static void choose(Activity test, int option) {
        // Options live in a RecyclerView, and a holder exists only for laid-out rows. drawFrame
        // lays them out so the lookup does not return null.
        RecyclerView options = test.findViewById(R.id.recyclerradiocechk);
        drawFrame();
        // radioButton14 inside the option row is clicked, since that is the view the row reacts
        // to.
        options.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.radioButton14).performClick();
        idle();
    }

    /** Taps the image that starts the camera and answers as the camera app would. */
    static void takePhoto(Activity activity, View image) {
        // Clicking the image must start ACTION_IMAGE_CAPTURE for a result. The shadow then answers
        // that same request with RESULT_OK and PHOTO under "data", which reaches the activity's
        // onActivityResult.
        image.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", PHOTO));
        idle();
    }

    /**
     * Sends ACTION_DOWN and then ACTION_UP 50 ms apart at the row's centre, as a finger tap would.
     * For example, a row at top 0 with a height of 100 is touched at y 50.
     */
    static void tapRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * ViewPager2 keeps its pages in an internal RecyclerView at child 0. Drawing a frame first
     * binds the pages so that the holder lookup finds the slide.
     */
    static View slide(Activity content, int position) {
        ViewPager2 pager = content.findViewById(R.id.viewPagerContent);
        drawFrame();
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads one view's text on a slide as a plain string.
     */
    static String slideText(Activity content, int position, int id) {
        return ((TextView) slide(content, position).findViewById(id)).getText().toString();
    }
}
