/*
 * Starts an HTTP server rooted at a temporary folder and checks it through the library's HTTP
 * client. The handler echoes the path for plain requests, echoes the body of posted forms, and
 * serves ".txt" paths as downloads. A symbolic link inside the root points to a sibling folder
 * outside it. A file reached through that link is expected to be refused with 403 and an empty
 * body.
 */
package com.zalraro.xboard;

import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalraro.CMap;
import zalraro.networks.CBaseHttpRequestHandler;
import zalraro.networks.CHttpClient;
import zalraro.networks.CHttpServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void serverServesBodiesAndFilesUnderRootToClient() throws Exception {
		File root = folder.newFolder("root");
		Files.write(new File(root, "a.txt").toPath(), "file body".getBytes());
		File outside = folder.newFolder("outside");
		Files.write(new File(outside, "secret.txt").toPath(), "secret".getBytes());
		Files.createSymbolicLink(new File(root, "link").toPath(), outside.toPath());

		CHttpServer server = new CHttpServer();
		server.setRoot(root.getPath());
		server.setHttpRequestHandler(new CBaseHttpRequestHandler(server) {
			@Override
			public int onHandle(HttpRequest request, HttpResponse response) {
				try {
					if (getUri().endsWith(".txt")) {
						// Null content for ".txt" paths leaves the body to come from the file
						// under the server root.
						setContent(ContentType.APPLICATION_DOWNLOAD, null);
					} else if (request instanceof HttpEntityEnclosingRequest) {
						setContent(ContentType.TEXT_HTML, EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity()));
					} else {
						setContent(ContentType.TEXT_HTML, "hello " + getUri());
					}
				} catch (Exception e) {
					return 500;
				}
				return 200;
			}
		});
		String base = AppDriver.serve(server);
		try {
			assertEquals("hello /page?q=1", CHttpClient.get(base + "/page?q=1"));
			// The map is sent URL-encoded, so the space becomes "+" and "&" becomes "%26"; the
			// handler returns that raw body unchanged.
			assertEquals("name=a+b%26c", CHttpClient.post(base + "/form", new CMap("name", "a b&c")));
			assertEquals("file body", CHttpClient.get(base + "/a.txt"));
			assertEquals("", CHttpClient.get(base + "/link/secret.txt"));
			assertEquals(403, ((HttpURLConnection) new URL(base + "/link/secret.txt").openConnection()).getResponseCode());
		} finally {
			// Closed in finally, so the server is released even when an assertion fails.
			server.close();
		}
	}
}
