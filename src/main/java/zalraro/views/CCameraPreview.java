/*
 * Shows the device camera on a surface and hands decoded preview frames to a listener as packed
 * ARGB ints. The surface callbacks drive the camera: surfaceCreated opens it and records the
 * preview size, surfaceChanged starts the preview, frame delivery and a focus loop, and
 * surfaceDestroyed stops and releases it. The state set by idle, capture or capturing decides
 * whether onPreviewFrame decodes a frame, and an optional region of interest limits decoding to
 * part of the frame.
 */
package zalraro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.graphics.CFrame;
import zalraro.graphics.CSize;

public class CCameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final int ACTION_FRAME = 1;
    public static final int ACTION_FOCUSING = 2;

    public static final String PARAMS_DATA = "params_data";
    public static final String PARAMS_WIDTH = "params_width";
    public static final String PARAMS_HEIGHT = "params_height";

    private SurfaceHolder mSurfaceHolder;
    private Rect mPreviewROI;
    private Camera mCamera;
    private CSize mPreviewSize;
    private CSize mSize;

    /**
     * STATE_CAPTURE passes a single frame and then falls back to idle; STATE_CAPTURING passes
     * every frame until idle is called.
     */
    private final int STATE_IDLE = 0x00;
    private final int STATE_CAPTURE = 0x01;
    private final int STATE_CAPTURING = 0x03;
    private int mDisplayOrientation = 90;//0 90 180 270
    private int mState = STATE_IDLE;

    private OnListener mListener;

    public CCameraPreview(Context context) {
        super(context);
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPreviewSize = new CSize();
        mSize = new CSize();
        this.setFocusable(true);
    }

    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    public void setDisplayOrientation(int degrees) {
        mDisplayOrientation = degrees;
        if (null != mCamera) {
            mCamera.setDisplayOrientation(mDisplayOrientation);
        }
    }

    public void idle() {
        mState = STATE_IDLE;
    }

    public void capture() {
        mState = STATE_CAPTURE;
    }

    public void capturing() {
        mState = STATE_CAPTURING;
    }

    public void setROI(int left, int top, int right, int bottom) {
        mPreviewROI = new Rect(left, top, right, bottom);
    }

    public void setROI(CFrame frame, CSize vsize) {
        setROI(frame.getLeft(), frame.getTop(), frame.getRight(), frame.getBottom(), vsize.getWidth(), vsize.getHeight());
    }

    /**
     * Maps a rectangle in view coordinates of size vw by vh onto the camera preview frame using
     * the preview size recorded in surfaceCreated, so it needs to run after that. With a 1280x720
     * preview shown in a 640x360 view both ratios are 2 and a left edge of 100 becomes 200;
     * fractions are truncated by the int casts.
     */
    public void setROI(int left, int top, int right, int bottom, int vw, int vh) {
        float rw = (float)mPreviewSize.getWidth() / vw;
        float rh = (float)mPreviewSize.getHeight() / vh;
        float l = left * rw;
        float t = top * rh;
        float r = right * rw;
        float b = bottom * rh;
        mPreviewROI = new Rect((int)l, (int)t, (int)r, (int)b);
    }

    public CSize getSize() {
        return mSize;
    }

    public CSize getPreviewSize() {
        return mPreviewSize;
    }


    /**
     * Each focus callback schedules the next attempt 3000 ms later, so once started the view
     * refocuses repeatedly while a camera is open; after the camera is released the pending run
     * finds it null and the chain stops.
     */
    public void autoFocus() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mCamera) {
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            autoFocus();
                        }
                    });
                }
            }
        }, 3000);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCamera = Camera.open();

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.setDisplayOrientation(mDisplayOrientation);
            // Decoding and ROI scaling both assume this size matches the layout of the byte arrays
            // the preview delivers.
            mPreviewSize.set(mCamera.getParameters().getPreviewSize().width, mCamera.getParameters().getPreviewSize().height);
        } catch (IOException exception) {
            mCamera.release();
            mCamera = null;
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSize.set(width, height);
        // surfaceCreated leaves no camera when it could not use the surface.
        if (null == mCamera) {
            return;
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        autoFocus();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null == mCamera) {
            return;
        }
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mState == STATE_IDLE) {
            return;
        }
        // The capture state is checked again inside the lock, and a single capture request
        // switches back to idle before decoding so later frames are skipped. The width and height
        // sent to the listener describe the returned array: the ROI size when one is set,
        // otherwise the full preview.
        synchronized (this) {
            if (mState == STATE_CAPTURE) {
                mState = STATE_IDLE;
            }
            int width = mPreviewSize.getWidth();
            int height = mPreviewSize.getHeight();
            int[] rgb = null;

            if (null != mPreviewROI) {
                rgb = this.decodeYUV420SP(data, mPreviewSize.getWidth(), mPreviewSize.getHeight(), mPreviewROI);
                width = mPreviewROI.width();
                height = mPreviewROI.height();
            } else {
                rgb = this.decodeYUV420SP(data, mPreviewSize.getWidth(), mPreviewSize.getHeight());
            }

            if (null != mListener) {
                CMap params = new CMap();
                params.put(PARAMS_DATA, rgb);
                params.put(PARAMS_WIDTH, width);
                params.put(PARAMS_HEIGHT, height);
                mListener.onCameraPreview(this, ACTION_FRAME, params);
            }
        }
    }

    /**
     * Decodes only the rectangle rt. The first width*height bytes are luminance, followed by
     * interleaved V,U byte pairs with one pair per 2x2 block of pixels, so each two rows share the
     * chroma row starting at (j >> 1) * width. rt must lie inside the frame or the reads run past
     * the array. Output pixels go row by row into an array of rt.width() * rt.height().
     */
    private int[] decodeYUV420SP(byte[] yuv420sp, int width, int height, Rect rt) {
        final int frameSize = width * height;
        int[] rgb = new int[rt.width() * rt.height()];

        int yp = 0;
        for (int j = rt.top; j < rt.bottom; j ++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            // Skips the V,U pairs of the 2x2 blocks before the one that holds column rt.left. For
            // left = 5 that is the blocks of columns 0-1 and 2-3, which moves uvp by 4 bytes.
            for (int k=0; k < rt.left - 1; k ++) {
                if ((k & 0x1) == 0) {
                    uvp += 2;
                }
            }
            for (int i = rt.left; i < rt.right; i ++) {
                // Luminance is indexed in the full frame because yp counts output pixels, not
                // frame pixels.
                int y1 = (yuv420sp[j * width + i] & 0xff) - 16;
                if (y1 < 0) y1 = 0;
                // An odd rt.left reads the pair that its block shares with the column before it.
                if ((i & 1) == 0 || i == rt.left) {
                    v = (yuv420sp[uvp ++] & 0xff) - 128;
                    u = (yuv420sp[uvp ++] & 0xff) - 128;
                }
                int y1192 = 1192 * y1;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);
                // Products carry 10 fractional bits; clamping to 262143 keeps 18 bits, and the
                // shifts below move the top 8 bits of each into the red, green and blue bytes
                // under full alpha. For Y = 235 with neutral chroma, 1192 * 219 = 261048, which
                // yields 254 in each channel.
                r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
                b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);
                rgb[yp] = 0xff000000
                        | ((r << 6) & 0xff0000)
                        | ((g >> 2) & 0xff00)
                        | ((b >> 10) & 0xff);
                yp ++;
            }
        }
        return rgb;
    }

    /**
     * Full-frame form of the decoder above, where yp indexes both luminance and output because the
     * two share one layout.
     */
    private int[] decodeYUV420SP(byte[] yuv420sp, int width, int height) {
        final int frameSize = width * height;
        int[] rgb = new int[width * height];
        int yp = 0;
        for (int j = 0; j < height; j ++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i ++) {
                int y1 = (yuv420sp[yp] & 0xff) - 16;
                if (y1 < 0) y1 = 0;
                if ((i & 1) == 0) {
                    v = (yuv420sp[uvp ++] & 0xff) - 128;
                    u = (yuv420sp[uvp ++] & 0xff) - 128;
                }
                int y1192 = 1192 * y1;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);
                r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
                b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);
                rgb[yp] = 0xff000000
                        | ((r << 6) & 0xff0000)
                        | ((g >> 2) & 0xff00)
                        | ((b >> 10) & 0xff);
                yp ++;
            }
        }
        return rgb;
    }


    /**
     * Pairs with PARAMS_DATA, PARAMS_WIDTH and PARAMS_HEIGHT from a frame event; width times
     * height must equal the array length.
     */
    public static Bitmap createBitmap(int width, int height, int[] data) {
        return Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888);
    }

    public static interface OnListener {
        public abstract CResult onCameraPreview(CCameraPreview cameraPreview, int action, CMap params);
    }
}
