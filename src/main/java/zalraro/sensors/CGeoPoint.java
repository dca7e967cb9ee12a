/*
 * Holds a mutable latitude, longitude and speed and turns that position into a map marker, a
 * reverse-geocoded address or locality, current weather values, and a "geo:lat,lng" string.
 * getMarkerOptions moves the shared MarkerOptions to the current position, and setMarker adds
 * those options as they were last positioned, so call getMarkerOptions after moving the point. The
 * weather lookup chains getLocality into a static fetch that reads XML over the network and
 * collects the current_conditions values into a CMap. Failures are swallowed and give empty or
 * null results.
 */
package zalraro.sensors;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import zalraro.CMap;
import zalraro.systems.CFile;

public class CGeoPoint 
{
	public static final String WEATHER_ICON = "weather_icon";
	public static final String WEATHER_CONDITION = "weather_condition";
	public static final String WEATHER_TEMP_C = "weather_temp_c";
	public static final String WEATHER_TEMP_F = "weather_temp_f";
	public static final String WEATHER_HUMIDITY = "weather_humidity";
	public static final String WEATHER_WIND_CONDITION = "weather_wind_condition";
		
	public static final Locale LOCALE_KOREA = Locale.KOREA;
	
	private MarkerOptions mMarkerOptions;
	private Marker mMarker;
	private double mLatitude;
	private double mLongitude;
	private float mSpeed;
	
	public CGeoPoint(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
		mMarkerOptions = new MarkerOptions();
	}
	
	public double getLatitude() {
		return mLatitude;
	}
	
	public double getLongitude() {
		return mLongitude;
	}
	
	public LatLng getLatLng() {
		return new LatLng(mLatitude, mLongitude);
	}
	
	public float getSpeed() {
		return mSpeed;
	}
	
	public Marker getMarker() {
		return mMarker;
	}
	
	public MarkerOptions getMarkerOptions() {
		mMarkerOptions.position(getLatLng());
		return mMarkerOptions;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}
	
	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}
	
	public void setSpeed(float speed) {
		this.mSpeed = speed;
	}
	
	public void setMarker(GoogleMap googlemap) {
		mMarker = googlemap.addMarker(mMarkerOptions);
	}

	public String getAddress(Context context, Locale locale) {
		String address = "";
		
		try {
			Geocoder gc = new Geocoder(context, locale);
			List<Address> addresses = gc.getFromLocation(mLatitude, mLongitude, 1);
			Address addr;
					
			for (Iterator<Address> i = addresses.iterator(); i.hasNext();) {
				addr = i.next();
				
				// Each address's lines are joined with a trailing space after each, and the
				// address ends with a newline, so lines "A" and "B" give "A B \n".
				for(int j=0; j<=addr.getMaxAddressLineIndex(); j++) address+=addr.getAddressLine(j)+" ";
				address+="\n";
			}
		}
		catch(Exception e) {
			// Any geocoder failure, including a null result list, yields an empty string rather
			// than partial text.
			address = "";
		}

		return address;
	}
	
	public String getLocality(Context context, Locale locale) {
		String locality = "";
		
		try {
			Geocoder gc = new Geocoder(context, locale);
			// An empty result list makes get(0) throw, and the catch turns that into the empty
			// string.
			Address address = gc.getFromLocation(mLatitude, mLongitude, 1).get(0);
			locality = address.getLocality();
		} catch (Exception e) {
		}
		
		return locality;
	}

	public CMap getWeather(Context context, Locale locale) {
		return getWeather(getLocality(context, locale));
	}
	
	public static CMap getWeather(String locality) {
		CMap result = new CMap();
		boolean bParsing = false;
		InputStream is = null;
		
		try { 
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
	        
			// The locality is percent-encoded as UTF-8 before being appended as the query value; a
			// null locality throws here and leaves the map empty.
			URL url = new URL("http://www.google.co.kr/ig/api?weather="+URLEncoder.encode(locality, "UTF-8"));
			is = url.openStream();
			parser.setInput(is, "euc-kr");
	         
			//XmlPullParser.END_DOCUMENT 뜻은 끝날때 까지 멈추지마라..~!!
			int eventType = parser.getEventType();
	         
			while (eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType) { 
				case XmlPullParser.START_DOCUMENT: break;
				case XmlPullParser.START_TAG:
			        if(parser.getName().equals("current_conditions")) {
			           bParsing = true;
			        }
			        
			        // Between the current_conditions start and end tags, every start tag with at
			        // least one attribute stores its first attribute value under the matching
			        // WEATHER_ key; other tags are ignored.
			        if(bParsing) {
			           String tag = parser.getName();
			           
			           if(parser.getAttributeCount()>0) {
			              String value = parser.getAttributeValue(0);
			              
			              if(tag.equals("condition")) result.put(WEATHER_CONDITION, value);
			              else if(tag.equals("temp_f")) result.put(WEATHER_TEMP_F, value);
			              else if(tag.equals("temp_c")) result.put(WEATHER_TEMP_C, value);
			              else if(tag.equals("humidity")) result.put(WEATHER_HUMIDITY, value);
			              else if(tag.equals("icon")) result.put(WEATHER_ICON, value);
			              else if(tag.equals("wind_condition")) result.put(WEATHER_WIND_CONDITION, value); 
			           }
			        }
			        break;
				case XmlPullParser.TEXT: break;

				case XmlPullParser.END_TAG:
			        if(parser.getName().equals("current_conditions")) {
			           bParsing = false;
			        }
			        break;
				}
				
				// Advancing here is what lets the loop reach END_DOCUMENT; a parse error jumps to
				// the catch, and the values collected so far are still returned.
				eventType = parser.next();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			CFile.close(is);
		}
		
		return result;
	}

	@Override
	public String toString() {
		// For latitude 37.5 and longitude 127.0 this gives "geo:37.5,127.0", the form parse
		// accepts; speed is not included.
		return "geo:"+String.valueOf(mLatitude)+","+String.valueOf(mLongitude);
	}
	
	public static CGeoPoint parse(String uri) {
		if(uri.startsWith("geo:")) {
			try {
				int i = uri.indexOf(":");
				// Splits everything after the first colon on commas, so "geo:37.5,127.0" yields
				// ["37.5","127.0"]; any extra fields are ignored.
				String points[] = uri.substring(i+1).split("[,]");
				
				// A missing coordinate or non-numeric text throws and falls through to return
				// null; the parsed point has speed 0.
				return new CGeoPoint(Double.valueOf(points[0]), Double.valueOf(points[1]));
			}
			catch(Exception e) {
			}
		}
		
		return null;
	}
}
