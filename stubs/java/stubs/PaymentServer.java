// Stands in for the payment server, which cannot be reached here; it is NOT the real service.
// A plain in-process HTTP server on 127.0.0.1 that computes every answer from the request it gets
// (and from its own public settings), so tests and the example can run the SDK end to end.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PaymentServer {

    /** One request as it arrived; header names are looked up case-insensitively. */
    public record Request(String method, String path, Map<String, String> headers, String body) { }

    private static final Pattern CONFIG = Pattern.compile(".*(/apis/sdk/v3/merchants/([^/]+)/config)");
    private static final Pattern PAY = Pattern.compile(".*/apis/(b2b-pg/payments|b2b-pg/checkout|pg-sandbox)/v2/sdk/pay");
    private static final Pattern EVENTS = Pattern.compile(".*/apis/(sdk|pg-sandbox)/v1/events");
    private static final Pattern LEGACY = Pattern.compile(".*(/v4/debit|/pg/v1/pay|/v3/availabilitycheck)");

    /** Every request, in arrival order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Every event object received on the events path (parsed JSON: Map/List/String/Number/Boolean/null). */
    public final List<Object> events = new CopyOnWriteArrayList<>();

    /** Key of the HMAC-SHA256 config checksum; random per server unless set. */
    public volatile String secret = UUID.randomUUID().toString();
    /** When not 0, an authenticated config request is answered with this HTTP status. */
    public volatile int configFailureStatus = 0;
    /** When true, the events path answers 500 and records nothing. */
    public volatile boolean failEvents = false;

    // Settings sent in sdkStartupConfig.
    public volatile long validForMs = 3_600_000L;
    public volatile boolean availabilityCheckEnabled = true;
    public volatile long availabilityCheckTimeoutMs = 5_000L;
    public volatile boolean eventBatchingEnabled = true;
    public volatile boolean eventIngestionEnabled = true;
    public volatile long eventTimeoutMs = 10_000L;
    public volatile long eventDelayMs = 1_000L;
    public volatile long eventBatchSize = 10L;
    public volatile long localEventSizeLimit = 100L;
    /** Sent as sdk_config_is_should_show_enabled when not null. */
    public volatile Boolean shouldShowEnabled = null;

    private final int port;
    private HttpServer server;

    /** A server on an ephemeral port. */
    public PaymentServer() {
        this(0);
    }

    public PaymentServer(int port) {
        this.port = port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:port"; the port is the bound one. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The checksum the config path accepts: HMAC-SHA256 (hex) of "/apis/sdk/v3/merchants/{id}/config" keyed by {@link #secret}. */
    public String checksumFor(String configPath) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(configPath.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(method, path, Collections.unmodifiableMap(headers), body));
        Matcher m;
        if ((m = CONFIG.matcher(path)).matches()) {
            config(ex, headers, m.group(1));
        } else if (!"POST".equals(method)) {
            send(ex, 405, error("METHOD_NOT_ALLOWED", method + " " + path));
        } else if (PAY.matcher(path).matches()) {
            pay(ex, headers, body);
        } else if (EVENTS.matcher(path).matches()) {
            events(ex, body);
        } else if ((m = LEGACY.matcher(path)).matches()) {
            legacy(ex, m.group(1), body);
        } else {
            send(ex, 404, error("NOT_FOUND", path));
        }
    }

    private void config(HttpExchange ex, Map<String, String> headers, String configPath) throws IOException {
        String checksum = headers.get("X-SDK-CHECKSUM");
        String token = headers.get("Authorization");
        String appId = headers.get("X-APP-ID");
        if (str(checksum) == null && str(token) == null) {
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            send(ex, 200, checksumFor(configPath));
            return;
        }
        boolean byChecksum = str(checksum) != null && str(appId) != null && checksum.equals(checksumFor(configPath));
        if (!byChecksum && str(token) == null) {
            send(ex, 401, error("UNAUTHORIZED", "checksum or app id does not match " + configPath));
            return;
        }
        if (configFailureStatus != 0) {
            send(ex, configFailureStatus, error("CONFIG_FAILED", "config failure set on the server"));
            return;
        }
        Map<String, Object> startup = map("validForMs", validForMs,
                "availabilityCheck", map("enabled", availabilityCheckEnabled, "timeoutMs", availabilityCheckTimeoutMs),
                "eventBatching", map("enabled", eventBatchingEnabled, "eventIngestionEnabled", eventIngestionEnabled,
                        "timeoutMs", eventTimeoutMs, "delayMs", eventDelayMs, "batchSize", eventBatchSize,
                        "localEventSizeLimit", localEventSizeLimit));
        if (shouldShowEnabled != null) {
            startup.put("sdk_config_is_should_show_enabled", shouldShowEnabled);
        }
        send(ex, 200, toJson(map("code", "SUCCESS", "data", map("sdkStartupConfig", startup))));
    }

    private void pay(HttpExchange ex, Map<String, String> headers, String body) throws IOException {
        String token = headers.get("Authorization");
        if (str(token) == null) {
            send(ex, 401, error("UNAUTHORIZED", "missing Authorization"));
            return;
        }
        Map<String, Object> request = asMap(parseOrNull(body));
        Map<String, Object> mode = request == null ? null : asMap(request.get("paymentMode"));
        String type = mode == null ? null : str(mode.get("type"));
        // Reference of this payment: the order id when the body carries one, else derived from the token.
        String ref = str(request == null ? null : request.getOrDefault("merchantOrderId", request.get("orderId")));
        if (ref == null) {
            ref = checksumFor(token).substring(0, 16);
        }
        Map<String, Object> answer = map();
        switch (type == null ? "" : type) {
            case "UPI_INTENT" -> {
                String merchant = headers.getOrDefault("X-MERCHANT-ID", headers.get("X-MERCHANT-APP-ID"));
                merchant = str(merchant) == null ? "merchant" : merchant;
                answer.put("intentUrl", "upi://pay?pa=" + enc(merchant + "@payments.example") + "&pn=" + enc(merchant)
                        + "&tr=" + enc(ref) + "&cu=INR");
                String target = str(mode.getOrDefault("targetApp",
                        mode.getOrDefault("targetAppPackageName", request.get("targetAppPackageName"))));
                if (target != null) {
                    answer.put("targetAppPackageName", target);
                }
            }
            case "UPI_COLLECT" -> { }
            case "NET_BANKING" -> {
                String bankId = str(mode.get("bankId"));
                String host = bankId == null ? "" : bankId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9-]", "");
                if (host.isEmpty()) {
                    send(ex, 400, error("BAD_REQUEST", "NET_BANKING needs paymentMode.bankId"));
                    return;
                }
                answer.put("webUrl", "https://" + host + ".payments.example/netbanking/pay?ref=" + enc(ref));
            }
            case "PAY_PAGE" -> answer.put("webUrl", "https://checkout.payments.example/pay?ref=" + enc(ref));
            default -> {
                send(ex, 400, error("BAD_REQUEST", "unsupported paymentMode.type: " + type));
                return;
            }
        }
        send(ex, 200, toJson(answer));
    }

    private void events(HttpExchange ex, String body) throws IOException {
        if (failEvents) {
            send(ex, 500, error("INTERNAL_ERROR", "event ingestion failure set on the server"));
            return;
        }
        if (!(parseOrNull(body) instanceof List<?> list)) {
            send(ex, 400, error("BAD_REQUEST", "body must be a JSON array of events"));
            return;
        }
        events.addAll(list);
        send(ex, 200, toJson(map("success", true, "received", list.size())));
    }

    private void legacy(HttpExchange ex, String endpoint, String body) throws IOException {
        Map<String, Object> request = asMap(parseOrNull(body));
        if (request == null || !request.containsKey("request")) {
            send(ex, 400, error("BAD_REQUEST", endpoint + " needs a body with \"request\""));
            return;
        }
        send(ex, 200, toJson(map("success", true, "endpoint", endpoint, "received", request.get("request"))));
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String code, String message) {
        return toJson(map("code", code, "message", message));
    }

    /** An ordered map from key, value pairs. */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String str(Object o) {
        return o instanceof String s && !s.isEmpty() ? s : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return o instanceof Map<?, ?> ? (Map<String, Object>) o : null;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // ---- minimal JSON reading and writing (the JDK has none) ----

    static String toJson(Object v) {
        if (v instanceof Map<?, ?> map) {
            return map.entrySet().stream().map(e -> toJson(String.valueOf(e.getKey())) + ":" + toJson(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (v instanceof List<?> list) {
            return list.stream().map(PaymentServer::toJson).collect(Collectors.joining(",", "[", "]"));
        }
        if (v == null || v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    /** Parses JSON text into Map/List/String/Long/Double/Boolean/null; null when it is not valid JSON. */
    static Object parseOrNull(String text) {
        try {
            int[] at = {0};
            Object value = value(text, at);
            skipSpace(text, at);
            return at[0] == text.length() ? value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void skipSpace(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
    }

    private static Object value(String s, int[] at) {
        skipSpace(s, at);
        char c = s.charAt(at[0]);
        if (c == '{' || c == '[') {
            char close = c == '{' ? '}' : ']';
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            at[0]++;
            skipSpace(s, at);
            if (s.charAt(at[0]) != close) {
                do {
                    if (close == '}') {
                        String key = (String) value(s, at);
                        skipSpace(s, at);
                        if (s.charAt(at[0]++) != ':') {
                            throw new IllegalArgumentException("':' expected at " + at[0]);
                        }
                        map.put(key, value(s, at));
                    } else {
                        list.add(value(s, at));
                    }
                    skipSpace(s, at);
                } while (s.charAt(at[0]++) == ',');
                at[0]--;
            }
            if (s.charAt(at[0]++) != close) {
                throw new IllegalArgumentException("'" + close + "' expected at " + at[0]);
            }
            return close == '}' ? map : list;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
                char ch = s.charAt(at[0]);
                if (ch != '\\') {
                    sb.append(ch);
                } else if (s.charAt(++at[0]) == 'u') {
                    sb.append((char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16));
                    at[0] += 4;
                } else {
                    char e = s.charAt(at[0]);
                    sb.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                }
            }
            at[0]++;
            return sb.toString();
        }
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, at[0])) {
                at[0] += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = at[0];
        while (at[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(at[0])) >= 0) {
            at[0]++;
        }
        String num = s.substring(start, at[0]);
        return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
    }

    /** Starts a server on 127.0.0.1 and the port in args[0] (0 or none = any free port) for manual tries. */
    public static void main(String[] args) throws IOException {
        PaymentServer server = new PaymentServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("payment server stand-in at " + server.baseUrl() + " (secret " + server.secret + ")");
    }
}
