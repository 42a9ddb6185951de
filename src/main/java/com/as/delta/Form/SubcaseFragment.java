/*
 * Shows the subcase form entries stored for one case, with search, add and delete. Each onResume
 * deserialises the case cached as JSON under the MyObject preference and takes the entry list and
 * form details from the first parent subcase's first inner form. When there are entries, it builds
 * a new adapter and passes this fragment in as its DeleteClickInterface. delete posts the entry id
 * through DeleteCaseAPI; on a true Status the entry is removed, the list is stored back into
 * mdBean, and the whole case is saved to the same preference, which the next onResume reloads.
 */
package com.as.delta.Form;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.DeleteClickInterface;
import com.as.delta.R;
import com.as.delta.adapters.SubbenfeciaryAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormListBean;
import com.as.delta.models.ListInnerFormSubcaseModel;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.ParentSubcaseModel;
import com.as.delta.models.SubcaseFormDataModel;
import com.as.delta.models.SubcaseFormStructureModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SubcaseFragment extends Fragment  implements DeleteClickInterface{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Bundle bundle;
    RecyclerView recView;
    SubbenfeciaryAdapter SubbenfeciaryAdapter;
    public static Boolean onbackpress=false;
    FloatingActionButton fab;
    TextView txtViewNoTickets,txtlabel;
    LinearLayout l_mainlayout;
    String passedOrCommunity,opencaseClosedCase,FOrmJson;
    String dateTxt;
    /**
     * Entries shown in the list. updatemethod and onResume replace it with the list inside mdBean,
     * and filter uses it as the unfiltered source. DeleteCaseAPI removes from it by position
     * before storing it back into mdBean.
     */
    ArrayList<SubcaseFormDataModel> arListFormData = new ArrayList<>();
    /**
     * Case object deserialised from preferences. DeleteCaseAPI serialises it back after a delete,
     * so onResume must have loaded it before any delete completes.
     */
    FormListBean mdBean;
    String casenameHeader, mdbeancaseid, formlable;
    ModulesBean mdBeanModule;
    Context formctx;
    SearchView inputSearch;
    private String mParam1;
    private String mParam2;
    static final int ASK_QUESTION_REQUEST = 1;
    /**
     * One client per fragment instance, used by every DeleteCaseAPI run: 30-second connect
     * timeout, 50-second read and write timeouts, and redirects followed, including between http
     * and https.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * Puts the two strings in a new arguments bundle, which onCreate reads back. onCreateView
     * reads further keys (mdBeanModule, passedOrCommunity, INTENT) from the same arguments, so
     * callers must add those to the bundle.
     */
    public static SubcaseFragment newInstance(String param1, String param2) {
        SubcaseFragment fragment = new SubcaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //To load selected language translated data
        LocaleHelper.updateConfig(getContext());
        View Vview = inflater.inflate(R.layout.fragment_sub_benfificaiary, container, false);
        recView = Vview.findViewById(R.id.recView);
        fab = Vview.findViewById(R.id.fab);
        txtlabel = Vview.findViewById(R.id.txtlabel); //for taking current fragment form label
        l_mainlayout = Vview.findViewById(R.id.l_mainlayout);
        txtViewNoTickets = Vview.findViewById(R.id.txtViewNoTickets);
        formctx = getActivity();
        inputSearch = Vview.findViewById(R.id.inputSearch);
        inputSearch.setQueryHint(""+getString(R.string.txt_searchboxhint));
        inputSearch.setIconifiedByDefault(false);
        getActivity().getSupportFragmentManager().findFragmentByTag("SubcaseFragment");
        bundle=this.getArguments(); //receiving bundle
        // getArguments() is dereferenced without a null check, so the fragment must be created
        // with an arguments bundle.
        mdBeanModule= (ModulesBean) getArguments().getSerializable("mdBeanModule");
        passedOrCommunity=bundle.getString("passedOrCommunity");
        opencaseClosedCase=bundle.getString("INTENT");
        // The INTENT argument sets the add button. ClosedCase hides it, any other non-blank value
        // shows it, and null or blank leaves the visibility from the layout.
        if (!Utils.isStringNullOrBlank(opencaseClosedCase)){
            if (opencaseClosedCase.equals("ClosedCase")){
                fab.setVisibility(View.GONE);
            }else {
                fab.setVisibility(View.VISIBLE);
            }
        }

        // The list is not refreshed from an activity result. onResume re-reads the MyObject
        // preference when the user comes back.
        fab.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), SubcaseEmptyActivity.class);//send bundle
            i.putExtra("mdBeanModule",mdBeanModule);
            i.putExtra("passedOrCommunity",passedOrCommunity);
            i.putExtra("opencaseClosedCase",opencaseClosedCase);
            startActivity(i);
        });

        return Vview;
    }

    /**
     * Case-insensitive substring match on each entry's name; a null name never matches. Example:
     * text "north" keeps "North Block" and "Northern" but not "South". arListFormData is left
     * untouched and only the adapter gets the filtered copy, so clearing the box brings the rows
     * back, because empty text matches every non-null name.
     */
    private void filter(final String text) {
        //the text written in search box by user will update listdata with filtered data
        final ArrayList<SubcaseFormDataModel> filteredList = new ArrayList<>();
        if (arListFormData.size()>0){
            for (final SubcaseFormDataModel item : arListFormData) {
                if (text != null && item.getName() != null) {
                    if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                        filteredList.add(item);
                    }
                }
            }
            // SubbenfeciaryAdapter is assigned in onResume's non-empty branch, which is also the
            // only place the search listener that calls filter is installed.
            SubbenfeciaryAdapter.filterList(filteredList);
        }
    }

    @Override
    public void delete(String  id,int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("InnerFormDataId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Utils.isConnectingToInternet(formctx)) {
            new DeleteCaseAPI(position).execute(jsonObject.toString());
        } else
            Utils.showToast(formctx, getString(R.string.msg_nointernet));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Runs one delete request. onPreExecute shows a progress dialog, and doInBackground posts the
     * JSON off the main thread. onPostExecute then hides the dialog and applies the answer on the
     * main thread.
     */
    private class DeleteCaseAPI extends AsyncTask<String, Void, String> {
        Dialog dialog =new Dialog(formctx);
        int position;

        public DeleteCaseAPI(int position){
            this.position=position;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }
        @Override
        protected String doInBackground(String... arg) {
            // Any exception, such as a network failure or a timeout from the client settings, is
            // printed and becomes null. onPostExecute reports a null or blank result as no
            // internet.
            try {
                String URL = "https://server.example:2021/api/Module/DeleteCaseMangInnerFormDataById";
                return post2(URL, arg[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String jsonObject) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(jsonObject)) {
                try {
                    JSONObject jObj = new JSONObject(jsonObject);
                    // getBoolean throws when Status is missing or cannot be read as a boolean. The
                    // catch below only prints it, so the list stays unchanged.
                    if (jObj.getBoolean("Status") == true) {
                        // Removes by the position captured when delete was called, then asks the
                        // adapter to redraw.
                        arListFormData.remove(position);
                        SubbenfeciaryAdapter.notifyDataSetChanged();

                        // Puts the shortened list into the same nested slot that onResume reads,
                        // then saves the whole case as JSON under MyObject. commit writes
                        // synchronously, so the next reload already sees the deletion.
                        mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).
                                setArlstlistsubcaseformdata(arListFormData);
                        SharedPreferences prefs = formctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("MyObject", new Gson().toJson(mdBean));
                        edit.commit();

                    } else {
                        // When Status is false, the server's Message is shown and nothing is
                        // removed.
                        Utils.alertBoxShow(formctx, jObj.getString("Message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Utils.showToast(formctx, getString(R.string.msg_nointernet));
            }
        }
        /**
         * Sends a blocking POST with a bearer token, read from the token preference on each call;
         * here it runs on doInBackground's thread. The HTTP status code is not checked, so the
         * body text is returned and onPostExecute decides by its Status field.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " +
                            Utils.getSharedPreferences(formctx, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();

        }
    }

    /**
     * Deserialises the case stored under MyObject into a new mdBean and takes its entry list from
     * the first parent subcase's first inner form. Both nested lists need at least one element or
     * get(0) throws.
     */
    private void updatemethod(){
        SharedPreferences prefs = formctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
        prefs.edit();
        String json = prefs.getString("MyObject", "");
        mdBean = new Gson().fromJson(json, FormListBean.class);
        arListFormData = mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformdata();

    }

    @Override
    public void onResume() {
        super.onResume();
        updatemethod();
        arListFormData = mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformdata();
        //Form label, form structure and case details of the stored case
        formlable =mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getFormLable();
        FOrmJson=mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).
                getArlstlistsubcaseformstruutrearraylist().get(0).getFormJson();
        casenameHeader = mdBean.getCaseName();
        mdbeancaseid = mdBean.getId();
        if (arListFormData.size()>0) {
            txtViewNoTickets.setVisibility(View.GONE);
            l_mainlayout.setVisibility(View.VISIBLE);
            if(!Utils.isStringNullOrBlank(formlable)){
                txtlabel.setText(formlable);
            }else {
                txtlabel.setText(getString(R.string.title));
            }

            // A fresh adapter is built on every non-empty resume from the reloaded list, form
            // JSON, labels and case-mode values.
            SubbenfeciaryAdapter = new SubbenfeciaryAdapter(formctx,this, arListFormData, FOrmJson,
                    formlable, casenameHeader, mdbeancaseid,mdBeanModule,passedOrCommunity,opencaseClosedCase);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(formctx, RecyclerView.VERTICAL, false);
            recView.setLayoutManager(mLayoutManager);
            int spacingInPixels = (int) getResources().getDimension(R.dimen.subcasefragment);
            // onResume runs repeatedly; add the spacing only once
            if (recView.getItemDecorationCount() == 0) {
                recView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
            }
            recView.setItemAnimator(new DefaultItemAnimator());
            recView.setAdapter(SubbenfeciaryAdapter);

            //when user is doing the search this method will call filter method
            inputSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
                @Override
                public boolean onQueryTextChange(String newTextfromsearchfield) {
                    if (newTextfromsearchfield != null) {
                        if (arListFormData.size() > 0){
                            filter(newTextfromsearchfield);
                        }

                    }
                    return false;
                }
            });
        }
        else {
            txtViewNoTickets.setVisibility(View.VISIBLE);
            l_mainlayout.setVisibility(View.GONE);
        }
        if (arListFormData!=null && !arListFormData.isEmpty()){
            SubbenfeciaryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the same space on all four sides of each row, so neighbouring rows are 2 × space apart
     * while the list edges get 1 × space. Example: space 8 px gives 16 px between two rows.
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

}
