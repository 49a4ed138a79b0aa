/*
 * Main screen: an animated animal that reacts to buttons, listens through the microphone and plays
 * the recording back, with a butterfly game, ads and an in-app purchase that turns the ads off.
 * onCreate and onResume both copy the animation resources with CopyTask and, on success, bind the
 * buttons and start a state machine. That machine is made of animateAnimal, the player's finished
 * callback, a 10-second sleep timer and a RecorderHandler on a worker thread. The recorder sends
 * start and stop messages to that handler, which switches to the listen and talk animations on the
 * main thread; after the measured speech length, talk returns to stop-listen.
 */
package com.jalbevan.lollytalkingzebra.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.jalbevan.lollytalkingzebra.LollyApplication;
import com.jalbevan.lollytalkingzebra.PicturePlayer.PictureVideo;
import com.jalbevan.lollytalkingzebra.PicturePlayer.PlayerView;
import com.jalbevan.lollytalkingzebra.R;
import com.jalbevan.lollytalkingzebra.game.GameListener;
import com.jalbevan.lollytalkingzebra.game.GameView;
import com.jalbevan.lollytalkingzebra.game.SceneCallbackListener;
import com.jalbevan.lollytalkingzebra.sound.ExtAudioRecorder;
import com.jalbevan.lollytalkingzebra.task.CopyTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.obrotec.sonic.SonicPlayer;

public class MainActivity extends BaseActivity implements SceneCallbackListener, PlayerView.PlayListener, View.OnClickListener, GameListener {

    private String TAG = MainActivity.class.getCanonicalName();
    private PlayerView player;
    private PictureVideo videoWait;
    private PictureVideo videoHappy;
    private PictureVideo videoEat;
    private PictureVideo videoDance;
    private PictureVideo videoExercise;
    private PictureVideo videoGoSleep;
    private PictureVideo videoSleeping;
    private PictureVideo videoListen;
    private PictureVideo videoStopListen;
    private PictureVideo videoTalk;
    private PictureVideo videoWakeUp;
    /**
     * Worker-thread handler the recorder reports to; onPause sets it to null, and handleMessage
     * checks for that before starting the listen animation.
     */
    private RecorderHandler handler;
    /**
     * Holds a start timestamp while speech is going on and, once the recorder stops, the speech
     * length in milliseconds.
     */
    private long mTalkDuration;
    /**
     * A cancelled Timer cannot schedule again, so each rescheduling creates a new Timer and a new
     * task.
     */
    private Timer mSleepTimer = new Timer();
    private SleepTimerTask mSleepTask = new SleepTimerTask();
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Stays true until processPurchase finds the full version bought.
     */
    private boolean adEnabled = true;

    private Map<Integer, PictureVideo> mVideos;
    /**
     * Last animation asked for through animateAnimal, even when the app was not visible and
     * nothing played.
     */
    private int mCurrentlyPlaying = 0;
    /**
     * Animation played after wake-up; it stays DANCE until a button pressed during sleep changes
     * it.
     */
    private int mDoAfterWakeUp = ANIMATION_DANCE;
    private GameView mGameView;
    private TextView butterflyCounter;
    private ProgressBar progressBar;

