/*
 * Shows the signed-in user's open community case records for one module as a searchable list, and
 * lets each record be deleted on the server. onCreateView wires the RecyclerView and SearchView
 * and, when a connection is available, starts GetCaseMangementTask. That task fetches the module's
 * cases over HTTP with a bearer token and parses the nested JSON into a tree of FormListBean
 * objects held in productList. It also copies module-wide settings into static AppConstant fields,
 * then pushes the current search result to the adapter. A delete request coming back from the
 * adapter posts DeleteCaseAPI, and a successful delete reruns the fetch. Both tasks share one
 * OkHttpClient and build their progress dialogs from formctx, so they rely on onCreateView having
 * run first.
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
import com.as.delta.adapters.CommunityFormGroupdpter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormData;
import com.as.delta.models.FormListBean;
import com.as.delta.models.FormStructure;
import com.as.delta.models.LastCaseManagementFormModel;
import com.as.delta.models.LastcasemanagementModel;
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
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DeleteClickInterface so the adapter can call delete() on this fragment. The fragment
 * passes itself to the adapter as its second constructor argument.
 */
public class OpencasecommunityengagemntFragment extends Fragment implements DeleteClickInterface {
    /**
     * These argument keys are written only by newInstance and read only in onCreate. The
     * passedOrCommunity key that onCreateView reads is not written by newInstance, so
     * Bundle.getString returns null for it on fragments built that way.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Comes from the host activity's intent, not from the fragment arguments. Its module id is
     * used both in the request query and to pick matching rows out of the response.
     */
    ModulesBean mdBean;
    /**
     * Scratch fields that the parser reuses. Each one is given a fresh object before it is filled,
     * so after a load each holds only the last item parsed at its level.
     */
    FormListBean formListBean;
    LastCaseManagementFormModel lastCaseManagementFormModel;
    ParentSubcaseModel parentSubcaseModel;
    ListInnerFormSubcaseModel listInnerFormSubcaseModel;
    ListInnerForm listInnerForm;
    View opencase;
    String passedOrCommunity;
    Context formctx;
    /**
     * Shared by both tasks. Connects time out after 30 seconds, and reads and writes after 50
     * seconds each.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    String Tag = "OpencasecommunityengagemntFragment";
    RecyclerView recView;
    /**
     * Master list of parsed open cases. The adapter is built around this same reference, while
     * searching only hands the adapter filtered copies, so this list always keeps every loaded
     * case.
     */
    ArrayList<FormListBean> productList=new ArrayList<>();
    ArrayList<LastcasemanagementModel> lstCaseManagementDataModellist=new ArrayList<>();
    SearchView inputSearch;
    FormStructure formStructure;
    FormData formData;
    TextView txtViewNoTickets;
    Boolean iscommunity=true;
    SubcaseFormDataModel subcaseFormDataModel;
    SubcaseFormStructureModel subcaseFormStructureModel;
    CommunityFormGroupdpter new_modules_adapter;
    public OpencasecommunityengagemntFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OpencasecommunityengagemntFragment.
     */
    public static OpencasecommunityengagemntFragment newInstance(String param1, String param2) {
        // Stores the two strings in the argument bundle so they survive fragment re-creation.
        // onCreate copies them back into mParam1 and mParam2.
        OpencasecommunityengagemntFragment fragment = new OpencasecommunityengagemntFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments created without arguments skip this step, and both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The locale is applied before inflating so that getString calls and the layout resolve in
        // the chosen language.
        LocaleHelper.updateConfig(getContext());
        opencase=inflater.inflate(R.layout.fragment_opencasecommunityengagemnt, container, false);
        // The activity context is kept in formctx because the tasks, the dialogs and the adapter
        // all use it later, after onCreateView has returned.
        formctx = getActivity();
        recView = (RecyclerView) opencase.findViewById(R.id.list_view);
        inputSearch=(SearchView)opencase.findViewById(R.id.inputSearch);
        txtViewNoTickets=(TextView)opencase.findViewById(R.id.txtViewNoTickets);
        // The bundle must not be null here, because getString is called on it directly. The
        // fragment therefore has to be added with arguments.
        Bundle bundle = getArguments();
        mdBean = (ModulesBean) getActivity().getIntent().getSerializableExtra("mdBean");
        passedOrCommunity = bundle.getString("passedOrCommunity");
        inputSearch.setQueryHint(""+getString(R.string.txt_searchboxhint));
        inputSearch.setIconifiedByDefault(false);
        // The adapter receives productList while it is still empty. It fills only when the load
        // task finishes and calls filter.
        new_modules_adapter = new CommunityFormGroupdpter(formctx, this, productList, mdBean, passedOrCommunity);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(formctx, LinearLayoutManager.VERTICAL,
                false);
        recView.setLayoutManager(mLayoutManager);
        // The dimension resource is converted to whole pixels by truncation. It becomes the
        // uniform padding used by SpacesItemDecoration.
        int spacingInPixels = (int) getResources().getDimension(R.dimen.recyclererview_space_new_lear_eaced_comaced);
        recView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);
        new_modules_adapter.notifyDataSetChanged();

