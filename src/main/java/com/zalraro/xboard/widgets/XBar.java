/*
 * Builds a horizontal, vertically centred bar to which labels, image buttons and progress spinners
 * are appended left to right under ids chosen by the caller. Each item can have a divider image
 * placed before it. Every later accessor finds its child with findViewById, so the id must have
 * been added first, and the text calls also need the id to belong to a label.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalraro.xboard.R;

import zalraro.views.CImageView;
import zalraro.views.CLinearLayout;

public class XBar extends CLinearLayout {

	public XBar(Context context) {
		super(context, LinearLayout.HORIZONTAL);

		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void addDivider() {
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(R.drawable.ic_dark_divider);

		// The shared _lp field is overwritten here and again in setSize and setMargin.
		_lp = createParams(W, W);
		_lp.gravity = Gravity.CENTER;
		addView(iv, _lp);
	}

	/**
	 * With divided set, a divider goes in before the label; nothing is ever added after an item.
	 */
	public void addLabel(int id, String text, boolean divided) {
		if (divided)
			addDivider();

		TextView tv = new TextView(getContext());
		tv.setId(id);
		tv.setTextColor(Color.WHITE);
		tv.setSingleLine(true);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		addView(tv, createParams(W, F));
	}

	/**
	 * Callers pass the icon resources and the two colours as arrays straight to CImageView's
	 * setImageButton.
	 */
	public void addButton(int id, int[] resources, boolean divided) {
		if (divided)
			addDivider();

		CImageView iv = new CImageView(getContext());
		iv.setId(id);
		iv.setImageButton(resources, new int[] { Color.WHITE, Color.TRANSPARENT });
		addView(iv, createParams(W, F));
	}

	public void addProgress(int id, boolean divided) {
		if (divided)
			addDivider();

		ProgressBar pb = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleInverse);
		pb.setId(id);
		addView(pb, createParams(W, F));
	}

	/**
	 * This overload is keyed by child id and is separate from View's own setOnTouchListener, which
	 * still sets the listener on the bar itself.
	 */
	public void setOnTouchListener(int id, OnTouchListener listener) {
		View view = findViewById(id);
		view.setOnTouchListener(listener);
	}

	public void setOnClickListener(int id, OnClickListener listener) {
		View view = findViewById(id);
		view.setOnClickListener(listener);
	}

	public String getText(int id) {
		TextView tv = (TextView) findViewById(id);
		return tv.getText().toString();
	}

	public void setText(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
	}

	public void setPadding(int id, int left, int top, int right, int bottom) {
		View view = findViewById(id);
		view.setPadding(left, top, right, bottom);
	}

	/**
	 * Changes the child's existing LinearLayout params in place and sets them back, which makes
	 * the bar lay out again. The cast holds because every child was added to this linear layout.
	 */
	public void setSize(int id, int width, int height) {
		View view = findViewById(id);
		_lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		_lp.width = width;
		_lp.height = height;
		view.setLayoutParams(_lp);
	}

	public void setMargin(int id, int left, int top, int right, int bottom) {
		View view = findViewById(id);
		_lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		_lp.leftMargin = left;
		_lp.topMargin = top;
		_lp.rightMargin = right;
		_lp.bottomMargin = bottom;
		view.setLayoutParams(_lp);
	}

	/**
	 * true uses GONE, so the child gives up its space and its neighbours shift; false makes it
	 * visible again.
	 */
	public void hide(int id, boolean hide) {
		View view = findViewById(id);
		if (hide) 
			view.setVisibility(GONE);
		else 
			view.setVisibility(VISIBLE);
	}
}
