/*
 * Stand-in for the app's backend (the hosts api.example, mobile.example, ... in ApiUrls), which
 * cannot be had here. One HTTP server on this machine keeps its records in memory, loaded from
 * backend-data.json beside this file, and answers each path the app calls by working on them:
 * selecting by the query's fields, keyword match, offset/count paging, password checks, credits
 * and like counts. The app reaches it unchanged through the JVM's http.proxyHost/http.proxyPort
 * (see startAsProxy), so requests arrive with the app's absolute urls; it routes by path alone.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BackendServer {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Random random = new Random();

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/backend-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port and points the JVM's http:// traffic at it. */
    public static BackendServer startAsProxy() throws IOException {
        BackendServer backend = new BackendServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The records as loaded from the data file; changes stay in memory until the server stops. */
    public JsonObject data() {
        return data;
    }

    private JsonArray records(String set) {
        return data.getAsJsonArray(set);
    }

    /** The last verification code sent to a mobile number (a real backend sends it by SMS). */
    public String codeSentTo(String mobile) {
        return sentCodes.get(mobile);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = params(exchange);
        String path = exchange.getRequestURI().getPath();
        Object answer;
        try {
            answer = route(path.substring(path.lastIndexOf('/') + 1), path, q);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
        }
        byte[] body;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
        } else if (answer instanceof String) {
            body = ((String) answer).getBytes(StandardCharsets.UTF_8);
        } else if (answer instanceof JsonElement) {
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String name, String path, Map<String, String> q) {
        switch (name) {
            case "news_list.php":
                return page(select(records("news"), "column_id", q.get("column_id"), null), q);
            case "recommend.php":
                return page(select(records("news"), "column_id", q.get("column_id"), q.get("keywords")), q);
            case "search_list.php":
                return page(highlight(select(records("news"), null, null, q.get("search_text")), q.get("search_text")), q);
            case "related_content.php":
                return related(q);
            case "contribute_show.php":
                return page(select(records("contributions"), "sort_id", q.get("sort_id"), null), q);
            case "contribute_show_self.php":
                return page(select(records("contributions"), "user_id", q.get("user_id"), null), q);
            case "contribute_count.php": {
                JsonObject total = new JsonObject();
                JsonArray own = select(records("contributions"), "user_id", q.get("user_id"), null);
                total.addProperty("total", select(own, "audit", q.get("audit"), null).size());
                return total;
            }
            case "news_slide.php":
                return records("slides");
            case "HomeGet":
                return page(select(records("json_news"), "column_id", q.get("column_id"), null), q);
            case "zuixinGet":
                return page(select(records("json_contributions"), "sort_id", q.get("sort_id"), null), q);
            case "SlideGet":
                return records("json_slides");
            case "sy_news.php":
                return data.get("ad").isJsonNull() ? "null" : data.get("ad");
            case "getOutlink":
                return records("outlinks");
            case "InterType":
                return data.get("inter_type");
            case "getMainList":
                return data.get("main_list");
            case "index":
                return zhengIndex();
            case "content":
                return zhengContent(q.get("id"));
            case "m_login.php":
                return login(q);
            case "m_member.php": {
                JsonObject member = find(records("members"), "access_token", q.get("access_token"));
                return member == null ? error("登录已过期，请重新登录") : publicMember(member);
            }
            case "m_check_mobile_bind.php": {
                JsonObject bind = new JsonObject();
                bind.addProperty("is_bind", find(records("members"), "mobile", q.get("tel")) == null ? "0" : "1");
                return one(bind);
            }
            case "m_sendcode.php":
                sentCodes.put(q.get("mobile"), String.format("%06d", random.nextInt(1000000)));
                return "{\"status\":\"success\"}";
            case "m_check_verifycode.php": {
                JsonObject result = new JsonObject();
                String code = sentCodes.get(q.get("mobile"));
                result.addProperty("result", code != null && code.equals(q.get("verifycode")) ? "1" : "0");
                return one(result);
            }
            case "m_register.php":
                return register(q);
            case "comment_create.php":
                return comment(q);
            case "add_crdits":
                return addCredits(q);
            case "add_user":
                return addUser(q);
            case "getJifenById":
                return jifen(q.get("member_id"));
            case "creditListById":
                return creditList(q);
            case "webapp.php":
                return score(q.get("id"), 0);
            case "webapp_create.php":
                return score(q.get("content_id"), 1);
            case "appDown":
                return data.get("app");
            case "app_desc":
                return data.get("app_desc").getAsString();
            default:
                return path.equals(data.getAsJsonObject("app").get("url").getAsString()) ? apkBytes() : null;
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        decodeInto(q, exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        decodeInto(q, body.toString("UTF-8"));
        return q;
    }

    /** Later values of a name win, as a PHP backend reads repeated query fields. */
    private static void decodeInto(Map<String, String> q, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Records whose field equals value (any when field is null) and whose title holds the keywords. */
    private static JsonArray select(JsonArray records, String field, String value, String keywords) {
        JsonArray out = new JsonArray();
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            boolean fieldMatches = field == null || (record.has(field) && !record.get(field).isJsonNull()
                    && record.get(field).getAsString().equals(value));
            boolean keywordMatches = keywords == null || record.get("title").getAsString().contains(keywords);
            if (fieldMatches && keywordMatches) {
                out.add(record);
            }
        }
        return out;
    }

    private static JsonArray page(JsonArray records, Map<String, String> q) {
        int offset = number(q.get("offset"), 0);
        int count = number(q.get("count"), 20);
        JsonArray out = new JsonArray();
        for (int i = offset; i < records.size() && i < offset + count; i++) {
            out.add(records.get(i));
        }
        return out;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static JsonArray highlight(JsonArray records, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonElement element : records) {
            JsonObject copy = element.getAsJsonObject().deepCopy();
            copy.addProperty("title", copy.get("title").getAsString().replace(keyword, "<em>" + keyword + "</em>"));
            out.add(copy);
        }
        return out;
    }

    /** Videos other than the given one whose title shares two characters in a row with the keywords. */
    private JsonArray related(Map<String, String> q) {
        String keywords = q.getOrDefault("keywords", "");
        JsonArray out = new JsonArray();
        for (JsonElement element : records("news")) {
            JsonObject record = element.getAsJsonObject();
            if (!record.has("module_id") || record.get("id").getAsString().equals(q.get("id"))) {
                continue;
            }
            String title = record.get("title").getAsString();
            for (int i = 0; i + 2 <= keywords.length(); i++) {
                if (title.contains(keywords.substring(i, i + 2))) {
                    out.add(record);
                    break;
                }
            }
        }
        return page(out, q);
    }

    private JsonObject zhengIndex() {
        JsonArray entries = new JsonArray();
        for (JsonElement element : records("zheng")) {
            JsonObject entry = new JsonObject();
            entry.add("id", element.getAsJsonObject().get("id"));
            entry.add("name", element.getAsJsonObject().get("name"));
            entries.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", entries);
        return answer;
    }

    private JsonObject zhengContent(String id) {
        JsonObject record = find(records("zheng"), "id", id);
        if (record == null) {
            return error("没有该信息");
        }
        JsonObject answer = new JsonObject();
        answer.add("data", record);
        return answer;
    }

    private JsonElement login(Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        if (type.equals("qq") || type.equals("weixin") || type.equals("sina")) {
            JsonObject member = find(records("members"), "platform_id", q.get("platform_id"));
            if (member == null) {
                member = addMember(q.getOrDefault("member_name", ""), q.getOrDefault("nick_name", ""), "", "",
                        q.getOrDefault("platform_id", ""));
            }
            return publicMember(member);
        }
        JsonObject member = find(records("members"), "member_name", q.get("member_name"));
        if (member == null || !member.get("password").getAsString().equals(q.get("password"))) {
            return error("用户名或密码错误");
        }
        return publicMember(member);
    }

    private JsonElement register(Map<String, String> q) {
        String mobile = q.get("member_name");
        String code = sentCodes.get(mobile);
        if (code == null || !code.equals(q.get("mobile_verifycode"))) {
            return error("验证码错误");
        }
        if (find(records("members"), "mobile", mobile) != null) {
            return error("该手机号已注册");
        }
        JsonObject member = addMember(mobile, mobile, q.getOrDefault("password", ""), mobile, "");
        return publicMember(member);
    }

    /** A new member with no credits yet; bound to a mobile when one is given. */
    private JsonObject addMember(String name, String nick, String password, String mobile, String platformId) {
        JsonObject member = new JsonObject();
        member.addProperty("member_id", String.valueOf(2000 + records("members").size()));
        member.addProperty("member_name", name);
        member.addProperty("nick_name", nick);
        member.addProperty("password", password);
        member.addProperty("email", "");
        member.addProperty("mobile", mobile);
        member.addProperty("is_bind_mobile", mobile.isEmpty() ? "0" : "1");
        member.addProperty("access_token", "tok-" + Long.toHexString(random.nextLong()));
        member.addProperty("avatar", "");
        member.add("credit", credit("0"));
        member.addProperty("copywriting", "");
        member.addProperty("copywriting_credit", "0");
        member.addProperty("gid", "1");
        member.addProperty("gradeid", "1");
        member.addProperty("platform_id", platformId);
        records("members").add(member);
        return member;
    }

    private JsonElement comment(Map<String, String> q) {
        if (find(records("members"), "access_token", q.get("access_token")) == null) {
            return error("请先登录");
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("id", String.valueOf(records("comments").size() + 1));
        for (String field : new String[]{"content_id", "member_id", "content", "title", "column_id", "mod_uniqueid"}) {
            stored.addProperty(field, q.get(field));
        }
        stored.addProperty("create_time", now());
        records("comments").add(stored);
        return one(stored);
    }

    /** Adds the rule's credits for the type; a second sign-in (type 1) the same day is refused. */
    private JsonObject addCredits(Map<String, String> q) {
        JsonObject member = find(records("members"), "member_id", q.get("member_id"));
        JsonObject rule = data.getAsJsonObject("credit_rules").getAsJsonObject(q.getOrDefault("type", ""));
        if (member == null || rule == null) {
            return status("error", JsonNull.INSTANCE, "用户或积分规则不存在");
        }
        int total = credits(member);
        String today = now().substring(0, 10);
        if (q.get("type").equals("1") && member.has("signed_on") && member.get("signed_on").getAsString().equals(today)) {
            return status("error", new JsonPrimitive(total), "今天已经签到过了");
        }
        if (q.get("type").equals("1")) {
            member.addProperty("signed_on", today);
        }
        int credit = rule.get("credit").getAsInt();
        member.addProperty("credits", total + credit);
        JsonObject entry = new JsonObject();
        entry.addProperty("member_id", member.get("member_id").getAsString());
        entry.add("article_name", q.containsKey("article_name") ? new JsonPrimitive(q.get("article_name")) : JsonNull.INSTANCE);
        entry.addProperty("content", rule.get("name").getAsString());
        entry.addProperty("credit", "+" + credit);
        entry.addProperty("date_time", now());
        records("credit_log").add(entry);
        return status("success", new JsonPrimitive(total + credit), rule.get("name").getAsString() + "成功，积分+" + credit);
    }

    private JsonObject addUser(Map<String, String> q) {
        JsonObject member = find(records("members"), "member_id", q.get("member_id"));
        if (member == null) {
            return status("error", JsonNull.INSTANCE, "用户不存在");
        }
        if (!member.has("credits")) {
            member.addProperty("credits", number(q.get("credits"), 0));
        }
        return status("success", new JsonPrimitive(credits(member)), "欢迎加入积分中心，当前积分" + credits(member));
    }

    private JsonObject jifen(String memberId) {
        JsonObject member = find(records("members"), "member_id", memberId);
        if (member == null) {
            return error("用户不存在");
        }
        int total = credits(member);
        JsonObject level = null;
        for (JsonElement element : records("levels")) {
            if (total >= element.getAsJsonObject().get("min").getAsInt()) {
                level = element.getAsJsonObject();
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("credits", String.valueOf(total));
        info.add("level", level.get("level"));
        info.add("level_image", level.get("level_image"));
        JsonObject answer = new JsonObject();
        answer.add("data", info);
        return answer;
    }

    private JsonObject creditList(Map<String, String> q) {
        JsonArray own = select(records("credit_log"), "member_id", q.get("member_id"), null);
        JsonArray newestFirst = new JsonArray();
        for (int i = own.size() - 1; i >= 0; i--) {
            newestFirst.add(own.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", page(newestFirst, q));
        return answer;
    }

    private JsonArray score(String contentId, int add) {
        JsonObject scores = data.getAsJsonObject("scores");
        int total = (scores.has(contentId) ? scores.get(contentId).getAsInt() : 0) + add;
        scores.addProperty(contentId, total);
        JsonObject answer = new JsonObject();
        answer.addProperty("total_score", String.valueOf(total));
        return one(answer);
    }

    /** The update file: apk_size bytes of the version's archive (not an installable package here). */
    private byte[] apkBytes() {
        byte[] bytes = new byte[data.getAsJsonObject("app").get("apk_size").getAsInt()];
        new Random(bytes.length).nextBytes(bytes);
        return bytes;
    }

    private static int credits(JsonObject member) {
        return member.has("credits") ? member.get("credits").getAsInt()
                : member.getAsJsonObject("credit").get("credit1").getAsInt();
    }

    private static JsonObject find(JsonArray records, String field, String value) {
        JsonArray found = select(records, field, value, null);
        return value == null || found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static JsonArray publicMember(JsonObject member) {
        JsonObject copy = member.deepCopy();
        copy.remove("password");
        return one(copy);
    }

    private static JsonObject credit(String credit1) {
        JsonObject credit = new JsonObject();
        credit.addProperty("credit1", credit1);
        return credit;
    }

    private static JsonArray one(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static JsonObject error(String text) {
        JsonObject error = new JsonObject();
        error.addProperty("ErrorText", text);
        return error;
    }

    private static JsonObject status(String status, JsonElement data, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.add("data", data);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
