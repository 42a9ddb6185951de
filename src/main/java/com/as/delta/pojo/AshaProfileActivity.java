/*
 * Shows the signed-in user's stored profile: a round image loaded with Glide, then the name,
 * mobile number, role, birth year, village and bank details. Each value is read once from the
 * app's preference file in onCreate.
 */
package com.as.delta.pojo;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The signed-in user's profile as the login stored it, from the drawer.
 */
public class AshaProfileActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and used as the Context for Glide and for the preference
     * reads.
     */
    Context ctxProfile;

    /**
     * Each value comes from Utils.getSharedPreferences, which returns "" for a missing key, so an
     * absent value shows blank instead of failing. The full name is the first name, a space, then
     * the last name, so a stored first name X with no last name shows as "X " with a trailing
     * space. The text is not refreshed while the screen stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_asha_profile);
        ctxProfile = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        CircleImageView profileImage = findViewById(R.id.profile_image);
        // The image address is the stored base URL followed directly by the stored image path,
        // with no separator added, so the path must carry any slash it needs. The round profile
        // icon shows while loading and stays if the load fails.
        Glide.with(ctxProfile).load(Utils.getSharedPreferences(ctxProfile, AppConstant.BaseURL) + Utils.getSharedPreferences(ctxProfile, AppConstant.ProfileImagePath)).placeholder(R.drawable.rwe_profile_icon_round).error(R.drawable.rwe_profile_icon_round).into(profileImage);
        ((TextView) findViewById(R.id.txtName)).setText(Utils.getSharedPreferences(ctxProfile, AppConstant.First_Name) + " " + Utils.getSharedPreferences(ctxProfile, AppConstant.Last_Name));
        ((TextView) findViewById(R.id.txtMobile)).setText(Utils.getSharedPreferences(ctxProfile, AppConstant.Mobile));
        ((TextView) findViewById(R.id.txtRole)).setText(Utils.getSharedPreferences(ctxProfile, AppConstant.UserName));
        ((TextView) findViewById(R.id.txtBirthYear)).setText(Utils.getSharedPreferences(ctxProfile, AppConstant.DateOfBirth));
        ((TextView) findViewById(R.id.txtVillage)).setText(Utils.getSharedPreferences(ctxProfile, AppConstant.VillageName));
        ((TextView) findViewById(R.id.txtBankName)).setText(Utils.getSharedPreferences(ctxProfile, AppConstant.BankName));
        ((TextView) findViewById(R.id.txtAccountHolder)).setText(Utils.getSharedPreferences(ctxProfile, AppConstant.BankAccountHolderName));
        ((TextView) findViewById(R.id.txtAccountNumber)).setText(Utils.getSharedPreferences(ctxProfile, AppConstant.BankAccountNumber));
        ((TextView) findViewById(R.id.txtIfsc)).setText(Utils.getSharedPreferences(ctxProfile, AppConstant.IfscCode));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Any menu item acts as Back, not only the Up arrow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
