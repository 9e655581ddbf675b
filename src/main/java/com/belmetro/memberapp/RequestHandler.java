/*
 * Makes blocking HTTP calls, which the screens run from background tasks. Both request kinds go
 * through open, which applies the server override and timeouts, and through read, which turns the
 * reply into a string. Any exception, such as a timeout or a bad URL, is printed and turned into
 * "", so callers cannot tell a failure from a non-200 reply.
 */
package com.belmetro.memberapp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests to the member server and returns the reply body, or "" when the
 * request fails. The system property "memberapp.server" (e.g. http://127.0.0.1:8080), when set,
 * takes the place of each URL's scheme://host.
 */
public class RequestHandler {

    public String sendGetRequest(String requestURL) {
        try {
            HttpURLConnection con = open(requestURL);
            return read(con);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String sendGetRequestParam(String requestURL, String param) {
        // The value is appended as given, without URL encoding; a null param becomes the text
        // "null".
        return sendGetRequest(requestURL + param);
    }

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                // Pairs are joined with "&" in the map's iteration order, which is not fixed. A
                // null value is sent as an empty one.
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            HttpURLConnection con = open(requestURL);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = con.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            return read(con);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private HttpURLConnection open(String requestURL) throws Exception {
        String server = System.getProperty("memberapp.server");
        if (server != null && !server.isEmpty()) {
            // Only the scheme and host, with any port, are replaced, up to the first slash,
            // question mark or hash, so path and query stay.
            requestURL = requestURL.replaceFirst("^[a-zA-Z]+://[^/?#]+", server);
        }
        HttpURLConnection con = (HttpURLConnection) new URL(requestURL).openConnection();
        // Each limit is 15 seconds; past it the call throws and the caller returns "".
        con.setConnectTimeout(15000);
        con.setReadTimeout(15000);
        return con;
    }

    private String read(HttpURLConnection con) throws Exception {
        // Any status but 200, other 2xx codes included, yields "" without reading the body.
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return "";
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line).append("\n");
        }
        br.close();
        // Lines are rejoined with newlines and the trailing one trimmed, so the body's inner line
        // breaks survive but its edge whitespace does not.
        return sb.toString().trim();
    }
}
