/*
 * Routes the app at launch according to the saved session. With no stored token it waits three
 * seconds on a background thread and then opens the language and login screen. With a token and a
 * connection it posts the saved username, password and device token through LoginAtSplashTask. A
 * good reply is written with storeLogin and opens HomeActivity; a failed, empty or unreadable
 * reply opens the login screen instead. Offline, it compares the current time with the saved
 * token_expiry_date and opens either the login screen or HomeActivity.
 */
package com.as.delta;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.Utils;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo.LanguageChooseForLoginActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    Context ctxSplash;
    /**
     * One client per activity instance, used only by post2. It allows up to 15 seconds to connect
     * and 30 seconds to read or write, and it follows HTTP and HTTPS redirects.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    JSONObject jObjLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ctxSplash = SplashActivity.this;


       // A blank token means there is no saved session, so there is nothing to log in with.
       if(Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxSplash,"token"))) {
            Thread thread = new Thread() {
                public void run() {
                    try {
                        // The sleep runs on its own thread so the splash layout stays responsive.
                        // If the activity is already finishing after the three seconds, no screen
                        // is started.
                        sleep(3000);
                        if (SplashActivity.this.isFinishing()) return;
                        finish();
                        startActivity(new Intent(SplashActivity.this, LanguageChooseForLoginActivity.class).putExtra("from", "splash"));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } else {
            //make login call

            if (Utils.isConnectingToInternet(ctxSplash)) {
                try {jObjLogin = new JSONObject();
                    jObjLogin.put("Username", Utils.getSharedPreferences(ctxSplash,"loggedIn_Username"));
                    jObjLogin.put("Password", Utils.getSharedPreferences(ctxSplash,"loggedIn_Password"));
                    // The empty-string concatenation makes the value a String even when the lookup
                    // returns null, in which case the text null is sent.
                    jObjLogin.put("DeviceId", ""+Utils.getSharedPreferences(ctxSplash,"Fcm_Token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(jObjLogin!=null)
                    new LoginAtSplashTask().execute(jObjLogin.toString());
            }else {
                // Offline: decide by the stored token expiry date
                Date currentTime = new Date();
                Calendar currentTimeCal = Calendar.getInstance();
                currentTimeCal.setTimeZone(TimeZone.getTimeZone("UTC"));
                currentTimeCal.setTime(currentTime);

                String currentTimeStr;
                // Formatting to whole seconds and parsing the result back below drops
                // milliseconds, so both sides of the comparison have the same one-second
                // precision.
                currentTimeStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(currentTimeCal.getTime());
                // The expiry check needs a stored value that is neither blank nor the literal text
                // null; without one, the offline branch starts no screen.
                if ((!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxSplash, "token_expiry_date"))) && !Utils.getSharedPreferences(ctxSplash, "token_expiry_date").equals("null")) {
                    // split takes a regular expression, so the dot is quoted; a bare dot would
                    // match every character. Element 0 is the text before any fractional seconds,
                    // so yyyy-MM-ddTHH:mm:ss.fff keeps yyyy-MM-ddTHH:mm:ss.
                    String[] expiryTimeTemp = Utils.getSharedPreferences(ctxSplash, "token_expiry_date").split(Pattern.quote("."));
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date1 = sdf.parse(currentTimeStr);
                        Date date2 = sdf.parse(expiryTimeTemp[0]);
                        // If now is later than the expiry, the session has lapsed and the login
                        // path opens. If now is earlier, HomeActivity opens. An exact match starts
                        // neither screen.
                        if (date1.compareTo(date2) > 0) {
                            finish();
                            startActivity(new Intent(SplashActivity.this, LanguageChooseForLoginActivity.class).putExtra("from", "splash"));
                        } else if (date1.compareTo(date2) < 0) {
                            finish();
                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        } else if (date1.compareTo(date2) == 0) {

                        }
                    } catch (Exception e) {
                        // If either string fails to parse, the exception is printed and no screen
                        // is started.
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Stores the session that a successful Account/Login returns, in the preferences that the rest
     * of the app reads. LoginActivity stores its sign-in the same way.
     */
    public static void storeLogin(Context ctx, JSONObject jObjData) throws JSONException {
        // The token is read first with getString, which throws JSONException when the key is
        // missing. In that case nothing is stored and the caller's catch handles it.
        Utils.setSharedPreference(ctx, "token", jObjData.getString("token"));

        if (jObjData.has("Roles")) {
            // Only the first role is stored; an empty array leaves the previous user_id and
            // UserName in place.
            JSONArray jArrRoles = jObjData.getJSONArray("Roles");
            if (jArrRoles.length() > 0) {
                Utils.setSharedPreference(ctx, "user_id", jArrRoles.getJSONObject(0).getString("Id"));
                Utils.setSharedPreference(ctx, "UserName", jArrRoles.getJSONObject(0).getString("Name"));
            }
        }
        if (jObjData.has("userdetails")) {
            JSONObject jObjUserDetails = jObjData.getJSONObject("userdetails");
            if (jObjUserDetails.has("IsHelpdeskEnabled")) {
                Utils.setSharedPreference(ctx, "IsHelpdeskEnabled", jObjUserDetails.getString("IsHelpdeskEnabled"));
            }
            if (jObjUserDetails.has("IsSchedulerEnabled")) {
                Utils.setSharedPreference(ctx, "IsSchedulerEnabled", jObjUserDetails.getString("IsSchedulerEnabled"));
            }
            // Unlike the optional flags above, each of these keys must be present. A missing one
            // throws after the earlier keys have already been written, leaving a partial session
            // in the preferences.
            Utils.setSharedPreference(ctx, "user_id_of_user", jObjUserDetails.getString("Id"));
            Utils.setSharedPreference(ctx, "First_Name", jObjUserDetails.getString("FirstName"));
            Utils.setSharedPreference(ctx, "Last_Name", jObjUserDetails.getString("LastName"));
            Utils.setSharedPreference(ctx, AppConstant.LANGUAGE_ID, jObjUserDetails.getString("LanguageId"));
            Utils.setSharedPreference(ctx, "Mobile", jObjUserDetails.getString("Email"));
            Utils.setSharedPreference(ctx, "ProfileImagePath", jObjUserDetails.getString("ProfileImagePath"));
            Utils.setSharedPreference(ctx, "BaseURL", jObjUserDetails.getString("BaseURL"));
            Utils.setSharedPreference(ctx, "StateId", jObjUserDetails.getString("StateId"));
            Utils.setSharedPreference(ctx, "DistrictId", jObjUserDetails.getString("DistrictId"));
            Utils.setSharedPreference(ctx, "TalukaId", jObjUserDetails.getString("TalukaId"));
            Utils.setSharedPreference(ctx, "VillageId", jObjUserDetails.getString("VillageId"));
            Utils.setSharedPreference(ctx, "VillageName", jObjUserDetails.getString("VillageName"));
            Utils.setSharedPreference(ctx, "CanActAsRwe", jObjUserDetails.getString("CanActAsRwe"));
            Utils.setSharedPreference(ctx, "DateOfBirth", jObjUserDetails.getString("BirthYear"));
            Utils.setSharedPreference(ctx, "RweUserId", jObjUserDetails.getString("RweUserId"));
            // The expiry that the offline branch of onCreate compares against is stored only when
            // userdetails is present.
            Utils.setSharedPreference(ctx, "token_expiry_date", jObjData.getString("expiresDate"));
            if (jObjUserDetails.has("ClientId")) {
                Utils.setSharedPreference(ctx, AppConstant.ClientId, jObjUserDetails.getString("ClientId"));
            }
            // isNull is checked as well because a JSON null value makes getJSONObject throw.
            if (jObjUserDetails.has("Rweuserbankdetails") && !jObjUserDetails.isNull("Rweuserbankdetails")) {
                JSONObject jObjRweuserbankdetails = jObjUserDetails.getJSONObject("Rweuserbankdetails");
                Utils.setSharedPreference(ctx, "RweUserBankId", jObjRweuserbankdetails.getString("RweUserBankdetailId"));
                Utils.setSharedPreference(ctx, "BankAccountNumber", jObjRweuserbankdetails.getString("BankAccountNumber"));
                Utils.setSharedPreference(ctx, "BankAccountHolderName", jObjRweuserbankdetails.getString("BankAccountHolderName"));
                Utils.setSharedPreference(ctx, "BankName", jObjRweuserbankdetails.getString("BankName"));
                Utils.setSharedPreference(ctx, "IfscCode", jObjRweuserbankdetails.getString("IfscCode"));
            }
        }
        // Maps LanguageId to a LanguageCode: 1 to en, 2 to hi and 3 to mr. Any other ID leaves
        // LanguageCode as it was, while a blank value or the text null resets both to 1 and en.
        if (!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctx, AppConstant.LANGUAGE_ID))) {
            if (!Utils.getSharedPreferences(ctx, AppConstant.LANGUAGE_ID).equals("null")) {
                if (Utils.getSharedPreferences(ctx, AppConstant.LANGUAGE_ID).equals("1")) {
                    Utils.setSharedPreference(ctx, "LanguageCode", "en");
                } else if (Utils.getSharedPreferences(ctx, AppConstant.LANGUAGE_ID).equals("2")) {
                    Utils.setSharedPreference(ctx, "LanguageCode", "hi");
                } else if (Utils.getSharedPreferences(ctx, AppConstant.LANGUAGE_ID).equals("3")) {
                    Utils.setSharedPreference(ctx, "LanguageCode", "mr");
                }
            } else {
                Utils.setSharedPreference(ctx, AppConstant.LANGUAGE_ID, "1");
                Utils.setSharedPreference(ctx, "LanguageCode", "en");
            }
        }else {
            Utils.setSharedPreference(ctx, AppConstant.LANGUAGE_ID, "1");
            Utils.setSharedPreference(ctx, "LanguageCode", "en");
        }
    }

 /**
  * This is an inner, non-static task that uses the activity's context, client and startActivity
  * directly, hence the suppressed StaticFieldLeak lint.
  */
 @SuppressLint("StaticFieldLeak")
 public class LoginAtSplashTask extends AsyncTask<String, Void, String> {

        /**
         * The progress dialog is built when the task is constructed, so ctxSplash must already be
         * set, as onCreate does before creating the task.
         */
        android.app.Dialog dialog = new android.app.Dialog(ctxSplash);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... json) {
            try {
                // Any network or I/O exception becomes a null result, which onPostExecute handles
                // like an empty reply.
                return post2("https://app-backend.example:2021/api/Account/Login", json[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(result);
                    // Status false, a missing Status or Data key, or a reply that is not JSON each
                    // lead to finishing and opening the login screen.
                    if (jobj.getBoolean("Status")) {       //true = Succeed

                        // getJSONObject throws rather than returning null, so a missing Data key
                        // goes to the catch below.
                        JSONObject jObjData = jobj.getJSONObject("Data");
                        if (jObjData != null) {
                            storeLogin(ctxSplash, jObjData);
                            // Success does not call finish; the NEW_TASK and CLEAR_TASK flags
                            // clear the task, which removes this splash activity along with any
                            // others.
                            startActivity(new Intent(SplashActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }
                    } else {
                        finish();
                        startActivity(new Intent(SplashActivity.this, LanguageChooseForLoginActivity.class).putExtra("from", "splash"));
                    }
                } catch (Exception exe) {
                    exe.printStackTrace();
                    finish();
                    startActivity(new Intent(SplashActivity.this, LanguageChooseForLoginActivity.class).putExtra("from", "splash"));
                }
            } else {
                finish();
                startActivity(new Intent(SplashActivity.this, LanguageChooseForLoginActivity.class).putExtra("from", "splash"));
            }
        }

        /**
         * Sends the JSON body synchronously on the calling thread, which is why it is only called
         * from doInBackground.
         */
        String post2(String urlStr, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(urlStr)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // The body is returned whatever the HTTP status, so a non-JSON error page fails to
            // parse in onPostExecute and leads to the login screen.
            return response.body().string();
        }
    }
}
