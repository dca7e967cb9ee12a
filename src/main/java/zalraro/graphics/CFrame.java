package zalraro.graphics;

import android.graphics.Rect;

public class CFrame {

	private CPoint mPoint;
	private CSize mSize;

	/**
	 * constructor
	 */
	public CFrame() {
		mPoint = new CPoint();
		mSize = new CSize();
	}

	/**
	 * constructor
	 * 
	 * @param x
	 *            int
	 * @param y
	 *            int
	 * @param width
	 *            int
	 * @param height
	 *            int
	 */
	public CFrame(int x, int y, int width, int height) {
		mPoint = new CPoint(x, y);
		mSize = new CSize(width, height);
	}

	/**
	 * constructor
	 * 
	 * @param frame
	 *            CFrame
	 */
	public CFrame(CFrame frame) {
		mPoint = new CPoint(frame.getPoint());
		mSize = new CSize(frame.getSize());
	}

	/**
	 * method public int getX()
	 * 
	 * @return int
	 */
	public int getX() {
		return mPoint.getX();
	}

	/**
	 * method public int getY()
	 * 
	 * @return int
	 */
	public int getY() {
		return mPoint.getY();
	}

	/**
	 * method public int getWidth()
	 * 
	 * @return int
	 */
	public int getWidth() {
		return mSize.getWidth();
	}

	/**
	 * method public int getHeight()
	 * 
	 * @return int
	 */
	public int getHeight() {
		return mSize.getHeight();
	}

	/**
	 * method public int getLeft()
	 * 
	 * @return int
	 */
	public int getLeft() {
		return mPoint.getX();
	}

	/**
	 * method public int getTop()
	 * 
	 * @return int
	 */
	public int getTop() {
		return mPoint.getY();
	}

	/**
	 * method public int getRight()
	 * 
	 * @return int
	 */
	public int getRight() {
		return mPoint.getX() + mSize.getWidth();
	}

	/**
	 * method public int getBottom()
	 * 
	 * @return int
	 */
	public int getBottom() {
		return mPoint.getY() + mSize.getHeight();
	}

	/**
	 * method public CPoint getPoint()
	 * 
	 * @return CPoint
	 */
	public CPoint getPoint() {
		return mPoint;
	}

	/**
	 * method public CSize getSize()
	 * 
	 * @return CSize
	 */
	public CSize getSize() {
		return mSize;
	}

	/**
	 * method public Rect getRect()
	 * 
	 * @return Rect
	 */
	public Rect getRect() {
		return new Rect(
				mPoint.getX(),
				mPoint.getY(),
				mPoint.getX() + mSize.getWidth(),
				mPoint.getY() + mSize.getHeight());
	}

	/**
	 * method public void set(int x, int y, int width, int height)
	 * 
	 * @param x
	 *            int
	 * @param y
	 *            int
	 * @param width
	 *            int
	 * @param height
	 *            int
	 */
	public void set(int x, int y, int width, int height) {
		mPoint.set(x, y);
		mSize.set(width, height);
	}

	/**
	 * method public void setRect(int left, int top, int right, int bottom)
	 * 
	 * @param left
	 *            int
	 * @param top
	 *            int
	 * @param right
	 *            int
	 * @param bottom
	 *            int
	 */
	public void setRect(int left, int top, int right, int bottom) {
		mPoint.set(left, top);
		mSize.set(right - left, bottom - top);
	}

	/**
	 * method public void setRect(Rect rt)
	 * 
	 * @param rt
	 *            Rect
	 */
	public void setRect(Rect rt) {
		mPoint.set(rt.left, rt.top);
		mSize.set(rt.width(), rt.height());
	}

	/**
	 * method public void setPoint(CPoint p)
	 * 
	 * @param p
	 *            CPoint
	 */
	public void setPoint(CPoint p) {
		mPoint.setX(p.getX());
		mPoint.setY(p.getY());
	}

	/**
	 * method public void setSize(CSize s)
	 * 
	 * @param s
	 *            CSize
	 */
	public void setSize(CSize s) {
		mSize.setWidth(s.getWidth());
		mSize.setHeight(s.getHeight());
	}
}
