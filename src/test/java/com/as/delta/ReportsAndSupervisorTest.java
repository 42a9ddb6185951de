/*
 * Tests of the report card, earnings and supervisor screens for the ASHA account and the
 * supervisor account. Each test reshapes StubServer data (dates, archive flags, user ids or a
 * missing SupervisorId), signs in, then walks RecyclerView rows and spinners. Shared helpers tap
 * and read list rows through their view holders, pick spinner entries and fire drawer items. Some
 * tests first run engagementsThisAndLastMonth() to spread the seeded engagements over the current
 * and previous month.
 */
package com.as.delta;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.fragments.HomeFragment;
import com.as.delta.fragments.SupervisorHomeFragment;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo_ashareportcard.AshaEarningActivity;
import com.as.delta.pojo_ashareportcard.AshaReportCardActivity;
import com.as.delta.pojo_ashareportcard.AshaReportCardDetailActivity;
import com.as.delta.supervisor.AshaAllDetailsForSupervisorActivity;
import com.as.delta.supervisor.AshaListByLearningStatusActivity;
import com.as.delta.supervisor.AshaListOfSupervisorActivity;
import com.as.delta.supervisor.SupervisorListForAshaActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportsAndSupervisorTest extends AppTestBase {

    /** Taps a row of a list as a finger does: down and up in its middle. */
    static void tapRow(RecyclerView list, int position) {
        // Scrolling and idling first lets the row bind. findViewHolderForAdapterPosition returns
        // null for a row not laid out.
        list.scrollToPosition(position);
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getX and getY are relative to the list, which receives the events, so the touch lands in
        // the row's centre.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles after the tap so the click handler and any activity start it causes have run.
        idle();
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(android.app.Activity activity, int id) {
        // Counts adapter items, not visible views, so rows scrolled out of view still count.
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    static void choose(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches entries with equals. Idling after setSelection lets the selection listener
            // refilter before the test reads the list.
            if (spinner.getItemAtPosition(i).equals(entry)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        // Throws when no entry matches, so a misspelt entry fails the test.
        throw new AssertionError("no entry " + entry);
    }

    static void drawer(HomeActivity home, int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Dates the ASHA's seeded engagements: the first two in this month, the third in the last. */
    static void engagementsThisAndLastMonth() {
        // Dates every engagement of user 101 in array order: the first two on the 1st of this
        // month, the third and any later ones on the 1st of last month. The month step happens
        // once, when n reaches 2, e.g. in March the first two get 1 March and the rest 1 February.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int n = 0;
        for (JsonElement e : StubServer.array("engagements")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("RweUserId").getAsString().equals("101")) {
                if (n++ == 2) {
                    c.add(Calendar.MONTH, -1);
                }
                g.addProperty("Date", iso.format(c.getTime()));
            }
        }
    }

    // P1
    @Test
    public void ashaOpensHerReportCardAndAModulesDetail() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayReportCard);
        AshaReportCardActivity card = next(home, AshaReportCardActivity.class);
        // The seeded data gives a lifetime earning of "100" and one module with three engagements.
        assertEquals("100", text(card, R.id.txtLifetimeEarning));
        RecyclerView modules = card.findViewById(R.id.recView);
        assertEquals(1, modules.getAdapter().getItemCount());
        assertEquals("Immunisation", text(row(modules, 0), R.id.txtModuleName));
        assertEquals("3", text(row(modules, 0), R.id.txtNoOfEngagement));

        tapRow(modules, 0);
        AshaReportCardDetailActivity detail = next(card, AshaReportCardDetailActivity.class);
        // The detail opens with the tapped module already selected in its spinner.
        assertEquals("Immunisation", ((Spinner) detail.findViewById(R.id.spinModues)).getSelectedItem());
        RecyclerView members = detail.findViewById(R.id.recView);
        assertEquals(3, members.getAdapter().getItemCount());
        assertEquals("Asha", text(row(members, 0), R.id.txtName));
    }

    @Test
    public void engagementRowsShowTheStepsDoneAnIncompleteOneAndTheAdminsVerdict() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayReportCard);
        AshaReportCardActivity card = next(home, AshaReportCardActivity.class);
        tapRow(card.findViewById(R.id.recView), 0);
        RecyclerView members = next(card, AshaReportCardDetailActivity.class).findViewById(R.id.recView);
        // The rows show three states: row 0 is complete with a post-test selfie, row 1 is
        // incomplete with no post-test image, and row 2 shows the admin's verdict in place of the
        // status icons.
        assertEquals(View.GONE, row(members, 0).findViewById(R.id.txtIncompleteModule).getVisibility());
        assertEquals(View.VISIBLE, row(members, 0).findViewById(R.id.imgPostTestSelfie).getVisibility());
        assertEquals(View.VISIBLE, row(members, 1).findViewById(R.id.txtIncompleteModule).getVisibility());
        assertEquals(View.GONE, row(members, 1).findViewById(R.id.imgPostTest).getVisibility());
        assertEquals(View.VISIBLE, row(members, 2).findViewById(R.id.txtValidEng).getVisibility());
        assertEquals(View.GONE, row(members, 2).findViewById(R.id.linLayStatusIcons).getVisibility());
    }

    @Test
    public void withoutEngagementsTheReportCardSaysSoAndCloses() {
        // Moves every engagement to user 102, so the ASHA has none. The report card alerts
        // engagement_notfound and finishes on OK.
        StubServer.array("engagements").forEach(e -> e.getAsJsonObject().addProperty("RweUserId", "102"));
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayReportCard);
        AshaReportCardActivity card = next(home, AshaReportCardActivity.class);
        assertEquals(card.getString(R.string.engagement_notfound), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(card.isFinishing());
    }

    @Test
    public void closedModulesAreListedOnlyWhenAsked() {
        // Archives module 4. The list then starts empty and shows it only once checkBoxClosed is
        // checked.
        StubServer.find("modules", "ModuleId", "4").addProperty("IsArchived", 1);
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayReportCard);
        AshaReportCardActivity card = next(home, AshaReportCardActivity.class);
        assertEquals(0, rows(card, R.id.recView));
        ((CheckBox) card.findViewById(R.id.checkBoxClosed)).setChecked(true);
        idle();
        assertEquals(1, rows(card, R.id.recView));
    }

    // P2
    @Test
    public void ashaSeesThisMonthsEarningsAndTheirEngagements() {
        engagementsThisAndLastMonth();
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayCurrentMonthEarning);
        AshaEarningActivity earning = next(home, AshaEarningActivity.class);
        // With the dates spread, each month shows Rs. 50. The module row shows one achieved at Rs.
        // 50.0, and its detail lists the two engagements dated this month.
        assertEquals("Rs. 50", text(earning, R.id.txtCurrentMonthEarning));
        assertEquals("Rs. 50", text(earning, R.id.txtLastMonthEarning));
        RecyclerView modules = earning.findViewById(R.id.recView);
        assertEquals("1", text(row(modules, 0), R.id.txtAchievedCount));
        assertEquals("Rs. 50.0", text(row(modules, 0), R.id.txtAmount));

        tapRow(modules, 0);
        AshaReportCardDetailActivity detail = next(earning, AshaReportCardDetailActivity.class);
        assertEquals(2, rows(detail, R.id.recView));
    }

    @Test
    public void ashaSeesLastMonthsEarnings() {
        engagementsThisAndLastMonth();
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.linLayLastMonthEarning);
        AshaEarningActivity earning = next(home, AshaEarningActivity.class);
        assertEquals("Rs. 50", text(earning, R.id.txtLastMonthEarning));
        Calendar paid = Calendar.getInstance();
        // The payment date is expected as the 10th of the current month in dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("10-MM-yyyy", Locale.ENGLISH).format(paid.getTime()), text(earning, R.id.txtPaymentDate));
        RecyclerView modules = earning.findViewById(R.id.recView);
        assertEquals(1, modules.getAdapter().getItemCount());
        assertEquals("1", text(row(modules, 0), R.id.txtAchievedCount));
    }

    // P3
    @Test
    public void ashaSeesHerSupervisor() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        // Opens the supervisor list from the drawer. Its only row shows the supervisor's name,
        // mobile number and referral code.
        drawer(home, R.id.nav_supervisor);
        SupervisorListForAshaActivity list = next(home, SupervisorListForAshaActivity.class);
        View supervisor = row(list.findViewById(R.id.recView), 0);
        assertEquals("Ramesh Joshi", text(supervisor, R.id.txtName));
        assertEquals("9000000002", text(supervisor, R.id.txtMobile));
        assertEquals("SUP201", text(supervisor, R.id.txtReferralCode));
    }

    @Test
    public void offlineAshaSeesTheSupervisorShownOnline() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        drawer(home, R.id.nav_supervisor);
        // The first visit happens online. The same supervisor must still be listed offline.
        next(home, SupervisorListForAshaActivity.class).finish();
        goOffline();
        drawer(home, R.id.nav_supervisor);
        SupervisorListForAshaActivity list = next(home, SupervisorListForAshaActivity.class);
        assertEquals("Ramesh Joshi", text(row(list.findViewById(R.id.recView), 0), R.id.txtName));
    }

    @Test
    public void anAshaWithoutSupervisorIsToldSo() {
        // Removing SupervisorId from userdetails leads to the alert and an empty list.
        StubServer.find("users", "Username", ASHA).getAsJsonObject("userdetails").remove("SupervisorId");
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        drawer(home, R.id.nav_supervisor);
        SupervisorListForAshaActivity list = next(home, SupervisorListForAshaActivity.class);
        assertEquals("No supervisor has been assigned to you.", alertMessage());
        assertEquals(0, rows(list, R.id.recView));
    }

    // S6
    @Test
    public void supervisorSeesTheModuleTilesAndSwitchesToTheFieldDashboard() {
        HomeActivity home = signIn(SUPERVISOR, SUPERVISOR_PASSCODE);
        // A supervisor lands on SupervisorHomeFragment with four module tiles. The second tile has
        // two learning and two failed.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SupervisorHomeFragment);
        RecyclerView tiles = home.findViewById(R.id.recView);
        assertEquals(4, tiles.getAdapter().getItemCount());
        View module2 = row(tiles, 1);
        assertEquals("Newborn care", text(module2, R.id.txtTitleModule));
        assertEquals("2", text(module2, R.id.txtLearnigCount));
        assertEquals("2", text(module2, R.id.txtFailedCount));

        NavigationView nav = home.findViewById(R.id.nav_view);
        // Choosing "FS" in the nav header spinner swaps in HomeFragment, and the nav_supervisor
        // item becomes visible.
        choose(nav.getHeaderView(0).findViewById(R.id.spinUserType), "FS");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertTrue(nav.getMenu().findItem(R.id.nav_supervisor).isVisible());
    }

    @Test
    public void aTileWithoutAshasOpensNothing() {
        HomeActivity home = signIn(SUPERVISOR, SUPERVISOR_PASSCODE);
        View module1 = row(home.findViewById(R.id.recView), 0);
        // Module 1 has no evaluated ASHAs, so tapping that section starts nothing.
        assertEquals("0", text(module1, R.id.txtEvaluatedCount));
        module1.findViewById(R.id.linLayEvaluated).performClick();
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // P4
    @Test
    public void supervisorSeesTheAshasOfAModuleByStatusAndNarrowsThemByVillage() {
        HomeActivity home = signIn(SUPERVISOR, SUPERVISOR_PASSCODE);
        // Taps the learning section of the second tile. The list opens for that module with two
        // ASHAs, and the village filter narrows it to one.
        row(home.findViewById(R.id.recView), 1).findViewById(R.id.linLayLearning).performClick();
        idle();
        AshaListByLearningStatusActivity list = next(home, AshaListByLearningStatusActivity.class);
        assertEquals("Newborn care", text(list, R.id.txtModuleTitle));
        assertEquals(2, rows(list, R.id.recView));
        choose(list.findViewById(R.id.spinVillages), "Wadi");
        RecyclerView ashas = list.findViewById(R.id.recView);
        assertEquals(1, ashas.getAdapter().getItemCount());
        assertEquals("Kavita Shinde", text(row(ashas, 0), R.id.txtName));

        tapRow(ashas, 0);
        AshaAllDetailsForSupervisorActivity details = next(list, AshaAllDetailsForSupervisorActivity.class);
        // tv1 shows the ASHA's name and village on two lines.
        assertEquals("Kavita Shinde\nWadi", text(details, R.id.tv1));
    }

    // P5
    @Test
    public void supervisorFiltersHisAshasByVillageAndTaluka() {
        HomeActivity home = signIn(SUPERVISOR, SUPERVISOR_PASSCODE);
        drawer(home, R.id.nav_list_of_asha);
        AshaListOfSupervisorActivity list = next(home, AshaListOfSupervisorActivity.class);
        // Four ASHAs are listed. The village filter "Khed" leaves two, "All Village" restores
        // four, and btnTaluka leaves three.
        assertEquals(4, rows(list, R.id.recView));
        choose(list.findViewById(R.id.spinVillages), "Khed");
        RecyclerView ashas = list.findViewById(R.id.recView);
        assertEquals(2, ashas.getAdapter().getItemCount());
        assertEquals("Khed", text(row(ashas, 1), R.id.txtVillage));

        choose(list.findViewById(R.id.spinVillages), "All Village");
        assertEquals(4, rows(list, R.id.recView));
        click(list, R.id.btnTaluka);
        assertEquals(3, rows(list, R.id.recView));
    }

    // P6
    @Test
    public void supervisorOpensOneAshasDetailsAndHerEngagements() {
        HomeActivity home = signIn(SUPERVISOR, SUPERVISOR_PASSCODE);
        drawer(home, R.id.nav_list_of_asha);
        AshaListOfSupervisorActivity list = next(home, AshaListOfSupervisorActivity.class);
        RecyclerView ashas = list.findViewById(R.id.recView);
        assertEquals("Meena Pawar", text(row(ashas, 2), R.id.txtName));
        tapRow(ashas, 2);
        AshaAllDetailsForSupervisorActivity details = next(list, AshaAllDetailsForSupervisorActivity.class);
        // The third ASHA has one module in each of the new, learning, evaluated and passed
        // sections, and no earnings this month, so linLayEarning is gone.
        assertEquals(1, rows(details, R.id.recViewNewModule));
        assertEquals(1, rows(details, R.id.recViewLearningModule));
        assertEquals(1, rows(details, R.id.recViewEvaluatedModule));
        assertEquals(View.VISIBLE, details.findViewById(R.id.linLayPassedModule).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.linLayEarning).getVisibility());
        RecyclerView passed = details.findViewById(R.id.recViewPassedModule);
        assertEquals("Immunisation", text(row(passed, 0), R.id.txtModuleTitle));

        tapRow(passed, 0);
        AshaReportCardDetailActivity engagements = next(details, AshaReportCardDetailActivity.class);
        assertEquals("Vaishali", text(row(engagements.findViewById(R.id.recView), 0), R.id.txtName));
    }

    @Test
    public void anAshasEarningsThisMonthShowOnHerDetailsAndOpenTheirEngagements() {
        engagementsThisAndLastMonth();
        HomeActivity home = signIn(SUPERVISOR, SUPERVISOR_PASSCODE);
        drawer(home, R.id.nav_list_of_asha);
        AshaListOfSupervisorActivity list = next(home, AshaListOfSupervisorActivity.class);
        tapRow(list.findViewById(R.id.recView), 0);
        AshaAllDetailsForSupervisorActivity details = next(list, AshaAllDetailsForSupervisorActivity.class);
        // With engagements dated this month, the first ASHA's earnings section shows one achieved,
        // and its detail lists all three of her engagements.
        assertEquals(View.VISIBLE, details.findViewById(R.id.linLayEarning).getVisibility());
        RecyclerView earnings = details.findViewById(R.id.recView);
        assertEquals("1", text(row(earnings, 0), R.id.txtAchievedCount));
        tapRow(earnings, 0);
        AshaReportCardDetailActivity engagements = next(details, AshaReportCardDetailActivity.class);
        assertEquals(3, rows(engagements, R.id.recView));
    }
}
