/*
 * A table row that stores its own index in the parent table. It edits its children's existing
 * TableRow layout params in place, either the margins of one cell or equal widths for all cells.
 */
package zalraro.views;

import android.content.Context;
import android.view.View;
import android.widget.TableRow;

public class CTableRow extends TableRow {
	protected TableRow.LayoutParams _lp;

	public static final int F = LayoutParams.FILL_PARENT;
	public static final int W = LayoutParams.WRAP_CONTENT;
	
	private int mIndex;

	public CTableRow(Context context) { super(context); }
	
	public int getIndex() { return mIndex; }
	
	public void setIndex(int index) { mIndex = index; }
	
	public void addViewFF(View view) { addView(view, F, F); }
	public void addViewWF(View view) { addView(view, W, F); }
	public void addViewFW(View view) { addView(view, F, W); }
	public void addViewWW(View view) { addView(view, W, W); }
	
	/**
	 * index selects the child cell. The four margins are written into that child's current params,
	 * which are then set again so the view picks up the change.
	 */
	public void setMarginAtIndex(int index, int left, int top, int right, int bottom) {
		View view = getChildAt(index);
		_lp = (TableRow.LayoutParams)view.getLayoutParams();
		_lp.leftMargin = left;
		_lp.topMargin = top;
		_lp.rightMargin = right;
		_lp.bottomMargin = bottom;
		view.setLayoutParams(_lp);
	}
	
	public void setColumnOfEqualWidth(boolean set) {
		if (set) {
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				_lp = (TableRow.LayoutParams)view.getLayoutParams();
				// A width of zero with a weight of one gives every cell an equal share of the
				// row's width. With set false nothing changes, and earlier widths and weights
				// stay.
				_lp.width = 0;
				_lp.weight = 1;
				view.setLayoutParams(_lp);
			}
		}
	}
	
	public static TableRow.LayoutParams createParams(int w, int h) {
		return new TableRow.LayoutParams(w, h);
	}
}
