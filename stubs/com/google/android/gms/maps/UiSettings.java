// Stand-in for the map SDK's UiSettings (the map renderer is not rebuilt): keeps its two flags.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean mZoomControlsEnabled;
	private boolean mCompassEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return mZoomControlsEnabled;
	}

	public void setCompassEnabled(boolean enabled) {
		mCompassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return mCompassEnabled;
	}
}
