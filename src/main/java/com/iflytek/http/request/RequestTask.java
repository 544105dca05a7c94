/*
 * Runs one HTTP POST on an executor thread and reports to the owning BaseRequest: a 200 reply's
 * body goes to handleResponse, any other status sends null there, and any exception is reported as
 * -1.
 */
package com.iflytek.http.request;

import com.iflytek.assist.util.AssistLog;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class RequestTask implements Runnable {
    final BaseRequest owner;
    final String url;
    final byte[] body;

    RequestTask(BaseRequest request, String url, byte[] body) {
        this.owner = request;
        this.url = url;
        this.body = body;
    }

    @Override
    public void run() {
        AssistLog.debug("BaseRequest", "post | url = " + url);
        try {
            URL url1 = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.addRequestProperty("Content-Type", owner.getContentType());
            // Allows 30 seconds to connect and 60 seconds of waiting on each read.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(60000);
            // With a null body nothing is written and the POST goes out empty.
            if (body != null) {
                AssistLog.debug("BaseRequest", "post | postBody.length = " + body.length);
                DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                dos.write(body);
                dos.close();
            }
            byte result[] = null;
            int code = urlConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                result = StreamUtils.readFully(is);
            }
            // Also called when the status is not 200, with result still null, which handleResponse
            // turns into error -2.
            owner.handleResponse(result);
        } catch (Exception e) {
            if (AssistLog.isEnabled()) {
                AssistLog.error("BaseRequest", "post error", e);
            }
            // Covers connection, write and read failures, all reported with code -1.
            owner.reportError(-1, "network exception");
        }
    }
}
