/*
 * Stand-in for the county talent-service server (/jdpersonnel/php/public/index.php?s=/Jmobile/...),
 * which can't be had. It takes the route from the s parameter (a GET carries its parameters after
 * the route as /key/value pairs), records each request, and answers with the file
 * <data-dir>/<Module>/<action>.json; a route with no file gets status "0" and an info.
 * No answers live here: each test or run writes its own data files.
 */
package jdpersonnel.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One request as the server saw it. */
    public static class Call {
        public final String method;
        public final String route;
        public final Map<String, String> params;
        public final String body;
        public final List<String> parts;

        Call(String method, String route, Map<String, String> params, String body, List<String> parts) {
            this.method = method;
            this.route = route;
            this.params = params;
            this.body = body;
            this.parts = parts;
        }
    }

    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(; filename=\"[^\"]*\")?[^\\n]*\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL);

    private final File dataDir;
    private final List<Call> calls = new ArrayList<>();
    private HttpServer server;

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free local port and returns the origin to give jdpersonnel.server. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The last request to a route such as "Index/login", or null. */
    public synchronized Call last(String route) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).route.equals(route)) {
                return calls.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String s = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("s=")) {
                s = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
            }
        }
        String[] segments = s.replaceFirst("^/?Jmobile/", "").split("/", -1);
        String route = segments.length > 1 ? segments[0] + "/" + segments[1] : segments[0];
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 2; i + 1 < segments.length; i += 2) {
            params.put(segments[i], segments[i + 1]);
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        List<String> parts = new ArrayList<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = PART.matcher(body);
            while (m.find()) {
                parts.add(m.group(1));
                if (m.group(2) == null) {
                    params.put(m.group(1), m.group(3));
                }
            }
        } else if (body.startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        synchronized (this) {
            calls.add(new Call(exchange.getRequestMethod(), route, params, body, parts));
        }
        File answer = new File(dataDir, route + ".json");
        byte[] reply = answer.isFile() ? Files.readAllBytes(answer.toPath())
                : ("{\"status\":\"0\",\"info\":\"no answer for " + route + "\",\"data\":\"\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
