package com.jalbevan.lollytalkingzebra.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.jalbevan.lollytalkingzebra.R;
import com.jalbevan.lollytalkingzebra.utils.BitmapUtils;
import com.jalbevan.lollytalkingzebra.utils.UnitUtils;

/**
 * Same motion model as Butterfly, but with a 3-frame animation and
 * UnitUtils.buildSpiderRandomPath.
 */
public class Spider {

	private static String TAG = Spider.class.getSimpleName();
	
	/** Длительность смены кадра */
	private static int FRAME_DURATION = 50;
	
	/**
	 * Milliseconds per one-pixel step; FRAME_DURATION/FLY_DURATION gives at least 5 steps per
	 * frame change.
	 */
	private static int FLY_DURATION = 10;
	
	/** Кадры анимации */
	private Integer[] FRAMES = {
			R.drawable.im_spider_01,
			R.drawable.im_spider_02,
			R.drawable.im_spider_03
	};
	
	/** Текущий кадр */
	private int mCurrentFrame = 0;
	
	/** Время предыдущего перемещения паука */
	private long mLastDrawTime = 0;
	
	/** Точки пути */
	private PointF[] mPath;
	
	private PointF mPoint;
	
	private boolean mMovingRight;
	
	/** Номер следующей точки назначения из массива точек назначения */
	private int mNextPoint = 1;

	public Spider() {
		mLastDrawTime = System.currentTimeMillis();
		
		mPath = UnitUtils.buildSpiderRandomPath();		
				
		// mPoint shares the object of mPath[0], so movement shortens the first segment.
		mPoint = mPath[0];
		
		// Facing is fixed at creation; frames are mirrored for leftward paths.
		mMovingRight = mPath[0].x < mPath[1].x; 
	}
	
	/**
	 * X
	 * @return
	 */
	public float getPositionX() {
		return mPoint.x;
	}
	
	/**
	 * Y
	 * @return
	 */
	public float getPositionY() {
		return mPoint.y;
	}
	
	/**
	 * Получить текущий кадр анимации (Bitmap)
	 * @param context
	 * @return
	 */
	public Bitmap getFrame(Context context, long now) {		
		// Example: 75 ms gives frames = 1 and steps = 7; the remaining 25 ms is lost when
		// mLastDrawTime is reset.
		int frames = (int) ((now - mLastDrawTime) / FRAME_DURATION);
		int steps = (int) ((now - mLastDrawTime) / FLY_DURATION);
		if (frames > 0) {
			mLastDrawTime = now;
			mCurrentFrame = (mCurrentFrame + frames) % FRAMES.length;
			
			// вычисление новой точки пути
			// Both steps follow the segment as it was before this move.
			mPoint.set(calculateX(steps), calculateY(steps));			
		}
		
		if (mMovingRight) {
			return BitmapFactory.decodeResource(context.getResources(), FRAMES[mCurrentFrame]);			
		}
		
		return BitmapUtils.flip(
				BitmapFactory.decodeResource(context.getResources(), FRAMES[mCurrentFrame]),
				BitmapUtils.Direction.HORIZONTAL);
	}
	
	/**
	 * Вычислить X
	 * @param steps
	 * @return
	 */
	private float calculateX(int steps) {
		if (mPath.length <= mNextPoint) {
			return 0;
		}
		
		float dx = mPath[mNextPoint].x - mPath[mNextPoint - 1].x;
		float dy = mPath[mNextPoint].y - mPath[mNextPoint - 1].y;
		
		float norm = (float) Math.sqrt(dx * dx + dy * dy);
		if (norm == 0) return 0;
		
		// Normalising the segment makes speed independent of its length.
		return mPoint.x + (steps / norm) * dx;
	}
	
	/**
	 * Вычислить Y
	 * @param steps
	 * @return
	 */
	private float calculateY(int steps) {
		if (mPath.length <= mNextPoint) {
			return 0;
		}
		
		float dx = mPath[mNextPoint].x - mPath[mNextPoint - 1].x;
		float dy = mPath[mNextPoint].y - mPath[mNextPoint - 1].y;
		
		float norm = (float) Math.sqrt(dx * dx + dy * dy);
		
		if (norm == 0) return 0;

		return mPoint.y + (steps / norm) * dy;
	}

	/**
	 * Достигнута ли точка назначения пути
	 * @return
	 */
	public boolean nextPointReached() {
		
		if (mPath.length <= mNextPoint) {
			return false;
		}
		
		float dx = mPath[mNextPoint].x - mPath[mNextPoint - 1].x;
		float dy = mPath[mNextPoint].y - mPath[mNextPoint - 1].y;
		
		// Because mPoint is mPath[0], this length is the remaining distance to the target,
		// truncated to int.
		int norm = (int) Math.sqrt(dx * dx + dy * dy);
		
		return norm < 5;
	}
}
