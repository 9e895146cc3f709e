/*
 * Sends form POSTs off the UI thread and reports each outcome through HttpInterface. Each call
 * starts a thread, may rewrite the host, posts the pairs encoded as UTF-8, and keeps the body only
 * for status 200. An exception or any other status leaves body null, which selects onFail.
 */
package com.caldadex.project.util;

import com.caldadex.projectinterface.HttpInterface;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * POSTs the pairs as a form on a new thread and calls back on that thread: onSuccess with the
	 * body when the server answers 200, else onFail. The system property "babygohome.server"
	 * (for example http://127.0.0.1:8080) replaces the scheme, host and port of the url.
	 */
	public static void HttpClientRequest(final String url, final List<NameValuePair> params, final HttpInterface callback){
		new Thread(){
			@Override
			public void run() {
				String server=System.getProperty("babygohome.server");
				String body=null;
				try {
					HttpPost post=new HttpPost(server==null?url:url.replaceFirst("^http://[^/]+", server));
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse response=new DefaultHttpClient().execute(post);
					if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
						body=EntityUtils.toString(response.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both callbacks run on this background thread, so a receiver that touches views
				// must switch to the UI thread itself.
				if (body==null) {
					callback.onFail();
				}
				else {
					callback.onSuccess(body);
				}
			}
		}.start();
	}
}
