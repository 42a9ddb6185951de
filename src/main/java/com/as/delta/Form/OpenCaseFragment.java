/*
 * Shows the signed-in user's open cases for one module and lets the user search them by name and
 * delete them. onCreateView reads the module from the host activity's intent, wires a RecyclerView
 * adapter to the shared productList, and starts GetCaseMangementTask. That task does an
 * authenticated GET on a background thread, then on the main thread parses the nested JSON into
 * FormListBean trees, copies form settings into static AppConstant fields, and reapplies the
 * current search text. The adapter calls delete through DeleteClickInterface. That posts
 * DeleteCaseAPI, and on a true Status it starts a fresh GetCaseMangementTask, so the list always
 * comes from the server again. Both tasks share the same OkHttpClient and the context captured in
 * onCreateView.
 */
package com.as.delta.Form;

import android.app.Dialog;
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

import com.as.delta.DeleteClickInterface;
import com.as.delta.R;
import com.as.delta.adapters.FormGroupdpter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to the adapter as the DeleteClickInterface, so delete taps in the list come back
 * to delete. The model fields such as listInnerForm and formData are reassigned for each JSON
 * element while parsing, so after a parse each holds only the last element built.
 */
public class OpenCaseFragment extends Fragment implements DeleteClickInterface {
    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recView;
    FormListBean formListBean;
    ListInnerFormSubcaseModel listInnerFormSubcaseModel;
    ListInnerForm listInnerForm;
    ParentSubcaseModel parentSubcaseModel;
    SubcaseFormStructureModel subcaseFormStructureModel;
    SubcaseFormDataModel subcaseFormDataModel;
    FormData formData;
    LastCaseManagementFormModel lastCaseManagementFormModel;
    /**
     * Set to the host activity in onCreateView. Both task classes create their Dialog from it in a
     * field initializer, so a task must only be constructed after onCreateView has run.
     */
    Context formctx;
    FormGroupdpter new_modules_adapter;
    /**
     * Moduleid comes from mdBean and passedOrCommunity from the fragment arguments. Both are only
     * forwarded to the adapter.
     */
    String Moduleid, passedOrCommunity;
    SearchView inputSearch;
    View opencase;
    TextView txtViewNoTickets;
    ModulesBean mdBean;
    private String mParam1;
    private String mParam2;
    /**
     * The full, unfiltered set of open cases. It is cleared and refilled in place by
     * GetCaseMangementTask.onPostExecute, and filter reads it as its source.
     */
    ArrayList<FormListBean> productList = new ArrayList<>();
    /**
     * One client shared by the GET and the delete POST. A connection that takes over 15 seconds,
     * or a read or write that stalls over 30, throws an IOException. doInBackground catches it and
     * returns null, so onPostExecute returns early and the list keeps its previous rows. Redirects
     * are followed, including between HTTP and HTTPS.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * Android recreates fragments through this no-argument constructor, so values must travel in
     * the arguments bundle and not in constructor parameters.
     */
    public OpenCaseFragment() {
    }

