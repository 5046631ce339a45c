/*
 * Sends URL-encoded form POSTs to the server named by the amfish.server property and returns the
 * reply as trimmed text. login wraps post and turns any I/O failure into FAILED, while
 * ServerUtilities calls post directly and handles the exception itself. The property is read on
 * every call, so a test can point it elsewhere between requests.
 */
package com.ralmevia.amfish;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Form-encoded HTTP POSTs to the app server, whose address is the system property amfish.server.
 */
public class HttpPPost {

	/** Returned by login when the call fails; Login then only closes its dialog. */
	static final String FAILED = "failed";

	/** Returns the server's reply: "1" signed in, "2" wrong password, "0" unknown user id. */
	public String login(String email, String password) {
		try {
			return post("login", "email", email, "password", password);
		} catch (IOException e) {
			Log.e("HttpPPost", "login failed", e);
			return FAILED;
		}
	}

	/** Posts the name and value pairs to the server's path and returns the reply's text. */
	static String post(String path, String... namesAndValues) throws IOException {
		StringBuilder form = new StringBuilder();
		// Arguments alternate name and value, and an odd count throws
		// ArrayIndexOutOfBoundsException. For example, ("email", "a b", "password", null) encodes
		// as email=a+b&password=.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			String value = namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1];
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(namesAndValues[i], "UTF-8"))
					.append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		String server = System.getProperty("amfish.server", "http://localhost:8080/");
		HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// A status of 400 or above makes getInputStream throw an IOException, which login
			// turns into FAILED.
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(),
					"UTF-8"));
			StringBuilder reply = new StringBuilder();
			for (String line; (line = in.readLine()) != null;) {
				reply.append(line);
			}
			in.close();
			// readLine drops line breaks, so the lines are joined without them before the outer
			// whitespace is trimmed.
			return reply.toString().trim();
		} finally {
			conn.disconnect();
		}
	}
}
