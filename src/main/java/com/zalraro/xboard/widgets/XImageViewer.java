/*
 * Shows a picture file inside the widget. The file is decoded on a worker thread and the result
 * comes back through ACTION_LOADED messages. Opening a file, either from the start params or from
 * the file dialog, also builds a list of the "jpg" and "png" files in the same folder, and back
 * and forward walk that list with wrap-around. mUri names the file currently wanted, and a decoded
 * picture is shown only if it still matches mUri.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.zalraro.xboard.R;

import java.util.ArrayList;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CFileDialog;
import zalraro.systems.CFile;
import zalraro.views.CImageView;

public class XImageViewer extends XContainer implements View.OnClickListener {

	public static final String TAG = "imageviewer";
	public static final String PARAMS_URI = "params_uri";
	public static final int ACTION_LOADED = 1;
	
	public final int ID_QUIT_BUTTON = 8;
	public final int ID_OPEN_BUTTON = 9;
	public final int ID_GO_BACK_BUTTON = 10;
	public final int ID_GO_FORWARD_BUTTON = 11;
	
	private Bitmap mBitmap;
	private CImageView mImageView;
	private String mUri;
	/**
	 * Paths of the folder's picture files, in the order the folder listing gives them; only
	 * load(true) rebuilds it.
	 */
	private ArrayList<String> mImageList;
	/**
	 * Index into mImageList of the file being shown. It is -1 before any list is built and
	 * whenever the list comes out empty.
	 */
	private int _currentIndex = -1;
	
	public XImageViewer(Context context) {
		super(context);
		setTag(TAG);
		
		mImageList = new ArrayList<String>();
	}

	@Override
	public void onStart(CMap params) {
		getWorkArea().setBackgroundColor(Color.rgb(244, 244, 255));
		getStatus().right().hide(ID_STATE_LABEL, false);
		
		mImageView = new CImageView(getContext());
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The view fills the work area, and FIT_XY stretches the picture to it without keeping its
		// aspect ratio.
		getWorkArea().addView(mImageView,  F, F);

		getTool().left().addButton(ID_QUIT_BUTTON, new int[] { R.drawable.ic_light_navigation_cancel, R.drawable.ic_dark_navigation_cancel }, false);
		getTool().left().setOnClickListener(ID_QUIT_BUTTON, this);
		getTool().left().addButton(ID_OPEN_BUTTON, new int[] { R.drawable.ic_light_action_search, R.drawable.ic_dark_action_search }, true);
		getTool().left().setOnClickListener(ID_OPEN_BUTTON, this);
		getTool().left().addButton(ID_GO_BACK_BUTTON, new int[] { R.drawable.ic_light_navigation_back, R.drawable.ic_dark_navigation_back }, true);
		getTool().left().setOnClickListener(ID_GO_BACK_BUTTON, this);
		getTool().left().addButton(ID_GO_FORWARD_BUTTON, new int[] { R.drawable.ic_light_navigation_forward, R.drawable.ic_dark_navigation_forward }, true);
		getTool().left().setOnClickListener(ID_GO_FORWARD_BUTTON, this);
		
		if(params != null && params.contain(PARAMS_URI)) {
			mUri = params.getString(PARAMS_URI);
			// true builds the folder list, so back and forward work for this file.
			load(true);
		} else {
			setTitle("Image Viewer");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ID_QUIT_BUTTON) {
			mWidgetManager.stop(this);
		} else if(id == ID_OPEN_BUTTON) {
			showCDialog(id);
		} else if(id == ID_GO_BACK_BUTTON) {
			// With an empty list there is nothing to step to, so the click is ignored.
			if(mImageList.size() > 0) {
				_currentIndex--;
				if(_currentIndex < 0) {
					// Wraps around: with three images, index 0 goes to -1 and then to 2, the last
					// one.
					_currentIndex = mImageList.size() - 1;
				}
				mUri = mImageList.get(_currentIndex);
				// false keeps the current list and index instead of rebuilding them.
				load(false);
			}
		} else if(id == ID_GO_FORWARD_BUTTON) {
			if(mImageList.size() > 0) {
				_currentIndex++;
				if(_currentIndex == mImageList.size()) {
					// Wraps the other way: with three images, index 2 goes to 3 and then back to
					// 0.
					_currentIndex = 0;
				}
				mUri = mImageList.get(_currentIndex);
				load(false);
			}
		}
	}

	@Override
	public void onMessage(XContainer origin, int action, CMap params) {
		// A picture of a file that is no longer the current one is dropped; the current file's own
		// message follows.
		if(action == ACTION_LOADED && mUri.equals(params.getString("uri"))) {
			mBitmap = (Bitmap) params.get("bitmap");
			// The progress indicator is hidden whether decoding succeeded or failed.
			getStatus().right().hide(ID_LOAD_PROGRESS, true);
			// A null bitmap means loading failed. decodeFile returns null for files it cannot
			// decode, and the message after running out of memory carries none.
			if(mBitmap != null) {
				setTitle(CFile.getName(mUri));
				// For example, a 640 by 480 picture shows "(640x480)".
				getStatus().right().setText(ID_STATE_LABEL, String.format("(%dx%d)", mBitmap.getWidth(), mBitmap.getHeight()));
				getStatus().right().hide(ID_STATE_LABEL, false);
				mImageView.setImageBitmap(mBitmap);

			} else {
				if(params.contain("error")) {
					CDialog.shortToast(getContext(), params.getString("error"));
				} else {
					CDialog.shortToast(getContext(), "I/O Error.");				
				}
			}
		}
	}
	
	public void showCDialog(int id)
	{
		if(id == ID_OPEN_BUTTON)
		{
			CFileDialog dlg = new CFileDialog(getContext());
			dlg.setIcon(R.drawable.ic_light_action_search);
			dlg.setTitle("Open");
			dlg.setPath(CFile.getExternalStoragePath());
			dlg.setButtons(new String [] { "Cancel" });
			dlg.setOnListener(new CDialog.OnListener() {
				
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if(action == CFileDialog.ACTION_SELECTED_ITEM)
					{
						mUri = params.getString(CFileDialog.PARAMS_PATH);
						// true rebuilds the list and index for the folder of the newly picked
						// file.
						load(true);
					}
					return new CResult(true);
				}
			});
			dlg.show();
		}
	}
	
	public void load(boolean makelist) {		
		// While decoding, the size text is hidden and the load progress shown. ACTION_LOADED
		// reverses both.
		getStatus().right().hide(ID_STATE_LABEL, true);
		getStatus().right().hide(ID_LOAD_PROGRESS, false);

		// Copied into a final local so the worker reports the file it actually decoded, even if
		// mUri changes before it finishes; onMessage compares that value with mUri.
		final String uri = mUri;
		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs on the worker thread and hands the picture, with the file it came
					// from, only through ACTION_LOADED, without touching any views or fields here.
					sendMessage(ACTION_LOADED, new CMap(new String[] { "uri", "bitmap" }, new Object[] { uri, BitmapFactory.decodeFile(uri) }));
				} catch(OutOfMemoryError e) {
					sendMessage(ACTION_LOADED, new CMap(new String[] { "uri", "error" }, new Object[] { uri, "Out of memory error." }));
				}
			}
		});
		// The folder list below is built on this thread while decoding runs.
		th.start();
		
		// collect the images of the same folder for back/forward navigation
		if(makelist) {
			String path = CFile.getPath(mUri);
			ArrayList<CFile> files = CFile.listFiles(path);
			mImageList.clear();
			for(int i = 0; i < files.size(); i++) {
				CFile f = files.get(i);
				if(!f.isDirectory()){
					// The extension is compared exactly with "jpg" and "png", so other picture
					// types are left out.
					if(f.getExtension().equals("jpg") || f.getExtension().equals("png")) {
						mImageList.add(f.getPath());
					}

					// The index is set after a possible add, so it points at the entry just added.
					// For example, a.jpg, b.txt and c.png with mUri c.png give the list [a.jpg,
					// c.png] and index 1.
					if(f.getPath().equals(mUri)) {
						_currentIndex = mImageList.size() - 1;
					}
				}
			}
			
			// With no pictures listed the index becomes -1, and back and forward then do nothing
			// because they check the list size first.
			if(mImageList.size() == 0) {
				_currentIndex = -1;
			}
		}
	}
}
