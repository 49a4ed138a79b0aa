/*
 * Plays MainActivity's butterfly game by calling GameView's touch handler and its game state's
 * draw and update directly, since Robolectric's surface gives no canvas. A shadow SoundPool
 * records stopped streams and released pools. With it, the test checks that each catch releases
 * the previous pop pool, that the tenth catch adds a spider with its sound, and that the sound
 * stops once the spider leaves. It ends by checking that the game state outlives the surface being
 * destroyed and created again.
 */
package com.jalbevan.lollytalkingzebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalbevan.lollytalkingzebra.R;
import com.jalbevan.lollytalkingzebra.game.GameView;
import com.jalbevan.lollytalkingzebra.object.Butterfly;
import com.jalbevan.lollytalkingzebra.object.Spider;
import com.jalbevan.lollytalkingzebra.utils.ScreenParams;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Catching butterflies; every 10th catch brings a spider. */
@Config(shadows = ButterflyGameTest.StoppableSoundPool.class)
public class ButterflyGameTest extends AppTest {

    /** Robolectric's SoundPool, also telling which streams were stopped and which pools released. */
    @Implements(SoundPool.class)
    public static class StoppableSoundPool extends ShadowSoundPool {
        /**
         * Static, so they are shared by every shadow instance; the test clears stopped before
         * launching.
         */
        static final List<Integer> stopped = new ArrayList<>();
        static final List<SoundPool> released = new ArrayList<>();
        @RealObject
        SoundPool pool;

        /**
         * Records the stream id in place of stopping anything.
         */
        @Implementation
        protected void stop(int streamId) {
            stopped.add(streamId);
        }

        @Implementation
        protected void release() {
            // Records the pool so the test can check that an old pop pool was released.
            released.add(pool);
        }
    }

    private GameView game;

    /** GameState, driven here where GameThread would drive it (Robolectric's surface gives no canvas). */
    private Object state() {
        // The state is read from whichever render thread the view holds at the time, so it can be
        // compared across a thread swap.
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(game, "thread"), "getGameState");
    }

    private void tap(float x, float y) {
        // A tap is a down event followed by an up event at the same point.
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** One of the three pop sounds, loaded and played. */
    private boolean popPlayed() {
        ShadowSoundPool pow = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "mSoundPow"));
        for (int pop : new int[] {R.raw.pop01, R.raw.pop02, R.raw.pop03}) {
            try {
                // notifyResourceLoaded throws for a resource the pool never loaded, which tells
                // which pop the activity chose; the first loaded pop decides the result.
                pow.notifyResourceLoaded(pop, true);
            } catch (IllegalArgumentException notLoaded) {
                continue;
            }
            return pow.wasResourcePlayed(pop);
        }
        return false;
    }

    @Test
    public void tapsCatchButterfliesAndTheTenthBringsASpider() throws InterruptedException {
        StoppableSoundPool.stopped.clear();
        launch();
        game = activity.findViewById(R.id.game_view);
        TextView counter = activity.findViewById(R.id.butterfly_counter);
        // The activity starts with one butterfly, and each of the nine presses adds one, giving
        // ten.
        assertEquals(1, ScreenParams.BUTTERFLIES.size());
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.btn_butterfly).performClick();
        }
        assertEquals(10, ScreenParams.BUTTERFLIES.size());

        Butterfly first = ScreenParams.BUTTERFLIES.get(0);
        tap(first.getPositionX(), first.getPositionY()); // on the edge: a miss
        // One pixel left and down of the position also misses, so the count stays at ten.
        tap(first.getPositionX() - 1, first.getPositionY() + 1);
        assertEquals(10, ScreenParams.BUTTERFLIES.size());

        for (int caught = 1; caught <= 10; caught++) {
            Butterfly butterfly = ScreenParams.BUTTERFLIES.get(0);
            SoundPool lastPop = ReflectionHelpers.getField(activity, "mSoundPow");
            // One pixel right and down of the position hits, so each tap catches the first
            // butterfly and the counter shows the catch count.
            tap(butterfly.getPositionX() + 1, butterfly.getPositionY() + 1);
            // Each catch replaces the pop pool, so the previous pool must be released, or be null
            // on the first catch.
            assertTrue(lastPop == null || StoppableSoundPool.released.contains(lastPop));
            assertEquals(10 - caught, ScreenParams.BUTTERFLIES.size());
            assertEquals(String.valueOf(caught), counter.getText().toString());
            assertTrue(popPlayed());
        }
        // Ten catches bring exactly one spider, whose sound plays once its resource is reported
        // loaded.
        assertEquals(1, ScreenParams.SPIDERS.size());
        SoundPool spiderSound = ReflectionHelpers.getField(activity, "mSoundSpider");
        shadowOf(spiderSound).notifyResourceLoaded(R.raw.spider, true);
        assertTrue(shadowOf(spiderSound).wasResourcePlayed(R.raw.spider));

        // the spider and a new butterfly go to the ends of their paths and leave; the spider's
        // sound stops then
        activity.findViewById(R.id.btn_butterfly).performClick();
        Spider spider = ScreenParams.SPIDERS.get(0);
        // Starting from the spider's last draw time keeps each frame's step at 50 ms; the
        // 1000-frame limit ends the loop if they never leave.
        long now = ReflectionHelpers.getField(spider, "mLastDrawTime");
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 1000 && !(ScreenParams.SPIDERS.isEmpty() && ScreenParams.BUTTERFLIES.isEmpty()); frame++) {
            // The spider's stream may only be stopped once no spider is left on screen.
            assertTrue(StoppableSoundPool.stopped.isEmpty() || ScreenParams.SPIDERS.isEmpty());
            now += 50;
            ReflectionHelpers.callInstanceMethod(state(), "draw",
                    ReflectionHelpers.ClassParameter.from(Canvas.class, canvas),
                    ReflectionHelpers.ClassParameter.from(Paint.class, new Paint()),
                    ReflectionHelpers.ClassParameter.from(long.class, now));
            ReflectionHelpers.callInstanceMethod(state(), "update");
        }
        assertTrue(ScreenParams.SPIDERS.isEmpty() && ScreenParams.BUTTERFLIES.isEmpty());
        assertEquals(List.of(1), StoppableSoundPool.stopped); // the stream that play() returned

        // the surface comes, goes and comes back: its render thread ends, a new one goes on with the game
        Object played = state();
        game.surfaceCreated(game.getHolder());
        Thread render = ReflectionHelpers.getField(game, "thread");
        game.surfaceDestroyed(game.getHolder());
        // Destroying the surface must end the render thread; await gives it real time to stop.
        assertTrue(await(() -> !render.isAlive()));
        game.surfaceCreated(game.getHolder());
        assertTrue(((Thread) ReflectionHelpers.getField(game, "thread")).isAlive());
        assertSame(played, state());
        // Destroyed again so that no render thread keeps running after the test.
        game.surfaceDestroyed(game.getHolder());
    }
}
