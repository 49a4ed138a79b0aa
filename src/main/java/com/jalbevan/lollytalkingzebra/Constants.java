/*
 * Holds the app's shared constants: an in-app purchase id, a first-start flag key, integer codes
 * for sounds and for starting and stopping listening, animation ids paired with their data file
 * names, and timing and count thresholds. The codes are grouped as plain ints so callers can
 * switch on them.
 */
package com.jalbevan.lollytalkingzebra;

public interface Constants {

    public static final String IN_APP_PURCHASE_FULL_VERSION_ID = "full_version";

    public static final String FIRST_APPLICATION_START = "FIRST_APPLICATION_START";

    /**
     * Sound codes (100, 101) and listen codes (110, 120) lie outside the animation id range 0 to
     * 10, so one int can hold any of them without clashing.
     */
    public static final int SOUND_POW = 100;
    public static final int SOUND_SPIDER = 101;

    public static final int START_LISTEN = 110;
    public static final int STOP_LISTEN = 120;

    /**
     * Animation ids run 0 to 10 with no gaps, and ANIMATIONS lists them in that order. Only seven
     * have a data file, and a file's number prefix need not match its id: WAIT is 8 but uses
     * 06_anim.dat.
     */
    public static final int ANIMATION_DANCE = 0;
    public static final String ANIMATION_DANCE_FILE = "00_anim.dat";
    public static final int ANIMATION_HAPPY = 1;
    public static final String ANIMATION_HAPPY_FILE = "01_anim.dat";
    public static final int ANIMATION_EAT = 2;
    public static final String ANIMATION_EAT_FILE = "02_anim.dat";
    public static final int ANIMATION_SLEEPING = 3;
    public static final String ANIMATION_SLEEP_FILE = "03_anim.dat";
    public static final int ANIMATION_TALK = 4;
    public static final String ANIMATION_TALK_FILE = "04_anim.dat";
    public static final int ANIMATION_EXERCISE = 5;
    public static final String ANIMATION_EXERCISE_FILE = "05_anim.dat";
    public static final int ANIMATION_LISTEN = 6;
    public static final int ANIMATION_GO_SLEEP = 7;
    public static final int ANIMATION_WAIT = 8;
    public static final String ANIMATION_WAIT_FILE = "06_anim.dat";
    public static final int ANIMATION_WAKE_UP = 9;
    public static final int ANIMATION_STOP_LISTEN = 10;

    /** Список всех анимаций*/
    public static final Integer[] ANIMATIONS = {
            ANIMATION_DANCE,
            ANIMATION_HAPPY,
            ANIMATION_EAT,
            ANIMATION_SLEEPING,
            ANIMATION_TALK,
            ANIMATION_EXERCISE,
            ANIMATION_LISTEN,
            ANIMATION_GO_SLEEP,
            ANIMATION_WAIT,
            ANIMATION_WAKE_UP,
            ANIMATION_STOP_LISTEN,
    };



    public static final int TIMER_INTERVAL = 300;
    public static final int TIME_TO_SLEEP = 10;
    public static final int BUTTERFLIES_NUMBER_TO_SHOW_SPIDER = 10;

}
