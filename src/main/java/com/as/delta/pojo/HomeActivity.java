/*
 * Runs the signed-in home screen: a toolbar with a notification badge and profile picture, a
 * navigation drawer, and a content frame that holds either SupervisorHomeFragment or HomeFragment.
 * On the first onResume with a connection, it fetches the user's language id and notification
 * count from the server; GetLanguageid stores any new language and then calls
 * runStartupWithStoredLanguage, which relabels the drawer, starts the Play in-app update check and
 * calls CallOnResume. CallOnResume fills the header and, only when write-storage permission is
 * held, calls SetNavHeaderValues and SetDashboard, which choose the fragment and drawer items from
 * shared preferences. Shared preferences are the state every step reads, and logout wipes them and
 * the local database once the server accepts RemoveDeviceId. While the screen is resumed, a "PUSH
 * NOTIFICATION" broadcast refreshes the badge.
 */
package com.as.delta.pojo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.as.delta.R;
import com.as.delta.fragments.HomeFragment;
import com.as.delta.fragments.SupervisorHomeFragment;
import com.as.delta.helpdesk.HelpdeskHomeActivity;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.SyncDataHelper;
import com.as.delta.helper.Utils;
import com.as.delta.schedular.TrainingSchedulerHomeActivity;
import com.as.delta.supervisor.AshaListOfSupervisorActivity;
import com.as.delta.supervisor.SupervisorListForAshaActivity;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, EasyPermissions.PermissionCallbacks {

    /**
     * Created in onCreate, registered on every onResume and unregistered on every onPause, so it
     * only reacts while this screen is in the foreground.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Stays null until inAppUpdate runs, which is why onStart and onStop check it before
     * unregistering the install listener.
     */
    AppUpdateManager appUpdateManager;

    Locale myLocale;
    /**
     * Set true in onStart and false in onStop; because it is static, it holds the value last
     * written by any instance of this activity.
     */
    public static boolean isVisibleToUser;
    /**
     * Makes the startup work in onResume run once per activity instance; later resumes only
     * re-register the receiver and handle isMediaPermission.
     */
    public boolean isOnResumeCalled;

    /**
     * The same code is used for both storage-permission requests, in CallOnResume and in
     * onPermissionsGranted.
     */
    private static final int WRITE_REQUEST_CODE = 300;
    private static final String TAG = "HomeActivity";

    Context ctxHomeActivity;
    NavigationView navigationView;
    TextView txtNotiCount, txtUSerName;
    ArrayList<String> arrayListUserType = new ArrayList<>();
    ArrayAdapter<String> spinAdapterUserType;
    LinearLayout linLayUserTypeSpinner;
    /**
     * Set by the header spinner to "Supervisor" or "FS" and compared in SetDashboard; while it is
     * empty, the user_id "3" branch there replaces no fragment.
     */
    String userType = "";
    /**
     * Refreshed from the LanguageCode preference whenever that preference is non-blank: in
     * onCreate, in the offline startup path and in runStartupWithStoredLanguage.
     */
    String currentLanguage = "";
    /**
     * Set to true as soon as update info arrives, before the availability of an update is checked.
     */
    boolean isUpdateAvailable;

    /**
     * Filled in CallOnResume from the local database; when it is non-empty and the device is
     * online, a SyncDataHelper is constructed.
     */
    ArrayList<HashMap<String, String>> savedCommunityEngList = new ArrayList<>();

    /**
     * One client shared by the logout, notification-count and language requests; each phase times
     * out after 30 seconds, and HTTP and HTTPS redirects are followed.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    ImageView imgViewUserPicture, imgNoti;
    /**
     * Passed to startUpdateFlowForResult and matched again in onActivityResult.
     */
    int UPDATE_REQUEST_CODE = 155;
    /**
     * Set when storage access becomes available after a request; the next onResume consumes it and
     * calls SetDashboard once, because the grant paths only fill the header.
     */
    private boolean isMediaPermission = false;

    /**
     * Registered in inAppUpdate; once Play reports the download is complete, the restart snackbar
     * is offered.
     */
    InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate();
            }
        }
    };

    /**
     * Set true when startup reaches the update/CallOnResume step; IsConnectivity clears it again
     * when told the device is connected.
     */
    boolean isAlreadyAttachedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctxHomeActivity = this;


        // The screen stays on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The preference is read and LocaleHelper.updateConfig runs before setContentView, so any
        // configuration change it makes is in place when the layout inflates.
        if (!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxHomeActivity, "LanguageCode"))) {
            currentLanguage = Utils.getSharedPreferences(ctxHomeActivity, "LanguageCode");
        }
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_home);

        String deviceName = android.os.Build.MODEL;
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        int apiLevel = android.os.Build.VERSION.SDK_INT;

        Toolbar toolbar = findViewById(R.id.toolbar);

        imgViewUserPicture = (ImageView) findViewById(R.id.imgViewUserPicture);
        txtUSerName = (TextView) findViewById(R.id.tv1);
        txtNotiCount = (TextView) findViewById(R.id.txtNotiCount);
        imgNoti = (ImageView) findViewById(R.id.imgNoti);
        // The bell icon opens the notification list; the count next to it is kept in txtNotiCount
        // by SetNotiCount.
        imgNoti.setOnClickListener((v) -> {
            Intent i = new Intent(ctxHomeActivity, NotificationListActivity.class);
            startActivity(i);
        });

        setSupportActionBar(toolbar);
        // The toolbar's default title is turned off; the header name and picture views are shown
        // in its place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's menu icon, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // A static copy of the language id as it was when the activity was created, taken before
        // GetLanguageid may overwrite the preference.
        AppConstant.alreadysavedlanguage = Utils.getSharedPreferences(ctxHomeActivity, AppConstant.LANGUAGE_ID);

        // Online, a broadcast triggers a server fetch that stores and shows the new count;
        // offline, it only redraws the last stored NotiCount. Any exception is printed so a
        // broadcast cannot crash the screen.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (Utils.isConnectingToInternet(ctxHomeActivity)) {
                        new GetNotificationCountTask().execute();
                    } else {
                        SetNotiCount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any resources are loaded, so this activity resolves
        // strings in the language LocaleHelper chooses.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Replaces the locale in this activity's Resources configuration through the older conf.locale
     * and updateConfiguration calls; views that are already inflated keep the text they have.
     */
    public void setLocale(String lang) {
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does it leave the
        // activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Two separate if-chains run on the same id; the ids differ, so at most one branch starts
        // anything. For every item the drawer is then closed, and returning true marks the item as
        // handled.
        if (id == R.id.nav_profile) {
            startActivity(new Intent(ctxHomeActivity, AshaProfileActivity.class));
        } else if (id == R.id.nav_supervisor) {
            startActivity(new Intent(ctxHomeActivity, SupervisorListForAshaActivity.class));
        }

        if (id == R.id.nav_list_of_asha) {
            startActivity(new Intent(ctxHomeActivity, AshaListOfSupervisorActivity.class));
        } else if (id == R.id.nav_changepasscode) {
            // Changing the passcode needs a connection; offline, only a toast is shown.
            if (Utils.isConnectingToInternet(ctxHomeActivity)) {
                Intent intnt = new Intent(ctxHomeActivity, ResetPasswordActivity.class);
                startActivity(intnt);
            } else {
                Utils.showToast(ctxHomeActivity, "" + getString(R.string.msg_nointernet));
            }
        } else if (id == R.id.nav_logout) {
            // Logout first asks for confirmation; nothing is removed until the user answers yes.
            Logout();
        } else if (id == R.id.nav_help) {
            startActivity(new Intent(ctxHomeActivity, HelpdeskHomeActivity.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(ctxHomeActivity, AboutActivity.class));
        } else if (id == R.id.nav_schedularer) {
            startActivity(new Intent(ctxHomeActivity, TrainingSchedulerHomeActivity.class));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Fills the drawer header with the stored first name and picture, then builds the
     * Supervisor/FS spinner whose selection drives SetDashboard. It is called from CallOnResume,
     * onPermissionsGranted and the all-files-access result.
     */
    void SetNavHeaderValues() {
        // The list is cleared before the two entries are added, so repeated calls don't show each
        // option twice.
        arrayListUserType.clear();
        arrayListUserType.add("Supervisor");
        arrayListUserType.add("FS");
        View headerView = navigationView.getHeaderView(0);
        TextView navUserName = (TextView) headerView.findViewById(R.id.txtUserName);
        CircleImageView navProfileImage = headerView.findViewById(R.id.profile_image);
        navUserName.setText(Utils.getSharedPreferences(ctxHomeActivity, "First_Name"));

        linLayUserTypeSpinner = (LinearLayout) headerView.findViewById(R.id.linLayUserTypeSpinner);
        Spinner spinUserType = (Spinner) headerView.findViewById(R.id.spinUserType);

        // Online, the picture is loaded only when ProfileImagePath is set. Offline, the same
        // BaseURL-plus-path address is tried every time, and the round placeholder is shown if the
        // load fails.
        try {
            if (Utils.isConnectingToInternet(ctxHomeActivity)) {
                if (!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxHomeActivity, "ProfileImagePath"))) {
                    try {
                        Glide.with(ctxHomeActivity).load(Utils.getSharedPreferences(ctxHomeActivity, "BaseURL") + Utils.getSharedPreferences(ctxHomeActivity, "ProfileImagePath")).placeholder(R.drawable.rwe_profile_icon_round).error(R.drawable.rwe_profile_icon_round).into(navProfileImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    Glide.with(ctxHomeActivity).load(Utils.getSharedPreferences(ctxHomeActivity, "BaseURL") + Utils.getSharedPreferences(ctxHomeActivity, "ProfileImagePath")).placeholder(R.drawable.rwe_profile_icon_round).error(R.drawable.rwe_profile_icon_round).into(navProfileImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // The dropdown rows use header_spin_test with white text, and every entry stays
        // selectable.
        spinAdapterUserType = new ArrayAdapter<String>(this, R.layout.header_spin_test, arrayListUserType) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.WHITE);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

        };
        spinAdapterUserType.setDropDownViewResource(R.layout.header_spin_test);
        spinUserType.setAdapter(spinAdapterUserType);
        spinUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection is stored as the UserType preference and rebuilds the dashboard.
                // Android also delivers onItemSelected for the initial selection after layout, so
                // just attaching the spinner leads to a SetDashboard call.
                userType = (String) parent.getItemAtPosition(position);
                Utils.setSharedPreference(ctxHomeActivity, "UserType", userType);
                SetDashboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restores the saved role; getPosition looks up the stored text in the two-item list.
        if (!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxHomeActivity, "UserType"))) {
            spinUserType.setSelection(spinAdapterUserType.getPosition(Utils.getSharedPreferences(ctxHomeActivity, "UserType")));
        }
    }

    /**
     * Confirms, then refuses logout while unsynced data is stored locally: community engagement
     * rows are checked first and share-count rows second, each with its own message. Only when
     * both are empty and the device is online does it start LogoutTask.
     */
    void Logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctxHomeActivity, R.style.alertDialogcustom);
        builder.setTitle(getString(R.string.confirmation));
        builder.setMessage(getString(R.string.areyousuretologout));
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            dialog.cancel();

            try {
                ArrayList<HashMap<String, String>> list = new DbHandler(ctxHomeActivity).GetAllCommunityEngagement();
                ArrayList<HashMap<String, String>> listOfStatuses = new DbHandler(ctxHomeActivity).GetSharecount();
                // Because of this order, when both kinds of rows exist, only the community
                // engagement message is shown.
                if (list.size() > 0) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ctxHomeActivity, R.style.alertDialogcustom);
                    builder1.setTitle(getString(R.string.alert));
                    builder1.setMessage(getString(R.string.cannotlogout));
                    builder1.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder1.setCancelable(false);
                    builder1.show();
                } else if (listOfStatuses.size() > 0) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ctxHomeActivity, R.style.alertDialogcustom);
                    builder1.setTitle(getString(R.string.alert));
                    builder1.setMessage(getString(R.string.cannotlogoutduetowhatsapp));
                    builder1.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder1.setCancelable(false);
                    builder1.show();
                } else {

                    if (Utils.isConnectingToInternet(ctxHomeActivity)) {

                        // The body is an empty JSON object, "{}"; the bearer token added in post2
                        // is the only thing sent that identifies the user.
                        JSONObject json = new JSONObject();
                        new LogoutTask().execute(json.toString());
                    } else {
                        Utils.alertBoxShowWithHeder("Alert", ctxHomeActivity, getString(R.string.msg_nointernet));
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }

        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Does nothing while user_id is blank. When user_id is the string "3", the role spinner is
     * shown and userType picks the fragment; Supervisor also needs a connection, and offline it
     * shows an alert and leaves the current fragment. Every other user gets HomeFragment with the
     * spinner hidden. The helpdesk and scheduler flags then set the visibility of their drawer
     * items.
     */
    void SetDashboard() {
        if (!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxHomeActivity, "user_id"))) {
            if (Utils.getSharedPreferences(ctxHomeActivity, "user_id").equals("3")) {
                linLayUserTypeSpinner.setVisibility(View.VISIBLE);
                if (userType.equals("Supervisor")) {
                    try {
                        if (Utils.isConnectingToInternet(ctxHomeActivity)) {
                            FragmentTransaction fragment = getSupportFragmentManager().beginTransaction();
                            fragment.replace(R.id.content_frame, new SupervisorHomeFragment(), "homesupervisor");
                            // commitAllowingStateLoss lets this run even after onSaveInstanceState
                            // without throwing IllegalStateException, at the cost of the change
                            // possibly being lost if the activity is recreated.
                            fragment.commitAllowingStateLoss();
                            Menu menu = navigationView.getMenu();

                            MenuItem nav_supervisor = menu.findItem(R.id.nav_supervisor);
                            // In supervisor mode, the drawer shows the list of workers instead of
                            // the worker's own supervisor entry.
                            nav_supervisor.setVisible(false);

                            MenuItem nav_list_of_asha = menu.findItem(R.id.nav_list_of_asha);
                            nav_list_of_asha.setVisible(true);

                            try {
                                // When CanActAsRwe is "0", the spinner is hidden again, so this
                                // user stays in supervisor mode.
                                if (Utils.getSharedPreferences(ctxHomeActivity, "CanActAsRwe").equals("0")) {
                                    linLayUserTypeSpinner.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Utils.alertBoxShow(ctxHomeActivity, getString(R.string.msg_nointernet));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (userType.equals("FS")) {
                    try {
                        FragmentTransaction fragment = getSupportFragmentManager().beginTransaction();
                        fragment.replace(R.id.content_frame, new HomeFragment(), "home");
                        fragment.commitAllowingStateLoss();
                        Menu menu = navigationView.getMenu();

                        MenuItem nav_supervisor = menu.findItem(R.id.nav_supervisor);
                        nav_supervisor.setVisible(true);

                        try {
                            MenuItem nav_list_of_asha = menu.findItem(R.id.nav_list_of_asha);
                            nav_list_of_asha.setVisible(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } else {
                try {

                    linLayUserTypeSpinner.setVisibility(View.GONE);
                    FragmentTransaction fragment = getSupportFragmentManager().beginTransaction();
                    fragment.replace(R.id.content_frame, new HomeFragment(), "home");
                    fragment.commitAllowingStateLoss();

                    Menu menu = navigationView.getMenu();

                    MenuItem nav_supervisor = menu.findItem(R.id.nav_supervisor);
                    nav_supervisor.setVisible(true);

                    MenuItem nav_list_of_asha = menu.findItem(R.id.nav_list_of_asha);
                    nav_list_of_asha.setVisible(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Only the value "0" hides the helpdesk item; any other non-blank value shows it. When
            // the flag is blank, the visibility from the menu resource is left as it is.
            if (!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxHomeActivity, "IsHelpdeskEnabled"))) {
                try {
                    if (Utils.getSharedPreferences(ctxHomeActivity, "IsHelpdeskEnabled").equals("0")) {
                        Menu menu = navigationView.getMenu();
                        menu.findItem(R.id.nav_help).setVisible(false);
                    } else {
                        Menu menu = navigationView.getMenu();
                        menu.findItem(R.id.nav_help).setVisible(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The scheduler item follows the same rule: "0" hides it, any other non-empty value
            // shows it.
            if (!TextUtils.isEmpty(Utils.getSharedPreferences(ctxHomeActivity, "IsSchedulerEnabled"))) {
                if (Utils.getSharedPreferences(ctxHomeActivity, "IsSchedulerEnabled").equals("0")) {
                    Menu menu = navigationView.getMenu();
                    menu.findItem(R.id.nav_schedularer).setVisible(false);
                } else {
                    Menu menu = navigationView.getMenu();
                    menu.findItem(R.id.nav_schedularer).setVisible(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The context field is reset to this instance on each resume, before the receiver and
        // tasks use it.
        ctxHomeActivity = this;

        // Registered on every resume; onPause unregisters it, so the two calls stay paired.
        registerReceiver(broadcastReceiver, new IntentFilter("PUSH NOTIFICATION"));

        // Finishes the path started by a permission grant: onPermissionsGranted only filled the
        // header, and the permission dialog pauses this screen, so the dashboard is built here
        // when it resumes.
        if (isMediaPermission) {
            isMediaPermission = false;
            SetDashboard();
        }
        if (!isOnResumeCalled) {
            // Online, GetLanguageid takes over the rest of startup through
            // runStartupWithStoredLanguage. Offline, the same steps run inline with the stored
            // language.
            if (Utils.isConnectingToInternet(ctxHomeActivity)) {
                new GetLanguageid().execute();
                new GetNotificationCountTask().execute();
            } else {
                if (!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxHomeActivity, "LanguageCode"))) {
                    currentLanguage = Utils.getSharedPreferences(ctxHomeActivity, "LanguageCode");
                }
                setNavigationTitle();
                isAlreadyAttachedFragment = true;
                ctxHomeActivity = this;
                // The connection is checked again, so if the network came up between the two
                // checks, the update check still runs; inAppUpdate also calls CallOnResume.
                if (Utils.isConnectingToInternet(this)) {
                    inAppUpdate();
                } else {
                    CallOnResume();
                }
                if (Utils.isConnectingToInternet(ctxHomeActivity)) {
                    new GetNotificationCountTask().execute();
                } else {
                    SetNotiCount();
                }
            }
            // The flag is set once the tasks have been started, not when they finish, so a quick
            // second resume won't start them again.
            isOnResumeCalled = true;
        }
    }

    /**
     * Rewrites the drawer titles from the current resources so they follow the active language.
     * Items not handled here keep the titles from the menu resource.
     */
    void setNavigationTitle() {
        navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            int id = item.getItemId();

            if (id == R.id.nav_profile) {
                item.setTitle("" + getString(R.string.profile));
            } else if (id == R.id.nav_supervisor) {
                item.setTitle("" + getString(R.string.supervisor));
            }

            if (id == R.id.nav_list_of_asha) {
                item.setTitle("" + getString(R.string.list_of_asha));
            } else if (id == R.id.nav_changepasscode) {
                item.setTitle("" + getString(R.string.change_passcode));
            } else if (id == R.id.nav_logout) {
                item.setTitle("" + getString(R.string.logout));
            } else if (id == R.id.nav_help) {
                item.setTitle("" + getString(R.string.help));
            } else if (id == R.id.nav_about) {
                item.setTitle("" + getString(R.string.about));
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, ctxHomeActivity);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Checks write access again rather than trusting the granted list; if it is still missing,
        // the request is repeated with the same rationale and code.
        if (EasyPermissions.hasPermissions(ctxHomeActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            SetNavHeaderValues();
            isMediaPermission = true;
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.write_file), WRITE_REQUEST_CODE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Loads the toolbar picture and welcome text, then gates the rest on write-storage permission.
     * With permission, it constructs a SyncDataHelper when local engagement rows exist and the
     * device is online, and then fills the header and dashboard. This happens on every path,
     * including when the database read throws.
     */
    void CallOnResume() {
        if (Utils.isConnectingToInternet(ctxHomeActivity)) {

            try {
                if (!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxHomeActivity, "ProfileImagePath"))) {
                    try {
                        // The online and offline branches make the same Glide call, with the
                        // square placeholder, whenever ProfileImagePath is set.
                        Glide.with(ctxHomeActivity).load(Utils.getSharedPreferences(ctxHomeActivity, "BaseURL") + Utils.getSharedPreferences(ctxHomeActivity, "ProfileImagePath")).placeholder(R.drawable.rwe_profile_icon_square).error(R.drawable.rwe_profile_icon_square).into(imgViewUserPicture);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                if (!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxHomeActivity, "ProfileImagePath"))) {
                    try {
                        Glide.with(ctxHomeActivity).load(Utils.getSharedPreferences(ctxHomeActivity, "BaseURL") + Utils.getSharedPreferences(ctxHomeActivity, "ProfileImagePath")).placeholder(R.drawable.rwe_profile_icon_square).error(R.drawable.rwe_profile_icon_square).into(imgViewUserPicture);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        txtUSerName.setText(getString(R.string.welcome) + " " + Utils.getSharedPreferences(ctxHomeActivity, "First_Name"));
        if (EasyPermissions.hasPermissions(ctxHomeActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                savedCommunityEngList = new DbHandler(ctxHomeActivity).GetAllCommunityEngagement();
                if (savedCommunityEngList.size() > 0) {
                    if (Utils.isConnectingToInternet(ctxHomeActivity)) {

                        // A new SyncDataHelper is built with this context and not kept in any
                        // field.
                        new SyncDataHelper(ctxHomeActivity);
                    }
                    SetNavHeaderValues();
                    SetDashboard();
                } else {
                    SetNavHeaderValues();
                    SetDashboard();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SetNavHeaderValues();
                SetDashboard();
            }
        } else {
            // Without permission, neither the header nor the dashboard is built here; they follow
            // from onPermissionsGranted and the next onResume.
            EasyPermissions.requestPermissions(this, getString(R.string.write_file), WRITE_REQUEST_CODE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial is only logged, so no fragment is attached through this path.
        Log.d("", "Permission has been denied");
    }

    /**
     * Called with the connection state; only true has an effect. It posts, with zero delay, a step
     * that clears isAlreadyAttachedFragment. new Handler() binds to the calling thread's looper,
     * and any exception from that is printed.
     */
    public void IsConnectivity(boolean isConnected) {
        if (isConnected) {
            try {
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        if (isAlreadyAttachedFragment) {
                            isAlreadyAttachedFragment = false;
                        }
                    }
                };

                handler.postDelayed(r, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        ctxHomeActivity.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Shows the stored NotiCount on the badge and hides the badge when it is 0; for example, a
     * stored 5 shows "5" and makes the badge visible.
     */
    void SetNotiCount() {
        try {
            txtNotiCount.setText("" + Utils.getIngerSharedPreferences(ctxHomeActivity, "NotiCount"));
            if (Utils.getIngerSharedPreferences(ctxHomeActivity, "NotiCount") == 0) {
                txtNotiCount.setVisibility(View.GONE);
            } else {
                txtNotiCount.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, posts the JSON body to RemoveDeviceId, and, when the server reports
     * Status true, clears the local database, the Delta folder and the preferences before opening
     * LoginActivity. When Status is false, the server's Message is shown; an empty or failed
     * response only hides the dialog.
     */
    public class LogoutTask extends AsyncTask<String/*Params*/, Void/*Progress*/, String/*Result*/> {

        /**
         * Built when the task object is created, on the thread that creates it, with whatever
         * ctxHomeActivity points to at that moment.
         */
        Dialog dialog = new Dialog(ctxHomeActivity);

        public LogoutTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the JSON text passed to execute; any exception makes the result
                // null, which onPostExecute treats as no response.
                return post2("https://backend.example:2021/api/account/RemoveDeviceId", params[0]);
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
                    JSONObject jobject = new JSONObject(result);

                    // If Status is missing or not a boolean, getBoolean throws, and the outer
                    // catch ends the method without any message.
                    Boolean status = jobject.getBoolean("Status");
                    if (!status) {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), ctxHomeActivity, jobject.getString("Message"));
                    } else {
                        try {
                            // Blanked first; after ClearSharedPreferences, this key is written
                            // again with the previous user's id.
                            Utils.setSharedPreference(ctxHomeActivity, "user_id_of_prev_loggedin_user", "");

                            // Clear all value from localDB
                            new DbHandler(ctxHomeActivity).ClearDatabase();
                            File directory;
                            // createDirectory returns a path string for the Delta folder, which is
                            // then deleted recursively; the deletion result is not used.
                            directory = new File(Utils.createDirectory(ctxHomeActivity, "/Delta/"));

                            // Delete folder
                            if (directory.exists()) {
                                try {
                                    if (directory.isDirectory()) {
                                        boolean isDeleted;
                                        isDeleted = Utils.deleteDir(directory);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Open Login screen
                        try {

                            // These three values are read before ClearSharedPreferences wipes
                            // everything, so the previous user id, the push token and the language
                            // can be handed on afterwards; read after the clear, they would be lost.
                            String user_id_of_user = Utils.getSharedPreferences(ctxHomeActivity, "user_id_of_user");
                            String fcmToken = Utils.getSharedPreferences(ctxHomeActivity, AppConstant.FCM_TOKEN);
                            String currentLanguageCode = Utils.getSharedPreferences(ctxHomeActivity, "LanguageCode");

                            Utils.setSharedPreference(ctxHomeActivity, "token", "");
                            Utils.setSharedPreference(ctxHomeActivity, "user_id", "");
                            Utils.setSharedPreference(ctxHomeActivity, "user_id_of_user", "");
                            Utils.setSharedPreference(ctxHomeActivity, "supervisorJsonOfAsha", "");

                            Utils.ClearSharedPreferences(ctxHomeActivity);

                            // Written after the clear on purpose; these two keys alone survive
                            // logout, so the next login sends the kept push token. The empty user
                            // id set earlier in this method is overwritten here.
                            Utils.setSharedPreference(ctxHomeActivity, "user_id_of_prev_loggedin_user", "" + user_id_of_user);
                            Utils.setSharedPreference(ctxHomeActivity, AppConstant.FCM_TOKEN, fcmToken);

                            // NEW_TASK together with CLEAR_TASK removes this activity and
                            // everything under it, so back cannot return to the signed-in screens.
                            // The language code read before the clear travels as an extra.
                            startActivity(new Intent(ctxHomeActivity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("from", "home").putExtra("currentLanguage", "" + currentLanguageCode));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends a synchronous POST on the calling thread, so it must only run off the main thread,
         * as it does from doInBackground. The body is returned whatever the HTTP status, so error
         * pages also reach the JSON parser.
         */
        String post2 /* For JSONString */(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxHomeActivity,
                            "token"))
                    .post(body)
                    .build();
            // execute blocks until the response arrives or a 30 second timeout throws an
            // IOException.
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Fetches the unread notification count. Only when Status is true is the integer in Data
     * stored as NotiCount and shown; failures leave the badge as it was.
     */
    public class GetNotificationCountTask extends AsyncTask<String/*Params*/, Void/*Progress*/, String/*Result*/> {

        public GetNotificationCountTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return Get("https://backend.example:2021/api/account/GetNotificationStatusCount");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    boolean status = jobject.getBoolean("Status");
                    if (status) {
                        Utils.setIntegerSharedPreference(ctxHomeActivity, "NotiCount", jobject.getInt("Data"));
                        SetNotiCount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends a GET with the stored bearer token; the body text is returned for any HTTP status.
         */
        private String Get/*For JSONString*/(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxHomeActivity, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Fetches the user's language id behind a progress dialog. Every outcome, including a failed
     * request or a parse error, ends in runStartupWithStoredLanguage, so startup always continues.
     */
    public class GetLanguageid extends AsyncTask<String/*Params*/, Void/*Progress*/, String/*Result*/> {
        Dialog dialog = new Dialog(ctxHomeActivity);

        public GetLanguageid() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                return Get("https://backend.example:2021/api/Account/GetUserLanguageId");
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
                    JSONObject jobject = new JSONObject(result);
                    boolean status = jobject.getBoolean("Status");
                    if (status) {

                        // When the server id equals the stored one, nothing changes. Otherwise the
                        // new id is stored, and ids 1, 2 and 3 set LanguageCode to en, hi and mr.
                        // For example, stored "1" and server "2" give LANGUAGE_ID "2" and
                        // LanguageCode "hi".
                        if (Utils.getSharedPreferences(ctxHomeActivity, AppConstant.LANGUAGE_ID).equals(jobject.getString("Data"))) {
                            runStartupWithStoredLanguage();
                        } else {
                            Utils.setSharedPreference(ctxHomeActivity, AppConstant.LANGUAGE_ID, jobject.getString("Data"));

                            // A JSON null in Data is read by getString as the text "null"; in that
                            // case, and for ids other than 1 to 3, the previous LanguageCode is
                            // kept.
                            if (!Utils.getSharedPreferences(ctxHomeActivity, AppConstant.LANGUAGE_ID).equals("null")) {
                                if (Utils.getSharedPreferences(ctxHomeActivity, AppConstant.LANGUAGE_ID).equals("1")) {
                                    Utils.setSharedPreference(ctxHomeActivity, "LanguageCode", "en");
                                } else if (Utils.getSharedPreferences(ctxHomeActivity, AppConstant.LANGUAGE_ID).equals("2")) {
                                    Utils.setSharedPreference(ctxHomeActivity, "LanguageCode", "hi");
                                } else if (Utils.getSharedPreferences(ctxHomeActivity, AppConstant.LANGUAGE_ID).equals("3")) {
                                    Utils.setSharedPreference(ctxHomeActivity, "LanguageCode", "mr");
                                }
                            }

                            runStartupWithStoredLanguage();
                        }
                    } else {
                        runStartupWithStoredLanguage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runStartupWithStoredLanguage();
                }
            } else {
                runStartupWithStoredLanguage();
            }
        }

        private String Get/*For JSONString*/(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxHomeActivity, "token"))
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * The shared tail of startup: it refreshes currentLanguage, relabels the drawer and marks the
     * fragment step reached. Either inAppUpdate runs, and it calls CallOnResume itself, or
     * CallOnResume is called directly, so CallOnResume runs exactly once here.
     */
    private void runStartupWithStoredLanguage() {
        if (!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxHomeActivity, "LanguageCode"))) {
            currentLanguage = Utils.getSharedPreferences(ctxHomeActivity, "LanguageCode");
        }
        setNavigationTitle();
        isAlreadyAttachedFragment = true;
        if (Utils.isConnectingToInternet(ctxHomeActivity)) {
            inAppUpdate();
        } else {
            CallOnResume();
        }
    }

    private void inAppUpdate() {
        // A new manager is created on each call and the install listener is registered on it; the
        // references are kept so the listener can be removed in onStart, onStop or the snackbar
        // action.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(installStateUpdatedListener);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // The info request is asynchronous; an immediate update starts only when an update is
        // available and the immediate type is allowed, and its result returns to onActivityResult
        // with UPDATE_REQUEST_CODE.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                try {
                    isUpdateAvailable = true;
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, HomeActivity.this, UPDATE_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Called right away, without waiting for the update info, so the dashboard is built while
        // the update check is still running.
        CallOnResume();
    }

    private void popupSnackbarForCompleteUpdate() {
        // The snackbar stays until the restart action is tapped; that action asks Play to finish
        // installing, removes the listener and dismisses the snackbar.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Update almost finished!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.txt_restart), view -> {
            appUpdateManager.completeUpdate();
            appUpdateManager.unregisterListener(installStateUpdatedListener);
            snackbar.dismiss();
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A failed or cancelled update is only logged; the app carries on without retrying.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.e(TAG, "Update flow failed! Result code: " + resultCode);
            }
        }
        // Result of the all-files-access settings screen
        if (requestCode == 2296) {
            // isExternalStorageManager exists only from API 30 (R), hence the version check; when
            // access is granted, this does the same as onPermissionsGranted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // perform action when allow permission success
                    SetNavHeaderValues();
                    isMediaPermission = true;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The install listener is removed whenever the activity stops, so download-complete events
        // are only heard between inAppUpdate and the next onStart or onStop.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
        isVisibleToUser = false;

        // onPause has already unregistered the receiver, and unregistering one that isn't
        // registered throws IllegalArgumentException, which is swallowed here.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isVisibleToUser = true;
        // Runs before the first inAppUpdate of this instance, so on first start the manager is
        // still null and nothing is unregistered.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }
}
