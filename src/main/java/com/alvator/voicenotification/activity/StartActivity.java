/*
 * Main menu screen that loads and shows an interstitial, fills a large banner, and wires three
 * buttons: start opens MainActivity, share sends text and a promo image through a chooser, and
 * rate opens the store listing. During onCreate it also requests internet and storage permissions
 * when any is missing. If the app is not among the enabled notification listeners, it records that
 * through MG_SessionManager and opens the listener settings screen. setPrams then sizes the button
 * images, icons and labels in proportion to a 1080 by 1920 reference screen. The back button opens
 * an exit dialog instead of closing the screen.
 */
package com.alvator.voicenotification.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alvator.voicenotification.AdsFlowWise.AllBannerAds;
import com.alvator.voicenotification.AdsFlowWise.AllIntertitial;
import com.alvator.voicenotification.Exit.ExitActivity;
import com.alvator.voicenotification.R;
import com.alvator.voicenotification.data.MainActivity;
import com.alvator.voicenotification.utills.MG_SessionManager;

public class StartActivity extends AppCompatActivity {
    FrameLayout ll_share, ll_rate, ll_start;
    ImageView share_img, start_img, rate_img;
    ImageView share_icon, start_icon, rate_icon;
    TextView start_txt, rate_txt, share_txt;
     MG_SessionManager mg_sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

          // loadAds is called before showAds, so a load has been started on this activity before a
          // show is requested.
          AllIntertitial.loadAds(StartActivity.this);
        AllIntertitial.showAds(StartActivity.this);

        ImageView viewById = findViewById(R.id.img_square);
        AllBannerAds.Large_Banner(StartActivity.this, findViewById(R.id.MainContainer), viewById);
        mg_sessionManager = new MG_SessionManager(StartActivity.this);
        ll_start = findViewById(R.id.ll_start);
        start_img = findViewById(R.id.start_img);
        start_icon = findViewById(R.id.start_icon);
        ll_rate = findViewById(R.id.ll_rate);
        rate_img = findViewById(R.id.rate_img);
        rate_icon = findViewById(R.id.rate_icon);
        ll_share = findViewById(R.id.ll_share);
        share_img = findViewById(R.id.share_img);
        share_icon = findViewById(R.id.share_icon);
        rate_txt = findViewById(R.id.rate_txt);
        share_txt = findViewById(R.id.share_txt);
        start_txt = findViewById(R.id.start_txt);

