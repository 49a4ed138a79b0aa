/*
 * Plays a PictureVideo on a transparent surface drawn above the window, one frame per Handler
 * tick. play resets the position and calls go. go advances currentFrame with move, schedules the
 * next tick after 1000 / fps ms while playing, and draws the frame scaled by the display mode.
 * When a non-looping clip is on its last frame at the start of a tick, go stops ticking and passes
 * the animation type to the PlayListener, so a listener must be set before play. pause stops the
 * ticks, and touch events only record coordinates.
 */
package com.jalbevan.lollytalkingzebra.PicturePlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

public class PlayerView extends SurfaceView implements View.OnClickListener, View.OnTouchListener {

    private String TAG = PlayerView.class.getSimpleName();

    /**
     * Made without a looper, so it posts to the looper of the thread that builds the view, and
     * every tick and draw runs there.
     */
    private final Handler handler = new Handler();
    private PictureVideo video;

    /**
     * Cleared by pause, including when move reaches an end of a non-looping clip; go posts the
     * next tick only while this is true.
     */
    boolean playing = false;
    /**
     * -1 means nothing to draw. draw also accepts video.getSize(), which move leaves here when it
     * pauses at the end, and steps it back to the last frame.
     */
    int currentFrame = -1;
    /**
     * +1 or -1; only BACK_AND_FORTH reads it, flipping it at each end.
     */
    int movingStep = 1;
    /**
     * Multiplies the step in ON_WHEEL play mode; nothing here changes it from 1.
     */
    int wheel = 1;
    /**
     * Latest and previous touch positions from onTouch, -1 when no finger is down.
     */
    int touchX = -1;
    int touchY = -1;
    int prevTouchX = -1;
    int prevTouchY = -1;