    /**
     * Stores both strings in the arguments bundle, so they are restored when the system recreates
     * the fragment.
     */
    public static OpenCaseFragment newInstance(String param1, String param2) {
        OpenCaseFragment fragment = new OpenCaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built without newInstance or setArguments. The
        // two params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before inflation, so any configuration it sets already applies to the inflated
        // layout and to the getString calls below.
        LocaleHelper.updateConfig(getContext());
        opencase = inflater.inflate(R.layout.fragment_open_case, container, false);

        formctx = getActivity();
        Bundle bundle = getArguments();

        // The module comes from the host activity's intent extra, not from the fragment arguments.
        // onPostExecute reads the same mdBean again to pick this module's entry out of the
        // response.
        mdBean = (ModulesBean) getActivity().getIntent().getSerializableExtra("mdBean");
        passedOrCommunity = bundle.getString("passedOrCommunity");
        recView = opencase.findViewById(R.id.list_view);
        txtViewNoTickets = opencase.findViewById(R.id.txtViewNoTickets);
        inputSearch = opencase.findViewById(R.id.inputSearch);
        inputSearch.setQueryHint(getString(R.string.txt_searchboxhint) + "");
         // Keeps the search field expanded and ready for input instead of collapsing it to an
         // icon.
         inputSearch.setIconifiedByDefault(false);
        // If mdBean is missing, getModuleId throws. The exception is swallowed, so Moduleid stays
        // null and the adapter receives null.
        try {
            Moduleid =mdBean.getModuleId();
        } catch (Exception e) {

        }
        // Starting the fetch before the adapter exists works because onPostExecute runs later on
        // the main thread, after this method has returned and new_modules_adapter has been set.
        new GetCaseMangementTask().execute();

        // The adapter receives productList itself. onPostExecute refills that same list in place
        // and applies the search again through filter, which passes the adapter a separate list,
        // so productList always stays the full set.
        new_modules_adapter = new FormGroupdpter(formctx, this, productList, Moduleid, mdBean,passedOrCommunity);
        // Vertical list in normal, non-reversed order.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(formctx, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(mLayoutManager);
        // getDimension returns pixels as a float and the cast truncates it, so 8.75 px becomes 8.
        int spacingInPixels = (int)getResources().getDimension(R.dimen.recyclererview_space_new_lear_eaced_comaced);
        // The decoration pads every side of each item, so neighbours end up twice this value
        // apart.
        recView. addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);

        // Filtering runs on every text change, not on submit. Returning false from both callbacks
        // lets the SearchView also carry out its default handling.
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

