package zalraro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class CNetworkUtils {
	/**
	 * Interfaces and addresses are visited in the system's order and the first non-loopback one
	 * wins, which may be IPv6 or on any interface.
	 */
	public static String getLocalIPAddress() {
		try {
			for (Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces(); enNetI
					.hasMoreElements();) {
				NetworkInterface netI = enNetI.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress in = enumIpAddr.nextElement();
					if (!in.isLoopbackAddress()) {
						return in.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "0.0.0.0";
	}

	public static String getLocalIPAddress(Context c) {
		WifiManager m = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo i = m.getConnectionInfo();
		String ip;
		if (m.isWifiEnabled() && i.getSSID() != null) {
			ip = toIPAddress(i.getIpAddress());
		} else {
			ip = "0.0.0.0";
		}
		return ip;
	}

	/**
	 * @return the connection info, or null if WiFi is disabled or has no SSID
	 */
	public static WifiInfo getWifiInfo(Context c) {
		WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		WifiInfo result = null;

		if (wm.isWifiEnabled() && wi.getSSID() != null) {
			result = wi;
		}

		return result;
	}

	public static String toIPAddress(int addr) {
		// The last octet is masked after the shift to clear sign extension: 0xC8000000 >> 24 is
		// -56, and & 0xFF makes it 200.
		return String.format("%d.%d.%d.%d", (addr & 0xFF), ((addr >> 8) & 0xFF), ((addr >> 16) & 0xFF), (addr >> 24)
				& 0xFF);
	}

	/**
	 * True when WiFi or mobile data is connected, or both.
	 */
	public static boolean isNetworkEnabled(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni;
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConn = ni.isConnected();
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device without a mobile radio has no info for it.
		boolean isMobileConn = ni != null && ni.isConnected();
		return (isWifiConn || isMobileConn);
	}

	/**
	 * True only when WiFi is connected and mobile data is not; with both connected it returns
	 * false.
	 */
	public static boolean isWiFiEnabled(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni;
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConn = ni.isConnected();
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConn = ni != null && ni.isConnected();
		return (isWifiConn && !isMobileConn);
	}

	/**
	 * True only when mobile data is connected and WiFi is not.
	 */
	public static boolean is3GEnabled(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni;
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConn = ni.isConnected();
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConn = ni != null && ni.isConnected();
		return (!isWifiConn && isMobileConn);
	}
}
