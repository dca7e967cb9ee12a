package zalraro.graphics;

public class CPoint {

	private int mX, mY;

	/**
	 * constructor
	 */
	public CPoint() {
		mX = 0;
		mY = 0;
	}

	/**
	 * constructor
	 * 
	 * @param x
	 *            int
	 * @param y
	 *            int
	 */
	public CPoint(int x, int y) {
		mX = x;
		mY = y;
	}

	/**
	 * constructor
	 * 
	 * @param point
	 *            CPoint
	 */
	public CPoint(CPoint point) {
		mX = point.getX();
		mY = point.getY();
	}

	/**
	 * method public int getX()
	 * 
	 * @return int
	 */
	public int getX() {
		return mX;
	}

	/**
	 * method public void setX(int x)
	 * 
	 * @param x
	 *            int
	 */
	public void setX(int x) {
		mX = x;
	}

	/**
	 * method public int getY()
	 * 
	 * @return int
	 */
	public int getY() {
		return mY;
	}

	/**
	 * method public void setY(int y)
	 * 
	 * @param y
	 *            int
	 */
	public void setY(int y) {
		mY = y;
	}

	/**
	 * method public void set(int x, int y)
	 * 
	 * @param x
	 *            int
	 * @param y
	 *            int
	 */
	public void set(int x, int y) {
		mX = x;
		mY = y;
	}
}
