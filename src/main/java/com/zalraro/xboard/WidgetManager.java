/*
 * Keeps all open widget containers as children of one relative layout, which serves as the content
 * view, and acts as their window manager. start places a new container near the screen centre with
 * a small random offset and time-based ids. active highlights a container and raises it,
 * fullscreen switches a container between its cached frame and the whole screen, and arrange tiles
 * the arrangeable containers in a grid. Messages reach containers by tag, by id or all at once,
 * and open lets the user choose which widget opens a URI.
 */
package com.zalraro.xboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zalraro.xboard.widgets.XContainer;
import com.zalraro.xboard.widgets.XGoogleMap;
import com.zalraro.xboard.widgets.XImageViewer;
import com.zalraro.xboard.widgets.XInternetBrowser;
import com.zalraro.xboard.widgets.XMediaPlayer;
import com.zalraro.xboard.widgets.XMemo;
import com.zalraro.xboard.widgets.XRSSReader;

import java.util.ArrayList;
import java.util.Random;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.activities.CHandler;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CSingleChoiceDialog;
import zalraro.graphics.CSize;
import zalraro.systems.CDate;
import zalraro.utils.CDisplayUtils;
import zalraro.views.CRelativeLayout;

public class WidgetManager {

	public static final String PARAMS_DATA = "params_data";

	public static final int ACTION_ROTATION = -10;

	private Activity mActivity;
	private Context mContext;
	private CHandler mHandler;

	/**
	 * The lookups below cast every child to XContainer, so only containers may be added to this
	 * layout.
	 */
	private CRelativeLayout mContainers;
	/**
	 * Holds the container last made active by active, which compares against it with equals to
	 * skip re-selecting the same one.
	 */
	private XContainer mActiveContainer;
	/**
	 * Starts at -1, so the first start takes the current time unchanged.
	 */
	private int mLastId = -1;

	// ------------------------------------------------------------------------
	// WidgetManager

	public WidgetManager(Activity activity, CHandler handler) {
		mActivity = activity;
		mContext = activity;
		mHandler = handler;
		mContainers = new CRelativeLayout(activity);
	}

	public Activity getActivity() {
		return mActivity;
	}

	public Context getContext() {
		return mContext;
	}

	public CHandler getHandler() {
		return mHandler;
	}

	public View getContentView() {
		return mContainers;
	}
	
	/**
	 * Indexes follow the layout's child order, and active changes that order when it brings a
	 * container to the front, so an index is not a stable handle.
	 */
	public XContainer getContainerAtIndex(int index) {
		return (XContainer) mContainers.getChildAt(index);
	}
	  
	public void setBackgroundPattern(int resourceId) {
		mContainers.setBackgroundPattern(resourceId);
	}

	// ------------------------------------------------------------------------
	// Start's member function

	public void start(XContainer container, CMap params) {
		CSize screen = CDisplayUtils.getSize(mContext);

		Random random = new Random();
		// Gives a random offset of 0, 10, 20, 30 or 40 pixels on each axis, so two containers
		// started one after another usually land at different spots.
		int rw = random.nextInt(5) * 10;
		int rh = random.nextInt(5) * 10;

		// The frame covers 80% by 60% of the screen and is centred before the offset is added: on
		// a 1000x500 screen it is 800x300 at (100, 100), plus rw and rh.
		int width = (int)(screen.getWidth() * 0.8);
		int height = (int)(screen.getHeight() * 0.6);
		int x = ((screen.getWidth() - width) / 2) + rw;
		int y = ((screen.getHeight() - height) / 2) + rh;

		// Both ids come from the current time in seconds, or from the last id plus one when a widget
		// was already started in that second: the container gets id*10 and its work area gets id+1.
		int id = Math.max(CDate.getTimeInSeconds(), mLastId + 1);
		mLastId = id;
		
		// The container joins the layout first, then gets its ids, manager, size and position; its
		// own start with the params runs last.
		mContainers.addView(container);
		container.setId(id * 10);
		container.getWorkArea().setId(id + 1);
		container.setWidgetManager(this);
		container.setSize(width, height);
		container.setPosition(x, y);
		container.start(params);
	}

