package unnamed;

import android.content.ContentValues;

import com.melnetro.assemblage.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to one of the server's endpoints and returns the reply body. The server's address
 * is the system property "assemblage.server" (README).
 */
public class ServerRequest {

    public static String baseUrl = System.getProperty("assemblage.server", "http://localhost:8080/");

    public static String send(String endpoint, ContentValues params) {
        ContentValues values = params == null ? new ContentValues() : params;
        if (!values.containsKey("User") && !App.currentUser.equalsIgnoreCase("")) {
            values.put("User", App.currentUser);
        }
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + endpoint).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return "{'Status':'ERROR','Message':'Unable to reach the server, please re-try'}";
        }
    }
}
