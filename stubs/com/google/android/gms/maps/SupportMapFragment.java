// Stand-in for the map SDK's SupportMapFragment (the map renderer is not rebuilt): its view is
// a plain map surface, and getMap() gives its GoogleMap once that view exists.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View surface = new View(inflater.getContext());
		surface.setBackgroundColor(Color.rgb(170, 211, 223));
		mMap = new GoogleMap();
		return surface;
	}

	public GoogleMap getMap() {
		return mMap;
	}
}
