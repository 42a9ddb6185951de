/*
 * Shows the saved entries of one inner form of a case and lets the user search them, delete one,
 * or start a new one. The whole form tree is a FormListBean kept as Gson JSON under the "MyObject"
 * preference key. onCreate reads that tree and picks one inner form using the "parentposition" and
 * "index" extras. The floating button checks for in-process entries and a refill interval counted
 * in days, then saves the tree and opens the empty-form screen. A delete posts the entry id in the
 * background, removes the row and writes the tree back. Going back stores the in-process and
 * completed counts and reopens the tab screen.
 */
package com.as.delta.Form;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.DeleteClickInterface;
import com.as.delta.R;
import com.as.delta.adapters.FormDetailsAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormData;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastCaseManagementFormModel;
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ModulesBean;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to FormDetailsAdapter as the DeleteClickInterface, whose delete() runs the
 * server-side removal of one entry.
 */
public class FormsDetailsActviity extends AppCompatActivity implements DeleteClickInterface {

    Context formdetails;
    RecyclerView recView;
    SearchView inputSearch;
    FormDetailsAdapter adapter;
    private Toolbar toolbar;
    TextView ttile,detailtext,titleheader,txtViewNoTickets;
    String Sectionname;
    LinearLayout linearlayout_header;
    //for language
    String currentLanguage, LanguageId,opencaseClosedCase;
    Locale myLocale;
    boolean FragmentCreated = false;
    FloatingActionButton fab;
    String passedOrCommunity;
    ModulesBean mdBeanModule;
    String titleheadercasename;
    String casemanagementid,lastSubDate;
    int isQuaterlyFilledForm, index,parentposition;
    FormListBean mdBeanformlistbean;
    ListInnerForm listInnerForm;
    List<ListInnerForm> ListInnerFormList;
    /**
     * Computed once in onCreate and lowered by a successful delete. Written into the inner form by
     * onBackpressedApi.
     */
    int InprocessCount = 0, CompleteCount = 0;
    ArrayList<FormData> arlstformData;
    String Tag = "FormsDetailsActviity";
    /**
     * Days that must pass after the last submission before a new entry is allowed. A value of zero
     * or less turns the date check in the button handler off.
     */
    int formCanBeFilledAfter;
    //create an instance of ok http client
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();


    // IT WILL CALLS BEFORE ONCREATE,USE FOR LANGUAGE
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LocaleHelper.onAttach before any resources load, so the
        // layout inflated in onCreate uses the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formdetails = this;
        LocaleHelper.updateConfig(((AppCompatActivity)formdetails));
        setContentView(R.layout.activity_forms_details_actviity);
        recView =  findViewById(R.id.recView);
        toolbar = findViewById(R.id.toolbar);
        fab = (FloatingActionButton)findViewById(R.id.fab);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        inputSearch = (SearchView) findViewById(R.id.inputSearch);
        ttile = (TextView)findViewById(R.id.ttile);
        detailtext = (TextView)findViewById(R.id.detailtext);
        titleheader = (TextView)findViewById(R.id.title);
        linearlayout_header = (LinearLayout)findViewById(R.id.linearlayout_header);
        txtViewNoTickets = (TextView) findViewById(R.id.txtViewNoTickets);
        inputSearch.setQueryHint(""+getString(R.string.txt_searchboxhint));
        inputSearch.setIconifiedByDefault(false);
        titleheadercasename = getIntent().getStringExtra("titleheader");
        casemanagementid = getIntent().getStringExtra("casemanagementid");
        Sectionname = getIntent().getStringExtra("Sectionname");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        opencaseClosedCase = getIntent().getStringExtra("INTENT");
        // Both default to 0 when the extra is absent, which picks the first group and its first
        // inner form.
        index = getIntent().getIntExtra("index", 0);
        parentposition = getIntent().getIntExtra("parentposition", 0);


        // get model of module class
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");

