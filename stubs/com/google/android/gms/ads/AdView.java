// Stand-in for the ad SDK's AdView (the ad service is not rebuilt): a blank banner of its
// AdSize that fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize mAdSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = mAdSize != null ? (int) (mAdSize.getWidth() * density) : 0;
		int height = mAdSize != null ? (int) (mAdSize.getHeight() * density) : 0;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
