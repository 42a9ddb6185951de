/*
 * Robolectric tests that walk the ASHA through the learning modules from the home screen. They
 * cover the new, learning and evaluated module lists, a module's description, its pre-test, slides
 * and test, the result screen and the media download screen. Each step is checked against what the
 * screens show, the local DbHandler tables, StubServer's arrays and the files on external storage.
 * The helpers at the bottom chain into one path (openNewModule, openPreTest, answerPreTest,
 * startCourse, readCourse, startTest, answerTest, submit), each returning the next screen, so a
 * test can begin at any stage. Screens that download on their own threads are awaited with threads
 * and waitForThreads, and row and tapRow drive RecyclerViews through layout and real touch events.
 */
package com.as.delta;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.helper.DbHandler;
import com.as.delta.models.ModuleSectionBean;
import com.as.delta.modulepretest.RweCoursePreTestActivity;
import com.as.delta.pojo.FullscreenVideoActivity;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo.ModuleContentPagesActivity;
import com.as.delta.pojo.ModuleDescriptionActivity;
import com.as.delta.pojo.ModulesAllSectionListActivity;
import com.as.delta.pojo.NewModuleListActivity;
import com.as.delta.pojo.TestActivity;
import com.as.delta.pojo.TestResultActivity;
import com.as.delta.pojo_evaluated.EvaluatedModuleDescriptionActivity;
import com.as.delta.pojo_evaluated.EvaluatedModuleListActivity;
import com.as.delta.pojo_learning.LearningModuleDescriptionActivity;
import com.as.delta.pojo_learning.LearningModuleListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs L1-L11: the ASHA's learning modules, from the home screen: new modules, the description,
 * the pre-test, the slides, the test and its result, media downloads, learning and evaluated
 * modules.
 */
public class LearningModulesTest extends AppTestBase {

    @Before
    public void mountStorage() {
        // Media downloads are written under external storage; tests such as
        // newModuleOpensItsDescriptionWhichFetchesPreTestCourseAndMedia then check that the files
        // exist.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // ---- L1, L2 ----

    @Test
    public void newModuleOpensItsDescriptionWhichFetchesPreTestCourseAndMedia() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayNewModules);
        NewModuleListActivity list = next(home, NewModuleListActivity.class);
        assertEquals("Maternal health", rowText(list, R.id.recView, 0, R.id.txtTitleModule));
        // The thread snapshot is taken just before the tap, so waitForThreads waits only for the
        // threads the description starts.
        Set<Thread> before = threads();
        tapRow(list, R.id.recView, 0);
        ModuleDescriptionActivity description = next(list, ModuleDescriptionActivity.class);
        assertEquals("Care during pregnancy and after delivery.", text(description, R.id.txtModuleDescription));
        waitForThreads(before);

