/*
 * Shows a searchable list of closed cases for one module, loaded from a remote JSON service.
 * onCreateView reads the module bean from the host activity's intent and options from the fragment
 * arguments, starts GetCaseMangementTask, and wires a RecyclerView to an adapter that receives the
 * same productList object. The task fetches the JSON on a background thread with a bearer token
 * from shared preferences. Its onPostExecute then parses the nested case, section, form and
 * sub-case arrays into FormListBean objects on the main thread, and also writes module-wide
 * settings into static AppConstant fields. The search box filters productList by case name into a
 * new list handed to the adapter, leaving productList itself unchanged.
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
import com.as.delta.adapters.CLoseCaseAdapter;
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
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment holds parsing scratch fields, the shared case list and one HTTP client. The nested
 * task and decoration classes are inner classes so they can reach these fields directly.
 */
public class CloseCaseFragment extends Fragment {
    /**
     * Comes from the host activity's intent extra "mdBean", not from the fragment arguments. Its
     * module id decides which module entry of the response is parsed.
     */
    ModulesBean mdBean;
    View closecase;
    CLoseCaseAdapter new_modules_adapter;
    String Moduleid;
    /**
     * Both values come from the fragment arguments. passedOrCommunity is handed on to the adapter
     * unchanged.
     */
    String passedOrCommunity, opencaseClosedCase;
    /**
     * The host activity, used as the context for the adapter, the layout manager,
     * shared-preference reads and the no-connection alert.
     */
    Context formctx;
    /**
     * This field and the model fields below are reused as loop variables during parsing. Each loop
     * iteration assigns a new instance before filling it, so every list entry is a distinct object
     * even though the field ends up pointing at the last one.
     */
    FormListBean formListBean;
    FormData formData;
    LastCaseManagementFormModel lastCaseManagementFormModel;
    ListInnerForm listInnerForm;
    SubcaseFormStructureModel subcaseFormStructureModel;
    ListInnerFormSubcaseModel listInnerFormSubcaseModel;
    SubcaseFormDataModel subcaseFormDataModel;
    ParentSubcaseModel parentSubcaseModel;
    RecyclerView recView;
    SearchView inputSearch;
    TextView txtViewNoTickets;

    /**
     * One client per fragment instance. Connects time out after 30 seconds, reads and writes after
     * 50. Redirects are followed, including ones that switch between HTTP and HTTPS.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();


    /**
     * Backing list of parsed closed cases. The same list object is passed to the adapter, so
     * onPostExecute clears and refills it in place, while filter only reads from it.
     */
    ArrayList<FormListBean> productList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the layout is inflated and before the getString calls below, so those see
        // whatever configuration the helper applies.
        LocaleHelper.updateConfig(getContext());

        closecase = inflater.inflate(R.layout.fragment_close, container, false);
        // The fragment must be created with arguments, because getString is called on this bundle
        // without a null check.
        Bundle bundle = getArguments();
        mdBean = (ModulesBean) getActivity().getIntent().getSerializableExtra("mdBean");
        passedOrCommunity = bundle.getString("passedOrCommunity");
        opencaseClosedCase = bundle.getString("INTENT");
        formctx = getActivity();

        recView = (RecyclerView) closecase.findViewById(R.id.list_view);
        txtViewNoTickets = (TextView) closecase.findViewById(R.id.txtViewNoTickets);
        inputSearch = (SearchView) closecase.findViewById(R.id.inputSearch);
        inputSearch.setQueryHint(getString(R.string.txt_searchboxhint)+"");
        // Keeps the search field expanded and editable instead of collapsing it to an icon.
        inputSearch.setIconifiedByDefault(false);


