/*
 * Gives a plain Button solid colour backgrounds and text colours that follow its pressed and
 * selected states, either from explicit colours or from one of three preset styles chosen by
 * setStyle. Each call builds fresh state lists and replaces the ones set before.
 */
package zalraro.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

public class CButton extends Button {

	public CButton(Context context) {
		super(context);
	}

	public void setStateColors(int normal, int pressed) {
		this.setStateColors(normal, pressed, pressed);
	}

	/**
	 * Entries are matched in the order added, so a button that is both pressed and selected shows
	 * the pressed colour, and the last entry matches any unselected state and serves as the normal
	 * colour.
	 */
	public void setStateColors(int normal, int pressed, int selected) {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
		sld.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(selected));
		sld.addState(new int[] { -android.R.attr.state_selected }, new ColorDrawable(normal));
		this.setBackgroundDrawable(sld);
	}

	public void setTextColors(int normal, int pressed) {
		setTextColors(normal, pressed, pressed);
	}

	public void setTextColors(int normal, int pressed, int selected) {
		ColorStateList csl = new ColorStateList(new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_selected }, { -android.R.attr.state_selected } }, new int[] { pressed, selected, normal });
		setTextColor(csl);
	}

	/**
	 * Any value other than the three Style constants leaves the current colours untouched.
	 */
	public void setStyle(int style) {
		if (style == Style.DRAK_FLAT) {
			setStateColors(Color.argb(0xC0, 0, 0, 0), Color.argb(0xC0, 0xFF, 0xFF, 0xFF));
			setTextColors(Color.argb(255, 255, 255, 255), Color.argb(255, 0, 0, 0));
		} else if (style == Style.BLUE_FLAT) {
			setStateColors(Color.rgb(0x34, 0x98, 0xDB), Color.rgb(0x5D, 0xAD, 0xE2));
			setTextColors(Color.rgb(255, 255, 255), Color.rgb(255, 255, 255));
		} else if (style == Style.RED_FLAT) {
			setStateColors(Color.rgb(0xED, 0x4C, 0x3C), Color.rgb(0xEC, 0x70, 0x63));
			setTextColors(Color.rgb(255, 255, 255), Color.rgb(255, 255, 255));
		}
	}

	public static interface Style {
		int DRAK_FLAT = 1;
		int BLUE_FLAT = 2;
		int RED_FLAT = 3;
	}
}
