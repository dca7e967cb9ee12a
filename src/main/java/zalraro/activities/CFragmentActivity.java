package zalraro.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;

import zalraro.CMap;
import zalraro.CResult;

/**
 * Fragment activity whose mHandler delivers messages to onHandler on the main thread, and whose
 * OK activity results reach onActivityResult(int, Object).
 */
public class CFragmentActivity extends FragmentActivity implements CHandler.OnListener {
	public static final int REQUEST_CROP = 3;

	protected CHandler mHandler = new CHandler(this);

	@Override
	public CResult onHandler(CHandler handler, int action, CMap params) {
		return null;
	}

	/**
	 * The result is the path of the returned data's uri, or null without one.
	 */
	public void onActivityResult(int request, Object result) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Uri uri = data != null ? data.getData() : null;
			onActivityResult(requestCode, uri != null ? uri.getPath() : null);
		}
	}

	public void startCrop(String path, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		startActivityForResult(intent, REQUEST_CROP);
	}

	public SupportMapFragment createSupportMapFragment(int containerId, String tag) {
		SupportMapFragment fragment = new SupportMapFragment();
		getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
		return fragment;
	}
}
