/*
 * Stand-in for the doctors' backend (the real one cannot be had here): a small HTTP server on
 * loopback answering Server.service() from the seed data in resources/backend/seed.json, and
 * serving the placeholder images under resources/backend/images that Constants.ConfigValue.IMG_URL
 * names. It filters by doctor, type and patientType, pages, matches search words on names, and
 * accept/refuse change the stored state.
 */
package com.melnovex.doctor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInLogin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static String url;
    private static JsonObject db;

    /** Starts the server once per JVM on a free loopback port and points im.server.url at it. */
    public static synchronized String start() {
        if (url == null) {
            reset();
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        serve(exchange);
                    }
                });
                server.start();
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("im.server.url", url);
        }
        return url;
    }

    /** Restores the seed state. */
    public static synchronized void reset() {
        db = load();
    }

    public static DoctorInLogin sampleDoctor() {
        return new Gson().fromJson(load().get("doctor"), DoctorInLogin.class);
    }

    /** The IM name of the seed's first patient, a chat peer. */
    public static String samplePatientImNo() {
        return load().getAsJsonArray("patients").get(0).getAsJsonObject().get("im_no").getAsString();
    }

    private static JsonObject load() {
        return new Gson().fromJson(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend/seed.json"), UTF_8), JsonObject.class);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if (path.startsWith("images/")) {
            InputStream in = BackendServer.class.getResourceAsStream("/backend/" + path);
            body = in == null ? null : in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String query = "POST".equals(exchange.getRequestMethod())
                    ? new String(exchange.getRequestBody().readAllBytes(), UTF_8)
                    : exchange.getRequestURI().getRawQuery();
            Map<String, String> params = new HashMap<>();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
                }
            }
            JsonObject reply;
            try {
                reply = answer(path, params);
            } catch (RuntimeException e) {
                reply = reply(400, String.valueOf(e), null);
            }
            body = reply.toString().getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static synchronized JsonObject answer(String path, Map<String, String> p) {
        String doctor = p.get("doctorId");
        JsonArray rows;
        switch (path) {
            case "resident/list":
                return reply(200, "ok", where(db.getAsJsonArray("residents"), "doctorId", doctor, false));
            case "doctor/query":
                rows = where(db.getAsJsonArray("doctors"), "owner", p.get("userId"), false);
                return reply(200, "ok", page(where(rows, "type", p.get("type"), false), p));
            case "patient/profile":
                rows = where(db.getAsJsonArray("patients"), "id", p.get("id"), false);
                return rows.size() == 0 ? reply(404, "no such patient", null) : reply(200, "ok", rows.get(0));
            case "patient/list":
                return reply(200, "ok", page(where(db.getAsJsonArray("patients"), "doctorId", doctor, false), p));
            case "patient/circle":
                // patientType "1": the doctor's own patients; otherwise the ones the doctor follows
                rows = where(db.getAsJsonArray("patients"), "1".equals(p.get("patientType")) ? "doctorId" : "watch", doctor, false);
                if (p.get("word") != null) {
                    rows = where(rows, "name", p.get("word"), true);
                }
                JsonObject data = new JsonObject();
                data.addProperty("count", String.valueOf(rows.size()));
                data.add("famousDocList", page(rows, p));
                return reply(200, "ok", data);
            case "order/list":
                return reply(200, "ok", page(where(db.getAsJsonArray("orders"), "doctorId", doctor, false), p));
            case "sign/list":
                return reply(200, "ok", page(where(db.getAsJsonArray("signs"), "doctorId", doctor, false), p));
            case "order/handle":
                rows = where(where(db.getAsJsonArray("orders"), "id", p.get("id"), false), "patientId", p.get("patientId"), false);
                return handle(where(rows, "doctorId", doctor, false), p.get("code"));
            case "sign/handle":
                rows = where(where(db.getAsJsonArray("signs"), "familys", p.get("familys"), false), "accountId", p.get("accountId"), false);
                return handle(where(rows, "doctorId", doctor, false), p.get("code"));
            default:
                return reply(404, "no such service", null);
        }
    }

    /** Accept (code 9) sets state "2", refuse (code 3) sets "3"; the reply carries the handled row. */
    private static JsonObject handle(JsonArray rows, String code) {
        String state = "9".equals(code) ? "2" : "3".equals(code) ? "3" : null;
        if (rows.size() == 0) {
            return reply(404, "no such application", null);
        } else if (state == null) {
            return reply(400, "unknown code " + code, null);
        }
        rows.get(0).getAsJsonObject().addProperty("state", state);
        return reply(200, "ok", rows.get(0));
    }

    /** The rows whose key equals the value (contains it when part is set; an array key holds it). */
    private static JsonArray where(JsonArray rows, String key, String value, boolean part) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) {
            JsonElement v = row.getAsJsonObject().get(key);
            if (value != null && v != null && (v.isJsonArray() ? v.getAsJsonArray().contains(new JsonPrimitive(value))
                    : part ? v.getAsString().contains(value) : v.getAsString().equals(value))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Page "page" (from 1) of "pageSize" rows; all rows when either is below 1. */
    private static JsonArray page(JsonArray rows, Map<String, String> p) {
        int page = Integer.parseInt(p.get("page"));
        int size = Integer.parseInt(p.get("pageSize"));
        if (page < 1 || size < 1) {
            return rows;
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }
}
