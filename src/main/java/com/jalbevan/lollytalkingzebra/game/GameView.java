package com.jalbevan.lollytalkingzebra.game;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Transparent surface drawn above the window; it owns the game thread and passes touches and
 * listeners to it.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	private String TAG = GameView.class.getCanonicalName();
	private GameThread thread;
	
	public GameView(Context context) {
		super(context);
		SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // Transparent format together with top Z order lets the view overlay other content.
        holder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);
        setZOrderOnTop(true);        
        // Each constructor builds a new thread; it starts only in surfaceCreated.
        thread = new GameThread(holder, context, new Handler());		
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);
        setZOrderOnTop(true);        
        thread = new GameThread(holder, context, new Handler());
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);
        setZOrderOnTop(true);        
        thread = new GameThread(holder, context, new Handler());
	}
	
	/**
	 * Добавить в игру бабочку
	 */
	public void addButterfly() {
		thread.addUnit();
	}
	
	/**
	 * Уничтожить поток
	 */
	public void terminateThread() {
		// The render loop ends at its next check.
		if (!thread.isInterrupted())
			thread.interrupt();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread can be started once, so a recreated surface gets a new one for the same game.
		if (thread.getState() != Thread.State.NEW) {
			thread = new GameThread(holder, thread.getGameState());
		}
		thread.start();
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the render loop; surfaceCreated starts a new one.
		thread.interrupt();
	}
		
	/**
	 * Пользователь коснулся игровой доски
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// A touch counts on ACTION_UP only; ACTION_DOWN is consumed so the UP event is still
		// delivered.
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	
            break;
        case MotionEvent.ACTION_UP:
        	// передать игровому состоянию		
    		thread.getGameState().touched(event.getX(), event.getY());
    		break;
		}
		
		// Returning true keeps receiving the rest of the gesture.
		return true;
	}
	
	/**
	 * Установить слушатель событий игры
	 * @param listener
	 */
	public void setGameListener(GameListener listener) {
		// Must be called before any catch or spider event, since GameState calls the listener
		// without a null check.
		thread.getGameState().setGameListener(listener);
	}
}
