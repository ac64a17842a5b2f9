package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the app's backend (not the real service): a small HTTP server on the JDK's
 * com.sun.net.httpserver serving the paths of the app's Retrofit interfaces (api.*, app.api.*,
 * app.offlinepush.OfflinePushApi) from a data file of made-up books with chapter text, categories,
 * rankings, subjects, hot words, users and reviews (stubs/backend/data.json). It searches, filters,
 * pages and sorts that data and keeps what is posted (reviews, replies, likes, sign-ins, shelves,
 * read history, bookmarks, reports) in memory, per user (headers uid/ukey). Every answer is the
 * app's HttpResponse envelope {result, message, ts, data}; a bad session key gives HTTP 401.
 * Start from Java with BackendServer.start(0) (then baseUrl(), stop()), or run
 * main([port [data.json]]).
 */
public final class BackendServer {

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> shelves = new HashMap<>(), histories = new HashMap<>(), bookmarks = new HashMap<>();
    private final Map<String, List<JsonObject>> reports = new HashMap<>();
    private int nextId = 1;
    /** Files found on the web, by their address: the id given to each and what was sent with it. */
    private final Map<String, JsonObject> webFiles = new HashMap<>();

    /** One request: its parameters (query and form), JSON body and signed-in user (null when signed out). */
    private static final class Req {
        final Map<String, String> params = new HashMap<>();
        JsonElement body;
        JsonObject user;

