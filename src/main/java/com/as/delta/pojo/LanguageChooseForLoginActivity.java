/*
 * Reuses the language picker layout, mapping the relLayEnglish, relLayHindi and relLayMarathi rows
 * to the locale codes en, hi and mr and opening LoginActivity with that code and a from value of
 * splash.
 */
package com.as.delta.pojo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.as.delta.R;

public class LanguageChooseForLoginActivity extends AppCompatActivity implements View.OnClickListener {
    Context ctxLanguage;
    String languageChoosedId;
    String currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the same layout as LanguageChooseActivity, so its three row ids must stay in
        // that layout for these lookups to find views.
        setContentView(R.layout.activity_language_choose);
        ctxLanguage = this;
        RelativeLayout relLayHindi = findViewById(R.id.relLayHindi);
        relLayHindi.setOnClickListener(this);
        RelativeLayout relLayEnglish = findViewById(R.id.relLayEnglish);
        relLayEnglish.setOnClickListener(this);
        RelativeLayout relLayMarathi = findViewById(R.id.relLayMarathi);
        relLayMarathi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relLayEnglish:
                languageChoosedId = "1";
                currentLanguage = "en";
                LaunchLogin();
                break;
            case R.id.relLayHindi:
                languageChoosedId = "2";
                currentLanguage = "hi";
                LaunchLogin();
                break;
            case R.id.relLayMarathi:
                languageChoosedId = "3";
                currentLanguage = "mr";
                LaunchLogin();
                break;
        }
    }

    /**
     * finish runs right after startActivity, so this picker closes and is not left under
     * LoginActivity.
     */
    void LaunchLogin() {
        startActivity(new Intent(this, LoginActivity.class)
                .putExtra("currentLanguage", currentLanguage)
                .putExtra("from", "splash")
        );
        finish();
    }
}