	public void stop(XContainer container) {
		stop(container, null);
	}

	public void stop(XContainer container, CMap params) {
		// The container leaves the layout before its stop runs, so sendMessage, broadcast and
		// arrange no longer reach it.
		mContainers.removeView(container);
		container.stop(params);
	}

	/**
	 * Returns every container whose tag equals the given one, in child order, and an empty list
	 * when none match.
	 */
	public ArrayList<XContainer> findContainersByTag(String tag) {
		ArrayList<XContainer> containers = new ArrayList<XContainer>();
		for (int i = 0; i < mContainers.getChildCount(); i++) {
			XContainer ch = (XContainer) mContainers.getChildAt(i);
			if (ch.getTag().equals(tag))
				containers.add(ch);
		}

		return containers;
	}

	// ------------------------------------------------------------------------
	// Send messages

	public void sendMessage(String tag, XContainer container, int action, CMap params) {
		// Delivers to every container whose tag matches, passing the sender, action and params
		// unchanged.
		for (int i = 0; i < mContainers.getChildCount(); i++) {
			XContainer ch = (XContainer) mContainers.getChildAt(i);
			if (ch.getTag().equals(tag))
				ch.onMessage(container, action, params);
		}
	}

	/**
	 * Delivers only to the first container whose view id matches. Containers carry id*10 from
	 * start, so callers pass that value and not the raw time id.
	 */
	public void sendMessage(int id, XContainer container, int action, CMap params) {
		for (int i = 0; i < mContainers.getChildCount(); i++) {
			XContainer ch = (XContainer) mContainers.getChildAt(i);
			if (ch.getId() == id) {
				ch.onMessage(container, action, params);
				break;
			}
		}
	}

	/**
	 * Sends to every container with a null sender, so onMessage handlers must accept a null
	 * container.
	 */
	public void broadcast(int action, CMap params) {
		for (int i = 0; i < mContainers.getChildCount(); i++)
			((XContainer) mContainers.getChildAt(i)).onMessage(null, action, params);
	}

	// ------------------------------------------------------------------------
	// About activity

	public boolean active(XContainer container) {
		// Returns true only when a different container became active; calling it again with the
		// active container changes nothing and returns false.
		boolean toFront = false;

		if (mActiveContainer == null || !mActiveContainer.equals(container)) {
			// Deselect;
			for (int i = 0; i < mContainers.getChildCount(); i++) {
				XContainer ch = (XContainer) mContainers.getChildAt(i);
				ch.setActiveColor(false);
			}
			// Select;
			container.setActiveColor(true);

			mActiveContainer = container;
			// bringChildToFront moves the container to the end of the child list, so it draws
			// above the others and later index lookups shift.
			mContainers.bringChildToFront(container);
			mContainers.invalidate();
			toFront = true;
		}

		return toFront;
	}
	
	public void fullscreen(XContainer container) {
		int x = container.getPosition().getX();
		int y = container.getPosition().getY();
		int width = container.getSize().getWidth();
		int height = container.getSize().getHeight();
		CSize screen = CDisplayUtils.getSize(mContext);
		
		// A container exactly at (0, 0) with the screen's size counts as fullscreen and goes back
		// to its cached frame. Any other frame is cached first and then replaced by the full
		// screen.
		if (x == 0 && y == 0 && screen.getWidth() == width && screen.getHeight() == height) {
			container.setSize(container.getFrameCache().getSize());
			container.setPosition(container.getFrameCache().getPoint());
		} else {
			// The cache must be taken before the resize; if it were taken after, it would hold the
			// fullscreen frame and restoring would change nothing.
			container.setFrameCache();
			container.setSize(screen.getWidth(),  screen.getHeight());
			container.setPosition(0, 0);
		}
		
		container.invalidate();
	}

	// ------------------------------------------------------------------------
	// Arrange containers

