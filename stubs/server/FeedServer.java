// Stand-in for the app's back-end server, which can't be had here: a small HTTP server on the JDK alone
// that answers the form POSTs UserFunctions sends. It keeps users, orders, inquiries and replies in
// memory while it runs and reads its catalogue from catalogue.tsv beside it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {
    public static final String DATA = "stubs/server/catalogue.tsv";
    static final String[] COSTS = {"estCostGaldus", "estCostKBC", "estCostKLC", "galdusCostEachKg",
            "kbc30CostEachKg", "brokenMaizeEachKg", "maizeBranEachKg", "docCostEachBird"};

    /** Each kind of record (product, tip, user, order, ...) in the order it came. */
    final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final HttpServer http;

    /** Starts on the given port (0 takes a free one) with the catalogue read from dataFile. */
    public FeedServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                record.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
            }
            table(cells[0]).add(record);
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    List<Map<String, String>> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    public Map<String, String> find(String kind, String key, String value) {
        List<Map<String, String>> found = where(kind, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<Map<String, String>> where(String kind, String key, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : table(kind))
            if (value != null && value.equals(record.get(key))) found.add(record);
        return found;
    }

    Map<String, String> insert(String kind, String... pairs) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("id", String.valueOf(table(kind).size() + 1));
        for (int i = 0; i < pairs.length; i += 2) record.put(pairs[i], pairs[i + 1]);
        record.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        table(kind).add(record);
        return record;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath().substring(1), form);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.startsWith("{") ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON answer to one call, computed from its form values and the server's state. */
    String answer(String call, Map<String, String> form) {
        String phone = form.get("phone"), uid = form.get("uid");
        Map<String, String> user;
        switch (call) {
            case "variables":
                Map<String, String> costs = new LinkedHashMap<>();
                for (String key : COSTS) costs.put(key, find("cost", "key", key).get("value"));
                return reply(1, costs);
            case "products":
                List<Map<String, String>> products = new ArrayList<>();
                for (Map<String, String> product : table("product")) {
                    String category = form.get("category");
                    if ("default".equals(category) || product.get("category").equalsIgnoreCase(category)
                            || product.get("category_id").equals(category)) {
                        Map<String, String> row = new LinkedHashMap<>(product);
                        row.putIfAbsent("formula", "default.pdf");
                        products.add(row);
                    }
                }
                return list("products", products);
            case "check_phone":
                return find("user", "phone", phone) != null
                        ? message(1, "Welcome back", "Please enter your password")
                        : message(2, "New number", "This number is not registered. Please create an account");
            case "login":
                user = find("user", "phone", phone);
                if (user == null || !user.get("password").equals(form.get("password")))
                    return message(0, "Login failed", "Wrong phone number or password");
                return account(user, "Welcome back");
            case "signup":
                if (find("user", "phone", phone) != null)
                    return message(2, "Account exists", "This number is already registered. Please log in");
                if (isBlank(phone) || isBlank(form.get("full_names")) || isBlank(form.get("password")))
                    return message(0, "Sign up failed", "Please fill in all the details");
                return account(insert("user", "name", form.get("full_names"), "phone", phone,
                        "email", "", "password", form.get("password")), "Account created");
            case "social_login":
                if (isBlank(form.get("email")))
                    return message(0, "Login failed", "The account has no email");
                user = find("user", "email", form.get("email"));
                if (user == null)
                    user = insert("user", "name", form.get("fullnames"), "phone", "", "email",
                            form.get("email"), "gid", form.get("gid"));
                return account(user, "Welcome");
            case "make_order":
                Matcher item = Pattern.compile("\"pdt\":\"(\\d+)\",\\s*\"qty\":\"(\\d+)\"")
                        .matcher(String.valueOf(form.get("cart")));
                List<String[]> lines = new ArrayList<>();
                while (item.find())
                    if (find("product", "id", item.group(1)) != null) lines.add(new String[]{item.group(1), item.group(2)});
                if (find("user", "id", uid) == null || lines.isEmpty()) return reply(0, null);
                String oid = insert("order", "uid", uid, "details", form.get("details"), "phone", phone).get("id");
                for (String[] line : lines) insert("item", "oid", oid, "pdt", line[0], "qty", line[1]);
                return reply(1, null);
            case "my_orders":
                List<Map<String, String>> orders = new ArrayList<>();
                for (Map<String, String> order : where("order", "uid", uid)) {
                    double budget = 0;
                    for (Map<String, String> line : where("item", "oid", order.get("id")))
                        budget += Double.parseDouble(find("product", "id", line.get("pdt")).get("unit_cost"))
                                * Double.parseDouble(line.get("qty"));
                    Map<String, String> row = new LinkedHashMap<>(order);
                    row.put("title", "Order " + order.get("id"));
                    row.put("budget", String.format("%.0f", budget));
                    orders.add(row);
                }
                return list("orders", orders);
            case "my_orders_cart":
                List<Map<String, String>> cart = new ArrayList<>();
                for (Map<String, String> line : where("item", "oid", form.get("oid"))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("product", find("product", "id", line.get("pdt")).get("name"));
                    row.put("quantity", line.get("qty"));
                    cart.add(row);
                }
                return list("cart", cart);
            case "make_inquiry":
                if (find("user", "id", uid) == null || isBlank(form.get("title")) || isBlank(form.get("details")))
                    return reply(0, null);
                insert("inquiry", "uid", uid, "title", form.get("title"), "details", form.get("details"),
                        "handler", form.get("handler"));
                return reply(1, null);
            case "inquiries":
                return list("inquiries", where("inquiry", "uid", uid));
            case "reply":
                Map<String, String> inquiry = find("inquiry", "id", form.get("oid"));
                if (inquiry == null || !inquiry.get("uid").equals(uid) || isBlank(form.get("comment")))
                    return reply(0, null);
                insert("reply", "oid", form.get("oid"), "details", form.get("comment"), "admin", "");
                return reply(1, null);
            case "replies":
                return list("replies", where("reply", "oid", form.get("oid")));
            case "tips":
                return list("tips", table("tip"));
            case "faqs":
                return list("faqs", table("faq"));
            case "branches":
                return list("branches", table("branch"));
            default:
                return "Not found: " + call;
        }
    }

    static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    String account(Map<String, String> user, String title) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("title", title);
        fields.put("message", "You are logged in as " + user.get("name"));
        for (String key : new String[]{"id", "name", "email", "phone"}) fields.put(key, user.get(key));
        return reply(1, fields);
    }

    String message(int success, String title, String message) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("title", title);
        fields.put("message", message);
        return reply(success, fields);
    }

    /** success 1 with the records when there are any, else success 0. */
    String list(String name, List<Map<String, String>> records) {
        if (records.isEmpty()) return reply(0, null);
        StringBuilder json = new StringBuilder("{\"success\":1,\"" + name + "\":[");
        for (Map<String, String> record : records)
            json.append(object(record)).append(',');
        json.setLength(json.length() - 1);
        return json.append("]}").toString();
    }

    String reply(int success, Map<String, String> fields) {
        Map<String, String> all = new LinkedHashMap<>();
        all.put("success", String.valueOf(success));
        if (fields != null) all.putAll(fields);
        return object(all);
    }

    /** A JSON object of the record; ids and success go as numbers, the rest as strings. */
    static String object(Map<String, String> record) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> field : record.entrySet()) {
            if (field.getKey().equals("password")) continue;
            String value = field.getValue() == null ? "" : field.getValue();
            boolean number = field.getKey().matches("id|success") && value.matches("\\d+");
            json.append(quote(field.getKey())).append(':').append(number ? value : quote(value)).append(',');
        }
        if (json.length() > 1) json.setLength(json.length() - 1);
        return json.append('}').toString();
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
