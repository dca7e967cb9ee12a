/*
 * Runs a small HTTP server on its own thread. run opens the server socket and sets up HttpCore
 * with one handler for every URI. It then accepts connections in a loop and gives each one a
 * daemon SocketThread. The optional listener is told when listening starts, can reject each
 * accepted client, and is told when the loop ends. Port, timeout, root, handler and listener are
 * read once in run, so they must be set before start.
 */
package zalraro.networks;

import android.content.Context;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

import zalraro.CMap;
import zalraro.CResult;

public class CHttpServer extends Thread {

	/**
	 * Serves one connection, handling its requests one after another until the connection closes,
	 * then shuts it down.
	 */
	public class SocketThread extends Thread {

		private HttpService mHttpService;
		private HttpServerConnection mHttpServerConnection;

		/**
		 * constructor
		 * 
		 * @param service
		 *            HttpService
		 * @param connection
		 *            HttpServerConnection
		 */
		public SocketThread(HttpService service, HttpServerConnection connection) {
			mHttpService = service;
			mHttpServerConnection = connection;
		}

		@Override
		public void run() {
			// One context is created per connection, so attributes a handler stores persist across
			// that connection's requests. CBaseHttpRequestHandler casts it back to
			// CBasicHttpContext.
			HttpContext context = new CBasicHttpContext(
					(DefaultHttpServerConnection) mHttpServerConnection, null);
			try {
				// The loop ends when the reuse strategy closes a connection that is not kept
				// alive, or when the socket timeout turns an idle wait into an IOException.
				while (mHttpServerConnection.isOpen()) {
					mHttpService
							.handleRequest(mHttpServerConnection, context);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
			// Runs after the loop ends or after either caught exception, releasing the socket.
			try {
				mHttpServerConnection.shutdown();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * interface OnListener
	 */
	public interface OnListener {
		/**
		 * method public CResult onHttpServer(CHttpServer httpServer, int
		 * action, CMap params)
		 * 
		 * @param httpServer
		 *            CHttpServer
		 * @param action
		 *            int
		 * @param params
		 *            CMap
		 * @return CResult
		 */
		public CResult onHttpServer(CHttpServer httpServer, int action,
				CMap params);
	}

	/**
	 * @define PARAMS_HOST_ADDRESS
	 */
	public static final String PARAMS_HOST_ADDRESS = "params_host_address";

	/**
	 * @define PARAMS_REMOTE_ADDRESS
	 */
	public static final String PARAMS_REMOTE_ADDRESS = "params_remtoe_address";

	/**
	 * @define ACTION_LISTEN
	 */
	public static final int ACTION_LISTEN = 1;

	/**
	 * @define ACTION_ACCEPTED
	 */
	public static final int ACTION_ACCEPTED = 2;

	/**
	 * @define ACTION_CLOSED
	 */
	public static final int ACTION_CLOSED = 3;

	private Context mContext;
	private int mPort = 8090;
	/**
	 * Read timeout in milliseconds for accepted connections, applied below as SO_TIMEOUT.
	 */
	private int mTimeout = 6000;
	private ServerSocket mServerSocket;
	private HttpParams mHttpParams;
	private HttpService mHttpService;
	private HttpRequestHandler mHttpRequestHandler;
	private OnListener mListener;
	/**
	 * Base directory that CBaseHttpRequestHandler resolves download paths against; it is null
	 * unless setRoot is called.
	 */
	private String mRoot;

	/**
	 * constructor
	 */
	public CHttpServer() {
	}

	/**
	 * constructor
	 */
	public CHttpServer(Context context) {
		mContext = context;
	}

	/**
	 * method public Context getContext()
	 * 
	 * @return Context
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * method public void setPort(int port)
	 * 
	 * @param port
	 */
	public void setPort(int port) {
		mPort = port;
	}

	/**
	 * method public void setTimeout(int timeout)
	 * 
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	/**
	 * method public String getRoot()
	 * 
	 * @return String
	 */
	public String getRoot() {
		return mRoot;
	}

	/**
	 * method public void setRoot(String root)
	 * 
	 * @param root
	 */
	public void setRoot(String root) {
		mRoot = root;
	}

	/**
	 * method public void setHttpRequestHandler(HttpRequestHandler
	 * httpRequestHandler)
	 * 
	 * @param httpRequestHandler
	 */
	public void setHttpRequestHandler(HttpRequestHandler httpRequestHandler) {
		mHttpRequestHandler = httpRequestHandler;
	}

	/**
	 * method public void setOnListener(OnListener listener)
	 * 
	 * @param listener
	 */
	public void setOnListener(OnListener listener) {
		mListener = listener;
	}

	/**
	 * method public void close()
	 */
	public void close() {
		try {
			// mServerSocket exists only after run has created it, and this method and the two
			// query methods below depend on that. Closing the socket makes the blocked accept
			// throw, which ends run.
			mServerSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * method public boolean isBound()
	 * 
	 * @return boolean
	 */
	public boolean isBound() {
		return mServerSocket.isBound();
	}

	/**
	 * method public boolean isClosed()
	 * 
	 * @return boolean
	 */
	public boolean isClosed() {
		return mServerSocket.isClosed();
	}

	@Override
	public void run() {
		try {
			mServerSocket = new ServerSocket(mPort);
			mHttpParams = new BasicHttpParams();
			// Lines are capped at 1024 characters and stale-connection checks are off. The origin
			// server value is what ResponseServer writes as the Server header.
			mHttpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
					mTimeout).setIntParameter(
					CoreConnectionPNames.SOCKET_BUFFER_SIZE, 32 * 1024)
					.setIntParameter(CoreConnectionPNames.MAX_LINE_LENGTH, 1024)
					.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
					.setParameter(CoreProtocolPNames.ORIGIN_SERVER,
							"HttpComponents/1.1");
			BasicHttpProcessor httpproc = new BasicHttpProcessor();
			// These interceptors add Date, Server, content length or chunking, and Connection
			// headers to responses as needed.
			httpproc.addInterceptor(new ResponseDate());
			httpproc.addInterceptor(new ResponseServer());
			httpproc.addInterceptor(new ResponseContent());
			httpproc.addInterceptor(new ResponseConnControl());
			HttpRequestHandlerRegistry handlerRegistry = new HttpRequestHandlerRegistry();
			if (mHttpRequestHandler == null) {
				// Without a custom handler, the server falls back to the base handler, whose
				// onHandle returns 200.
				mHttpRequestHandler = new CBaseHttpRequestHandler(this);
			}
			// The "*" pattern matches every request URI, so this single handler serves all paths.
			handlerRegistry.register("*", mHttpRequestHandler);
			mHttpService = new HttpService(httpproc,
					new DefaultConnectionReuseStrategy(),
					new DefaultHttpResponseFactory());
			mHttpService.setHandlerResolver(handlerRegistry);
			if (mListener != null) {
				CMap params = new CMap();
				// ServerSocket(port) binds the wildcard address, so this reports that address
				// rather than a specific interface.
				params.put(PARAMS_HOST_ADDRESS, mServerSocket.getInetAddress()
						.getHostAddress());
				mListener.onHttpServer(this, ACTION_LISTEN, params);
			}
			while (true) {
				// Blocks until a client connects. Once close is called it throws instead, and the
				// IOException catch takes control out of the loop.
				Socket socket = mServerSocket.accept();
				if (mServerSocket != null && !mServerSocket.isClosed()) {
					DefaultHttpServerConnection connection = new DefaultHttpServerConnection();
					connection.bind(socket, mHttpParams);
					if (mListener != null) {
						CMap params = new CMap();
						params.put(PARAMS_REMOTE_ADDRESS, connection
								.getRemoteAddress().getHostAddress());
						CResult result = mListener.onHttpServer(this,
								ACTION_ACCEPTED, params);
						// If the listener returns false, the client is rejected: its connection is
						// closed and the server waits for the next one.
						if (!result.getBoolean()) {
							connection.close();
							continue;
						}
					}
					SocketThread st = new SocketThread(mHttpService, connection);
					// Marked as a daemon so open connections alone do not keep the VM from
					// exiting.
					st.setDaemon(true);
					st.start();
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			// Reached when the socket fails to open or when the accept loop ends; params are null
			// here.
			mListener.onHttpServer(this, ACTION_CLOSED, null);
		}
	}
}
