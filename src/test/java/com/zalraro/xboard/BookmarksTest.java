/*
 * Tests bookmarks through the user interface: a page starred in the Internet Browser shows up in
 * the Bookmarks list, and the Bookmarks widget adds, edits, opens and deletes entries through its
 * dialogs and swiped rows. Results are read from the list's items, the latest dialog and toasts.
 */
package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.zalraro.xboard.widgets.XBookmarks;
import com.zalraro.xboard.widgets.XInternetBrowser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zalraro.views.CListView;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
	@Test
	public void starredPageIsStoredAndListed() {
		MainActivity activity = launch();
		menu(activity, "Internet Browser");
		XInternetBrowser browser = widget(activity, XInternetBrowser.TAG);
		click(browser, browser.ID_BOOKMARK_BUTTON);
		assertEquals("Add a bookmark", shadowOf(dialog()).getTitle());
		// The star's prompt has two fields, title then address, which type fills in that order.
		type("Google", "http://www.google.com");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Successfully added a bookmark.", ShadowToast.getTextOfLatestToast());

		menu(activity, "Bookmarks");
		CListView list = find(widget(activity, XBookmarks.TAG), CListView.class);
		assertEquals(1, list.getCount());
		// Each row is a CMap with the title under item_title and the address under
		// item_description.
		assertEquals("Google", list.getItemAtIndex(0).getString("item_title"));
		assertEquals("http://www.google.com", list.getItemAtIndex(0).getString("item_description"));

		// closing Bookmarks closes the database, and a later star still stores
		XBookmarks bookmarks = widget(activity, XBookmarks.TAG);
		click(bookmarks, bookmarks.ID_QUIT_BUTTON);
		click(browser, browser.ID_BOOKMARK_BUTTON);
		type("Second", "http://second.example");
		press(AlertDialog.BUTTON_POSITIVE);
		// Starting Bookmarks again rebuilds its list, so a count of 2 shows both stars reached the
		// store.
		menu(activity, "Bookmarks");
		assertEquals(2, find(widget(activity, XBookmarks.TAG), CListView.class).getCount());
	}

	@Test
	public void bookmarksAddModifyDeleteAndOpen() {
		MainActivity activity = launch();
		menu(activity, "Bookmarks");
		XBookmarks bookmarks = widget(activity, XBookmarks.TAG);
		CListView list = find(bookmarks, CListView.class);
		// The status bar is tapped before swiping rows, here and again after the browser has quit.
		tap(bookmarks.getStatus());

		// add needs both fields
		click(bookmarks, bookmarks.ID_ADD_BUTTON);
		type("", "http://a.example");
		press(AlertDialog.BUTTON_POSITIVE);
		// Idling lets the dialog's result reach the list before the count is read.
		idle(200);
		assertEquals(0, list.getCount());
		click(bookmarks, bookmarks.ID_ADD_BUTTON);
		type("A", "http://a.example");
		press(AlertDialog.BUTTON_POSITIVE);
		idle(200);
		assertEquals(1, list.getCount());

		// modify needs both fields too
		tap(text(swipe(list, 0), "Modify"));
		// The edit dialog opens filled with the current title and address.
		assertEquals(Arrays.asList("A", "http://a.example"), fields());
		type("B", "");
		press(AlertDialog.BUTTON_POSITIVE);
		idle(200);
		// With the address empty nothing changes, so the title is still A.
		assertEquals("A", list.getItemAtIndex(0).getString("item_title"));
		tap(text(swipe(list, 0), "Modify"));
		type("B", "http://b.example");
		press(AlertDialog.BUTTON_POSITIVE);
		idle(200);
		assertEquals("B", list.getItemAtIndex(0).getString("item_title"));
		assertEquals("http://b.example", list.getItemAtIndex(0).getString("item_description"));

		// a tap opens the uri as the chosen widget
		idle(500);
		// A plain tap on the row, not a swipe, asks which widget should open the address.
		tap(list.getChildAt(0));
		assertEquals("Open as", shadowOf(dialog()).getTitle());
		choose("Internet Browser");
		XInternetBrowser browser = widget(activity, XInternetBrowser.TAG);
		assertEquals("http://b.example", shadowOf(find(browser, WebView.class)).getLastLoadedUrl());

		// delete asks first
		click(browser, browser.ID_QUIT_BUTTON);
		tap(bookmarks.getStatus());
		tap(text(swipe(list, 0), "Delete"));
		// The question quotes the bookmark's title.
		assertNotNull(text(dialog().getWindow().getDecorView(), "Do you want to delete 'B'?"));
		press(AlertDialog.BUTTON_NEGATIVE);
		idle(200);
		assertEquals(1, list.getCount());
		tap(text(swipe(list, 0), "Delete"));
		press(AlertDialog.BUTTON_POSITIVE);
		idle(200);
		assertEquals(0, list.getCount());
	}
}