    private PlayListener mPlayListener;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            go();
        }
    };

    public PlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        // Placing the surface on top with a transparent pixel format lets whatever lies beneath
        // the view show around and through the frame.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public void play(PictureVideo video) {
        if (video == null)
            return;
        setOnClickListener(this);
        setOnTouchListener(this);
        this.video = video;
        // An empty clip starts at -1, so go sees currentFrame equal to getSize() - 1 and, with
        // loop off, reports finished at once without drawing.
        if (video.getSize() > 0)
            currentFrame = 0;
        else
            currentFrame = -1;
        playing = true;
        go();
    }

    private void go() {
        // move runs before draw, so each tick shows the frame after the one current on entry. With
        // loop off, the last frame is drawn on one tick and finished is reported on the next, 100
        // ms later at 10 fps. A BACKWARD clip that passes index 0 pauses in move instead and never
        // reports.
        if (currentFrame == video.getSize() - 1 && !video.getSettings().isLoop()) {
            handler.removeCallbacks(updater);
            mPlayListener.finished(video.getAnimationType());
        } else {
            move();
            // Removing before posting keeps exactly one pending tick, even if play() is called
            // while another is queued; a move that paused at the end posts none.
            handler.removeCallbacks(updater);
            if (playing)
                handler.postDelayed(updater, 1000 / video.getSettings().getFps());
            draw();
        }
    }

    private boolean draw() {
        SurfaceHolder surfaceHolder = getHolder();
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                // The surface is transparent, so the old frame is wiped first, or its pixels would
                // show through the new frame's transparent parts.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (currentFrame != -1 && currentFrame <= video.getSize()) {
                    if (currentFrame == video.getSize()) {
                        currentFrame--;
                    }
                    switch (video.getSettings().getDisplayMode()) {
                        case ORIGINAL_SIZE:
                            drawOriginalSize(canvas);
                            break;
                        case FULL_SCREEN:
                            drawFullScreen(canvas);
                            break;
                        case FILL_SCREEN:
                            drawFilledScreen(canvas);
                            break;
                    }
                }
            }
        } finally {
            // Only a locked canvas is posted; lockCanvas returns null while the surface does not
            // exist, and then nothing is drawn.
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
        return false;
    }

    /**
     * Draws at the bitmap's own size, centred. An 800 px wide frame on a 1080 px canvas gets dx =
     * 140, and a frame wider than the canvas gets a negative offset and is cut evenly on both
     * sides. A frame that cannot be read leaves the canvas cleared.
     */
    private void drawOriginalSize(Canvas canvas) {
        Bitmap bitmap = null;
        try {
            bitmap = video.getFrame(currentFrame);
            int dx = (canvas.getWidth() - bitmap.getWidth()) / 2;
            int dy = (canvas.getHeight() - bitmap.getHeight()) / 2;
            canvas.drawBitmap(bitmap, dx, dy, null);

        } catch (IOException e) {
        }
    }

    /**
     * Fits the whole bitmap inside the canvas and keeps its shape. An 800x600 frame (ratio 1.33)
     * on a 1080x1920 canvas (0.56) takes the full width at height 1080 / 1.33 = 810, with top
     * (1920 - 810) / 2 = 555.
     */
    private void drawFullScreen(Canvas canvas) {
        Bitmap bitmap;
        Rect src, dst;
        try {
            bitmap = video.getFrame(currentFrame);
            double bWidth = bitmap.getWidth();
            double bHeight = bitmap.getHeight();
            double bitmapRatio = bWidth / bHeight;
            double width = canvas.getWidth();
            double height = canvas.getHeight();
            double ratio = width / height;

            src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            //если ратио битмапа > больше чем экран
            if (bitmapRatio > ratio) {
                //ставим ширину
                int dstHeight = (int) (width / bitmapRatio);
                int top = (canvas.getHeight() - dstHeight) / 2;
                dst = new Rect(0, top, canvas.getWidth(), dstHeight + top);
            } else {
                // A frame whose ratio is at most the screen's takes the full canvas height; its
                // width is scaled by the ratio and centred horizontally.
                int dstWidth = (int) (height * bitmapRatio);
                int left = (canvas.getWidth() - dstWidth) / 2;
                dst = new Rect(left, 0, dstWidth + left, canvas.getHeight());
            }
            canvas.drawBitmap(bitmap, src, dst, null);
        } catch (IOException e) {
        }
    }

    /**
     * Covers the whole canvas and keeps the shape by cropping the bitmap. The 800x600 frame on
     * 1080x1920 keeps its full height, and its width becomes 600 * 0.5625 = 337 with left (800 -
     * 337) / 2 = 231, so the 231..568 strip is stretched over the canvas.
     */
    private void drawFilledScreen(Canvas canvas) {
        Bitmap bitmap = null;
        Rect src, dst;
        try {
            bitmap = video.getFrame(currentFrame);
            double bWidth = bitmap.getWidth();
            double bHeight = bitmap.getHeight();
            double bitmapRatio = bWidth / bHeight;
            double width = canvas.getWidth();
            double height = canvas.getHeight();
            double ratio = width / height;

            src = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            // dst is the centred part of the bitmap cropped to the screen ratio
            //если ратио битмапа меньше чем экран
            if (bitmapRatio < ratio) {
                //ставим ширину
                int dstHeight = (int) (bWidth / ratio);
                int top = (bitmap.getHeight() - dstHeight) / 2;
                dst = new Rect(0, top, bitmap.getWidth(), dstHeight + top);
            } else {
                int dstWidth = (int) (bHeight * ratio);
                int left = (bitmap.getWidth() - dstWidth) / 2;
                dst = new Rect(left, 0, dstWidth + left, bitmap.getHeight());
            }

            // The bitmap crop held in dst is passed as the source and the canvas-sized src as the
            // target.
            canvas.drawBitmap(bitmap, dst, src, null);
        } catch (IOException e) {

        }
    }

    private void move() {

        // With loop off, each direction pauses at an end; with loop on it wraps or turns.
        // BACK_AND_FORTH steps back inside the range when it turns, so each end frame shows twice:
        // with 3 frames, starting from 0, the ticks show 1, 2, 2, 1, 0, 0, 1.
        switch (video.getSettings().getDirection()) {
            case FORWARD:
                currentFrame++;
                if (currentFrame == video.getSize()) {
                    if (!video.getSettings().isLoop())
                        pause();
                    else
                        currentFrame = 0;
                }
                break;
            case BACKWARD:
                currentFrame--;
                if (currentFrame == -1) {
                    if (!video.getSettings().isLoop())
                        pause();
                    else
                        currentFrame = video.getSize() - 1;
                }
                break;
            case BACK_AND_FORTH:
                if (video.getSettings().getPlayMode() == VideoSettings.PlayMode.ON_WHEEL) {
                    currentFrame += movingStep * wheel;
                } else {
                    currentFrame += movingStep;
                }

                if (currentFrame == video.getSize()) {
                    if (!video.getSettings().isLoop())
                        pause();
                    else {
                        currentFrame--;
                        movingStep = -1;
                    }
                } else if (currentFrame == -1) {
                    if (!video.getSettings().isLoop())
                        pause();
                    else {
                        currentFrame++;
                        movingStep = 1;
                    }
                }
                break;
        }
    }

    public void pause() {
        playing = false;
        // Removing the queued tick stops playback at once, and play starts again from the
        // beginning.
        handler.removeCallbacks(updater);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                prevTouchX = touchX;
                prevTouchY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                prevTouchX = touchX;
                prevTouchY = touchY;
                touchX = (int) event.getX();
                touchY = (int) event.getY();

                break;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                touchY = -1;
                prevTouchX = -1;
                prevTouchY = -1;
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling, click
        // included, still runs.
        return false;
    }

    public void setPlayListener(PlayListener listener) {
        this.mPlayListener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Called from go on the Handler's thread, with the video's animation type, once a non-looping
     * clip has shown its last frame.
     */
    public interface PlayListener {
        void finished(int animationType);
    }

}
