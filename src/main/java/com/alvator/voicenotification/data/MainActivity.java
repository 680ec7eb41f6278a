/*
 * Hosts the app's three-page screen and runs its launch-time setup. onCreate requests ads, builds
 * a ViewPager of three fragments and links it to the bottom navigation in both directions: picking
 * a tab sets the page, and swiping to a page selects the tab. It then shows the setup dialogs.
 * These are guarded by flags in MG_SessionManager and send the user to device-specific auto-start
 * or background-permission screens. After the dialogs, onCreate requests RECORD_AUDIO, opens
 * notification-listener settings when this package is not an enabled listener, and starts
 * notificationService and StartService.
 */
package com.alvator.voicenotification.data;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.alvator.voicenotification.AdsFlowWise.AllBannerAds;
import com.alvator.voicenotification.AdsFlowWise.AllIntertitial;
import com.alvator.voicenotification.R;
import com.alvator.voicenotification.utills.MG_SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the toolbar and pager views shared by the tab and page listeners, plus the target
 * component that the auto-start dialog's button opens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Its auto-start and background flags decide whether onCreate calls deviceCheck and StartInBG.
     */
    MG_SessionManager MGSessionManager;

    ViewPager viewPager;
    BottomNavigationView navigation;
    TextView toolbarTitle;
    ImageView checkAllBox;
    ImageView searchBtn;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_RECORD_AUDIO = 1;
    AlertDialog.Builder builder;

    /**
     * deviceCheck fills PACKAGE_NAME and PACKAGE_ACITIVITY for the detected brand. The Allow
     * listener reads them only when clicked, so it uses the values set after the listener was
     * built. TITLE is passed to setTitle in both setup dialogs.
     */
    String PACKAGE_NAME;
    String PACKAGE_ACITIVITY;
    String TITLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Ad loading and showing are handed to AllIntertitial before any of the screen is wired
        // up.
        AllIntertitial.loadAds(MainActivity.this);
        AllIntertitial.showAds(MainActivity.this);

        ImageView img_square = findViewById(R.id.img_square);
        FrameLayout placeHolder = findViewById(R.id.MainContainer);
        // The banner goes into the MainContainer frame, with img_square handed over alongside it.
        AllBannerAds.Small_Banner(MainActivity.this, placeHolder,img_square);

        MGSessionManager = new MG_SessionManager(getApplicationContext());
        // The order of this list fixes the page indices that both listeners rely on: 0 is the apps
        // list, 1 is home and 2 is settings.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new AppsListFragment());
        fragmentList.add(new MainFragment());
        fragmentList.add(new SettingsFragment());
        viewPager = findViewById(R.id.viewpager);
        navigation = findViewById(R.id.navigation);
        // Has to run before the navigation listener can fire, because that listener writes to
        // toolbarTitle and hides or shows the check box and search views.
        setUpViews();
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        fragmentsPagerAdapter adapter = new fragmentsPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // With only three pages, a limit of 3 keeps every page's fragment alive while the user
        // switches tabs, so MainFragment's receiver and observer are not torn down by paging.
        viewPager.setOffscreenPageLimit(3);
        // Selecting home invokes the navigation listener, which styles the bars and moves the
        // pager to page 1, so the screen opens on MainFragment.
        navigation.setSelectedItemId(R.id.nav_home);

        // deviceCheck stores the flag only for the brands it recognises. On any other device this
        // check passes on every launch but shows nothing.
        if (!MGSessionManager.getAutoStart()) {
            deviceCheck();
        }
        // StartInBG stores its flag before showing the dialog, so the dialog appears on one launch
        // whatever the user does with it.
        if (!MGSessionManager.getStartInBG()) {
            StartInBG();
        }

        checkAudioPermissions();
        // The secure setting lists enabled listeners as one string of component names. A substring
        // match on this package counts as enabled, and a null value counts as not enabled.
        String notificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        boolean isEnable = notificationListeners != null
                && notificationListeners.contains(getApplicationContext().getPackageName());
        if (!isEnable) {
            checkAudioPermissions();
            Intent intnt = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intnt.addCategory(Intent.CATEGORY_DEFAULT);
            intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intnt);
        }

        // Volume keys pressed on this screen change the ring stream instead of the default stream.
        this.setVolumeControlStream(AudioManager.STREAM_RING);


        // Both services are started on every creation of the activity. For a service that is
        // already running, startService only delivers another start command.
        startService(new Intent(this, notificationService.class));

        startService(new Intent(this, StartService.class));


    }

    /**
     * Opens a vendor permission editor for this package by explicit class name. If no such
     * activity exists, startActivity throws ActivityNotFoundException, and nothing in this method
     * handles it.
     */
    public static void openPermissionSettings(Activity context) {
        Intent permission = new Intent("miui.intent.action.APP_PERM_EDITOR");
        permission.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        permission.putExtra("extra_pkgname", context.getPackageName());
        permission.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(permission);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the toolbar views that showHideCheckBox and the navigation listener change. Calling
     * either of those before this one would hit null fields.
     */
    public void setUpViews() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        checkAllBox = findViewById(R.id.apps_checkbox);
        searchBtn = findViewById(R.id.searchbtn);

    }


    /**
     * The navigation listener passes true only for the apps tab, so the select-all box and search
     * button appear only there.
     */
    public void showHideCheckBox(boolean show) {
        if (!show) {
            checkAllBox.setVisibility(View.GONE);
            searchBtn.setVisibility(View.GONE);
        } else {
            if (show) {
                searchBtn.setVisibility(View.VISIBLE);
                checkAllBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the static access flag kept by notificationService. When access is off, it opens the
     * listener settings screen and returns false so a caller can stop and wait for the user.
     */
    private boolean checkNotificationExcess() {
        if (notificationService.isNotificationAccessEnabled) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return false;
    }

    /**
     * Maps each tab to its pager page and restyles the title, status bar and icon tint. Returning
     * true marks the tab as selected; an unknown id returns false and leaves the selection
     * unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {


        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.nav_home:
                    showHideCheckBox(false);
                    toolbarTitle.setText(getString(R.string.app_name));
                    // The status bar colour on the home tab follows the service state stored
                    // through SettingsData. The title and icons are white either way.
                    boolean serviceRunning = new SettingsData(getApplicationContext()).isServiceEnabled();
                    if (serviceRunning) {
                        toolbarTitle.setTextColor(getResources().getColor(R.color.colorWhite));
                        setStatusBarColor(getResources().getColor(R.color.txt_color));
                        navigation.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));

                    } else {
                        toolbarTitle.setTextColor(getResources().getColor(R.color.colorWhite));
                        setStatusBarColor(getResources().getColor(R.color.colorNormalStatusBar));
                        navigation.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));

                    }

                    // ViewPager reports onPageSelected only when the index actually changes, so
                    // onPageSelected selecting this same tab again does not bounce back and forth
                    // without end.
                    viewPager.setCurrentItem(1);
                    return true;
                case R.id.nav_apps:

                    showHideCheckBox(true);
                    toolbarTitle.setText(getString(R.string.title_select_apps));
                    toolbarTitle.setTextColor(getResources().getColor(R.color.colorWhite));
                    setStatusBarColor(getResources().getColor(R.color.txt_color));
                    navigation.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));

                    viewPager.setCurrentItem(0);
                    return true;
                // This case leaves the toolbar title text alone, so it keeps whatever the previous
                // tab set.
                case R.id.nav_settings:
                    showHideCheckBox(false);
                    setStatusBarColor(getResources().getColor(R.color.colorNormalStatusBar));
                    navigation.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                    viewPager.setCurrentItem(2);
                    return true;
            }
            return false;
        }

    };

    //Responsible for animating item selection in bottom bar according to viewpager's selection
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        // Indices follow the fragment order built in onCreate; any other index selects no tab.
        @Override
        public void onPageSelected(int i) {
            if (i == 0) {
                navigation.setSelectedItemId(R.id.nav_apps);
            } else if (i == 1)
                navigation.setSelectedItemId(R.id.nav_home);
            else if (i == 2)
                navigation.setSelectedItemId(R.id.nav_settings);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };




    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows a dialog that cannot be cancelled and offers two ways out: open the
     * notification-listener settings, or finish the activity. The builder field is cleared once OK
     * is pressed.
     */
    public void showNotificationAccessDialog() {
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Required!!!")
                .setMessage("Please enable 'Voice Bar' from list to allow notification access.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(
                                Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                        builder = null;
                    }
                })
                .setNegativeButton("Exit App", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)

                .show();
    }

    /*
     * Functions below are simply to enable Voice recognition on API 23 and above
     * because these apis require runtime permissions
     * */
    private void checkAudioPermissions() {
        //Checking the app HAS RECORD_AUDIO PERMISSION

        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);


        // When the permission is already granted, nothing is requested. Otherwise both branches
        // request RECORD_AUDIO, and the rationale branch first shows a long toast explaining why.
        if (permission == PackageManager.PERMISSION_GRANTED) {

            permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(this, "Please grant permissions for voice recognition", Toast.LENGTH_LONG).show();


            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_RECORD_AUDIO);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_RECORD_AUDIO);

        }

    }

    /**
     * Only a refusal of RECORD_AUDIO produces feedback. An empty result array, which the system
     * delivers when the request is interrupted, is skipped by the length check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_RECORD_AUDIO: {
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Now, you won't be able to use voice recognition.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Clearing translucency and enabling system-bar backgrounds is what lets setStatusBarColor
     * take effect. Below API 21 the method does nothing.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }


    /**
     * Builds a dialog with only an Allow button, which opens a vendor permission editor for this
     * package. Any exception from a device without that screen is swallowed, so the click then
     * just closes the dialog.
     */
    public void StartInBG() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(TITLE);
        builder.setMessage("This devices require additional auto start in the background permission to work properly.");

        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent permission = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    permission.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    permission.putExtra("extra_pkgname", getPackageName());
                    permission.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(permission);

                } catch (Exception appInfo) {
                }
            }
        });

        // The flag is stored before the dialog shows, so dismissing the dialog still stops
        // onCreate from calling this method again.
        MGSessionManager.setStartInBG(true);
        builder.show();

    }

    //Choose device and set AutoStart permission intent
    public void deviceCheck() {

        // The first case compares the manufacturer string and the later cases compare Build.BRAND,
        // all ignoring case.
        final String manufacturerName = android.os.Build.MANUFACTURER;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(TITLE);
        builder.setMessage("This devices require additional auto start permission to work properly.");
        // The component is read at click time, after the matching branch below has set it. A
        // missing component makes startActivity throw, the exception is swallowed, and no toast
        // appears.
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent in = new Intent();
                    in.setComponent(new ComponentName(PACKAGE_NAME, PACKAGE_ACITIVITY));
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                    Toast.makeText(MainActivity.this, "Turn on autostart for this app from the list", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }
            }
        });

        // Each recognised device sets the target component, stores the auto-start flag and shows
        // the dialog. Any other device gets neither the dialog nor the flag.
        if (manufacturerName.equalsIgnoreCase("Xiaomi")) {
            TITLE = "Xiaomi device detected";
            PACKAGE_NAME = "com.miui.securitycenter";
            PACKAGE_ACITIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            MGSessionManager.setAutoStart(true);
            builder.show();

        } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
            TITLE = "Letv device detected";
            PACKAGE_NAME = "com.letv.android.letvsafe";
            PACKAGE_ACITIVITY = "com.letv.android.letvsafe.AutobootManageActivity";
            MGSessionManager.setAutoStart(true);
            builder.show();

        } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
            TITLE = "vivo device detected";
            PACKAGE_NAME = "com.vivo.permissionmanager";
            PACKAGE_ACITIVITY = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
            MGSessionManager.setAutoStart(true);
            builder.show();

        } else if (Build.BRAND.equalsIgnoreCase("oppo")) {
            TITLE = "oppo device detected";
            PACKAGE_NAME = "com.coloros.safecenter";
            PACKAGE_ACITIVITY = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
            MGSessionManager.setAutoStart(true);
            builder.show();

            // For this brand a floating-window permission screen is also started right away, so it
            // opens behind the dialog.
            initOPPO();


        }
    }



    /**
     * Tries three component names for a floating-window permission list, one after another,
     * falling through to the next whenever startActivity throws. If all three fail, only the stack
     * traces are printed.
     */
    private void initOPPO() {

        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName("com.oppo.safe", "com.oppo.safe.permission.floatwindow.FloatWindowListActivity");
            intent.setComponent(cn);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity");
                intent.setComponent(cn);
                startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Intent intent = new Intent("com.coloros.safecenter");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
                    intent.setComponent(cn);
                    startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();


                }

            }
        }

    }
}