        ll_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareApp();
            }
        });
        ll_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateApp();
            }
        });
        // Only a missing permission triggers the request. The request does not block, and onCreate
        // carries on to the notification listener check.
        String[] PERMISSIONS = {
                Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        // A null setting, or one that does not contain this package name, means the listener is
        // not enabled. The session flag is set to true before the settings screen is opened.
        String notificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (notificationListeners == null || !notificationListeners.contains(getApplicationContext().getPackageName())) {
            mg_sessionManager.setIsNotificationEnable(true);
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // setPrams uses the views found above, so it must run after them.
        setPrams();

    }

    /**
     * Each size is a design size for a 1080x1920 screen, scaled separately by the real width and
     * height with integer division. For example, on a 720x1280 screen start_img becomes
     * 550*720/1080 = 366 by 170*1280/1920 = 113 pixels. Multiplying before dividing keeps the
     * fraction until the last step. Because the axes scale independently, a design-square icon
     * such as 100x100 is square only when the screen keeps the 1080:1920 ratio.
     */
    public void setPrams() {
        int displaymetrics_width = getResources().getDisplayMetrics().widthPixels;
        int displaymetrics_height = getResources().getDisplayMetrics().heightPixels;

        // The params class must match each view's parent layout. The images get FrameLayout
        // params, and the icons and labels get LinearLayout params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(550 * displaymetrics_width / 1080, 170 * displaymetrics_height / 1920);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.RIGHT;
        start_img.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(100 * displaymetrics_width / 1080, 100 * displaymetrics_height / 1920);
        layoutParams1.setMargins(0, 0, 0, 0);
        layoutParams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        start_icon.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(420 * displaymetrics_width / 1080, 160 * displaymetrics_height / 1920);
        layoutParams2.setMargins(0, 0, 0, 0);
        layoutParams2.gravity = Gravity.RIGHT | Gravity.CENTER;
        start_txt.setLayoutParams(layoutParams2);


        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(500 * displaymetrics_width / 1080, 150 * displaymetrics_height / 1920);
        layoutParams3.setMargins(0, 0, 0, 0);
        layoutParams3.gravity = Gravity.RIGHT;
        share_img.setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(80 * displaymetrics_width / 1080, 80 * displaymetrics_height / 1920);
        // share_icon gets a 20 px right margin as a gap before its label, while rate_icon further
        // down uses a 10 px left margin instead.
        layoutParams4.setMargins(0, 0, 20, 0);
        layoutParams4.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        share_icon.setLayoutParams(layoutParams4);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(360 * displaymetrics_width / 1080, 50 * displaymetrics_height / 1920);
        layoutParams5.setMargins(0, 0, 0, 0);
        layoutParams5.gravity = Gravity.RIGHT | Gravity.CENTER;
        share_txt.setLayoutParams(layoutParams5);


        FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(450 * displaymetrics_width / 1080, 150 * displaymetrics_height / 1920);
        layoutParams6.setMargins(10, 0, 0, 0);
        layoutParams6.gravity = Gravity.RIGHT;
        rate_img.setLayoutParams(layoutParams6);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(90 * displaymetrics_width / 1080, 90 * displaymetrics_height / 1920);
        layoutParams7.setMargins(10, 0, 0, 0);
        layoutParams7.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        rate_icon.setLayoutParams(layoutParams7);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(330 * displaymetrics_width / 1080, 50 * displaymetrics_height / 1920);
        layoutParams8.setMargins(0, 0, 0, 0);
        layoutParams8.gravity = Gravity.RIGHT | Gravity.CENTER;
        rate_txt.setLayoutParams(layoutParams8);

    }


    /**
     * Returns false at the first permission that is not granted. A null context or null array
     * skips the loop and returns true, as does an empty array.
     */
    public static boolean hasPermissions(Context context, String... PERMISSIONS) {
        if (context != null && PERMISSIONS != null) {
            for (String permission : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    //for rate us
    public void RateApp() {
        // A market URI needs an installed store app to handle it. If none resolves, startActivity
        // throws ActivityNotFoundException and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent MyAppIntent = new Intent(Intent.ACTION_VIEW, uri);
        MyAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(MyAppIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    //for Share Application
    private void ShareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        String app_name = getResources().getString(R.string.app_name);
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();

        intent.putExtra(Intent.EXTRA_TEXT, app_name + "\nCreated By :" + link);
        // The promo drawable is decoded to a bitmap so insertImage can write it to the media
        // store.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.promo_banner);

        // insertImage adds a new copy to the shared media store on every share. The receiving app
        // reads it through the returned URI.
        // It returns null when the picture cannot be saved; then only the text is shared.
        String path = MediaStore.Images.Media.insertImage(this.getContentResolver(), icon, null, null);
        if (path != null) {
            Uri screenshotUri = Uri.parse(path);

            intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        }
        // createChooser makes the system show the app picker on every share instead of reusing a
        // default handler.
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * The dialog is not cancelable, so back presses and outside touches leave it open and only its
     * two buttons close it. It carries its own large banner, filled the same way as the screen's
     * banner.
     */
    public void ExitApp() {
        final Dialog dialog = new Dialog(StartActivity.this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setCancelable(false);
        // A transparent window background lets the dialog_exit layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView viewById = dialog.findViewById(R.id.img_square);
        FrameLayout frameLayout = dialog.findViewById(R.id.MainContainer);
        AllBannerAds.Large_Banner(StartActivity.this, frameLayout, viewById);

        Button btnYes = dialog.findViewById(R.id.btnYes);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ExitActivity is started first, then the dialog is dismissed before finish so
                    // the activity does not end with its dialog still showing. If any step throws,
                    // the exception is printed and the dialog may stay open.
                    startActivity(new Intent(StartActivity.this, ExitActivity.class));
                    dialog.dismiss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No only dismisses the dialog, and the menu screen stays as it was.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        ExitApp();

    }
}