        return opencase;
    }


    /**
     * Filter according to searched case name
     *
     * @param text search input
     */

    private void filter(String text) {
        // Builds a new list, so productList itself is never reduced. The match is a
        // case-insensitive substring test: "CAB" matches "Cabin" and "cab". An empty query matches
        // every item, because contains("") is true, so clearing the search restores the full list.
        ArrayList<FormListBean> temp = new ArrayList();
        for (FormListBean d : productList) {
            //if the existing elements contains the search input
            if (d.getCaseName().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                temp.add(d);
            }
        }

        // The adapter then shows this separate list, while productList keeps the full set for the
        // next query.
        new_modules_adapter.filterList(temp);
    }


    /**
     * Fetches every case-management entry for the user and rebuilds productList from it. It runs
     * once when the view is created and again after each successful delete.
     */
    public class GetCaseMangementTask extends AsyncTask<String, Void, String> {
        /**
         * Created when the task object is constructed, which uses formctx, so formctx must already
         * be set by onCreateView.
         */
        Dialog dialog = new Dialog(formctx);
        @Override
        protected void onPreExecute() {
            // Shown before the background work starts. onPostExecute hides it first thing, on both
            // success and failure.
            AppProgressDialog.show(dialog);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            String response = "";
            try {
                // The query uses the fixed module id from AppConstant and the saved language id,
                // not Moduleid. The entry for this fragment's own module is chosen later in
                // onPostExecute by comparing ModuleId values.
                String url = "https://api.example:2021/api/Module/GetCaseMangByRweUser" + "?ModuleId=" + AppConstant.moduelidcasemange+"&LanguageId="+Utils.getSharedPreferences(formctx, AppConstant.LANGUAGE_ID);
                json = this.Get(url);
                response = json;
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            try {
                // Returning before the clear keeps the rows already on screen when the request
                // failed and produced no body.
                if(Utils.isStringNullOrBlank(result)) return;
                // From here on, an exception thrown outside the inner try blocks jumps to the
                // final catch. That skips the filter call, so the adapter is not refreshed with
                // the rebuilt list.
                productList.clear();
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.getBoolean("Status")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("Data");
                    JSONObject jsonObject;
                    productList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                   // Only the entry whose ModuleId equals the current module is parsed. The
                   // comparison is exact string equality, so "5" and "05" do not match.
                   if (mdBean.getModuleId().equals(jsonObject.getString("ModuleId"))) {
                       // Tested with contains, so values like "1" or "10" both enable parsing. For
                       // any other value, no cases are added for this module.
                       if(jsonObject.getString("IsCourseCaseMangEnabled").contains("1"))
                       {
                           JSONObject jsonObjct = jsonObject.getJSONObject("CourseCaseManagementModel");
                           // These two reads throw a JSONException if a key is absent. That aborts
                           // the rest of the parse through the outer catch before the values are
                           // stored.
                           jsonObjct.getString("IsSubCaseEnabled");
                           jsonObjct.getString("IsReminderEnabled");
                           // The flags are stored as ints in static AppConstant fields, so they
                           // are visible to other screens after this parse. A non-numeric value
                           // throws NumberFormatException, which the outer catch handles.
                           AppConstant.IsSubCaseEnabled=Integer.parseInt(jsonObjct.getString("IsSubCaseEnabled"));
                           AppConstant.IsReminderEnabled=Integer.parseInt(jsonObjct.getString("IsReminderEnabled"));
                           JSONArray js = jsonObjct.getJSONArray("lstCaseManagementContentModel");
                           try {
                               // Every iteration writes the same static fields, so the last
                               // element wins. With two content models, only the second one's
                               // form, label and geography settings remain. An exception stops the
                               // loop, keeps what was already written, and parsing of the case
                               // data still continues.
                               for (int j = 0; j < js.length(); j++) {
                                   AppConstant.Caseformpublic=js.getJSONObject(j).getString("CaseManagementForm").toString();
                                   AppConstant.GL4Editable=js.getJSONObject(j).getString("IsGL4Editable").toString();
                                   AppConstant.GeographyLevelEnabled=js.getJSONObject(j).getString("IsGeographyLevelEnabled").toString();
                                   AppConstant.GeoLevel=js.getJSONObject(j).getString("GeoLevel").toString();
                                   AppConstant.CustomCaseLabel=js.getJSONObject(j).getString("CustomCaseLabel").toString();
                                   AppConstant.IsCustomFormEnabled=js.getJSONObject(j).getString("IsCustomFormEnabled").toString();
                                   AppConstant.Z = AppConstant.Caseformpublic;
                               }
                           } catch (Exception e) {
                                   e.printStackTrace();
                           }


                           try {
                           // Without this key the module has no case records, so productList stays
                           // empty and the empty-state label is shown.
                           if(jsonObjct.has("lstCaseManagementDataModel"))
                           {
                               JSONArray lstCaseManagementDataModel = jsonObjct.getJSONArray("lstCaseManagementDataModel");

                               for (int j = 0; j < lstCaseManagementDataModel.length(); j++) {
                                   formListBean = new FormListBean();
                                   JSONObject objCaseManDataModel = lstCaseManagementDataModel.getJSONObject(j);

                                   // Closed records, those with IsFormClosed equal to "1", are
                                   // skipped before any field is copied. Only open cases reach the
                                   // list.
                                   if (objCaseManDataModel.getString("IsFormClosed").equals("1"))
                                       continue;
                                   formListBean.setId(objCaseManDataModel.getString("Id"));
                                   // Overwritten for every open record, so after the loop it holds
                                   // the Id of the last open record processed.
                                   AppConstant.IDcases=objCaseManDataModel.getString("Id");
                                   formListBean.setModuleId(objCaseManDataModel.getString("ModuleId"));
                                   formListBean.setCaseManagementId(objCaseManDataModel.getString("CaseManagementId"));
                                   formListBean.setUserId(objCaseManDataModel.getString("UserId"));
                                   formListBean.setCaseName(objCaseManDataModel.getString("CaseName"));
                                   formListBean.setGl1(objCaseManDataModel.getString("Gl1"));
                                   formListBean.setGl2(objCaseManDataModel.getString("Gl2"));
                                   formListBean.setGl3(objCaseManDataModel.getString("Gl3"));
                                   formListBean.setGl4(objCaseManDataModel.getString("Gl4"));
                                   formListBean.setCustomGl(objCaseManDataModel.getString("CustomGl"));
                                   formListBean.setFormResponse(objCaseManDataModel.getString("FormResponse"));
                                   formListBean.setFullFormWithResponse(objCaseManDataModel.getString("FullFormWithResponse"));
                                   formListBean.setIsFormClosed(objCaseManDataModel.getString("IsFormClosed"));
                                   formListBean.setStatus(objCaseManDataModel.getString("Status"));
                                   formListBean.setCreatedDate(objCaseManDataModel.getString("CreatedDate"));
                                   formListBean.setModifiedDate(objCaseManDataModel.getString("ModifiedDate"));
                                   formListBean.setPrimaryCaseId(objCaseManDataModel.getString("PrimaryCaseId"));
                                   formListBean.setPrimaryCaseName(objCaseManDataModel.getString("PrimaryCaseName"));
                                   formListBean.setPrimarySubCaseId(objCaseManDataModel.getString("PrimarySubCaseId"));



                                   // Each nested level has its own try block. A bad element ends
                                   // only that level's loop, and the elements parsed before it are
                                   // still attached to their parent.
                                   ArrayList<LastCaseManagementFormModel> lastCaseManagementFormModelArrayList = new ArrayList<>();
                                   try {
                                   if (objCaseManDataModel.has("lstCaseManagementFormModel")) {
                                       for (int k = 0; k < objCaseManDataModel.getJSONArray("lstCaseManagementFormModel").length(); k++) {
                                           lastCaseManagementFormModel = new LastCaseManagementFormModel();
                                           JSONObject formModel = objCaseManDataModel.getJSONArray("lstCaseManagementFormModel").getJSONObject(k);
                                           lastCaseManagementFormModel.setSectionId(formModel.getString("SectionId"));
                                           lastCaseManagementFormModel.setSectionName(formModel.getString("SectionName"));
                                           lastCaseManagementFormModel.setCaseManagementId(formModel.getString("CaseManagementId"));
                                           lastCaseManagementFormModel.setDisplayOrderNumber(formModel.getString("DisplayOrderNumber"));
                                           lastCaseManagementFormModel.setIsDeleted(formModel.getString("IsDeleted"));
                                           lastCaseManagementFormModel.setStatus(formModel.getString("Status"));

                                           ArrayList<ListInnerForm> listInnerFormArrayList = new ArrayList<>();
                                           try {
                                           if (formModel.has("lstInnerForm")) {
                                               for (int l = 0; l < formModel.getJSONArray("lstInnerForm").length(); l++) {
                                                   listInnerForm = new ListInnerForm();
                                                   JSONObject inerFormModel = formModel.getJSONArray("lstInnerForm").getJSONObject(l);
                                                   listInnerForm.setDisplayOrderNumber(inerFormModel.getString("DisplayOrderNumber"));
                                                   listInnerForm.setFormLable(inerFormModel.getString("FormLable"));
                                                   listInnerForm.setCompletedNumber(inerFormModel.getString("CompletedNumber"));
                                                   listInnerForm.setInProgressNumber(inerFormModel.getString("InProgressNumber"));
                                                   listInnerForm.setIsQuaterlyFilledForm(inerFormModel.getInt("IsQuaterlyFilledForm"));
                                                   listInnerForm.setFormId(inerFormModel.getString("FormId"));
                                                   // Records the index k of the section this inner form
                                                   // came from.
                                                   listInnerForm.setParentposition(k);
                                                   try {
                                                   if (inerFormModel.has("FormStructure")) {
                                                       // All entries write into the same listInnerForm, so
                                                       // the last one wins. With two structures, the second
                                                       // one's LanguageId, FormcontentId and FormJson
                                                       // replace the first one's.
                                                       for (int m = 0; m < inerFormModel.getJSONArray("FormStructure").length(); m++) {
                                                           JSONObject jsonformstructure = inerFormModel.getJSONArray("FormStructure").getJSONObject(m);


                                                               listInnerForm.setLanguageId(jsonformstructure.getString("LanguageId"));
                                                               listInnerForm.setFormcontentId(jsonformstructure.getString("FormcontentId"));
                                                               listInnerForm.setFormJson(jsonformstructure.getString("FormJson"));

                                                               // Optional keys are guarded with has, so their
                                                               // absence leaves the model's previous values in
                                                               // place. A missing required key throws and ends this
                                                               // structure loop.
                                                               if (jsonformstructure.has("LastSubmissionData")) {
                                                                   listInnerForm.setLastSubmissionData(jsonformstructure.getString("LastSubmissionData"));
                                                               }
                                                               if (jsonformstructure.has("IsQuaterlyFilledForm"))
                                                                   listInnerForm.setIsQuaterlyFilledForm(jsonformstructure.getInt("IsQuaterlyFilledForm"));
                                                               if (jsonformstructure.has("FormCanBeFilledAfter"))
                                                                   listInnerForm.setFormCanBeFilledAfter(jsonformstructure.getInt("FormCanBeFilledAfter"));


                                                       }
                                                   }
                                                   } catch (Exception ecs) {
                                                       ecs.printStackTrace();
                                                   }
                                                   // The key is spelled FormContentId here but
                                                   // FormcontentId under FormStructure. Both end up in
                                                   // setFormcontentId.
                                                   ArrayList<FormData> formDataArrayList = new ArrayList<>();
                                                   try {
                                                       if (inerFormModel.has("FormData")) {
                                                           for (int o = 0; o < inerFormModel.getJSONArray("FormData").length(); o++) {
                                                               formData = new FormData();
                                                               JSONObject formdataObject = inerFormModel.getJSONArray("FormData").getJSONObject(o);
                                                               formData.setCaseName(formdataObject.getString("CaseName"));
                                                               formData.setId(formdataObject.getString("Id"));
                                                               formData.setFormcontentId(formdataObject.getString("FormContentId"));
                                                               formData.setLanguageId(formdataObject.getString("LanguageId"));
                                                               if (formdataObject.has("LastSubmissionData")) {
                                                                   formData.setLastSubmissionData(formdataObject.getString("LastSubmissionData"));
                                                               }
                                                               if (formdataObject.has("IsQuaterlyFilledForm"))
                                                                   formData.setIsQuaterlyFilledForm(formdataObject.getInt("IsQuaterlyFilledForm"));
                                                               if (formdataObject.has("FormCanBeFilledAfter"))
                                                                   formData.setFormCanBeFilledAfter(formdataObject.getInt("FormCanBeFilledAfter"));
                                                               formData.setIsConvertedToPrimaryCase(formdataObject.getString("IsConvertedToPrimaryCase"));
                                                               formData.setCreatedDate(formdataObject.getString("CreatedDate"));
                                                               formData.setStatus(formdataObject.getString("Status"));
                                                               formData.setFormResponse(formdataObject.getString("FormResponse"));
                                                               formData.setFullFormWithResponse(formdataObject.getString("FullFormWithResponse"));
                                                               formDataArrayList.add(formData);
                                                           }
                                                       }
                                                   } catch (Exception ecr) {
                                                       ecr.printStackTrace();
                                                   }
                                                   // The inner form is attached even when its structure
                                                   // or data parsing stopped partway, and it then
                                                   // carries whatever was filled in.
                                                   listInnerForm.setArlstformData(formDataArrayList);
                                                   listInnerFormArrayList.add(listInnerForm);

                                               }
                                           }
                                           } catch (Exception eif) {
                                               eif.printStackTrace();
                                           }
                                           lastCaseManagementFormModel.setArlstlistInnerForm(listInnerFormArrayList);
                                           lastCaseManagementFormModelArrayList.add(lastCaseManagementFormModel);

                                       }
                                   }
                                   } catch (Exception efm) {
                                       efm.printStackTrace();
                                   }
                                   formListBean.setArlstlastCaseManagementFormModel(lastCaseManagementFormModelArrayList);

                                   // Sub-case sections are parsed in the same pattern as the form
                                   // sections, but into their own model classes.
                                   ArrayList<ParentSubcaseModel> parentSubcaseModelArrayList = new ArrayList<>();
                                   try {
                                       if (objCaseManDataModel.has("lstCaseManagementSubCaseModel")) {
                                           JSONArray lstSubCaseModel = objCaseManDataModel.getJSONArray("lstCaseManagementSubCaseModel");
                                           for (int k = 0; k < lstSubCaseModel.length(); k++) {
                                               parentSubcaseModel = new ParentSubcaseModel();
                                               JSONObject subCaseModel = lstSubCaseModel.getJSONObject(k);
                                               parentSubcaseModel.setSectionId(subCaseModel.getString("SectionId"));
                                               parentSubcaseModel.setSectionName(subCaseModel.getString("SectionName"));
                                               parentSubcaseModel.setCaseManagementId(subCaseModel.getString("CaseManagementId"));
                                               parentSubcaseModel.setDisplayOrderNumber(subCaseModel.getString("DisplayOrderNumber"));

                                               ArrayList<ListInnerFormSubcaseModel> subcaseInnerFormArrayList = new ArrayList<>();
                                               try {
                                                   if (subCaseModel.has("lstInnerForm")) {
                                                       JSONArray subInnerForms = subCaseModel.getJSONArray("lstInnerForm");
                                                       for (int l = 0; l < subInnerForms.length(); l++) {
                                                           listInnerFormSubcaseModel = new ListInnerFormSubcaseModel();
                                                           JSONObject subInnerForm = subInnerForms.getJSONObject(l);
                                                           listInnerFormSubcaseModel.setFormId(subInnerForm.getString("FormId"));
                                                           listInnerFormSubcaseModel.setFormLable(subInnerForm.getString("FormLable"));
                                                           // At this level IsQuaterlyFilledForm is read as a
                                                           // string, whereas the structure and data entries
                                                           // below read it with getInt.
                                                           listInnerFormSubcaseModel.setIsQuaterlyFilledForm(subInnerForm.getString("IsQuaterlyFilledForm"));
                                                           listInnerFormSubcaseModel.setDisplayOrderNumber(subInnerForm.getString("DisplayOrderNumber"));

                                                           ArrayList<SubcaseFormStructureModel> subcaseFormStructureArrayList = new ArrayList<>();
                                                           try {
                                                               if (subInnerForm.has("FormStructure")) {
                                                                   JSONArray subFormStructures = subInnerForm.getJSONArray("FormStructure");
                                                                   for (int m = 0; m < subFormStructures.length(); m++) {
                                                                       subcaseFormStructureModel = new SubcaseFormStructureModel();
                                                                       JSONObject subFormStructure = subFormStructures.getJSONObject(m);
                                                                       subcaseFormStructureModel.setLanguageId(subFormStructure.getString("LanguageId"));
                                                                       subcaseFormStructureModel.setFormcontentId(subFormStructure.getString("FormcontentId"));
                                                                       subcaseFormStructureModel.setFormJson(subFormStructure.getString("FormJson"));
                                                                       if (subFormStructure.has("LastSubmissionData")) {
                                                                           subcaseFormStructureModel.setLastSubmissionData(subFormStructure.getString("LastSubmissionData"));
                                                                       }
                                                                       if (subFormStructure.has("IsQuaterlyFilledForm"))
                                                                           subcaseFormStructureModel.setIsQuaterlyFilledForm(subFormStructure.getInt("IsQuaterlyFilledForm"));
                                                                       if (subFormStructure.has("FormCanBeFilledAfter"))
                                                                           subcaseFormStructureModel.setFormCanBeFilledAfter(subFormStructure.getInt("FormCanBeFilledAfter"));
                                                                       subcaseFormStructureArrayList.add(subcaseFormStructureModel);
                                                                       // The same list object is set on every iteration, so
                                                                       // the model ends up with the complete list. If
                                                                       // FormStructure is absent or empty, this setter is
                                                                       // never called.
                                                                       listInnerFormSubcaseModel.setArlstlistsubcaseformstruutrearraylist(subcaseFormStructureArrayList);
                                                                   }
                                                               }
                                                           } catch (Exception ess) {
                                                               // structures parsed so far are kept
                                                           }

                                                           // Each sub-case data entry becomes a
                                                           // SubcaseFormDataModel. The inner try ends the loop
                                                           // on the first bad entry, and the entries added
                                                           // before it are kept.
                                                           ArrayList<SubcaseFormDataModel> subcaseFormDataArrayList = new ArrayList<>();
                                                           try {
                                                               if (subInnerForm.has("FormData")) {
                                                                   JSONArray subFormDataArray = subInnerForm.getJSONArray("FormData");
                                                                   try {
                                                                       for (int o = 0; o < subFormDataArray.length(); o++) {
                                                                           subcaseFormDataModel = new SubcaseFormDataModel();
                                                                           JSONObject subFormData = subFormDataArray.getJSONObject(o);
                                                                           subcaseFormDataModel.setId(subFormData.getString("Id"));
                                                                           subcaseFormDataModel.setFormcontentId(subFormData.getString("FormContentId"));
                                                                           subcaseFormDataModel.setLanguageId(subFormData.getString("LanguageId"));
                                                                           subcaseFormDataModel.setCaseManagementdataID(subFormData.getString("CaseManagementdataID"));
                                                                           // Several keys are stored under other names:
                                                                           // IsConvertedToPrimaryCase as IsCaseCreated,
                                                                           // CaseName as Name and CreatedDate as StartDate.
                                                                           subcaseFormDataModel.setIsCaseCreated(subFormData.getString("IsConvertedToPrimaryCase"));
                                                                           subcaseFormDataModel.setName(subFormData.getString("CaseName"));
                                                                           subcaseFormDataModel.setStartDate(subFormData.getString("CreatedDate"));
                                                                           subcaseFormDataModel.setStatus(subFormData.getString("Status"));
                                                                           subcaseFormDataModel.setFormResponse(subFormData.getString("FormResponse"));
                                                                           subcaseFormDataModel.setFullFormWithResponse(subFormData.getString("FullFormWithResponse"));
                                                                           if (subFormData.has("LastSubmissionData")) {
                                                                               subcaseFormDataModel.setLastSubmissionData(subFormData.getString("LastSubmissionData"));
                                                                           }
                                                                           if (subFormData.has("IsQuaterlyFilledForm"))
                                                                               subcaseFormDataModel.setIsQuaterlyFilledForm(subFormData.getInt("IsQuaterlyFilledForm"));
                                                                           if (subFormData.has("FormCanBeFilledAfter"))
                                                                               subcaseFormDataModel.setFormCanBeFilledAfter(subFormData.getInt("FormCanBeFilledAfter"));
                                                                           listInnerFormSubcaseModel.setArlstlistsubcaseformdata(subcaseFormDataArrayList);
                                                                           subcaseFormDataArrayList.add(subcaseFormDataModel);
                                                                       }
                                                                   } catch (Exception esd) {
                                                                       esd.printStackTrace();
                                                                   }
                                                               }
                                                           } catch (Exception esa) {
                                                               // FormData is not an array; keep the empty list
                                                           }
                                                           listInnerFormSubcaseModel.setArlstlistsubcaseformdata(subcaseFormDataArrayList);
                                                           subcaseInnerFormArrayList.add(listInnerFormSubcaseModel);
                                                       }
                                                   }
                                               } catch (Exception esi) {
                                                   // inner forms parsed so far are kept
                                               }
                                               parentSubcaseModel.setArlstlistInnerFormSubcase(subcaseInnerFormArrayList);
                                               parentSubcaseModelArrayList.add(parentSubcaseModel);
                                           }
                                       }
                                   } catch (Exception esc) {
                                       // Sub-case errors are printed to standard output. The
                                       // sub-case sections parsed before the error are still
                                       // attached on the next line.
                                       System.out.println("=======errrrrrooorrrrtr===============" + esc.fillInStackTrace());
                                   }
                                   formListBean.setParentSubcaseModelArrayList(parentSubcaseModelArrayList);
                                   // A record is added only after all of its nested parsing has
                                   // finished, so each element of productList is a complete object
                                   // graph.
                                   productList.add(formListBean);
                               }
                           }
                           } catch (Exception edm) {
                               edm.printStackTrace();
                           }

                       }
                       else {
                           // value is read but not used
                           jsonObject.getString("IsCaseMangEnabled");
                       }
                   }
                    }
                }
                // The adapter is given the refilled list on either Status, so a false Status also
                // clears the rows it showed.
                filter(inputSearch.getQuery().toString());
                // Tests the full list, not the filtered one. A search that matches nothing
                // therefore still hides the no-cases label while the list shows no rows.
                if(productList.size() > 0)
                    txtViewNoTickets.setVisibility(View.GONE);
                else
                    txtViewNoTickets.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A blocking call, made only from doInBackground. The bearer token is read from the shared
         * preference "token" through getActivity.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(getActivity(), "token"))
                    .build();
            Response response = client.newCall(request).execute();
            // The body is returned for any HTTP status. A non-JSON error body then fails in the
            // JSONObject constructor in onPostExecute and is caught there. Reading it with string
            // also closes the body.
            return response.body().string();
        }
    }
    /**
     * Called by the adapter. It sends a body such as {"CaseManagementDataId":"42"} when the device
     * is online. Offline, only a toast appears and nothing is sent.
     */
    @Override
    public void delete(String id, int position) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("CaseManagementDataId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Utils.isConnectingToInternet(formctx)) {
            // String.valueOf on a JSONObject yields its JSON text, which doInBackground receives
            // as params[0].
            new DeleteCaseAPI().execute(String.valueOf(jObject));
        } else {
            Utils.showToast(formctx, getString(R.string.msg_nointernet));
        }
    }

    /**
     * Reads the asset named innerforms whole as UTF-8 text, or returns null if it cannot be opened
     * or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = formctx.getAssets().open("innerforms");
            // available() is used as the total size, and a single read call fills the buffer.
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
     * Posts the delete request and, on a true Status, reloads the list from the server.
     */
    private class DeleteCaseAPI extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(formctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);

        }


        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the JSON text built in delete.
                return post2("https://api.example:2021/api/Module/DeleteCaseManagementDataById", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // A null or blank result, meaning the request failed, only hides the dialog and shows
            // no message.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A true Status starts a new GetCaseMangementTask. It refills productList and
                    // reapplies the current search text, so the deleted row disappears while the
                    // query stays. A false Status shows the server's Message field instead.
                    if (jsonObject.getBoolean("Status")) {
                        new GetCaseMangementTask().execute();
                    }else
                        Utils.alertBoxShow(formctx, jsonObject.getString("Message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends the JSON text as the POST body, using the media type from AppConstant. Here the
         * token is read through formctx, whereas Get uses getActivity.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(formctx, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }
    /**
     * Gives every list item the same padding on all four sides.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With a space of 8, the first item's top and the last item's bottom get 8 px, while
            // two neighbouring items are 16 px apart: 8 from the bottom of one plus 8 from the top
            // of the next.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

}
