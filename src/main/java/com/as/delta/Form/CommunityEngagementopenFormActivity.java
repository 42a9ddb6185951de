/*
 * Shows one module under two tabs, labelled with the open-case and closed-case strings, plus a
 * button for adding a new entry. onCreate reads the serialized ModulesBean and the
 * passedOrCommunity string from the launching intent. The button, both tab fragments and the back
 * route all pass those same two values on. onResume rebuilds the tabs, a new Pager and the tab and
 * page listeners each time the screen returns to the foreground. Back, or any toolbar item,
 * restarts CompleteModuleDescriptionActivity as the only activity in a fresh task.
 */
package com.as.delta.Form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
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

public class CommunityEngagementopenFormActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    TextView title;
    ModulesBean mdBean;
    String passedOrCommunity;
    FloatingActionButton fab;
    Context ctxHelpdesk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever configuration LocaleHelper applies is already in
        // place when the layout and its strings are inflated.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_community_engagement_form);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ctxHelpdesk = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mdBean=(ModulesBean) getIntent().getSerializableExtra("mdBean");
        passedOrCommunity=getIntent().getStringExtra("passedOrCommunity");
        title=findViewById(R.id.title);
        fab=findViewById(R.id.fab);
        // The mdBean extra is required: if the intent lacks it, getModuleTitle is called on null
        // and onCreate throws.
        title.setText(mdBean.getModuleTitle());
        // Opens the new-entry screen with the same two extras. This activity stays on the stack,
        // so returning here runs onResume and rebuilds the tabs.
        fab.setOnClickListener(v->{
            Intent intent = new Intent(CommunityEngagementopenFormActivity.this, CommunityengagmentEmptyActivity.class);
            intent.putExtra("mdBean", mdBean);
            intent.putExtra("passedOrCommunity", passedOrCommunity);
            startActivity(intent);
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
    @Override
    protected void onResume() {
        try {
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            // onResume runs on every return to this screen, so existing tabs are removed first;
            // otherwise each return would add another open and closed pair.
            tabLayout.removeAllTabs();
            tabLayout.addTab(tabLayout.newTab().setText(""+getString(R.string.txt_tab_opencase)));
            tabLayout.addTab(tabLayout.newTab().setText(""+getString(R.string.txt_tab_closedcase)));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Initializing ViewPager
            viewPager = (ViewPager) findViewById(R.id.pager);
            // Creating TabPagerAdapter adapter
            Pager pager = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), mdBean, passedOrCommunity);
            // The Pager's count is read from the two tabs just added, so getCount returns 2 and
            // getItem is only asked for positions 0 and 1, never reaching its null default.
            viewPager.setAdapter(pager);
            // Set TabSelectedListener
            viewPager.clearOnPageChangeListeners();
            // Listeners left by earlier onResume calls are cleared on both views before new ones
            // are added, so each swipe or tap is handled once.
            tabLayout.clearOnTabSelectedListeners();
            // Swiping the pager moves the tab indicator, and the listener below moves the pager
            // when a tab is tapped; together they keep both views in step.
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
        } catch (Exception e) {
            // Any failure while building the tabs is only printed; super.onResume still runs
            // afterwards.
            e.printStackTrace();
        }
        super.onResume();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, is treated as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ctxHelpdesk, CompleteModuleDescriptionActivity.class);
        intent.putExtra("mdBean", mdBean);
        intent.putExtra("passedOrCommunity", passedOrCommunity);
        intent.putExtra("fromopenform", 1);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so the description screen
        // starts alone and back from it does not return here. It also receives fromopenform set to
        // 1.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctxHelpdesk.startActivity(intent);
        super.onBackPressed();
    }
    public class Pager extends FragmentStatePagerAdapter {
        int tabCount;
        ModulesBean mdBean;
        String passedOrCommunity;
        //Constructor to the class
        public Pager(FragmentManager fm, int tabCount, ModulesBean mdBean, String passedOrCommunity) {
            super(fm);
            //Initializing tab count
            this.tabCount = tabCount;
            this.mdBean = mdBean;
            this.passedOrCommunity = passedOrCommunity;
        }

        //Overriding method getItem
        @Override
        public Fragment getItem(int position) {
            Bundle bundle;
            //Returning the current tabs
            switch (position) {
                case 0:
                    OpencasecommunityengagemntFragment opencasecommunity = new OpencasecommunityengagemntFragment();
                    bundle = new Bundle();
                    // The fragments get the module under the key mdbean, spelled differently from
                    // the intent extra mdBean, so they must read that exact key.
                    bundle.putSerializable("mdbean", mdBean);
                    bundle.putString("passedOrCommunity", passedOrCommunity);
                    opencasecommunity.setArguments(bundle);
                    return opencasecommunity;
                case 1:
                    CloseCaseCommunityengagementFragment closeCaseCommunityengagementFragment = new CloseCaseCommunityengagementFragment();
                    bundle = new Bundle();
                    bundle.putSerializable("mdbean", mdBean);
                    bundle.putString("passedOrCommunity", passedOrCommunity);
                    closeCaseCommunityengagementFragment.setArguments(bundle);
                    return closeCaseCommunityengagementFragment;
                default:

                    return null;
            }

        }

        //Overriden method getCount to get the number of tabs
        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
