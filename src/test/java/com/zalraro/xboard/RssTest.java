/*
 * Runs the RSS reader against a local CHttpServer whose handler counts every request, answering
 * /feed with FEED and any other path with 404. The first test loads the feed through the search
 * dialog, then checks the list, opening an item's link in the browser, reloading by button and by
 * timer, and the failure path. The second checks which text CXMLParser keeps for an element.
 */
package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalraro.xboard.widgets.XInternetBrowser;
import com.zalraro.xboard.widgets.XRSSReader;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zalraro.CMap;
import zalraro.networks.CBaseHttpRequestHandler;
import zalraro.networks.CHttpServer;
import zalraro.views.CListView;
import zalraro.xml.CXMLParser;

@RunWith(RobolectricTestRunner.class)
public class RssTest {
	static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n  <channel>\n"
			+ "    <title>Example News</title>\n    <link>http://example.com/</link>\n"
			+ "    <item>\n      <title>First</title>\n      <link>http://example.com/first</link>\n    </item>\n"
			+ "    <item>\n      <title>Second</title>\n      <description>no link</description>\n    </item>\n"
			+ "  </channel>\n</rss>\n";

	@Test
	public void readerListsFeedOpensLinksReloadsAndReportsErrors() throws Exception {
		AtomicInteger fetches = new AtomicInteger();
		CHttpServer server = new CHttpServer();
		server.setHttpRequestHandler(new CBaseHttpRequestHandler(server) {
			@Override
			public int onHandle(HttpRequest request, HttpResponse response) {
				fetches.incrementAndGet();
				// The body is set on every request, so /missing also gets the feed, but with
				// status 404.
				setContent(ContentType.TEXT_HTML, FEED);
				return getUri().equals("/feed") ? 200 : 404;
			}
		});
		String base = serve(server);
		try {
			MainActivity activity = launch();
			nextSecond();
			menu(activity, "RSS Reader");
			XRSSReader reader = widget(activity, XRSSReader.TAG);
			CListView list = find(reader, CListView.class);
			click(reader, reader.ID_SEARCH_BUTTON);
			type(base + "/feed");
			press(AlertDialog.BUTTON_POSITIVE);
			await(() -> "Example News".equals(reader.getTitle()));
			assertEquals(2, list.getCount());
			TextView loaded = reader.getStatus().findViewById(reader.ID_STATE_LABEL);
			// The status label holds the load time, for example "(PM 03:07:42)".
			assertTrue(loaded.getText().toString().matches("\\((AM|PM) \\d\\d:\\d\\d:\\d\\d\\)"));
			idle(100);
			assertNotNull(text(list, "First"));
			assertNotNull(find(list.getChildAt(0), ImageView.class));
			// Only the row whose item has a link gets an ImageView; the second item has just a
			// description.
			assertNull(find(list.getChildAt(1), ImageView.class));

			// a tap opens the item's link in the browser
			tap(reader.getStatus());
			tapRow(list, "title", "First");
			XInternetBrowser browser = widget(activity, XInternetBrowser.TAG);
			assertEquals("http://example.com/first", shadowOf(find(browser, WebView.class)).getLastLoadedUrl());
			click(browser, browser.ID_QUIT_BUTTON);

			// refresh, and the timer, fetch again
			click(reader, reader.ID_REFRESH_BUTTON);
			// The wait needs the request count as well as the title, so it proves a new fetch
			// happened and not just that the old title is still shown.
			await(() -> fetches.get() == 2 && "Example News".equals(reader.getTitle()));
			click(reader, reader.ID_TIMER_BUTTON);
			press(AlertDialog.BUTTON_POSITIVE);
			// The timer's counter is moved ahead by hand, so the third fetch comes within the
			// await.
			reader.getTimer().setCounter(58);
			await(() -> fetches.get() == 3 && "Example News".equals(reader.getTitle()));
			assertEquals(2, list.getCount());

			// an unreadable feed closes the widget
			activity.mWidgetManager.start(new XRSSReader(activity), new CMap("params_uri", base + "/missing"));
			await(() -> "RSS read error.".equals(ShadowToast.getTextOfLatestToast()));
			// The count is 1, the first reader only: the one started on /missing closed after its
			// toast.
			assertEquals(1, activity.mWidgetManager.findContainersByTag(XRSSReader.TAG).size());
		} finally {
			server.close();
		}
	}

	@Test
	public void parserKeepsOnlyElementsOwnText() {
		CXMLParser parser = new CXMLParser();
		parser.setData("<a>\n  <b>y</b>\n  z</a>");
		assertTrue(parser.start());
		assertEquals("y", parser.getRoot().getChildNodes().get(0).getChildNodes().get(0).getText());
		// The root's first child is <a>. Its text is the "\n  z" after <b>, without the child's
		// "y" and without the whitespace before <b>.
		assertEquals("\n  z", parser.getRoot().getChildNodes().get(0).getText());
	}
}
