/*
 * Fills the dashboard from local data first: the modules table split by type into four lists, and
 * the earning from a saved JSON response. When online, it then starts background tasks that
 * refresh both and call the same fill methods again. GetModulesTask tags the result of
 * MODULE_LISTS[i] with MODULE_TYPES[i], so the two arrays must stay aligned. The four lists are
 * shared state: SetModules rebuilds them in place, and onClick hands them to the list screens as
 * extras.
 */
package com.as.delta.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.as.delta.DownloadMediaActivity;
import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleBonuses;
import com.as.delta.models.ModulesBean;
import com.as.delta.pojo.NewModuleListActivity;
import com.as.delta.pojo_ashareportcard.AshaEarningActivity;
import com.as.delta.pojo_ashareportcard.AshaReportCardActivity;
import com.as.delta.pojo_completed.CompletedModuleActivity;
import com.as.delta.pojo_evaluated.EvaluatedModuleListActivity;
import com.as.delta.pojo_learning.LearningModuleListActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ASHA dashboard. The modules of each state (new, learning, evaluated, complete) are kept in
 * the modules table, so the tiles work offline; online they are fetched again and the table
 * replaced. The tiles open the module lists, the report card, the earnings and the media download.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * This is the hosting activity, set in onCreateView. The database, preferences, dialog and
     * both tasks use it, so none of them work before the view is created.
     */
    Context ctxHome;
    TextView txtNewModuleCount, txtLearningModuleCount, txtEvaluatedModuleCount, txtPassedModuleCount,
            txtCurrentMonthEarning, txtLastMonthEarning;
    /**
     * SetModules clears and refills these in place. A tile click sends the lists as they were last
     * built.
     */
    ArrayList<ModulesBean> arrayListNewModules = new ArrayList<>();
    ArrayList<ModulesBean> arrayListLearningModules = new ArrayList<>();
    ArrayList<ModulesBean> arrayListEvaluatedModules = new ArrayList<>();
    ArrayList<ModulesBean> arrayListCompletedModules = new ArrayList<>();
    /**
     * This one client serves every request of this fragment and is also handed to the geography
     * task. A connect, read or write stalling past 30 s fails with an IOException.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * The module lists of the four states, in the order of the module types below.
     */
    static final String[] MODULE_LISTS = {
            "https://backend.example:2021/api/Module/GetNewModulesByRweUser?LanguageId=",
            "https://server.example:2021/api/Module/GetCurrentlyLearningModulesOfAsha?LanguageId=",
            "https://server.example:2021/api/Module/GetEvaluatedModulesOfAsha?LanguageId=",
            "https://learning-portal.example:2021/api/Module/GetCompletedModulesOfAsha?LanguageId="};
    /**
     * The entry at index i is stored as the type of every record fetched from MODULE_LISTS[i].
     * Reordering one array without the other files modules under the wrong state.
     */
    static final String[] MODULE_TYPES = {AppConstant.moduleTypeNew, AppConstant.moduleTypeLearning,
            AppConstant.moduleTypeEvaluate, AppConstant.moduleTypeComplete};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned first because SetModules, SetEarning and the tasks all read it.
        ctxHome = getActivity();
        // The saved language is applied before inflating, so the layout's strings and later
        // getString calls come out in it.
        LocaleHelper.updateConfig(getContext());
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        txtNewModuleCount = view.findViewById(R.id.txtNewModuleCount);
        txtLearningModuleCount = view.findViewById(R.id.txtLearningModuleCount);
        txtEvaluatedModuleCount = view.findViewById(R.id.txtEvaluatedModuleCount);
        txtPassedModuleCount = view.findViewById(R.id.txtPassedModuleCount);
        txtCurrentMonthEarning = view.findViewById(R.id.txtCurrentMonthEarning);
        txtLastMonthEarning = view.findViewById(R.id.txtLastMonthEarning);
        // Tiles that show no count, such as the community academy, report card and media tiles,
        // also route their clicks to onClick.
        int[] tiles = {R.id.linLayNewModules, R.id.linLayLearningModules, R.id.linLayEvaluatedModules,
                R.id.linLayPassedModules, R.id.linLayCommunityAcademy, R.id.linLayReportCard,
                R.id.linLayCurrentMonthEarning, R.id.linLayLastMonthEarning, R.id.linLayDownloadMedia};
        for (int tile : tiles) {
            view.findViewById(tile).setOnClickListener(this);
        }
        // Filled from stored data before any network call, so the counts show offline and while a
        // refresh runs.
        SetModules();
        SetEarning();
        // Offline, no task starts and the stored values stay on screen.
        if (Utils.isConnectingToInternet(ctxHome)) {
            // Each task checks isAdded before it refills the screen.
            new GetModulesTask().execute();
            new GetDashboardEarningTask().execute();
            new SupervisorHomeFragment.GetAllGeographyLabelByClientIdTask(ctxHome, client).execute();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // A click whose id matches no case does nothing.
        switch (v.getId()) {
            case R.id.linLayNewModules:
                startActivity(new Intent(ctxHome, NewModuleListActivity.class).putExtra("arrayListNewModules", arrayListNewModules));
                break;
            case R.id.linLayLearningModules:
                startActivity(new Intent(ctxHome, LearningModuleListActivity.class).putExtra("arrayListLearningModules", arrayListLearningModules));
                break;
            case R.id.linLayEvaluatedModules:
                startActivity(new Intent(ctxHome, EvaluatedModuleListActivity.class).putExtra("arrayListevaluatedModules", arrayListEvaluatedModules));
                break;
            case R.id.linLayPassedModules:
                // The passed and community academy tiles open the same screen with the same
                // completed list; only the passedOrCommunity extra tells them apart.
                startActivity(new Intent(ctxHome, CompletedModuleActivity.class).putExtra("arListCommunity", arrayListCompletedModules).putExtra("passedOrCommunity", "passed"));
                break;
            case R.id.linLayCommunityAcademy:
                startActivity(new Intent(ctxHome, CompletedModuleActivity.class).putExtra("arListCommunity", arrayListCompletedModules).putExtra("passedOrCommunity", "community_academy"));
                break;
            case R.id.linLayReportCard:
                startActivity(new Intent(ctxHome, AshaReportCardActivity.class).putExtra("from", "asha"));
                break;
            case R.id.linLayCurrentMonthEarning:
                // The earning screen learns which month to show from currentOrLast.
                startActivity(new Intent(ctxHome, AshaEarningActivity.class).putExtra("currentOrLast", "current_month"));
                break;
            case R.id.linLayLastMonthEarning:
                startActivity(new Intent(ctxHome, AshaEarningActivity.class).putExtra("currentOrLast", "last_month"));
                break;
            case R.id.linLayDownloadMedia:
                startActivity(new Intent(ctxHome, DownloadMediaActivity.class));
                break;
        }
    }

    /**
     * Builds the four lists from the modules table and shows their sizes.
     */
    void SetModules() {
        // These are cleared because the method runs again after every refresh; without clearing,
        // rows would be appended a second time.
        arrayListNewModules.clear();
        arrayListLearningModules.clear();
        arrayListEvaluatedModules.clear();
        arrayListCompletedModules.clear();
        // Each row maps column names to values. A row whose type matches none of the four
        // constants is converted but then dropped.
        for (HashMap<String, String> row : new DbHandler(ctxHome).GetAllModuleList()) {
            ModulesBean mdBean = ModuleFromRow(row);
            // The constant comes first in equals, so a row with a null type falls into no list
            // instead of throwing.
            if (AppConstant.moduleTypeNew.equals(mdBean.getModuleType())) {
                arrayListNewModules.add(mdBean);
            } else if (AppConstant.moduleTypeLearning.equals(mdBean.getModuleType())) {
                arrayListLearningModules.add(mdBean);
            } else if (AppConstant.moduleTypeEvaluate.equals(mdBean.getModuleType())) {
                arrayListEvaluatedModules.add(mdBean);
            } else if (AppConstant.moduleTypeComplete.equals(mdBean.getModuleType())) {
                arrayListCompletedModules.add(mdBean);
            }
        }
        // Concatenating with "" selects the String overload of setText; passing the int size would
        // be taken as a string resource id.
        txtNewModuleCount.setText("" + arrayListNewModules.size());
        txtLearningModuleCount.setText("" + arrayListLearningModules.size());
        txtEvaluatedModuleCount.setText("" + arrayListEvaluatedModules.size());
        txtPassedModuleCount.setText("" + arrayListCompletedModules.size());
    }

    /**
     * Shows this month's and last month's earning from the response kept for the dashboard.
     */
    void SetEarning() {
        // With nothing saved yet, for example on a first offline start, the earning texts stay as
        // the layout has them.
        if (Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxHome, AppConstant.NextTimeDashboard))) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(Utils.getSharedPreferences(ctxHome, AppConstant.NextTimeDashboard));
            // A saved response with Status false changes nothing. A missing key or an empty Data
            // array throws, is only logged, and the texts stay unchanged.
            if (obj.getBoolean("Status")) {
                // Only the first Data element is read. For example, a totalEarning of "1200" shows
                // as the rupee string followed by " 1200".
                JSONObject earning = obj.getJSONArray("Data").getJSONObject(0);
                txtCurrentMonthEarning.setText(getString(R.string.rupees) + " " + earning.getString("totalEarning"));
                txtLastMonthEarning.setText(getString(R.string.rupees) + " " + earning.getString("LastMonthtotalEarning"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer.parseInt throws for null, blank or non-numeric text, and each of these returns 0. So
     * "1" gives 1, while "" or a missing column gives 0.
     */
    static int ToInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Copies one table row into a ModulesBean; a key absent from the row gives null for that
     * field. Flag columns go through ToInt. isModuleClosed is true only for exactly "1", so "true"
     * or null give false.
     */
    ModulesBean ModuleFromRow(HashMap<String, String> row) {
        ModulesBean mdBean = new ModulesBean();
        mdBean.setModuleId(row.get("moduleId"));
        mdBean.setModuleType(row.get("moduleType"));
        mdBean.setModuleTitle(row.get("moduleTitle"));
        mdBean.setModuleDescription(row.get("moduleDescription"));
        mdBean.setModuleLogo(row.get("moduleLogo"));
        mdBean.setBaseURL(row.get("baseURL"));
        mdBean.setBaseURLNew(row.get("baseURLNew"));
        mdBean.setRweCourseId(row.get("rweCourseId"));
        mdBean.setCourseTestId(row.get("courseTestId"));
        mdBean.setDateModified(row.get("dateModified"));
        mdBean.setNumberOfAttempts(row.get("numberOfAttempts"));
        mdBean.setAvailableAttempts(row.get("availableAttempts"));
        mdBean.setModuleClosed("1".equals(row.get("isModuleClosed")));
        mdBean.setCommunityCourseId(row.get("communityCourseId"));
        mdBean.setCommunityCoursePreTestId(row.get("communityCoursePreTestId"));
        mdBean.setCommunityCoursePostTestId(row.get("communityCoursePostTestId"));
        mdBean.setCommunityMembersCount(row.get("communityMembersCount"));
        mdBean.setPayputPerEngagement(row.get("payputPerEngagement"));
        mdBean.setMinEngagementPerMonth(row.get("minEngagementPerMonth"));
        mdBean.setMinEngagementPerModule(row.get("minEngagementPerModule"));
        // The raw bonus text is kept on the bean as well as being parsed into ModuleBonuses below.
        mdBean.setModuleBonusArray(row.get("moduleBonusArray"));
        mdBean.setIsPreTestEnabled(ToInt(row.get("IsPreTestEnabled")));
        mdBean.setIsPostTestEnabled(ToInt(row.get("IsPostTestEnabled")));
        mdBean.setiIsPostTestSelfiEnabled(ToInt(row.get("IsPostTestSelfiEnabled")));
        mdBean.setIsPreTestSelfiEnabled(ToInt(row.get("IsPreTestSelfiEnabled")));
        mdBean.setIsCourseTestEnabled(ToInt(row.get("IsCourseTestEnabled")));
        mdBean.setIsCoursePreTestEnabled(ToInt(row.get("IsCoursePreTestEnabled")));
        mdBean.setIsPreTestCompleted(row.get("IsPreTestCompleted"));
        mdBean.setCoursePreTestId(row.get("CoursePreTestId"));
        mdBean.setRweCourseModifiedDate(row.get("RweCourseModifiedDate"));
        mdBean.setCommunityCourseModifiedDate(row.get("CommunityCourseModifiedDate"));
        mdBean.setCommunityPreTestModifiedDate(row.get("CommunityPreTestModifiedDate"));
        mdBean.setCommunityPostTestModifiedDate(row.get("CommunityPostTestModifiedDate"));
        mdBean.setEngagementIntroduction(row.get("EngagementIntroduction"));
        mdBean.setEngagementTermCondition(row.get("EngagementTermCondition"));
        mdBean.setIsModuleLogoDownloaded(row.get("isModuleLogoDownloaded"));
        mdBean.setLocalPathModuleLogo(row.get("localPathModuleLogo"));
        ArrayList<ModuleBonuses> arrayListModuleBonus = new ArrayList<>();
        // A null or malformed moduleBonusArray throws here. The exception is only logged, and the
        // bean keeps whatever bonuses were parsed before the failure, possibly none.
        try {
            JSONArray bonuses = new JSONArray(row.get("moduleBonusArray"));
            for (int k = 0; k < bonuses.length(); k++) {
                ModuleBonuses mdBonus = new ModuleBonuses();
                mdBonus.setBonusAmountPerEngagement(bonuses.getJSONObject(k).getString("BonusAmountPerEngagement"));
                mdBonus.setMaxEngagementCount(bonuses.getJSONObject(k).getString("MaxEngagementCount"));
                mdBonus.setMinEngagementCount(bonuses.getJSONObject(k).getString("MinEngagementCount"));
                arrayListModuleBonus.add(mdBonus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mdBean.setArrayListModuleBonus(arrayListModuleBonus);
        return mdBean;
    }

    /**
     * Fetches the four module lists one after the other. The table is replaced only when all four
     * answered, so a failure leaves the modules known from before. A record lacking a field is left
     * out and the others are stored.
     */
    public class GetModulesTask extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Created when the task is constructed on the UI thread in onCreateView, using the
         * activity context.
         */
        Dialog dialog = new Dialog(ctxHome);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> responses = new ArrayList<>();
            // An exception stops the loop, so the list keeps only the responses received before
            // it; onPostExecute treats fewer than four as a failure.
            try {
                for (String url : MODULE_LISTS) {
                    // The saved language id is appended to each list URL. The requests run one
                    // after another on this background thread.
                    responses.add(Get(url + Utils.getSharedPreferences(ctxHome, AppConstant.LANGUAGE_ID)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responses;
        }

        @Override
        protected void onPostExecute(ArrayList<String> responses) {
            // The dialog is hidden first, so every return below leaves no dialog showing.
            AppProgressDialog.hide(dialog);
            // isAdded guards the getString and SetModules calls once the fragment has left its
            // activity.
            if (!isAdded() || responses.size() < MODULE_LISTS.length) {
                return;
            }
            try {
                ArrayList<JSONArray> lists = new ArrayList<>();
                // All four bodies are parsed and checked before anything is deleted. A non-JSON
                // body or a missing Status or Data key lands in the outer catch with the table
                // untouched.
                for (String response : responses) {
                    JSONObject jObj = new JSONObject(response);
                    if (!jObj.getBoolean("Status")) {
                        // Only the first failing list's Message is shown; the method returns
                        // before the later responses are read.
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxHome, jObj.getString("Message"));
                        return;
                    }
                    lists.add(jObj.getJSONArray("Data"));
                }
                DbHandler db = new DbHandler(ctxHome);
                // From here on, the table holds only this download. Records skipped below stay
                // absent until the next full refresh succeeds.
                db.DeleteAllModules();
                for (int i = 0; i < lists.size(); i++) {
                    for (int j = 0; j < lists.get(i).length(); j++) {
                        try {
                            // For example, a record in the second response is stored with
                            // moduleTypeLearning.
                            InsertModule(db, lists.get(i).getJSONObject(j), MODULE_TYPES[i]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reads the table back, so the counts and lists match exactly what was stored.
                SetModules();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps one server record onto insertNewModule's positional parameters, with several fixed ""
     * values and a final "0", so the order must follow that method's parameter list. BaseURL is
     * passed twice, the user id comes from preferences, and moduleType comes from the caller. Java
     * evaluates every getString and getInt before the call, so a missing field, or an IsArchived
     * that is not a number, throws JSONException and nothing is inserted for that record.
     */
    void InsertModule(DbHandler db, JSONObject o, String moduleType) throws JSONException {
        db.insertNewModule(o.getString("CommunityCourseId"), o.getString("CommunityCoursePreTestId"),
                o.getString("CommunityCoursePostTestId"), "", o.getString("CommunityMembersCount"), "", "",
                "", "", o.getInt("IsArchived"), o.getString("CourseTestId"), o.getString("NumberOfAttempts"),
                o.getString("AvailableAttempts"), o.getString("ModuleId"), o.getString("Title"),
                Utils.getSharedPreferences(ctxHome, AppConstant.USERIDOFUSER), moduleType, o.getString("ModuleLogoImagePath"),
                o.getString("Description"), "", o.getString("BaseURL"), o.getString("BaseURL"), o.getString("RweCourseId"),
                o.getString("ModifiedDate"), o.getString("PayputPerEngagement"), o.getString("MinEngagementPerMonth"),
                o.getString("MinEngagementPerModule"), o.getString("ModuleBonuses"), o.getString("IsPreTestEnabled"),
                o.getString("IsPostTestEnabled"), o.getString("IsPostTestSelfiEnabled"), o.getString("IsPreTestSelfiEnabled"),
                o.getString("IsCourseTestEnabled"), o.getString("IsCoursePreTestEnabled"), o.getString("IsPreTestCompleted"),
                o.getString("CoursePreTestId"), o.getString("RweCourseModifiedDate"), o.getString("CommunityCourseModifiedDate"),
                o.getString("CommunityPreTestModifiedDate"), o.getString("CommunityPostTestModifiedDate"),
                o.getString("EngagementIntroduction"), o.getString("EngagementTermCondition"), "0");
    }

    /**
     * Keeps this month's earning response for the dashboard, as AshaEarningActivity does.
     */
    public class GetDashboardEarningTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Calendar.MONTH counts from 0, so adding 1 gives the current month number and the
                // raw value gives the previous one. In March, MONTH is 2, which yields "3-" and
                // "2-", each followed by the year, before DateConvertForAshaEarning converts them.
                java.util.Calendar c = java.util.Calendar.getInstance();
                String currentMonth = Utils.DateConvertForAshaEarning((c.get(java.util.Calendar.MONTH) + 1) + "-" + c.get(java.util.Calendar.YEAR), ctxHome);
                String lastMonth = Utils.DateConvertForAshaEarning(c.get(java.util.Calendar.MONTH) + "-" + c.get(java.util.Calendar.YEAR), ctxHome);
                return Get("https://earnings-api.example:2021/api/Module/GetAshaEarningCurrentMonthDetails?RweUserId=" + Utils.getSharedPreferences(ctxHome, "RweUserId") + "&LastMonth=" + lastMonth + "&currentMonth=" + currentMonth);
            } catch (Exception e) {
                // Returning null on any failure makes onPostExecute skip saving, so the earning
                // saved before stays in use.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Only a non-blank body is saved, and only while the fragment is attached, because
            // SetEarning calls getString. A body with Status false is still saved; SetEarning then
            // leaves the texts as they are.
            if (!Utils.isStringNullOrBlank(response) && isAdded()) {
                // Saving before SetEarning means the screen reads the same stored value an offline
                // start would, and that value is kept for the next offline launch.
                Utils.setSharedPreference(ctxHome, AppConstant.NextTimeDashboard, response);
                SetEarning();
            }
        }
    }

    /**
     * A blocking GET that carries the saved bearer token, so it must run off the main thread, as
     * both tasks call it from doInBackground. OkHttp's execute throws only on network or I/O
     * failure, so any HTTP status returns its body here.
     */
    String Get(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxHome, "token"))
                .build();
        Response response = client.newCall(request).execute();
        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }
}
