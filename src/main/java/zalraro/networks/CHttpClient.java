package zalraro.networks;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import zalraro.CMap;
import zalraro.CResult;

public class CHttpClient extends Thread {

	public interface OnListener {

		/**
		 * method public CResult onHttpClient(CHttpClient httpClient, int
		 * action, CMap params)
		 * 
		 * @param httpClient
		 *            CHttpClient
		 * @param action
		 *            int
		 * @param params
		 *            CMap
		 * @return CResult
		 */
		public CResult onHttpClient(CHttpClient httpClient, int action,
				CMap params);
	}

	/**
	 * @define PARAMS_URL
	 */
	public static final String PARAMS_URL = "params_url";

	/**
	 * @define PARAMS_RESPONSE_TEXT
	 */
	public static final String PARAMS_RESPONSE_TEXT = "params_response_text";

	/**
	 * @define METHOD_GET
	 */
	public static final int METHOD_GET = 1;

	/**
	 * @define METHOD_POST
	 */
	public static final int METHOD_POST = 2;

	/**
	 * @define ACTION_SUCCESS
	 */
	public static final int ACTION_SUCCESS = 1;

	/**
	 * @define ACTION_ERROR
	 */
	public static final int ACTION_ERROR = 2;

	/**
	 * @ivar url
	 */
	protected String mUrl;

	/**
	 * @ivar method
	 */
	protected int mMethod = METHOD_GET;

	/**
	 * @ivar parameters
	 */
	protected CMap mParameters;

	/**
	 * @ivar listener
	 */
	protected OnListener mListener;

	/**
	 * method public void setUrl(String url)
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * method public void setMethod(int method)
	 * 
	 * @param method
	 */
	public void setMethod(int method) {
		mMethod = method;
	}

	/**
	 * method public void setParameters(CMap parameters)
	 * 
	 * @param parameters
	 */
	public void setParameters(CMap parameters) {
		mParameters = parameters;
	}

	/**
	 * method public void setOnListener(OnListener listener)
	 * 
	 * @param listener
	 */
	public void setOnListener(OnListener listener) {
		mListener = listener;
	}

	@Override
	public void run() {
		if (mListener != null) {
			String responseText = null;
			if (mMethod == METHOD_GET) {
				responseText = CHttpClient.get(mUrl);
			} else if (mMethod == METHOD_POST) {
				responseText = CHttpClient.post(mUrl, mParameters);
			}
			CMap params = new CMap();
			params.put(PARAMS_URL, mUrl);
			if (responseText != null) {
				params.put(PARAMS_RESPONSE_TEXT, responseText);
				mListener.onHttpClient(this, ACTION_SUCCESS, params);
			} else {
				mListener.onHttpClient(this, ACTION_ERROR, params);
			}
		}
	}

	/**
	 * method public static void get(String url, OnListener listener)
	 * 
	 * @param url
	 *            String
	 * @param listener
	 *            OnListener
	 */
	public static void get(String url, OnListener listener) {
		CHttpClient hc = new CHttpClient();
		hc.setUrl(url);
		hc.setMethod(METHOD_GET);
		hc.setOnListener(listener);
		hc.start();
	}

	/**
	 * method public static void post(String url, CMap parameters, OnListener
	 * listener)
	 * 
	 * @param url
	 *            String
	 * @param parameters
	 *            CMap
	 * @param listener
	 *            OnListener
	 */
	public static void post(String url, CMap parameters, OnListener listener) {
		CHttpClient hc = new CHttpClient();
		hc.setUrl(url);
		hc.setMethod(METHOD_POST);
		hc.setParameters(parameters);
		hc.setOnListener(listener);
		hc.start();
	}

	/**
	 * method public static String get(String url)
	 * 
	 * @param url
	 * @return String
	 */
	public static String get(String url) {
		try {
			HttpClient hc = new DefaultHttpClient();
			HttpGet hg = new HttpGet(url);
			Uri uri = Uri.parse(url);
			if (uri.getUserInfo() != null) {
				Header authorization = BasicScheme.authenticate(
						new UsernamePasswordCredentials(uri.getUserInfo()),
						"utf-8", false);
				hg.addHeader(authorization);
			}
			HttpResponse hr = hc.execute(hg);
			HttpEntity he = hr.getEntity();
			if (he != null) {
				return EntityUtils.toString(he);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * method public static String post(String url, CMap parameters)
	 * 
	 * @param url
	 * @param parameters
	 * @return String
	 */
	public static String post(String url, CMap parameters) {
		try {
			HttpClient hc = new DefaultHttpClient();
			HttpPost hp = new HttpPost(url);
			Uri uri = Uri.parse(url);
			if (uri.getUserInfo() != null) {
				Header authorization = BasicScheme.authenticate(
						new UsernamePasswordCredentials(uri.getUserInfo()),
						"utf-8", false);
				hp.addHeader(authorization);
			}
			if (parameters != null) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (String key : parameters.get().keySet()) {
					String value = parameters.getString(key);
					pairs.add(new BasicNameValuePair(key, value));
				}
				hp.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			}
			HttpResponse hr = hc.execute(hp);
			HttpEntity he = hr.getEntity();
			if (he != null) {
				return EntityUtils.toString(he);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
