/*
 * An HTTP context that also carries the server connection it belongs to, so request handlers can
 * reach that connection through the context.
 */
package zalraro.networks;

import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class CBasicHttpContext extends BasicHttpContext {

	private DefaultHttpServerConnection mConnection;

	/**
	 * constructor
	 * 
	 * @param connection
	 *            DefaultHttpServerConnection
	 * @param parentContext
	 *            HttpContext
	 */
	public CBasicHttpContext(DefaultHttpServerConnection connection,
			HttpContext parentContext) {
		// Attributes not set here are looked up in the parent context; CHttpServer passes null.
		super(parentContext);
		mConnection = connection;
	}

	/**
	 * method public DefaultHttpServerConnection getConnection()
	 * 
	 * @return DefaultHttpServerConnection
	 */
	public DefaultHttpServerConnection getConnection() {
		return mConnection;
	}
}
