package com.draviren.smarttime.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the HRM server: HTTP on localhost at a free port, answering the app's
 * POST /api/clock and POST /api/login with JSON {"status", "message", "firstName", "lastName"}.
 * The employees come from stubs/hrm-employees.csv (id, first name, last name, password; the id is
 * also the user name), and it keeps who is clocked in. While it runs, the app's setting
 * smarttime.hrm.url points at it.
 */
public final class HrmServer implements AutoCloseable {
    /** AuthenticationManager.BASE_URL_PROPERTY */
    private static final String URL_SETTING = "smarttime.hrm.url";
    private static final Path EMPLOYEES = Paths.get("stubs", "hrm-employees.csv");

    private final Map<String, String[]> employees = new HashMap<>();
    private final Set<String> clockedIn = new HashSet<>();
    private final HttpServer server;
    private boolean stopped;

    private HrmServer() throws IOException {
        for (String line : Files.readAllLines(EMPLOYEES, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] fields = line.split(",");
                employees.put(fields[0], fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/clock", exchange -> answer(exchange, this::clock));
        server.createContext("/api/login", exchange -> answer(exchange, this::login));
    }

    public static HrmServer start() throws IOException {
        HrmServer hrm = new HrmServer();
        hrm.server.start();
        System.setProperty(URL_SETTING, "http://localhost:" + hrm.server.getAddress().getPort() + "/api");
        return hrm;
    }

    @Override
    public synchronized void close() {
        if (!stopped) {
            stopped = true;
            server.stop(0);
            System.clearProperty(URL_SETTING);
        }
    }

    private interface Handler {
        JSONObject handle(JSONObject request) throws JSONException;
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        byte[] body;
        int code = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                body = error("Only POST is served").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject answer;
                synchronized (this) {
                    answer = handler.handle(new JSONObject(request));
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            code = 400;
            body = ("{\"status\":\"error\",\"message\":\"The request is not JSON\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject clock(JSONObject request) throws JSONException {
        String id = request.optString("employeeId");
        String mode = request.optString("clockMode");
        String[] employee = employees.get(id);
        if (employee == null) {
            return error("Unknown employee id " + id);
        }
        String name = employee[1] + " " + employee[2];
        if ("CLOCK_IN".equals(mode)) {
            if (!clockedIn.add(id)) {
                return error(name + " is already clocked in");
            }
            return success(employee, name + " clocked in");
        } else if ("CLOCK_OUT".equals(mode)) {
            if (!clockedIn.remove(id)) {
                return error(name + " is not clocked in");
            }
            return success(employee, name + " clocked out");
        }
        return error("Unknown clock mode " + mode);
    }

    private JSONObject login(JSONObject request) throws JSONException {
        String username = request.optString("username");
        if (username.isEmpty()) {
            return error("User name is empty");
        }
        String[] employee = employees.get(username);
        if (employee == null) {
            return error("Unknown user " + username);
        }
        if (!employee[3].equals(request.optString("password"))) {
            return error("Wrong password");
        }
        return success(employee, "Welcome, " + employee[1] + " " + employee[2]);
    }

    private static JSONObject success(String[] employee, String message) throws JSONException {
        return new JSONObject().put("status", "success").put("message", message)
                .put("firstName", employee[1]).put("lastName", employee[2]);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("status", "error").put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
