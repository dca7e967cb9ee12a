/*
 * Plays a local video through its own MediaPlayer, drawn onto this view's surface holder, and
 * loads an SMI caption file found from the video path. It reports surface creation, preparation,
 * completion and the current caption to one listener as action codes. prepare loads the player and
 * captions before start is called. start launches a runnable that, every 100 ms while playing,
 * looks up the caption for the playback position by binary search and sends it as
 * ACTION_CAPTION_TIMER. A MediaController, off until enabled, drives playback through this class's
 * MediaPlayerControl methods.
 */
package zalraro.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.systems.CFile;

@SuppressWarnings("deprecation")
public class CVideoView extends VideoView implements
	SurfaceHolder.Callback,
	MediaPlayer.OnBufferingUpdateListener,
	MediaPlayer.OnCompletionListener,
	MediaPlayer.OnPreparedListener,
	MediaPlayer.OnVideoSizeChangedListener,
	MediaController.MediaPlayerControl {
	
	public static interface OnListener {
		CResult onVideoView(CVideoView view, int action, CMap param);
	}
	
	public static final int ACTION_VIDEOVIEW_CREATE = 1;
	public static final int ACTION_PREPARED = 2;
	public static final int ACTION_COMPLETION = 3;
	public static final int ACTION_CAPTION_TIMER = 4;
	public static final int ACTION_CUSTOM = 5;
	
	public static final String PARAMS_CAPTION_TEXT = "params_caption_text";
	
	/**
	 * Charset used to read the caption file. It applies to prepare calls made after setCharset.
	 */
	private String mCharset = "utf-8";
	private String mPath;

	private MediaPlayer mMediaPlayer;
	private MediaController mMediaController;
	private OnListener mListener;
	
	/* 자막 변수 */
	public class Caption {
		/**
		 * Start time of this caption, parsed from the SYNC tag's Start value and compared with the
		 * playback position in ms.
		 */
		private int mTime;
		private String mLanguage;
		private String mText;
		
		public int getTime() { return mTime; }
		public String getLanguage() { return mLanguage; }
		public String getText() { return mText; }
		
		public void setTime(int time) { mTime = time; }
		public void setLanguage(String lang) { mLanguage = lang; }
		public void setText(String text) { mText = text; }
	}
	
	/**
	 * Captions in file order, or null when no caption file was found for the last prepare.
	 */
	private ArrayList<Caption> mCaptions;
	private Runnable mCaptionTimerRunnable = new Runnable() {
		@Override
		public void run() {
			// The chain ends once playback stops, the player is released or no listener is set.
			// start posts it again.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying() && mListener != null) {
				int time = mMediaPlayer.getCurrentPosition();
				String text = "";
				if (isCaption()) {
					text = getCaptionAtTime(time);
				}
				// null means no caption covers this moment, so an empty string is sent instead.
				if (text == null) text = "";
				
				CMap params = new CMap();
				params.put(PARAMS_CAPTION_TEXT, text);
				mListener.onVideoView(CVideoView.this, ACTION_CAPTION_TIMER, params);
				postDelayed(mCaptionTimerRunnable, 100);
			}
		}
	};
	
	public CVideoView(Context context) {
		super(context);
		
		// All playback, position and duration methods below act on this player.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.setScreenOnWhilePlaying(true);
		
		getHolder().addCallback(this);
		// The push-buffer surface type is deprecated, which is why the class carries its
		// SuppressWarnings.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		setOnTouchListener(mTouchListener);
		
		mMediaController = new MediaController(context);
		mMediaController.setMediaPlayer(this);
		mMediaController.setAnchorView(this);
		// The controller stays disabled until setMediaControllerEnabled(true), and the touch
		// listener shows it only while it is enabled.
		mMediaController.setEnabled(false);
	}
	
	public String getPath() { return mPath; }
	
	public void setCharset(String charset) { mCharset = charset; }
	
	public void setOnListener(OnListener listener) { mListener = listener; }
	
	public void start() {
		mMediaPlayer.start();
		// The first caption update comes one second after start; an update still pending from
		// before a pause is dropped, so one chain runs.
		removeCallbacks(mCaptionTimerRunnable);
		postDelayed(mCaptionTimerRunnable, 1000);
	}
	
	public void pause() { mMediaPlayer.pause(); }
	
	public void stop() { mMediaPlayer.stop(); }
	
	public boolean isPlaying() { return mMediaPlayer.isPlaying(); }
	
	public void setLooping(boolean loop) { mMediaPlayer.setLooping(loop); }
	
	public void seekTo(int msec) { mMediaPlayer.seekTo(msec); }

	/**
	 * Captions are replaced before the player is touched, so they reflect this path even when
	 * loading fails. On any of the three caught exceptions it returns false, and mPath keeps its
	 * previous value.
	 */
	public boolean prepare(String path) {
		boolean result = false;
		
		if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
		
		String captionPath = CFile.setExtension(path, ".smi");
		if (CFile.isExist(captionPath)) {
			String data = CFile.readAsTextFromExternalStorage(captionPath, mCharset, false);
			mCaptions = getCaptions(data);
		} else {
			mCaptions = null;
		}
		
		try {
			// reset returns the player to its idle state, so setDataSource can be called again
			// after an earlier prepare.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setDisplay(getHolder());
			// A synchronous prepare, which blocks until the file is ready to play.
			mMediaPlayer.prepare();
			mPath = path;
			result = true; 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void release() {
		// Playback is stopped first if it is running, then the player is freed. The null field
		// also ends the caption runnable's chain.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	public int getCurrentPosition() { return mMediaPlayer.getCurrentPosition(); }
	public int getDuration() { return mMediaPlayer.getDuration(); }
	
	public String getDurationString() {
		return convertTimeString(mMediaPlayer.getDuration() / 1000);
	}
	public String getCurrentPositionString() {
		return convertTimeString(mMediaPlayer.getCurrentPosition() / 1000);
	}
	/**
	 * Takes whole seconds. For example, 3725 gives hour 1; the remainder 125 then gives minute 2
	 * and second 5, producing 01:02:05.
	 */
	public String convertTimeString(int time) {
		final int hour = time / 3600;
		time %= 3600;
		final int second = time % 60;
		final int minute = time / 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}
	
	public void setMediaControllerEnabled(boolean enabled) { mMediaController.setEnabled(enabled); }
	
	public void addViewAtMediaController(View view) {
		// Assumes the controller's first child is a LinearLayout whose second child is also a
		// LinearLayout. The view is appended there at wrap width and full height, and any other
		// structure throws ClassCastException.
		LinearLayout layout = (LinearLayout)mMediaController.getChildAt(0);
		LinearLayout itemsLayout = (LinearLayout)layout.getChildAt(1);
		itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	public boolean isCaption() {
		return mCaptions != null? true : false;
	}
	
	/**
	 * Each regex match is one SYNC block. The first tag gives the time, the next tag gives the
	 * language, and what remains with both tags removed becomes the text. Null data gives an empty
	 * list.
	 */
	public ArrayList<Caption> getCaptions(String data) {
		ArrayList<Caption> captions = new ArrayList<Caption>();
	
		if (data != null) {
			// Case is matched by character classes. With DOTALL a block runs across lines up to
			// the next SYNC tag, the closing BODY tag or the end of the data.
			Pattern p = Pattern.compile("<[Ss][Yy][Nn][Cc][^>]+?>.+?(?=<[Ss][Yy][Nn][Cc]|</[Bb][Oo][Dd][Yy]|\\z)", Pattern.DOTALL);
			Matcher m = p.matcher(data);
			
			while (m.find()) {
				String text = m.group();
				Caption caption = new Caption();
				
				int start = text.indexOf("<");
				int end = text.indexOf(">");
				String tag = text.substring(start, end + 1);
				
				// replace removes every copy of this exact tag string within the block, not just
				// the first.
				text = text.replace(tag, "");
				tag = tag.toLowerCase();
				// The match starts with the tag, so the tag begins at index 0 and end is its
				// closing bracket. The number therefore runs from after start= to that bracket:
				// <SYNC Start=1000> gives 1000. A non-integer value throws NumberFormatException.
				start = tag.indexOf("start=");
				caption.setTime(Integer.valueOf(tag.substring(start+"start=".length(), end)));
				
				start = text.indexOf("<");
				end = text.indexOf(">");
				tag = text.substring(start, end + 1);
				
				text = text.replace(tag, "");
				tag = tag.toLowerCase();
				start = tag.indexOf("class=");
				// Likewise the class value runs to the bracket and is lowercased, e.g. <P
				// Class=ABC> gives "abc". Further tags stay in the text, which is trimmed.
				tag = tag.substring(start+"class=".length(), end);
				caption.setLanguage(tag);
				
				caption.setText(text.trim());
				
				captions.add(caption);
			}
		}
		
		return captions;
	}
	
	/**
	 * Binary search over mCaptions, which must be non-null and in ascending time order. Each
	 * caption covers its own time up to the next one's. With times 0, 1500 and 4000, time 2000
	 * first checks index 1, where 1500 <= 2000 < 4000, and returns its text. An empty list, or a
	 * time before the first caption, gives null.
	 */
	public String getCaptionAtTime(int time) {
		int size = mCaptions.size();
		int h = size - 1;
		int l = 0;
		
		if (h >= 0) {
			while (l <= h) {
				int m = (l+h)/2;
				// the last caption lasts until the end of the video
				int next = m+1 < size ? mCaptions.get(m+1).getTime() : Integer.MAX_VALUE;
				if (mCaptions.get(m).getTime() <= time && time < next) {
					return mCaptions.get(m).getText();
				} else if (time >= next) {
					l = m+1;
				} else {
					h = m-1;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Consumes every touch event by returning true. On each press it shows the controller for 3000
	 * ms when the controller is enabled.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mMediaController.isEnabled()) {
					mMediaController.show(3000);
				}
			}
			return true;
		}
	};
	
	/**
	 * The capability answers given to the controller: pausing and both seek directions are always
	 * offered, and buffering is always reported as 0 percent.
	 */
	@Override
	public boolean canPause() {
		return true;
	}
	
	@Override
	public boolean canSeekBackward() {
		return true;
	}
	
	@Override
	public boolean canSeekForward() {
		return true;
	}
	
	@Override
	public int getBufferPercentage() {
		return 0;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mListener != null) {
			mListener.onVideoView(CVideoView.this, ACTION_PREPARED, null);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mListener != null) {
			mListener.onVideoView(CVideoView.this, ACTION_COMPLETION, null);
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mListener != null) {
			mListener.onVideoView(CVideoView.this, ACTION_VIDEOVIEW_CREATE, null);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
