/*
 * Language picker that records the id 1, 2 or 3 for the relLayEnglish, relLayHindi and
 * relLayMarathi rows, then sends the user to RegisterActivity when no saved token exists or
 * straight to HomeActivity when one does.
 */
package com.as.delta.pojo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.Utils;

public class LanguageChooseActivity extends AppCompatActivity implements View.OnClickListener {
    Context ctxLanguage;
    String languageChoosedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Set before the switch, so every click on any of the three rows marks
        // AppConstant.fromlanguage true ahead of navigation.
        AppConstant.fromlanguage = true;
        switch (v.getId()) {
            case R.id.relLayEnglish:
                languageChoosedId = "1";
                LaunchLogin();
                break;
            case R.id.relLayHindi:
                languageChoosedId = "2";
                LaunchLogin();
                break;
            case R.id.relLayMarathi:
                languageChoosedId = "3";
                LaunchLogin();
                break;
        }
    }

    /**
     * The token is read from shared preferences through Utils; a null or blank token starts
     * RegisterActivity with languageChoosedId, while any other value opens HomeActivity without
     * passing the language.
     */
    void LaunchLogin() {
        String token = Utils.getSharedPreferences(ctxLanguage, "token");
        if (Utils.isStringNullOrBlank(token)) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("languageChoosedId", languageChoosedId);
            startActivity(intent);
            finish();
        } else {
            finish();
            startActivity(new Intent(this, HomeActivity.class));
        }
    }
}
