/*
 * Shows the permission screen, whose two buttons each read the secure setting
 * enabled_notification_listeners to see whether this app's package name appears in it. When the
 * app is listed, the exit button closes every activity in the task; when it is not, it only passes
 * false to MG_SessionManager.setIsFirst. The permission button opens StartActivity in a new task
 * either way. The session manager is created in onCreate before the listeners are attached,
 * because the exit listener uses it.
 */
package com.alvator.voicenotification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alvator.voicenotification.R;
import com.alvator.voicenotification.utills.MG_SessionManager;

public class PermissionActivity extends AppCompatActivity {
    MG_SessionManager mg_sessionManager;
    FrameLayout get_permission, exit_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        mg_sessionManager = new MG_SessionManager(PermissionActivity.this);
        exit_app = findViewById(R.id.exit_app);
        get_permission = findViewById(R.id.get_permission);

        exit_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The setting is null when no listener has been recorded, so null is treated as
                // not enabled. The test is a substring match on the package name.
                String notificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                if (notificationListeners != null && notificationListeners.contains(getApplicationContext().getPackageName())) {
                    finishAffinity();
                } else {
                    // The screen stays open here. Only the session flag changes, and the user can
                    // still tap the permission button.
                    mg_sessionManager.setIsFirst(false);
                }
            }
        });
        get_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String notificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                if (notificationListeners != null && notificationListeners.contains(getApplicationContext().getPackageName())) {

                    // Both branches open StartActivity the same way. StartActivity repeats the
                    // listener check and opens the listener settings screen if the app is still
                    // not listed.
                    Intent intent = new Intent(PermissionActivity.this, StartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(PermissionActivity.this, StartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        });
    }
}
