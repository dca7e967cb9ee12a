/*
 * Builds horizontal slide animations for views and relays their lifecycle events. The constructor
 * picks a TranslateAnimation from a Translate code and registers itself as that animation's
 * listener. Each start, end or repeat is then passed to an OnListener with an ACTION_ code and
 * null params. The static create method sets duration and listener in one call and returns only
 * the Android Animation, and the wrapper stays reachable through the listener registration.
 */
package zalraro;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class CAnimation
	implements Animation.AnimationListener {
	/**
	 * Slide codes whose offsets are fractions of the parent's width, so IN_FROM_LEFT starts one
	 * full width to the left and ends in place.
	 */
	public interface Translate {
		public static final int IN_FROM_LEFT = 1;
		public static final int IN_FROM_RIGHT = 2;
		public static final int OUT_TO_LEFT = 3;
		public static final int OUT_TO_RIGHT = 4;
		public static final int OUT_TO_RIGHT_8 = 5;
	}

	public static final int ACTION_START = 1;
	public static final int ACTION_END = 2;
	public static final int ACTION_REPEAT = 3;

	private int mType;
	private Animation mAnimation;
	private OnListener mListener;

	public CAnimation(int type) {
		mType = type;

		if (mType == Translate.IN_FROM_LEFT) {
			// Arguments run fromX, toX, fromY, toY, and only X changes, so every slide is
			// horizontal.
			mAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		} else if (mType == Translate.IN_FROM_RIGHT) {
			mAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		} else if (mType == Translate.OUT_TO_LEFT) {
			mAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		} else if (mType == Translate.OUT_TO_RIGHT) {
			mAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		} else if (mType == Translate.OUT_TO_RIGHT_8) {
			// Stops with the view shifted by 0.8 of the parent's width rather than a full width.
			mAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.8f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		}

		// A type matching none of the codes leaves no animation, so getAnimation then returns
		// null.
		if (mAnimation != null) {
			mAnimation.setAnimationListener(this);
		}
	}

	public int getType() {
		return(mType);
	}

	public Animation getAnimation() {
		return(mAnimation);
	}

	public void setOnListener(OnListener listener) {
		mListener = listener;
	}

	public void setDuration(long durationMillis) {
		mAnimation.setDuration(durationMillis);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (mListener != null) {
			// The CResult the listener returns is not used by any of the three callbacks.
			mListener.onAnimation(this, ACTION_START, null);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (mListener != null) {
			mListener.onAnimation(this, ACTION_END, null);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (mListener != null) {
			mListener.onAnimation(this, ACTION_REPEAT, null);
		}
	}

	public static Animation create(int type, long durationMillis, OnListener listener) {
		Animation ani;
		CAnimation anim;

		anim = new CAnimation(type);
		anim.setDuration(durationMillis);
		anim.setOnListener(listener);
		ani = anim.getAnimation();

		return(ani);
	}

	public interface OnListener {
		public CResult onAnimation(CAnimation sender, int action, CMap params);
	}
}
