/*
 * Part of the stand-in server program: the app backend's JSON services and the OpenAPI.
 * POST /service takes a JSON object with "funcNo" and the func's parameters, and answers
 * {"data": ...} or {"error_no", "error_info"}; FUNCS maps each func number to its service (an area
 * adds a func with one line: FUNCS.put("30001", MyStocks::upload)). POST /oauth2/token issues a
 * bearer token to a client with Basic credentials; GET /openapi/<path> answers data/openapi/<path>.json
 * on one line to a holder of an issued token.
 */
package com.wellebex.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Backend {

    interface Func {
        JsonObject call(JsonObject request, File dataDir) throws IOException;
    }

    static final Map<String, Func> FUNCS = new HashMap<>();

    static {
        FUNCS.put("10001", Backend::version);
        FUNCS.put("110001", Backend::notice);
        FUNCS.put("30001", MyStocks::upload);
        FUNCS.put("30002", MyStocks::download);
        FUNCS.put("30003", MyStocks::add);
        FUNCS.put("30004", MyStocks::delete);
    }

    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    static void register(HttpServer http, final File dataDir) {
        http.createContext("/service", exchange -> {
            JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            String funcNo = request.has("funcNo") ? request.get("funcNo").getAsString() : "";
            Func func = FUNCS.get(funcNo);
            JsonObject reply = func == null ? error("-1", "unknown funcNo " + funcNo) : func.call(request, dataDir);
            StaticFiles.reply(exchange, reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/oauth2/token", exchange -> {
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (!auth.startsWith("Basic ") || auth.length() == 6) {
                sendStatus(exchange, 401);
                return;
            }
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", token);
            reply.addProperty("token_type", "Bearer");
            StaticFiles.reply(exchange, reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/openapi/", exchange -> {
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (!auth.startsWith("Bearer ") || !TOKENS.contains(auth.substring(7))) {
                sendStatus(exchange, 401);
                return;
            }
            File file = new File(dataDir, exchange.getRequestURI().getPath().substring(1) + ".json");
            StaticFiles.reply(exchange, file.isFile()
                    ? JsonParser.parseString(read(file)).toString().getBytes(StandardCharsets.UTF_8) : null);
        });
    }

    /** 10001: the latest and lowest app versions of data/backend/version.json */
    static JsonObject version(JsonObject request, File dataDir) throws IOException {
        JsonObject data = new JsonObject();
        data.add("userVersion", JsonParser.parseString(read(new File(dataDir, "backend/version.json"))));
        return data(data);
    }

    /** 110001: the system notice of data/backend/notice.txt; none (no file or blank) is an error */
    static JsonObject notice(JsonObject request, File dataDir) throws IOException {
        File file = new File(dataDir, "backend/notice.txt");
        String content = file.isFile() ? read(file).trim() : "";
        if (content.isEmpty()) {
            return error("-110001", "no system notice");
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("content", content);
        JsonObject data = new JsonObject();
        data.add("notice", notice);
        return data(data);
    }

    static JsonObject data(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    static JsonObject error(String errorNo, String errorInfo) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_no", errorNo);
        reply.addProperty("error_info", errorInfo);
        return reply;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void sendStatus(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
