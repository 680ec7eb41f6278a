/*
 * Reads incoming notifications aloud and acts on spoken replies. A posted notification must pass
 * isOkayToShowNotification (enabled package, non-empty content, the running flag, and the
 * screen-state and silent-hours settings). onNotificationPosted then speaks a summary that ends in
 * a question, and when that utterance finishes, the speech recognizer starts. A spoken "yes" or
 * "okay" makes announceNotification read the readable active notifications and store them in
 * announcedList. A second listening pass then dismisses exactly those notifications on "clear".
 * The isPaused flag blocks new announcements for a short window after each one.
 */
package com.alvator.voicenotification.data;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.alvator.voicenotification.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class notificationService extends NotificationListenerService implements        RecognitionListener {

    public String TAG = this.getClass().getSimpleName() ;
    private String pack;
    /**
     * Set by setPaused and cleared by a delayed task; while true, onNotificationPosted ignores
     * every posted notification.
     */
    public boolean isPaused;
    /**
     * Created in onCreate and shut down in onDestroy; its single progress listener is swapped
     * before each question so that onDone knows which listening step comes next.
     */
    public static TextToSpeech tts;
    /**
     * Starts from the saved setting in onCreate and is cleared by onDestroy and by the "stop"
     * broadcast; while false, isOkayToShowNotification rejects everything.
     */
    public static boolean running;
    /**
     * Built once in onCreate and reused by both the question pass and the "clear" pass.
     */
    Intent voice;
    /**
     * Active notifications from enabled packages at the last post; announceNotification compares
     * it with how many it could read, then resets it to 0.
     */
    int notifiedCount;
    List<StatusBarNotification> sbnList;
    /**
     * Null until the first announceNotification, which replaces it; the "clear" pass cancels
     * exactly these entries.
     */
    List<StatusBarNotification> announcedList;
    SpeechRecognizer speechRecognizer ;
    SettingsData settingsData ;
    public static boolean isNotificationAccessEnabled ;
    /**
     * Scratch fields overwritten for each active notification inside onNotificationPosted's loop.
     */
    Bundle extras;
    String title,text;


    @Override
    public void onListenerConnected(){
        // True only while the system has this listener connected.
        isNotificationAccessEnabled= true;
    }
    @Override
    public void onListenerDisconnected(){
        isNotificationAccessEnabled= false;
    }


    @Override
    public void onCreate(){
        super.onCreate();
        settingsData = new SettingsData(this);
        running = new SettingsData(this).isServiceEnabled();
        // No init listener is passed, so nothing signals when the engine becomes ready.
        tts = new TextToSpeech(this, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tts.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(settingsData.getAudioStream()).build());
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
        // The service itself is the first recognition listener; startDismissSpeechRecignizer
        // replaces it, and startRecognizer puts it back.
        speechRecognizer.setRecognitionListener(this);
        voice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voice.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
        voice.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Up to 10 candidate transcriptions; onResults checks every candidate for the keywords.
        voice.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        sbnList = new ArrayList<>();
        // Lets a broadcast turn announcements off while the service stays alive.
        receiveBroadcast();
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Toast.makeText(getApplicationContext(), "Voice Notification Reader Start", Toast.LENGTH_LONG).show();
        System.out.println("onTaskRemoved called");
        Intent restartIntent = new Intent(getApplicationContext(), this.getClass());
        // A random request code keeps each pending intent distinct, and FLAG_ONE_SHOT lets it fire
        // only once.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), new Random().nextInt(), restartIntent, PendingIntent.FLAG_ONE_SHOT);
        // One shot pending intent means we don't have to cancel the pending intent later
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // Restarts this service about one second after the task is removed, waking the device if
        // needed.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent);
        super.onTaskRemoved(rootIntent);
        super.onTaskRemoved(rootIntent);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        // Stays empty below Android O, where notification channels do not exist.
        String CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             CHANNEL_ID = createNotificationChannel("my_service", "My Background Service");
        }
            final int NOTIFICATION_ID = 101;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE);

            // Runs as a foreground service with an ongoing minimum-priority notification;
            // START_STICKY asks the system to recreate the service if it is killed.
            startForeground(NOTIFICATION_ID, builder.build());
        return START_STICKY;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName){
        // IMPORTANCE_NONE keeps this channel's notifications out of the shade while the foreground
        // requirement is still met.
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

      /**
       * Posts to a Handler on the calling thread's looper and selects the first engine voice whose
       * name equals the saved one; if none matches, the current voice stays.
       */
      public void changeVoice(){
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && tts.getVoices()!= null)
                for (final Voice tmpVoice : tts.getVoices()) {
                    if (tmpVoice.getName().equals(settingsData.getVoice())) {
                        tts.setVoice(tmpVoice);
                        break;
                    }
                }
            }
        });

    }

    /**
     * Reapplies audio and voice, then returns false when the screen state or the clock falls in a
     * disallowed case. With silent hours 22:00 to 07:00 (st=22, et=7), 06:30 gives cur 6.5, which
     * becomes 30.5 and is inside [22, 31), so the result is false. Noon gives cur 12, which
     * becomes 36 and is outside the range, so the result is true. Equal start and end make an
     * empty range and never silence anything.
     */
    public boolean loadSettings() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tts.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(settingsData.getAudioStream()).build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) changeVoice();


        //Screen on/off check
        if (settingsData.getServiceEnableSpecialState() == SettingsData.SP_Enable_ScreenOff) {
            if (((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn())
                return false;
        } else if (settingsData.getServiceEnableSpecialState() == SettingsData.SP_Enable_ScreenOn) {
            if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn())
                return false;
        }


        //Silent hours check
        if (settingsData.isSilentHoursEnabled()) {
            Calendar calendar = Calendar.getInstance();
            // Current time in fractional hours, for example 14:45 becomes 14.75.
            float cur = calendar.get(Calendar.HOUR_OF_DAY) + ((float) calendar.get(Calendar.MINUTE)) / 60;

            // Expects "HH:mm"; a value without a colon throws ArrayIndexOutOfBoundsException, and
            // non-numeric parts throw NumberFormatException.
            String[] temp = settingsData.getSilentHoursStart().split(":");
            float st = Float.valueOf(temp[0].trim()) + Float.valueOf(temp[1].trim()) / 60;

            temp = settingsData.getSilentHoursEnd().split(":");
            float et = Float.valueOf(temp[0].trim()) + Float.valueOf(temp[1].trim()) / 60;

            // silent hours spanning midnight: move early-morning times into the next day
            if (st > et && cur < st) cur += 24;

            if (cur >= st && cur < ((st > et) ? (et + 24) : et))
                return false;
        }

        return true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Clears running and asks RestarterReceiver to restart the service, then releases the
        // speech engine and the recognizer.
        running = false;
        Intent intent = new Intent();
        intent.setAction("restartservice");
        intent.setClass(this, RestarterReceiver.class);
        this.sendBroadcast(intent);
        tts.shutdown();
        speechRecognizer.destroy();
    }




    @Override
    public void onNotificationPosted(StatusBarNotification sbn){

        // isPaused is checked after the filter, so loadSettings still runs for notifications that
        // arrive during the pause.
        if ( isOkayToShowNotification(sbn) && !isPaused ) {

            pack = sbn.getPackageName();

            StringBuilder sb = new StringBuilder();

            sb.append("You have a new notification from " + getAppName(sbn.getPackageName()) + ".") ;
            sb.append(".");
            // Counts only by enabled package, including the notification just posted; the
            // per-notification details below are added only when at least two exist.
            notifiedCount = getNotifsCount();
            if(notifiedCount > 1) {
                // This loop checks only the enabled-package rule, not content or settings, so it
                // can include notifications that announceNotification later skips.
                for (StatusBarNotification sbNotification : this.getActiveNotifications()) {
                    if (new IsEnabledChecker(this).checkIfEnabled(sbNotification.getPackageName())) {
                        extras = sbNotification.getNotification().extras;
                        title =  extras.getString(Notification.EXTRA_TITLE);
                        CharSequence body = extras.getCharSequence(Notification.EXTRA_TEXT);
                        text = body == null ? "" : body.toString();
                        Log.e("Mira", "Mira"+title);
                        Log.e("Mira", "Mira"+text);
                        sb.append("Message From "+ title + ".");
                        // getAppNames keeps only packages whose name is contained in the posted
                        // package name. For a single name, listToStringMsg returns "", so usually
                        // only the text follows.
                        sb.append("And Message is " + listToStringMsg(getAppNames(sbn.getPackageName())) + text + ".");
                    }
                }
            }
            String msgWithqus = sb.toString() + ". Do you want to hear Again?";
            Log.e("Mira", "Mira Final Msg : "+msgWithqus);
            HashMap<String, String> params = new HashMap<String, String>();
            // TTS reports onDone only for utterances that carry an utterance ID, so the ID is what
            // starts the recognizer.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "notifications");
            tts.setOnUtteranceProgressListener(questionCompletedListener);
            tts.speak(msgWithqus, TextToSpeech.QUEUE_FLUSH, params);
            // Blocks further announcements for one second.
            setPaused(1000);
        }
    }



    public void setPaused(int msecond) {
        isPaused = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPaused = false;
            }
        }, msecond);
    }

    /**
     * Conditions short-circuit in order, so loadSettings, which also reapplies audio and voice,
     * runs only when the earlier checks pass. Notifications that show progress get empty content
     * and are rejected.
     */
    public boolean isOkayToShowNotification(StatusBarNotification sbn) {
        if (   sbn.getNotification() != null
                && new IsEnabledChecker(this).checkIfEnabled(sbn.getPackageName())
                && !getNotificationContent(sbn).equals("")
                && notificationService.running
                && loadSettings())
            return true;
        else return false;
    }



    /**
     * Joins all names but the last with commas and puts " and, " before the last. For
     * ["A","B","C"], i=0 gives "from A", and i=1 adds ", B" and then " and, C". Lists of zero or
     * one name return "".
     */
    public String listToStringMsg(List<String> appNames){
        String msg = "";
        for(int i = 0; i < appNames.size() - 1 ; i++){
              if(i == 0){
                  msg = msg+"from "+appNames.get(0);
              }else{
                  msg = msg+ ", " + appNames.get(i);
              }
              if(i == (appNames.size()-2)){
                  msg = msg + " and, " + appNames.get(appNames.size() - 1);
              }
        }
        return msg;
    }

    /**
     * Deduplicates by app label and keeps only readable notifications whose package name is a
     * substring of packageName.
     */
    public List<String> getAppNames(String packageName){

        List<String> appNames = new ArrayList<>();
        StatusBarNotification[] activeNotifications = getActiveNotifications();

        for(int set = 0; set < activeNotifications.length; set ++) {
            if (!appNames.contains(getAppName(activeNotifications[set].getPackageName()))) {
                if(isOkayToShowNotification(activeNotifications[set])){
                    if(packageName.contains(activeNotifications[set].getPackageName())){
                        appNames.add(getAppName(activeNotifications[set].getPackageName()));
                    }
                }
            }
        }
        return appNames;
    }

    /**
     * Counts by enabled package only, so the count can exceed the number announceNotification is
     * able to read.
     */
    public int getNotifsCount() {
        int count = 0;
        for (StatusBarNotification sbn : this.getActiveNotifications()) {
            if (new IsEnabledChecker(this).checkIfEnabled(sbn.getPackageName()))
                count += 1;
        }
        return count;
    }

    public void dismissNotification(StatusBarNotification sbn) {
        // Below Lollipop a notification is cancelled by package, tag and id; later versions use
        // its key.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            this.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        else
            this.cancelNotification(sbn.getKey());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Interrupts ongoing speech only when the removed notification was user-clearable.
        if (tts.isSpeaking() && sbn.isClearable())
            tts.speak("Cleared", TextToSpeech.QUEUE_FLUSH, null);
    }

    public String getAppName(String packageName) {
        final PackageManager pm = this.getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // Falls back to "(unknown)" when the package is not installed.
        final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        return applicationName;
    }


    /**
     * onDone runs off the main thread, so startRecognizer posts the recognizer start to the main
     * looper.
     */
    UtteranceProgressListener questionCompletedListener = new UtteranceProgressListener() {
        @Override
        public void onDone(String utteranceId) {
            startRecognizer();
        }

        @Override
        public void onError(String utteranceId) {
            Log.e(TAG, "tts error: " + utteranceId);
        }
        @Override
        public void onStart(String utteranceId) {
        }
    };

    public void startRecognizer(){
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Restores this service as the listener, because the dismiss pass may have
                // installed its own.
                speechRecognizer.setRecognitionListener(notificationService.this);
                speechRecognizer.startListening(voice);
            }
        });
    }

    @Override
    public void onError(int errorCode) {
        Log.e("SpeechRecognizerError", "error code : " + Integer.toString(errorCode));
    }

    @Override
    public void onResults(Bundle results) {
        // Candidates must equal a keyword exactly, so "yes please" does not count. Any candidate
        // that is exactly "no", "don't" or "not" vetoes the reply. For example, ["yes","yes no"]
        // still announces.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        if(matches != null && (matches.contains("okay") || matches.contains("yes")) && (!matches.contains("no") && !matches.contains("don't") && !matches.contains("not")))
            announceNotification();
        else
            tts.speak("Okay!", TextToSpeech.QUEUE_FLUSH, null);
    }

    UtteranceProgressListener dismissQusEndListener = new UtteranceProgressListener() {
        @Override
        public void onDone(String utteranceId) {
            // Same main-looper hop as startRecognizer, here leading to the "clear" listening pass.
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startDismissSpeechRecignizer();
                }
            });
        }
        @Override
        public void onError(String utteranceId) {
        }
        @Override
        public void onStart(String utteranceId) {
        }
    };

        /**
         * With one active notification, only its content is read, with no app name. With several,
         * the first readable one opens with "Notification from", middle ones use " From", and the
         * last readable one uses " And from". For example, with A and B readable and C filtered
         * out, B gets " And from" because isNextAllDisabled is true from C onward. If that single
         * notification fails the filter, only the "Clear" prompt is spoken.
         */
        public void announceNotification(){
            String msg = "";

        // Holds the notifications read here; a later "clear" dismisses exactly what it holds.
        announcedList = new ArrayList<>();
        StatusBarNotification[] activeNotifications = notificationService.this.getActiveNotifications();

        if (getActiveNotifications().length == 1 && isOkayToShowNotification(activeNotifications[0])) {
            msg = getNotificationContent(activeNotifications[0]);
            announcedList.add(activeNotifications[0]);
        } else if (notificationService.this.getActiveNotifications().length > 1) {
            int i = 0;
            for (int set = 0; set < activeNotifications.length; set++) {
                if (isOkayToShowNotification(activeNotifications[set])) {
                    announcedList.add(activeNotifications[set]);
                    i++;
                    if (msg.equals(""))
                        msg += "Notification from " + getAppName(activeNotifications[set].getPackageName())
                                + ": " + getNotificationContent(activeNotifications[set]) + ".";
                    else if ( (set == activeNotifications.length - 1) || (set + 1 < activeNotifications.length && isNextAllDisabled(activeNotifications, set + 1)) ) {
                        msg += " And from " + getAppName(activeNotifications[set].getPackageName())
                                + ": " + getNotificationContent(activeNotifications[set]) + ".";
                    } else
                        msg += " From " + getAppName(activeNotifications[set].getPackageName())
                                + ": " + getNotificationContent(activeNotifications[set]) + ".";
                }
            }
            // For example, notifiedCount 4 and 2 read gives "the other 2 notifications".
            if (i < notifiedCount)
                msg += " And I couldn't read the other " + Integer.toString((notifiedCount - i)) + " notifications.";
            notifiedCount = 0;
        }

            msg += " Say 'Clear' to dismiss notifications";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dismiss");
            tts.setOnUtteranceProgressListener(dismissQusEndListener);
            // QUEUE_FLUSH drops any speech still queued before the summary.
            tts.speak(msg, TextToSpeech.QUEUE_FLUSH, params);
        }


    /**
     * Replaces the recognition listener with one that acts only when a candidate is exactly
     * "clear"; errors and other words are ignored.
     */
    public void startDismissSpeechRecignizer() {
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }
            @Override
            public void onBeginningOfSpeech() {
            }
            @Override
            public void onRmsChanged(float rmsdB) {
            }
            @Override
            public void onBufferReceived(byte[] buffer) {
            }
            @Override
            public void onEndOfSpeech() {
            }
            @Override
            public void onError(int error) {
            }

            @Override
            public void onResults(Bundle results) {

                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if(matches.contains("clear")){
                    for(int i = 0; i < announcedList.size(); i++){
                        dismissNotification(announcedList.get(i));
                    }
                    // Emptied after dismissal, so a repeated "clear" has nothing left to cancel.
                    announcedList.clear();
                        tts.speak("Cleared", TextToSpeech.QUEUE_FLUSH, null);
                }

            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        speechRecognizer.startListening(voice);
    }


    //check if none of the remaining notifications may be announced
    public boolean isNextAllDisabled(StatusBarNotification[] activeNotifications, int startIndex) {
        for (int i = startIndex; i < activeNotifications.length; i++) {
            if (isOkayToShowNotification(activeNotifications[i]))
                return false;
        }
        return true;
    }

    //get the notification content
    public String getNotificationContent(StatusBarNotification sbn) {
        String title = "";
        String text = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) != null)
                title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();


            if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) != null)
                text = ": " + sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        }

        String payload = title + text;
        if (payload.equals(""))
            if (sbn.getNotification().tickerText != null)
                payload = sbn.getNotification().tickerText.toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d("important", "" + sbn.getNotification().extras.getInt(Notification.EXTRA_PROGRESS));
            if (sbn.getNotification().extras.getInt(Notification.EXTRA_PROGRESS) != 0)
                return "";
        }

        return payload;

    }

    /**
     * Only a true "stop" extra has an effect; the receiver never sets running back to true.
     */
    public void receiveBroadcast(){
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getBooleanExtra("stop", false))
                    notificationService.running = false;
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.serviceState");
        notificationService.this.registerReceiver(receiver, filter);
    }

    /**
     * The remaining callbacks are required by RecognitionListener and do nothing here.
     */
    @Override
    public void onRmsChanged(float rmsdB){

    }

    @Override
    public void onBufferReceived(byte[] buffer){

    }

    @Override
    public void onPartialResults(Bundle partialResults){

    }

    @Override
    public void onEvent(int eventType, Bundle params){

    }

    @Override
    public void onEndOfSpeech(){

    }

    public void onBeginningOfSpeech(){

    }

    public void onReadyForSpeech(Bundle params){

    }

}
