// Stand-in for the map SDK's CameraUpdate (the map renderer is not rebuilt).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition mPosition;

	CameraUpdate(CameraPosition position) {
		mPosition = position;
	}
}
