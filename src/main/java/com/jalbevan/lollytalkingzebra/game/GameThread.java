package com.jalbevan.lollytalkingzebra.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * Render loop: about every 30 ms it updates and draws GameState on the surface.
 */
public class GameThread extends Thread {
	
	private SurfaceHolder mSurfaceHolder;	
	private Paint mPaint;
	private GameState mState;		
	
	/**
	 * Set while the canvas is held, so addUnit skips adding during a frame.
	 */
	private boolean locked;
	
	GameThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {
		mSurfaceHolder = surfaceHolder;
		
		mPaint = new Paint();
		
		// состояние игры
		mState = new GameState(context);		
	}

	/**
	 * Goes on with the game of a thread that has ended.
	 */
	GameThread(SurfaceHolder surfaceHolder, GameState state) {
		mSurfaceHolder = surfaceHolder;
		mPaint = new Paint();
		mState = state;
	}
	
	@Override
	public void run() {
		long current;
		// The loop ends once the thread is interrupted.
		while (!isInterrupted()) {
			
			locked = true;
			//starting to edit the surface
            Canvas canvas = mSurfaceHolder.lockCanvas();
            // lockCanvas returns null when the surface is unavailable; that pass does no update or
            // draw and does not sleep.
            if (canvas != null) {
                current = System.currentTimeMillis();
                
                //refresh game state
                mState.update();
                
                // paint game state
                mState.draw(canvas, mPaint, current);
                
				mSurfaceHolder.unlockCanvasAndPost(canvas);
				locked = false;
				// An interrupt during sleep clears the flag, so it ends the loop here.
				try {
                    if (this.isAlive() && !this.isInterrupted())
                        Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
			}        									
		}
	}
		
	/**
	 * Получить игровое состояние
	 * @return
	 */
	GameState getGameState() {
		return mState;
	}
	
	/**
	 * Добавить в игру бабочку
	 */
	void addUnit() {
		// When a frame is in progress the request is dropped rather than queued.
		if (!locked) {
			mState.addButterfly();
			mState.update();
		}		
	}	
}