        SharedPreferences pref =formdetails.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = pref.getString("MyObject", "");
        // The code below dereferences the bean without a null check, so a bean must already be
        // saved under "MyObject".
        mdBeanformlistbean = gson.fromJson(json, FormListBean.class);


        try{
            // Appending "" turns a null submission date into the text "null", which the button
            // handler tests for. If any lookup here fails, the fields keep their defaults: null, 0
            // and 0.
            lastSubDate =  mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getLastSubmissionData()+"";
            formCanBeFilledAfter = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormCanBeFilledAfter();
            isQuaterlyFilledForm = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getIsQuaterlyFilledForm();
        }catch (Exception e){
            e.printStackTrace();
        }

        // This lookup is outside the try, so an out-of-range parentposition or index throws here.
        arlstformData = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData();

        // count the in-process and completed forms
        try{
            // Any status other than "Inprocess" counts as completed. For example, statuses
            // Inprocess, Completed and Draft give 1 in process and 2 completed. A null status
            // throws and ends the count early, because the catch is outside the loop.
            if(arlstformData.size()>0)
            {
                for(int i=0;i<arlstformData.size();i++)
                {
                        //update count
                        if(arlstformData.get(i).getStatus().equals("Inprocess"))
                        {
                            InprocessCount++;
                        }else{
                            CompleteCount++;
                        }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        titleheader.setText(""+titleheadercasename);
        String formJson = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormJson();
        String  languageId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getLanguageId();
        String  formcontentId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormcontentId();

        // The adapter is created only when entries exist, so it stays null for an empty list.
        // filter() checks for that.
        if (arlstformData.size() > 0) {
            txtViewNoTickets.setVisibility(View.GONE);
            recView.setVisibility(View.VISIBLE);
            linearlayout_header.setVisibility(View.VISIBLE);
            ttile.setText(mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormLable());
            detailtext.setText(Sectionname);

            adapter = new FormDetailsAdapter(formdetails, this,formCanBeFilledAfter,arlstformData ,formJson, languageId,formcontentId,titleheadercasename,passedOrCommunity, mdBeanModule, opencaseClosedCase,casemanagementid,parentposition,index,Sectionname);
            LinearLayoutManager layoutManager = new LinearLayoutManager(formdetails, LinearLayoutManager.VERTICAL, false);
            recView.setLayoutManager(layoutManager);
            int spacingInPixels = (int) getResources().getDimension(R.dimen.recyclererview_space_new_details);
            recView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
            recView.setItemAnimator(new DefaultItemAnimator());
            recView.setAdapter(adapter);
        } else {
            recView.setVisibility(View.GONE);
            linearlayout_header.setVisibility(View.GONE);
            txtViewNoTickets.setVisibility(View.VISIBLE);
        }
        // When the "INTENT" extra is missing or blank, the button keeps the visibility set in the
        // layout.
        if (!Utils.isStringNullOrBlank(opencaseClosedCase)) {
            if (opencaseClosedCase.equals("ClosedCase")) {
                fab.setVisibility(View.GONE);
            } else {
                fab.setVisibility(View.VISIBLE);
            }
        }

        fab.setOnClickListener(v -> {
            boolean showalert = false;
            String lastsubdate = lastSubDate;
            // The in-process and date checks run only when a refill interval is set. Otherwise a
            // new entry always opens.
            if (formCanBeFilledAfter > 0) {
                // The shared AppConstant.lastSubmissionDate replaces the stored date only when it
                // holds a real value and entries exist.
                if (!Utils.isStringNullOrBlank(AppConstant.lastSubmissionDate) && !AppConstant.lastSubmissionDate.equals("null")) {
                    if (arlstformData.size() > 0) {
                        lastsubdate = AppConstant.lastSubmissionDate;
                    }
                }
                // One in-process entry blocks a new one, whatever the dates are.
                if (checkInProgress()) {
                    showalert = true;
                    Utils.alertBoxShow(formdetails,getString(R.string.msg_alert_fillinprogressform));
                } else {
                    if (!Utils.isStringNullOrBlank(lastsubdate) && arlstformData.size() > 0 && !lastsubdate.equals("null")) {
                        // The stored date must match this pattern in English. On a parse failure
                        // startDate stays empty and that empty value goes to the date check.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                        String endDate = simpleDateFormat.format(new Date());
                        String startDate = "";
                        try {
                            Date date = simpleDateFormat.parse(lastsubdate);
                            long curTime = date.getTime();
                            // The earliest allowed start is the last submission plus the interval
                            // in milliseconds. For example, 7 days adds 7 × 86,400,000 =
                            // 604,800,000 ms to the parsed time, and the result is formatted back
                            // with the same pattern.
                            startDate = simpleDateFormat.format(curTime + TimeUnit.MILLISECONDS.convert(formCanBeFilledAfter, TimeUnit.DAYS));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // When Utils.isDateAfterForInnerFormFilled rejects the pair (earliest
                        // start, now), the alert adds the converted earliest start to the message.
                        if (!Utils.isDateAfterForInnerFormFilled(startDate, endDate)) {
                            showalert = true;
                            Utils.alertBoxShow(formdetails,getString(R.string.msg_alert_fillnexttimeform) + Utils.convertAfterFillDate(startDate,formdetails));
                        }
                    }
                }
            }
            if (!showalert) {

                SharedPreferences preferences =formdetails.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = preferences.edit();
                Gson prefGson = new Gson();
                // commit() writes synchronously, so the tree is stored under "MyObject" before the
                // next activity starts.
                prefEditor.putString("MyObject", prefGson.toJson(mdBeanformlistbean));
                prefEditor.commit();

                Intent intent = new Intent(FormsDetailsActviity.this, FabInnerFormDetailsEmptyActvity.class);
                intent.putExtra("mdBeanModule", mdBeanModule);
                intent.putExtra("passedOrCommunity", passedOrCommunity);
                intent.putExtra("titleheader", titleheadercasename);
                intent.putExtra("casemanagementid", casemanagementid);
                intent.putExtra("preview", "FORMDETAILS");
                intent.putExtra("index", index);
                intent.putExtra("parentposition", parentposition);
                intent.putExtra("INTENT", opencaseClosedCase);
                intent.putExtra("Sectionname", Sectionname);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the form
                // screen skips it.
                finish();
            }

        });


        inputSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. Returning false leaves the default SearchView
                // handling in place.
                filter(newText);
                return false;
            }

        });
    }

