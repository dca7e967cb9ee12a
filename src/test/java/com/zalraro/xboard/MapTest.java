/*
 * Tests the map widget with the geocoder replaced by a shadow that answers every lookup with one
 * address line, so marker snippets are predictable. The first test opens a geo URI, picks the map
 * widget, and checks the marker, camera and UI settings. It then checks that a map tap moves the
 * single marker and fills its snippet, and that the info window leads to a prefilled bookmark
 * form. It also switches the map type. The second test opens the map without a URI and expects the
 * camera on the last known GPS location, and no listeners left after quitting.
 */
package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zalraro.xboard.widgets.XGoogleMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.ShadowGeocoderService.class)
public class MapTest {
	/** The geocoding service: every point lies on one street. */
	@Implements(Geocoder.class)
	public static class ShadowGeocoderService {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setAddressLine(0, "Champ de Mars");
			return Collections.singletonList(address);
		}
	}

	@Test
	public void geoUriGivesMarkerAndTapsMoveAndBookmarkIt() {
		MainActivity activity = launch();
		nextSecond();
		activity.mWidgetManager.open("geo:48.8584,2.2945");
		choose("Google Map");
		idle(1100);
		XGoogleMap widget = widget(activity, XGoogleMap.TAG);
		SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(XGoogleMap.TAG + widget.getWorkArea().getId());
		assertSame(widget.getWorkArea(), fragment.getView().getParent());
		GoogleMap map = fragment.getMap();

		assertEquals(1, map.getMarkers().size());
		// The marker title is the coordinates with six decimals each.
		assertEquals("48.858400, 2.294500", map.getMarkers().get(0).getTitle());
		assertEquals(48.8584, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(2.2945, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals(12f, map.getCameraPosition().zoom, 0f);
		assertTrue(map.isMyLocationEnabled());
		assertTrue(map.getUiSettings().isZoomControlsEnabled());
		assertFalse(map.getUiSettings().isCompassEnabled());

		// a tap moves the single marker
		map.performMapClick(new LatLng(1.5, 2.25));
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		assertEquals("1.500000, 2.250000", marker.getTitle());
		// The snippet is the address line followed by a space and a newline.
		assertEquals("Champ de Mars \n", marker.getSnippet());

		// its info window offers a bookmark of the point
		map.performInfoWindowClick(marker);
		assertEquals("1.500000, 2.250000", shadowOf(dialog()).getTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Add a bookmark", shadowOf(dialog()).getTitle());
		// The form is prefilled with the snippet and a geo URI built from the tapped point.
		assertEquals(Arrays.asList("Champ de Mars \n", "geo:1.5,2.25"), fields());
		press(AlertDialog.BUTTON_NEGATIVE);

		// the map type dialog
		click(widget, widget.ID_MAP_TYPE_BUTTON);
		choose("Satellite");
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		click(widget, widget.ID_MAP_TYPE_BUTTON);
		choose("Hybrid");
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
	}

	@Test
	public void mapWithoutUriShowsLastKnownLocation() {
		MainActivity activity = launch();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(37.5);
		location.setLongitude(127.0);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		nextSecond();
		menu(activity, "Google Map");
		idle(1100);
		XGoogleMap widget = widget(activity, XGoogleMap.TAG);
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(XGoogleMap.TAG + widget.getWorkArea().getId())).getMap();
		assertTrue(map.getMarkers().isEmpty());
		assertEquals(37.5, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(127.0, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals(12f, map.getCameraPosition().zoom, 0f);

		// closing the map stops its location updates
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// While the map is open, at least one location listener is registered.
		assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		click(widget, widget.ID_QUIT_BUTTON);
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}
}