        String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int num(String name, int fallback) {
            try {
                return (int) Double.parseDouble(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    private static final class Failure extends RuntimeException {
        final int result;

        Failure(String message) {
            this(-1, message);
        }

        Failure(int result, String message) {
            super(message);
            this.result = result;
        }
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/backend/data.json"));
    }

    /** Port 0 takes the last server's port again, so clients the app keeps for the run stay right. */
    private static int lastPort;

    public static BackendServer start(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            BackendServer server;
            try {
                server = new BackendServer(port == 0 ? lastPort : port, data);
            } catch (java.net.BindException e) {
                server = new BackendServer(port, data);
            }
            lastPort = server.port();
            return server;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Backend stand-in at " + server.baseUrl());
    }

    private BackendServer(int port, JsonObject data) throws IOException {
        this.data = data;
        for (JsonElement b : data.getAsJsonArray("books")) books.put(s(b, "bookId"), b.getAsJsonObject());
        for (JsonElement u : data.getAsJsonArray("users")) users.put(s(u, "userId"), u.getAsJsonObject());
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/web/", this::webFile);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void routes() {
        // book store
        routes.put("GET app/api/explore/modules", r -> exploreModules());
        routes.put("GET app/api/category/list", r -> categories(r.str("imageSize")));
        routes.put("GET app/api/category/books", this::categoryBooks);
        routes.put("GET app/api/subject/books", r -> {
            JsonObject subject = find(data.getAsJsonArray("subjects"), "subjectId", r.str("subjectId"));
            if (subject == null) throw new Failure("No such subject");
            return bookList(ofIds(subject.getAsJsonArray("bookIds")), r);
        });
        routes.put("GET app/api/ranking/books", r -> {
            JsonElement key = data.getAsJsonObject("rankings").get(r.str("rankingType"));
            if (key == null) throw new Failure("No such ranking");
            return bookList(ranked(key.getAsString()), r);
        });
        routes.put("GET app/api/author/books", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : books.values()) {
                boolean author = r.str("userId").isEmpty() ? s(b, "authorName").equals(r.str("authorName")) : s(b, "userId").equals(r.str("userId"));
                if (author && !s(b, "bookId").equals(r.str("bookId"))) list.add(b);
            }
            int size = r.num("size", 0);
            JsonObject body = new JsonObject();
            body.add("books", listBooks(size > 0 && list.size() > size ? list.subList(0, size) : list));
            return body;
        });
        routes.put("GET app/api/book/detail", this::bookDetail);
        routes.put("GET app/api/book/chapters", r -> {
            JsonObject book = book(r.str("bookId"));
            long since = Long.parseLong(r.params.getOrDefault("since", "0"));
            JsonArray list = new JsonArray();
            long latest = 0;
            int index = 0;
            for (JsonElement c : book.getAsJsonArray("chapters")) {
                JsonObject item = new JsonObject();
                item.addProperty("chapterId", s(c, "chapterId"));
                item.addProperty("index", index++);
                item.addProperty("name", s(c, "name"));
                item.addProperty("status", c.getAsJsonObject().get("status").getAsInt());
                item.addProperty("createTime", l(c, "createTime"));
                item.addProperty("updateTime", l(c, "updateTime"));
                latest = Math.max(latest, l(c, "updateTime"));
                if (l(c, "updateTime") > since) list.add(item);
            }
            JsonObject body = new JsonObject();
            body.addProperty("bookId", s(book, "bookId"));
            body.addProperty("bookName", s(book, "name"));
            body.addProperty("latestTs", latest);
            body.add("list", list);
            body.addProperty("textSize", textSize(book));
            return body;
        });
        routes.put("GET app/api/book/chapter", r -> {
            for (JsonObject b : books.values()) {
                for (JsonElement c : b.getAsJsonArray("chapters")) {
                    if (s(c, "chapterId").equals(r.str("chapterId")) && c.getAsJsonObject().get("status").getAsInt() == 1) {
                        b.addProperty("reads", l(b, "reads") + 1);
                        JsonObject body = new JsonObject();
                        body.addProperty("chapterId", s(c, "chapterId"));
                        body.addProperty("content", s(c, "content"));
                        return body;
                    }
                }
            }
            throw new Failure("No such chapter");
        });
        routes.put("GET app/api/book/recommend", r -> {
            JsonObject book = findBook(r.str("bookId"), r.str("realBookId"));
            List<JsonObject> list = ranked("hot");
            list.remove(book);
            list.sort(Comparator.comparing((JsonObject b) -> !s(b, "categoryName").equals(s(book, "categoryName"))));
            JsonObject body = new JsonObject();
            body.addProperty("bookId", s(book, "bookId"));
            body.addProperty("blockId", "recommend");
            body.addProperty("blockTitle", "You may also like");
            body.add("books", listBooks(list.subList(0, Math.min(6, list.size()))));
            return body;
        });
        routes.put("GET app/api/book/update-freq", r -> {
            JsonObject book = book(r.str("bookId"));
            long latest = 0;
            for (JsonElement c : book.getAsJsonArray("chapters")) latest = Math.max(latest, l(c, "createTime"));
            int count = 0;
            for (JsonElement c : book.getAsJsonArray("chapters")) if (l(c, "createTime") > latest - 7 * 86400000L) count++;
            JsonObject body = new JsonObject();
            body.addProperty("bookId", s(book, "bookId"));
            body.addProperty("days", 7);
            body.addProperty("count", count);
            return body;
        });
        routes.put("GET app/api/v2/search/list", this::search);
        routes.put("GET app/api/search/hot", r -> {
            List<JsonObject> words = new ArrayList<>();
            for (JsonElement w : data.getAsJsonArray("hotWords")) words.add(w.getAsJsonObject());
            words.sort(Comparator.comparingLong((JsonObject w) -> -l(w, "count")));
            JsonArray infos = new JsonArray();
            for (JsonObject w : words.subList(0, Math.min(10, words.size()))) {
                JsonObject info = new JsonObject();
                info.addProperty("keyword", s(w, "keyword"));
                info.addProperty("count", l(w, "count"));
                info.addProperty("orderNum", infos.size() + 1);
                info.addProperty("type", 0);
                infos.add(info);
            }
            JsonObject body = new JsonObject();
            body.addProperty("configId", "hot");
            body.addProperty("title", "Hot searches");
            body.add("keyRankDataInfos", infos);
            return body;
        });
        routes.put("GET app/api/shelf/recommend", r -> {
            Map<String, JsonObject> shelf = shelves.getOrDefault(userId(r), new HashMap<>());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : ranked("hot")) if (!shelf.containsKey(s(b, "bookId"))) list.add(b);
            JsonObject body = new JsonObject();
            body.addProperty("recommendId", "shelf");
            body.addProperty("title", "Recommended for you");
            body.add("books", listBooks(list.subList(0, Math.min(6, list.size()))));
            return body;
        });
        routes.put("POST app/api/message/content-pool", r -> {
            List<JsonObject> list = ranked("hot");
            JsonArray items = new JsonArray();
            for (JsonObject b : list) {
                JsonArray chapters = b.getAsJsonArray("chapters");
                JsonObject item = new JsonObject();
                item.addProperty("bookId", s(b, "bookId"));
                item.addProperty("bookName", s(b, "name"));
                item.addProperty("authorName", s(b, "authorName"));
                item.addProperty("coverId", s(b, "coverId"));
                item.addProperty("blockId", "push");
                item.addProperty("content", s(chapters.get(chapters.size() - 1), "name"));
                items.add(item);
            }
            return items;
        });
        routes.put("POST app/api/message/message-rule", r -> data.get("pushConfig"));
        routes.put("GET app/api/config/global", r -> data.get("configs"));
        routes.put("GET app/api/app/update", r -> data.get("update"));
        routes.put("POST app/api/ddl/google", r -> {
            JsonObject link = find(data.getAsJsonArray("deferredLinks"), "gaid", r.str("gaid"));
            return link == null ? JsonNull.INSTANCE : link;
        });
        for (String path : new String[]{"app/api/book/upload", "app/api/push/client-id", "app/api/device/report", "app/api/feedback/submit"}) {
            routes.put("POST " + path, r -> {
                JsonObject report = r.body != null && r.body.isJsonObject() ? r.body.getAsJsonObject() : new Gson().toJsonTree(r.params).getAsJsonObject();
                report.addProperty("userId", userId(r));
                reports.computeIfAbsent(path, k -> new ArrayList<>()).add(report);
                return JsonNull.INSTANCE;
            });
        }

        // a file found on the web gets one id per address; the page it came from is stored with it
        routes.put("POST app/api/file/gen", r -> {
            if (r.str("fileUrl").isEmpty()) throw new Failure("File url is empty");
            JsonObject file = webFiles.computeIfAbsent(r.str("fileUrl"), u -> new JsonObject());
            if (!file.has("id")) file.addProperty("id", String.valueOf(5000 + nextId++));
            for (String k : new String[]{"pageUrl", "source", "title"}) file.addProperty(k, r.str(k));
            JsonObject body = new JsonObject();
            body.addProperty("id", s(file, "id"));
            return body;
        });

        // users
        routes.put("POST app/api/user/login", r -> {
            if (r.str("token").isEmpty()) throw new Failure("Token is empty");
            JsonObject user = null;
            for (JsonObject u : users.values()) if (s(u, "loginToken").equals(r.str("token"))) user = u;
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userId", String.valueOf(9000 + nextId++));
                user.addProperty("loginToken", r.str("token"));
                user.addProperty("name", "Reader " + s(user, "userId"));
                users.put(s(user, "userId"), user);
            }
            sessions.put(s(user, "userId"), UUID.randomUUID().toString().replace("-", ""));
            return userInfo(user);
        });
        routes.put("GET app/api/user/info", r -> userInfo(signedIn(r)));
        routes.put("GET app/api/user/creator", r -> userInfo(signedIn(r)));

