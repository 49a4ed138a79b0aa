/*
 * Runs the game's rules and drawing over the live units kept in the shared static lists
 * ScreenParams.BUTTERFLIES and ScreenParams.SPIDERS. update drops units whose nextPointReached is
 * true, touched removes the first butterfly under a touch and counts the catch, and draw clears
 * the canvas and paints every unit. mButterflies and mSpiders are only per-frame copies made in
 * draw. update, touched, draw and addButterfly lock this object, so the render loop and touch
 * input take turns over the lists.
 */
package com.jalbevan.lollytalkingzebra.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.jalbevan.lollytalkingzebra.Constants;
import com.jalbevan.lollytalkingzebra.R;
import com.jalbevan.lollytalkingzebra.object.Butterfly;
import com.jalbevan.lollytalkingzebra.object.Spider;
import com.jalbevan.lollytalkingzebra.utils.ScreenParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameState {

	private final static String TAG = GameState.class.getSimpleName();
	
	/** Приложение */
	private Context mContext;
	
	/** Бабочки */
	private List<Butterfly> mButterflies;
	
	/** Пауки */
	private List<Spider> mSpiders;
	
	/** Сколько бабочек было поймано */
	private int mCatchButterflyCounter = 0;
	
	/** Слушатель событий игры */
	private GameListener mGameListener;
	
	GameState(Context context) {
		mContext = context;
		mButterflies = new ArrayList<Butterfly>();
		mSpiders = new ArrayList<Spider>();
		
		// размер бабочки
		calculateButterflySize();
		
		// The game starts with one butterfly, and the size step runs first so a touch's hit box
		// already has a width and height.
		addButterfly();
	}
	
	/**
	 * Вычислить размер бабочки
	 */
	private void calculateButterflySize() {
		Drawable d = mContext.getResources().getDrawable(R.drawable.butterfly_flying_01);
		if (d != null) {
			// The first flying frame sets the touch hit box for every butterfly; if the drawable
			// is null, the earlier ScreenParams values stay.
			ScreenParams.BUTTERFLY_HEIGHT = d.getIntrinsicHeight();
			ScreenParams.BUTTERFLY_WIDTH = d.getIntrinsicWidth();
		}		
	}

	/**
	 * Обновить состояние игры
	 */
	synchronized void update() {

		// Бабочки
		updateButterfly();
		
		// Пауки
		updateSpider();
	}

	/**
	 * Обновить состояние бабочек
	 */
	private void updateButterfly() {
		
		// Если достигнута конечная точка полета бабочки,
		// удаляем эту бабочку из игры
		Iterator<Butterfly> iterator = ScreenParams.BUTTERFLIES.iterator();
		Butterfly butterfly;
		while (iterator.hasNext()) {
			butterfly = iterator.next();
			if (butterfly != null && butterfly.nextPointReached()) {
				// Removing through the iterator avoids the ConcurrentModificationException that
				// calling remove on the list mid-loop would throw.
				iterator.remove();
			}
		}
	}

	/**
	 * Обновить состояние пауков
	 */
	private void updateSpider() {
		Iterator<Spider> iterator = ScreenParams.SPIDERS.iterator();
		Spider spider;
		while (iterator.hasNext()) {
			spider = iterator.next();
			if (spider != null && spider.nextPointReached()) {
				iterator.remove();
				// The spider sound stops only when the last spider leaves, so spiders on screen
				// together share one sound.
				if (ScreenParams.SPIDERS.isEmpty()) {
					mGameListener.stopSound(Constants.SOUND_SPIDER);
				}
			}
		}
	}

	/**
	 * Пользователь коснулся игровой доски
	 * @param x
	 * @param y
	 */
	synchronized void touched(float x, float y) {
		checkButterflyDied(x, y);
	}

	/**
	 * Установить слушатель событий игры
	 * @param listener
	 */
	void setGameListener(GameListener listener) {
		mGameListener = listener;
	}
	
	/**
	 * Убита ли бабочка
	 * @param x
	 * @param y
	 */
	private void checkButterflyDied(float x, float y) {
		Iterator<Butterfly> iterator = ScreenParams.BUTTERFLIES.iterator();		
		while (iterator.hasNext()) {
			Butterfly butterfly = iterator.next();
			// The bounds are strict: a butterfly at (100,200) that is 64 wide and 48 high is
			// caught by a touch at (130,220), but not by one at x=164.
			if (butterfly.getPositionX() < x &&
				butterfly.getPositionX() + ScreenParams.BUTTERFLY_WIDTH > x &&
				butterfly.getPositionY() < y &&
				butterfly.getPositionY() + ScreenParams.BUTTERFLY_HEIGHT > y) {
				
				// mGameListener must be set before this point, since both calls below use it
				// without a null check.
				iterator.remove();
				
				mGameListener.playSound(Constants.SOUND_POW);
				mGameListener.updateCatchCounter(++mCatchButterflyCounter);
				
				// добавляем паука через каждые 10 поймманных бабочек
				if ((mCatchButterflyCounter % Constants.BUTTERFLIES_NUMBER_TO_SHOW_SPIDER) == 0) {
					addSpider();
				}
				
				// One touch catches at most one butterfly, even where sprites overlap.
				break;
			}
		}		
	}
	
	
	/**
	 * Нарисовать бабочек
	 */
	synchronized void draw(Canvas canvas, Paint paint, long elapsed) {
		// The surface is transparent, so clearing removes last frame's sprites without painting a
		// background.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		// Drawing loops over a snapshot, not over the shared list itself.
		mButterflies = new ArrayList<Butterfly>(ScreenParams.BUTTERFLIES);
		Bitmap bitmap;
		for (Butterfly insect : mButterflies) {
			bitmap = insect.getFrame(mContext, elapsed);
			canvas.drawBitmap(bitmap, insect.getPositionX(), insect.getPositionY(), paint);
		}
		
		drawSpider(canvas, paint, elapsed);
	}
	
	private void drawSpider(Canvas canvas, Paint paint, long elapsed) {
		mSpiders = new ArrayList<Spider>(ScreenParams.SPIDERS);
		if (mSpiders.isEmpty())
			return;
		
		Bitmap bitmap;
		for (Spider spider : mSpiders) {
			bitmap = spider.getFrame(mContext, elapsed);
			canvas.drawBitmap(bitmap, spider.getPositionX(), spider.getPositionY(), paint);
		}		
	}
	
	/**
	 * Добавим бабочку в игру
	 */
	synchronized void addButterfly() {
		Butterfly butterfly = new Butterfly();
		ScreenParams.BUTTERFLIES.add(butterfly);
	}
	
	/**
	 * Добавить паука
	 */
	void addSpider() {
		Spider spider = new Spider();
		ScreenParams.SPIDERS.add(spider);
		
		// Plays SOUND_SPIDER on every spider added; updateSpider stops it once none remain.
		mGameListener.playSound(Constants.SOUND_SPIDER);
	}
}
