package com.jalbevan.lollytalkingzebra.object;

/**
 * Frame sequences of the zebra's animations: each value is a frame's position in its archive's
 * name-sorted entries (see PictureVideo.getFrame). Archive 03 holds go-sleep, sleeping and wake-up
 * one after the other, archive 04 listen, talk and stop-listen.
 */
public class Animal {

    /**
     * Sequences index from 0, so an eight-frame sequence needs at least eight archive entries.
     */
    public static final int[] DANCE_ANIMATION_FRAME_SEQUENCE = {0, 1, 2, 3, 4, 5, 6, 7};
    public static final int[] HAPPY_ANIMATION_FRAME_SEQUENCE = {0, 1, 2, 3, 4, 5, 6, 7};
    public static final int[] EAT_ANIMATION_FRAME_SEQUENCE = {0, 1, 2, 3, 4, 5, 6, 7};
    public static final int[] EXERCISE_ANIMATION_FRAME_SEQUENCE = {0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Wait has ten frames, so its archive needs at least ten entries.
     */
    public static final int[] WAIT_ANIMATION_FRAME_SEQUENCE = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    /**
     * Archive 03 splits into fours: each sequence starts where the previous one ends.
     */
    public static final int[] GO_SLEEP_ANIMATION_FRAME_SEQUENCE = {0, 1, 2, 3};
    public static final int[] SLEEPING_ANIMATION_FRAME_SEQUENCE = {4, 5, 6, 7};
    public static final int[] WAKEUP_ANIMATION_FRAME_SEQUENCE = {8, 9, 10, 11};

    public static final int[] LISTEN_ANIMATION_FRAME_SEQUENCE = {0, 1, 2, 3};
    public static final int[] TALK_ANIMATION_FRAME_SEQUENCE = {4, 5, 6, 7};
    public static final int[] STOP_LISTEN_ANIMATION_FRAME_SEQUENCE = {8, 9, 10, 11};
}
