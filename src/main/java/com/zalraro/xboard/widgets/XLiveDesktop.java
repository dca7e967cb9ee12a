/*
 * Runs a full-screen camera desktop with a translucent top bar and an empty bottom bar. The top
 * bar holds a menu entry, a clock redrawn every second and a battery readout. Widget-manager
 * messages show or hide the top bar, start or stop the camera, and set the preview's rotation.
 * startCamera adds a canvas overlay, a text overlay and a camera preview to the work area, and
 * puts three mode buttons in the bottom bar. mCameraMode is set by those buttons and read by both
 * the canvas draw callback and the frame callback. The canvas callback draws the region of
 * interest and hands it to the preview, while the frame callback decodes QR text or averages the
 * colour and leaves the result for the next draw.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalraro.xboard.MainActivity;
import com.zalraro.xboard.R;
import com.zalraro.xboard.WidgetManager;

import zalraro.CAppManager;
import zalraro.CMap;
import zalraro.CResult;
import zalraro.graphics.CFrame;
import zalraro.graphics.CPoint;
import zalraro.qrcode.CQRCode;
import zalraro.systems.CBattery;
import zalraro.systems.CDate;
import zalraro.utils.CDisplayUtils;
import zalraro.utils.CIntentUtils;
import zalraro.views.CButton;
import zalraro.views.CCameraPreview;
import zalraro.views.CCanvasView;
import zalraro.views.CLinearLayout;
import zalraro.views.CRelativeLayout;
import zalraro.views.CTableLayout;
import zalraro.views.CTableRow;
import zalraro.views.CTextView;

public class XLiveDesktop extends XContainer implements CCameraPreview.OnListener, CBattery.OnListener, CTextView.OnListener, View.OnClickListener, CCanvasView.OnListener {
	public static final String TAG = "livedesktop";
	/**
	 * Key of the boolean carried by ACTION_STATUS and ACTION_CAMERA messages; true shows the bar
	 * or starts the camera.
	 */
	public static final String PARAMS_ONOFF = "params_onoff";
	/**
	 * Key of the orientation value in ACTION_ROTATION messages.
	 */
	public static final String PARAMS_DATA = "params_data";
	
	//message
	public static final int ACTION_STATUS = 1;
	public static final int ACTION_CAMERA = 2;
	
	private CTextView mMenuView;
	private CTextView mClockView;
	private CTextView mBatteryView;
	
	/**
	 * View ids compared in onClick and onTextView.
	 */
	public final int ID_MENU_VIEW = 8;
	public final int ID_CLOCK_VIEW = 9;
	public final int ID_BATTERY_VIEW = 10;
	public final int ID_LIVE_PREVIEW_BUTTON = 11;
	public final int ID_QRCODE_READER_BUTTON = 12;
	public final int ID_COLOR_DETECTOR_BUTTON = 13;
	public final int ID_TEXT_OVERLAY_VIEW = 14;
	
	private CBattery mBattery;
	private CCameraPreview mCameraPreview;
	private CCanvasView mCanvasOverlay;
	private CTextView mTextOverlay;
	private CRelativeLayout mTopLayout;
	private CRelativeLayout mBottomLayout;
	
	/**
	 * mCameraMode starts in normal mode, so nothing is drawn on the canvas or analysed from frames
	 * until the QR or colour button is pressed.
	 */
	public final int CAMERA_NORMAL_MODE = 1;
	public final int CAMERA_QRCODE_MODE = 2;
	public final int CAMERA_COLOR_MODE = 3;
	private int mCameraMode = CAMERA_NORMAL_MODE;
	
	public XLiveDesktop(Context context) {
		super(context);
		
		setTag(XLiveDesktop.TAG);
		setArrangeEnabled(false);
	}

	@Override
	public void onStart(CMap params) {
		setStyle(STYLE_EMPTY);
		
		mTopLayout = new CRelativeLayout(getContext());
		mTopLayout.setPadding(3, 3, 3, 3);
		mTopLayout.setBackgroundColor(Color.argb(196, 0, 0, 0));
		
		CLinearLayout llayout = new CLinearLayout(getContext(), LinearLayout.HORIZONTAL);
		llayout.setGravity(Gravity.CENTER_VERTICAL);
		{
			ImageView icon = new ImageView(getContext());
			icon.setId(ID_MENU_VIEW);
			icon.setImageResource(R.drawable.ic_light_navigation_next_item);
			icon.setOnClickListener(this);
			llayout.addView(icon);
			
			mMenuView = new CTextView(getContext());
			mMenuView.setId(ID_MENU_VIEW);
			mMenuView.setText("MENU");
			mMenuView.setTextColors(Color.WHITE, Color.YELLOW);
			mMenuView.setGravity(Gravity.CENTER_VERTICAL);
			mMenuView.setOnClickListener(this);
			llayout.addView(mMenuView);
		}
		// The menu group sits at the left of the bar and the clock and battery group at the right,
		// both wrap-sized and BAR_DEFAULT_HEIGHT tall.
		mTopLayout.addViewAtLeft(llayout, W, BAR_DEFAULT_HEIGHT);
		
		CLinearLayout rlayout = new CLinearLayout(getContext(), LinearLayout.HORIZONTAL);
		rlayout.setGravity(Gravity.CENTER_VERTICAL);
		{
			mClockView = new CTextView(getContext());
			mClockView.setId(ID_CLOCK_VIEW);
			mClockView.setTextColor(Color.rgb(52, 204, 255));
			mClockView.setOnListener(this);
			// Each timer tick arrives in onTextView as ACTION_TIMER, which rewrites the time.
			mClockView.setTimer(1000, true);
			mClockView.setPadding(0, 0, 5, 0);
			mClockView.setGravity(Gravity.CENTER_VERTICAL);
			rlayout.addView(mClockView);
			
			mBatteryView = new CTextView(getContext());
			mBatteryView.setId(ID_BATTERY_VIEW);
			mBatteryView.setTextColor(Color.rgb(52, 204, 255));
			mBatteryView.setPadding(0, 0, 5, 0);
			mBatteryView.setGravity(Gravity.CENTER_VERTICAL);
			rlayout.addView(mBatteryView);
			
			// The battery monitor runs from onStart until onStop and reports through onBattery.
			mBattery = new CBattery(getContext());
			mBattery.setOnListener(this);
			mBattery.start();
		}
		mTopLayout.addViewAtRight(rlayout, W, BAR_DEFAULT_HEIGHT);
		getWorkArea().addViewAtTop(mTopLayout, F, W);
		
		mBottomLayout = new CRelativeLayout(getContext());
		mBottomLayout.setPadding(3, 3, 3, 3);
		getWorkArea().addViewAtBottom(mBottomLayout, F, W);
	}

	@Override
	public void onStop(CMap params) {
		mBattery.stop();
	}

	@Override
	public void onMessage(XContainer from, int action, CMap params) {
		// orientation change
		if (action == WidgetManager.ACTION_ROTATION) {
			// The preview exists only between startCamera and stopCamera. Portrait rotates it by 90
			// degrees, and any other value uses 0.
			mWidgetManager.fullscreen(this);
			int orientation = params.getInt(PARAMS_DATA);
			if (orientation == CDisplayUtils.PORTRAIT) {
				if (mCameraPreview != null) {
					mCameraPreview.setDisplayOrientation(90);
				}
			} else {
				if (mCameraPreview != null) {
					mCameraPreview.setDisplayOrientation(0);
				}
			}
			return;
		}
		
		if (action == ACTION_STATUS) {
			boolean onoff = params.getBoolean(PARAMS_ONOFF);
			// hide takes the inverse of the flag, so onoff true makes the top bar visible.
			mTopLayout.hide(!onoff);
			return;
		}
		
		if (action == ACTION_CAMERA) {
			boolean onoff = params.getBoolean(PARAMS_ONOFF);
			if (onoff) {
				startCamera();
			} else {
				stopCamera();
			}
			return;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// The arrow icon and the MENU text share ID_MENU_VIEW, so a click on either opens the drawer
		// menu.
		if (id == ID_MENU_VIEW) {
			sendMessage(MainActivity.ACTION_DRAWER_MENU_OPEN);
		} else if (id == ID_LIVE_PREVIEW_BUTTON) {
			// With normal mode set, the invalidated canvas redraws through onCanvasView, which
			// returns without drawing, so the old rectangle disappears and the preview goes idle.
			mCameraMode = CAMERA_NORMAL_MODE;
			mCanvasOverlay.invalidate();
			mTextOverlay.hide(true);
			mCameraPreview.idle();
		} else if (id == ID_QRCODE_READER_BUTTON) {
			// The text overlay is emptied and shown so decoded QR text can appear below the
			// square.
			mCameraMode = CAMERA_QRCODE_MODE;
			mCanvasOverlay.invalidate();
			mTextOverlay.setText("");
			mTextOverlay.hide(false);
			mCameraPreview.capturing();
		} else if (id == ID_COLOR_DETECTOR_BUTTON) {
			// Colour results are drawn on the canvas itself, so the text overlay stays hidden.
			mCameraMode = CAMERA_COLOR_MODE;
			mCanvasOverlay.invalidate();
			mTextOverlay.setText("");
			mTextOverlay.hide(true);
			mCameraPreview.capturing();
		} else if (id == ID_TEXT_OVERLAY_VIEW) {
			// Clicking the decoded text routes it by prefix: web links open the browser widget,
			// "geo:" opens the map widget, "tel:" goes to an intent, and anything else is copied.
			// The overlay is then cleared.
			String uri = mTextOverlay.getText().toString();
			if (uri.startsWith("http:") || uri.startsWith("HTTP:") || uri.startsWith("https:")) {
				XInternetBrowser browser = new XInternetBrowser(getContext());
				getWidgetManager().start(browser, new CMap(XInternetBrowser.PARAMS_URI, uri));
			} else if (uri.startsWith("geo:")) {
				XGoogleMap map = new XGoogleMap(getContext());
				getWidgetManager().start(map, new CMap(XGoogleMap.PARAMS_URI, uri));
			} else if (uri.startsWith("tel:")) {
				CIntentUtils.start(getContext(), uri);
			} else {
				CAppManager.copy(getContext(), uri);
			}
			mTextOverlay.setText("");
		}
	}

	@Override
	public CResult onTextView(CTextView view, int action, CMap params) {
		// The clock view gets a new time string on each timer tick, and every other view or action
		// also returns true.
		if (view.getId() == ID_CLOCK_VIEW && action == CTextView.ACTION_TIMER) {
			mClockView.setText(CDate.getCurrentTime(CDate.Format.CLOCK));
			return new CResult(true);
		}
		
		return new CResult(true);
	}

	@Override
	public CResult onBattery(CBattery battery, int action, CMap params) {
		if (action == CBattery.ACTION_CHANGED) {
			int ratio = params.getInt(CBattery.PARAMS_RATIO);
			// With ratio 85 and plug "ac" the text becomes "(AC 85%)"; with an empty plug string
			// it is "(85%)".
			String plug = params.getString(CBattery.PARAMS_PLUG).toUpperCase();
			
			String text = "(";
			if (plug.length() > 0) {
				text += plug + " ";
			}
			text += String.valueOf(ratio) + "%)";
			
			// Returns CResult(false) when the battery view has not been built yet.
			if (mBatteryView == null) {
				return new CResult(false);
			}
			
			mBatteryView.setText(text);
		}
		
		return new CResult(true);
	}

	public void startCamera() {
		mCanvasOverlay = new CCanvasView(getContext());
		mCanvasOverlay.setOnListener(this);
		// Each view is inserted at index 0, so after all three calls the preview is first, then
		// the text overlay, then the canvas.
		getWorkArea().addView(mCanvasOverlay, 0, createParams(F, F));
		
		mTextOverlay = new CTextView(getContext());
		mTextOverlay.setId(ID_TEXT_OVERLAY_VIEW);
		mTextOverlay.setGravity(Gravity.CENTER_HORIZONTAL);
		mTextOverlay.setTextColor(Color.WHITE);
		mTextOverlay.setTextSize(18.0f);
		mTextOverlay.setPadding(5, 5, 5, 5);
		mTextOverlay.setOnClickListener(this);
		getWorkArea().addView(mTextOverlay, 0, createParams(F, W));
		
		mCameraPreview = new CCameraPreview(getContext());
		mCameraPreview.setOnListener(this);
		// Capturing starts while the mode is still normal, and onCameraPreview ignores frames in
		// that mode.
		mCameraPreview.capturing();
		getWorkArea().addView(mCameraPreview, 0, createParams(F, F));
		
		CTableLayout tlayout = new CTableLayout(getContext());
		CTableRow row = tlayout.addRow(F, W);
		row.setPadding(3, 3, 3, 3);
		CButton previewBtn = new CButton(getContext());
		previewBtn.setId(ID_LIVE_PREVIEW_BUTTON);
		previewBtn.setOnClickListener(this);
		previewBtn.setStyle(CButton.Style.DRAK_FLAT);
		previewBtn.setText("Live Preview");
		row.addViewFF(previewBtn);
		
		CButton qrBtn = new CButton(getContext());
		qrBtn.setId(ID_QRCODE_READER_BUTTON);
		qrBtn.setOnClickListener(this);
		qrBtn.setStyle(CButton.Style.DRAK_FLAT);
		qrBtn.setText("QRCode Reader");
		row.addViewFF(qrBtn);
		
		CButton colorBtn = new CButton(getContext());
		colorBtn.setId(ID_COLOR_DETECTOR_BUTTON);
		colorBtn.setOnClickListener(this);
		colorBtn.setStyle(CButton.Style.DRAK_FLAT);
		colorBtn.setText("Color Detector");
		row.addViewFF(colorBtn);

		// Each of the three buttons gets 2 px of horizontal margin, and the columns share the row
		// width equally.
		row.setMarginAtIndex(0, 2, 0, 2, 0);
		row.setMarginAtIndex(1, 2, 0, 2, 0);
		row.setMarginAtIndex(2, 2, 0, 2, 0);
		row.setColumnOfEqualWidth(true);
		mBottomLayout.addViewAtBottom(tlayout, F, W);
	}
	
	public void stopCamera() {
		// The preview check makes stopCamera do nothing before startCamera or when called twice.
		// Clearing the bottom layout removes the mode buttons that startCamera added.
		if (mCameraPreview != null) {
			getWorkArea().removeView(mCanvasOverlay);
			mCanvasOverlay = null;
			getWorkArea().removeView(mTextOverlay);
			mTextOverlay = null;
			getWorkArea().removeView(mCameraPreview);
			mCameraPreview = null;
			mBottomLayout.removeAllViews();
		}
	}

	@Override
	public CResult onCanvasView(CCanvasView view, int action, CMap params) {
		// Returns null on every path; in normal mode nothing is drawn.
		if (mCameraMode == CAMERA_NORMAL_MODE) {
			return null;
		}
		
		CFrame roi = new CFrame();
		
		if (mCameraMode == CAMERA_QRCODE_MODE) {
			// The QR region is a square whose side is the smaller of getWidth(0.5f) and
			// getHeight(0.5f). If those return 540 and 960, the side is 540.
			int ww = view.getWidth(0.5f);
			int hh = view.getHeight(0.5f);
			if (ww > hh) {
				ww = hh;
			} else {
				hh = ww;
			}
			
			// The returned point serves as the rectangle's origin for both the drawn frame and the
			// region of interest.
			CPoint center = view.getPosition(ww, hh, CCanvasView.Position.CENTER);
			view.drawRect(center.getX(), center.getY(), ww, hh, Color.YELLOW, 1);
			roi.set(center.getX(), center.getY(), ww, hh);
			if (mTextOverlay != null) {
				// The decoded-text overlay is kept 12 px below the square.
				getWorkArea().setPosition(mTextOverlay, 0, center.getY() + hh + 12);
			}
			mCameraPreview.setROI(roi, view.getSize());
		} else if (mCameraMode == CAMERA_COLOR_MODE) {
			// The colour sample is a much smaller square, using the smaller of the 0.05 width and
			// height values.
			int ww = view.getWidth(0.05f);
			int hh = view.getHeight(0.05f);
			if (ww > hh) {
				ww = hh;
			} else {
				hh = ww;
			}
			
			CPoint center = view.getPosition(ww, hh, CCanvasView.Position.CENTER);
			view.drawRect(center.getX(), center.getY(), ww, hh, Color.GREEN, 1);
			roi.set(center.getX(), center.getY(), ww, hh);
			
			// The rgb and hsv strings come from extras stored by onCameraPreview, so they show
			// only after a frame has been analysed. They are drawn 12 and 42 px below the square.
			if (view.getExtra().contain("rgb")) {
				view.drawText(view.getExtra().getString("rgb"), view.getCenterX(), center.getY() + hh + 12, Color.WHITE, 24, Paint.Align.CENTER);
			}
			if (view.getExtra().contain("hsv")) {
				view.drawText(view.getExtra().getString("hsv"), view.getCenterX(), center.getY() + hh + 42, Color.WHITE, 24, Paint.Align.CENTER);
			}
			mCameraPreview.setROI(roi, view.getSize());
		}
		return null;
	}

	@Override
	public CResult onCameraPreview(CCameraPreview view, int action, CMap params) {
		if (action == CCameraPreview.ACTION_FRAME) {
			int width = params.getInt(CCameraPreview.PARAMS_WIDTH);
			int height = params.getInt(CCameraPreview.PARAMS_HEIGHT);
			// Each int is a packed colour that the Color helpers unpack; width and height are used
			// only to build the QR bitmap.
			int[] data = (int[])params.get(CCameraPreview.PARAMS_DATA);
			
			if (mCameraMode == CAMERA_QRCODE_MODE) {
				// A new bitmap is made for each frame and recycled after decoding. A null result
				// leaves the previous text in place.
				Bitmap bitmap = CCameraPreview.createBitmap(width, height, data);
				String qrcode = CQRCode.decodeBitmap(bitmap);
				if (qrcode != null && mCanvasOverlay != null) {
					mTextOverlay.setText(qrcode);
				}
				bitmap.recycle();
			} else if (mCameraMode == CAMERA_COLOR_MODE) {
				// average color of the region of interest
				int r = 0;
				int g = 0;
				int b = 0;
				// The channels are summed and then divided with integer division. Two pixels
				// (255,0,0) and (0,0,255) give RGB (127, 0, 127).
				for (int i = 0; i < data.length; i++) {
					r += Color.red(data[i]);
					g += Color.green(data[i]);
					b += Color.blue(data[i]);
				}
				r = r / data.length;
				g = g / data.length;
				b = b / data.length;
				String color = String.format("RGB (%d, %d, %d)", r, g, b);
				if (mCanvasOverlay != null) {
					mCanvasOverlay.putExtra("rgb", color);
				}
				// RGBToHSV yields hue in degrees and saturation and value between 0 and 1, and the
				// hue is truncated to int. (127, 0, 127) prints as HSV (300, 1.000, 0.498).
				float[] hsv = new float[3];
				Color.RGBToHSV(r, g, b, hsv);
				color = String.format("HSV (%d, %.3f, %.3f)", (int)hsv[0], hsv[1], hsv[2]);
				if (mCanvasOverlay != null) {
					mCanvasOverlay.putExtra("hsv", color);
				}
			}
		}
		
		return new CResult(true);
	}
}
