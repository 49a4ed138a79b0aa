/*
 * Shared base for the app's activities. On creation it writes the screen size into ScreenParams,
 * picks a cache path for the recorded sound file and creates one MediaPlayer per mood sound, and
 * onDestroy releases them all again. Short effects use a SoundPool that is rebuilt on every play,
 * and the sample starts only from the load-complete callback. Permissions are requested as a
 * chain: the microphone first, then, once it is held, doMicWork moves on to the storage check, and
 * a storage grant ends in doStorageWork, which is empty here for subclasses to override.
 */
package com.jalbevan.lollytalkingzebra.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.jalbevan.lollytalkingzebra.Constants;
import com.jalbevan.lollytalkingzebra.R;
import com.jalbevan.lollytalkingzebra.sound.ExtAudioRecorder;
import com.jalbevan.lollytalkingzebra.utils.ScreenParams;

import java.io.File;
import java.util.Random;

public class BaseActivity extends AppCompatActivity implements Constants {

    private static final String SOUND_FILE_NAME = "sound.wav";
    MediaPlayer mSoundHappy;
    MediaPlayer mSoundEat;
    MediaPlayer mSoundDance;
    MediaPlayer mSoundExercise;
    MediaPlayer mSoundSleep;
    /**
     * Default shared preferences, assigned in onCreate, so it is null before that call.
     */
    SharedPreferences preferences;
    String mFileName;
    /**
     * Static, so one recorder is shared by every instance of this class and its subclasses and
     * outlives a recreated activity.
     */
    static ExtAudioRecorder recorder;
    boolean isRecording = false;
    /**
     * Request codes that tell the two permission answers apart in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_MIC = 13203;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 13204;

    private SoundPool mSoundSpider;
    /** The stream that play() returned for the spider sound, which stop() needs. */
    int mSpiderStreamId;
    private SoundPool mSoundPow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Static fields written on every creation, so the latest activity's display size wins, and
        // rotating the device swaps width and height.
        ScreenParams.SCREEN_WIDTH   = getResources().getDisplayMetrics().widthPixels;
        ScreenParams.SCREEN_HEIGHT  = getResources().getDisplayMetrics().heightPixels;

        File cacheDir = getCacheDir();
        // Falls back to the external cache directory when no internal cache directory is returned.
        if (null == cacheDir) {
            cacheDir = getExternalCacheDir();
        }

        // Path of the recording, for example cacheDir plus "/sound.wav"; the subclass gives it to
        // the recorder and uses it for playback.
        mFileName = cacheDir + File.separator + SOUND_FILE_NAME;

        // MediaPlayer.create returns null when a player cannot be made, which is why onDestroy and
        // pauseSounds check each player for null.
        mSoundHappy = MediaPlayer.create(this, R.raw.happy);
        mSoundEat = MediaPlayer.create(this, R.raw.eat);
        mSoundDance = MediaPlayer.create(this, R.raw.dance);
        mSoundSleep = MediaPlayer.create(this, R.raw.sleep);
        mSoundExercise = MediaPlayer.create(this, R.raw.jim);
    }

    /**
     * Builds a new pool on each call, freeing the last one, and plays once loading finishes,
     * because a sample cannot be played before it has loaded.
     */
    void playPowSound() {
        Integer[] sounds = {R.raw.pop01, R.raw.pop02, R.raw.pop03};
        if (mSoundPow != null) {
            mSoundPow.release();
        }
        mSoundPow = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // Picks one of the three pop samples at random, since nextInt(3) gives 0, 1 or 2.
        final int soundId = mSoundPow.load(BaseActivity.this, sounds[new Random().nextInt(sounds.length)], 1);
        mSoundPow.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Full volume on both channels, priority 1, no loop (0) and normal rate 1f.
                mSoundPow.play(soundId, 1, 1, 1, 0, 1f);
            }
        });
    }

    void playSpiderSound() {
        if (mSoundSpider != null) {
            mSoundSpider.release();
        }
        mSoundSpider = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        final int soundId = mSoundSpider.load(BaseActivity.this, R.raw.spider, 1);
        mSoundSpider.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Kept so stopSpiderSound can stop this playback; until the load completes, the
                // field keeps its earlier value.
                mSpiderStreamId = mSoundSpider.play(soundId, 1, 1, 1, 0, 1f);
            }
        });
    }

    /**
     * Does nothing before the first spider sound has been requested.
     */
    void stopSpiderSound(int streamId) {
        if(mSoundSpider == null) {
            return;
        }

        mSoundSpider.stop(streamId);
    }

    @Override
    protected void onDestroy() {
        for (MediaPlayer sound : new MediaPlayer[]{mSoundHappy, mSoundEat, mSoundDance, mSoundSleep, mSoundExercise}) {
            if (sound != null) {
                sound.release();
            }
        }
        // pauseSounds skips null players, should a delayed animation still run.
        mSoundHappy = mSoundEat = mSoundDance = mSoundSleep = mSoundExercise = null;
        // Each play rebuilds its pool, so only the latest pool of each kind is left here to
        // release.
        for (SoundPool pool : new SoundPool[]{mSoundPow, mSoundSpider}) {
            if (pool != null) {
                pool.release();
            }
        }
        super.onDestroy();
    }

    public void checkMicPermissions() {
        // Before Android 6.0 permissions are granted at install time, so the work runs at once.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            doMicWork();
        }
        else {
            if(canAccessMic()) {
                doMicWork();
            }
            else {
                // The answer arrives later in onRequestPermissionsResult, tagged with this code.
                askMicPermission(MY_PERMISSIONS_REQUEST_MIC);
            }
        }
    }

    public void checkStoragePermissions() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            doStorageWork();
        }
        else {
            if(canAccessExternalStorage()) {
                doStorageWork();
            }
            else {
                askStoragePermission(MY_PERMISSIONS_REQUEST_STORAGE);
            }
        }
    }


    private void askMicPermission(int code) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, code);
    }

    private void askStoragePermission(int code) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
    }

    /**
     * Having mic access leads straight on to the storage check, so the storage prompt follows the
     * microphone one.
     */
    protected void doMicWork() {
        checkStoragePermissions();
    }

    private boolean canAccessExternalStorage() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean canAccessMic() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    private boolean hasPermission(String perm) {
        return ContextCompat.checkSelfPermission(this, perm) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * The last step of the permission chain; it does nothing unless a subclass overrides it.
     */
    protected void doStorageWork() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is read because each request asks for one permission; an empty
        // result or a denial ends the chain with no action.
        if(requestCode == MY_PERMISSIONS_REQUEST_MIC && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doMicWork();
        } else if(requestCode == MY_PERMISSIONS_REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doStorageWork();
        }
    }
}
