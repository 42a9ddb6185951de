/*
 * Hosts a two-tab pager of open and closed ticket lists, plus a button that opens
 * CreateTicketActivity. onCreate wires the toolbar and button once. onResume rebuilds the tabs,
 * gives the ViewPager a new Pager adapter, and re-registers the listeners each time the activity
 * comes to the front. Two listeners keep the TabLayout and the ViewPager in step: swiping a page
 * selects its tab, and picking a tab moves the pager.
 */
package com.as.delta.helpdesk;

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
import com.google.android.material.tabs.TabLayout;

public class HelpdeskHomeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    TextView btnCreateTicket;
    Context ctxHelpdesk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_helpdesk_home);
        ctxHelpdesk=HelpdeskHomeActivity.this;
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        btnCreateTicket=(TextView)findViewById(R.id.btnCreateTicket);
        btnCreateTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctxHelpdesk,CreateTicketActivity.class));
            }
        });



    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    protected void onResume() {

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // onResume runs on every return to this screen, so the existing tabs are removed first.
        // Without this, the tab count would grow to 4, 6 and so on.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(""+getString(R.string.txt_tab_opentickets)));
        tabLayout.addTab(tabLayout.newTab().setText(""+getString(R.string.txt_tab_closedtickets)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The tab count is 2 here, so getCount returns 2 and getItem is asked only for positions 0
        // and 1.
        Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Listeners from the previous onResume are cleared so that one swipe does not notify
        // several stale listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tab listeners are cleared for the same reason, so that one tap calls setCurrentItem only
        // once.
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
            public void onTabReselected(final TabLayout.Tab tab) {

            }
        });

        super.onResume();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, is treated as a back press.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps position 0 to a new OpenTicketsFragment and position 1 to a new ClosedTicketsFragment.
     * Any other position gets null.
     */
    public class Pager extends FragmentStatePagerAdapter {


        int tabCount;

        public Pager(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    OpenTicketsFragment tab1 = new OpenTicketsFragment();
                    return tab1;
                case 1:
                    ClosedTicketsFragment tab2 = new ClosedTicketsFragment();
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