        // The list is filtered on every text change rather than on submit, so results narrow as
        // the user types.
        inputSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView itself. The list has
                // already been filtered by the change callback.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filter(s);
                return false;
            }
        });

        // With no connection no request is made. The list stays empty and no message is shown
        // here.
        if(Utils.isConnectingToInternet(formctx)) new OpencasecommunityengagemntFragment.GetCaseMangementTask().execute();

        return opencase;
    }

    /**
     * Builds a new list of the cases whose name contains the text, ignoring case, and hands it to
     * the adapter. productList itself is never changed, so clearing the query brings every case
     * back.
     */
    private void filter(String text) {
        ArrayList<FormListBean> filteredList = new ArrayList<>();

        for (FormListBean item : productList) {
            // For example, the query "AB" becomes "ab", and a case named "Cabin" becomes "cabin",
            // which contains "ab" and is kept. An empty query matches every case, because any
            // string contains "".
            if (item.getCaseName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        // The adapter receives a fresh list on each call, so later changes to productList do not
        // reach the shown rows until filter runs again.
        new_modules_adapter.filterList(filteredList);
    }
    /**
     * Pads every item by the same amount on all four sides.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Adjacent item gaps add up. With a space of 8 px, the bottom of one item and the top
            // of the next give a 16 px gap between rows, while the outer edges of the list get 8
            // px.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
    /**
     * Called by the adapter for a row. It sends the row's record id to the server in a JSON body,
     * or shows a no-internet toast when offline.
     */
    @Override
    public void delete(String id,int position)
    {
        // The request body is a single-field object, for example {"CaseManagementDataId":"42"} for
        // id "42".
        JSONObject obj = new JSONObject();
        try {
            obj.put("CaseManagementDataId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(Utils.isConnectingToInternet(formctx))
        {
            // String.valueOf calls JSONObject.toString, which produces compact JSON text that
            // becomes the POST body.
            new  OpencasecommunityengagemntFragment.DeleteCaseAPI().execute(String.valueOf(obj));
        }
        else
        {
            Utils.showToast(formctx, getString(R.string.msg_nointernet));
        }
    }


    /**
     * Posts the delete request off the main thread. On success it reloads the whole list instead
     * of removing the row locally, so the screen matches the server's data.
     */
    private class DeleteCaseAPI extends AsyncTask<String, Void, String> {

        /**
         * The dialog is created when the task object is constructed, which happens in delete() on
         * the main thread. It uses the fragment's saved context.
         */
        Dialog dialog = new Dialog(formctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // strings[0] is the JSON text built in delete().
                return post2("https://casehub.example:2021/api/Module/DeleteCaseManagementDataById", strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any network or I/O failure ends up here as a null result. onPostExecute then only
            // hides the dialog and returns, and the user sees no message.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before any check, so it closes on every path, including a null
            // result and a parse error.
            AppProgressDialog.hide(dialog);

            if (Utils.isStringNullOrBlank(result))
                return;
            try {

                JSONObject jsonObject=new JSONObject(result);
                // getBoolean throws if Status is missing or not a boolean. The catch below then
                // only logs it, and nothing is shown to the user.
                if(jsonObject.getBoolean("Status"))
                {
                    // A new task instance is created because an AsyncTask can be executed only
                    // once.
                    new OpencasecommunityengagemntFragment.GetCaseMangementTask().execute();
                }
                else
                {
                    // When the server reports failure, its Message text is shown in an alert and
                    // the list is left as it is.
                    Utils.alertBoxShow(formctx,jsonObject.getString("Message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // call post2 method to Hit API
        String post2(String url, String json) throws IOException {

            // The body is sent with the JSON media type from AppConstant, and the content-type
            // header repeats it.
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);

            // The token is read from shared preferences on each request, so a refreshed token is
            // picked up without recreating the client.
            Request request = new Request.Builder().url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(formctx, "token"))
                    .post(body).build();

            // Runs the call synchronously and reads the whole response body into a String. It must
            // only be called from doInBackground.
            return client.newCall(request).execute().body().string();
        }
    }
    /**
     * Fetches every case for the module in the current language and rebuilds productList from the
     * response. It also overwrites several static AppConstant settings that other screens read.
     */
    public  class GetCaseMangementTask extends AsyncTask<String,Void,String> {
        Dialog dialog = new Dialog(formctx);
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String  doInBackground(String... params) {


            try {


                // For a module id of 5 and a stored language id of 2, the query becomes
                // ?ModuleId=5&LanguageId=2. The values are appended without URL encoding.
                StringBuffer url = new StringBuffer("https://casehub.example:2021/api/Module/GetCaseMangByRweUser").append("?ModuleId=" + mdBean.getModuleId() + "&LanguageId=" + Utils.getSharedPreferences(formctx,AppConstant.LANGUAGE_ID));
                return Get(url.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);

            // A null result, caused by any exception in doInBackground, returns early. The list
            // and the no-cases label are then left in their current state.
            if (Utils.isStringNullOrBlank(result))
                return;

            try {
                JSONObject jsonObject=new JSONObject(result);
                // When Status is false, productList is not cleared. The visibility check below
                // therefore reflects whatever was loaded before.
                if(jsonObject.getBoolean("Status"))
                {
                    // The list is cleared before rebuilding, so a reload after a delete does not
                    // duplicate rows.
                    productList.clear();
                    JSONArray jsonArray=jsonObject.getJSONArray("Data");
                    for (int i=0;i<jsonArray.length();++i)
                    {
                        JSONObject object=jsonArray.getJSONObject(i);
                        // Only rows whose ModuleId string equals the intent's module id are used.
                        // The comparison is exact, so "5" and "05" do not match.
                        if(mdBean.getModuleId().equals(object.getString("ModuleId")))
                        {
                            // This is a substring test, so "1", "10" and "21" all enable the
                            // community branch, while "0" or "" do not.
                            if(object.getString("IsCommunityCaseMangEnabled").contains("1"))
                            {
                                JSONObject jsonObjectCommunitymodel=object.getJSONObject("CommunityCaseManagementModel");
                                // Integer.parseInt throws NumberFormatException for non-numeric
                                // text. The outer catch then stops the whole parse, and the list
                                // is not filtered again.
                                AppConstant.IsSubCaseEnabled=Integer.parseInt(jsonObjectCommunitymodel.getString("IsSubCaseEnabled"));
                                AppConstant.IsReminderEnabled=Integer.parseInt(jsonObjectCommunitymodel.getString("IsReminderEnabled"));
                                JSONArray jsonArraylstCaseManagementContentModel=jsonObjectCommunitymodel.getJSONArray("lstCaseManagementContentModel");
                                JSONArray jsonArraylstCaseManagementDataModel=jsonObjectCommunitymodel.getJSONArray("lstCaseManagementDataModel");

                                // Every entry writes the same static fields, so the last entry
                                // wins. With two content entries, the values from index 1 remain
                                // in AppConstant.
                                for (int k=0;k<jsonArraylstCaseManagementContentModel.length();++k)
                                {
                                    JSONObject jsonObjectCASCaseManagementDataModel=jsonArraylstCaseManagementContentModel.getJSONObject(k);
                                    AppConstant.Caseformpublic=jsonObjectCASCaseManagementDataModel.getString("CaseManagementForm").toString();
                                    AppConstant.GL4Editable=jsonObjectCASCaseManagementDataModel.getString("IsGL4Editable");
                                    AppConstant.GeographyLevelEnabled=jsonObjectCASCaseManagementDataModel.getString("IsGeographyLevelEnabled");
                                    AppConstant.GeoLevel=jsonObjectCASCaseManagementDataModel.getString("GeoLevel");
                                    AppConstant.IsCustomFormEnabled=jsonObjectCASCaseManagementDataModel.getString("IsCustomFormEnabled");
                                    AppConstant.CustomCaseLabel=jsonObjectCASCaseManagementDataModel.getString("CustomCaseLabel");
                                    AppConstant.IsDefaultEngagementForm=jsonObjectCASCaseManagementDataModel.getString("IsDefaultEngagementForm");
                                    // AppConstant.Z is given the same form value just stored in
                                    // Caseformpublic.
                                    AppConstant.Z=AppConstant.Caseformpublic;

                                }
                                JSONObject datum = object.getJSONObject("CommunityCaseManagementModel");
                                for (int j=0;j<jsonArraylstCaseManagementDataModel.length();++j)
                                {

                                    formListBean = new FormListBean();
                                    JSONObject jsonObjectCASCaseManagementDataModel=jsonArraylstCaseManagementDataModel.getJSONObject(j);
                                    // A closed case is skipped before any field is read. Its
                                    // freshly created FormListBean is dropped and never reaches
                                    // productList.
                                    if(jsonObjectCASCaseManagementDataModel.getString("IsFormClosed").equals("1"))
                                    {
                                        continue;
                                    }
                                    // These getString calls are outside the inner try blocks. A
                                    // missing key throws JSONException to the outermost catch,
                                    // which stops all further parsing, although cases already
                                    // added stay in productList.
                                    formListBean.setId(jsonObjectCASCaseManagementDataModel.getString("Id"));
                                    formListBean.setModuleId(jsonObjectCASCaseManagementDataModel.getString("ModuleId"));
                                    formListBean.setCaseManagementId(jsonObjectCASCaseManagementDataModel.getString("CaseManagementId"));
                                    formListBean.setUserId(jsonObjectCASCaseManagementDataModel.getString("UserId"));
                                    formListBean.setCaseName(jsonObjectCASCaseManagementDataModel.getString("CaseName"));
                                    formListBean.setGl1(jsonObjectCASCaseManagementDataModel.getString("Gl1"));
                                    formListBean.setGl2(jsonObjectCASCaseManagementDataModel.getString("Gl2"));
                                    formListBean.setGl3(jsonObjectCASCaseManagementDataModel.getString("Gl3"));
                                    formListBean.setGl4(jsonObjectCASCaseManagementDataModel.getString("Gl4"));
                                    formListBean.setCustomGl(jsonObjectCASCaseManagementDataModel.getString("CustomGl"));
                                    formListBean.setFormResponse(jsonObjectCASCaseManagementDataModel.getString("FormResponse"));
                                    formListBean.setFullFormWithResponse(jsonObjectCASCaseManagementDataModel.getString("FullFormWithResponse"));
                                    formListBean.setStatus(jsonObjectCASCaseManagementDataModel.getString("Status"));
                                    formListBean.setCreatedDate(jsonObjectCASCaseManagementDataModel.getString("CreatedDate"));
                                    formListBean.setModifiedDate(jsonObjectCASCaseManagementDataModel.getString("ModifiedDate"));
                                    formListBean.setPrimaryCaseId(jsonObjectCASCaseManagementDataModel.getString("PrimaryCaseId"));
                                    formListBean.setPrimaryCaseName(jsonObjectCASCaseManagementDataModel.getString("PrimaryCaseName"));
                                    formListBean.setPrimarySubCaseId(jsonObjectCASCaseManagementDataModel.getString("PrimarySubCaseId"));

                                    // Builds the sections of one case. If the key is absent the
                                    // list stays empty but is still attached, so the case never
                                    // has a null section list from this path.
                                    ArrayList<LastCaseManagementFormModel> lstCaseManagementFormModel = new ArrayList<>();
                                    try {

                                        // A failure anywhere inside this block drops the remaining
                                        // sections of the case. Sections already parsed are kept
                                        // and the case is still added.
                                        if (jsonObjectCASCaseManagementDataModel.has("lstCaseManagementFormModel")) {
                                            for (int f = 0; f < jsonObjectCASCaseManagementDataModel.getJSONArray("lstCaseManagementFormModel").length(); f++) {
                                                lastCaseManagementFormModel = new LastCaseManagementFormModel();
                                                JSONObject jsonObjectlstCaseManagementFormModel = jsonObjectCASCaseManagementDataModel.getJSONArray("lstCaseManagementFormModel").getJSONObject(f);
                                                lastCaseManagementFormModel.setSectionId(jsonObjectlstCaseManagementFormModel.getString("SectionId"));
                                                lastCaseManagementFormModel.setSectionName(jsonObjectlstCaseManagementFormModel.getString("SectionName"));
                                                lastCaseManagementFormModel.setCaseManagementId(jsonObjectlstCaseManagementFormModel.getString("CaseManagementId"));
                                                lastCaseManagementFormModel.setDisplayOrderNumber(jsonObjectlstCaseManagementFormModel.getString("DisplayOrderNumber"));
                                                lastCaseManagementFormModel.setIsDeleted(jsonObjectlstCaseManagementFormModel.getString("IsDeleted"));
                                                lastCaseManagementFormModel.setStatus(jsonObjectlstCaseManagementFormModel.getString("Status"));

                                                // Collects the inner forms of one section. A failure
                                                // part-way keeps the forms parsed so far and still
                                                // attaches the list to the section.
                                                ArrayList<ListInnerForm> listInnerFormlist = new ArrayList<>();
                                                try {
                                                    if (jsonObjectlstCaseManagementFormModel.has("lstInnerForm")) {
                                                        for (int g = 0; g < jsonObjectlstCaseManagementFormModel.getJSONArray("lstInnerForm").length(); g++) {
                                                            listInnerForm = new ListInnerForm();
                                                            JSONObject jsonObjectlstInnerForm = jsonObjectlstCaseManagementFormModel.getJSONArray("lstInnerForm").getJSONObject(g);
                                                            listInnerForm.setDisplayOrderNumber(jsonObjectlstInnerForm.getString("DisplayOrderNumber"));
                                                            listInnerForm.setFormLable(jsonObjectlstInnerForm.getString("FormLable"));
                                                            listInnerForm.setCompletedNumber(jsonObjectlstInnerForm.getString("CompletedNumber"));
                                                            listInnerForm.setInProgressNumber(jsonObjectlstInnerForm.getString("InProgressNumber"));
                                                            // This value from the inner form is overwritten by a
                                                            // FormStructure entry that has the same key, so the
                                                            // structure's value takes priority.
                                                            listInnerForm.setIsQuaterlyFilledForm(jsonObjectlstInnerForm.getInt("IsQuaterlyFilledForm"));
                                                            listInnerForm.setFormId(jsonObjectlstInnerForm.getString("FormId"));

                                                            try {
                                                                if (jsonObjectlstInnerForm.has("FormStructure")) {
                                                                    // Each structure entry writes to the same
                                                                    // ListInnerForm fields, so only the last entry's
                                                                    // language, content id and form JSON remain.
                                                                    for (int h = 0; h < jsonObjectlstInnerForm.getJSONArray("FormStructure").length(); h++) {
                                                                        JSONObject jsonObjectFormStructure = jsonObjectlstInnerForm.getJSONArray("FormStructure").getJSONObject(h);
                                                                        listInnerForm.setLanguageId(jsonObjectFormStructure.getString("LanguageId"));
                                                                        listInnerForm.setFormcontentId(jsonObjectFormStructure.getString("FormcontentId"));
                                                                        listInnerForm.setFormJson(jsonObjectFormStructure.getString("FormJson"));
                                                                        if (jsonObjectFormStructure.has("LastSubmissionData")) {
                                                                            listInnerForm.setLastSubmissionData(jsonObjectFormStructure.getString("LastSubmissionData"));
                                                                        }
                                                                        if (jsonObjectFormStructure.has("IsQuaterlyFilledForm")) {
                                                                            listInnerForm.setIsQuaterlyFilledForm(jsonObjectFormStructure.getInt("IsQuaterlyFilledForm"));

                                                                        }
                                                                        if (jsonObjectFormStructure.has("FormCanBeFilledAfter")) {
                                                                            listInnerForm.setFormCanBeFilledAfter(jsonObjectFormStructure.getInt("FormCanBeFilledAfter"));

                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            // Unlike the structure, every FormData entry becomes
                                                            // its own FormData object in the list.
                                                            ArrayList<FormData> arlstformData = new ArrayList<>();
                                                            try {
                                                                if (jsonObjectlstInnerForm.has("FormData")) {
                                                                    for (int h = 0; h < jsonObjectlstInnerForm.getJSONArray("FormData").length(); h++) {
                                                                        formData = new FormData();
                                                                        JSONObject jsonObjectFormData = jsonObjectlstInnerForm.getJSONArray("FormData").getJSONObject(h);
                                                                        formData.setCaseName(jsonObjectFormData.getString("CaseName"));
                                                                        formData.setId(jsonObjectFormData.getString("Id"));
                                                                        // JSONObject keys are case-sensitive. Data entries
                                                                        // are read with "FormContentId", while structure
                                                                        // entries above use "FormcontentId", and the server
                                                                        // must send each spelling where it is read.
                                                                        formData.setFormcontentId(jsonObjectFormData.getString("FormContentId"));
                                                                        formData.setLanguageId(jsonObjectFormData.getString("LanguageId"));
                                                                        formData.setIsConvertedToPrimaryCase(jsonObjectFormData.getString("IsConvertedToPrimaryCase"));
                                                                        formData.setCreatedDate(jsonObjectFormData.getString("CreatedDate"));
                                                                        formData.setStatus(jsonObjectFormData.getString("Status"));
                                                                        formData.setFormResponse(jsonObjectFormData.getString("FormResponse"));
                                                                        formData.setFullFormWithResponse(jsonObjectFormData.getString("FullFormWithResponse"));
                                                                        if (jsonObjectFormData.has("LastSubmissionData")) {
                                                                            formData.setLastSubmissionData(jsonObjectFormData.getString("LastSubmissionData"));

                                                                        }
                                                                        if (jsonObjectFormData.has("IsQuaterlyFilledForm")) {
                                                                            formData.setIsQuaterlyFilledForm(jsonObjectFormData.getInt("IsQuaterlyFilledForm"));

                                                                        }
                                                                        if (jsonObjectFormData.has("FormCanBeFilledAfter")) {
                                                                            formData.setFormCanBeFilledAfter(jsonObjectFormData.getInt("FormCanBeFilledAfter"));

                                                                        }
                                                                        arlstformData.add(formData);

                                                                    }
                                                                }

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            // The data list is attached even when empty or when
                                                            // parsing stopped early, and the inner form is
                                                            // always added to its section.
                                                            listInnerForm.setArlstformData(arlstformData);
                                                            listInnerFormlist.add(listInnerForm);
                                                        }
                                                    }
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                lastCaseManagementFormModel.setArlstlistInnerForm(listInnerFormlist);
                                                lstCaseManagementFormModel.add(lastCaseManagementFormModel);
                                            }
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The section list is attached to the case before sub-case
                                    // parsing starts, so a sub-case failure cannot remove it.
                                    formListBean.setArlstlastCaseManagementFormModel(lstCaseManagementFormModel);

                                    // Builds the sub-case sections of one case. Its outer catch
                                    // only prints the error, and the sections collected so far are
                                    // still attached below.
                                    ArrayList<ParentSubcaseModel> ParentSubcaseModelarrays = new ArrayList<>();
                                    try {
                                        if (jsonObjectCASCaseManagementDataModel.has("lstCaseManagementSubCaseModel")) {
                                            for (int s = 0; s < jsonObjectCASCaseManagementDataModel.getJSONArray("lstCaseManagementSubCaseModel").length(); s++) {
                                                parentSubcaseModel = new ParentSubcaseModel();

                                                JSONObject jsonObjectlstCaseManagementSubCaseModel = jsonObjectCASCaseManagementDataModel.getJSONArray("lstCaseManagementSubCaseModel").getJSONObject(s);

                                                parentSubcaseModel.setSectionId(jsonObjectlstCaseManagementSubCaseModel.getString("SectionId"));
                                                parentSubcaseModel.setSectionName(jsonObjectlstCaseManagementSubCaseModel.getString("SectionName"));
                                                parentSubcaseModel.setCaseManagementId(jsonObjectlstCaseManagementSubCaseModel.getString("CaseManagementId"));
                                                parentSubcaseModel.setDisplayOrderNumber(jsonObjectlstCaseManagementSubCaseModel.getString("DisplayOrderNumber"));

                                                ArrayList<ListInnerFormSubcaseModel> arlstlistInnerFormSubcase = new ArrayList<>();
                                                try {
                                                    if (jsonObjectlstCaseManagementSubCaseModel.has("lstInnerForm")) {
                                                        for (int v = 0; v < jsonObjectlstCaseManagementSubCaseModel.getJSONArray("lstInnerForm").length(); v++) {
                                                            // Each sub-case inner form gets its own model
                                                            // object, which is filled and then added to the
                                                            // section's list.
                                                            listInnerFormSubcaseModel = new ListInnerFormSubcaseModel();

                                                            JSONObject jsonObjectlstInnerForm = jsonObjectlstCaseManagementSubCaseModel.getJSONArray("lstInnerForm").getJSONObject(v);

                                                            listInnerFormSubcaseModel.setFormId(jsonObjectlstInnerForm.getString("FormId"));
                                                            listInnerFormSubcaseModel.setFormLable(jsonObjectlstInnerForm.getString("FormLable"));
                                                            // Here the flag is read as a string, while the
                                                            // structure and data entries below read the same key
                                                            // with getInt.
                                                            listInnerFormSubcaseModel.setIsQuaterlyFilledForm(jsonObjectlstInnerForm.getString("IsQuaterlyFilledForm"));
                                                            listInnerFormSubcaseModel.setDisplayOrderNumber(jsonObjectlstInnerForm.getString("DisplayOrderNumber"));

                                                            ArrayList<SubcaseFormStructureModel> arlstlistsubcaseformstruutrearraylist = new ArrayList<>();
                                                            try {
                                                                if (jsonObjectlstInnerForm.has("FormStructure")) {
                                                                    for (int a = 0; a < jsonObjectlstInnerForm.getJSONArray("FormStructure").length(); a++) {
                                                                        // Unlike the primary case path, each sub-case
                                                                        // structure entry is kept as its own object rather
                                                                        // than overwriting shared fields.
                                                                        subcaseFormStructureModel = new SubcaseFormStructureModel();
                                                                        JSONObject jsonObjectFormStructure = jsonObjectlstInnerForm.getJSONArray("FormStructure").getJSONObject(a);
                                                                        subcaseFormStructureModel.setLanguageId(jsonObjectFormStructure.getString("LanguageId"));
                                                                        subcaseFormStructureModel.setFormcontentId(jsonObjectFormStructure.getString("FormcontentId"));
                                                                        subcaseFormStructureModel.setFormJson(jsonObjectFormStructure.getString("FormJson"));
                                                                        if (jsonObjectFormStructure.has("LastSubmissionData")) {
                                                                            subcaseFormStructureModel.setLastSubmissionData(jsonObjectFormStructure.getString("LastSubmissionData"));
                                                                        }
                                                                        if (jsonObjectFormStructure.has("IsQuaterlyFilledForm")) {
                                                                            subcaseFormStructureModel.setIsQuaterlyFilledForm(jsonObjectFormStructure.getInt("IsQuaterlyFilledForm"));
                                                                        }
                                                                        if (jsonObjectFormStructure.has("FormCanBeFilledAfter")) {
                                                                            subcaseFormStructureModel.setFormCanBeFilledAfter(jsonObjectFormStructure.getInt("FormCanBeFilledAfter"));
                                                                        }

                                                                        arlstlistsubcaseformstruutrearraylist.add(subcaseFormStructureModel);

                                                                        // The same list reference is set again on every
                                                                        // pass. After the loop the model holds all entries,
                                                                        // but if FormStructure is absent the setter is never
                                                                        // called.
                                                                        listInnerFormSubcaseModel.setArlstlistsubcaseformstruutrearraylist(arlstlistsubcaseformstruutrearraylist);
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                // malformed form structure is skipped silently
                                                            }
                                                            // Each FormData entry becomes its own
                                                            // SubcaseFormDataModel. The list is set on the model
                                                            // both inside the loop and after it.
                                                            ArrayList<SubcaseFormDataModel> arlstlistsubcaseformdata = new ArrayList<>();
                                                            try {
                                                                if (jsonObjectlstInnerForm.has("FormData")) {
                                                                    for (int b = 0; b < jsonObjectlstInnerForm.getJSONArray("FormData").length(); b++) {
                                                                        subcaseFormDataModel = new SubcaseFormDataModel();
                                                                        JSONObject jsonObjectFormData = jsonObjectlstInnerForm.getJSONArray("FormData").getJSONObject(b);

                                                                        subcaseFormDataModel.setId(jsonObjectFormData.getString("Id"));
                                                                        subcaseFormDataModel.setFormcontentId(jsonObjectFormData.getString("FormContentId"));
                                                                        subcaseFormDataModel.setLanguageId(jsonObjectFormData.getString("LanguageId"));

                                                                        // This field exists only on sub-case data. It is
                                                                        // read with getString, so a missing key ends the
                                                                        // data loop through the catch below.
                                                                        subcaseFormDataModel.setCaseManagementdataID(jsonObjectFormData.getString("CaseManagementdataID"));
                                                                        // The server fields are stored under different
                                                                        // names: IsConvertedToPrimaryCase becomes
                                                                        // IsCaseCreated, CaseName becomes Name, and
                                                                        // CreatedDate becomes StartDate.
                                                                        subcaseFormDataModel.setIsCaseCreated(jsonObjectFormData.getString("IsConvertedToPrimaryCase"));

                                                                        subcaseFormDataModel.setName(jsonObjectFormData.getString("CaseName"));
                                                                        subcaseFormDataModel.setStartDate(jsonObjectFormData.getString("CreatedDate"));
                                                                        subcaseFormDataModel.setStatus(jsonObjectFormData.getString("Status"));
                                                                        subcaseFormDataModel.setFormResponse(jsonObjectFormData.getString("FormResponse"));
                                                                        subcaseFormDataModel.setFullFormWithResponse(jsonObjectFormData.getString("FullFormWithResponse"));
                                                                        if (jsonObjectFormData.has("LastSubmissionData")) {
                                                                            subcaseFormDataModel.setLastSubmissionData(jsonObjectFormData.getString("LastSubmissionData"));

                                                                        }
                                                                        if (jsonObjectFormData.has("IsQuaterlyFilledForm")) {
                                                                            subcaseFormDataModel.setIsQuaterlyFilledForm(jsonObjectFormData.getInt("IsQuaterlyFilledForm"));

                                                                        }
                                                                        if (jsonObjectFormData.has("FormCanBeFilledAfter")) {
                                                                            subcaseFormDataModel.setFormCanBeFilledAfter(jsonObjectFormData.getInt("FormCanBeFilledAfter"));

                                                                        }

                                                                        listInnerFormSubcaseModel.setArlstlistsubcaseformdata(arlstlistsubcaseformdata);

                                                                        arlstlistsubcaseformdata.add(subcaseFormDataModel);
                                                                    }
                                                                }
                                                            }catch (Exception e){
                                                                e.printStackTrace();
                                                            }
                                                            // Setting the list again after the loop means the
                                                            // model gets a list even when FormData is absent or
                                                            // empty.
                                                            listInnerFormSubcaseModel.setArlstlistsubcaseformdata(arlstlistsubcaseformdata);

                                                            arlstlistInnerFormSubcase.add(listInnerFormSubcaseModel);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    // a broken inner form ends the list; the parent sub case is still kept
                                                }
                                                // The inner form list is attached even if the loop
                                                // stopped early, so the sub-case section always
                                                // carries a non-null list.
                                                parentSubcaseModel.setArlstlistInnerFormSubcase(arlstlistInnerFormSubcase);

                                                ParentSubcaseModelarrays.add(parentSubcaseModel);
                                            }
                                        }
                                    }catch (Exception e) {
                                        // fillInStackTrace returns the same exception, so this
                                        // prints its text to standard output and parsing goes on
                                        // with the next case.
                                        System.out.println("=======errrrrrooorrrrtr===============" + e.fillInStackTrace());

                                    }
                                    formListBean.setParentSubcaseModelArrayList(ParentSubcaseModelarrays);

                                    // A case is added only after its sections and sub-cases have
                                    // been attached, so the adapter never sees a half-built case.
                                    productList.add(formListBean);

                                }
                                // Runs once for each matching module, after all its cases are
                                // added. Applying the current query shows the new data without
                                // losing the user's search, and an empty query shows every case.
                                filter(inputSearch.getQuery().toString());
                            }
                            else {
                                // community case management is off for this module; nothing is listed
                                object.getString("IsCaseMangEnabled").equals("0");
                            }
                        }
                    }
                }

                // The check counts the full productList, not the filtered rows. The label can
                // therefore stay hidden while a search shows no matches.
                if(productList.size()>0) {
                    txtViewNoTickets.setVisibility(View.GONE);
                }
                else {
                    txtViewNoTickets.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
        /**
         * Builds a GET request with the bearer token and runs it synchronously on the task's
         * background thread, returning the whole body as a String. getActivity is called from that
         * thread to read the token.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(getActivity(), "token"))
                    .build();
            return client.newCall(request).execute().body().string();
        }
    }
}
