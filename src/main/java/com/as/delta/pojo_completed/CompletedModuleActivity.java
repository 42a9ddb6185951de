/*
 * Shows a scrollable list of completed modules that arrives in the launching intent, and opens a
 * detail screen for the row the user taps. The activity applies the saved locale, builds the list
 * with an adapter and even spacing, and then watches touches on the list to find tapped rows. A
 * nested background task can also fetch completed modules from the server as JSON. It turns each
 * entry into a ModulesBean, appends it to the same list field, and refreshes the adapter. The list
 * field, the context field and the shared HTTP client link these parts.
 */
package com.as.delta.pojo_completed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.CompletedModuleAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleBonuses;
import com.as.delta.models.ModulesBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompletedModuleActivity extends AppCompatActivity {

    /**
     * Starts empty, but onCreate replaces it with the intent's list. The touch listener indexes
     * into it and the fetch task appends to it.
     */
    ArrayList<ModulesBean> arrayListNewModules = new ArrayList<ModulesBean>();

    CompletedModuleAdapter new_modules_adapter;
    RecyclerView recView;
    private Toolbar toolbar;
    /**
     * Holds the row found under the most recent intercepted touch, or null when the touch landed
     * between rows.
     */
    View ChildView;

    String ModuleId;
    String CommunityCourseId;
    String ModuleTitle;
    String CommunityCoursePreTestId;
    String CommunityCoursePostTestId;
    String CourseTestId;
    String RweTestId;
    Context ctxNewModule;
    /**
     * Passed through unchanged to the detail screen.
     */
    String passedOrCommunity;


    /**
     * One client serves every request from this screen. It allows 30 seconds to connect and 50
     * seconds each to read and write.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout is inflated so the inflated views pick up
        // strings in the chosen language.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_completed_module);

        ctxNewModule = this;
        // This is an unchecked cast of the serialized extra. The adapter below is built from
        // whatever object this assignment leaves in the field.
        arrayListNewModules = (ArrayList<ModulesBean>) getIntent().getSerializableExtra("arListCommunity");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recView = (RecyclerView) findViewById(R.id.recView);
        new_modules_adapter = new CompletedModuleAdapter(ctxNewModule, arrayListNewModules);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(mLayoutManager);
        // The dimension resource is converted to pixels and truncated to an int.
        int spacingInPixels = (int) getResources().getDimension(R.dimen.recyclererview_space_new_lear_eaced_comaced);
        recView.addItemDecoration(new CompletedModuleActivity.SpacesItemDecoration(spacingInPixels));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);

        // Opens the module description when an item is tapped
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
                                       {
                                           // onSingleTapUp returns true, so the detector reports
                                           // true only when a quick tap is released. Scrolls and
                                           // long presses therefore do not open details.
                                           GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener()
                                           {

                                               @Override
                                               public boolean onSingleTapUp(MotionEvent motionEvent)
                                               {
                                                   return true;
                                               }

                                           });


                                           @Override
                                           public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent)
                                           {

                                               ChildView = recView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                                               if (ChildView != null && gestureDetector.onTouchEvent(motionEvent))
                                               {
                                                   // The adapter position is used directly as an index
                                                   // into arrayListNewModules.
                                                   int pos = recView.getChildAdapterPosition(ChildView);
                                                   ModulesBean mdBean = arrayListNewModules.get(pos);
                                                   // Concatenating with an empty string means a null
                                                   // value is sent as the text "null" instead of a
                                                   // missing extra.
                                                   Intent intNewModuleDetails = new Intent(ctxNewModule, CompleteModuleDescriptionActivity.class).putExtra("mdBean", mdBean).putExtra("passedOrCommunity", "" + passedOrCommunity);
                                                   startActivity(intNewModuleDetails);
                                               }
                                               // Returning false leaves the event with the
                                               // RecyclerView, so scrolling and flinging keep
                                               // working after a tap is detected.
                                               return false;
                                           }

                                           @Override
                                           public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent)
                                           {
                                           }

                                           @Override
                                           public void onRequestDisallowInterceptTouchEvent(boolean b)
                                           {
                                           }
                                       }

        );


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes the locale apply to resources before onCreate runs.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, is handled as a back press.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The same space is set on all four sides of each row. With a space of 8 px, rows sit 16 px
     * apart and 8 px from the list edges.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    public class GetCompletedModuleTask extends AsyncTask<String, Void, String>
    {

        /**
         * The progress dialog is created with the activity context when the task is constructed,
         * before it executes.
         */
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The language id from shared preferences is appended as a query value. Any
                // exception yields null, which onPostExecute treats as no result.
                return Get("https://learning-portal.example:2021/api/Module/GetCompletedModulesOfAsha?LanguageId="+ Utils.getSharedPreferences(ctxNewModule, AppConstant.LANGUAGE_ID));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before parsing so it closes even when the response is blank or
            // invalid.
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    // A false Status shows the server's Message in an error alert and adds nothing
                    // to the list.
                    if (jobj.getBoolean("Status")) {
                        JSONArray jarry = jobj.getJSONArray("Data");

                        for (int i = 0; i < jarry.length(); i++) {
                            JSONObject data = jarry.getJSONObject(i);

                            ModulesBean mdBean = new ModulesBean();
                            // getString throws when a key is absent. The catch below then ends
                            // processing, so entries after the bad one are skipped and the adapter
                            // is not refreshed.
                            mdBean.setCommunityCourseId(data.getString("CommunityCourseId"));
                            mdBean.setCommunityCoursePreTestId(data.getString("CommunityCoursePreTestId"));
                            mdBean.setCommunityCoursePostTestId(data.getString("CommunityCoursePostTestId"));
                            mdBean.setCourseTestId(data.getString("CourseTestId"));
                            mdBean.setModuleId(data.getString("ModuleId"));
                                mdBean.setModuleDescription(data.getString("Description"));
                            mdBean.setModuleLogo(data.getString("ModuleLogoImagePath"));
                            mdBean.setRweCourseId(data.getString("RweCourseId"));
                            mdBean.setBaseURL(data.getString("BaseURL"));
                            mdBean.setModuleTitle(data.getString("Title"));
                            mdBean.setCommunityMembersCount(data.getString("CommunityMembersCount"));
                            mdBean.setDateModified(data.getString("ModifiedDate"));
                            mdBean.setPayputPerEngagement(data.getString("PayputPerEngagement"));
                            mdBean.setMinEngagementPerMonth(data.getString("MinEngagementPerMonth"));
                            mdBean.setMinEngagementPerModule(data.getString("MinEngagementPerModule"));

                            // There are three cases. A missing key leaves the bonus list unset, a
                            // JSON null gives an empty list, and an array is parsed entry by
                            // entry.
                            if (data.has("ModuleBonuses")){
                                if (!data.isNull("ModuleBonuses")){
                                    JSONArray jarrayModuleBonuses = data.getJSONArray("ModuleBonuses");
                                    ArrayList<ModuleBonuses> arrayListModuleBonus = new ArrayList<>();
                                    for (int j = 0; j < jarrayModuleBonuses.length(); j++) {
                                        JSONObject objModuleBonus = jarrayModuleBonuses.getJSONObject(j);
                                        ModuleBonuses moduleBonusesBean = new ModuleBonuses();
                                        moduleBonusesBean.setBonusAmountPerEngagement(objModuleBonus.getString("BonusAmountPerEngagement"));
                                        moduleBonusesBean.setMaxEngagementCount(objModuleBonus.getString("MaxEngagementCount"));
                                        moduleBonusesBean.setMinEngagementCount(objModuleBonus.getString("MinEngagementCount"));
                                        arrayListModuleBonus.add(moduleBonusesBean);
                                    }
                                    mdBean.setArrayListModuleBonus(arrayListModuleBonus);
                                }else {
                                    mdBean.setArrayListModuleBonus(new ArrayList<>());
                                }
                            }
                            // New beans are appended after whatever the list already holds,
                            // including the items that came from the intent.
                            arrayListNewModules.add(mdBean);
                        }
                        // The adapter is refreshed only when the response contained at least one
                        // module.
                        if (jarry.length() > 0) {
                            new_modules_adapter.notifyDataSetChanged();
                        }
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, jobj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * This is a blocking network call, so it runs from doInBackground. It sends the stored
         * token as a bearer Authorization header and returns the whole response body as text,
         * whatever the HTTP status.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


}