        // If mdBean is null the exception is swallowed and Moduleid stays null, and the adapter is
        // then built with a null module id.
        try {
            Moduleid = mdBean.getModuleId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The task starts before the adapter is created. This works because onPostExecute runs on
        // the main thread, which stays busy in this method until it returns, so the adapter and
        // views always exist by the time results arrive.
        new GetCaseMangementTask().execute();

        new_modules_adapter = new CLoseCaseAdapter(formctx, productList, Moduleid, mdBean, passedOrCommunity);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(formctx, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(mLayoutManager);
        // The dimension is truncated to whole pixels. SpacesItemDecoration applies it on every
        // side of each item.
        int spacingInPixels = (int) getResources().getDimension(R.dimen.recyclererview_space_new_lear_eaced_comaced);
        recView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);

        // Set up the search functionality
        inputSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filter the data based on the query
                filter(newText);
                return false;
            }
        });

        return closecase;
    }


    /**
     * Each call rebuilds the result from the full productList, so typing and deleting characters
     * does not narrow results cumulatively. Matching is a case-insensitive substring test using
     * the default locale. For example, the query "Flo" matches a case named "flood relief". A case
     * with a null name throws here.
     */
    private void filter(String text) {
        // Filter the data based on the query
        ArrayList<FormListBean> filteredList = new ArrayList<>();
        for (FormListBean item : productList) {
            if (item.getCaseName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }

        // Notify the adapter of the changes
        new_modules_adapter.filterList(filteredList);
    }

    /**
     * The String parameters are not used. The request is built entirely from constants and stored
     * preferences. The class is an inner class so it can write productList, the adapter and the
     * views of this fragment.
     */
    public class GetCaseMangementTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String json = Get("https://casehub.example:2021/api/Module/GetCaseMangByRweUser?ModuleId=" + AppConstant.moduelidcasemange + "&LanguageId=" + Utils.getSharedPreferences(formctx, AppConstant.LANGUAGE_ID));

                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Sends a blocking GET with a bearer token read from shared preferences. The body is
         * returned whatever the HTTP status, so the decision about success is left to the Status
         * flag inside the JSON.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(getActivity(), "token"))
                    .build();
            Response response = client.newCall(request).execute();
            // string() reads the whole body into memory and closes it. For large responses the
            // full text is held at once before parsing.
            return response.body().string();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A null or blank result, for example after a network failure, shows an alert and
                // returns before the list is cleared. The previous list and the placeholder
                // visibility stay as they were.
                if (Utils.isStringNullOrBlank(result)) {
                    Utils.alertBoxShow(formctx, getString(R.string.msg_nointernet));
                    return;
                }

                // Clearing before parsing means a reload replaces the list rather than appending
                // to it. The adapter is told right away because it shares this list.
                productList.clear();
                new_modules_adapter.notifyDataSetChanged();

                JSONObject obj = new JSONObject(result);
                // A missing Status or Data key throws and is caught by the outer handler, leaving
                // the list cleared and the adapter already notified of that.
                if (obj.getBoolean("Status")) {
                    // Each element describes one module. Only the elements that pass the check
                    // below are parsed; the rest are skipped.
                    JSONArray array = obj.getJSONArray("Data");
                    productList.clear();
                    // The module id must match exactly, but the enabled flag only has to contain
                    // the character 1. For example, "1" passes and "0" does not. When several
                    // modules match, the static settings written below end up holding the last
                    // match's values.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        if (mdBean.getModuleId().equals(object.getString("ModuleId")) &&
                                object.getString("IsCourseCaseMangEnabled").contains("1")) {


                            JSONObject casemanagementobject = object.getJSONObject("CourseCaseManagementModel");
                            // getString throws when a key is absent. Because this sits outside the
                            // inner try blocks, that exception ends parsing for all modules and
                            // goes to the outer catch.
                            String IsSubCaseEnabled = casemanagementobject.getString("IsSubCaseEnabled");
                            String IsReminderEnabled = casemanagementobject.getString("IsReminderEnabled");

                            // Integer.parseInt throws on a non-integer flag. That exception
                            // reaches the outer catch, which still notifies the list and updates
                            // the placeholder.
                            AppConstant.IsSubCaseEnabled = Integer.parseInt(casemanagementobject.getString("IsSubCaseEnabled"));
                            AppConstant.IsReminderEnabled = Integer.parseInt(casemanagementobject.getString("IsReminderEnabled"));

                            // A missing content array also throws straight to the outer catch,
                            // before any case of this module is read.
                            JSONArray contentarray = casemanagementobject.getJSONArray("lstCaseManagementContentModel");

                            // Each iteration overwrites the same static fields, so with two
                            // content entries the AppConstant values come from the second. If an
                            // entry lacks a key, the fields assigned before that key keep that
                            // entry's values while the rest keep the previous entry's values, and
                            // the loop stops.
                            try {
                                for (int j = 0; j < contentarray.length(); j++) {
                                    JSONObject contentobject = contentarray.getJSONObject(j);
                                    AppConstant.Caseformpublic = contentobject.getString("CaseManagementForm").toString();
                                    AppConstant.GL4Editable = contentobject.getString("IsGL4Editable");
                                    AppConstant.GeographyLevelEnabled = contentobject.getString("IsGeographyLevelEnabled");
                                    AppConstant.GeoLevel = contentobject.getString("GeoLevel");
                                    AppConstant.CustomCaseLabel = contentobject.getString("CustomCaseLabel");
                                    AppConstant.IsCustomFormEnabled = contentobject.getString("IsCustomFormEnabled");

                                    // Z receives the same form string as Caseformpublic.
                                    AppConstant.Z = AppConstant.Caseformpublic;
                                }
                            } catch (Exception ez) {
                                ez.printStackTrace();
                            }

                            // An exception in here stops the remaining cases of this module. Cases
                            // already added to productList stay, and parsing moves on to the next
                            // module.
                            try {

                                // A module without a data array yields no cases rather than an
                                // error.
                                if (casemanagementobject.has("lstCaseManagementDataModel")) {
                                    JSONArray lstCaseManagementDataModel = casemanagementobject.getJSONArray("lstCaseManagementDataModel");

                                    for (int l = 0; l < lstCaseManagementDataModel.length(); l++) {
                                        // The bean is created before the closed check, so entries
                                        // that are not closed produce an object that is simply
                                        // discarded.
                                        formListBean = new FormListBean();
                                        JSONObject contentobject = lstCaseManagementDataModel.getJSONObject(l);

                                        // Only closed cases are listed here
                                        if (contentobject.getString("IsFormClosed").equals("1")) {

                                            // Unlike the module check, the closed flag must equal
                                            // "1" exactly. Every key read in this block is
                                            // required, and a missing one throws to the catch
                                            // around the whole data loop.
                                            formListBean.setId(contentobject.getString("Id"));
                                            // Overwritten for each closed case, so after parsing
                                            // it holds the id of the last closed case found.
                                            AppConstant.IDcases = contentobject.getString("Id");
                                            formListBean.setModuleId(contentobject.getString("ModuleId"));
                                            formListBean.setCaseManagementId(contentobject.getString("CaseManagementId"));
                                            formListBean.setUserId(contentobject.getString("UserId"));
                                            formListBean.setCaseName(contentobject.getString("CaseName"));
                                            formListBean.setGl1(contentobject.getString("Gl1"));
                                            formListBean.setGl2(contentobject.getString("Gl2"));
                                            formListBean.setGl3(contentobject.getString("Gl3"));
                                            formListBean.setGl4(contentobject.getString("Gl4"));
                                            formListBean.setCustomGl(contentobject.getString("CustomGl"));
                                            formListBean.setFormResponse(contentobject.getString("FormResponse"));
                                            formListBean.setFullFormWithResponse(contentobject.getString("FullFormWithResponse"));
                                            formListBean.setIsFormClosed(contentobject.getString("IsFormClosed"));
                                            formListBean.setStatus(contentobject.getString("Status"));
                                            formListBean.setCreatedDate(contentobject.getString("CreatedDate"));
                                            formListBean.setModifiedDate(contentobject.getString("ModifiedDate"));
                                            formListBean.setPrimaryCaseId(contentobject.getString("PrimaryCaseId"));
                                            formListBean.setPrimaryCaseName(contentobject.getString("PrimaryCaseName"));
                                            formListBean.setPrimarySubCaseId(contentobject.getString("PrimarySubCaseId"));

                                            // Built per case and attached after its try block. A
                                            // failure partway through keeps the sections parsed so
                                            // far, and a missing key leaves the list empty.
                                            ArrayList<LastCaseManagementFormModel> arlstlastCaseManagementFormModel = new ArrayList<LastCaseManagementFormModel>();
                                            try {
                                                if (contentobject.has("lstCaseManagementFormModel")) {


                                                    // The array is looked up again on each pass and in
                                                    // the loop condition. Each lookup returns the same
                                                    // array, so the iteration count is fixed by its
                                                    // length.
                                                    for (int m = 0; m < contentobject.getJSONArray("lstCaseManagementFormModel").length(); m++) {
                                                        lastCaseManagementFormModel = new LastCaseManagementFormModel();
                                                        JSONObject lstcasemangementformmodelobject = contentobject.getJSONArray("lstCaseManagementFormModel").getJSONObject(m);
                                                        lastCaseManagementFormModel.setSectionId(lstcasemangementformmodelobject.getString("SectionId"));
                                                        lastCaseManagementFormModel.setSectionName(lstcasemangementformmodelobject.getString("SectionName"));
                                                        lastCaseManagementFormModel.setCaseManagementId(lstcasemangementformmodelobject.getString("CaseManagementId"));
                                                        lastCaseManagementFormModel.setDisplayOrderNumber(lstcasemangementformmodelobject.getString("DisplayOrderNumber"));
                                                        lastCaseManagementFormModel.setIsDeleted(lstcasemangementformmodelobject.getString("IsDeleted"));
                                                        lastCaseManagementFormModel.setStatus(lstcasemangementformmodelobject.getString("Status"));
                                                        // Built per section and attached at the end of the
                                                        // section even if an inner form fails partway.
                                                        ArrayList<ListInnerForm> arlstlistInnerForm = new ArrayList<ListInnerForm>();

                                                        try {
                                                            if (lstcasemangementformmodelobject.has("lstInnerForm")) {

                                                                for (int n = 0; n < lstcasemangementformmodelobject.getJSONArray("lstInnerForm").length(); n++) {
                                                                    listInnerForm = new ListInnerForm();
                                                                    JSONObject lstinnerformmobject = lstcasemangementformmodelobject.getJSONArray("lstInnerForm").getJSONObject(n);

                                                                    listInnerForm.setDisplayOrderNumber(lstinnerformmobject.getString("DisplayOrderNumber"));
                                                                    listInnerForm.setFormLable(lstinnerformmobject.getString("FormLable"));
                                                                    listInnerForm.setCompletedNumber(lstinnerformmobject.getString("CompletedNumber"));
                                                                    listInnerForm.setInProgressNumber(lstinnerformmobject.getString("InProgressNumber"));
                                                                    // getInt accepts a JSON number or a numeric string
                                                                    // and throws otherwise. This value can be replaced
                                                                    // below by the one in FormStructure.
                                                                    listInnerForm.setIsQuaterlyFilledForm(lstinnerformmobject.getInt("IsQuaterlyFilledForm"));
                                                                    listInnerForm.setFormId(lstinnerformmobject.getString("FormId"));

                                                                    try {

                                                                        if (lstinnerformmobject.has("FormStructure")) {

                                                                            // The setters overwrite the same inner form on each
                                                                            // pass, so with several structure entries the last
                                                                            // one's language, content id and JSON win. Optional
                                                                            // keys only overwrite when present. For example, if
                                                                            // only the first of two entries has
                                                                            // LastSubmissionData, that value is kept.
                                                                            for (int k = 0; k < lstinnerformmobject.getJSONArray("FormStructure").length(); k++) {
                                                                                JSONObject formstructureobject = lstinnerformmobject.getJSONArray("FormStructure").getJSONObject(k);

                                                                                listInnerForm.setLanguageId(formstructureobject.getString("LanguageId"));
                                                                                listInnerForm.setFormcontentId(formstructureobject.getString("FormcontentId"));
                                                                                listInnerForm.setFormJson(formstructureobject.getString("FormJson"));
                                                                                if (formstructureobject.has("LastSubmissionData")) {
                                                                                    listInnerForm.setLastSubmissionData(formstructureobject.getString("LastSubmissionData"));
                                                                                }
                                                                                if (formstructureobject.has("IsQuaterlyFilledForm")) {
                                                                                    listInnerForm.setIsQuaterlyFilledForm(formstructureobject.getInt("IsQuaterlyFilledForm"));
                                                                                }
                                                                                if (formstructureobject.has("FormCanBeFilledAfter")) {
                                                                                    listInnerForm.setFormCanBeFilledAfter(formstructureobject.getInt("FormCanBeFilledAfter"));

                                                                                }
                                                                            }
                                                                        }

                                                                    } catch (Exception w) {
                                                                        w.printStackTrace();
                                                                    }


                                                                    // Built per inner form. A bad entry stops the loop
                                                                    // but keeps the entries added before it.
                                                                    ArrayList<FormData> getArlstformData = new ArrayList<FormData>();

                                                                    try {
                                                                        if (lstinnerformmobject.has("FormData")) {
                                                                            for (int s = 0; s < lstinnerformmobject.getJSONArray("FormData").length(); s++) {
                                                                                formData = new FormData();
                                                                                JSONObject frmdataobject = lstinnerformmobject.getJSONArray("FormData").getJSONObject(s);
                                                                                formData.setCaseName(frmdataobject.getString("CaseName"));
                                                                                formData.setId(frmdataobject.getString("Id"));
                                                                                formData.setIsConvertedToPrimaryCase(frmdataobject.getString("IsConvertedToPrimaryCase"));
                                                                                formData.setCreatedDate(frmdataobject.getString("CreatedDate"));
                                                                                formData.setStatus(frmdataobject.getString("Status"));
                                                                                formData.setFormResponse(frmdataobject.getString("FormResponse"));
                                                                                formData.setFullFormWithResponse(frmdataobject.getString("FullFormWithResponse"));

                                                                                if (frmdataobject.has("LastSubmissionData")) {
                                                                                    formData.setLastSubmissionData(frmdataobject.getString("LastSubmissionData"));

                                                                                }
                                                                                if (frmdataobject.has("IsQuaterlyFilledForm")) {
                                                                                    formData.setIsQuaterlyFilledForm(frmdataobject.getInt("IsQuaterlyFilledForm"));
                                                                                }
                                                                                if (frmdataobject.has("FormCanBeFilledAfter")) {
                                                                                    formData.setFormCanBeFilledAfter(frmdataobject.getInt("FormCanBeFilledAfter"));
                                                                                }
                                                                                getArlstformData.add(formData);

                                                                            }
                                                                        }
                                                                    } catch (Exception fd) {
                                                                        fd.printStackTrace();
                                                                    }
                                                                    // Both steps sit after the catches, so an inner form
                                                                    // is still listed when its structure or data failed
                                                                    // to parse.
                                                                    listInnerForm.setArlstformData(getArlstformData);
                                                                    arlstlistInnerForm.add(listInnerForm);
                                                                }
                                                            }
                                                        } catch (Exception inner) {
                                                            inner.printStackTrace();
                                                        }
                                                        lastCaseManagementFormModel.setArlstlistInnerForm(arlstlistInnerForm);
                                                        arlstlastCaseManagementFormModel.add(lastCaseManagementFormModel);
                                                    }
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            formListBean.setArlstlastCaseManagementFormModel(arlstlastCaseManagementFormModel);

                                            // Sub-case sections are parsed like the main sections,
                                            // but into separate model types with their own key
                                            // mapping.
                                            ArrayList<ParentSubcaseModel> parentSubcaseModelArrayList = new ArrayList<>();

                                            try {
                                                if (contentobject.has("lstCaseManagementSubCaseModel")) {

                                                    JSONArray subcasearray = contentobject.getJSONArray("lstCaseManagementSubCaseModel");
                                                    for (int r = 0; r < subcasearray.length(); r++) {
                                                        parentSubcaseModel = new ParentSubcaseModel();
                                                        JSONObject subcaseobject = subcasearray.getJSONObject(r);

                                                        parentSubcaseModel.setSectionId(subcaseobject.getString("SectionId"));
                                                        parentSubcaseModel.setSectionName(subcaseobject.getString("SectionName"));
                                                        parentSubcaseModel.setCaseManagementId(subcaseobject.getString("CaseManagementId"));
                                                        parentSubcaseModel.setDisplayOrderNumber(subcaseobject.getString("DisplayOrderNumber"));

                                                        ArrayList<ListInnerFormSubcaseModel> arraytempList = new ArrayList<>();

                                                        try {
                                                            if (subcaseobject.has("lstInnerForm")) {
                                                                for (int t = 0; t < subcaseobject.getJSONArray("lstInnerForm").length(); t++) {
                                                                    listInnerFormSubcaseModel = new ListInnerFormSubcaseModel();
                                                                    JSONObject formsubcaseobject = subcaseobject.getJSONArray("lstInnerForm").getJSONObject(t);

                                                                    listInnerFormSubcaseModel.setFormId(formsubcaseobject.getString("FormId"));
                                                                    listInnerFormSubcaseModel.setFormLable(formsubcaseobject.getString("FormLable"));
                                                                    // The sub-case model keeps this flag as a string,
                                                                    // while the main inner form reads it with getInt.
                                                                    listInnerFormSubcaseModel.setIsQuaterlyFilledForm(formsubcaseobject.getString("IsQuaterlyFilledForm"));
                                                                    listInnerFormSubcaseModel.setDisplayOrderNumber(formsubcaseobject.getString("DisplayOrderNumber"));

                                                                    // The list is attached inside the loop on each pass,
                                                                    // so it is attached only when at least one structure
                                                                    // entry exists. When the key is missing or the array
                                                                    // is empty, the setter is not called.
                                                                    ArrayList<SubcaseFormStructureModel> subcasedatastruarraylist = new ArrayList<>();
                                                                    try {
                                                                        if (formsubcaseobject.has("FormStructure")) {
                                                                            for (int a = 0; a < formsubcaseobject.getJSONArray("FormStructure").length(); a++) {
                                                                                subcaseFormStructureModel = new SubcaseFormStructureModel();
                                                                                JSONObject subformddata = formsubcaseobject.getJSONArray("FormStructure").getJSONObject(a);

                                                                                subcaseFormStructureModel.setLanguageId(subformddata.getString("LanguageId"));
                                                                                subcaseFormStructureModel.setFormcontentId(subformddata.getString("FormcontentId"));
                                                                                subcaseFormStructureModel.setFormJson(subformddata.getString("FormJson"));
                                                                                if (subformddata.has("LastSubmissionData")) {
                                                                                    subcaseFormStructureModel.setLastSubmissionData(subformddata.getString("LastSubmissionData"));
                                                                                }
                                                                                if (subformddata.has("IsQuaterlyFilledForm")) {
                                                                                    subcaseFormStructureModel.setIsQuaterlyFilledForm(subformddata.getInt("IsQuaterlyFilledForm"));
                                                                                }
                                                                                if (subformddata.has("FormCanBeFilledAfter")) {
                                                                                    subcaseFormStructureModel.setFormCanBeFilledAfter(subformddata.getInt("FormCanBeFilledAfter"));
                                                                                }

                                                                                subcasedatastruarraylist.add(subcaseFormStructureModel);
                                                                                listInnerFormSubcaseModel.setArlstlistsubcaseformstruutrearraylist(subcasedatastruarraylist);
                                                                            }
                                                                        }
                                                                    } catch (Exception z) {
                                                                        z.printStackTrace();
                                                                    }
                                                                    ArrayList<SubcaseFormDataModel> subcaseformdataarraylist = new ArrayList<>();
                                                                    try {
                                                                        if (formsubcaseobject.has("FormData")) {
                                                                            for (int b = 0; b < formsubcaseobject.getJSONArray("FormData").length(); b++) {
                                                                                subcaseFormDataModel = new SubcaseFormDataModel();
                                                                                JSONObject subformddata = formsubcaseobject.getJSONArray("FormData").getJSONObject(b);

                                                                                subcaseFormDataModel.setId(subformddata.getString("Id"));
                                                                                // Data entries use the key FormContentId, with a
                                                                                // capital C, while structure entries use
                                                                                // FormcontentId.
                                                                                subcaseFormDataModel.setFormcontentId(subformddata.getString("FormContentId"));
                                                                                subcaseFormDataModel.setLanguageId(subformddata.getString("LanguageId"));
                                                                                subcaseFormDataModel.setCaseManagementdataID(subformddata.getString("CaseManagementdataID"));
                                                                                // Several fields are renamed on the way in:
                                                                                // IsConvertedToPrimaryCase becomes IsCaseCreated,
                                                                                // CaseName becomes Name, and CreatedDate becomes
                                                                                // StartDate.
                                                                                subcaseFormDataModel.setIsCaseCreated(subformddata.getString("IsConvertedToPrimaryCase"));
                                                                                subcaseFormDataModel.setName(subformddata.getString("CaseName"));
                                                                                subcaseFormDataModel.setStartDate(subformddata.getString("CreatedDate"));
                                                                                subcaseFormDataModel.setStatus(subformddata.getString("Status"));
                                                                                subcaseFormDataModel.setFormResponse(subformddata.getString("FormResponse"));
                                                                                subcaseFormDataModel.setFullFormWithResponse(subformddata.getString("FullFormWithResponse"));

                                                                                // The same list reference is set before each add, so
                                                                                // the model sees every entry once the loop ends. The
                                                                                // call after the loop also attaches an empty list
                                                                                // when there is no data.
                                                                                listInnerFormSubcaseModel.setArlstlistsubcaseformdata(subcaseformdataarraylist);

                                                                                subcaseformdataarraylist.add(subcaseFormDataModel);
                                                                            }
                                                                        }
                                                                    } catch (Exception y) {
                                                                        y.printStackTrace();
                                                                    }
                                                                    listInnerFormSubcaseModel.setArlstlistsubcaseformdata(subcaseformdataarraylist);


                                                                    // Added after both inner try blocks, so a sub-case
                                                                    // form appears even when its structure or data
                                                                    // failed.
                                                                    arraytempList.add(listInnerFormSubcaseModel);


                                                                }

                                                            }
                                                        } catch (Exception sub) {
                                                            sub.printStackTrace();
                                                        }

                                                        // Sub-case sections parsed before any failure are
                                                        // kept, because the list is attached after the
                                                        // catch.
                                                        parentSubcaseModel.setArlstlistInnerFormSubcase(arraytempList);
                                                        parentSubcaseModelArrayList.add(parentSubcaseModel);

                                                    }

                                                }
                                            } catch (Exception er) {
                                                // A failure here is printed and parsing continues
                                                // with the partial sub-case list.
                                                System.out.println("=======errrrrrooorrrrtr===============" + er.fillInStackTrace());
                                            }
                                            formListBean.setParentSubcaseModelArrayList(parentSubcaseModelArrayList);

                                            // The case is added only after all its nested lists
                                            // are attached, so the adapter never sees a half-built
                                            // bean once it is notified.
                                            productList.add(formListBean);
                                        }
                                    }
                                }

                            } catch (Exception l) {
                                l.printStackTrace();
                            }

                        }
                    }

                    // The adapter is notified again here once the parsed items are added. When
                    // Status was false, the earlier notification after clearing is the only one.
                    new_modules_adapter.notifyDataSetChanged();
                }

                // This runs whether or not Status was true, so a false Status shows the empty
                // message. The outer catch does the same when an exception reaches it.
                if(productList.size() > 0) {
                    // The empty-state text is hidden only when at least one closed case was
                    // parsed.
                    txtViewNoTickets.setVisibility(View.GONE);
                } else {
                    txtViewNoTickets.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // Any exception not caught by an inner block lands here. Cases added before it
                // stay listed, and the adapter and placeholder are brought in line with whatever
                // productList now holds.
                e.printStackTrace();
                new_modules_adapter.notifyDataSetChanged();
                txtViewNoTickets.setVisibility(productList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Adds a fixed margin around each item. Because neighbouring items each add their own margin,
     * the gap between them is twice the value.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // All four sides get the same value. For example, with a space of 8 pixels, two
            // stacked items are 16 pixels apart, and the first item sits 8 pixels from the top.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

}
