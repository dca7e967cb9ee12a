/*
 * RelativeLayout helpers that add children with common size pairs or a single edge rule, and that
 * treat a view's left and top margins as its x and y position. The position and size methods
 * rewrite the layout params of this view or of a child and set them back, so layout runs again.
 * Methods without a child argument change this view's own params, which must be RelativeLayout
 * params, so this view must sit inside a RelativeLayout; CListView's RowView relies on this to
 * slide its wrap layer.
 */
package zalraro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import zalraro.graphics.CFrame;
import zalraro.graphics.CPoint;
import zalraro.graphics.CSize;

public class CRelativeLayout extends RelativeLayout {
	/**
	 * FILL_PARENT (-1) and WRAP_CONTENT (-2), used as width and height arguments.
	 */
	public static final int F = LayoutParams.FILL_PARENT;
	public static final int W = LayoutParams.WRAP_CONTENT;
	/**
	 * Shared and overwritten by each addViewAt… call and by addView(child, x, y, w, h), so
	 * afterwards it holds the params of the view just added.
	 */
	protected RelativeLayout.LayoutParams _lp;
	public CRelativeLayout(Context context) {
		super(context);
	}
	public void addViewFF(View child) {
		this.addView(child, F, F);
	}
	public void addViewWF(View child) {
		this.addView(child, W, F);
	}
	public void addViewFW(View child) {
		this.addView(child, F, W);
	}
	public void addViewWW(View child) {
		this.addView(child, W, W);
	}
	public void addViewAtTop(View view, int w, int h) {
		_lp = createParams(w, h);
		_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		this.addView(view, _lp);
	}
	/**
	 * below and above are view ids; each rule is added only for a positive id, so 0 or View.NO_ID
	 * skips it.
	 */
	public void addViewAtMiddle(View view, int w, int h, int below, int above) {
		_lp = createParams(w, h);
		if(below>0) {
			_lp.addRule(RelativeLayout.BELOW, below);
		}
		if(above>0) {
			_lp.addRule(RelativeLayout.ABOVE, above);
		}
		this.addView(view, _lp);
	}
	public void addViewAtBottom(View view, int w, int h) {
		_lp = createParams(w, h);
		_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		this.addView(view, _lp);
	}
	public void addViewAtLeft(View child, int w, int h) {
		_lp = createParams(w, h);
		_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		this.addView(child, _lp);
	}
	public void addViewAtRight(View child, int w, int h) {
		_lp = createParams(w, h);
		_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		this.addView(child, _lp);
	}
	/**
	 * x and y become left and top margins, placing the child from the top-left corner since no
	 * alignment rule is added.
	 */
	public void addView(View child, int x, int y, int w, int h) {
		_lp = createParams(w, h);
		_lp.leftMargin = x;
		_lp.topMargin = y;
		this.addView(child, _lp);
	}
	/**
	 * Reads this view's margins as a point; the cast throws ClassCastException if the parent did
	 * not give it RelativeLayout params.
	 */
	public CPoint getPosition() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
		return new CPoint(lp.leftMargin, lp.topMargin);
	}
	/**
	 * index follows getChildAt, which gives null when out of range, so a bad index fails here with
	 * NullPointerException.
	 */
	public CPoint getPositionAtIndex(int index) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getChildAt(index).getLayoutParams();
		return new CPoint(lp.leftMargin, lp.topMargin);
	}
	public void setPosition(CPoint p) {
		this.setPosition(p.getX(), p.getY());
	}
	public void setPosition(int x, int y) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
		lp.leftMargin = x;
		lp.topMargin = y;
		this.setLayoutParams(lp);
	}
	public void setPosition(View child, int x, int y) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)child.getLayoutParams();
		lp.leftMargin = x;
		lp.topMargin = y;
		child.setLayoutParams(lp);
	}
	public void setPositionAtIndex(int index, int x, int y) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getChildAt(index).getLayoutParams();
		lp.leftMargin = x;
		lp.topMargin = y;
		this.getChildAt(index).setLayoutParams(lp);
	}
	public CSize getSize() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
		return new CSize(lp.width, lp.height);
	}
	public CSize getSizeAtIndex(int index) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getChildAt(index).getLayoutParams();
		return new CSize(lp.width, lp.height);
	}
	public void setSize(CSize s) {
		this.setSize(s.getWidth(), s.getHeight());
	}
	public void setSize(int w, int h) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
		lp.width = w;
		lp.height = h;
		this.setLayoutParams(lp);
	}
	public void setSizeAtIndex(int index, int w, int h) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getChildAt(index).getLayoutParams();
		lp.width = w;
		lp.height = h;
		this.getChildAt(index).setLayoutParams(lp);
	}
	public void setWidth(int w) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
		lp.width = w;
		this.setLayoutParams(lp);
	}
	public void setHeight(int h) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
		lp.height = h;
		this.setLayoutParams(lp);
	}
	public void setFrame(CFrame frame) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
		lp.leftMargin = frame.getLeft();
		lp.topMargin = frame.getTop();
		lp.width = frame.getWidth();
		lp.height = frame.getHeight();
		this.setLayoutParams(lp);
	}
	/**
	 * Adds to the current margins, so repeated calls accumulate; a drag of +5 three times from 0
	 * leaves leftMargin 15.
	 */
	public void move(int dx, int dy) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
		lp.leftMargin += dx;
		lp.topMargin += dy;
		this.setLayoutParams(lp);
	}
	public void moveAtIndex(int index, int dx, int dy) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getChildAt(index).getLayoutParams();
		lp.leftMargin += dx;
		lp.topMargin += dy;
		this.getChildAt(index).setLayoutParams(lp);
	}
	/**
	 * Adds to the stored width and height; if they hold F or W the sum starts from -1 or -2, e.g.
	 * W with dw 10 becomes 8 pixels.
	 */
	public void resize(int dw, int dh) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
		lp.width += dw;
		lp.height += dh;
		this.setLayoutParams(lp);
	}
	public void resizeAtIndex(int index, int dw, int dh) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getChildAt(index).getLayoutParams();
		lp.width += dw;
		lp.height += dh;
		this.getChildAt(index).setLayoutParams(lp);
	}
	/**
	 * Decodes the resource once and tiles it in both directions to fill the background.
	 */
	public void setBackgroundPattern(int drawableId) {
		Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), drawableId);
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		this.setBackgroundDrawable(bd);
	}
	public void hide(boolean b) {
		if(b==true) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Fresh params with no rules; the addViewAt… methods each add one rule to them.
	 */
	public static RelativeLayout.LayoutParams createParams(int w, int h) {
		return new RelativeLayout.LayoutParams(w, h);
	}
}