        DbHandler db = new DbHandler(app);
        assertTrue(db.pretestExist("1"));
        assertEquals(1, db.GetAllCourses().size());
        int files = 0;
        for (HashMap<String, String> media : db.GetAllMedia()) {
            // A row of type "media" keeps its file in mediaPath; any other row keeps it in
            // audioImagePath.
            String path = media.get("mediaType").equals("media") ? media.get("mediaPath") : media.get("audioImagePath");
            assertTrue(path, new File(path).exists());
            files++;
        }
        assertEquals("4 slide files and 1 pre-test video", 5, files);
    }

    @Test
    public void proceedEnrolsTheAshaAndOpensThePreTest() {
        ModuleDescriptionActivity description = openNewModule(signIn(ASHA, ASHA_PASSCODE));
        click(description, R.id.btnProceed);
        RweCoursePreTestActivity preTest = next(description, RweCoursePreTestActivity.class);

        // Proceed enrols the ASHA: module 1 turns "learning" both on the server and in the local
        // table.
        assertEquals("learning", serverState("1"));
        assertEquals("learning", localModule("1").get("moduleType"));
        // The pre-test is opened with the RweTestId of the attempt the server created for course
        // test 31, and starts at the first of its three questions.
        assertEquals(StubServer.find("testAttempts", "CourseTestId", "31").get("RweTestId").getAsString(), preTest.getIntent().getStringExtra("RweTestId"));
        assertEquals("1/3", text(preTest, R.id.txtpageCount));
        assertEquals("Which sign in the video needs a doctor at once?", text(preTest, R.id.txtQuestiontext));
    }

    @Test
    public void aModuleRecordLackingAFieldLeavesTheOtherModulesStored() {
        // Module 1's server record loses its Description; after sign-in module 4 is still stored
        // locally as "complete", so one bad record does not stop the rest.
        StubServer.find("modules", "ModuleId", "1").remove("Description");
        signIn(ASHA, ASHA_PASSCODE);
        assertEquals("complete", localModule("4").get("moduleType"));
    }

    @Test
    public void descriptionOfflineFetchesNothing() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayNewModules);
        NewModuleListActivity list = next(home, NewModuleListActivity.class);
        // The network goes away after the list is shown but before the tap, so the description
        // opens, shows the no-internet dialog and stores neither a pre-test nor any media row.
        goOffline();
        tapRow(list, R.id.recView, 0);
        next(list, ModuleDescriptionActivity.class);

        assertEquals(app.getString(R.string.msg_nointernet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(new DbHandler(app).pretestExist("1"));
        assertEquals(0, new DbHandler(app).GetAllMedia().size());
    }

    // ---- L3, L5 ----

    @Test
    public void preTestWithItsVideoFullScreenLeadsToTheCourse() {
        RweCoursePreTestActivity preTest = openPreTest();
        View player = preTest.findViewById(R.id.player_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        player.findViewById(R.id.exo_fullscreen_icon).performClick();
        // The full-screen icon starts FullscreenVideoActivity for a result with request code 112;
        // the test builds that screen itself from the recorded intent.
        ShadowActivity.IntentForResult fullScreenIntent = shadowOf(preTest).getNextStartedActivityForResult();
        assertEquals(112, fullScreenIntent.requestCode);
        FullscreenVideoActivity fullScreen = Robolectric.buildActivity(FullscreenVideoActivity.class, fullScreenIntent.intent).setup().get();
        click(fullScreen, R.id.imgClose);
        assertTrue(fullScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fullScreen).getResultCode());
        // The defaults differ (-1 sent, -2 returned), so a missing extra on either side makes the
        // assertion fail; the screen must send back the position and window it was given.
        assertEquals(fullScreenIntent.intent.getLongExtra("playbackPosition", -1), shadowOf(fullScreen).getResultIntent().getLongExtra("playbackPosition", -2));
        assertEquals(fullScreenIntent.intent.getIntExtra("currentWindow", -1), shadowOf(fullScreen).getResultIntent().getIntExtra("currentWindow", -2));
        // The result is fed back to the pre-test before it is answered, as the pre-test would
        // receive it on return.
        shadowOf(preTest).receiveResult(fullScreenIntent.intent, shadowOf(fullScreen).getResultCode(), shadowOf(fullScreen).getResultIntent());

        ModulesAllSectionListActivity sections = answerPreTest(preTest);
        assertEquals("fromPretest", sections.getIntent().getStringExtra("fromPretest"));
        // Submitting the pre-test marks it completed on module 1 and stores one pre-test result
        // locally.
        assertEquals("1", localModule("1").get("IsPreTestCompleted"));
        assertEquals(1, new DbHandler(app).GetAllPretestttResult().size());
    }

    @Test
    public void submittedPreTestReachesTheServerAndAfterANewStartProceedResumesTheCourse() {
        ModuleContentPagesActivity pages = startCourse(answerPreTest(openPreTest()));
        // The open answer typed in answerPreTest reaches the server's attempt record for course
        // test 31.
        assertTrue(StubServer.find("testAttempts", "CourseTestId", "31").get("ListTestResponse").toString().contains("Eat well and rest."));
        nextSlides(pages, 2);

        // Two slides are read, so the screen stands at 3/6; a HomeActivity built anew stands for a
        // new start, and Proceed must resume at that same slide.
        LearningModuleDescriptionActivity description = firstLearningModuleAfterANewStart();
        click(description, R.id.btnProceed);
        ModuleContentPagesActivity resumed = next(description, ModuleContentPagesActivity.class);
        drawFrame();
        assertEquals("3/6", text(resumed, R.id.txtPageCount));
    }

    // ---- L4 ----

    @Test
    public void sectionsAndSlidesAreReadAndTheReadingIsResumable() {
        ModulesAllSectionListActivity sections = answerPreTest(openPreTest());
        assertEquals("Care during pregnancy", rowText(sections, R.id.recView, 0, R.id.txtSection));
        // A section row lists its slide titles, each followed by a newline; this second section
        // holds the last three of the six slides.
        assertEquals("Share with the family\nWhen to start breastfeeding?\nYour photo\n", rowText(sections, R.id.recView, 1, R.id.txtSectionTitle));
        ModuleContentPagesActivity pages = startCourse(sections);
        assertEquals("1/6", text(pages, R.id.txtPageCount));
        assertEquals("Eating well", text(pages, R.id.txtSectionTitle));
        // Two Next taps move from 1/6 to 3/6 and Back returns to 2/6; the count stored for module
        // 1 is then "2", the same as the page shown.
        nextSlide(pages);
        nextSlide(pages);
        assertEquals("3/6", text(pages, R.id.txtPageCount));
        assertEquals("Rest", text(pages, R.id.txtSectionTitle));
        click(pages, R.id.btnBack);
        assertEquals("2/6", text(pages, R.id.txtPageCount));
        assertEquals("2", new DbHandler(app).getPercentageCount("1"));
    }

    @Test
    public void interactiveSlideAnsweredWrongThenRight() {
        ModuleContentPagesActivity pages = startCourse(answerPreTest(openPreTest()));
        // Four Next taps from 1/6 reach the interactive slide at 5/6; Next with no option chosen
        // is refused with a toast.
        nextSlides(pages, 4);
        assertEquals("When to start breastfeeding?", text(pages, R.id.txtSectionTitle));
        click(pages, R.id.btnNext);
        assertEquals(app.getString(R.string.interactive_valid), ShadowToast.getTextOfLatestToast());

        // Option 1 is wrong and gives the "oops" dialog, but its OK still moves on to 6/6; after
        // going back, option 0 gives the right-answer dialog.
        checkOption(pages, 1);
        click(pages, R.id.btnNext);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.oops), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("6/6", text(pages, R.id.txtPageCount));

        click(pages, R.id.btnBack);
        checkOption(pages, 0);
        click(pages, R.id.btnNext);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.Right_answer), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void videoSlideIsWatchedFullScreenFromTheDownloadedFile() {
        ModuleContentPagesActivity pages = startCourse(answerPreTest(openPreTest()));
        // Slide 2 is the video slide, which offers the landscape button.
        nextSlide(pages);
        assertEquals(View.VISIBLE, pages.findViewById(R.id.btnSeeVideoInLandscape).getVisibility());
        click(pages, R.id.btnSeeVideoInLandscape);
        FullscreenVideoActivity fullScreen = next(pages, FullscreenVideoActivity.class);
        // The default true makes a missing extra fail; the full-screen player must be told to play
        // the downloaded file, whose path exists on disk.
        assertFalse(fullScreen.getIntent().getBooleanExtra("isLoadedOnline", true));
        assertTrue(new File(fullScreen.getIntent().getStringExtra("videoPath")).exists());
        click(fullScreen, R.id.imgClose);
        assertTrue(fullScreen.isFinishing());
    }

    // ---- L6 ----

    @Test
    public void photoSlideTakesAndUploadsASelfie() {
        ModuleContentPagesActivity pages = startCourse(answerPreTest(openPreTest()));
        // Four Next taps reach the interactive slide; answering it right moves on to the photo
        // slide, whose Next is refused until a photo is taken.
        nextSlides(pages, 4);
        answerInteractive(pages, 0);
        assertEquals("Your photo", text(pages, R.id.txtSectionTitle));
        click(pages, R.id.btnNext);
        assertEquals(app.getString(R.string.upload_course_selfie), ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE); // the screen asks for write access only, so read access is never granted
        takePhoto(pages);
        assertEquals(app.getString(R.string.Selfie_uploaded_successfully), ShadowToast.getTextOfLatestToast());
        JsonObject selfie = StubServer.array("courseSelfies").get(0).getAsJsonObject();
        // The upload is recorded on the server with this slide's id 1106, the user id 101 and a
        // path under media/upload-.
        assertEquals("1106", selfie.get("SlideId").getAsString());
        assertEquals("101", selfie.get("RweUserId").getAsString());
        assertTrue(selfie.get("ImagePath").getAsString().startsWith("media/upload-"));
        click(pages, R.id.btnNext);
        // After the photo, Next on the last slide offers the test.
        assertEquals(View.VISIBLE, pages.findViewById(R.id.btnTest).getVisibility());
    }

    @Test
    public void oneSlideModuleOffersItsTestOnlyOnceThePhotoIsTakenOrTheAnswerGiven() {
        ModuleContentPagesActivity pages = startCourse(answerPreTest(openPreTest()));
        // The full slide list is taken from the intent and cut to one slide each time: index 4
        // (the interactive slide) and then index 5 (the photo slide).
        ArrayList<ModuleSectionBean> slides = (ArrayList<ModuleSectionBean>) pages.getIntent().getSerializableExtra("arrayListNewModules");
        ModuleContentPagesActivity one = null;
        for (int slide : new int[]{4, 5}) {
            // Copying the intent keeps its other extras; only the slide list is replaced.
            Intent intent = new Intent(pages.getIntent()).putExtra("arrayListNewModules", new ArrayList<>(slides.subList(slide, slide + 1)));
            one = Robolectric.buildActivity(ModuleContentPagesActivity.class, intent).setup().get();
            drawFrame();
            click(one, R.id.btnNext);
            // On a single slide, Next without an answer or photo neither ends the course nor
            // offers the test.
            assertEquals(View.VISIBLE, one.findViewById(R.id.btnNext).getVisibility());
            assertEquals(View.GONE, one.findViewById(R.id.btnTest).getVisibility());
        }
        // After the loop, one is the photo slide screen, so taking the photo there is what brings
        // the test button up.
        takePhoto(one);
        click(one, R.id.btnNext);
        assertEquals(View.VISIBLE, one.findViewById(R.id.btnTest).getVisibility());
    }

    // ---- L7 ----

    @Test
    public void slideSharedOnWhatsAppSendsTheMembersReached() {
        ModuleContentPagesActivity pages = startCourse(answerPreTest(openPreTest()));
        // Three Next taps reach slide 4, "Share with the family", which offers sharing.
        nextSlides(pages, 3);
        assertEquals(View.VISIBLE, pages.findViewById(R.id.btnshare).getVisibility());
        share(pages, "3");

        Intent chooser = shadowOf(pages).getNextStartedActivity();
        // The chooser wraps the intent actually sent; that intent targets WhatsApp's package and
        // carries the slide's text.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Share with the family"));
        JsonObject shares = StubServer.array("whatsAppShares").get(0).getAsJsonObject();
        assertEquals(1, shares.get("ShareCount").getAsInt());
        // One share reaching three members is sent to the server at once, so no local share row is
        // left.
        assertEquals(3, shares.get("MembersCount").getAsInt());
        assertEquals("nothing is left to block the logout", 0, new DbHandler(app).GetSharecount().size());
    }

    @Test
    public void sharesCountedOfflineAreSentWithTheNextOnlineShare() {
        ModuleContentPagesActivity pages = startCourse(answerPreTest(openPreTest()));
        nextSlides(pages, 3);
        goOffline();
        // Offline, the share of 2 members is only counted locally. The next online share of 4
        // sends both together: ShareCount 1 + 1 = 2 and MembersCount 2 + 4 = 6. The local count is
        // then emptied.
        share(pages, "2");
        assertEquals(1, new DbHandler(app).GetSharecount().size());
        assertEquals(0, StubServer.array("whatsAppShares").size());

        goOnline();
        share(pages, "4");
        JsonObject shares = StubServer.array("whatsAppShares").get(0).getAsJsonObject();
        assertEquals(2, shares.get("ShareCount").getAsInt());
        assertEquals(6, shares.get("MembersCount").getAsInt());
        assertEquals(0, new DbHandler(app).GetSharecount().size());
    }

    @Test
    public void gifSlideWithoutAStoredFileIsFetchedAgainNotTakenFromTheSlideBefore() {
        // Slide 0, whose picture is stored, comes first and the shared slide is then set to a GIF
        // with no stored file.
        ModuleContentPagesActivity two = shareSlideWithoutAFileAfter(0, "GIF", "media/family-tips.gif");

        // The GIF is fetched as an Image slide's picture is. This host's gallery refuses every
        // image, as a device's does without the storage permission: nothing is sent, and the
        // progress goes away.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The check waits until the progress dialog is gone and then expects no intent to have
        // been started.
        waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(two).getNextStartedActivity());
    }

    @Test
    public void videoSlideWithoutAStoredFileDoesNotSendTheVideoOfTheSlideBefore() {
        // Slide 1's video is stored, but the shared slide's own video is not; the string form of
        // EXTRA_STREAM is empty, which shows slide 1's video was not attached.
        ModuleContentPagesActivity two = shareSlideWithoutAFileAfter(1, "Video", "media/family-talk.mp4");
        Intent sent = shadowOf(two).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    // ---- L8 ----

    @Test
    public void testAnsweredRightIsPassedAndCompletesTheModule() {
        TestActivity test = startTest(readCourse(answerPreTest(openPreTest())));
        // Reading the whole course turns the module "evaluated" locally and reports 100 percent to
        // the server.
        assertEquals("evaluated", localModule("1").get("moduleType"));
        assertEquals("100", StubServer.find("learningProgress", "ModuleId", "1").get("Percentage").getAsString());
        answerTest(test, true);
        TestResultActivity result = submit(test);

        // All answers right score 5/5, pass, offer the teaching aid, and mark the module
        // "complete" on the server and locally.
        assertEquals("5/5", text(result, R.id.txtResultScore));
        assertEquals(app.getString(R.string.success), text(result, R.id.txtPassedOrFailed));
        assertEquals(app.getString(R.string.module_passed_new_string), text(result, R.id.txtMessagePassedOrFailed));
        assertEquals(View.VISIBLE, result.findViewById(R.id.btnTeachingAid).getVisibility());
        assertEquals("complete", serverState("1"));
        assertEquals("complete", localModule("1").get("moduleType"));
    }

    @Test
    public void testAnsweredWrongIsFailedAndTheModuleStaysEvaluated() {
        TestActivity test = startTest(readCourse(answerPreTest(openPreTest())));
        answerTest(test, false);
        TestResultActivity result = submit(test);

        // All wrong scores 0/5, hides the teaching aid and leaves the server state at "evaluated".
        assertEquals("0/5", text(result, R.id.txtResultScore));
        assertEquals(app.getString(R.string.oops), text(result, R.id.txtPassedOrFailed));
        assertEquals(app.getString(R.string.msg_result_failed), text(result, R.id.txtMessagePassedOrFailed));
        assertEquals(View.GONE, result.findViewById(R.id.btnTeachingAid).getVisibility());
        assertEquals("evaluated", serverState("1"));
    }

    @Test
    public void questionLeftUnansweredIsRefused() {
        TestActivity test = startTest(readCourse(answerPreTest(openPreTest())));
        // Next with no answer chosen shows a dialog and stays on question 1 of 7.
        click(test, R.id.btnNext);
        assertEquals(app.getString(R.string.select_atleastone), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("1/7", text(test, R.id.txtpageCount));
    }

    @Test
    public void testCannotStartOffline() {
        ModuleContentPagesActivity pages = readCourse(answerPreTest(openPreTest()));
        // Intents recorded while reading are cleared, so the null check below sees only what the
        // Test tap started.
        shadowOf(pages).clearNextStartedActivities();
        goOffline();
        click(pages, R.id.btnTest);
        assertEquals(app.getString(R.string.msg_nointernet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(pages).getNextStartedActivity());
        // No attempt is created on the server for course test 21, the module test.
        assertNull(StubServer.find("testAttempts", "CourseTestId", "21"));
    }

    // ---- L9 ----

    @Test
    public void mediaThatFailedToDownloadAreDownloadedFromTheHomeScreen() throws Exception {
        // A plain file named Delta where the app's folder would be makes every download fail.
        File folder = new File(Environment.getExternalStorageDirectory(), "Delta");
        assertTrue(folder.getParentFile().mkdirs() || folder.getParentFile().isDirectory());
        assertTrue("a file in the way: every download fails", folder.createNewFile());
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        openNewModule(home);
        // All five files of the new module (four slide files and the pre-test video) stay pending.
        assertEquals("failed downloads stay pending", 5, new DbHandler(app).GetAllPendingMedia().size());
        click(home, R.id.linLayDownloadMedia);
        next(home, DownloadMediaActivity.class);
        // The download screen retries them, and all five stay pending while the file is still in
        // the way.
        assertEquals("and still do when they fail again", 5, new DbHandler(app).GetAllPendingMedia().size());
        goOffline();
        click(home, R.id.linLayDownloadMedia);
        // Offline, the download screen finishes as soon as it opens.
        assertTrue("offline the screen closes at once", next(home, DownloadMediaActivity.class).isFinishing());
        goOnline();

        // With the blocking file removed, the screen downloads what it handles and finishes.
        assertTrue(folder.delete());
        click(home, R.id.linLayDownloadMedia);
        DownloadMediaActivity download = next(home, DownloadMediaActivity.class);
        assertTrue(download.isFinishing());
        for (HashMap<String, String> media : new DbHandler(app).GetAllMedia()) {
            if (media.get("MediaFor").equals("rwe_course")) {
                assertEquals("1", media.get("isDownloaded"));
                assertTrue(new File(media.get("mediaType").equals("media") ? media.get("mediaPath") : media.get("audioImagePath")).exists());
            }
        }
        // Every rwe_course media is then downloaded and on disk, but one row stays pending: the
        // pre-test video, which this screen does not retry.
        assertEquals("the pre-test video is not retried here", 1, new DbHandler(app).GetAllPendingMedia().size());
    }

    // ---- L10 ----

    @Test
    public void learningModuleNeverOpenedHereShowsItsPreTestThenItsSections() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayLearningModules);
        LearningModuleListActivity list = next(home, LearningModuleListActivity.class);
        assertEquals("Newborn care", rowText(list, R.id.recView, 0, R.id.txtTitleModule));
        tapRow(list, R.id.recView, 0);
        LearningModuleDescriptionActivity description = next(list, LearningModuleDescriptionActivity.class);
        // "Newborn care" was never opened on this device; its description shows all 3 of 3
        // attempts.
        assertEquals("3/3", text(description, R.id.txtTotalAttempts));
        click(description, R.id.btnProceed);
        RweCoursePreTestActivity preTest = next(description, RweCoursePreTestActivity.class);
        // Proceed opens the pre-test for the attempt on course test 32, whose single question is
        // answered and submitted.
        assertEquals(StubServer.find("testAttempts", "CourseTestId", "32").get("RweTestId").getAsString(), preTest.getIntent().getStringExtra("RweTestId"));
        assertEquals("I have learnt about newborn care before.", text(preTest, R.id.txtQuestiontext));

        ((RadioButton) preTest.findViewById(R.id.radioButton1)).setChecked(true);
        click(preTest, R.id.btnNext);
        // The sections screen starts its downloads on submit, so threads are snapshotted before
        // the tap and awaited afterwards.
        Set<Thread> before = threads();
        click(preTest, R.id.btnSubmitTest);
        ModulesAllSectionListActivity sections = next(preTest, ModulesAllSectionListActivity.class);
        waitForThreads(before);
        assertEquals("Newborn care", rowText(sections, R.id.recView, 0, R.id.txtSection));
    }

    @Test
    public void learningModuleResumesWhereTheReadingStoppedOffline() {
        ModuleContentPagesActivity pages = startCourse(answerPreTest(openPreTest()));
        nextSlides(pages, 2);
        // The same resume as in the online test, but the network goes away before the new start,
        // so the reading position comes from local data.
        goOffline();
        LearningModuleDescriptionActivity description = firstLearningModuleAfterANewStart();
        // 33% matches two of the six slides.
        assertEquals("33%", text(description, R.id.txtPercentage));
        click(description, R.id.btnProceed);
        ModuleContentPagesActivity resumed = next(description, ModuleContentPagesActivity.class);
        drawFrame();
        assertEquals("3/6", text(resumed, R.id.txtPageCount));
    }

    // ---- L11 ----

    @Test
    public void evaluatedModuleTestIsRetakenWhileAttemptsAreLeft() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayEvaluatedModules);
        EvaluatedModuleListActivity list = next(home, EvaluatedModuleListActivity.class);
        assertEquals("Nutrition", rowText(list, R.id.recView, 0, R.id.txtTitleModule));
        tapRow(list, R.id.recView, 0);
        EvaluatedModuleDescriptionActivity description = next(list, EvaluatedModuleDescriptionActivity.class);
        // "Nutrition" has one attempt left; Proceed starts the test and drops the local count to
        // "0".
        assertEquals("1", text(description, R.id.txtAvailableAttempts));
        click(description, R.id.btnProceed);
        TestActivity test = next(description, TestActivity.class);
        assertEquals("Which is part of nutrition?", text(test, R.id.txtQuestiontext));
        assertEquals("0", localModule("3").get("availableAttempts"));

        // On a fresh home screen the same description hides Proceed, since no attempts are left.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        click(home, R.id.linLayEvaluatedModules);
        list = next(home, EvaluatedModuleListActivity.class);
        tapRow(list, R.id.recView, 0);
        description = next(list, EvaluatedModuleDescriptionActivity.class);
        assertEquals(View.GONE, description.findViewById(R.id.btnProceed).getVisibility());
    }

    @Test
    public void evaluatedModuleNeverOpenedHereListsItsSections() {
        ModulesAllSectionListActivity sections = readEvaluatedCourse();
        assertEquals("Nutrition", rowText(sections, R.id.recView, 0, R.id.txtSection));
    }

    @Test
    public void courseFetchedOnTheSectionsScreenStartsOneDownloadPerFile() throws Exception {
        blockDownloads();
        ModulesAllSectionListActivity sections = readEvaluatedCourse();
        // With every download failing, the sections screen shows exactly two progress dialogs: one
        // for the course fetch and one for the single slide image.
        assertEquals("the course fetch and the one slide image, each with its progress dialog", 2, dialogsShownOn(sections));
    }

    @Test
    public void courseFetchedOnANewModulesDescriptionStartsOneDownloadPerFile() throws Exception {
        blockDownloads();
        ModuleDescriptionActivity description = openNewModule(signIn(ASHA, ASHA_PASSCODE));
        // The new module's description shows nine progress dialogs, one for each request and file,
        // none of them twice.
        assertEquals("each request and each file with its progress dialog once", 9, dialogsShownOn(description));
    }

    /** Signs the ASHA in and reads the first evaluated module's course, its downloads done. */
    static ModulesAllSectionListActivity readEvaluatedCourse() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayEvaluatedModules);
        EvaluatedModuleListActivity list = next(home, EvaluatedModuleListActivity.class);
        tapRow(list, R.id.recView, 0);
        EvaluatedModuleDescriptionActivity description = next(list, EvaluatedModuleDescriptionActivity.class);
        // Read course starts downloads on its own threads, so threads are snapshotted before the
        // tap and awaited afterwards.
        Set<Thread> before = threads();
        click(description, R.id.btnReadCourse);
        ModulesAllSectionListActivity sections = next(description, ModulesAllSectionListActivity.class);
        waitForThreads(before);
        return sections;
    }

    /** A file in the way of the app's folder: every download fails, so no finished file is found. */
    static void blockDownloads() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Delta");
        // mkdirs is false when the parent already exists, so isDirectory covers that case;
        // createNewFile is true only if no Delta file or folder existed before.
        assertTrue(folder.getParentFile().mkdirs() || folder.getParentFile().isDirectory());
        assertTrue(folder.createNewFile());
    }

    static long dialogsShownOn(Activity screen) {
        // Counts every dialog shown so far whose context wraps this screen; the cast assumes each
        // dialog's context is a ContextWrapper around its activity.
        return ShadowDialog.getShownDialogs().stream().filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == screen).count();
    }

    @Test
    public void failedModuleIsFoundUnderEvaluatedAndItsCourseReadAgain() {
        TestActivity test = startTest(readCourse(answerPreTest(openPreTest())));
        answerTest(test, false);
        TestResultActivity result = submit(test);
        click(result, R.id.btnDashboard);
        HomeActivity home = next(result, HomeActivity.class);
        // After a failed test the home screen counts two evaluated modules, this one and
        // Nutrition.
        assertEquals("2", text(home, R.id.txtEvaluatedModuleCount));

        click(home, R.id.linLayEvaluatedModules);
        EvaluatedModuleListActivity list = next(home, EvaluatedModuleListActivity.class);
        assertEquals("Maternal health", rowText(list, R.id.recView, 0, R.id.txtTitleModule));
        tapRow(list, R.id.recView, 0);
        EvaluatedModuleDescriptionActivity description = next(list, EvaluatedModuleDescriptionActivity.class);
        // One attempt was used, so two are left; the course can be read again from the
        // description.
        assertEquals("2", text(description, R.id.txtAvailableAttempts));
        click(description, R.id.btnReadCourse);
        ModulesAllSectionListActivity sections = next(description, ModulesAllSectionListActivity.class);
        tapRow(sections, R.id.recView, 1);
        ModuleContentPagesActivity pages = next(sections, ModuleContentPagesActivity.class);
        drawFrame();
        // Section 1 holds the last three slides, so tapping it opens the pages at the fourth slide
        // of six.
        assertEquals("4/6", text(pages, R.id.txtPageCount));
    }

    // ---- helpers ----

    /** From the home screen to the first new module's description, once it has fetched all. */
    ModuleDescriptionActivity openNewModule(HomeActivity home) {
        click(home, R.id.linLayNewModules);
        NewModuleListActivity list = next(home, NewModuleListActivity.class);
        // The snapshot is taken right before the tap, because the description starts its fetches
        // on threads of its own.
        Set<Thread> before = threads();
        tapRow(list, R.id.recView, 0);
        ModuleDescriptionActivity description = next(list, ModuleDescriptionActivity.class);
        waitForThreads(before);
        return description;
    }

    RweCoursePreTestActivity openPreTest() {
        // Signs in anew each time and enrols through Proceed, so every caller starts from a module
        // in the "learning" state.
        ModuleDescriptionActivity description = openNewModule(signIn(ASHA, ASHA_PASSCODE));
        click(description, R.id.btnProceed);
        return next(description, RweCoursePreTestActivity.class);
    }

    /** Answers the three pre-test questions and submits them. */
    static ModulesAllSectionListActivity answerPreTest(RweCoursePreTestActivity preTest) {
        ((RadioButton) preTest.findViewById(R.id.radioButton1)).setChecked(true);
        // The three questions are answered in order: the first radio choice, the first checkbox of
        // the multi-choice list, then an open answer; Submit appears after the last Next.
        click(preTest, R.id.btnNext);
        row(preTest, R.id.recViewMultiCheckBox, 0).findViewById(R.id.checkBox).performClick();
        click(preTest, R.id.btnNext);
        type(preTest, R.id.edtTextOpenEnded, "Eat well and rest.");
        click(preTest, R.id.btnNext);
        click(preTest, R.id.btnSubmitTest);
        return next(preTest, ModulesAllSectionListActivity.class);
    }

    /** The home screen started anew, then the description of the first learning module (the one read). */
    static LearningModuleDescriptionActivity firstLearningModuleAfterANewStart() {
        // Building HomeActivity directly, without signing in again, stands for a new start with
        // the stored data.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        click(home, R.id.linLayLearningModules);
        LearningModuleListActivity list = next(home, LearningModuleListActivity.class);
        // The module read by the test must be the first learning module in the list.
        assertEquals("Maternal health", rowText(list, R.id.recView, 0, R.id.txtTitleModule));
        tapRow(list, R.id.recView, 0);
        return next(list, LearningModuleDescriptionActivity.class);
    }

    static ModuleContentPagesActivity startCourse(ModulesAllSectionListActivity sections) {
        click(sections, R.id.btnStart);
        ModuleContentPagesActivity pages = next(sections, ModuleContentPagesActivity.class);
        // A frame is drawn before returning, and callers do the same before reading page counts
        // from a freshly built pages screen.
        drawFrame();
        return pages;
    }

    static void nextSlide(ModuleContentPagesActivity pages) {
        click(pages, R.id.btnNext);
    }

    static void nextSlides(ModuleContentPagesActivity pages, int n) {
        for (int i = 0; i < n; i++) {
            nextSlide(pages);
        }
    }

    static void checkOption(ModuleContentPagesActivity pages, int position) {
        // Clicks the checkbox of the option's row, then idles so the screen takes in the choice
        // before the next click.
        row(pages, R.id.recViewOtions, position).findViewById(R.id.checkBox).performClick();
        idle();
    }

    static void answerInteractive(ModuleContentPagesActivity pages, int position) {
        checkOption(pages, position);
        click(pages, R.id.btnNext);
        // The positive button of the right-or-wrong dialog is what moves the pages on to the next
        // slide.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the photo placeholder and answers the camera with a thumbnail. */
    static void takePhoto(ModuleContentPagesActivity pages) {
        click(pages, R.id.imgProfile);
        ShadowActivity.IntentForResult camera = shadowOf(pages).getNextStartedActivityForResult();
        // The photo slide must ask the camera for a picture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result carries an 8x8 bitmap in the "data" extra, the thumbnail form of an image
        // capture result.
        shadowOf(pages).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        idle();
    }

    /**
     * The course cut to the given slide, whose media file is stored, and the shareable slide,
     * given media with no stored file; the second is shown and shared online.
     */
    ModuleContentPagesActivity shareSlideWithoutAFileAfter(int slide, String mediaType, String mediaPath) {
        ModuleContentPagesActivity pages = startCourse(answerPreTest(openPreTest()));
        ArrayList<ModuleSectionBean> slides = (ArrayList<ModuleSectionBean>) pages.getIntent().getSerializableExtra("arrayListNewModules");
        // Index 3 is the shareable slide; it is given a media type and a path for which no file is
        // stored.
        ModuleSectionBean shared = slides.get(3);
        shared.setMediaType(mediaType);
        shared.setSectionMediaPath(mediaPath);
        // The new screen holds only the given slide and then the shared one, so the shared slide
        // comes straight after a slide whose file is stored.
        Intent intent = new Intent(pages.getIntent()).putExtra("arrayListNewModules", new ArrayList<>(Arrays.asList(slides.get(slide), shared)));
        ModuleContentPagesActivity two = Robolectric.buildActivity(ModuleContentPagesActivity.class, intent).setup().get();
        drawFrame();
        // The screen moves to the second slide and shares it with three members, leaving what
        // happens next to the caller.
        nextSlide(two);
        share(two, "3");
        return two;
    }

    static void share(ModuleContentPagesActivity pages, String members) {
        click(pages, R.id.btnshare);
        // The share dialog asks for the number of members reached; Done sends or counts the share.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTextMoreMemberCount)).setText(members);
        dialog.findViewById(R.id.btnDone).performClick();
        idle();
    }

    /** Reads every slide, answering the interactive one and taking the photo. */
    static ModuleContentPagesActivity readCourse(ModulesAllSectionListActivity sections) {
        ModuleContentPagesActivity pages = startCourse(sections);
        // Four Next taps reach the interactive slide, answered right; then the photo is taken and
        // the last Next brings up the test button.
        nextSlides(pages, 4);
        answerInteractive(pages, 0);
        takePhoto(pages);
        click(pages, R.id.btnNext);
        return pages;
    }

    static TestActivity startTest(ModuleContentPagesActivity pages) {
        click(pages, R.id.btnTest);
        return next(pages, TestActivity.class);
    }

    /** Answers the seven questions of the module test, all right or all wrong. */
    static void answerTest(TestActivity test, boolean right) {
        // Questions one and two take option 0 when right and 1 when wrong; questions three and
        // four take options 0 and 4 in both runs.
        chooseSingle(test, right ? 0 : 1);
        chooseSingle(test, right ? 0 : 1);
        chooseSingle(test, 0);
        chooseSingle(test, 4);
        // On the multi-choice question, the right run ticks options 0 and 1 and the wrong run
        // ticks option 2 alone.
        row(test, R.id.recViewMultiCheckBox, right ? 0 : 2).findViewById(R.id.checkBox).performClick();
        if (right) {
            row(test, R.id.recViewMultiCheckBox, 1).findViewById(R.id.checkBox).performClick();
        }
        click(test, R.id.btnNext);
        type(test, R.id.edtTextOpenEnded, "Bleeding and swelling need a doctor.");
        click(test, R.id.btnNext);
        // In the chaining question the option row is ticked first, then looked up again after
        // idle, since the tick may rebind the row.
        View option = row(test, R.id.recViewChainingRadio, right ? 0 : 1);
        option.findViewById(R.id.checkBox).performClick();
        idle();
        option = row(test, R.id.recViewChainingRadio, right ? 0 : 1);
        // The right run answers the chained part with its radio button; the wrong run types a
        // reason into its open field.
        if (right) {
            option.findViewById(R.id.radioButton1).performClick();
        } else {
            ((EditText) option.findViewById(R.id.ediTextOpenEnded)).setText("She was away.");
        }
        idle();
        click(test, R.id.btnNext);
        // Submit is visible only once all seven questions are done.
        assertEquals(View.VISIBLE, test.findViewById(R.id.btnSubmitTest).getVisibility());
    }

    static void chooseSingle(TestActivity test, int position) {
        // The radio button is clicked in the row itself, then Next moves to the following
        // question.
        row(test, R.id.recyclerradiocechk, position).findViewById(R.id.radioButton14).performClick();
        idle();
        click(test, R.id.btnNext);
    }

    static TestResultActivity submit(TestActivity test) {
        click(test, R.id.btnSubmitTest);
        return next(test, TestResultActivity.class);
    }

    static String serverState(String moduleId) {
        // Returns the state of the first record for user 101 and this module; with no record the
        // module counts as "new".
        for (JsonElement e : StubServer.array("moduleStates")) {
            JsonObject state = e.getAsJsonObject();
            if (state.get("RweUserId").getAsString().equals("101") && state.get("ModuleId").getAsString().equals(moduleId)) {
                return state.get("ModuleType").getAsString();
            }
        }
        return "new";
    }

    HashMap<String, String> localModule(String moduleId) {
        for (HashMap<String, String> module : new DbHandler(app).GetAllModuleList()) {
            if (module.get("moduleId").equals(moduleId)) {
                return module;
            }
        }
        // fail throws, so the return after it only satisfies the compiler.
        fail("no module " + moduleId);
        return null;
    }

    static Set<Thread> threads() {
        // The live thread set is copied, so the snapshot stays as it was when taken.
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** The screens start their downloads on threads of their own; waits until those are done. */
    static void waitForThreads(Set<Thread> before) {
        // Waits until no thread missing from the snapshot and named with the default "Thread-"
        // prefix of an unnamed Java thread is left. It then idles, so work those threads posted to
        // the main looper runs too.
        waitFor(() -> threads().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
        idle();
    }

    static View row(Activity activity, int recyclerId, int position) {
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        // Idles first so pending layout is done; a row not laid out is scrolled to and looked up
        // once more before the test fails.
        idle();
        View child = recyclerView.getLayoutManager().findViewByPosition(position);
        if (child == null) {
            recyclerView.scrollToPosition(position);
            idle();
            child = recyclerView.getLayoutManager().findViewByPosition(position);
        }
        if (child == null) {
            fail("no row " + position);
        }
        return child;
    }

    static String rowText(Activity activity, int recyclerId, int position, int id) {
        return ((TextView) row(activity, recyclerId, position).findViewById(id)).getText().toString();
    }

    /** A single tap on a row, as the lists' touch listeners expect it. */
    static void tapRow(Activity activity, int recyclerId, int position) {
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        View child = row(activity, recyclerId, position);
        // The tap lands at the row's centre, which is computed in the RecyclerView's coordinates
        // because getLeft and getTop are relative to the parent.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event at the same point 50 ms apart are dispatched to the
        // RecyclerView itself, so its item touch listeners see a single tap rather than a click on
        // the row.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls for up to 15 s, idling the main looper and then checking the condition every 20
        // ms; it fails on timeout, and an interrupt is rethrown unchecked.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
