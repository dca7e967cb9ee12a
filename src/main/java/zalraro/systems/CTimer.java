/*
 * A TimerTask that owns the Timer running it and calls a listener on each firing, from the Timer's
 * thread. start schedules either one run or repeated runs; each run raises a counter and asks the
 * listener, and a false result cancels the Timer. The create helpers set the listener before
 * starting, so the first firing already sees it.
 */
package zalraro.systems;

import java.util.Timer;
import java.util.TimerTask;

import zalraro.CMap;
import zalraro.CResult;

public class CTimer extends TimerTask {
	private OnListener mListener;
	private Timer mTimer;
	/**
	 * Reset by start and raised before each listener call, so the first call sees 1.
	 */
	private int mCounter = 0;
	/**
	 * Set by start and cleared only by stop, so it stays true after a one-shot run has fired.
	 */
	private boolean _running = false;
	
	
	
	public void setOnListener(OnListener listener) {
		mListener = listener;
	}

	public void start() {
		start(1000, 1000);
	}
	
	public void start(long delay) {
		// A period of -1 selects a single run.
		start(delay, -1);
	}
	
	public void start(long delay, long period) {
		mCounter = 0;
		
		_running = true;
		// A TimerTask can be scheduled only once, so each instance is started at most once; a
		// second start throws IllegalStateException.
		mTimer = new Timer();
		
		if (period == -1) {
			mTimer.schedule(this, delay);
		} else {
			mTimer.schedule(this, delay, period);
		}
	}
	
	public void stop() {
		_running = false;
		
		if (mTimer != null) {
    		// Cancels future runs; a run already in progress finishes, so stop may be called from
    		// inside the listener.
    		mTimer.cancel();
    		mTimer.purge();
    		mTimer = null;
		}
	}
	
	public boolean isRunning() {
		return _running;
	}

	public void setCounter(int count) {
		mCounter = count;
	}
	
	public int getCounter() {
		return mCounter;
	}
	
	@Override
	public void run() {
		mCounter++;
		
		if (mListener != null) {
			// Action is always 0 and params null here; the result must be non-null.
			CResult result = mListener.onTimer(this, 0, null);
			if (result.getBoolean() == false)
				stop();
		}
	}
	
	/************************************************************************************************
	 * Creates and starts a timer that fires once after the given delay.
	 * 
	 * @param delay
	 * @param listener
	 * @return
	 */
	public static CTimer create(long delay, OnListener listener) {
		CTimer timer = new CTimer();
		timer.setOnListener(listener);
		timer.start(delay);
		return timer;
	}

	public static CTimer create(long delay, long period, OnListener listener) {
		CTimer timer = new CTimer();
		timer.setOnListener(listener);
		timer.start(delay, period);
		return timer;
	}
	
	/************************************************************************************************
	 * interface
	 ***********************************************************************************************/
	public interface OnListener {
		public CResult onTimer(CTimer timer, int action, CMap params);
	}


}
