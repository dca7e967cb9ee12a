/*
 * Tests XInternetBrowser against Robolectric's shadow WebView, which records loads and history
 * instead of fetching pages, so page callbacks are fired by hand on its clients. It covers the
 * address prompt, page events on the status bar, back and reload, the refresh timer, the bookmark
 * star, and a pop-up window that becomes a second browser widget.
 */
package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.zalraro.xboard.widgets.XInternetBrowser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void browserLoadsNavigatesReloadsOnTimerAndBookmarks() {
		MainActivity activity = launch();
		// Waiting for the next second keeps the browser from starting in the same second as the
		// desktop from launch, which would give both one id.
		nextSecond();
		menu(activity, "Internet Browser");
		XInternetBrowser browser = widget(activity, XInternetBrowser.TAG);
		WebView web = find(browser, WebView.class);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://www.google.com", shadow.getLastLoadedUrl());

		// the address prompt adds the scheme
		click(browser, browser.ID_SEARCH_BUTTON);
		assertEquals(Arrays.asList("http://www.google.com"), fields());
		type("example.com/a");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://example.com/a", shadow.getLastLoadedUrl());

		// page events fill the status bar
		shadow.getWebViewClient().onPageStarted(web, "http://example.com/a", null);
		assertEquals("http://example.com/a", browser.getTitle());
		assertEquals(View.VISIBLE, browser.getStatus().findViewById(browser.ID_LOAD_PROGRESS).getVisibility());
		shadow.getWebViewClient().onPageFinished(web, "http://example.com/a");
		assertEquals(View.GONE, browser.getStatus().findViewById(browser.ID_LOAD_PROGRESS).getVisibility());

		click(browser, browser.ID_GO_BACK_BUTTON);
		// With an empty history, back is not passed to the WebView; after two pushed entries it
		// is.
		assertEquals(0, shadow.getGoBackInvocations());
		shadow.pushEntryToHistory("http://www.google.com");
		shadow.pushEntryToHistory("http://example.com/a");
		click(browser, browser.ID_GO_BACK_BUTTON);
		assertEquals(1, shadow.getGoBackInvocations());
		click(browser, browser.ID_REFRESH_BUTTON);
		assertEquals(1, shadow.getReloadInvocations());

		// a one-minute refresh timer reloads the page when its count reaches 60 seconds
		click(browser, browser.ID_TIMER_BUTTON);
		press(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(browser.getTimer());
		web.loadUrl("http://example.com/followed");
		// From 58 of 60 seconds the reload comes about two seconds into await's looper runs; the
		// counter then starts over, hence below 3.
		browser.getTimer().setCounter(58);
		await(() -> "http://example.com/a".equals(shadow.getLastLoadedUrl()));
		assertTrue(browser.getTimer().getCounter() < 3);
		click(browser, browser.ID_TIMER_BUTTON);
		press(AlertDialog.BUTTON_NEUTRAL);
		assertNull(browser.getTimer());

		// on a phone the star, last of the bar, takes a finger's tap once the widget is in front, and
		// offers the page as a bookmark
		tap(browser.getWorkArea());
		tap(browser.findViewById(browser.ID_BOOKMARK_BUTTON));
		assertEquals("Add a bookmark", shadowOf(dialog()).getTitle().toString());
		// The star's prompt is prefilled with the page title and address; String.valueOf turns a
		// null title into the text null.
		assertEquals(Arrays.asList(String.valueOf(web.getTitle()), web.getUrl()), fields());
	}

	@Test
	public void newWindowOpensSecondBrowserAndCloseStopsIt() {
		MainActivity activity = launch();
		menu(activity, "Internet Browser");
		XInternetBrowser first = widget(activity, XInternetBrowser.TAG);
		WebView web = find(first, WebView.class);

		WebView.WebViewTransport transport = web.new WebViewTransport();
		// The transport travels in a main-looper Message, as for a page opening a window, and the
		// browser must put its new WebView into the transport.
		Message message = Message.obtain(new Handler(Looper.getMainLooper()));
		message.obj = transport;
		assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message));
		idle();
		// The new window is a second XInternetBrowser, listed after the first.
		assertEquals(2, activity.mWidgetManager.findContainersByTag(XInternetBrowser.TAG).size());
		XInternetBrowser second = (XInternetBrowser) activity.mWidgetManager.findContainersByTag(XInternetBrowser.TAG).get(1);
		assertSame(find(second, WebView.class), transport.getWebView());

		// Closing the pop-up's WebView removes only its widget and destroys that view.
		shadowOf(transport.getWebView()).getWebChromeClient().onCloseWindow(transport.getWebView());
		assertEquals(1, activity.mWidgetManager.findContainersByTag(XInternetBrowser.TAG).size());
		assertTrue(shadowOf(transport.getWebView()).wasDestroyCalled());
	}
}
