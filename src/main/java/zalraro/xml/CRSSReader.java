/*
 * Reads an RSS feed on top of CXMLParser: the reader registers itself as the parser's listener,
 * and when parsing ends it picks out the channel node and its item nodes, then forwards the
 * outcome to its own listener. The channel and item fields are set only inside that callback on
 * success, so the channel getters and getItems work only after a successful asynchronous start has
 * reported back. The string getters trim markup and line breaks from child text, and getItems(int)
 * turns item nodes into maps.
 */
package zalraro.xml;

import java.util.ArrayList;

import zalraro.CMap;
import zalraro.CNode;
import zalraro.CResult;

public class CRSSReader implements CXMLParser.OnListener {
	// interface
	
	public interface OnListener {
		public CResult onRSSReader(CRSSReader rssReader, int action, CMap m);
	}
	
	public interface V2 {
		public static final String TITLE = "title";
		public static final String LINK = "link";
		public static final String DESCRIPTION = "description";
	}
	
	// const
	
	public static final int ACTION_SUCCESS = 1;
	public static final int ACTION_ERROR = 2;

	// variable
	
	private CXMLParser mXMLParser;
	private CNode mChannel;
	private ArrayList<CNode> mItems;
	private OnListener mListener;	
	
	// method

	public CRSSReader() {
		mXMLParser = new CXMLParser();
		mXMLParser.setOnListener(this);
	}
	
	public void setData(String data) {
		mXMLParser.setData(data);
	}
	
	public void setOnListener(OnListener listener) {
		mListener = listener;
	}
	
	public CXMLParser getXMLParser() {
		return mXMLParser;
	}
	
	public CNode getChannel() {
		return mChannel;
	}

	public String getVersion() {
		// Reads the version attribute of the root's first child, which is the document element,
		// for example the rss tag.
		return mXMLParser.getRoot().getChildNodes().get(0).getAttribute().getString("version");
	}
	
	public String getTitle() {
		// Throws if mChannel is still null, that is, before a successful callback. A missing child
		// gives "".
		CNode node = mChannel.findChildNodeByName("title");
		return node != null ? CXMLParser.trim(node.getText()) : "";
	}
	
	public String getLink() {
		CNode node = mChannel.findChildNodeByName("link");
		return node != null ? CXMLParser.trim(node.getText()) : "";
	}
	
	public String getDescription() {
		CNode node = mChannel.findChildNodeByName("description");
		return node != null ? CXMLParser.trim(node.getText()) : "";
	}
	
	public String getLanguage() {
		CNode node = mChannel.findChildNodeByName("language");
		return node != null ? CXMLParser.trim(node.getText()) : "";
	}
	
	public ArrayList<CNode> getItems() {
		return mItems;
	}
	
	/**
	 * Only version 2 builds maps, one per item node; any other value returns an empty list. A
	 * missing title, link or description leaves that key out of the map.
	 */
	public ArrayList<CMap> getItems(int version) {
		ArrayList<CMap> items = new ArrayList<CMap>();
		
		if (version == 2) {
			for (int i = 0; i < mItems.size(); i++) {
				CMap item = new CMap();
				CNode node = mItems.get(i).findChildNodeByName(V2.TITLE);
				if (node != null) {
					// Stores raw text, unlike getTitle, so markup and line breaks are kept.
					item.put(V2.TITLE, node.getText());
				}
				node = mItems.get(i).findChildNodeByName(V2.LINK);
				if (node != null) {
					item.put(V2.LINK, node.getText());
				}
				node = mItems.get(i).findChildNodeByName(V2.DESCRIPTION);
				if (node != null) {
					item.put(V2.DESCRIPTION, node.getText());
				}
				items.add(item);
			}
		}
		
		return items;
	}
	
	public boolean start() {
		return mXMLParser.start();
	}
	
	public boolean start(boolean isSync) {
		return mXMLParser.start(isSync);
	}

	// override interface method
	
	@Override
	public CResult onXMLParser(CXMLParser parser, int action, CMap m) {
		// With no listener set, the channel and items are never assigned, even on success.
		if (mListener != null) {
			if (action == ACTION_SUCCESS) {
				// Takes the first child of the document element, e.g. channel in <rss><channel>,
				// without checking its name.
				mChannel = parser.getRoot().getChildNodes().get(0).getChildNodes().get(0);
				mItems = mChannel.findChildNodesByName("item");
			}
			// Called on the parser's worker thread, since this callback only fires from an
			// asynchronous start.
			mListener.onRSSReader(this, action, m);
		}
		return null;
	}

	// static method
	
	public static void start(String data, OnListener listener) {
		CRSSReader reader = new CRSSReader();
		reader.setData(data);
		reader.setOnListener(listener);
		reader.start(false);
	}
}
