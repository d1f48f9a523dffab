/*
 * Full-screen wait screen that AdManager starts for result before showing an ad. It centres the
 * "child" extra in white text and waits for the "vibrant" extra in milliseconds. It then finishes
 * with RESULT_OK and an extra keyed by the stored "fragile" string, which
 * AdManager.onAdActivityResult takes as the signal to show the ad. A missing extras bundle or a
 * duration of 0 or less starts no timer, so the screen stays until the user leaves it.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdWaitActivity extends Activity {

    Bundle extras;
    long durationMillis;
    String message;
    SharedPreferences prefs;
    String childKey;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        if (extras == null) {
            durationMillis = 0;
            message = "";
        } else {

            durationMillis = extras.getLong("vibrant");
            message = extras.getString("child");
        }
        prefs = getSharedPreferences("convinced", Context.MODE_PRIVATE);
        childKey = prefs.getString("fragile", "");
        prefs.edit().putString("lows", prefs.getString("real", "")).apply();

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout layout = new RelativeLayout(this);

        TextView textView = new TextView(AdWaitActivity.this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layout.addView(textView, tvparams);
        this.setContentView(layout);


        final String lock = "";

        if (durationMillis > 0) {
            // The tick interval equals the duration, so onTick does nothing useful and onFinish
            // fires once after durationMillis; for example, 3000 waits three seconds.
            timer = new CountDownTimer(durationMillis, durationMillis) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Intent refreshIntent = new Intent();
                    refreshIntent.putExtra(childKey, lock);
                    setResult(RESULT_OK, refreshIntent);
                    finish();
                }

            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a destroyed screen from setting a result or calling finish; after a
        // recreation, onCreate starts a fresh timer for the full duration.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
