/*
 * Shows one module's cases in two tabs, open and closed, each page a fragment that gets the
 * ModulesBean and the passedOrCommunity string from the launching Intent. onCreate reads those two
 * extras, sets the title from the module and makes the floating button open FormEmptyActivity with
 * the same extras. onResume builds the tabs and a new pager adapter each time the screen comes to
 * the front, and keeps the tabs and the pager in step through listeners. Back and every toolbar
 * item lead to CompleteModuleDescriptionActivity in a new task.
 */
package com.as.delta.Form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.as.delta.R;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.models.ModulesBean;
import com.as.delta.pojo_completed.CompleteModuleDescriptionActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class OpenFormActivity extends AppCompatActivity {

    FloatingActionButton fab;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Holds this activity; onBackPressed uses it as the context that launches the description
     * screen.
     */
    Context ctxHelpdesk;
    String passedOrCommunity;
    ModulesBean mdBean;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is inflated, so any configuration change it makes applies to
        // the views built below.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_open_form);
        toolbar = findViewById(R.id.toolbar);
        ctxHelpdesk = OpenFormActivity.this;

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar's own title is hidden because the module title goes into the layout's
        // title TextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title = (TextView) findViewById(R.id.title);
        fab = findViewById(R.id.fab);
        mdBean = (ModulesBean) getIntent().getSerializableExtra("mdBean");

        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");

        title.setText(mdBean.getModuleTitle());

        // The button passes the same module and passedOrCommunity string on, so the new-form
        // screen works on the same module.
        fab.setOnClickListener((View view) -> {
            final Intent intent = new Intent(OpenFormActivity.this, FormEmptyActivity.class);
            intent.putExtra("mdBean", mdBean);
            intent.putExtra("passedOrCommunity", passedOrCommunity);
            startActivity(intent);
        });
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so resources resolve through the
        // context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onResume() {
        // Tabs and pager are built here, not in onCreate, so they are rebuilt each time the
        // activity resumes. removeAllTabs keeps the count at two; without it each return would
        // append two more tabs, giving four after the first resume.
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("" + getString(R.string.txt_tab_opencase)));
        tabLayout.addTab(tabLayout.newTab().setText("" + getString(R.string.txt_tab_closedcase)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The tab count, two here, becomes the pager's page count, so only positions 0 and 1 are
        // requested.
        Pager pager = new Pager(getSupportFragmentManager(),tabLayout.getTabCount(),mdBean,passedOrCommunity);
        viewPager.setAdapter(pager);
        // Clearing before adding keeps one listener of each kind; otherwise every resume would
        // stack another pager and tab listener.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.clearOnTabSelectedListeners();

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



        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow, goes through onBackPressed and so leaves
        // this screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // NEW_TASK together with CLEAR_TASK clears the current task, so the description screen
        // starts as the root of a new one. The launch carries the module, the passedOrCommunity
        // string and fromopenform = 1.
        Intent intent = new Intent(ctxHelpdesk, CompleteModuleDescriptionActivity.class);
        intent.putExtra("mdBean", mdBean);
        intent.putExtra("passedOrCommunity", passedOrCommunity);
        intent.putExtra("fromopenform", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctxHelpdesk.startActivity(intent);
        // The default back handling still runs after the new screen has been started.
        super.onBackPressed();
    }
    /**
     * Creates the fragment for each page and hands it the module and the passedOrCommunity string
     * as arguments. The bean is stored under the lowercase key "mdbean", not the "mdBean" extra
     * key, so the fragments must read it by that key.
     */
    public class Pager extends FragmentStatePagerAdapter {
        int tabCount;
        ModulesBean mdBean;
        String passedOrCommunity;
        public Pager(FragmentManager fm, int tabCount, ModulesBean mdBean, String passedOrCommunity) {
            super(fm);
            this.tabCount = tabCount;
            this.mdBean = mdBean;
            this.passedOrCommunity = passedOrCommunity;
        }
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    OpenCaseFragment tab1 = new OpenCaseFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mdbean",mdBean);
                    bundle.putString("passedOrCommunity",passedOrCommunity);
                    tab1.setArguments(bundle);
                    return tab1;
                case 1:
                    CloseCaseFragment tab2 = new CloseCaseFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("mdbean",mdBean);
                    bundle2.putString("passedOrCommunity",passedOrCommunity);
                    tab2.setArguments(bundle2);
                    return tab2;
                default:
                    return null;
            }
        }
        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
