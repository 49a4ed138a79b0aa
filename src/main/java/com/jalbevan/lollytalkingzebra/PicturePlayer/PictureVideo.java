/*
 * Plays a zip archive of still images as a clip. The constructor lists every entry name in sorted
 * order, and the frames array holds indexes into that list that set which images are shown and in
 * what order. PlayerView reads getSize, getFrame, getSettings and getAnimationType while it plays.
 * setAnimation picks a frame sequence from Animal and changes the shared VideoSettings, so it or
 * setFrames must run before getSize or getFrame, which read frames directly.
 */
package com.jalbevan.lollytalkingzebra.PicturePlayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalbevan.lollytalkingzebra.Constants;
import com.jalbevan.lollytalkingzebra.object.Animal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PictureVideo implements Constants {

    private ZipFile zip;
    /**
     * Every entry name in the archive, directories included, sorted as plain strings, so "10.png"
     * sorts before "2.png"; frame indexes point into this list.
     */
    private ArrayList<String> zipImages;
    private String name;
    private VideoSettings videoSettings;
    /**
     * Positions in zipImages; a value at or above zipImages.size() makes getFrame throw an index
     * error.
     */
    public int[] frames;
    public int animationType;

    public PictureVideo(String path) throws IOException {
        zip = new ZipFile(path);
        name = new File(zip.getName()).getName();
        zipImages = new ArrayList<>();
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            zipImages.add(entries.nextElement().getName());
        }
        Collections.sort(zipImages);
        videoSettings = new VideoSettings();
    }

    public int getSize() {
        return frames.length;
    }

    public Bitmap getFrame(int index) throws IOException {
        // Opens and decodes a fresh entry stream on every call with no cache, so position i shows
        // the image named zipImages[frames[i]]; try-with-resources closes the stream after
        // decoding.
        try (InputStream in = zip.getInputStream(zip.getEntry(zipImages.get(frames[index])))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    public VideoSettings getSettings() {
        return videoSettings;
    }

    public void setFrames(int[] frames) {
        // The array is stored as given, not copied, so setAnimation shares Animal's arrays with
        // this object.
        this.frames = frames;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    /**
     * The type is recorded even when it is not in 0..10; then the frames and settings are left as
     * they were. Otherwise each animation starts at 10 fps, played once, unless its case sets
     * otherwise.
     */
    public void setAnimation(int animationType) {
        int[] animationFrameSequence;
        setAnimationType(animationType);
        // The same VideoSettings is changed on every call, so this reset clears a loop left on by
        // an earlier sleeping or talking animation.
        if (animationType >= ANIMATION_DANCE && animationType <= ANIMATION_STOP_LISTEN) {
            getSettings().setFps(10);
            getSettings().setLoop(false);
        }
        switch (animationType) {
            case ANIMATION_DANCE:
                animationFrameSequence = Animal.DANCE_ANIMATION_FRAME_SEQUENCE;
                break;
            case ANIMATION_HAPPY:
                animationFrameSequence = Animal.HAPPY_ANIMATION_FRAME_SEQUENCE;
                break;
            case ANIMATION_EAT:
                animationFrameSequence = Animal.EAT_ANIMATION_FRAME_SEQUENCE;
                break;
            case ANIMATION_SLEEPING:
                animationFrameSequence = Animal.SLEEPING_ANIMATION_FRAME_SEQUENCE;
                // At 5 fps PlayerView waits 1000 / 5 = 200 ms per frame.
                getSettings().setFps(5);
                getSettings().setLoop(true);
                break;
            case ANIMATION_TALK:
                animationFrameSequence = Animal.TALK_ANIMATION_FRAME_SEQUENCE;
                // Loops at the 10 fps set above; PlayerView only reports finished when loop is
                // off, so this animation never reports it.
                getSettings().setLoop(true);
                break;
            case ANIMATION_EXERCISE:
                animationFrameSequence = Animal.EXERCISE_ANIMATION_FRAME_SEQUENCE;
                // Integer division in PlayerView turns 9 fps into a 111 ms delay.
                getSettings().setFps(9);
                break;
            case ANIMATION_LISTEN:
                animationFrameSequence = Animal.LISTEN_ANIMATION_FRAME_SEQUENCE;
                break;
            case ANIMATION_GO_SLEEP:
                animationFrameSequence = Animal.GO_SLEEP_ANIMATION_FRAME_SEQUENCE;
                break;
            case ANIMATION_WAIT:
                animationFrameSequence = Animal.WAIT_ANIMATION_FRAME_SEQUENCE;
                break;
            case ANIMATION_WAKE_UP:
                animationFrameSequence = Animal.WAKEUP_ANIMATION_FRAME_SEQUENCE;
                break;
            case ANIMATION_STOP_LISTEN:
                animationFrameSequence = Animal.STOP_LISTEN_ANIMATION_FRAME_SEQUENCE;
                break;
            default:
                return;
        }
        setFrames(animationFrameSequence);
    }

}
