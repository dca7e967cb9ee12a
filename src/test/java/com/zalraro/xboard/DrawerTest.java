/*
 * Tests the drawer menu of MainActivity: opening it by the MENU label and the menu key, starting
 * widgets from its rows, the Google search box, the status bar toggle and the background pattern.
 * Each test begins from launch(), which resets AppManager, so what the pattern test's second
 * launch shows must come from stored state, not the old AppManager.
 */
package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalraro.xboard.widgets.XInternetBrowser;
import com.zalraro.xboard.widgets.XLiveDesktop;
import com.zalraro.xboard.widgets.XMemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import zalraro.views.CListView;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	@Test
	public void menuOpensDrawerAndItemStartsWidget() {
		MainActivity activity = launch();
		XLiveDesktop desktop = widget(activity, XLiveDesktop.TAG);
		// 3 is Gravity.LEFT, the side the drawer opens from.
		assertFalse(activity.mDrawerMenu.isDrawerOpen(3));
		tap(text(desktop, "MENU"));
		idle(1000);
		assertTrue(activity.mDrawerMenu.isDrawerOpen(3));

		CListView list = drawerList(activity);
		int dividers = 0;
		for (int i = 0; i < list.getCount(); i++) {
			dividers += list.getItemAtIndex(i).getBoolean("item_divider") ? 1 : 0;
		}
		// Counting rows flagged item_divider pins the menu's layout; adding or removing an entry
		// changes both numbers.
		assertEquals(3, dividers);
		assertEquals(16, list.getCount());

		menu(activity, "Memo");
		assertEquals(1, activity.mWidgetManager.findContainersByTag(XMemo.TAG).size());
		assertFalse(activity.mDrawerMenu.isDrawerOpen(3));

		// The menu key toggles the drawer: the first press opens it, the second closes it.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle(1000);
		assertTrue(activity.mDrawerMenu.isDrawerOpen(3));
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle(1000);
		assertFalse(activity.mDrawerMenu.isDrawerOpen(3));
	}

	@Test
	public void searchOpensBrowserOnEncodedQuery() {
		MainActivity activity = launch();
		activity.mDrawerMenu.openDrawer(3);
		idle(1000);
		EditText search = find(activity.mDrawerMenu.getNavigationDrawer(), EditText.class);
		assertEquals("Google Search", search.getHint().toString());

		// An empty query starts no browser.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertTrue(activity.mWidgetManager.findContainersByTag(XInternetBrowser.TAG).isEmpty());

		search.setText("a b&c");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle(1000);
		XInternetBrowser browser = widget(activity, XInternetBrowser.TAG);
		ShadowWebView web = shadowOf(find(browser, android.webkit.WebView.class));
		// The query is form-encoded: the space becomes + and & becomes %26, so it cannot split the
		// q parameter.
		assertEquals("http://www.google.com/search?q=a+b%26c", web.getLastLoadedUrl());
		assertEquals("", search.getText().toString());
		assertFalse(activity.mDrawerMenu.isDrawerOpen(3));
	}

	@Test
	public void statusToggleHidesAndShowsTopBar() {
		MainActivity activity = launch();
		XLiveDesktop desktop = widget(activity, XLiveDesktop.TAG);
		menu(activity, "Status On/Off");
		assertFalse(text(desktop, "MENU").isShown());
		// Row 10 is the Status On/Off row, whose item_checked follows whether the top bar is
		// shown.
		assertFalse(drawerList(activity).getItemAtIndex(10).getBoolean("item_checked"));
		menu(activity, "Status On/Off");
		assertTrue(text(desktop, "MENU").isShown());
		assertTrue(drawerList(activity).getItemAtIndex(10).getBoolean("item_checked"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backgroundPatternIsAppliedAndRestored() {
		MainActivity activity = launch();
		menu(activity, "Background Pattern");
		CListView patterns = dialogList();
		// Eight patterns are offered; the third, at index 2, is the brick one checked after
		// relaunch.
		assertEquals(8, patterns.getCount());
		tap(patterns.getChildAt(2));
		assertFalse(dialog().isShowing());
		// The top-left pixel of the tiled bitmap identifies the pattern; native graphics mode
		// gives it real decoded pixels.
		assertEquals(Color.rgb(0xE6, 0xC8, 0xB8), backgroundPixel(activity));

		MainActivity relaunched = launch();
		assertEquals(R.drawable.bg_pattern_brick, AppManager.getInstance().getBackgroundPattern());
		assertEquals(Color.rgb(0xE6, 0xC8, 0xB8), backgroundPixel(relaunched));
	}

	private static int backgroundPixel(MainActivity activity) {
		// The content view's background must be a BitmapDrawable, or this cast fails.
		return ((BitmapDrawable) activity.mWidgetManager.getContentView().getBackground()).getBitmap().getPixel(0, 0);
	}
}
