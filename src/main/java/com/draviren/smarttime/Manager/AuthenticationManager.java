package com.draviren.smarttime.Manager;

import com.draviren.smarttime.model.Employee;
import com.draviren.smarttime.model.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's calls to the HRM server: {@code POST <base>/clock} and {@code POST <base>/login},
 * each with a JSON body, each answered with JSON {"status", "message", "firstName", "lastName"}.
 * The base address is the system property {@value #BASE_URL_PROPERTY}, by default
 * {@value #DEFAULT_BASE_URL}.
 */
public class AuthenticationManager {
    public static final String BASE_URL_PROPERTY = "smarttime.hrm.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/api";
    private static final int TIMEOUT_MS = 10000;

    /**
     * Registers a clock event of the employee.
     *
     * @param clockMode "CLOCK_IN" or "CLOCK_OUT"
     * @throws IOException when the server can't be reached or its answer isn't JSON
     */
    public Employee registerClock(String employeeId, String clockMode) throws IOException {
        JSONObject answer = post("/clock", "employeeId", employeeId, "clockMode", clockMode);
        Employee employee = new Employee();
        fill(employee, answer);
        employee.setFirstName(answer.optString("firstName", null));
        employee.setLastName(answer.optString("lastName", null));
        return employee;
    }

    /**
     * Checks a user's name and password.
     *
     * @throws IOException when the server can't be reached or its answer isn't JSON
     */
    public ServerResponse login(String username, String password) throws IOException {
        ServerResponse response = new ServerResponse();
        fill(response, post("/login", "username", username, "password", password));
        return response;
    }

    private static void fill(ServerResponse response, JSONObject answer) {
        response.setStatus(answer.optString("status", null));
        response.setMessage(answer.optString("message", null));
    }

    private static JSONObject post(String path, String... fields) throws IOException {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i < fields.length; i += 2) {
                body.put(fields[i], fields[i + 1]);
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            // An answer with an error status code still carries the JSON answer.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HRM server answered " + connection.getResponseCode() + " without a body");
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                return new JSONObject(text.toString("UTF-8"));
            }
        } catch (JSONException e) {
            throw new IOException("HRM server answer is not JSON", e);
        } finally {
            connection.disconnect();
        }
    }
}
