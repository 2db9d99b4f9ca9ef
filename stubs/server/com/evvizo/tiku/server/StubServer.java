// Stand-in for the app's server (https://service.example and https://www.portal.example), for tests and a
// Robolectric run of the app: HTTPS on 127.0.0.1:443 only, reached through the hosts file and trust store
// that surefire's argLine names. It starts from stubs/server/data.json (news, banners, video directories and
// lists, one newer version, a poster) and the pictures and pages under stubs/server/www, and keeps users,
// tokens, profiles, statuses, comments, likes, uploads, feedback and download counts in memory while it runs.
// The SMS gateway is replaced by keeping the last code sent to each phone (printed, and read by lastCode);
// the dynamic-code activation and the device check are a licence check and are always refused.
package com.evvizo.tiku.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final String SERVICE = "https://service.example";
    private static final String PORTAL = "https://www.portal.example";
    private static final String RES = "/stubserver";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final JsonObject data;
    private final Map<String, JsonObject> articles = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> newsComments = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Status> statuses = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private final List<Map<String, Object>> problems = new ArrayList<>();
    private HttpsServer server;

    private static class User {
        String id, phone, password, token = "", name = "", age = "", sex = "", headerUrl = "", mood = "", ext = "";
    }

    private static class Status {
        int id;
        String author, text, createdAt;
        List<String> pics = new ArrayList<>();
        List<Map<String, Object>> comments = new ArrayList<>();
        Set<String> likers = new HashSet<>();
    }

    /** An error reply: {"resultcode":code,"result":message}. */
    private static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Part {
        String name, fileName;
        byte[] data;
    }

    private StubServer() throws IOException {
        data = gson.fromJson(new InputStreamReader(resource("/data.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (String list : new String[]{"news", "banners"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                JsonObject article = e.getAsJsonObject();
                article.addProperty("url", PORTAL + "/app_news/show.php?id=" + article.get("id").getAsString());
                articles.put(article.get("id").getAsString(), article);
            }
        }
    }

    /**
     * Starts serving on 127.0.0.1:443 with the key in the keystore that javax.net.ssl.trustStore names.
     */
    public static StubServer start() throws Exception {
        StubServer stub = new StubServer();
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        stub.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        stub.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code "sent" to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The feedback received so far: user, type, title, content, date and pic (its address). */
    public synchronized List<Map<String, Object>> problems() {
        return new ArrayList<>(problems);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = new HashMap<>();
            List<Part> files = new ArrayList<>();
            readForm(ex, form, files);
            Object reply;
            try {
                if (path.startsWith("/app=zzzs.")) {
                    reply = call(path.substring("/app=zzzs.".length()), form, files);
                } else if (path.equals("/adr_version=zzzs")) {
                    reply = checkUpdate(form);
                } else if (path.equals("/web=download_count")) {
                    reply = downloadCount(form);
                } else {
                    servePage(ex, path);
                    return;
                }
            } catch (Refusal r) {
                reply = map("resultcode", r.code, "result", r.getMessage());
            } catch (NumberFormatException e) {
                reply = map("resultcode", "900004", "result", "参数错误");
            }
            send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private Object call(String name, Map<String, String> f, List<Part> files) throws Refusal {
        User user;
        Status status;
        switch (name) {
            case "poster":
                return map("poster", data.get("poster").getAsString());
            case "verifycode":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(need(f, "username"), code);
                System.out.println("[StubServer] 验证码 " + f.get("username") + ": " + code);
                return ok("验证码已发送");
            case "user_register":
                checkCode(f);
                if (users.containsKey(f.get("username"))) {
                    throw new Refusal("900003", "该用户已注册");
                }
                user = new User();
                user.id = String.valueOf(users.size() + 1);
                user.phone = f.get("username");
                user.password = need(f, "password");
                users.put(user.phone, user);
                return ok("注册成功");
            case "user_login":
                user = users.get(f.get("username"));
                if (user == null || !user.password.equals(f.get("password"))) {
                    throw new Refusal("900001", "用户名或密码错误");
                }
                user.token = UUID.randomUUID().toString();
                tokens.put(user.token, user);
                return map("resultcode", "200", "result", map("id", user.id, "token", user.token, "name", user.name,
                        "age", user.age, "sex", user.sex, "header_url", user.headerUrl, "mood", user.mood, "ext", user.ext));
            case "replace_password":
                checkCode(f);
                user = users.get(f.get("username"));
                if (user == null) {
                    throw new Refusal("900004", "该用户未注册");
                }
                user.password = need(f, "password");
                // 改密码后需要重新登录
                user.token = "";
                return ok("密码已修改");
            case "user_info":
                user = user(f.get("token"));
                user.name = f.getOrDefault("name", user.name);
                user.age = f.getOrDefault("age", user.age);
                user.sex = f.getOrDefault("sex", user.sex);
                user.mood = f.getOrDefault("mood", user.mood);
                for (Part p : files) {
                    if (p.name.equals("inputfile")) {
                        user.headerUrl = save(p);
                    }
                }
                return ok("提交成功");
            case "upload_problem":
                user = user(f.get("token"));
                Map<String, Object> problem = map("user", user.id, "type", f.get("type"), "title", need(f, "title"),
                        "content", need(f, "content"), "date", now());
                for (Part p : files) {
                    if (p.name.equals("inputfile")) {
                        problem.put("pic", save(p));
                    }
                }
                problems.add(problem);
                return ok("提交成功");
            case "appnews":
                int num = Integer.parseInt(f.get("num"));
                List<JsonElement> news = page(data.getAsJsonArray("news"), Integer.parseInt(f.get("page")), num);
                // 轮播图只随第一页返回
                return map("resultcode", "200", "result", map("news", news,
                        "banners", f.get("page").equals("0") ? data.getAsJsonArray("banners") : null));
            case "comment_news":
                if (!articles.containsKey(f.get("news_id"))) {
                    throw new Refusal("900004", "没有这篇资讯");
                }
                newsComments.computeIfAbsent(f.get("news_id"), k -> new ArrayList<>()).add(map("author", f.get("author"),
                        "header", f.get("author_header"), "content", need(f, "comments"), "date", now()));
                return ok("评论成功");
            case "tweet":
                return tweets(f, f.containsKey("token") ? user(f.get("token")) : null, null);
            case "user_tweet":
                return tweets(f, user(f.get("token")), need(f, "username"));
            case "send_tweet":
                user = user(f.get("token"));
                List<Part> pics = new ArrayList<>();
                for (String id : f.getOrDefault("pic_ids", "").split(",")) {
                    for (Part p : files) {
                        if (p.name.equals(id)) {
                            pics.add(p);
                        }
                    }
                }
                if (pics.size() > 9) {
                    throw new Refusal("900006", "最多九张图片");
                }
                if (f.getOrDefault("text", "").isEmpty() && pics.isEmpty()) {
                    throw new Refusal("900004", "内容为空");
                }
                status = new Status();
                status.id = statuses.isEmpty() ? 1 : statuses.get(statuses.size() - 1).id + 1;
                status.author = user.phone;
                // app 发微博时把 unicode 转义的反斜杠加倍；服务器把正文原样写进 JSON，解析时还原成一个
                status.text = f.getOrDefault("text", "").replace("\\\\", "\\");
                status.createdAt = now();
                for (Part p : pics) {
                    status.pics.add(save(p));
                }
                statuses.add(status);
                return ok("发送成功");
            case "comment_tweet":
                user = user(f.get("token"));
                status(f.get("id")).comments.add(map("content", need(f, "comments"), "date", now(),
                        "user", map("name", user.name, "header_url", user.headerUrl)));
                return ok("评论成功");
            case "attitudes_tweet":
                user = user(f.get("token"));
                status = status(f.get("id"));
                if (f.containsKey("rm")) {
                    status.likers.remove(user.phone);
                } else {
                    status.likers.add(user.phone);
                }
                return ok("成功");
            case "rmtweet":
                user = user(f.get("token"));
                status = status(f.get("id"));
                if (!status.author.equals(user.phone)) {
                    throw new Refusal("900005", "只能删除自己的微博");
                }
                statuses.remove(status);
                return ok("删除成功");
            case "video_directorys":
                JsonArray direcs = data.getAsJsonArray("directories").deepCopy();
                for (JsonElement d : direcs) {
                    countFiles(d.getAsJsonObject());
                }
                return map("resultcode", "200", "result", direcs);
            case "video_list":
                return map("resultcode", "200", "result", page(videos(f.get("id")),
                        Integer.parseInt(f.get("page")), Integer.parseInt(f.get("num"))));
            case "video_url":
                user(f.get("token"));
                for (JsonElement v : videos(null)) {
                    JsonObject video = v.getAsJsonObject();
                    if (video.get("fileName").getAsString().equals(f.get("fileName"))) {
                        String fileId = video.get("fileId").getAsString();
                        List<Object> playSet = new ArrayList<>();
                        // 从低到高排列：播放页的清晰度标签显示最后一项，播放的是最高的一项
                        for (int width : new int[]{320, 640, 1280}) {
                            playSet.add(map("url", SERVICE + "/video/" + fileId + "_" + width + ".mp4", "vwidth", width));
                        }
                        return map("resultcode", "200", "result", map("fileSet", Arrays.asList(
                                map("fileId", fileId, "fileName", f.get("fileName"), "playSet", playSet))));
                    }
                }
                throw new Refusal("900004", "没有这个视频");
            case "register_invite_code":
            case "verifyequipment":
                throw new Refusal("900009", "激活服务不可用");
            default:
                throw new Refusal("900404", "没有这个接口");
        }
    }

    private Object checkUpdate(Map<String, String> f) throws Refusal {
        JsonObject version = data.getAsJsonObject("version");
        if (Integer.parseInt(f.get("versioncode")) >= version.get("versioncode").getAsInt()) {
            throw new Refusal("201", "已经是最新版本");
        }
        JsonObject reply = version.deepCopy();
        reply.addProperty("resultcode", 200);
        return reply;
    }

    private Object downloadCount(Map<String, String> f) throws Refusal {
        if (f.containsKey("insert")) {
            downloads.merge(f.get("insert").replaceFirst("^_", ""), 1, Integer::sum);
            return ok("成功");
        }
        String abbreviate = need(f, "select").replaceFirst("^_", "");
        return map("resultcode", 200, "result", Arrays.asList(map("abbreviate", abbreviate,
                "count", String.valueOf(downloads.getOrDefault(abbreviate, 0)))));
    }

    private Object tweets(Map<String, String> f, User viewer, String author) {
        int last = Integer.parseInt(f.getOrDefault("id", "0"));
        int num = Integer.parseInt(f.get("num"));
        List<Object> list = new ArrayList<>();
        // 新的在前，从 id 小于上一页最后一条的开始
        for (int i = statuses.size() - 1; i >= 0 && list.size() < num; i--) {
            Status s = statuses.get(i);
            if ((last == 0 || s.id < last) && (author == null || s.author.equals(author))) {
                User a = users.get(s.author);
                List<Object> pics = new ArrayList<>();
                for (String url : s.pics) {
                    pics.add(map("bmiddle", map("url", url), "large", map("url", url), "original", map("url", url)));
                }
                list.add(map("id", String.valueOf(s.id), "author", s.author, "text", s.text, "created_at", s.createdAt,
                        "attitudes_count", s.likers.size(), "comments_count", s.comments.size(),
                        "attitudes_status", viewer != null && s.likers.contains(viewer.phone) ? 1 : 0,
                        "user", map("id", a.id, "screen_name", a.name, "avatar_large", a.headerUrl, "avatar_hd", a.headerUrl),
                        "pics", pics, "comments", s.comments));
            }
        }
        return map("resultcode", "200", "result", map("statuses", list));
    }

    private void servePage(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getQuery();
        if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
            send(ex, 200, "image/png", uploads.get(path.substring(8)));
        } else if (path.equals("/app_news/list.php")) {
            StringBuilder html = new StringBuilder("<h3>最新资讯</h3><ul>");
            for (JsonObject a : articles.values()) {
                html.append("<li><a href=\"").append(a.get("url").getAsString()).append("\">")
                        .append(escape(a.get("title").getAsString())).append("</a></li>");
            }
            sendHtml(ex, html.append("</ul>").toString());
        } else if (path.equals("/app_news/show.php") && query != null && articles.containsKey(query.replace("id=", ""))) {
            String id = query.replace("id=", "");
            JsonObject a = articles.get(id);
            if (a.has("through")) {
                a.addProperty("through", String.valueOf(a.get("through").getAsInt() + 1));
            }
            StringBuilder html = new StringBuilder("<h3>" + escape(a.get("title").getAsString()) + "</h3>");
            for (JsonElement pic : a.getAsJsonArray("pic")) {
                html.append("<img src=\"").append(pic.getAsString()).append("\" width=\"100%\">");
            }
            html.append("<p>").append(escape(a.get("content").getAsString())).append("</p><h4>评论</h4>");
            for (Map<String, Object> c : newsComments.getOrDefault(id, new ArrayList<>())) {
                String author = String.valueOf(c.get("author"));
                html.append("<p><b>").append(escape(author.isEmpty() || author.equals("null") ? "网友" : author)).append("</b>: ")
                        .append(escape(String.valueOf(c.get("content")))).append("</p>");
            }
            // 评论成功后 app 调用 javascript:reload() 重新加载本页
            sendHtml(ex, html.append("<script>function reload(){location.reload();}</script>").toString());
        } else {
            InputStream in = resource("/www" + path);
            if (in == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "text/html; charset=UTF-8", readAll(in));
            }
        }
    }

    private void readForm(HttpExchange ex, Map<String, String> form, List<Part> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, boundary, 0);
            while (at >= 0 && body.length > at + boundary.length + 1 && body[at + boundary.length] != '-') {
                int start = at + boundary.length + 2;
                int next = indexOf(body, boundary, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                part.name = attribute(head, "name");
                part.fileName = attribute(head, "filename");
                part.data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                if (part.fileName == null) {
                    form.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                } else {
                    files.add(part);
                }
                at = next;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private User user(String token) throws Refusal {
        User user = tokens.get(token);
        if (user == null) {
            throw new Refusal("900011", "登录已过期，请重新登录");
        }
        if (!user.token.equals(token)) {
            throw new Refusal("900017", "账号已在别处登录，请重新登录");
        }
        return user;
    }

    private void checkCode(Map<String, String> f) throws Refusal {
        String code = codes.get(f.get("username"));
        if (code == null || !code.equals(f.get("verifycode"))) {
            throw new Refusal("900002", "验证码错误");
        }
        codes.remove(f.get("username"));
    }

    private Status status(String id) throws Refusal {
        for (Status s : statuses) {
            if (String.valueOf(s.id).equals(id)) {
                return s;
            }
        }
        throw new Refusal("900004", "没有这条微博");
    }

    /** The videos of a directory and of all its subdirectories; all videos when id is null. */
    private List<JsonElement> videos(String id) {
        List<JsonElement> list = new ArrayList<>();
        collectVideos(data.getAsJsonArray("directories"), id == null, id, list);
        return list;
    }

    private void collectVideos(JsonArray direcs, boolean inside, String id, List<JsonElement> list) {
        for (JsonElement e : direcs) {
            JsonObject d = e.getAsJsonObject();
            boolean in = inside || d.get("id").getAsString().equals(id);
            if (in && data.getAsJsonObject("videos").has(d.get("id").getAsString())) {
                data.getAsJsonObject("videos").getAsJsonArray(d.get("id").getAsString()).forEach(list::add);
            }
            collectVideos(d.getAsJsonArray("subclass"), in, id, list);
        }
    }

    private void countFiles(JsonObject direc) {
        for (JsonElement sub : direc.getAsJsonArray("subclass")) {
            countFiles(sub.getAsJsonObject());
        }
        direc.addProperty("file_num", String.valueOf(videos(direc.get("id").getAsString()).size()));
    }

    private static List<JsonElement> page(Iterable<JsonElement> all, int page, int num) {
        List<JsonElement> list = new ArrayList<>();
        all.forEach(list::add);
        return list.subList(Math.min(list.size(), page * num), Math.min(list.size(), (page + 1) * num));
    }

    private String save(Part p) {
        String key = (uploads.size() + 1) + "_" + p.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(key, p.data);
        return SERVICE + "/upload/" + key;
    }

    private static String need(Map<String, String> f, String key) throws Refusal {
        if (f.get(key) == null || f.get(key).isEmpty()) {
            throw new Refusal("900004", "缺少参数 " + key);
        }
        return f.get(key);
    }

    private static Map<String, Object> ok(String message) {
        return map("resultcode", "200", "result", message);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static InputStream resource(String path) {
        return StubServer.class.getResourceAsStream(RES + path);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void sendHtml(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
