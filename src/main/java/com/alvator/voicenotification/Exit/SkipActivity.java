package com.alvator.voicenotification.Exit;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvator.voicenotification.activity.PermissionActivity;

/**
 * The step after the splash: leads into the app at PermissionActivity.
 */
public class SkipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(SkipActivity.this, PermissionActivity.class));
        finish();
    }
}
