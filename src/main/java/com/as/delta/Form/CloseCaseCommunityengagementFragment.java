/*
 * Shows closed cases from the community case-management data in a searchable vertical list.
 * onCreateView builds the list and search box. When a connection is available, it clears
 * productList and starts GetCaseMangementTask, which fetches a JSON payload on a background thread
 * through the shared OkHttpClient. onPostExecute parses that payload on the main thread. It copies
 * per-module settings into static AppConstant fields, turns each closed case into a FormListBean
 * with nested section, form and sub-case models, appends it to productList, and refreshes the
 * adapter and the empty-state text. Typing in the search box filters productList by case name, and
 * getJsonFileFromLocally fills productList from a bundled asset with a shallower parse.
 */
package com.as.delta.Form;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.CommunityClosecaseAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormData;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastCaseManagementFormModel;
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ListInnerFormSubcaseModel;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.ParentSubcaseModel;
import com.as.delta.models.SubcaseFormDataModel;
import com.as.delta.models.SubcaseFormStructureModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the closed-case list, the search box and the network load. The list is built
 * once per onCreateView, and the task appends to productList from the main thread after the fetch
 * completes.
 */
public class CloseCaseCommunityengagementFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recView;
    Context formctx;


    /**
     * Adapter built in onCreateView from productList, the host activity's mdBean and
     * passedOrCommunity. filter hands it narrowed lists through filterList.
     */
    CommunityClosecaseAdapter new_modules_adapter;
    /**
     * Full list of parsed closed cases. The network parse and getJsonFileFromLocally append to it,
     * and filter always searches it, so narrowing the view never removes rows from here.
     */
    ArrayList<FormListBean> productList = new ArrayList<>();
    /**
     * Scratch references reused by the parse loops. Each iteration assigns a freshly constructed
     * model before filling it, so items added to the lists do not share one object.
     */
    LastCaseManagementFormModel lastCaseManagementFormModel;
    ListInnerForm listInnerForm;
    ListInnerFormSubcaseModel listInnerFormSubcaseModel;
    ParentSubcaseModel parentSubcaseModel;
    SubcaseFormStructureModel subcaseFormStructureModel;
    SubcaseFormDataModel subcaseFormDataModel;
    FormData formData;
    FormListBean formListBean;
    /**
     * Empty-state text, shown when productList ends up empty or the response is null or blank, and
     * hidden when at least one row was parsed.
     */
    TextView txtViewNoTickets;
    View opencase;
    ModulesBean mdBean;
    /**
     * Read from the fragment arguments and passed straight to the adapter. Its meaning is decided
     * inside the adapter.
     */
    String passedOrCommunity;
    SearchView inputSearch;
    public CloseCaseCommunityengagementFragment() {
        // Required empty public constructor
    }


    /**
     * Puts the two strings into a fresh arguments Bundle under the param1 and param2 keys, then
     * attaches it with setArguments before returning the new fragment.
     */
    public static CloseCaseCommunityengagementFragment newInstance(String param1, String param2) {
        CloseCaseCommunityengagementFragment fragment = new CloseCaseCommunityengagementFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate adds nothing beyond the superclass; all setup runs in onCreateView.
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        LocaleHelper.updateConfig(getContext());
        // Inflated with attachToRoot false, so the fragment framework adds the view to the
        // container itself.
        opencase = inflater.inflate(R.layout.fragment_close_case_community, container, false);
        // The host activity is kept as the Context for the adapter, the layout manager, the
        // alerts, shared preferences and asset access in this class.
        formctx=getActivity();
        recView = (RecyclerView)  opencase.findViewById(R.id.list_view);
        inputSearch = (SearchView)  opencase.findViewById(R.id.inputSearch);
        txtViewNoTickets = (TextView) opencase.findViewById(R.id.txtViewNoTickets);

        Bundle extra = this.getArguments();

        // The modules bean comes from the host activity's launching Intent, not from the fragment
        // arguments, so it is shared by every fragment in that activity.
        mdBean = (ModulesBean) getActivity().getIntent().getSerializableExtra("mdBean");

        passedOrCommunity = extra.getString("passedOrCommunity");

        inputSearch.setQueryHint(""+getString(R.string.txt_searchboxhint));

        // Keeps the search field expanded instead of collapsed to an icon, so the user can type
        // without tapping first.
        inputSearch.setIconifiedByDefault(false);
        new_modules_adapter = new CommunityClosecaseAdapter(formctx, productList, mdBean,passedOrCommunity);
        LinearLayoutManager llm = new LinearLayoutManager(formctx, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(llm);

        // getDimension returns pixels as a float, and the cast drops the fraction. For example,
        // 10.5 px becomes a 10 px spacing.
        int spacing = (int) getResources().getDimension(R.dimen.recyclererview_space_new_lear_eaced_comaced);
        // Each onCreateView call adds one decoration to the new RecyclerView. That view is freshly
        // inflated, so decorations do not stack on one view.
        recView.addItemDecoration(new SpacesItemDecoration(spacing));

        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);
        // productList is still empty at this point unless this instance has already loaded rows.
        // The list is cleared below just before a new load starts.
        new_modules_adapter.notifyDataSetChanged();

        // onQueryTextSubmit returns false so SearchView keeps its default submit handling.
        // Filtering happens on every text change instead, so the list narrows as the user types.
        inputSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return false;
            }
        });

        // Offline, no task starts and productList is left as it is. Only an alert is shown, and
        // the empty-state text keeps its layout default.
        if (Utils.isConnectingToInternet(formctx)) {
            // Clearing before the task starts keeps a reused fragment instance from appending a
            // second copy of rows it loaded earlier.
            productList.clear();
            new_modules_adapter.notifyDataSetChanged();
            new GetCaseMangementTask().execute();
        } else {
            Utils.alertBoxShow(formctx, getString(R.string.msg_nointernet));
        }
        return opencase;
    }
    /**
     * Builds a new list of rows whose case name contains the query, ignoring case by lower-casing
     * both sides. An empty query matches every row, since any string contains "". For example,
     * "ram" keeps "Ramesh" and "Ram Nagar" but drops "Sita". The result goes to the adapter, and
     * productList itself is never changed.
     */
    private void filter(String text) {
        ArrayList<FormListBean> filteredList = new ArrayList<>();

        for (FormListBean item : productList) {
            if (item.getCaseName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }

        new_modules_adapter.filterList(filteredList);
    }
/**
 * Shared by every task started from this fragment instance. It waits up to 30 seconds to connect
 * and 50 seconds per read or write, and it follows both plain and HTTP-to-HTTPS redirects.
 */
OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Loads the case data off the main thread. doInBackground returns the raw body text or null,
     * and onPostExecute, running on the main thread, turns it into rows. The task is started only
     * from onCreateView.
     */
    public class GetCaseMangementTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The query string carries AppConstant.moduelidcasemange and the language id saved
                // in shared preferences. The same module id is later matched against each Data
                // entry's ModuleId.
                return Get("https://casemanagement.example:2021/api/Module/GetCaseMangByRweUser?ModuleId=" + AppConstant.moduelidcasemange+"&LanguageId="+Utils.getSharedPreferences(formctx, AppConstant.LANGUAGE_ID));
            } catch (Exception e) {
                // Any failure to build the URL, send the request or read the body is logged.
                // doInBackground then returns null, and onPostExecute reports null as a failed
                // load.
                e.printStackTrace();

            }

            return null;
        }

        /**
         * Sends a blocking GET with a bearer token read from shared preferences under "token".
         * This is acceptable only because it runs inside doInBackground; network failures surface
         * as IOException to the caller.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(getActivity(), "token"))
                    .build();
            // OkHttp's execute throws only for transport failures, not for HTTP error statuses.
            // The body of a 401 or 500 response is still returned and then parsed as JSON in
            // onPostExecute.
            Response response = client.newCall(request).execute();

            // string() reads the whole body into memory and closes it. A large payload is held
            // fully before parsing.
            return response.body().string();


        }

        /**
         * Walks Status, then Data, then the matching module's CommunityCaseManagementModel,
         * appending a FormListBean for each closed row. Every nested list has its own try, so a
         * bad nested entry cuts only that list short. Failures in the row's own fields fall
         * through to the outer catch.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                if (Utils.isStringNullOrBlank(result)) {
                    txtViewNoTickets.setVisibility(View.VISIBLE);
                    Utils.alertBoxShow(formctx, getString(R.string.msg_nointernet));
                    return;

                }

                JSONObject object = new JSONObject(result);
                // getBoolean throws when Status is absent or not a boolean. That sends control to
                // the outer catch, which shows the empty-state text if nothing was loaded yet.
                boolean Status = object.getBoolean("Status");

                // When Status is false, nothing is parsed. The visibility check below then shows
                // the empty-state text, because productList was cleared before the task started.
                if (Status) {
                    JSONArray jsonArray = object.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objectInner = jsonArray.getJSONObject(i);

                        // getString turns a numeric ModuleId into text, so a JSON value of 5 is
                        // compared as "5". Entries for other modules are skipped entirely.
                        if (AppConstant.moduelidcasemange.equals(objectInner.getString("ModuleId"))) {
                            // This is a substring test. "1" and "10" both pass, while "0" and
                            // "true" do not.
                            if (objectInner.getString("IsCommunityCaseMangEnabled").contains("1")) {

                                JSONObject jsonObjCaseManagementModel = objectInner.getJSONObject("CommunityCaseManagementModel");
                                // Integer.parseInt throws on a non-numeric value. That exception
                                // goes to the outer catch and ends the whole parse, so no rows are
                                // added; the outer catch still refreshes the adapter and the
                                // empty-state text.
                                AppConstant.IsSubCaseEnabled = Integer.parseInt(jsonObjCaseManagementModel.getString("IsSubCaseEnabled"));
                                AppConstant.IsReminderEnabled = Integer.parseInt(jsonObjCaseManagementModel.getString("IsReminderEnabled"));

                                JSONArray jsonArraylstCaseManagementContentModel = jsonObjCaseManagementModel.getJSONArray("lstCaseManagementContentModel");
                                JSONArray jsonArraylstCaseManagementDataModel = jsonObjCaseManagementModel.getJSONArray("lstCaseManagementDataModel");

                                // Every content entry overwrites the same static AppConstant
                                // fields. With two entries, the second one's values are the ones
                                // left for the rest of the app.
                                for (int j = 0; j < jsonArraylstCaseManagementContentModel.length(); j++) {
                                    JSONObject objectInnerlstCaseManagementContentModel = jsonArraylstCaseManagementContentModel.getJSONObject(j);

                                    AppConstant.Caseformpublic = objectInnerlstCaseManagementContentModel.getString("CaseManagementForm").toString();
                                  AppConstant.GL4Editable = objectInnerlstCaseManagementContentModel.getString("IsGL4Editable");
                                  AppConstant.GeographyLevelEnabled = objectInnerlstCaseManagementContentModel.getString("IsGeographyLevelEnabled");
                                  AppConstant.GeoLevel = objectInnerlstCaseManagementContentModel.getString("GeoLevel");
                                  AppConstant.IsCustomFormEnabled = objectInnerlstCaseManagementContentModel.getString("IsCustomFormEnabled");
                                  AppConstant.CustomCaseLabel = objectInnerlstCaseManagementContentModel.getString("CustomCaseLabel");
                                  AppConstant.IsDefaultEngagementForm = objectInnerlstCaseManagementContentModel.getString("IsDefaultEngagementForm");
                                    // Z gets the same form text just stored in Caseformpublic, so
                                    // both statics hold the last content entry's
                                    // CaseManagementForm.
                                    AppConstant.Z = AppConstant.Caseformpublic;
                                }

                                // A bean is created for every data row, but only rows that pass
                                // the closed check are filled and added.
                                for (int j = 0; j < jsonArraylstCaseManagementDataModel.length(); j++) {
                                    formListBean = new FormListBean();
                                    JSONObject objectInnerlstCaseManagementDataModel = jsonArraylstCaseManagementDataModel.getJSONObject(j);

                                    // only closed cases are listed here
                                    if (objectInnerlstCaseManagementDataModel.getString("IsFormClosed").equals("1")){
                                        // These getString calls sit outside every inner try. A
                                        // missing key throws to the outer catch, which skips the
                                        // remaining rows but still refreshes the adapter and the
                                        // empty-state text. Rows already added stay in
                                        // productList.
                                        formListBean.setId(objectInnerlstCaseManagementDataModel.getString("Id"));
                                        formListBean.setModuleId(objectInnerlstCaseManagementDataModel.getString("ModuleId"));
                                        formListBean.setCaseManagementId(objectInnerlstCaseManagementDataModel.getString("CaseManagementId"));
                                        formListBean.setUserId(objectInnerlstCaseManagementDataModel.getString("UserId"));
                                        formListBean.setCaseName(objectInnerlstCaseManagementDataModel.getString("CaseName"));
                                        formListBean.setGl1(objectInnerlstCaseManagementDataModel.getString("Gl1"));
                                        formListBean.setGl2(objectInnerlstCaseManagementDataModel.getString("Gl2"));
                                        formListBean.setGl3(objectInnerlstCaseManagementDataModel.getString("Gl3"));
                                        formListBean.setGl4(objectInnerlstCaseManagementDataModel.getString("Gl4"));
                                        formListBean.setCustomGl(objectInnerlstCaseManagementDataModel.getString("CustomGl"));
                                        formListBean.setFormResponse(objectInnerlstCaseManagementDataModel.getString("FormResponse"));
                                        formListBean.setFullFormWithResponse(objectInnerlstCaseManagementDataModel.getString("FullFormWithResponse"));
                                        formListBean.setStatus(objectInnerlstCaseManagementDataModel.getString("Status"));
                                        formListBean.setCreatedDate(objectInnerlstCaseManagementDataModel.getString("CreatedDate"));
                                        formListBean.setModifiedDate(objectInnerlstCaseManagementDataModel.getString("ModifiedDate"));

                                        // A fresh list per row. When lstCaseManagementFormModel is
                                        // absent, the empty list is still attached to the bean, so
                                        // consumers see an empty list rather than whatever the
                                        // bean held before.
                                        ArrayList<LastCaseManagementFormModel> lastCaseManagementFormModels = new ArrayList<>();
                                        try {
                                            // Path is row, then sections in
                                            // lstCaseManagementFormModel, then each section's
                                            // lstInnerForm, then each form's FormStructure and
                                            // FormData. Each level is added to its parent only
                                            // after its children are parsed.
                                            if (objectInnerlstCaseManagementDataModel.has("lstCaseManagementFormModel")) {
                                                JSONArray jsonArraylstCaseManagementFormModel = objectInnerlstCaseManagementDataModel.getJSONArray("lstCaseManagementFormModel");
                                                for (int k = 0; k < jsonArraylstCaseManagementFormModel.length(); k++) {
                                                    lastCaseManagementFormModel = new LastCaseManagementFormModel();
                                                    JSONObject objectlstCaseManagementFormModel = jsonArraylstCaseManagementFormModel.getJSONObject(k);
                                                    lastCaseManagementFormModel.setSectionId(objectlstCaseManagementFormModel.getString("SectionId"));
                                                    lastCaseManagementFormModel.setSectionName(objectlstCaseManagementFormModel.getString("SectionName"));
                                                    lastCaseManagementFormModel.setCaseManagementId(objectlstCaseManagementFormModel.getString("CaseManagementId"));
                                                    lastCaseManagementFormModel.setDisplayOrderNumber(objectlstCaseManagementFormModel.getString("DisplayOrderNumber"));
                                                    lastCaseManagementFormModel.setIsDeleted(objectlstCaseManagementFormModel.getString("IsDeleted"));
                                                    lastCaseManagementFormModel.setStatus(objectlstCaseManagementFormModel.getString("Status"));

                                                    ArrayList<ListInnerForm> listInnerForms = new ArrayList<>();
                                                    try {
                                                        if (objectlstCaseManagementFormModel.has("lstInnerForm")) {
                                                            JSONArray jsonArraylstInnerForm = objectlstCaseManagementFormModel.getJSONArray("lstInnerForm");
                                                            for (int m = 0; m < jsonArraylstInnerForm.length(); m++) {
                                                                listInnerForm = new ListInnerForm();
                                                                JSONObject objectlstInnerForm = jsonArraylstInnerForm.getJSONObject(m);
                                                                listInnerForm.setDisplayOrderNumber(objectlstInnerForm.getString("DisplayOrderNumber"));
                                                                listInnerForm.setFormLable(objectlstInnerForm.getString("FormLable"));
                                                                listInnerForm.setCompletedNumber(objectlstInnerForm.getString("CompletedNumber"));
                                                                listInnerForm.setInProgressNumber(objectlstInnerForm.getString("InProgressNumber"));
                                                                // getInt accepts a number or a numeric string.
                                                                // Anything else throws to the lstInnerForm catch,
                                                                // which ends that section's form loop without adding
                                                                // this form.
                                                                listInnerForm.setIsQuaterlyFilledForm(objectlstInnerForm.getInt("IsQuaterlyFilledForm"));
                                                                listInnerForm.setFormId(objectlstInnerForm.getString("FormId"));

                                                                try {
                                                                    if (objectlstInnerForm.has("FormStructure")) {
                                                                        JSONArray jsonArrayFormStructure = objectlstInnerForm.getJSONArray("FormStructure");
                                                                        // Every structure entry writes to the same
                                                                        // listInnerForm fields, so with several entries the
                                                                        // last one's language, content id and form JSON
                                                                        // remain. Its IsQuaterlyFilledForm, when present,
                                                                        // replaces the value read from the form itself.
                                                                        for (int n = 0; n < jsonArrayFormStructure.length(); n++) {
                                                                            JSONObject objectFormStructure = jsonArrayFormStructure.getJSONObject(n);
                                                                            listInnerForm.setLanguageId(objectFormStructure.getString("LanguageId"));
                                                                            listInnerForm.setFormcontentId(objectFormStructure.getString("FormcontentId"));
                                                                            listInnerForm.setFormJson(objectFormStructure.getString("FormJson"));
                                                                            if (objectFormStructure.has("LastSubmissionData")) {
                                                                                listInnerForm.setLastSubmissionData(objectFormStructure.getString("LastSubmissionData"));
                                                                            }
                                                                            if (objectFormStructure.has("IsQuaterlyFilledForm")) {
                                                                                listInnerForm.setIsQuaterlyFilledForm(objectFormStructure.getInt("IsQuaterlyFilledForm"));
                                                                            }
                                                                            if (objectFormStructure.has("FormCanBeFilledAfter")) {
                                                                                listInnerForm.setFormCanBeFilledAfter(objectFormStructure.getInt("FormCanBeFilledAfter"));
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                // Form data rows are collected into this list. If
                                                                // one fails, the rows before it are kept and the
                                                                // rest are skipped.
                                                                ArrayList<FormData> formDataList = new ArrayList<>();
                                                                try {
                                                                    if (objectlstInnerForm.has("FormData")) {
                                                                        JSONArray jsonArrayFormData = objectlstInnerForm.getJSONArray("FormData");
                                                                        for (int n = 0; n < jsonArrayFormData.length(); n++) {
                                                                            formData = new FormData();
                                                                            JSONObject objectFormData = jsonArrayFormData.getJSONObject(n);
                                                                            formData.setCaseName(objectFormData.getString("CaseName"));
                                                                            formData.setId(objectFormData.getString("Id"));
                                                                            formData.setIsConvertedToPrimaryCase(objectFormData.getString("IsConvertedToPrimaryCase"));
                                                                            formData.setCreatedDate(objectFormData.getString("CreatedDate"));
                                                                            formData.setStatus(objectFormData.getString("Status"));
                                                                            formData.setFormResponse(objectFormData.getString("FormResponse"));
                                                                            formData.setFullFormWithResponse(objectFormData.getString("FullFormWithResponse"));
                                                                            if (objectFormData.has("LastSubmissionData")) {
                                                                                formData.setLastSubmissionData(objectFormData.getString("LastSubmissionData"));
                                                                            }
                                                                            if (objectFormData.has("IsQuaterlyFilledForm")) {
                                                                                formData.setIsQuaterlyFilledForm(objectFormData.getInt("IsQuaterlyFilledForm"));
                                                                            }
                                                                            if (objectFormData.has("FormCanBeFilledAfter")) {
                                                                                formData.setFormCanBeFilledAfter(objectFormData.getInt("FormCanBeFilledAfter"));
                                                                            }
                                                                            formDataList.add(formData);
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                // The data list is attached even when empty, so
                                                                // every added form has a non-null data list from
                                                                // this parse.
                                                                listInnerForm.setArlstformData(formDataList);
                                                                listInnerForms.add(listInnerForm);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The section is added after all its forms, so a
                                                    // section only appears once its form list is final.
                                                    lastCaseManagementFormModel.setArlstlistInnerForm(listInnerForms);
                                                    lastCaseManagementFormModels.add(lastCaseManagementFormModel);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        formListBean.setArlstlastCaseManagementFormModel(lastCaseManagementFormModels);

                                        // Same fresh-list pattern for sub-cases. An absent
                                        // lstCaseManagementSubCaseModel leaves an empty list on
                                        // the bean.
                                        ArrayList<ParentSubcaseModel> parentSubcaseModels = new ArrayList<>();
                                        try {
                                            if (objectInnerlstCaseManagementDataModel.has("lstCaseManagementSubCaseModel")) {
                                                JSONArray jsonArraylstSubCaseModel = objectInnerlstCaseManagementDataModel.getJSONArray("lstCaseManagementSubCaseModel");
                                                for (int k = 0; k < jsonArraylstSubCaseModel.length(); k++) {
                                                    parentSubcaseModel = new ParentSubcaseModel();
                                                    JSONObject objectSubCaseModel = jsonArraylstSubCaseModel.getJSONObject(k);
                                                    parentSubcaseModel.setSectionId(objectSubCaseModel.getString("SectionId"));
                                                    parentSubcaseModel.setSectionName(objectSubCaseModel.getString("SectionName"));
                                                    parentSubcaseModel.setCaseManagementId(objectSubCaseModel.getString("CaseManagementId"));
                                                    parentSubcaseModel.setDisplayOrderNumber(objectSubCaseModel.getString("DisplayOrderNumber"));

                                                    ArrayList<ListInnerFormSubcaseModel> listInnerFormSubcaseModels = new ArrayList<>();
                                                    // a broken sub-case form only ends the list early
                                                    try {
                                                        if (objectSubCaseModel.has("lstInnerForm")) {
                                                            JSONArray jsonArraySubcaseInnerForm = objectSubCaseModel.getJSONArray("lstInnerForm");
                                                            for (int m = 0; m < jsonArraySubcaseInnerForm.length(); m++) {
                                                                listInnerFormSubcaseModel = new ListInnerFormSubcaseModel();
                                                                JSONObject objectSubcaseInnerForm = jsonArraySubcaseInnerForm.getJSONObject(m);
                                                                listInnerFormSubcaseModel.setFormId(objectSubcaseInnerForm.getString("FormId"));
                                                                listInnerFormSubcaseModel.setFormLable(objectSubcaseInnerForm.getString("FormLable"));
                                                                // Stored as text here, while the primary-case forms
                                                                // above read the same key with getInt.
                                                                listInnerFormSubcaseModel.setIsQuaterlyFilledForm(objectSubcaseInnerForm.getString("IsQuaterlyFilledForm"));
                                                                listInnerFormSubcaseModel.setDisplayOrderNumber(objectSubcaseInnerForm.getString("DisplayOrderNumber"));

                                                                // Each sub-case form gets its own structure list,
                                                                // unlike the primary-case forms above, which
                                                                // overwrite a single set of fields.
                                                                ArrayList<SubcaseFormStructureModel> subcaseFormStructureModels = new ArrayList<>();
                                                                try {
                                                                    if (objectSubcaseInnerForm.has("FormStructure")) {
                                                                        JSONArray jsonArraySubcaseFormStructure = objectSubcaseInnerForm.getJSONArray("FormStructure");
                                                                        for (int n = 0; n < jsonArraySubcaseFormStructure.length(); n++) {
                                                                            subcaseFormStructureModel = new SubcaseFormStructureModel();
                                                                            JSONObject objectSubcaseFormStructure = jsonArraySubcaseFormStructure.getJSONObject(n);
                                                                            subcaseFormStructureModel.setLanguageId(objectSubcaseFormStructure.getString("LanguageId"));
                                                                            subcaseFormStructureModel.setFormcontentId(objectSubcaseFormStructure.getString("FormcontentId"));
                                                                            subcaseFormStructureModel.setFormJson(objectSubcaseFormStructure.getString("FormJson"));
                                                                            if (objectSubcaseFormStructure.has("LastSubmissionData")) {
                                                                                subcaseFormStructureModel.setLastSubmissionData(objectSubcaseFormStructure.getString("LastSubmissionData"));
                                                                            }
                                                                            if (objectSubcaseFormStructure.has("IsQuaterlyFilledForm")) {
                                                                                subcaseFormStructureModel.setIsQuaterlyFilledForm(objectSubcaseFormStructure.getInt("IsQuaterlyFilledForm"));
                                                                            }
                                                                            if (objectSubcaseFormStructure.has("FormCanBeFilledAfter")) {
                                                                                subcaseFormStructureModel.setFormCanBeFilledAfter(objectSubcaseFormStructure.getInt("FormCanBeFilledAfter"));
                                                                            }
                                                                            subcaseFormStructureModels.add(subcaseFormStructureModel);
                                                                            // The same list object is set again on each
                                                                            // iteration. When FormStructure is absent or empty,
                                                                            // the setter is never called for this form.
                                                                            listInnerFormSubcaseModel.setArlstlistsubcaseformstruutrearraylist(subcaseFormStructureModels);
                                                                        }
                                                                    }
                                                                } catch (Exception ignored) {
                                                                    // keep the structures read so far
                                                                }

                                                                ArrayList<SubcaseFormDataModel> subcaseFormDataModels = new ArrayList<>();
                                                                try {
                                                                    if (objectSubcaseInnerForm.has("FormData")) {
                                                                        JSONArray jsonArraySubcaseFormData = objectSubcaseInnerForm.getJSONArray("FormData");
                                                                        // The inner try covers the loop, and the outer one
                                                                        // covers only the has and getJSONArray calls. Either
                                                                        // way, entries read before a failure remain in
                                                                        // subcaseFormDataModels.
                                                                        try {
                                                                            for (int n = 0; n < jsonArraySubcaseFormData.length(); n++) {
                                                                                subcaseFormDataModel = new SubcaseFormDataModel();
                                                                                JSONObject objectSubcaseFormData = jsonArraySubcaseFormData.getJSONObject(n);
                                                                                subcaseFormDataModel.setId(objectSubcaseFormData.getString("Id"));
                                                                                // This key is spelled FormContentId here. The
                                                                                // structure entries above read FormcontentId.
                                                                                subcaseFormDataModel.setFormcontentId(objectSubcaseFormData.getString("FormContentId"));
                                                                                subcaseFormDataModel.setLanguageId(objectSubcaseFormData.getString("LanguageId"));
                                                                                subcaseFormDataModel.setCaseManagementdataID(objectSubcaseFormData.getString("CaseManagementdataID"));
                                                                                // Server keys are mapped onto differently named
                                                                                // setters: IsConvertedToPrimaryCase goes to
                                                                                // IsCaseCreated, CaseName to Name and CreatedDate to
                                                                                // StartDate.
                                                                                subcaseFormDataModel.setIsCaseCreated(objectSubcaseFormData.getString("IsConvertedToPrimaryCase"));
                                                                                subcaseFormDataModel.setName(objectSubcaseFormData.getString("CaseName"));
                                                                                subcaseFormDataModel.setStartDate(objectSubcaseFormData.getString("CreatedDate"));
                                                                                subcaseFormDataModel.setStatus(objectSubcaseFormData.getString("Status"));
                                                                                subcaseFormDataModel.setFormResponse(objectSubcaseFormData.getString("FormResponse"));
                                                                                subcaseFormDataModel.setFullFormWithResponse(objectSubcaseFormData.getString("FullFormWithResponse"));
                                                                                // The list is set before each add and again after
                                                                                // the loop, so the form always ends with the full
                                                                                // list read, or an empty one when FormData is
                                                                                // absent.
                                                                                listInnerFormSubcaseModel.setArlstlistsubcaseformdata(subcaseFormDataModels);
                                                                                subcaseFormDataModels.add(subcaseFormDataModel);
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                } catch (Exception ignored) {
                                                                    // no readable form data for this sub-case
                                                                }

                                                                listInnerFormSubcaseModel.setArlstlistsubcaseformdata(subcaseFormDataModels);
                                                                listInnerFormSubcaseModels.add(listInnerFormSubcaseModel);
                                                            }
                                                        }
                                                    } catch (Exception ignored) {
                                                        // keep the sub-case forms read so far
                                                    }

                                                    // The sub-case section is added after its forms are
                                                    // parsed, keeping whatever forms were read before
                                                    // any failure.
                                                    parentSubcaseModel.setArlstlistInnerFormSubcase(listInnerFormSubcaseModels);
                                                    parentSubcaseModels.add(parentSubcaseModel);
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Ends the sub-case section loop. Sections added so
                                            // far stay, and the row is still added below.
                                            System.out.println("=======errrrrrooorrrrtr===============" + e.fillInStackTrace());
                                        }

                                        formListBean.setParentSubcaseModelArrayList(parentSubcaseModels);
                                        // The row is appended only after all its nested lists are
                                        // built. The adapter is not refreshed here but once the
                                        // module entry's rows are done.
                                        productList.add(formListBean);
                                    }


                                }
                                // The adapter is notified once for each matching module entry, and
                                // only after all of that entry's rows are parsed. If an exception
                                // is thrown before this point, the outer catch notifies the
                                // adapter instead.
                                new_modules_adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                // This runs only when the parse reaches the end without throwing. A null or blank
                // response returns early after showing the empty-state text and an alert.
                if (productList.size() > 0) {
                    txtViewNoTickets.setVisibility(View.GONE);
                } else {
                    txtViewNoTickets.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                new_modules_adapter.notifyDataSetChanged();
                txtViewNoTickets.setVisibility(productList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
    /**
     * Reads the asset named MyFile into a byte array sized from available(), with a single read,
     * and decodes it as UTF-8. Returns null when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = formctx.getAssets().open("MyFile");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Mirrors the network parse against the bundled asset. It applies the same module and enabled
     * checks and overwrites the same AppConstant statics. It adds every data row without a closed
     * check, reads the three Primary keys, and builds no nested section or sub-case lists.
     */
    public void getJsonFileFromLocally() {
        try {
            // Only JSONException is caught below. Any other exception thrown here, including one
            // from a null asset string, reaches the caller.
            JSONObject object = new JSONObject(loadJSONFromAsset());
            boolean Status = object.getBoolean("Status");

            if (Status) {
                JSONArray jsonArray = object.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objectInner = jsonArray.getJSONObject(i);

                    if (AppConstant.moduelidcasemange.equals(objectInner.getString("ModuleId"))) {
                        if (objectInner.getString("IsCommunityCaseMangEnabled").contains("1")) {

                            JSONObject jsonObjCaseManagementModel = objectInner.getJSONObject("CommunityCaseManagementModel");

                            JSONArray jsonArraylstCaseManagementContentModel = jsonObjCaseManagementModel.getJSONArray("lstCaseManagementContentModel");
                            JSONArray jsonArraylstCaseManagementDataModel = jsonObjCaseManagementModel.getJSONArray("lstCaseManagementDataModel");

                            for (int j = 0; j < jsonArraylstCaseManagementContentModel.length(); j++) {
                                JSONObject objectInnerlstCaseManagementContentModel = jsonArraylstCaseManagementContentModel.getJSONObject(j);

                                AppConstant.Caseformpublic = objectInnerlstCaseManagementContentModel.getString("CaseManagementForm").toString();
                                AppConstant.GL4Editable = objectInnerlstCaseManagementContentModel.getString("IsGL4Editable");
                                AppConstant.GeographyLevelEnabled = objectInnerlstCaseManagementContentModel.getString("IsGeographyLevelEnabled");
                                AppConstant.GeoLevel = objectInnerlstCaseManagementContentModel.getString("GeoLevel");
                                // Reads the key IsFormCustom into IsCustomFormEnabled, while the
                                // network parse reads IsCustomFormEnabled.
                                AppConstant.IsCustomFormEnabled = objectInnerlstCaseManagementContentModel.getString("IsFormCustom");
                                AppConstant.CustomCaseLabel = objectInnerlstCaseManagementContentModel.getString("CustomCaseLabel");
                                AppConstant.IsDefaultEngagementForm = objectInnerlstCaseManagementContentModel.getString("IsDefaultEngagementForm");
                                AppConstant.Z = AppConstant.Caseformpublic;
                            }

                            for (int j = 0; j < jsonArraylstCaseManagementDataModel.length(); j++) {
                                formListBean = new FormListBean();
                                JSONObject objectInnerlstCaseManagementDataModel = jsonArraylstCaseManagementDataModel.getJSONObject(j);


                                    formListBean.setId(objectInnerlstCaseManagementDataModel.getString("Id"));
                                    formListBean.setModuleId(objectInnerlstCaseManagementDataModel.getString("ModuleId"));
                                    formListBean.setCaseManagementId(objectInnerlstCaseManagementDataModel.getString("CaseManagementId"));
                                    formListBean.setUserId(objectInnerlstCaseManagementDataModel.getString("UserId"));
                                    formListBean.setCaseName(objectInnerlstCaseManagementDataModel.getString("CaseName"));
                                    formListBean.setGl1(objectInnerlstCaseManagementDataModel.getString("Gl1"));
                                    formListBean.setGl2(objectInnerlstCaseManagementDataModel.getString("Gl2"));
                                    formListBean.setGl3(objectInnerlstCaseManagementDataModel.getString("Gl3"));
                                    formListBean.setGl4(objectInnerlstCaseManagementDataModel.getString("Gl4"));
                                    formListBean.setCustomGl(objectInnerlstCaseManagementDataModel.getString("CustomGl"));
                                    formListBean.setFormResponse(objectInnerlstCaseManagementDataModel.getString("FormResponse"));
                                    formListBean.setFullFormWithResponse(objectInnerlstCaseManagementDataModel.getString("FullFormWithResponse"));
                                    formListBean.setStatus(objectInnerlstCaseManagementDataModel.getString("Status"));
                                    formListBean.setCreatedDate(objectInnerlstCaseManagementDataModel.getString("CreatedDate"));
                                    formListBean.setModifiedDate(objectInnerlstCaseManagementDataModel.getString("ModifiedDate"));

                                    // These three keys are read only by this method. If any one is
                                    // missing, the JSONException ends the whole parse, and rows
                                    // appended earlier stay in productList.
                                    formListBean.setPrimaryCaseId(objectInnerlstCaseManagementDataModel.getString("PrimaryCaseId"));
                                    formListBean.setPrimaryCaseName(objectInnerlstCaseManagementDataModel.getString("PrimaryCaseName"));
                                    formListBean.setPrimarySubCaseId(objectInnerlstCaseManagementDataModel.getString("PrimarySubCaseId"));

                                    // Rows are appended with no adapter notification and no change
                                    // to the empty-state text.
                                    productList.add(formListBean);

                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives every item the same gap on all four sides. Offsets of neighbouring items add up, so
     * with space 8 px rows are 16 px apart, with 8 px at the list's top and bottom edges.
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
