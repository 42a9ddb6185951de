/*
 * Plays one MP4 video full screen in a WebView by wrapping a single video tag in an HTML page
 * whose source comes from the launching Intent, either a local file path or a remote URL. onCreate
 * sets up the window and the page, and MyChrome moves the player into the window's decor view when
 * the page enters its own full screen mode, restoring orientation and system UI flags when it
 * leaves. Back presses are ignored, so the close button tears down the WebView and returns the
 * position extras as RESULT_OK. onDestroy also removes and destroys the WebView whenever the field
 * is set.
 */
package com.as.delta.pojo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.as.delta.R;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.MyWebView;

public class FullscreenVideoActivity extends AppCompatActivity {
    RelativeLayout relLayParent;
    /**
     * Looked up after the close listener is registered; the listener reads this field at click
     * time, so it sees the assigned view.
     */
    MyWebView webViewDescription;
    Context ctxFullscreen;
    ImageView imgClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        // requestWindowFeature has to come before setContentView, because Android throws once
        // features are requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN is passed as both value and mask, so only that bit changes and other
        // window flags stay as they are.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_video);

        ctxFullscreen = this;
        relLayParent = findViewById(R.id.relLayParent);
        imgClose = findViewById(R.id.imgClose);
        // Closing takes the place of the ignored back button; the WebView is detached from its
        // parent before destroy, and any exception is only printed so the result is still set and
        // the activity still finishes, with playbackPosition defaulting to 0 and currentWindow to
        // 1 when the launching Intent lacked them.
        imgClose.setOnClickListener(view -> {
            try {
                relLayParent.removeView(webViewDescription);
                webViewDescription.removeAllViews();
                webViewDescription.destroy();
                ResetViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The page can't tell how far the video got, so the position it was opened at (sent
            // by RweCoursePreTestActivity) is handed back for the inline player to resume from.
            setResult(RESULT_OK, new Intent().putExtra("playbackPosition", getIntent().getLongExtra("playbackPosition", 0))
                    .putExtra("currentWindow", getIntent().getIntExtra("currentWindow", 1)));
            finish();
        });
        webViewDescription = findViewById(R.id.webViewDescription);
        webViewDescription.getSettings().setJavaScriptEnabled(true);
        // MyChrome handles the video element's full screen requests, which a WebView shows only
        // through a WebChromeClient's custom view callbacks.
        webViewDescription.setWebChromeClient(new MyChrome());
        webViewDescription.setBackgroundColor(Color.parseColor("#EFF1F5"));
        try {
            String url;
            String videoPath = getIntent().getStringExtra("videoPath");
            // Defaults to true, so an Intent without this extra is treated as a remote URL.
            boolean isLoadedOnline = getIntent().getBooleanExtra("isLoadedOnline", true);
            // Both ifs test the same flag with opposite results, so exactly one page is built and
            // loaded.
            if (!isLoadedOnline) {
                // Local file: played from the device storage
                url = "<!DOCTYPE html>\n" +
                        "<html lang=\"en\">\n" +
                        "\n" +
                        "<head>\n" +
                        "    <meta charset=\"utf-8\">\n" +
                        "    <title></title>\n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, user-scalable=no , initial-scale=1, maximum-scale=1\">\n" +
                        "    <style>\n" +
                        "        img {\n" +
                        "            width: 100%;\n" +
                        "            height: auto;\n" +
                        "        }\n" +
                        "\n" +
                        "        video {\n" +
                        "            width: 100%;\n" +
                        "            height: auto;\n" +
                        "        }\n" +
                        "\n" +
                        "        audio {\n" +
                        "            width: 100%;\n" +
                        "            height: auto;\n" +
                        "        }\n" +
                        "        body {\n" +
                        "            height : 100 vh;\n" +
                        "            max-height : 100 vh;\n" +
                        "              overflow-y: hidden;\n" +
                        "        }\n" +
                        "\n" +
                        "    </style>\n" +
                        "</head>\n" +
                        "\n" +
                        "<body>\n" +
                        "<div> <video controls controlsList=\"nodownload\"> <source src=\"file://" + videoPath + "\"  type=\"video/mp4\"></video></div>\n" +
                        "\n" +
                        "</body>\n" +
                        "\n" +
                        "</html>";
                webViewDescription.loadDataWithBaseURL("", url, "text/html; charset=utf-8", null, "");
            }
            if (isLoadedOnline) {
                // Same page as the local branch except that videoPath is used as the source
                // unchanged, so it must already be a full URL the WebView can fetch.
                url = "<!DOCTYPE html>\n" +
                        "<html lang=\"en\">\n" +
                        "\n" +
                        "<head>\n" +
                        "    <meta charset=\"utf-8\">\n" +
                        "    <title></title>\n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1, maximum-scale=1\">\n" +
                        "    <style>\n" +
                        "        img {\n" +
                        "            width: 100%;\n" +
                        "            height: auto;\n" +
                        "        }\n" +
                        "\n" +
                        "        video {\n" +
                        "            width: 100%;\n" +
                        "            height: auto;\n" +
                        "        }\n" +
                        "\n" +
                        "        audio {\n" +
                        "            width: 100%;\n" +
                        "            height: auto;\n" +
                        "        }\n" +
                        "        body {\n" +
                        "            height : 100 vh;\n" +
                        "            max-height : 100 vh;\n" +
                        "              overflow-y: hidden;\n" +
                        "        }\n" +
                        "\n" +
                        "    </style>\n" +
                        "</head>\n" +
                        "\n" +
                        "<body>\n" +
                        "<div> <video controls controlsList=\"nodownload\"> <source src=\"" + videoPath + "\"  type=\"video/mp4\"></video></div>\n" +
                        "\n" +
                        "</body>\n" +
                        "\n" +
                        "</html>";
                webViewDescription.loadData(url, "text/html; charset=utf-8", null);
            }
        } catch (Exception e) {
            // A failure while building or loading the page is only printed; the activity stays
            // open showing whatever the WebView holds.
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context passes through LocaleHelper.onAttach before the activity attaches to
        // it, so resources resolve against the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Loads about:blank when the field is set; any exception is printed and swallowed.
     */
    void ResetViews() {
        try {
            if (webViewDescription != null)
                webViewDescription.loadUrl("about:blank");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy path, including ones that skip the close button; the null check
        // covers an onCreate that failed before the WebView was looked up.
        try {
            if (webViewDescription != null) {
                relLayParent.removeView(webViewDescription);
                webViewDescription.removeAllViews();
                webViewDescription.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Tracks one full screen view at a time: mCustomView is non-null only between onShowCustomView
     * and onHideCustomView, and the saved orientation and system UI flags are put back on hide.
     */
    private class MyChrome extends WebChromeClient {

        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Supplies a poster only while a custom view is shown, otherwise returns null as the
            // base WebChromeClient does.
            if (mCustomView == null) {
                return null;
            }
            // The bitmap is decoded from the app's resources by a fixed numeric id on each call,
            // with no caching.
            return BitmapFactory.decodeResource(FullscreenVideoActivity.this.getApplicationContext().getResources(), 2130837573);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) FullscreenVideoActivity.this.getWindow().getDecorView()).removeView(this.mCustomView);
            // Clearing the marker lets the next onShowCustomView show a new view instead of
            // hiding.
            this.mCustomView = null;
            FullscreenVideoActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            FullscreenVideoActivity.this.setRequestedOrientation(this.mOriginalOrientation);
            // Tells the WebView the custom view is gone so the video returns to its inline
            // element; the callback is then dropped.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
            // A second show request while a view is still up hides the current one and does not
            // show the new view.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            // Flags and orientation are captured before anything changes so onHideCustomView can
            // restore them.
            this.mOriginalSystemUiVisibility = FullscreenVideoActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = FullscreenVideoActivity.this.getRequestedOrientation();
            // The view is then added to the decor view with -1 by -1 layout params, which are
            // MATCH_PARENT, so it covers the whole window.
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) FullscreenVideoActivity.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));
            // Immersive sticky full screen with hidden navigation and status bars
            FullscreenVideoActivity.this.getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }
}
