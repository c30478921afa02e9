package com.dranorex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the finance app's company server, for running the app on this machine (it is no
 * part of the app's build). It keeps all data in memory and answers what the app posts to
 * App.mHost + "/dataMining/rest[/Endpoint/method/]": a form field {@code content} (urlencoded, or
 * multipart with {@code files} parts) holding JSON with an appId. The answer is JSON
 * {returnCode: "00" or another code, errText, data}. Routes are looked up by "appId + path", then
 * by appId, then by path (see Domain). It also serves the chart pages under /m/chart/ (built from
 * the posted series and the stored records), the salary template under /dataMining/temp/ and
 * uploaded files.
 * <p>
 * Start: {@code mvn -q -f stubs/server/pom.xml compile exec:java} (port 38080; another port with
 * {@code -Dexec.args=PORT}); the app finds it through the system property / manifest meta-data
 * {@code finwork.host} (default http://127.0.0.1:38080).
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 38080;
    private static final String REST = "/dataMining/rest";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store = new Store();
    /** Route key → action; a key registered twice is a mistake and stops the start. */
    private final Map<String, Action> routes = new HashMap<>() {
        @Override
        public Action put(String key, Action value) {
            if (containsKey(key)) {
                throw new IllegalStateException("route registered twice: " + key);
            }
            return super.put(key, value);
        }
    };
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        for (Domain d : domains(store)) {
            d.register(routes);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Every domain of the server; each registers its appIds. */
    private static List<Domain> domains(Store s) {
        return List.of(new AccountDomain(s), new CompanyDomain(s), new SettingsDomain(s), new ProcessDomain(s),
                new IncomeDomain(s), new ShouldDomain(s), new ContractDomain(s), new StatsDomain(s), new BudgetDomain(s),
                new AmbDomain(s));
    }

    /** Starts a server on the port of this machine (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's data; read it only while holding its lock. */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        StubServer server = start(port);
        System.out.println("finwork stub server on http://127.0.0.1:" + server.port() + REST
                + " (" + server.routes.size() + " routes)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith(REST)) {
                send(ex, 200, "application/json;charset=UTF-8", rest(path.substring(REST.length()), ex, body));
            } else if (path.startsWith("/m/chart/")) {
                Map<String, String> form = new LinkedHashMap<>(parseForm(ex.getRequestURI().getRawQuery()));
                form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                String html;
                synchronized (store) {
                    html = chartPage(path.substring("/m/chart/".length()), form);
                }
                send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/dataMining/temp/salaryTemplate.xls")) {
                send(ex, 200, "application/vnd.ms-excel", salaryTemplate());
            } else {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path);
                }
                if (file == null) {
                    send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", file);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Answers one POST to /dataMining/rest (or a page's GET, its content in the query). */
    private byte[] rest(String sub, HttpExchange ex, byte[] body) {
        String endpoint = sub.replaceAll("/+$", ""); // the print page's GET ends in "//"
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>(parseForm(ex.getRequestURI().getRawQuery())); // a page's GET sends content in its query
        List<byte[]> files = new ArrayList<>();
        if (type.startsWith("multipart/")) {
            parseMultipart(type, body, form, files);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                form.put("content", text);
            } else {
                form.putAll(parseForm(text));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        String appId = null;
        try {
            JsonObject json;
            try {
                // "#clEar#" is the app's marker of a field it emptied (an absent field is kept)
                json = JsonParser.parseString(form.getOrDefault("content", "{}").replace("\"#clEar#\"", "\"\"")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal("98", "content 不是 JSON");
            }
            Call call = new Call(null, endpoint, json, store, files);
            appId = call.str("appId");
            call = new Call(appId, endpoint, json, store, files);
            Action action = appId == null ? null : routes.get(appId + endpoint);
            if (action == null && appId != null) {
                action = routes.get(appId);
            }
            if (action == null && !endpoint.isEmpty()) {
                action = routes.get(endpoint);
            }
            if (action == null) {
                throw new Refusal("99", "未知的appId: " + appId + (endpoint.isEmpty() ? "" : " " + endpoint));
            }
            Object data;
            synchronized (store) {
                data = action.run(call);
            }
            if (data instanceof StringBuilder page) {
                // a page to show as itself (打印报销单)
                ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
                return page.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (data instanceof byte[] file) {
                // a file answered as itself (the flow export): the app reads its size from DataLength
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.getResponseHeaders().set("DataLength", String.valueOf(file.length));
                System.out.println(appId + " " + endpoint + " -> file of " + file.length + " bytes");
                return file;
            }
            answer.put("returnCode", "00");
            answer.put("errText", "操作成功");
            if (data != null) {
                answer.put("data", data instanceof JsonElement ? data : GSON.toJsonTree(data));
            }
        } catch (Refusal r) {
            answer.put("returnCode", r.returnCode());
            answer.put("errText", r.errText());
            if (r.data() != null) {
                answer.put("data", r.data() instanceof JsonElement ? r.data() : GSON.toJsonTree(r.data()));
            }
        }
        System.out.println(appId + " " + endpoint + " -> " + answer.get("returnCode")
                + ("00".equals(answer.get("returnCode")) ? "" : " " + answer.get("errText")));
        return GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A small chart page: the series the app posted (form fields holding JSON, such as data= or
     * list=) as tables with their sums, and the number of records the company holds per kind.
     */
    private String chartPage(String page, Map<String, String> form) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(page))
                .append("</title></head><body><h3>").append(esc(page)).append("</h3>");
        for (Map.Entry<String, String> f : form.entrySet()) {
            if (f.getKey().equals("departId")) {
                continue;
            }
            JsonElement e;
            try {
                e = JsonParser.parseString(f.getValue());
            } catch (RuntimeException x) {
                e = null;
            }
            h.append("<h4>").append(esc(f.getKey())).append("</h4>");
            if (e != null && e.isJsonObject()) {
                JsonArray one = new JsonArray();
                one.add(e);
                e = one;
            }
            if (e == null || !e.isJsonArray()) {
                h.append("<p>").append(esc(f.getValue())).append("</p>");
                continue;
            }
            Set<String> cols = new LinkedHashSet<>();
            for (JsonElement row : e.getAsJsonArray()) {
                if (row.isJsonObject()) {
                    cols.addAll(row.getAsJsonObject().keySet());
                }
            }
            h.append("<table border=\"1\"><tr>");
            cols.forEach(c -> h.append("<th>").append(esc(c)).append("</th>"));
            h.append("</tr>");
            Map<String, Double> sums = new LinkedHashMap<>();
            for (JsonElement row : e.getAsJsonArray()) {
                h.append("<tr>");
                for (String c : cols) {
                    String v = row.isJsonObject() ? Records.s(row.getAsJsonObject(), c) : row.toString();
                    try {
                        sums.merge(c, Double.parseDouble(v.replace(",", "")), Double::sum);
                    } catch (NumberFormatException x) {
                        // not a number: no sum for this cell
                    }
                    h.append("<td>").append(esc(v)).append("</td>");
                }
                h.append("</tr>");
            }
            h.append("<tr>");
            cols.forEach(c -> h.append("<td><b>").append(sums.containsKey(c) ? Records.money(sums.get(c)) : "")
                    .append("</b></td>"));
            h.append("</tr></table>");
        }
        String departId = form.get("departId");
        if (departId != null) {
            h.append("<h4>").append(esc(departId)).append("</h4><ul>");
            for (String t : store.tableNames()) {
                long n = store.table(t).stream().filter(r -> departId.equals(Records.s(r, "departId"))).count();
                if (n > 0) {
                    h.append("<li>").append(esc(t)).append(": ").append(n).append("</li>");
                }
            }
            h.append("</ul>");
        }
        return h.append("</body></html>").toString();
    }

    /** The salary import template: an Excel file whose header row names the columns. */
    private static byte[] salaryTemplate() {
        return Excel.xls("工资", List.of(List.of("姓名", "手机号", "银行卡号", "开户行", "应发工资", "实发工资", "备注")));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Splits a multipart body: text parts go to the form, parts with a filename to files. */
    private static void parseMultipart(String type, byte[] body, Map<String, String> form, List<byte[]> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            if (head.contains("filename=")) {
                files.add(value);
            } else if (name != null) {
                form.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().putIfAbsent("Content-Type", List.of(type));
        // One answer per connection: the JDK server closes kept-alive connections itself (right after
        // the answer once 200 are idle, or after 30 s idle), and a request sent on one at that moment
        // is lost (the app's clients do not retry).
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
