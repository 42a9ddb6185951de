/*
 * Hosts a tabbed screen for one case. onCreate reads the module, origin and "INTENT" extras from
 * the launching intent, loads the current case as a FormListBean from JSON stored in shared
 * preferences under "MyObject", and uses its case name as the title. Each onResume rebuilds the
 * tabs: a forms tab while Form is 1, then a sub-case tab and a reminder tab when the matching
 * AppConstant flags equal 1. fragmentpositiontab is kept in the same order as the tabs, so the
 * inner Pager can hand out fragments by index. Back navigation writes the stored case back and
 * picks the next screen from passedOrCommunity and the "INTENT" extra.
 */
package com.as.delta.Form;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormListBean;
import com.as.delta.models.ModulesBean;
import com.as.delta.pojo.FormActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The spinner callbacks from AdapterView.OnItemSelectedListener are empty, so selections delivered
 * to this activity change nothing.
 */
public class DyanmicTablayoutActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    Context Tabfctx;
    FloatingActionButton fab;
    TextView title;
    LinearLayout Viewgroup;
    String Tablayout = "1";
    String Tablayout2 = "1";
    /**
     * Only the value 1 makes onResume add the forms tab.
     */
    int Form = 1;
    int Subcase = 0;
    int Reminder = 1;
    ModulesBean mdBeanModule;
    String passedOrCommunity, ClosedCase;
    public static final int ASK_QUESTION_REQUEST = 1;
    /**
     * Gains one entry for each tab added in onResume and is cleared together with the tabs.
     */
    ArrayList<Integer> finalpositiontab = new ArrayList<>();
    /**
     * Holds the fragments in tab order; Pager.getItem indexes straight into this list, so its
     * order must match the order the tabs are added.
     */
    ArrayList<Fragment> fragmentpositiontab = new ArrayList<>();
    FormListBean mdBean;
    /**
     * Index of the page selected after every resume; the default of 0 opens the first tab that was
     * built.
     */
    int isRedirectedTotabs=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_dyanmic_tablayout);
        Tabfctx=this;
        // These extras are forwarded to the tab fragments and to whichever screen onBackPressed
        // opens.
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        ClosedCase=getIntent().getStringExtra("INTENT");
        isRedirectedTotabs=getIntent().getIntExtra("isRedirectedTotabs",0);
        SharedPreferences prefs = Tabfctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = prefs.getString("MyObject", "");
        // The case reaches this screen through the shared preference entry rather than through the
        // intent, and title.setText below needs the result.
        mdBean = gson.fromJson(json, FormListBean.class);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title = findViewById(R.id.title);
        Viewgroup = findViewById(R.id.Viewgroup);
        fab = findViewById(R.id.fab);
        title.setText(mdBean.getCaseName());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Lets hosted fragments read the case that was most recently parsed in onCreate, onResume or
     * onBackPressed.
     */
    public FormListBean getMyData() {
        return mdBean;
    }

    @Override
    protected void onResume() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tabs and their fragments are rebuilt on every resume, so their order follows the enabled
        // flags each time.
        tabLayout.removeAllTabs();
        // Clearing both lists together with the tabs keeps their sizes equal to the tab count the
        // adapter receives below.
        finalpositiontab.clear();
        fragmentpositiontab.clear();
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        if (Form == 1) {
            finalpositiontab.add(1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mdBeanModule", mdBeanModule);
            bundle.putString("passedOrCommunity", passedOrCommunity);
            bundle.putString("INTENT", ClosedCase);
            FormsFragment tab3 = new FormsFragment();
            tab3.setArguments(bundle);
            fragmentpositiontab.add(tab3);
            tabLayout.addTab(tabLayout.newTab().setText(""+getString(R.string.forms)));
        }
        if (AppConstant.IsSubCaseEnabled == 1)

        {
            finalpositiontab.add(1);
            // The sub-case fragment receives every extra of the launching intent as its arguments,
            // with the three keys set here added or replaced.
            Bundle bundle2 = getIntent().getExtras();
            bundle2.putSerializable("mdBeanModule", mdBeanModule);
            bundle2.putString("passedOrCommunity", passedOrCommunity);
            bundle2.putString("INTENT", ClosedCase);
            SubcaseFragment tab1 = new SubcaseFragment();
            tab1.setArguments(bundle2);
            fragmentpositiontab.add(tab1);
            // The tab text comes from the first parent-subcase entry, so when sub-cases are
            // enabled the case must hold at least one such entry.
            tabLayout.addTab(tabLayout.newTab().setText(""+(mdBean.getParentSubcaseModelArrayList().get(0).getSectionName())));
        }

        if (AppConstant.IsReminderEnabled == 1) {
            finalpositiontab.add(1);
            // The reminder fragment takes its data through its constructor rather than an
            // arguments bundle, using the case name and id from the earlier load.
            ReminderFragment tab2 = new ReminderFragment(mdBeanModule, passedOrCommunity, mdBean.getCaseName(), mdBean.getId());
            fragmentpositiontab.add(tab2);
            tabLayout.addTab(tabLayout.newTab().setText(""+getString(R.string.reminder)));
        }
        SharedPreferences prefs = Tabfctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = prefs.getString("MyObject", "");
        // The case is parsed again only after the fragments were built, so those fragments were
        // given values from the previous load.
        mdBean = gson.fromJson(json, FormListBean.class);
        viewPager = (ViewPager) findViewById(R.id.pager);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mdbean", mdBean);
        // The tab count becomes the page count; for example, with forms and reminders on and
        // sub-cases off, the count is 2, page 0 is the forms fragment and page 1 is the reminder
        // fragment.
        Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), bundle);
        viewPager.setAdapter(adapter);
        // Listeners are removed before new ones are added, because this code runs on every resume
        // and would otherwise stack a duplicate pair each time.
        viewPager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();
        // Swiping a page moves the tab highlight, and the listener below moves the page when a tab
        // is tapped, keeping both views in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // ViewPager limits the index to the range of available pages, so a redirect value larger
        // than the tab count lands on the last tab.
        viewPager.setCurrentItem(isRedirectedTotabs);

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, goes through the custom back
        // handling.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A toast is shown only when the request code is ASK_QUESTION_REQUEST and the result is
        // RESULT_OK.
        if (requestCode == ASK_QUESTION_REQUEST) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Result:" , Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onBackPressed() {
        // The stored case is parsed and then saved again with commit, which writes synchronously,
        // so the entry is written before the next screen starts.
        SharedPreferences prefs = Tabfctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = prefs.getString("MyObject", "");
        mdBean = gson.fromJson(json, FormListBean.class);

        prefsEditor.putString("MyObject", gson.toJson(mdBean));
        prefsEditor.commit();
        // The branches are checked in order: origin "community_academy" opens the community form;
        // any other non-blank origin opens FormActivity when INTENT is "FORM" and the close-case
        // form otherwise; a blank origin falls back to the default back behaviour.
        if (!Utils.isStringNullOrBlank(passedOrCommunity) && passedOrCommunity.equals("community_academy")) {
            Intent intent = new Intent(Tabfctx, CommunityengagmentfillfromActivity.class);
            intent.putExtra("mdBeanModule", mdBeanModule);
            intent.putExtra("passedOrCommunity", passedOrCommunity);
            intent.putExtra("INTENT", ClosedCase);
            Tabfctx.startActivity(intent);
        } else if (!Utils.isStringNullOrBlank(passedOrCommunity) && ClosedCase.equals("FORM")) {
            Intent intent = new Intent(Tabfctx, FormActivity.class);
            intent.putExtra("mdBeanModule", mdBeanModule);
            intent.putExtra("passedOrCommunity", passedOrCommunity);
            Tabfctx.startActivity(intent);
        } else if (!Utils.isStringNullOrBlank(passedOrCommunity) && !ClosedCase.equals("FORM"))

        {
            Intent intent = new Intent(Tabfctx, CloseCaseFormFillActivity.class);
            intent.putExtra("mdBeanModule", mdBeanModule);
            intent.putExtra("passedOrCommunity", passedOrCommunity);
            Tabfctx.startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Serves the fragments that onResume already built, by position. Because the page count is
     * fixed at construction, onResume creates a new adapter each time it rebuilds the tabs.
     */
    public class Pager extends FragmentStatePagerAdapter {

        int tabCount;

        Bundle bundle;

        public Pager(FragmentManager fm, int tabCount, Bundle bundle) {
            super(fm);
            this.tabCount = tabCount;
            this.bundle = bundle;
        }

        @Override
        public Fragment getItem(int position) {
            // Position p returns the p-th fragment added, which is the fragment behind the p-th
            // tab.
            return fragmentpositiontab.get(position);
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

}
