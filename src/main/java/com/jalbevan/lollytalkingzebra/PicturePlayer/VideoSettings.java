/*
 * Holds the playback options PlayerView reads on each tick: direction, play mode, display mode,
 * looping and frame rate. Each PictureVideo owns one. Defaults are forward, fill screen, no loop
 * and 10 fps.
 */
package com.jalbevan.lollytalkingzebra.PicturePlayer;

public class VideoSettings {

    public enum Direction {

        FORWARD,
        BACKWARD,
        BACK_AND_FORTH
    }

    public enum PlayMode {

        ON_CLICK,
        ON_DOWN,
        ON_WHEEL
    }

    public enum DisplayMode {

        ORIGINAL_SIZE,
        FULL_SCREEN,
        FILL_SCREEN
    }

    private Direction direction = Direction.FORWARD;
    private PlayMode playMode = PlayMode.ON_CLICK;
    private DisplayMode displayMode = DisplayMode.FILL_SCREEN;
    private boolean loop = false;
    /**
     * PlayerView waits 1000 / fps ms between frames, so this must be above zero.
     */
    private int fps = 10;

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
