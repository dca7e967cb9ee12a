/*
 * Parses XML from a URL, a file, or literal text into a tree of CNode objects under a nameless
 * root. A pull-parser loop pushes a node on each start tag and pops on each end tag, so it can
 * track the current parent and a slash-separated path. Parsing can run on the caller's thread,
 * which returns a success flag, or on a new thread that reports success or error to the listener.
 * setData must come before start, because a null data string is not handled.
 */
package zalraro.xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import zalraro.CMap;
import zalraro.CNode;
import zalraro.CResult;
import zalraro.CUri;
import zalraro.systems.CFile;

public class CXMLParser {
	// interface
	
	public interface OnListener {
		public CResult onXMLParser(CXMLParser parser, int action, CMap m);
	}
	
	// const
	
	public static final int ACTION_SUCCESS = 1;
	public static final int ACTION_ERROR = 2;
	
	// variable

	private String mData;
	private CNode mRoot;
	private OnListener mListener;
	/**
	 * Parses synchronously on the worker thread and reports the outcome. With no listener set, it
	 * skips parsing entirely.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			if (mListener != null) {
				if (start(true)) {
					mListener.onXMLParser(CXMLParser.this, ACTION_SUCCESS, null);
				} else {
					mListener.onXMLParser(CXMLParser.this, ACTION_ERROR, null);
				}
			}
		}
	};
	
	// method

	public void setData(String data) {
		mData = data;
	}
	
	public void setOnListener(OnListener listener) {
		mListener = listener;
	}
	
	public CNode getRoot() {
		return mRoot;
	}
	
	/**
	 * When false, returns true right after starting the thread, before any parsing happens.
	 */
	public boolean start(boolean isSync) {
		if (isSync) {
			return start();
		} else {
			Thread thread = new Thread(mRunnable);
			thread.start();
			return true;
		}
	}
	
	public boolean start() {
		InputStream is = null;
		try {
			// Each call replaces the previous tree.
			mRoot = new CNode();
			XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = xppf.newPullParser();
			if (mData.startsWith("http://")) {
				URL u = new URL(mData);
				is = u.openStream();
				xpp.setInput(is, "utf8");
			} else if (mData.startsWith("file://")) {
				is = new FileInputStream(CUri.getPath(mData));
				// Uses the platform default charset rather than a named encoding.
				xpp.setInput(new InputStreamReader(is));
			} else {
				xpp.setInput(new StringReader(mData));
			}
			CNode current = mRoot;
			String path = "";
			String text = "";
			int event = xpp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name;
				if (event == XmlPullParser.START_TAG) { 
					text = "";
					name = xpp.getName().trim();
					// For nested <rss><channel>, the path becomes "/rss", then "/rss/channel".
					path += "/" + name;
					CNode node = new CNode();
					node.setName(name);
					node.setPath(path);
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						node.getAttribute().put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
					}
					node.setParent(current);
					current.getChildNodes().add(node);
					current = node;
				} else if (event == XmlPullParser.TEXT) {
					// Text gathers from the last start or end tag to the next end tag, so for
					// <a>x<b>y</b>z</a>, b gets "y" and a gets "z".
					text += xpp.getText();
				} else if (event == XmlPullParser.END_TAG) {
					// Gives the closing element the text gathered since the last tag, then clears
					// it so the parent starts fresh.
					current.setText(text);
					text = "";
					current = current.getParent();
					name = xpp.getName().trim();
					// Cuts the closing name's length plus one from the end, so "/rss/channel"
					// closing channel (8 chars) becomes "/rss".
					path = path.substring(0, path.length() - ("/" + name).length());
				}
				event = xpp.next();
			}
			return true;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CFile.close(is);
		}
		// Reached after any caught exception; the tree may be partly built.
		return false;
	}
	
	/** util method **/
	
	public static String trim(String text) {
		// Strips tags whose names are letters only, so <h1> stays. It then deletes CR, LF and
		// &nbsp; without adding a space: "<p>Hi&nbsp;there</p>" gives "Hithere".
		return text.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>", "").replaceAll("\r|\n|&nbsp;", "").trim();
	}

	// static method
	
	public static void start(String data, OnListener listener) {
		CXMLParser parser = new CXMLParser();
		parser.setData(data);
		parser.setOnListener(listener);
		parser.start(false);
	}
}
