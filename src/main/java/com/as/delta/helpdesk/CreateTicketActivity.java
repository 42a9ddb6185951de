/*
 * Lets the user file a helpdesk ticket of one of two kinds, technical support or module support.
 * On creation it fetches the module list from the server with GetAllModuleTask, which fills three
 * parallel lists behind the module spinner. Picking a spinner entry copies that module's id and
 * client id into fields. The create button validates the form, builds a JSON body and posts it
 * with CreateTicketTask. Both tasks share one OkHttp client, send a bearer token read from shared
 * preferences, show a progress dialog while they run and report results in alert dialogs.
 */
package com.as.delta.helpdesk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;

import java.io.IOException;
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
 * Implements OnClickListener so that one onClick handles the create button and the two radio-style
 * layouts that switch the ticket type.
 */
public class CreateTicketActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG ="CreateTicketActivity" ;
    Context ctxHelpdesk;
    ImageView imgModuleSupport,imgTechnicalSupport;
    TextView btnCreateTicket;
    LinearLayout linLaySpinner,linLayTechnicalSupport,linLayModuleSupport;

    private Toolbar toolbar;
    EditText edtTextTitle,edtTextMessage;
    Spinner spinModule;
    ArrayAdapter<String> spinAdapterModule;
    /**
     * These three lists are parallel: index i in each describes the same module. Index 0 is a
     * placeholder with an empty id and client id, added by GetAllModuleTask before the server
     * entries.
     */
    ArrayList<String>arrayListModuleId=new ArrayList<>();
    ArrayList<String>arrayListModuleName=new ArrayList<>();
    ArrayList<String>arrayListClientId=new ArrayList<>();
    /**
     * Stays empty until a real module (position > 0) is selected, and is reset to empty when the
     * placeholder is selected again.
     */
    String moduleId="";
    // "0" = technical support, "1" = module support
    String title,messages,tickettype="0",clientId="";

    /**
     * Built fresh on every valid submit, so fields from an earlier submit never carry over into
     * the next request body.
     */
    JSONObject jObjTicket;

    /**
     * Shared by both tasks. Connecting gives up after 15 seconds and reading or writing after 30.
     * A timeout raises an IOException, which doInBackground turns into a null result.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_create_ticket);
        ctxHelpdesk=this;
        imgModuleSupport=(ImageView)findViewById(R.id.imgModuleSupport);
        imgTechnicalSupport=(ImageView)findViewById(R.id.imgTechnicalSupport);
        btnCreateTicket=(TextView)findViewById(R.id.btnCreateTicket);
        linLaySpinner=(LinearLayout)findViewById(R.id.linLaySpinner);
        linLayTechnicalSupport=(LinearLayout)findViewById(R.id.linLayTechnicalSupport);
        linLayModuleSupport=(LinearLayout)findViewById(R.id.linLayModuleSupport);
        btnCreateTicket.setOnClickListener(this);
        linLayModuleSupport.setOnClickListener(this);
        linLayTechnicalSupport.setOnClickListener(this);
        linLayModuleSupport.setOnClickListener(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        edtTextTitle=(EditText)findViewById(R.id.edtTextTitle);
        edtTextMessage=(EditText)findViewById(R.id.edtTextMessage);
        edtTextMessage.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtTextMessage.setRawInputType(InputType.TYPE_CLASS_TEXT);

        spinModule=(Spinner)findViewById(R.id.spinModule);
        // Wraps arrayListModuleName itself, so refilling that list and calling
        // notifyDataSetChanged updates the spinner. Because isEnabled returns true for every
        // position, the placeholder can be chosen, which is why onItemSelected handles position 0.
        spinAdapterModule = new ArrayAdapter<String>(this, R.layout.spinner_item_ticket, arrayListModuleName) {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }
        };

        spinAdapterModule.setDropDownViewResource(R.layout.spinner_item_ticket);
        spinModule.setAdapter(spinAdapterModule);
        spinModule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the "select module" placeholder
                if (position > 0) {
                    String moduleName = (String) parent.getItemAtPosition(position);
                    // The same position indexes all three lists. For example, position 2 is JSON
                    // Data element 1, since the placeholder shifts every server entry up by one.
                    moduleId=arrayListModuleId.get(position);
                    clientId=arrayListClientId.get(position);
                } else {
                    moduleId="";
                    clientId="";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Modules are requested only here, and only when online. Nothing else in this class loads
        // them again.
        if (Utils.isConnectingToInternet(ctxHelpdesk)) {
            new GetAllModuleTask().execute();
        }else{
            Utils.showToast(ctxHelpdesk, getString(R.string.msg_nointernet));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every toolbar item, including the up arrow, closes the screen through onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnCreateTicket:
                 title=edtTextTitle.getText().toString();
                 messages=edtTextMessage.getText().toString();
                // Title and message are required for both ticket types. A blank value in either
                // shows the same blank-field toast.
                if(!Utils.isStringNullOrBlank(title)&&!Utils.isStringNullOrBlank(messages)){
                    // A technical support ticket skips the module check and sends clientId and
                    // moduleId as they currently are, which may be empty.
                    if(tickettype.equals("0")){
                        try{
                            jObjTicket=new JSONObject();
                            // Concatenating with an empty string stores each value as a JSON
                            // string, so the server always receives text rather than numbers.
                            jObjTicket.put("tickettype",""+tickettype);
                            jObjTicket.put("title",""+title);
                            jObjTicket.put("messages",""+messages);
                            jObjTicket.put("clientId",""+clientId);
                            jObjTicket.put("moduleId",""+moduleId);
                            if (Utils.isConnectingToInternet(ctxHelpdesk)) {
                                new CreateTicketTask().execute(jObjTicket.toString());
                            }else{
                                Utils.showToast(ctxHelpdesk, getString(R.string.msg_nointernet));
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }else{
                        // A module ticket needs a real spinner selection. Leaving the placeholder
                        // selected keeps both ids empty and ends here with the blank-field toast.
                        if(!Utils.isStringNullOrBlank(clientId)&&!Utils.isStringNullOrBlank(moduleId)) {
                            try{
                                jObjTicket=new JSONObject();
                                jObjTicket.put("tickettype",""+tickettype);
                                jObjTicket.put("title",""+title);
                                jObjTicket.put("messages",""+messages);
                                jObjTicket.put("clientId",""+clientId);
                                jObjTicket.put("moduleId",""+moduleId);
                                if (Utils.isConnectingToInternet(ctxHelpdesk)) {
                                    new CreateTicketTask().execute(jObjTicket.toString());
                                }else{
                                    Utils.showToast(ctxHelpdesk, getString(R.string.msg_nointernet));
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }  else {
                            Utils.showToast(ctxHelpdesk, getString(R.string.msg_null_or_blank));
                        }

                    }
                }else{
                    Utils.showToast(ctxHelpdesk, getString(R.string.msg_null_or_blank));
                }
                break;

            // Hides the spinner and marks the ticket as technical support. The selected module ids
            // are left unchanged.
            case R.id.linLayTechnicalSupport:
                imgModuleSupport.setImageResource(R.drawable.ic_radio_unchecked);
                imgTechnicalSupport.setImageResource(R.drawable.ic_radio_checked);
                tickettype="0";
                linLaySpinner.setVisibility(View.GONE);
                break;

            // Setting tickettype to "1" sends the next submit through the branch that requires a
            // chosen module.
            case R.id.linLayModuleSupport:
                linLaySpinner.setVisibility(View.VISIBLE);
                spinModule.setVisibility(View.VISIBLE);
                imgModuleSupport.setImageResource(R.drawable.ic_radio_checked);
                imgTechnicalSupport.setImageResource(R.drawable.ic_radio_unchecked);
                tickettype="1";
                break;
        }

    }

    /**
     * Takes the JSON body as its single parameter and returns the raw response text, or null if
     * the request fails.
     */
    public class CreateTicketTask extends AsyncTask<String,Void,String>{
        /**
         * Created together with the task object on the UI thread. It is shown in onPreExecute and
         * hidden in onPostExecute, both of which run on the UI thread.
         */
        Dialog dialog=new Dialog(ctxHelpdesk);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Any network or I/O failure becomes null. onPostExecute then hides the progress
                // dialog and shows an error.
                return post2("https://api.example:2021/api/Helpdesk/CreateHelpDeskManagement", strings[0]);
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            AppProgressDialog.hide(dialog);
            // An empty or null result is reported with the no-internet message, whatever the real
            // cause was.
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The response must contain a boolean Status and a string Message. If either
                    // is missing, a JSONException is caught below and only logged, so the user
                    // sees no dialog.
                    if (jsonObject.getBoolean("Status")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctxHelpdesk, R.style.alertDialogcustom);
                        builder.setTitle(getString(R.string.success));
                        builder.setMessage(jsonObject.getString("Message"));
                        // On success the form is cleared before the dialog appears.
                        edtTextTitle.getText().clear();
                        edtTextMessage.getText().clear();
                        // Detaching and reattaching the same adapter rebinds the spinner, so its
                        // selection starts again from the first entry, the placeholder.
                        spinModule.setAdapter(null);
                        spinAdapterModule.setDropDownViewResource(R.layout.spinner_item_ticket);
                        spinModule.setAdapter(spinAdapterModule);
                        builder.setPositiveButton(""+getString(R.string.ok) , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }else{
                        Utils.alertBoxShowWithHeder(""+getString(R.string.error), ctxHelpdesk, jsonObject.getString("Message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                Utils.alertBoxShowWithHeder(""+getString(R.string.error), ctxHelpdesk, getString(R.string.msg_nointernet));
            }
        }
        /**
         * Runs synchronously on the background thread. It returns the body text without checking
         * the HTTP status, so a non-JSON error body reaches onPostExecute and fails there during
         * parsing.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " +Utils.getSharedPreferences(ctxHelpdesk,"token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Ignores any parameters it is given and returns the raw module list response, or null if the
     * request fails.
     */
    public class GetAllModuleTask extends AsyncTask<String,Void,String>{
        Dialog dialog=new Dialog(ctxHelpdesk);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return Get("https://api.example:2021/api/Helpdesk/GetModulesByFsId");
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPostExecute(String s) {
            AppProgressDialog.hide(dialog);
            // Unlike CreateTicketTask, a null or blank result here shows no message, so the
            // spinner silently keeps its previous contents.
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    // All three lists are cleared and get their placeholder at index 0 before
                    // parsing, so server entries start at index 1 in every list.
                    arrayListModuleName.clear();
                    arrayListModuleId.clear();
                    arrayListClientId.clear();
                    arrayListModuleName.add(getString(R.string.select_module));
                    arrayListModuleId.add("");
                    arrayListClientId.add("");

                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray=jsonObject.getJSONArray("Data");
                        // Each Data element must have ModuleName, ModuleId and ClientId. They are
                        // appended in the same order to all three lists, so JSON element i lands
                        // at index i + 1 in each.
                        for(int i=0;i<jsonArray.length();i++){
                            arrayListModuleName.add(jsonArray.getJSONObject(i).getString("ModuleName"));
                            arrayListModuleId.add(jsonArray.getJSONObject(i).getString("ModuleId"));
                            arrayListClientId.add(jsonArray.getJSONObject(i).getString("ClientId"));
                        }
                        // The adapter is told about the new entries only when Status is true.
                        spinAdapterModule.notifyDataSetChanged();
                    }else{
                        Utils.alertBoxShowWithHeder(""+getString(R.string.error), ctxHelpdesk, jsonObject.getString("Message"));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        /**
         * A plain GET with the same bearer token as post2. Like post2, it returns the body text
         * without checking the status code.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " +Utils.getSharedPreferences(ctxHelpdesk,"token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

}