        // sync: history and shelves keyed by book_id, bookmarks by mark_id; sync_status 2 = deleted
        routes.put("GET app/api/sync/history", r -> values(histories, r, null));
        routes.put("POST app/api/sync/history", r -> sync(histories, r, "read_histories", "book_id", "sync_status", "book_ids"));
        routes.put("GET app/api/sync/shelves", r -> withBooks(values(shelves, r, null)));
        routes.put("POST app/api/sync/shelves", r -> sync(shelves, r, "book_shelves", "book_id", "sync_status", "book_ids"));
        routes.put("GET app/api/sync/bookmarks", r -> values(bookmarks, r, r.str("bookId")));
        routes.put("POST app/api/sync/bookmarks", r -> sync(bookmarks, r, "book_marks", "mark_id", "sync_status", "mark_ids"));

        // reviews
        routes.put("GET app/api/review/list", r -> {
            List<JsonObject> list = reviewsOf(r.str("bookId"));
            int sort = r.num("sort", 3);
            list.sort(Comparator.comparingLong((JsonObject v) -> sort == 2 ? -l(v, "time")
                    : sort == 1 ? -likes(v).size() : -(likes(v).size() + replies(v).size())));
            JsonArray page = new JsonArray();
            for (JsonObject v : page(list, r)) page.add(review(v, r));
            JsonObject body = new JsonObject();
            body.addProperty("total", list.size());
            body.add("reviews", page);
            return body;
        });
        routes.put("GET app/api/review/replies", r -> {
            JsonObject v = reviewById(r.str("reviewId"));
            JsonObject body = review(v, r);
            JsonArray page = new JsonArray();
            for (JsonObject reply : page(replies(v), r)) page.add(reply(reply, v, r));
            body.add("replies", page);
            body.addProperty("isRely", false);
            for (JsonObject reply : replies(v)) if (s(reply, "userId").equals(userId(r))) body.addProperty("isRely", true);
            return body;
        });
        routes.put("GET app/api/review/mine", r -> {
            for (JsonObject v : reviewsOf(r.str("bookId"))) if (s(v, "userId").equals(userId(r))) return review(v, r);
            return JsonNull.INSTANCE;
        });
        routes.put("GET app/api/review/my-reply", r -> {
            JsonObject v = reviewById(r.str("reviewId"));
            JsonObject mine = null;
            for (JsonObject reply : replies(v)) if (s(reply, "userId").equals(userId(r))) mine = reply;
            return mine == null ? JsonNull.INSTANCE : reply(mine, v, r);
        });
        routes.put("GET app/api/review/user", r -> {
            JsonObject book = book(r.str("bookId"));
            JsonObject body = new JsonObject();
            body.addProperty("bookId", s(book, "bookId"));
            body.addProperty("bookName", s(book, "name"));
            body.addProperty("author", s(book, "authorName"));
            body.addProperty("commented", false);
            String reader = r.str("userId").isEmpty() ? userId(r) : r.str("userId");
            for (JsonObject v : reviewsOf(s(book, "bookId"))) {
                if (s(v, "userId").equals(reader)) {
                    body.addProperty("commented", true);
                    body.addProperty("comment", s(v, "content"));
                    body.addProperty("reviewId", s(v, "reviewId"));
                    body.addProperty("score", s(v, "score"));
                }
            }
            return body;
        });
        routes.put("GET app/api/review/given", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement v : data.getAsJsonArray("reviews")) if (s(v, "userId").equals(s(signedIn(r), "userId"))) list.add(v.getAsJsonObject());
            list.sort(Comparator.comparingLong((JsonObject v) -> -l(v, "time")));
            JsonArray page = new JsonArray();
            for (JsonObject v : page(list, r)) {
                JsonObject item = review(v, r);
                JsonObject book = books.get(s(v, "bookId"));
                item.addProperty("bookId", s(book, "bookId"));
                item.addProperty("bookName", s(book, "name"));
                item.addProperty("bookAuthor", s(book, "authorName"));
                item.addProperty("bookCoverId", s(book, "coverId"));
                item.addProperty("bookSource", l(book, "bookSource"));
                item.addProperty("updateFlag", v.has("postTime") && l(v, "time") > l(v, "postTime") ? 1 : 0); // edited after posting
                page.add(item);
            }
            JsonObject body = new JsonObject();
            body.addProperty("total", list.size());
            body.add("reviews", page);
            return body;
        });
        routes.put("POST app/api/review/submit", r -> {
            String userId = s(signedIn(r), "userId");
            book(r.str("bookId"));
            for (JsonObject v : reviewsOf(r.str("bookId"))) if (s(v, "userId").equals(userId)) throw new Failure("You have reviewed this book");
            JsonObject v = new JsonObject();
            v.addProperty("reviewId", String.valueOf(1000 + nextId++));
            v.addProperty("bookId", r.str("bookId"));
            v.addProperty("userId", userId);
            v.add("likes", new JsonArray());
            v.add("replies", new JsonArray());
            data.getAsJsonArray("reviews").add(v);
            return writeReview(v, r);
        });
        routes.put("POST app/api/review/update", r -> {
            JsonObject v = reviewById(r.str("reviewId"));
            if (!s(v, "userId").equals(s(signedIn(r), "userId"))) throw new Failure("Not your review");
            if (!v.has("postTime")) v.addProperty("postTime", l(v, "time")); // the time it was posted, before its first edit
            return writeReview(v, r);
        });
        routes.put("POST app/api/review/delete", r -> {
            String reviewId = r.body.getAsJsonObject().get("commentId").getAsString();
            JsonObject v = reviewById(reviewId);
            if (!s(v, "userId").equals(s(signedIn(r), "userId"))) throw new Failure("Not your review");
            data.getAsJsonArray("reviews").remove(v);
            return commit(reviewId);
        });
        routes.put("POST app/api/review/reply", r -> {
            JsonObject v = reviewById(r.str("reviewId"));
            if (r.str("content").trim().isEmpty()) throw new Failure("Content is empty");
            JsonObject reply = new JsonObject();
            reply.addProperty("replyId", String.valueOf(6000 + nextId++));
            reply.addProperty("userId", s(signedIn(r), "userId"));
            reply.addProperty("content", r.str("content"));
            reply.addProperty("time", System.currentTimeMillis());
            reply.add("likes", new JsonArray());
            v.getAsJsonArray("replies").add(reply);
            return commit(s(reply, "replyId"));
        });
        routes.put("POST app/api/review/like", r -> {
            String userId = s(signedIn(r), "userId");
            JsonObject target = null;
            for (JsonElement v : data.getAsJsonArray("reviews")) {
                if (s(v, "reviewId").equals(r.str("commentId"))) target = v.getAsJsonObject();
                for (JsonObject reply : replies(v.getAsJsonObject())) if (s(reply, "replyId").equals(r.str("commentId"))) target = reply;
            }
            if (target == null) throw new Failure("No such review");
            JsonArray likes = target.getAsJsonArray("likes");
            likes.remove(new com.google.gson.JsonPrimitive(userId));
            if ("1".equals(r.str("like"))) likes.add(userId);
            return JsonNull.INSTANCE;
        });
    }

    // ---- request handling

    /** A book file on a web page, as a third-party site serves it: /web/<name>.pdf is a one-page PDF titled <name>. */
    private void webFile(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        java.io.ByteArrayOutputStream pdf = new java.io.ByteArrayOutputStream();
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            doc.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            doc.getDocumentInformation().setTitle(name.replaceFirst("\\.pdf$", ""));
            doc.save(pdf);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : pdf.size());
        try (OutputStream os = exchange.getResponseBody()) {
            if (!head) pdf.writeTo(os);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject envelope = new JsonObject();
        int status = 200;
        try {
            Req req = new Req();
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            parse(exchange.getRequestURI().getRawQuery(), req.params);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parse(body, req.params);
            else if (type.startsWith("application/json") && !body.isEmpty()) req.body = JsonParser.parseString(body);
            Function<Req, Object> route = routes.get(exchange.getRequestMethod() + " " + path);
            synchronized (this) {
                req.user = user(exchange);
                if (route == null) {
                    status = 404;
                    throw new Failure("No such path: " + path);
                }
                Object result = route.apply(req);
                envelope.addProperty("result", 0);
                envelope.add("data", result instanceof JsonElement ? (JsonElement) result : new Gson().toJsonTree(result));
            }
        } catch (SecurityException e) {
            status = 401;
            envelope.addProperty("result", -1);
            envelope.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            envelope.addProperty("result", e instanceof Failure ? ((Failure) e).result : -1);
            envelope.addProperty("message", e instanceof Failure ? e.getMessage() : String.valueOf(e));
        }
        envelope.addProperty("ts", System.currentTimeMillis());
        envelope.addProperty("abTestCode", "");
        byte[] out = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The user named by the uid header; null when signed out ("0" or none); 401 when its key is wrong. */
    private JsonObject user(HttpExchange exchange) {
        String uid = exchange.getRequestHeaders().getFirst("uid");
        if (uid == null || uid.isEmpty() || "0".equals(uid)) return null;
        String key = sessions.get(uid);
        if (key == null || !key.equals(exchange.getRequestHeaders().getFirst("ukey"))) throw new SecurityException("Session expired");
        return users.get(uid);
    }

    private static JsonObject signedIn(Req r) {
        if (r.user == null) throw new Failure("Please sign in");
        return r.user;
    }

    private static String userId(Req r) {
        return r.user == null ? "0" : s(r.user, "userId");
    }

    // ---- books

    private JsonArray exploreModules() {
        JsonArray modules = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("explore")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (m.has("rankingTypes")) {
                JsonObject rankings = new JsonObject();
                for (JsonElement type : m.remove("rankingTypes").getAsJsonArray()) {
                    List<JsonObject> list = ranked(data.getAsJsonObject("rankings").get(type.getAsString()).getAsString());
                    rankings.add(type.getAsString(), listBooks(list.subList(0, Math.min(3, list.size()))));
                }
                m.add("rankings", rankings);
            }
            if (m.has("categoryIds")) {
                JsonArray categories = new JsonArray();
                for (JsonElement id : m.remove("categoryIds").getAsJsonArray()) categories.add(find(categories("2"), "id", id.getAsString()));
                m.add("categories", categories);
            }
            if (m.has("subjectId")) {
                JsonObject subject = find(data.getAsJsonArray("subjects"), "subjectId", s(m.remove("subjectId"), null));
                m.add("books", listBooks(ofIds(subject.getAsJsonArray("bookIds"))));
            }
            modules.add(m);
        }
        return modules;
    }

    /** The categories, their cover URLs made for the given image size bucket. */
    private JsonArray categories(String size) {
        return JsonParser.parseString(data.get("categories").toString().replace("{size}", size)).getAsJsonArray();
    }

    private JsonObject categoryBooks(Req r) {
        List<String> ids = new ArrayList<>();
        JsonObject category = null;
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (s(c, "id").equals(r.str("categoryId"))) category = c.getAsJsonObject();
            if (c.getAsJsonObject().has("subBookCategories"))
                for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("subBookCategories")) if (s(sub, "id").equals(r.str("categoryId"))) category = sub.getAsJsonObject();
        }
        if (category == null) throw new Failure("No such category");
        ids.add(s(category, "id"));
        if (category.has("subBookCategories")) for (JsonElement sub : category.getAsJsonArray("subBookCategories")) ids.add(s(sub, "id"));
        int length = r.num("lengthType", 0), status = r.num("statusType", -1), days = r.num("updateType", 0), sort = r.num("sortType", 1);
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : books.values()) {
            int chapters = b.getAsJsonArray("chapters").size();
            if (!ids.contains(s(b, "categoryId"))) continue;
            if (length == 1 && chapters >= 100 || length == 2 && (chapters < 100 || chapters > 1000) || length == 3 && chapters <= 1000) continue;
            if (status >= 0 && l(b, "completedStatus") != status) continue;
            if (days > 0 && lastUpdate(b) < now - days * 86400000L) continue;
            if (!r.str("authorType").isEmpty() && !r.str("authorType").equals(s(b, "authorCountry"))) continue;
            list.add(b);
        }
        list.sort(Comparator.comparingDouble((JsonObject b) -> sort == 2 ? -lastUpdate(b) : sort == 3 ? -score(b) : -l(b, "hot")));
        return bookList(list, r);
    }

    private JsonObject bookDetail(Req r) {
        // a file id (realBookId) of no book: the app shows its own not-matched detail on -200002
        if (r.str("bookId").isEmpty() && !books.containsKey(r.str("realBookId"))) throw new Failure(-200002, "No such file");
        JsonObject book = findBook(r.str("bookId"), r.str("realBookId"));
        JsonObject detail = listBook(book);
        JsonArray chapters = book.getAsJsonArray("chapters");
        detail.addProperty("userCoverId", "");
        detail.addProperty("textSize", textSize(book));
        detail.addProperty("completedStatus", l(book, "completedStatus"));
        detail.addProperty("lastChapterId", s(chapters.get(chapters.size() - 1), "chapterId"));
        detail.addProperty("userScore", 0f);
        List<JsonObject> reviews = reviewsOf(s(book, "bookId"));
        for (JsonObject v : reviews) if (s(v, "userId").equals(userId(r))) detail.addProperty("userScore", Float.parseFloat(s(v, "score")));
        reviews.sort(Comparator.comparingLong((JsonObject v) -> -(likes(v).size() + replies(v).size())));
        JsonArray top = new JsonArray();
        for (JsonObject v : reviews.subList(0, Math.min(3, reviews.size()))) top.add(review(v, r));
        detail.add("reviews", top);
        if ("true".equals(r.str("requestChapter"))) {
            JsonObject first = chapters.get(0).getAsJsonObject().deepCopy();
            first.addProperty("bookId", s(book, "bookId"));
            first.addProperty("index", 0);
            detail.add("firstChapter", first);
        }
        return detail;
    }

    private JsonObject search(Req r) {
        String keyword = r.str("keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) throw new Failure("Keyword is empty");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : books.values()) {
            String text = (s(b, "name") + "\n" + s(b, "authorName") + "\n" + s(b, "categoryName") + "\n" + s(b, "description")).toLowerCase(Locale.ROOT);
            if (text.contains(keyword)) list.add(b);
        }
        // title matches first, then author, then the rest; each by popularity
        list.sort(Comparator.comparingInt((JsonObject b) -> s(b, "name").toLowerCase(Locale.ROOT).contains(keyword) ? 0
                : s(b, "authorName").toLowerCase(Locale.ROOT).contains(keyword) ? 1 : 2).thenComparingLong(b -> -l(b, "hot")));
        if (!list.isEmpty()) {
            JsonObject word = find(data.getAsJsonArray("hotWords"), "keyword", keyword);
            if (word == null) {
                word = new JsonObject();
                word.addProperty("keyword", keyword);
                data.getAsJsonArray("hotWords").add(word);
            }
            word.addProperty("count", l(word, "count") + 1);
        }
        JsonArray items = new JsonArray();
        for (JsonObject b : page(list, r)) {
            JsonObject item = new JsonObject();
            item.addProperty("bookId", s(b, "bookId"));
            item.addProperty("name", s(b, "name"));
            item.addProperty("authorName", s(b, "authorName"));
            item.addProperty("categoryName", s(b, "categoryName"));
            item.addProperty("desc", s(b, "description"));
            item.addProperty("coverId", s(b, "coverId"));
            item.addProperty("bookSource", l(b, "bookSource"));
            item.addProperty("fileType", l(b, "contentFormat") == 2 ? "txt" : "epub");
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", list.size());
        body.add("bookList", items);
        return body;
    }

    private JsonObject book(String bookId) {
        JsonObject book = books.get(bookId);
        if (book == null) throw new Failure("No such book");
        return book;
    }

    private JsonObject findBook(String bookId, String realBookId) {
        return book(bookId.isEmpty() ? realBookId : bookId);
    }

    private List<JsonObject> ofIds(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) list.add(book(id.getAsString()));
        return list;
    }

    private List<JsonObject> ranked(String key) {
        List<JsonObject> list = new ArrayList<>(books.values());
        list.sort(Comparator.comparingLong((JsonObject b) -> -l(b, key)));
        return list;
    }

    private JsonObject bookList(List<JsonObject> list, Req r) {
        JsonObject body = new JsonObject();
        body.addProperty("totalNum", list.size());
        body.add("bookList", listBooks(page(list, r)));
        return body;
    }

    private JsonArray listBooks(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject b : list) array.add(listBook(b));
        return array;
    }

    private JsonObject listBook(JsonObject b) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"bookId", "name", "userId", "authorName", "categoryName", "coverId", "bookSource", "contentFormat", "description"})
            item.add(key, b.get(key));
        item.addProperty("score", score(b));
        return item;
    }

    /** The mean of the book's review scores, or its listed score while it has no reviews. */
    private double score(JsonObject b) {
        List<JsonObject> reviews = reviewsOf(s(b, "bookId"));
        double sum = 0;
        for (JsonObject v : reviews) sum += Double.parseDouble(s(v, "score"));
        return reviews.isEmpty() ? b.get("score").getAsDouble() : Math.round(sum / reviews.size() * 10) / 10.0;
    }

    private static long lastUpdate(JsonObject book) {
        long updated = 0;
        for (JsonElement c : book.getAsJsonArray("chapters")) updated = Math.max(updated, l(c, "updateTime"));
        return updated;
    }

    private static int textSize(JsonObject book) {
        int size = 0;
        for (JsonElement c : book.getAsJsonArray("chapters")) size += s(c, "content").length();
        return size;
    }

    private static <T> List<T> page(List<T> list, Req r) {
        int size = Math.max(1, r.num("size", 10)), from = (Math.max(1, r.num("page", 1)) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    // ---- reviews

    private List<JsonObject> reviewsOf(String bookId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement v : data.getAsJsonArray("reviews")) if (s(v, "bookId").equals(bookId)) list.add(v.getAsJsonObject());
        return list;
    }

    private JsonObject reviewById(String reviewId) {
        JsonObject v = find(data.getAsJsonArray("reviews"), "reviewId", reviewId);
        if (v == null) throw new Failure("No such review");
        return v;
    }

    private static JsonArray likes(JsonObject v) {
        return v.getAsJsonArray("likes");
    }

    private static List<JsonObject> replies(JsonObject v) {
        List<JsonObject> list = new ArrayList<>();
        if (v.has("replies")) for (JsonElement reply : v.getAsJsonArray("replies")) list.add(reply.getAsJsonObject());
        return list;
    }

    private JsonObject writeReview(JsonObject v, Req r) {
        int score = r.num("score", 0);
        if (score < 1 || score > 5) throw new Failure("Score must be 1 to 5");
        v.addProperty("score", String.valueOf(score));
        v.addProperty("content", r.str("content"));
        v.addProperty("time", System.currentTimeMillis());
        return commit(s(v, "reviewId"));
    }

    private static JsonObject commit(String reviewId) {
        JsonObject body = new JsonObject();
        body.addProperty("reviewId", reviewId);
        return body;
    }

    /** A review as BookReviewModel: author names and counts are filled in, isLike is the caller's. */
    private JsonObject review(JsonObject v, Req r) {
        JsonObject author = users.getOrDefault(s(v, "userId"), new JsonObject());
        JsonObject item = new JsonObject();
        item.addProperty("reviewId", s(v, "reviewId"));
        item.addProperty("content", s(v, "content"));
        item.addProperty("score", s(v, "score"));
        item.addProperty("time", l(v, "time"));
        item.addProperty("likeNum", likes(v).size());
        item.addProperty("replyNum", replies(v).size());
        item.addProperty("userId", s(v, "userId"));
        item.addProperty("userName", s(author, "name"));
        item.addProperty("avatarId", s(author, "avatarId"));
        item.addProperty("isFull", true);
        item.addProperty("isLike", likes(v).contains(new com.google.gson.JsonPrimitive(userId(r))));
        item.addProperty("source", 0);
        return item;
    }

    private JsonObject reply(JsonObject reply, JsonObject review, Req r) {
        JsonObject item = review(reply, r);
        item.addProperty("reviewId", s(review, "reviewId"));
        item.addProperty("replyId", s(reply, "replyId"));
        item.addProperty("score", "0");
        return item;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("token", sessions.get(s(user, "userId")));
        for (String key : new String[]{"userId", "name", "gender", "email", "avatarId", "identity", "isCreator", "creatorStatus"})
            if (user.has(key)) info.add(key, user.get(key));
        return info;
    }

    // ---- sync

    private JsonArray values(Map<String, Map<String, JsonObject>> store, Req r, String bookId) {
        JsonArray array = new JsonArray();
        for (JsonObject item : store.getOrDefault(userId(r), new HashMap<>()).values())
            if (bookId == null || bookId.equals(s(item, "book_id"))) array.add(item);
        return array;
    }

    /** Shelf items as sent back: each with its book's name, author, cover and source from the data. */
    private JsonArray withBooks(JsonArray items) {
        JsonArray array = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy(), book = books.getOrDefault(s(item, "book_id"), new JsonObject());
            item.addProperty("book_name", s(book, "name"));
            item.addProperty("author_name", s(book, "authorName"));
            item.addProperty("cover_id", s(book, "coverId"));
            item.addProperty("source", l(book, "bookSource"));
            array.add(item);
        }
        return array;
    }

    /** Stores the posted items of the user by key, drops those marked deleted (flag 2), and answers the keys taken. */
    private JsonObject sync(Map<String, Map<String, JsonObject>> store, Req r, String listName, String key, String flag, String answer) {
        Map<String, JsonObject> items = store.computeIfAbsent(userId(r), k -> new LinkedHashMap<>());
        JsonArray taken = new JsonArray();
        for (JsonElement e : r.body.getAsJsonObject().getAsJsonArray(listName)) {
            JsonObject item = e.getAsJsonObject();
            if (l(item, flag) == 2) {
                items.remove(s(item, key));
            } else {
                item.addProperty(flag, 0);
                items.put(s(item, key), item);
            }
            taken.add(s(item, key));
        }
        JsonObject body = new JsonObject();
        body.add(answer, taken);
        return body;
    }

    // ---- JSON helpers

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) if (s(e, key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String s(JsonElement e, String key) {
        JsonElement v = key == null ? e : e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static long l(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }
}
