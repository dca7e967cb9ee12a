/*
 * A table whose columns all stretch to share its width. addRow appends CTableRow children, and
 * getRowAtIndex returns them by position.
 */
package zalraro.views;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;

public class CTableLayout extends TableLayout {
	protected TableLayout.LayoutParams _lp;
	
	public static final int F = LayoutParams.FILL_PARENT;
	public static final int W = LayoutParams.WRAP_CONTENT;
	
	public CTableLayout(Context context) { super(context); setStretchAllColumns(true); }
	
	/**
	 * In each helper the suffix gives width, then height: F fills the parent and W wraps content.
	 * For example, addViewWF wraps the width and fills the height.
	 */
	public void addViewFF(View view) { addView(view, F, F); }
	public void addViewWF(View view) { addView(view, W, F); }
	public void addViewFW(View view) { addView(view, F, W); }
	public void addViewWW(View view) { addView(view, W, W); }
	
	public CTableRow addRow(int w, int h) {
		_lp = createParams(w, h);
		CTableRow tr = new CTableRow(getContext());
		// The index is the child count before the row is added. As long as rows are only appended
		// through addRow, it matches the position that getRowAtIndex takes.
		tr.setIndex(getChildCount());
		addView(tr, _lp);
		return tr;
	}

	public CTableRow getRowAtIndex(int index) { return (CTableRow)getChildAt(index); }

	public static TableLayout.LayoutParams createParams(int w, int h) {
		return new TableLayout.LayoutParams(w, h);
	}
}