    /**
     * Built together with the activity; started in onCreate and stopped in onDestroy.
     */
    private final ActivityCheckout checkout = Checkout.forActivity(this, LollyApplication.get().getBilling());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progress);

        // The screen is wired only after CopyTask reports success; until then the player and the
        // video fields are null.
        syncResAndStart();

        checkout.start();
        // purchase() later hands this flow to its request, so the flow must be created after
        // start().
        checkout.createPurchaseFlow(new EmptyRequestListener<>());
        processPurchase();
        // Starts the mic-then-storage permission chain from BaseActivity.
        checkMicPermissions();

        // Both ad calls run while adEnabled still has its initial true, because the purchase
        // lookup answers asynchronously.
        loadAd();
        loadInterstitialAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause released the recorder through stopRecording, so recording is started again here.
        if(!isRecording) {
            startRecording();
        }

        syncResAndStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Halts everything the animal does: recorder, sounds, animation, sleep timer and the
        // worker thread, whose handler reference is cleared so late recorder messages start no
        // animation.
        stopRecording();
        pauseSounds();

        if (player != null && player.isPlaying())
            player.pause();

        mSleepTimer.cancel();
        mSleepTimer.purge();
        mSleepTask.cancel();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // quitSafely lets messages that are already due be handled, then ends the worker
            // thread's loop.
            handler.getLooper().quitSafely();
        }
        handler = null;
    }

    private void syncResAndStart() {
        new CopyTask(this, ANIMATIONS, progressBar, new CopyTask.CopyListener() {
            @Override
            public void onSuccess(Map<Integer, PictureVideo> videos) {
                mVideos = videos;

                initUI();
                initBusinessLogic();
            }

            @Override
            public void onFailed() {
                Toast.makeText(MainActivity.this, "SD card issues", Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    private void loadAd() {
        if(!adEnabled) {
            return;
        }

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Code to be executed when an ad finishes loading.
                adView.setVisibility(adEnabled ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void loadInterstitialAd() {
        // The flag defaults to true and is set to false only after the ad has been shown, so the
        // ad appears at most on the first start.
        if(!preferences.getBoolean(FIRST_APPLICATION_START, true)) {
            // the dialog does not have to be shown
            return;
        }
        interstitialAd = new InterstitialAd(MainActivity.this);

        // set the ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id_interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (preferences.getBoolean(FIRST_APPLICATION_START, true) && adEnabled) {
                    interstitialAd.show();
                    preferences.edit().putBoolean(FIRST_APPLICATION_START, false).apply();
                }
            }
        });
    }

    private void processPurchase() {
        final Inventory inventory = checkout.makeInventory();
        // Queries owned in-app products for the full_version SKU; runs in onCreate and again after
        // every activity result.
        inventory.load(Inventory.Request.create()
                        .loadAllPurchases()
                        .loadSkus(ProductTypes.IN_APP, "full_version"),
                products -> {
                    // A banner that has already loaded is hidden at once; otherwise onAdLoaded
                    // reads the new flag.
                    adEnabled = !products.get(ProductTypes.IN_APP).isPurchased("full_version");
                    if(adView != null) {
                        adView.setVisibility(adEnabled ? View.VISIBLE : View.GONE);
                    }
                }
        );
    }

    private void purchase() {
        // whenReady waits for the billing service; both callback forms send the same purchase
        // request through the flow created in onCreate.
        checkout.whenReady(new Checkout.Listener() {
            @Override
            public void onReady(BillingRequests requests) {
                requests.purchase("full_version", ProductTypes.IN_APP, null, checkout.getPurchaseFlow());
            }

            @Override
            public void onReady(BillingRequests requests, String product, boolean billingSupported) {
                requests.purchase("full_version", ProductTypes.IN_APP, null, checkout.getPurchaseFlow());
            }
        });
    }


    private void initUI() {
        player  = findViewById(R.id.animal);
        findViewById(R.id.btn_happy).setOnClickListener(this);
        findViewById(R.id.btn_eat).setOnClickListener(this);
        findViewById(R.id.btn_dance).setOnClickListener(this);
        findViewById(R.id.btn_exercise).setOnClickListener(this);
        findViewById(R.id.btn_sleep).setOnClickListener(this);
        Button butterflyBtn = findViewById(R.id.btn_butterfly);
        Button purchaseBtn = findViewById(R.id.btn_purchase);
        Button otherAppsBtn = findViewById(R.id.btn_other);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/gnuolane_rg.ttf");
        butterflyCounter = findViewById(R.id.butterfly_counter);
        butterflyCounter.setTypeface(typeface);

        // Hidden here, so its click listener fires only if the button is made visible again.
        purchaseBtn.setVisibility(View.GONE);

        purchaseBtn.setOnClickListener( (view) -> purchaseDialog());

        otherAppsBtn.setOnClickListener((view) -> otherAppsDialog());

        // mGameView is set in startGame, so taps before the logic starts are ignored.
        butterflyBtn.setOnClickListener((view) -> {
            if(mGameView != null) {
                mGameView.addButterfly();
            }
        });

    }

    private void initBusinessLogic() {
        player.setPlayListener(this);

        // Every animation key must be in mVideos, or the following setAnimation call throws;
        // setAnimation tags each video with its key.
        videoWait   = mVideos.get(ANIMATION_WAIT);
        videoWait.setAnimation(ANIMATION_WAIT);
        videoHappy  = mVideos.get(ANIMATION_HAPPY);
        videoHappy.setAnimation(ANIMATION_HAPPY);
        videoEat    = mVideos.get(ANIMATION_EAT);
        videoEat.setAnimation(ANIMATION_EAT);
        videoDance  = mVideos.get(ANIMATION_DANCE);
        videoDance.setAnimation(ANIMATION_DANCE);
        videoExercise = mVideos.get(ANIMATION_EXERCISE);
        videoExercise.setAnimation(ANIMATION_EXERCISE);
        videoGoSleep = mVideos.get(ANIMATION_GO_SLEEP);
        videoGoSleep.setAnimation(ANIMATION_GO_SLEEP);
        videoSleeping = mVideos.get(ANIMATION_SLEEPING);
        videoSleeping.setAnimation(ANIMATION_SLEEPING);
        videoListen = mVideos.get(ANIMATION_LISTEN);
        videoListen.setAnimation(ANIMATION_LISTEN);
        videoStopListen = mVideos.get(ANIMATION_STOP_LISTEN);
        videoStopListen.setAnimation(ANIMATION_STOP_LISTEN);
        videoTalk = mVideos.get(ANIMATION_TALK);
        videoTalk.setAnimation(ANIMATION_TALK);
        videoWakeUp = mVideos.get(ANIMATION_WAKE_UP);
        videoWakeUp.setAnimation(ANIMATION_WAKE_UP);

        // Fresh Timer and task, since earlier ones may already be cancelled; after 10000 ms the
        // task sends the animal to sleep unless animateAnimal cancels it first.
        mSleepTask = new SleepTimerTask();
        mSleepTimer = new Timer();
        mSleepTimer.schedule(mSleepTask, 10000);

        // onCreate and onResume both get here, so an earlier worker thread is quit first.
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        // Recorder messages are handled on this background thread, off the main thread.
        HandlerThread workerThread = new HandlerThread("");
        workerThread.start();
        handler = new RecorderHandler(workerThread.getLooper());

        // animateAnimal cancels the timer scheduled above; a new one starts from finished once
        // this animation ends, provided recording is off.
        animateAnimal(ANIMATION_WAIT);

        startGame();
    }

    private void startGame() {
        mGameView = findViewById(R.id.game_view);
        mGameView.setGameListener(this);
        // Places the game's surface above the activity window, so the butterflies show over the
        // animal.
        mGameView.setZOrderOnTop(true);
    }

    @Override
    public void onClick(View v) {
        // while sleeping, a button first wakes the animal up and is remembered for afterwards
        if(player.isPlaying() && mCurrentlyPlaying == ANIMATION_SLEEPING)  {
            animateAnimal(ANIMATION_WAKE_UP);

            // btn_sleep has no case, so it only wakes the animal and the earlier choice is kept.
            switch (v.getId()) {
                case R.id.btn_happy:
                    mDoAfterWakeUp = ANIMATION_HAPPY;
                    break;
                case R.id.btn_eat:
                    mDoAfterWakeUp = ANIMATION_EAT;
                    break;
                case R.id.btn_dance:
                    mDoAfterWakeUp = ANIMATION_DANCE;
                    break;
                case R.id.btn_exercise:
                    mDoAfterWakeUp = ANIMATION_EXERCISE;
                    break;
            }

            return;
        }

        switch (v.getId()) {
            case R.id.btn_happy:
                animateAnimal(ANIMATION_HAPPY);
                break;
            case R.id.btn_eat:
                animateAnimal(ANIMATION_EAT);
                break;
            case R.id.btn_dance:
                animateAnimal(ANIMATION_DANCE);
                break;
            case R.id.btn_exercise:
                animateAnimal(ANIMATION_EXERCISE);
                break;
            case R.id.btn_sleep:
                animateAnimal(ANIMATION_GO_SLEEP);
                break;
        }
    }

    private void otherAppsDialog() {
        final AppCompatDialog alertDialog = new AppCompatDialog(MainActivity.this, R.style.CustomDialog);
        alertDialog.setContentView(R.layout.dialog_disable_ads);
        TextView showDialogText = alertDialog.findViewById(R.id.message_text_view);
        showDialogText.setText(R.string.message_other_apps);

        Button cancel = alertDialog.findViewById(R.id.cancel_btn);
        if (cancel != null) {
            cancel.setOnClickListener(v -> alertDialog.dismiss());
        }

        Button send = alertDialog.findViewById(R.id.send_btn);
        if (send != null) {
            send.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens a store search; when no app handles market links, the toast below is
                    // shown instead.
                    intent.setData(Uri.parse("market://search?q=pub:ExampleDeveloper"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, getString(R.string.alert_no_google_play_installed), Toast.LENGTH_LONG).show();
                }
                alertDialog.dismiss();
            });
        }

        alertDialog.show();
    }

    private void purchaseDialog() {
        final AppCompatDialog alertDialog = new AppCompatDialog(MainActivity.this, R.style.CustomDialog);
        alertDialog.setContentView(R.layout.dialog_disable_ads);
        TextView showDialogText = alertDialog.findViewById(R.id.message_text_view);
        showDialogText.setText(R.string.message_do_you_want_to_remove_ads);

        Button cancel = alertDialog.findViewById(R.id.cancel_btn);
        if (cancel != null) {
            cancel.setOnClickListener(v -> alertDialog.dismiss());
        }

        Button send = alertDialog.findViewById(R.id.send_btn);
        if (send != null) {
            send.setOnClickListener(v -> {
                purchase();
                alertDialog.dismiss();
            });
        }
        alertDialog.show();
    }

    /**
     * Called by the game view for sound effects; ids other than these two are ignored.
     */
    @Override
    public void playSound(int soundId) {
        switch (soundId) {
            case SOUND_POW:
                playPowSound();
                break;
            case SOUND_SPIDER:
                playSpiderSound();
                break;
        }
    }

    @Override
    public void stopSound(int soundId) {
        if(soundId == SOUND_SPIDER) {
            // Stops the latest spider stream that playSpiderSound stored.
            stopSpiderSound(mSpiderStreamId);
        }
    }

    @Override
    public void updateCatchCounter(int counter) {
        // Formatted with the default locale, so the digits follow the user's locale.
        butterflyCounter.setText(String.format(Locale.getDefault(), "%d", counter));
    }

    private void animateAnimal(int index) {
        Log.d(TAG, "animateAnimal type " + index);

        // Ignores a sleep request while already sleeping, so the sleep timer does not restart the
        // doze-off animation.
        if (index == ANIMATION_GO_SLEEP && mCurrentlyPlaying == ANIMATION_SLEEPING)
            return;

        // Listening and talking keep the recorder as it is; every other animation releases it.
        if (index != ANIMATION_LISTEN && index != ANIMATION_TALK) {
            stopRecording();
        }

        // Set before the visibility check, so finished and onClick see the requested state even
        // when nothing plays.
        mCurrentlyPlaying = index;
        pauseSounds();
        // Every animation cancels the pending sleep; it is scheduled again in startRecordProcess.
        mSleepTimer.cancel();
        mSleepTimer.purge();
        mSleepTask.cancel();

        // While no activity is visible, the animation and its sound are skipped.
        if(!LollyLifecycleHandler.isApplicationVisible()) {
            return;
        }

        switch (index) {
            case ANIMATION_HAPPY:
                player.play(videoHappy);
                mSoundHappy.start();
                break;
            case ANIMATION_EAT:
                player.play(videoEat);
                mSoundEat.start();
                break;
            case ANIMATION_DANCE:
                player.play(videoDance);
                mSoundDance.start();
                break;
            case ANIMATION_SLEEPING:
                player.play(videoSleeping);
                // The sleep sound loops until pauseSounds pauses it.
                mSoundSleep.setLooping(true);
                mSoundSleep.start();
                break;
            case ANIMATION_TALK:
                player.play(videoTalk);
                // Plays back the recorded file at mFileName while the talking animation runs.
                SonicPlayer sonicPlayer = new SonicPlayer();
                sonicPlayer.play(mFileName, 44100, 1);

                // The Handler binds to the main looper because animateAnimal runs there; with the
                // RecorderHandler example, stop-listen follows after 2300 ms.
                new Handler().postDelayed(() -> animateAnimal(ANIMATION_STOP_LISTEN), mTalkDuration);

                Log.d(TAG, "Talk duration = " + mTalkDuration);
                break;
            case ANIMATION_EXERCISE:
                player.play(videoExercise);
                mSoundExercise.start();
                break;
            case ANIMATION_LISTEN:
                player.play(videoListen);
                break;
            case ANIMATION_WAIT:
                player.play(videoWait);
                break;
            case ANIMATION_GO_SLEEP:
                player.play(videoGoSleep);
                break;
            case ANIMATION_STOP_LISTEN:
                player.play(videoStopListen);
                break;

            case ANIMATION_WAKE_UP:
                player.play(videoWakeUp);
                break;
        }
    }

    @Override
    public void finished(int index) {
        // Both doze-off and sleeping end in another sleeping loop, so sleep repeats until a button
        // wakes the animal.
        if(index == ANIMATION_SLEEPING || index == ANIMATION_GO_SLEEP) {
            animateAnimal(ANIMATION_SLEEPING);
        }
        else if(index == ANIMATION_WAKE_UP) {
            // Plays the mood remembered by onClick.
            animateAnimal(mDoAfterWakeUp);
        }
        else if(index == ANIMATION_LISTEN) {
            // don't do anything, player will wait for messages from the recorder
        }
        else if(!isRecording) {
            // Any other finished animation goes back to listening: recording restarts and the
            // sleep countdown begins again. When recording is already on, neither happens.
            startRecordProcess();
        }
    }

    private void startRecordProcess() {
        startRecording();
        mSleepTask = new SleepTimerTask();
        mSleepTimer = new Timer();
        mSleepTimer.schedule(mSleepTask, 10000);
    }

    /**
     * Scheduled once per Timer; calling cancel on the task stops it from running.
     */
    private class SleepTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread; the animation is played on the main thread.
            runOnUiThread(() -> animateAnimal(ANIMATION_GO_SLEEP));
        }
    }

    private void startRecording() {
        Log.d(TAG, "startRecording !!!");
        if (recorder != null) {
            // The static recorder is reused through reset, and isRecording is left unchanged on
            // this path.
            recorder.reset();
            return;
        }

        // The recorder reports to the current worker handler and writes to mFileName.
        recorder = ExtAudioRecorder.getInstance(handler, mFileName);
        recorder.prepare();
        // Only a recorder that reached READY after prepare is started.
        if (recorder.getState() == ExtAudioRecorder.State.READY) {
            recorder.start();
            isRecording = true;
        } else {
            // stopRecording only releases a recorder that started, so a failed one is freed here.
            recorder.release();
            recorder = null;
        }
    }

    private class RecorderHandler extends Handler {

        RecorderHandler(Looper looper) {
            super(looper);
        }

        /*
         * handle messages from recorder about state changes, on the worker thread; the animations
         * are played on the main thread
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "handleMessage = " + msg);

            // START_LISTEN stores the start time of speech; the STOPPED branch later turns it into
            // a duration. For example, a start at 5000 ms and a stop at 7300 ms gives 2300 ms.
            if (msg.what == START_LISTEN) {
                mTalkDuration = System.currentTimeMillis();

                // A null handler means onPause has run, so no listen animation starts; clearing
                // the queue drops messages still waiting on this worker.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    runOnUiThread(() -> animateAnimal(ANIMATION_LISTEN));
                }
            } else if (recorder != null && recorder.getState() == ExtAudioRecorder.State.STOPPED) {
                mTalkDuration = System.currentTimeMillis() - mTalkDuration;
                runOnUiThread(() -> animateAnimal(ANIMATION_TALK));
            } else if (msg.what == STOP_LISTEN) {
                // mTalkDuration is left unchanged on this path.
                runOnUiThread(() -> animateAnimal(ANIMATION_TALK));
            }
        }
    }

    private void pauseSounds() {
        // Pausing rather than stopping keeps each player prepared, so a later start() plays again
        // without a new prepare.
        MediaPlayer[] sounds = {mSoundHappy, mSoundDance, mSoundEat, mSoundSleep, mSoundExercise};
        for (MediaPlayer sound : sounds) {
            if (sound != null && sound.isPlaying())
                sound.pause();
        }
    }

    @Override
    public void stopRecording() {
        Log.d(TAG, "stopRecording");
        // Does nothing unless a recording was started and is marked as running.
        if (isRecording) {
            try {
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
            } catch (NullPointerException e) {
            }

            isRecording = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes billing results to checkout, then reloads the inventory so a new purchase turns
        // off the ads.
        checkout.onActivityResult(requestCode, resultCode, data);
        processPurchase();
    }

    @Override
    protected void onDestroy() {
        // Stops billing before BaseActivity releases the sounds.
        checkout.stop();
        super.onDestroy();
    }
}
