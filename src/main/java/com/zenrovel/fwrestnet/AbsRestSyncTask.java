/*
 * Runs one REST call inside AsyncTask.doInBackground. isDemo may fill the result from a canned
 * answer; otherwise post sends the request's parameters as a form, and process turns the answer
 * text into the result. Every exception is stored in result.e instead of being thrown, including a
 * JSONException from isDemo or process and the IOException for a non-200 status. minTimeControl is
 * called before the result is returned, whether the call succeeded or not.
 */
package com.zenrovel.fwrestnet;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;

/**
 * Runs one call on a worker thread: the demo answer if isDemo serves one, otherwise a UTF-8 form
 * POST to the API's path, whose answer text goes to process. Any exception ends up in the
 * result's e, and minTimeControl gets the elapsed ms.
 */
public abstract class AbsRestSyncTask extends AsyncTask<Void, Void, NetResponse> {
	protected NetApi mNetApi;
	private NetRequest mRequest;

	public AbsRestSyncTask(NetApi api, NetMethod method, NetRequest request) {
		mNetApi = api;
		mRequest = request;
	}

	/** Called with the elapsed ms of the call, on the worker thread. */
	public abstract void minTimeControl(long time);

	/** Fills result from the answer text. */
	public abstract void process(NetResponse result, Object data) throws JSONException;

	/** Fills result from a demo answer and returns true, or returns false for a real call. */
	public abstract boolean isDemo(NetResponse result) throws JSONException;

	@Override
	protected NetResponse doInBackground(Void... params) {
		NetResponse result = new NetResponse();
		long start = System.currentTimeMillis();
		try {
			if (!isDemo(result)) {
				process(result, post());
			}
		} catch (Exception e) {
			result.e = e;
		}
		minTimeControl(System.currentTimeMillis() - start);
		return result;
	}

	private String post() throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> p : mRequest.getHttpParams().entrySet()) {
			if (form.length() > 0)
				form.append('&');
			// Example: params a="x y" and b=null give a=x+y&b=, because URLEncoder encodes a space
			// as '+' and a null value is left empty.
			form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=');
			if (p.getValue() != null)
				form.append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		// setFixedLengthStreamingMode needs the byte length, not the char count, since UTF-8 may
		// use several bytes per char.
		byte[] data = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(mNetApi.getPath()).openConnection();
		try {
			conn.setRequestMethod("POST");
			// The same value serves as connect and read timeout: 30000 ms unless the NetApi
			// overrides getTimeOut.
			conn.setConnectTimeout(mNetApi.getTimeOut());
			conn.setReadTimeout(mNetApi.getTimeOut());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			// Only 200 counts as success; any other code, including another 2xx, becomes an
			// IOException that carries the code.
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code + " from " + mNetApi.getPath());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				text.write(buf, 0, n);
			in.close();
			return new String(text.toByteArray(), "UTF-8");
		} finally {
			// disconnect runs on every path, including when writing or reading throws.
			conn.disconnect();
		}
	}
}
