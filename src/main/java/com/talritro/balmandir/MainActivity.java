/*
 * Runs the home screen: image buttons open SubMainActivity with a section index in the "pos"
 * extra, and others show an about dialog or open the app's store page. On creation it loads an ad
 * and compares the installed version code with a latest code held in AppSettings. If the codes
 * differ and the stored flag allows it, the update form of the about dialog is shown. Back uses a
 * two-press pattern: the first press may show an ad and arms exitPending for two seconds, and a
 * second press inside that window opens an exit confirmation dialog.
 */
package com.talritro.balmandir;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talritro.utils.AdHelper;
import com.talritro.utils.AppSettings;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True only during the two seconds after a first back press; a Handler callback sets it back
     * to false.
     */
    boolean exitPending = false;

    /**
     * "update" selects the update form, and any other string gives the about form. In the update
     * form the rate button only changes its label, so it still opens the store page, and the
     * more-apps button is hidden. The dialog is cancelable, so back or an outside tap closes it.
     */
    public void showAboutDialog(String type) {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.activity_about);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.LangDialog;
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = alertDialog.findViewById(R.id.tv_title);
        TextView tv_content = alertDialog.findViewById(R.id.tv_content);
        TextView rate_us = alertDialog.findViewById(R.id.rate);
        rate_us.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
             openRatePage();
                alertDialog.dismiss();
            }
        });
        TextView discard_btn = alertDialog.findViewById(R.id.dis);
        discard_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        TextView more_btn = alertDialog.findViewById(R.id.more);
        more_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMoreApps();
                alertDialog.dismiss();

            }
        });
        if(type.equals("update")){
            tv_title.setText("Update Application");
            more_btn.setVisibility(View.GONE);
            rate_us.setText(getResources().getString(R.string.update));
            // The stored message may contain literal backslash-n pairs, which are turned into real
            // line breaks here.
            tv_content.setText(prefs.getUpdateMessage().replace("\\n","\n"));
            // The update text is not centred; the about text is.
            tv_content.setGravity(Gravity.NO_GRAVITY);
        }
        else {
            tv_title.setText("About us");
            tv_content.setGravity(Gravity.CENTER);
            tv_content.setText(getResources().getString(R.string.hello_world));
            rate_us.setText(getResources().getString(R.string.rate_us));
            more_btn.setVisibility(View.VISIBLE);
        }
        alertDialog.show();
    }

    Activity activity;
    Animation scaleAnimation;
    ImageView aboutButton;
    ImageView gujaratiButton;
    ImageView englishButton;
    ImageView drawButton;
    ImageView starButton;
    ImageView childDirButton;
    /**
     * Created in onCreate before checkForUpdate runs; both checkForUpdate and onBackPressed read
     * it.
     */
    AppSettings prefs;
    int[] icons;

    /**
     * Index values used by onClick: 0 and 1 for the two language buttons, 3 for the drawing
     * button.
     */
    public void openSubActivity(int i) {
        Intent intent = new Intent(activity, SubMainActivity.class);
        intent.putExtra("pos", i);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Not cancelable, so only YES, which finishes the activity, or NO closes it.
     */
    public void showExitDialog() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_dialog);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.LangDialog;
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) alertDialog.findViewById(R.id.tv_msg)).setText(getResources().getText(R.string.exit));
        TextView btn_yes = alertDialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();

            }
        });

        TextView btn_no = alertDialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    public void openRatePage(){
        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talritro.balmandir"));
        startActivity(rate);
    }
    public void openMoreApps(){
        Intent more = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
        startActivity(more);
    }
    /**
     * Any difference between the installed and the stored version code counts, not only a lower
     * installed code. Clearing the flag right after the dialog is shown makes it appear only once
     * until something enables the flag again.
     */
    public void checkForUpdate(){
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int verCode = pInfo.versionCode;
            if (verCode != prefs.getLatestVersionCode()) {
                if (prefs.isUpdateDialogEnabled()) {
                    showAboutDialog("update");
                    prefs.setUpdateDialogEnabled(false);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onBackPressed(){
        // A second press inside the window shows the confirmation dialog instead of closing the
        // screen directly.
        if (exitPending) {
            showExitDialog();
        } else {
            // On the first press an ad is shown unless the ad-free setting is on.
            if (!prefs.isAdFree()) {
                AdHelper.showAd(this);
            }
            this.exitPending = true;
            Toast.makeText(this, "BACK again to exit", Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a second press made later starts the pattern over.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.abt_us:
                showAboutDialog("abt_us");
                break;
            case R.id.img_guj:
                openSubActivity(0);
                break;
            case R.id.img_eng:
                openSubActivity(1);
                break;
            case R.id.img_draw:
                openSubActivity(3);
                break;
            case R.id.star:
                openRatePage();
           }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        prefs = new AppSettings(activity);
        AdHelper.loadAd(this);
        checkForUpdate();
        // The same animation instance is started on all three section buttons.
        scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale);
        aboutButton = findViewById(R.id.abt_us);

        gujaratiButton = findViewById(R.id.img_guj);
        englishButton = findViewById(R.id.img_eng);
        drawButton = findViewById(R.id.img_draw);
        starButton = findViewById(R.id.star);

        gujaratiButton.startAnimation(scaleAnimation);
        englishButton.startAnimation(scaleAnimation);
        drawButton.startAnimation(scaleAnimation);

        aboutButton.setOnClickListener(this);
        gujaratiButton.setOnClickListener(this);
        englishButton.setOnClickListener(this);
        drawButton.setOnClickListener(this);
        starButton.setOnClickListener(this);

        childDirButton = findViewById(R.id.child_dir);
        childDirButton.setOnClickListener(this);

        icons = new int[]{R.drawable.ic_i_guj, R.drawable.ic_i_eng
                ,R.drawable.ic_i_draw_fill};
    }

}
