/*
 * Models one element of a tree with a name, text, path, attribute map, parent link and child list.
 * Children are added through the list returned by getChildNodes, and setParent is a separate call,
 * so linking both directions is up to the caller.
 */
package zalraro;

import java.util.ArrayList;

public class CNode {
	private String mName;
	private String mText;
	private String mPath;
	private CMap mAttribute;
	private CNode mParentNode;
	private ArrayList<CNode> mChildNodes;

	public CNode() {
		mAttribute = new CMap();
		mChildNodes = new ArrayList<CNode>();
	}

	public String getName() {
		return(mName);
	}

	public String getText() {
		return(mText);
	}

	public String getPath() {
		return(mPath);
	}

	public CMap getAttribute() {
		return(mAttribute);
	}

	public CNode getParent() {
		return(mParentNode);
	}

	public ArrayList<CNode> getChildNodes() {
		return(mChildNodes);
	}

	/**
	 * Calls equals on each child's name, so every child must have a name set, and matches keep
	 * list order.
	 */
	public ArrayList<CNode> findChildNodesByName(String name) {
		ArrayList<CNode> ary = new ArrayList<CNode>();
		CNode node;
		String name2;
		int i;

		for (i = 0; i < mChildNodes.size(); i++) {
			node = mChildNodes.get(i);
			name2 = node.getName();

			if (name2.equals(name)) {
				ary.add(node);
			}
		}

		return(ary);
	}

	/**
	 * Returns the first match in list order, or null when none matches.
	 */
	public CNode findChildNodeByName(String name) {
		CNode node;
		String name2;
		int i;

		for (i = 0; i < mChildNodes.size(); i++) {
			node = mChildNodes.get(i);
			name2 = node.getName();

			if (name2.equals(name)) {
				return(node);
			}
		}

		return(null);
	}

	public void setName(String name) {
		mName = name;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public void setParent(CNode parent) {
		mParentNode = parent;
	}
}
