/*
 * Shows the bundled terms and privacy page in a WebView and lets the user continue to
 * PrivacyActivity only after ticking all three checkboxes. Leaving with the back key needs two
 * presses within two seconds.
 */
package com.dorsavio.videotalk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.livetalk.videocall.livetalkfreevideochat.R;

public class TermofuseMainActivity extends AppCompatActivity
{
    CheckBox firstCheckBox, secondCheckBox, thirdCheckBox;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    Button privacyButton;
    WebView webView;

    /**
     * JavaScript is enabled for ppandtu.html, which is loaded from the app's assets folder rather
     * than the network.
     */
    void loadPolicyPage() {
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.loadUrl("file:///android_asset/ppandtu.html");
    }

    public void openPrivacyActivity() {
        startActivity(new Intent(getApplicationContext(), PrivacyActivity.class));
        // finish drops this screen from the back stack, so back from PrivacyActivity does not
        // return to the terms.
        finish();
    }

    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later.
     */
    boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Example: presses at 0 s and 1.5 s leave the screen, while presses at 0 s and 2.5 s just
        // show the toast twice, because the flag was cleared at 2 s.
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this,"Please click BACK again to exit",Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable()
            {
                public void run() {
                    backPressedOnce=false;
                }
            }, 2000);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termofuse);
        this.webView = findViewById(R.id.webview);
        this.privacyButton = findViewById(R.id.btn_privacy);
        this.firstCheckBox = findViewById(R.id.chk_1);
        this.secondCheckBox = findViewById(R.id.chk_2);
        this.thirdCheckBox = findViewById(R.id.chk_3);
        // getPreferences gives a file that belongs to this activity alone.
        this.preferences = getPreferences(MODE_PRIVATE);
        this.preferencesEditor = this.preferences.edit();
        loadPolicyPage();
        this.privacyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // All three boxes must be ticked; their state is read at tap time and not stored
                // anywhere.
                if (TermofuseMainActivity.this.firstCheckBox.isChecked() && TermofuseMainActivity.this.secondCheckBox.isChecked() && TermofuseMainActivity.this.thirdCheckBox.isChecked()) {
                    TermofuseMainActivity.this.openPrivacyActivity();
                } else {
                    Toast.makeText(TermofuseMainActivity.this.getApplicationContext(), "Check above options to continue.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
