/*
 * Shows a splash screen with two images sliding in from opposite sides and records the app's
 * version in AppSettings if none is stored. After about three seconds it opens MainActivity. The
 * wait runs on its own thread so the UI thread is not blocked, and back is ignored so the splash
 * cannot be left early.
 */
package com.talritro.balmandir;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.talritro.utils.AppSettings;

public class SplashActivity extends AppCompatActivity {

    Activity activity;
    Animation leftToRightAnim, rightToLeftAnim;
    ImageView firstImage, secondImage;

    AppSettings settings;

    /**
     * Saves the version code and version name of the app in the settings when no version code is stored yet.
     */

    public void saveVersionInfo() {
        // A stored code of 0 means no version has been saved yet. Once a nonzero code is stored,
        // this method does nothing.
        if (settings.getVersionCode() == 0) {
            PackageInfo pInfo;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String versionName = pInfo.versionName;
                int versionCode = pInfo.versionCode;
                settings.setVersionName(versionName);
                settings.setVersionCode(versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // back is ignored on the splash screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;

        firstImage = findViewById(R.id.img1);
        secondImage = findViewById(R.id.img2);
        settings = new AppSettings(activity);

        // NO_CACHE makes Picasso skip its memory-cache lookup, so the drawables are decoded fresh.
        Picasso.with(activity).load(R.drawable.pre_).memoryPolicy(MemoryPolicy.NO_CACHE).into(firstImage);
        Picasso.with(activity).load(R.drawable.pre).memoryPolicy(MemoryPolicy.NO_CACHE).into(secondImage);

        leftToRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right);
        rightToLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);

        saveVersionInfo();

        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The finally block opens MainActivity even if the sleep is interrupted.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so back from MainActivity
                    // does not return to it.
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        };
        splashThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animations start in onResume, so they replay whenever the screen returns to the
        // front before the thread fires.
        firstImage.startAnimation(leftToRightAnim);
        secondImage.startAnimation(rightToLeftAnim);
    }

}