    /**
     * Returns true if any entry has the status "Inprocess". The loop reads every entry, so a null
     * status anywhere throws.
     */
    private boolean checkInProgress() {
        boolean flag = false;
        for (int i = 0; i < arlstformData.size(); i++) {
            if (arlstformData.get(i).getStatus().equals("Inprocess")) {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * Keeps an item when its status contains the text, ignoring case, or its created date contains
     * the text, matching case. Items with a null status are always left out. Empty text keeps
     * every item that has a status.
     */
    private void filter(String text) {
        ArrayList<FormData> filteredList = new ArrayList<>();
        for (FormData item :arlstformData) {
            // checking if the entered string matched with any item of our recycler view.
            if(item.getStatus()!=null)
            if (item.getStatus().toLowerCase().contains(text.toLowerCase())|| item.getCreatedDate().contains(text)) {
                // if the item is matched we are adding it to our filtered list.
                filteredList.add(item);
            }
        }
        // at last we are passing that filtered list to our adapter class.
        if (adapter != null) {
            adapter.filterList(filteredList);
        }
    }

    @Override
    public void delete(String InnerFormDataId,int pos) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("InnerFormDataId", InnerFormDataId);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // The request only starts when there is a connection. Otherwise a toast shows and nothing
        // changes.
        if(Utils.isConnectingToInternet(formdetails))
        {
            // The row position travels with the task so that onPostExecute removes that same list
            // index.
            new DeleteCaseAPI(pos).execute(String.valueOf(jsonObject));
        }else{
            Utils.showToast(formdetails, getString(R.string.msg_nointernet));
        }
    }


    /**
     * The progress dialog shows on the UI thread, the POST runs on a background thread, and the
     * result is applied on the UI thread.
     */
    private class DeleteCaseAPI extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(formdetails);
        int position;
        public DeleteCaseAPI(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Any failure returns null, and onPostExecute then does nothing but hide the
                // dialog.
                return post2("https://forms-api.example:2021/api/Module/DeleteCaseMangInnerFormDataById", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "Status" key throws a JSONException, which the catch below logs.
                    boolean status = jsonObject.getBoolean("Status");
                    if (status) {
                        // Clearing the shared date makes the button handler fall back to
                        // lastSubDate for the interval check.
                        AppConstant.lastSubmissionDate = "" ;
                        // The in-process count drops by one for every successful delete, whatever
                        // the deleted entry's status was.
                        InprocessCount = InprocessCount -1;


                        // remove the deleted item from the list
                        arlstformData.remove(position);
                        adapter.notifyDataSetChanged();

                        // The shortened list goes back into the tree and is saved, so the next
                        // read of "MyObject" no longer has the entry.
                        mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).setArlstformData(arlstformData);

                        SharedPreferences pref =formdetails.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        Gson gson = new Gson();
                        editor.putString("MyObject", gson.toJson(mdBeanformlistbean));
                        editor.commit();

                    } else {
                        Utils.alertBoxShow(formdetails, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends the JSON with a bearer token read from preferences. execute() blocks, so this must
         * run off the main thread. The body text is returned for any HTTP status.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " +Utils.getSharedPreferences(formdetails,"token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same path as the back key.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // onBackpressedApi saves the counts, starts the tab screen and finishes before the default
        // back handling runs.
        onBackpressedApi();
        super.onBackPressed();
    }

    private void onBackpressedApi() {

        SharedPreferences pref =formdetails.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();

        // Re-reads the list and the label from the tree so the saved inner form is the one the
        // tree holds.
        arlstformData = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData();
        ListInnerFormList = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm();
        String formlable = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormLable();
        listInnerForm = ListInnerFormList.get(index);

        listInnerForm.setCompletedNumber(String.valueOf(CompleteCount));
        listInnerForm.setInProgressNumber(String.valueOf(InprocessCount));
        // String.valueOf turns a null label into the text "null" before it is saved.
        listInnerForm.setFormLable(String.valueOf(formlable));

        // ListInnerFormList is the tree's own list, so this set changes the object that gson
        // serializes below.
        ListInnerFormList.set(index, listInnerForm);

        editor.putString("MyObject", gson.toJson(mdBeanformlistbean));
        editor.commit();

        Intent intent = new Intent(formdetails, DyanmicTablayoutActivity.class);
        intent.putExtra("mdBeanModule", mdBeanModule);
        intent.putExtra("passedOrCommunity", passedOrCommunity);
        intent.putExtra("INTENT", opencaseClosedCase);
        // Sends 0 as the "isRedirectedTotabs" extra to the tab screen.
        intent.putExtra("isRedirectedTotabs", 0);
        formdetails.startActivity(intent);
        finish();
    }


    // set locale for language
    public void setLocale(String lang) {

        // Changes the locale of this activity's resources in place. Views already showing text are
        // not rebuilt by this.
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }


    // reload the form data from the bean and refresh the list
    @Override
    protected void onResume() {
        // Runs only when entries already exist. It points the field back at the tree's list and
        // asks the adapter to redraw.
        if(arlstformData != null && !arlstformData.isEmpty()) {
            if (arlstformData.size() > 0) {
                arlstformData = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData();
                adapter.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    /**
     * Puts the same gap on all four sides of each row, so two rows are separated by twice the gap.
     * For example, 8 px gives 16 px between rows and 8 px at the edges.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

}
