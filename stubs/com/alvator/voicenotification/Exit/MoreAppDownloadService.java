// Stand-in for the maker's more-apps download, which is not part of this app: it fetches nothing
// and stops itself.
package com.alvator.voicenotification.Exit;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MoreAppDownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
