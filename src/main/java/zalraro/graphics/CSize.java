package zalraro.graphics;

public class CSize {
	private int mWidth, mHeight;

	/**
	 * constructor
	 */
	public CSize() {
		mWidth = 0;
		mHeight = 0;
	}

	/**
	 * constructor
	 * 
	 * @param width
	 *            int
	 * @param height
	 *            int
	 */
	public CSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/**
	 * constructor
	 * 
	 * @param size
	 *            CSize
	 */
	public CSize(CSize size) {
		mWidth = size.getWidth();
		mHeight = size.getHeight();
	}

	/**
	 * method public int getWidth()
	 * 
	 * @return int
	 */
	public int getWidth() {
		return mWidth;
	}

	/**
	 * method public void setWidth(int width)
	 * 
	 * @param width
	 *            int
	 */
	public void setWidth(int width) {
		mWidth = width;
	}

	/**
	 * method public int getHeight()
	 * 
	 * @return int
	 */
	public int getHeight() {
		return mHeight;
	}

	/**
	 * method public void setHeight(int height)
	 * 
	 * @param height
	 *            int
	 */
	public void setHeight(int height) {
		mHeight = height;
	}

	/**
	 * method public void set(int width, int height)
	 * 
	 * @param width
	 *            int
	 * @param height
	 *            int
	 */
	public void set(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
}
