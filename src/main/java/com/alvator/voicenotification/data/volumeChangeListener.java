/*
 * Shows a volume warning view while the volume of the stream chosen in settings is zero, and hides
 * it otherwise.
 */
package com.alvator.voicenotification.data;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class volumeChangeListener extends ContentObserver {

    Context context ;
    private TextView volumeAlertView;
    private int streamType;

    public volumeChangeListener(Handler handler, Context context, TextView volumeAlertView) {
        super(handler);
        this.context = context;
        this.volumeAlertView = volumeAlertView;
    }
    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Reread on every change, so a newly chosen stream applies at the next volume event.
        streamType = new SettingsData(context).getAudioStream();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(streamType);

        if (currentVolume > 0){
            volumeAlertView.setVisibility(View.GONE);
        } else {
            volumeAlertView.setVisibility(View.VISIBLE);
        }

    }
}
