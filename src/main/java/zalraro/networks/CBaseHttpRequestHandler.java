package zalraro.networks;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class CBaseHttpRequestHandler implements HttpRequestHandler,
		ContentProducer {

	public interface ContentType {
		public static final String TEXT_HTML = "text/html; charset=utf-8";
		public static final String APPLICATION_DOWNLOAD = "application/force-download";
	}

	private CHttpServer mHttpServer;
	private CBasicHttpContext mHttpContext;
	private HttpRequest mHttpRequest;
	private HttpResponse mHttpResponse;
	private String mContentType = ContentType.TEXT_HTML;
	private String mBody;

	/**
	 * constructor
	 * 
	 * @param server
	 *            CHttpServer
	 */
	public CBaseHttpRequestHandler(CHttpServer server) {
		mHttpServer = server;
	}

	/**
	 * method public CHttpServer getHttpServer()
	 * 
	 * @return CHttpServer
	 */
	public CHttpServer getHttpServer() {
		return mHttpServer;
	}

	/**
	 * method public CBasicHttpContext getHttpContext()
	 * 
	 * @return CBasicHttpContext
	 */
	public CBasicHttpContext getHttpContext() {
		return mHttpContext;
	}

	/**
	 * method public String getUri()
	 * 
	 * @return String
	 */
	public String getUri() {
		return mHttpRequest.getRequestLine().getUri();
	}

	/**
	 * method public String getUserInfo()
	 * 
	 * @return String
	 */
	public String getUserInfo() {
		String userInfo = null;
		Header header = mHttpRequest.getFirstHeader("Authorization");
		if (header != null) {
			String authorization = header.getValue();
			authorization = authorization.replace("Basic ", "");
			userInfo = new String(Base64.decode(authorization, Base64.DEFAULT));
		}
		return userInfo;
	}

	/**
	 * method public void setContent(String contentType, String body)
	 * 
	 * @param contentType
	 *            String
	 * @param body
	 *            String
	 */
	public void setContent(String contentType, String body) {
		mContentType = contentType;
		mBody = body;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		// request and response
		mHttpRequest = request;
		mHttpResponse = response;
		mHttpContext = (CBasicHttpContext) context;
		// the custom handle code return status code...
		int code = onHandle(request, response);
		File file = null;
		if (code == HttpStatus.SC_OK
				&& mContentType.equals(ContentType.APPLICATION_DOWNLOAD)) {
			file = new File((mHttpServer.getRoot() + getUri()));
			if (!isInsideRoot(file)) {
				code = HttpStatus.SC_FORBIDDEN;
			} else if (!file.isFile()) {
				code = HttpStatus.SC_NOT_FOUND;
			}
		}
		if (code == HttpStatus.SC_OK) {
			if (mContentType.equals(ContentType.APPLICATION_DOWNLOAD)) {
				// making file entity
				FileEntity entity = new FileEntity(file,
						"binary/octet-stream");
				// set the http response header
				mHttpResponse.setHeader("Content-Type",
						ContentType.APPLICATION_DOWNLOAD);
				mHttpResponse.setHeader("Content-Disposition",
						"attachment; filename=" + file.getName());
				mHttpResponse.setEntity(entity);
			} else {
				// add entity content template...
				EntityTemplate entity = new EntityTemplate(this);
				entity.setContentType(mContentType);
				mHttpResponse.setEntity(entity);
			}
		}
		// set the status code
		mHttpResponse.setStatusCode(code);
	}

	private boolean isInsideRoot(File file) throws IOException {
		String basePath = new File(mHttpServer.getRoot() + "/")
				.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		outstream.write(mBody.getBytes("utf-8"));
		outstream.flush();
	}

	/**
	 * method public int onHandle(HttpRequest request, HttpResponse response)
	 * 
	 * @param request
	 *            HttpRequest
	 * @param response
	 *            HttpResponse
	 * @return int
	 */
	public int onHandle(HttpRequest request, HttpResponse response) {
		return HttpStatus.SC_OK;
	}
}
