/*
 * Lists the form groups of one case from the FormListBean stored under "MyObject", or shows a
 * no-data message when there are none. onCreateView reads the bundle extras, loads the bean and
 * builds a ParentItemAdapter with the case name and id. onResume reads the stored JSON again and
 * replaces the adapter, so changes saved by other screens appear when the user comes back.
 */
package com.as.delta.Form;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.ParentItemAdapter;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastCaseManagementFormModel;
import com.as.delta.models.ModulesBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class FormsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Context formctx;
    View forms;
    TextView txtViewNoTickets;
    ArrayList<LastCaseManagementFormModel> arlstlastCaseManagementFormModel = new ArrayList<>();
    FormListBean mdBean;
    String  titleheader;
    ParentItemAdapter parentItemAdapter;
    //for language
    String currentLanguage, LanguageId,opencaseClosedCase;
    Locale myLocale;
    ModulesBean mdBeanModule;
    String passedOrCommunity;
   boolean FragmentCreated = false;

    /**
     * Stores only param1 and param2. onCreateView also reads "mdBeanModule", "passedOrCommunity"
     * and "INTENT" from the same arguments, so the caller has to add those too.
     */
    public static FormsFragment newInstance(String param1, String param2) {
        FormsFragment fragment = new FormsFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is the context for preferences and for the adapter.
        formctx  = getActivity();
        LocaleHelper.updateConfig(getContext());
        forms = inflater.inflate(R.layout.fragment_forms, container, false);
        Bundle bundle = getArguments();
        // getArguments() must not be null here, because it is dereferenced directly.
        mdBeanModule = (ModulesBean) getArguments().getSerializable("mdBeanModule");
        passedOrCommunity = bundle.getString("passedOrCommunity");
        opencaseClosedCase = bundle.getString("INTENT");

        SharedPreferences pref =formctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
         String json = pref.getString("MyObject", "");
          mdBean= gson.fromJson(json, FormListBean.class);

        updatemethod();

        // The group list must be non-null, because size() is called on it below.
        arlstlastCaseManagementFormModel  = mdBean.getArlstlastCaseManagementFormModel();
        titleheader = mdBean.getCaseName();
        RecyclerView parent_recyclerview = (RecyclerView) forms.findViewById(R.id.recylcerview);
        txtViewNoTickets = (TextView)forms.findViewById(R.id.txtViewNoTickets);
        if (arlstlastCaseManagementFormModel.size() > 0) {
            txtViewNoTickets.setVisibility(View.GONE);
            parent_recyclerview.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // mdBean.getId() is passed as the case id, and the case name as the header title.
            parentItemAdapter = new ParentItemAdapter(formctx, arlstlastCaseManagementFormModel,titleheader, mdBeanModule, passedOrCommunity,mdBean.getId(),opencaseClosedCase);
            parent_recyclerview.setAdapter(parentItemAdapter);
            parent_recyclerview.setLayoutManager(layoutManager);
        } else {
            txtViewNoTickets.setVisibility(View.VISIBLE);
            parent_recyclerview.setVisibility(View.GONE);
        }

        return forms;
    }

    // set locale for language
    public void setLocale(String lang) {
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when FragmentCreated is true. Detaching and then reattaching in one
        // transaction makes the fragment build its view again.
        if (isVisibleToUser) {
            if(FragmentCreated)
            {
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction().detach(this).attach(this).commit();
                parentItemAdapter.notifyDataSetChanged();
            }
        }
    }


    //code to update the data from sharedprefrence
    private void updatemethod() {
        // Replaces both mdBean and the group list with a fresh parse of "MyObject". The bean must
        // be present, because the next line dereferences it.
        SharedPreferences pref =formctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = pref.getString("MyObject", "");
         mdBean= gson.fromJson(json, FormListBean.class);
         arlstlastCaseManagementFormModel  = mdBean.getArlstlastCaseManagementFormModel();
    }

    @Override
    public void onResume() {
        super.onResume();

        updatemethod();
        // A non-empty list gets a new adapter over the freshly read list, so saved changes appear.
        if(arlstlastCaseManagementFormModel != null && !arlstlastCaseManagementFormModel.isEmpty()) {
            // The view lookup and the layout manager are reused. A manager is added only when none
            // is set, so the first pass in onCreateView keeps its own.
            RecyclerView parent_recyclerview = (RecyclerView) forms.findViewById(R.id.recylcerview);
            txtViewNoTickets.setVisibility(View.GONE);
            parent_recyclerview.setVisibility(View.VISIBLE);
            if (parent_recyclerview.getLayoutManager() == null) {
                parent_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
            // titleheader keeps the value read in onCreateView and is not reloaded here. With an
            // empty list this method leaves the views as they were.
            parentItemAdapter = new ParentItemAdapter(formctx, arlstlastCaseManagementFormModel,titleheader, mdBeanModule, passedOrCommunity,mdBean.getId(),opencaseClosedCase);
            parent_recyclerview.setAdapter(parentItemAdapter);
        }
    }

}
