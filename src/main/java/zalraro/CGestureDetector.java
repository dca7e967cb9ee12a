/*
 * Turns raw touch events on a view into numbered gesture actions for an OnListener. onTouch
 * reports down, move, drag and up itself, tracking drag offsets in fields shared between events.
 * It then forwards the event to an Android GestureDetector, whose callbacks report single tap,
 * double tap, long press and fling. The listener's CResult must hold a Boolean, which becomes the
 * handled flag returned to the framework. The one-argument constructor creates no GestureDetector,
 * so tap, long-press and fling actions never arrive.
 */
package zalraro;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CGestureDetector
		implements
			View.OnTouchListener,
			GestureDetector.OnGestureListener,
			GestureDetector.OnDoubleTapListener {
	public static final int ACTION_DOWN = 1;
	public static final int ACTION_MOVE = 2;
	public static final int ACTION_UP = 3;
	public static final int ACTION_DRAG = 4;
	public static final int ACTION_SINGLE_TAP = 5;
	public static final int ACTION_DOUBLE_TAP = 6;
	public static final int ACTION_LONG_PRESS = 7;
	public static final int ACTION_FLING = 8;
	public static final int ACTION_CUSTOM = 9;

	public static final String PARAMS_X = "params_x";
	public static final String PARAMS_Y = "params_y";
	public static final String PARAMS_DX = "params_dx";
	public static final String PARAMS_DY = "params_dy";
	public static final String PARAMS_DW = "params_dw";
	public static final String PARAMS_DH = "params_dh";
	public static final String PARAMS_MX = "params_mx";
	public static final String PARAMS_MY = "params_my";

	/**
	 * Drag state: _x/_y hold the down point, _dx/_dy the last seen point, _mx/_my the offset from
	 * the down point at the previous move, and _dw/_dh a running sum of per-move steps.
	 */
	private int _x;
	private int _dx;
	private int _y;
	private int _dy;
	private int _dw;
	private int _dh;
	private int _mx;
	private int _my;

	private OnListener mListener;
	private GestureDetector mGestureDetector;

	public CGestureDetector(Context context, OnListener listener) {
		mListener = listener;
		mGestureDetector = new GestureDetector(context, this);
		mGestureDetector.setOnDoubleTapListener(this);
	}

	public CGestureDetector(OnListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action;
		int x;
		int y;
		int dx;
		int dy;
		int mx;
		int my;
		CMap params;
		// Defaults to handled, which is returned when there is no listener or the action is not
		// down, move or up.
		CResult res = new CResult(true);

		action = event.getAction();
		x = (int) event.getX();
		y = (int) event.getY();

		if (mListener != null) {
			params = new CMap();
			params.put(PARAMS_X, x);
			params.put(PARAMS_Y, y);

			if (action == MotionEvent.ACTION_DOWN) {
				_mx = 0;
				_my = 0;
				_x = x;
				_dx = x;
				_y = y;
				_dy = y;

				res = mListener.onGestureDetector(this, ACTION_DOWN, params);
			} else if (action == MotionEvent.ACTION_MOVE) {
				// The result for ACTION_MOVE is discarded, and only the drag callback's result is
				// returned.
				mListener.onGestureDetector(this, ACTION_MOVE, params);

				// Example: down at x=10, then moves to 15 and 18 give dx 5 then 8 (offset from
				// down), mx 5 then 3 (step since last move), and add 5 then 3 to _dw.
				dx = x - _x;
				dy = y - _y;
				mx = dx - _mx;
				my = dy - _my;

				_dw += x - _dx;
				_dh += y - _dy;
				_dx = x;
				_dy = y;
				_mx = dx;
				_my = dy;

				params.put(PARAMS_DX, dx);
				params.put(PARAMS_DY, dy);
				params.put(PARAMS_MX, mx);
				params.put(PARAMS_MY, my);
				params.put(PARAMS_DW, _dw);
				params.put(PARAMS_DH, _dh);

				res = mListener.onGestureDetector(this, ACTION_DRAG, params);
			} else if (action == MotionEvent.ACTION_UP) {
				res = mListener.onGestureDetector(this, ACTION_UP, params);
			}

			// Every event, including those matched by none of the branches above, is still fed to
			// the detector so it can recognise taps, long presses and flings.
			if (mGestureDetector != null) {
				mGestureDetector.onTouchEvent(event);
			}
		}

		return(res.getBoolean());
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		CResult res;

		res = mListener.onGestureDetector(this, ACTION_DOUBLE_TAP, null);

		return(res.getBoolean());
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Returning false from these callbacks leaves those events unclaimed.
		return(false);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return(false);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return(false);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		CResult res;

		res = mListener.onGestureDetector(this, ACTION_FLING, null);

		return(res.getBoolean());
	}

	@Override
	public void onLongPress(MotionEvent e) {
		mListener.onGestureDetector(this, ACTION_LONG_PRESS, null);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return(false);
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		CResult res;

		res = mListener.onGestureDetector(this, ACTION_SINGLE_TAP, null);

		return(res.getBoolean());
	}

	public interface OnListener {
		public CResult onGestureDetector(CGestureDetector sender, int action,
				CMap params);
	}
}
