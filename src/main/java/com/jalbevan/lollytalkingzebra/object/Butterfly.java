package com.jalbevan.lollytalkingzebra.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.jalbevan.lollytalkingzebra.R;
import com.jalbevan.lollytalkingzebra.utils.BitmapUtils;
import com.jalbevan.lollytalkingzebra.utils.UnitUtils;

/**
 * Flying unit with a random path from UnitUtils.buildRandomPath; it moves and changes frames when
 * its frame is requested.
 */
public class Butterfly {
	
	private static String TAG = Butterfly.class.getSimpleName();
	
	/** Длительность смены кадра */
	private static int FRAME_DURATION = 50;
	
	/**
	 * Milliseconds per movement step; with FRAME_DURATION 50, one frame change gives at least 5
	 * steps.
	 */
	private static int FLY_DURATION = 10;
	
	/** Кадры анимации */
	private Integer[] FRAMES = {
			R.drawable.butterfly_flying_01,
			R.drawable.butterfly_flying_02,
			R.drawable.butterfly_flying_03,
			R.drawable.butterfly_flying_04,
			R.drawable.butterfly_flying_05,
			R.drawable.butterfly_flying_06,
			R.drawable.butterfly_flying_07,
			R.drawable.butterfly_flying_08
	};
	
	/** Текущий кадр */
	private int mCurrentFrame = 0;
	
	/** Время предыдущего перемещения бабочки */
	private long mLastDrawTime = 0;
	
	/** Точки полета */
	private PointF[] mPath;
	
	/**
	 * Refers to mPath[0] itself, so moving the butterfly also changes that path point.
	 */
	private PointF mPoint;
	
	private boolean mMovingRight;
	
	/** Номер следующей точки назначения из массива точек назначения */
	private int mNextPoint = 1;

	public Butterfly() {
		mLastDrawTime = System.currentTimeMillis();
		
		mPath = UnitUtils.buildRandomPath();
				
		mPoint = mPath[0];
		
		// Facing is set once from the first segment; the frames are flipped horizontally when it
		// heads left.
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
		// Example: 120 ms since the last update gives frames = 2 and steps = 12; under 50 ms,
		// nothing moves.
		int frames = (int) ((now - mLastDrawTime) / FRAME_DURATION);
		int steps = (int) ((now - mLastDrawTime) / FLY_DURATION);
		if (frames > 0) {
			// The time is reset only when a frame changes, so short intervals add up until 50 ms
			// pass.
			mLastDrawTime = now;
			mCurrentFrame = (mCurrentFrame + frames) % FRAMES.length;
			
			// вычисление новой точки полета
			// Both steps follow the segment as it was before this move.
			mPoint.set(calculateX(steps), calculateY(steps));			
		}
		
		if (mMovingRight) {
			// The bitmap is decoded again on every call, that is on every draw.
			return  BitmapFactory.decodeResource(context.getResources(), FRAMES[mCurrentFrame]);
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
		// Returns 0 once past the path's end, putting the coordinate at 0.
		if (mPath.length <= mNextPoint) {
			return 0;
		}
		
		float dx = mPath[mNextPoint].x - mPath[mNextPoint - 1].x;
		float dy = mPath[mNextPoint].y - mPath[mNextPoint - 1].y;
		
		float norm = (float) Math.sqrt(dx * dx + dy * dy);
		if (norm == 0) return 0;
		
		// Moves steps pixels along the unit vector of the segment; example: segment (30,40), norm
		// 50, 10 steps give dx 6 and dy 8.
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
	 * Достигнута ли точка назначения полета
	 * @return
	 */
	public boolean nextPointReached() {
		
		// mNextPoint never increases, so the segment is always path point 0 to
		// path point 1.
		if (mPath.length <= mNextPoint) {
			return false;
		}
		
		float dx = mPath[mNextPoint].x - mPath[mNextPoint - 1].x;
		float dy = mPath[mNextPoint].y - mPath[mNextPoint - 1].y;
		
		// The truncated length drops below 5 only as point 0 comes within 5 px of point 1, i.e.
		// the butterfly is near its target.
		int norm = (int) Math.sqrt(dx * dx + dy * dy);
		
		return norm < 5;
	}
}
