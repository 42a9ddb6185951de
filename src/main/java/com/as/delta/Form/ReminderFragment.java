/*
 * Lists the reminders of one case form. The fragment gets a module, a community/course flag, a
 * case title and a form id as arguments, fetches the user's case-management data over HTTP in an
 * AsyncTask, and turns the nested JSON into LstCaseManagementReminderModel sections shown through
 * GroupNameAdapter. arListGroupNameModel is the one list shared by the parser and the adapter:
 * onPostExecute clears and refills it on the main thread. It then shows the list only when at
 * least one reminder date was found, and the empty-state text otherwise. The task starts only when
 * Utils reports a connection, after onCreate has read the arguments.
 */
package com.as.delta.Form;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.dummyproject.GroupNameAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormListBean;
import com.as.delta.models.ModulesBean;
import com.as.delta.remindermodel.LstCaseManagementReminderModel;
import com.as.delta.remindermodel.LstReminderDateDetailModel;
import com.as.delta.remindermodel.LstReminderDateModel;
import com.as.delta.remindermodel.LstReminderInnerForm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReminderFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    FormListBean formListBean;
    private String mParam1;
    private String mParam2;
    View forms;
    Context formctx;
    RecyclerView recyclerView;
    String caseNameTitle;
    GroupNameAdapter parentItemAdapter;
    String formId, Moduleid;
    /**
     * Cursor fields reused by the nested loops in onPostExecute. Each holds the object last read
     * at its level: section, inner form, date or detail.
     */
    JSONObject sectionJson,innerFormJson,dateJson,detailJson;
    TextView txtViewNoTickets;
    String passedOrCommunityRem;
    /**
     * One client per fragment instance, with 30 seconds to connect and 50 seconds each to read and
     * write.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * The same list object is given to the adapter, so anything cleared from or added to it here
     * is what the adapter shows after notifyDataSetChanged.
     */
    ArrayList<LstCaseManagementReminderModel> arListGroupNameModel = new ArrayList<>();

    ModulesBean mdBean;

    public ReminderFragment() {
        // Required empty public constructor
    }

    /**
     * These values are put into the arguments Bundle and read back in onCreate, so an instance
     * that the system rebuilds with the empty constructor gets them too.
     */
    public ReminderFragment(ModulesBean mdBean, String passedOrCommunityRem, String caseNameTitle, String formId) {
        // The constructor puts its values into the arguments Bundle under these keys, and onCreate
        // reads them back under the same keys.
        Bundle args = new Bundle();
        args.putSerializable("mdBeanModule", mdBean);
        args.putString("passedOrCommunity", passedOrCommunityRem);
        args.putString("caseNameTitle", caseNameTitle);
        args.putString("formId", formId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // "mdBeanModule" must match the key the constructor uses, or mdBean stays null.
            mdBean = (ModulesBean) getArguments().getSerializable("mdBeanModule");
            passedOrCommunityRem = getArguments().getString("passedOrCommunity");
            caseNameTitle = getArguments().getString("caseNameTitle");
            formId = getArguments().getString("formId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LocaleHelper.updateConfig(getContext());

        forms = inflater.inflate(R.layout.fragment_reminder, container, false);
        formctx = getActivity();

        recyclerView = forms.findViewById(R.id.recylcerview);
        txtViewNoTickets = forms.findViewById(R.id.txtViewNoTickets);


        // If mdBean is null, getModuleId throws; the exception is swallowed and Moduleid stays
        // null.
        try {
            Moduleid = mdBean.getModuleId();
        } catch (Exception e) {

        }


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // The adapter is attached while the list is still empty; the task fills the list later.
        parentItemAdapter = new GroupNameAdapter(formctx, arListGroupNameModel);
        recyclerView.setAdapter(parentItemAdapter);
        recyclerView.setLayoutManager(layoutManager);

        // Without a connection nothing is fetched, and neither visibility switch in onPostExecute
        // runs.
        if (Utils.isConnectingToInternet(formctx)) {
            new GetCaseMangementTask().execute();
        }

        return forms;
    }

    public class GetCaseMangementTask extends AsyncTask<String, Void, String> {

        /**
         * The dialog is built when the task object is created, so formctx must already be set;
         * onCreateView sets it before it calls execute.
         */
        Dialog dialog = new Dialog(formctx);

        @Override
        protected void onPreExecute() {
            AppProgressDialog.show(dialog);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The query uses the case-management module id from AppConstant and the language
                // id stored in shared preferences.
                String url = "https://server.example:2021/api/Module/GetCaseMangByRweUser?ModuleId=" + AppConstant.moduelidcasemange + "&LanguageId=" + Utils.getSharedPreferences(formctx, AppConstant.LANGUAGE_ID);
                // Any failure here, from the network or from reading the body, returns null, which
                // onPostExecute treats like an empty answer.
                String response = Get(url);
               return response;
            } catch (Exception e) {

                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);

            try {
                // Cleared first so that running the task again replaces the old reminders rather
                // than adding to them.
                arListGroupNameModel.clear();
                boolean isAvailable = false;
                // A null or blank result skips parsing, so isAvailable stays false and the
                // empty-state text is shown.
                if (!Utils.isStringNullOrBlank(result)) {

                    JSONObject obj = new JSONObject(result);
                    boolean Status = false;
                    // A response without "Status", or not parseable as JSON, throws into the outer
                    // catch, and the views keep their current visibility.
                    Status = obj.getBoolean("Status");
                    if (Status) {

                        JSONArray resultArray = obj.getJSONArray("Data");
                        JSONArray caseDetailsarray;
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject finalObb = resultArray.getJSONObject(i);
                            JSONObject caseQuestionsobb = null;

                            // passedOrCommunityRem must be non-null here. "community_academy"
                            // reads the CommunityCaseManagementModel object; any other value reads
                            // CourseCaseManagementModel.
                            if (passedOrCommunityRem.equals("community_academy")) {
                                caseQuestionsobb = finalObb.getJSONObject("CommunityCaseManagementModel");
                            } else {
                                caseQuestionsobb = finalObb.getJSONObject("CourseCaseManagementModel");
                            }

                            String IsSubCaseEnabled = caseQuestionsobb.getString("IsSubCaseEnabled");
                            String IsReminderEnabled = caseQuestionsobb.getString("IsReminderEnabled");

                            caseDetailsarray = caseQuestionsobb.getJSONArray("lstCaseManagementContentModel");


                            // This try surrounds one item of "Data", so a bad item is logged and
                            // the loop goes on with the next one.
                            try {
                                if (caseQuestionsobb.has("lstCaseManagementDataModel")) {
                                    JSONArray caseMangDataModelarray = caseQuestionsobb.getJSONArray("lstCaseManagementDataModel");
                                    for (int s = 0; s < caseMangDataModelarray.length(); s++) {
                                        formListBean = new FormListBean();

                                        JSONObject caseMangDataModelObject = caseMangDataModelarray.getJSONObject(s);
                                        // Only the data entry whose "Id" equals formId, compared
                                        // as strings, is used; every other entry is skipped.
                                        if (formId.equals(caseMangDataModelObject.getString("Id"))) {
                                            String isFormCosed = caseMangDataModelObject.getString("IsFormClosed");
                                            // A form whose IsFormClosed is "1" adds no reminders.
                                            if (!isFormCosed.equals("1")) {

                                                try {
                                                    if (caseMangDataModelObject.has("lstCaseManagementReminderModel")) {
                                                        // Each element of lstCaseManagementReminderModel
                                                        // becomes one section model, holding its SectionId
                                                        // and SectionName.
                                                        for (int f = 0; f < caseMangDataModelObject.getJSONArray("lstCaseManagementReminderModel").length(); f++) {
                                                           LstCaseManagementReminderModel lstCaseManagementReminderModel=new LstCaseManagementReminderModel();
                                                            sectionJson = caseMangDataModelObject.getJSONArray("lstCaseManagementReminderModel").getJSONObject(f);

                                                            lstCaseManagementReminderModel.setSectionId(sectionJson.getInt("SectionId"));
                                                            lstCaseManagementReminderModel.setSectionName(sectionJson.getString("SectionName"));
                                                            ArrayList<LstReminderInnerForm> arLstReminderInnerForm=new ArrayList<>();

                                                           // Reset for each section. It turns true only when an
                                                           // inner form in the section has at least one
                                                           // reminder date, and only then is the section added
                                                           // to the shared list.
                                                           boolean isAddWithDate=false;
                                                            try {
                                                                if (sectionJson.has("lstReminderInnerForm")) {
                                                                    for (int c = 0; c < sectionJson.getJSONArray("lstReminderInnerForm").length(); c++) {
                                                                        LstReminderInnerForm lstReminderInnerForm=new LstReminderInnerForm();

                                                                        innerFormJson= sectionJson.getJSONArray("lstReminderInnerForm").getJSONObject(c);

                                                                        lstReminderInnerForm.setFormId(innerFormJson.getInt("FormId"));
                                                                        lstReminderInnerForm.setFormLable(innerFormJson.getString("FormLable"));
                                                                        lstReminderInnerForm.setSectionId(sectionJson.getInt("SectionId"));

                                                                        try {
                                                                            ArrayList<LstReminderDateModel>arListReminderDateModel=new ArrayList<>();

                                                                           //for dates
                                                                           if(innerFormJson.getString("IsRemainderRequired").equals("0") &&  innerFormJson.has("lstReminderDateModel")) {
                                                                               if(innerFormJson.getJSONArray("lstReminderDateModel").length()>0) {
                                                                                   isAddWithDate = true;
                                                                                   for (int r = 0; r < innerFormJson.getJSONArray("lstReminderDateModel").length(); r++) {
                                                                                       // Set for every date read, so a single date anywhere
                                                                                       // in the response is enough to show the list instead
                                                                                       // of the empty text.
                                                                                       isAvailable = true;
                                                                                      LstReminderDateModel lstReminderDateModel=new LstReminderDateModel();
                                                                                      dateJson=innerFormJson.getJSONArray("lstReminderDateModel").getJSONObject(r);

                                                                                       lstReminderDateModel.setMainRminderDate(dateJson.getString("MainRminderDate"));
                                                                                       lstReminderDateModel.setReminderMessage(dateJson.getString("ReminderMessage"));
                                                                                       lstReminderDateModel.setFormId(innerFormJson.getInt("FormId"));
                                                                                       lstReminderDateModel.setSectionId(sectionJson.getInt("SectionId"));
                                                                                       lstReminderDateModel.setFormLable(innerFormJson.getString("FormLable"));
                                                                                       lstReminderDateModel.setSectionName(sectionJson.getString("SectionName"));
                                                                                       // Each date model gets its own copy of the form id
                                                                                       // and label, the section id and name and the case
                                                                                       // title, so it carries them apart from its parent
                                                                                       // objects.
                                                                                       lstReminderDateModel.setCaseNameTitle(""+caseNameTitle);

                                                                                       ArrayList<LstReminderDateDetailModel>arLstReminderDateDetailModel=new ArrayList<>();

                                                                                       //details
                                                                                       try {
                                                                                           if(dateJson.has("lstReminderDateDetailModel")) {
                                                                                               for(int d=0;d<dateJson.getJSONArray("lstReminderDateDetailModel").length();d++) {
                                                                                                   LstReminderDateDetailModel lstReminderDateDetailModel = new LstReminderDateDetailModel();
                                                                                                   detailJson = dateJson.getJSONArray("lstReminderDateDetailModel").getJSONObject(d);

                                                                                                   lstReminderDateDetailModel.setReminderMessage(detailJson.getString("ReminderMessage"));
                                                                                                   lstReminderDateDetailModel.setInformationString(detailJson.getString("InformationString"));
                                                                                                   lstReminderDateDetailModel.setMainRminderDate(detailJson.getString("MainRminderDate"));

                                                                                                   arLstReminderDateDetailModel.add(lstReminderDateDetailModel);
                                                                                               }
                                                                                           }
                                                                                       } catch (Exception e) {
                                                                                           e.printStackTrace();
                                                                                       }
                                                                                       lstReminderDateModel.setArListReminderDateDetailModel(arLstReminderDateDetailModel);
                                                                                       arListReminderDateModel.add(lstReminderDateModel);
                                                                                   }
                                                                               }

                                                                           }
                                                                            // If an exception occurs above, this call is
                                                                            // skipped, yet the inner form is still added at 427
                                                                            // without a date list set here.
                                                                            lstReminderInnerForm.setArListReminderDateModel(arListReminderDateModel);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        arLstReminderInnerForm.add(lstReminderInnerForm);
                                                                   }

                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            if (isAddWithDate){
                                                                lstCaseManagementReminderModel.setArListReminderInnerForm(arLstReminderInnerForm);
                                                                arListGroupNameModel.add(lstCaseManagementReminderModel);
                                                            }

                                                        }
                                                    }
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                          }

                                        }



                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                // The visibility of the list and the empty text depends only on whether any date
                // was read, not on how many sections were added.
                if (isAvailable == true) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txtViewNoTickets.setVisibility(View.GONE);
                    parentItemAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    txtViewNoTickets.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        /**
         * Runs on the background thread and blocks until the whole response body has been read as
         * a string. The status code is not checked, so the body of an error response goes to
         * onPostExecute like any other.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(getActivity(), "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }
}