	public void arrange() {
		// Only containers with arrange enabled take part; the others keep their frames.
		ArrayList<XContainer> containers = new ArrayList<XContainer>();

		int i;
		for (i = 0; i < mContainers.getChildCount(); i++) {
			XContainer c = (XContainer) mContainers.getChildAt(i);
			if (c.getArrangeEnabled())
				containers.add(c);
		}

		// Uses the layout's measured size rather than the display size, so the grid fits the area
		// the layout occupies.
		CSize screen = new CSize();
		screen.setWidth(mContainers.getMeasuredWidth());
		screen.setHeight(mContainers.getMeasuredHeight());
		int count = containers.size();

		if (count > 0) {
			// Columns are the floor of the square root of the count, and rows are just enough to
			// hold every container. For 5 containers: cols 2, rows 3, lastRow 1. For 4: cols 2,
			// rows 2, lastRow 2.
			int cols = (int) Math.sqrt(count);
			int rows = (int) Math.ceil((double) count / cols);
			int lastRow = count - ((rows - 1) * cols);
			int width, height;

			if (lastRow == 0) {
				height = screen.getHeight() / (--rows);
			} else {
				height = screen.getHeight() / rows;
				// A short last row is laid out on its own with wider cells, and rows drops by one
				// so the full grid below skips it. With 5 containers in a 1000x900 area, height is
				// 300 and the fifth container gets (0, 600) at 1000x300.
				if (lastRow < cols) {
					rows--;

					width = screen.getWidth() / lastRow;
					for (i = 0; i < lastRow; i++) {
						XContainer c = containers.get((cols *  rows) + i);
						c.setPosition((i * width), rows * height);
						c.setSize(width, height);
					}
				}
			}

			// Fills full rows left to right and top to bottom, in list order. Continuing the
			// example, containers 0 to 3 become 500x300 cells at y 0 and y 300.
			width = screen.getWidth() / cols;
			for (int j = 0; j < rows; j++) {
				for (i = 0; i < cols; i++) {
					XContainer c = containers.get((j * cols) + i);
					c.setPosition((i * width), j * height);
					c.setSize(width, height);
				}
			}
		}
	}

	// ------------------------------------------------------------------------
	// Open a URI
	
	public void open(final String uri) {
		CSingleChoiceDialog dialog = new CSingleChoiceDialog(mContext);
		dialog.setIcon(R.drawable.ic_light_action_search);
		dialog.setTitle("Open as");
		dialog.setItems(new String[] { "Internet Browser", "Media Player", "Google Map", "RSS Reader", "Memo", "Image Viewer"});
		dialog.setButtons(new String[] { "Cancel"});
		dialog.setOnListener(new CDialog.OnListener() {
			
			@Override
			public CResult onDialog(CDialog dialog, int action, CMap params) {
				// Only a click opens a widget. The position must match the order of the items
				// array above.
				if (action == CDialog.ACTION_CLICK) {
					int position = params.getInt(CDialog.PARAMS_POSITION);
					// A negative position opens nothing.
					if (position > -1) {
						// The URI is read back from the dialog's extra, and each choice starts a
						// new widget with it under that widget's own URI key.
						String uri = dialog.getExtra().getString("uri");
						if (position == 0) 
							WidgetManager.this.start(new XInternetBrowser(mContext), new CMap(XInternetBrowser.PARAMS_URI, uri));
						else if (position == 1)
							WidgetManager.this.start(new XMediaPlayer(mContext), new CMap(XMediaPlayer.PARAMS_URI, uri));
						else if (position == 2)
							WidgetManager.this.start(new XGoogleMap(mContext), new CMap(XGoogleMap.PARAMS_URI, uri));
						else if (position == 3)
							WidgetManager.this.start(new XRSSReader(mContext), new CMap(XRSSReader.PARAMS_URI, uri));
						else if (position == 4)
							WidgetManager.this.start(new XMemo(mContext), new CMap(XMemo.PARAMS_URI, uri));
						else if (position == 5)
							WidgetManager.this.start(new XImageViewer(mContext), new CMap(XImageViewer.PARAMS_URI, uri));
					}
				}
				
				return new CResult(true);
			}
		});
		
		// The extra is filled before show, because the listener reads the URI only from there.
		dialog.getExtra().put("uri", uri);
		dialog.show();
	}
	
}
