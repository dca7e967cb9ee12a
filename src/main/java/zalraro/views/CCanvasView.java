/*
 * Lets a listener draw on the view through helper methods each time the view is drawn. onDraw
 * stores the Canvas it receives and then calls the listener, and the size, position and drawing
 * helpers all work on that stored canvas, so they are meant to be used from the listener during
 * drawing; before the first draw the stored canvas is null. putExtra keeps values for the listener
 * to read and requests a redraw.
 */
package zalraro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.graphics.CPoint;
import zalraro.graphics.CSize;

public class CCanvasView extends View {

    public static final int ACTION_DRAW = 1;

    private CMap mExtra;
    private Paint mPaint;
    private Canvas _canvas;
    private OnListener mListener;

    public CCanvasView(Context context) {
        super(context);
        mPaint = new Paint();
        mExtra = new CMap();
    }

    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    public CMap getExtra() {
        return mExtra;
    }

    public void putExtra(String key, Object value) {
        mExtra.put(key, value);
        invalidate();
    }

    public Canvas getCanvas() {
        return _canvas;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public int getCenterX() {
        return _canvas.getWidth() / 2;
    }

    public int getCenterY() {
        return _canvas.getHeight() / 2;
    }

    public CPoint getCenter() {
        return new CPoint(_canvas.getWidth() / 2, _canvas.getHeight() / 2);
    }

    /**
     * Only Position.CENTER is handled: it returns the top-left corner that centres a box of the
     * given size, so a 200x100 box on a 1080x1920 canvas starts at (440, 910). Any other position
     * returns a default CPoint.
     */
    public CPoint getPosition(int width, int height, int position) {
        if (position == Position.CENTER) {
            return new CPoint(_canvas.getWidth() / 2 - width / 2, _canvas.getHeight() / 2 - height / 2);
        }
        return new CPoint();
    }

    public CSize getSize() {
        return new CSize(_canvas.getWidth(), _canvas.getHeight());
    }

    public int getWidth(float ratio) {
        return (int)(_canvas.getWidth() * ratio);
    }

    public int getHeight(float ratio) {
        return (int)(_canvas.getHeight() * ratio);
    }

    public void drawRect(int x, int y, int width, int height, int color, int stroke) {
        // The shared Paint is reset before and after each call so settings from one helper do not
        // carry into the next.
        mPaint.reset();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        _canvas.drawRect(x, y, x + width, y + height, mPaint);
        mPaint.reset();
    }

    public void drawText(String text, int x, int y, int color, int textSize, Paint.Align align) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(align);
        // y is moved down by the text size, so the caller's y acts roughly as the top of the text
        // rather than its baseline.
        _canvas.drawText(text, x, y + textSize, mPaint);
        mPaint.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        _canvas = canvas;
        if (null != mListener) {
            mListener.onCanvasView(this, ACTION_DRAW, null);
        }
    }


    public static CCanvasView create(Context context, OnListener listener) {
        CCanvasView cv = new CCanvasView(context);
        cv.setOnListener(listener);
        return cv;
    }

    public static interface OnListener {
        public abstract CResult onCanvasView(CCanvasView canvasView, int action, CMap params);
    }

    public static interface Position {
        public static final int CENTER = 1;
    }
}
