/*
 * Answers the app's HTTP calls through one JDK HttpServer context. handle reads the body and runs
 * route inside a synchronized block on the server. It turns any RuntimeException into a 400 in the
 * error shape, and sends a 304 with no body. route splits the path into segments. "files/NAME" is
 * a GET for a file. A second segment in TOKEN_PATHS looks up the first segment in tokens and hands
 * the call to that login's Event and user id, or answers 409. Every other path is a device call:
 * start, ping, status, register, password reset, code check, conference download (304 unless
 * modifiedMicros is past the cursor) and the four login types. Each login puts a new random token
 * in tokens, and no shown code removes one.
 */
package mivinor.pvt.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static mivinor.pvt.server.Event.*;

/**
 * Stand-in for the event backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the app's requests (the request classes in mivinor.pvt.api.net and ApiService) from the
 * events in data folder/events.json, in the app's own Conference shape, and serves the PNG and PDF
 * files the data names from data folder/files/. It keeps its state in memory: logins, statuses,
 * messages, bookmarks, votes (counted into the answers), steps, speaker questions and photos.
 * URLs in the data are written as "{base}files/..." and get the real base URL at start; the days
 * of each event are moved so that its first day is today.
 *
 * Start: java -cp <classes>:<gson jar> mivinor.pvt.server.EventServer <port> <data folder>
 */
public final class EventServer {
    /** An email login: the password and the profile a new event user is made from. */
    record Account(String password, JsonObject profile) {}

    private record Login(Event event, int userId) {}

    private record Reply(int status, byte[] body, String type) {}

    private static final Reply NOT_MODIFIED = new Reply(304, new byte[0], "");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> TOKEN_PATHS = Set.of("messages", "myprofile", "bookmarks", "votes", "steps", "askspeaker", "photos");
    private static final Map<String, String> TYPES = Map.of("png", "image/png", "pdf", "application/pdf", "html", "text/html; charset=UTF-8");

    private final HttpServer http;
    private final String base;
    private final File files;
    private final Map<String, Event> events = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();   // email -> account
    private final Map<String, Login> tokens = new HashMap<>();       // ecToken -> login
    private final Map<String, JsonObject> statuses = new HashMap<>(); // device id -> last status
    private final SecureRandom random = new SecureRandom();

    private EventServer(int port, File dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        files = new File(dataDir, "files");
        String text = Files.readString(new File(dataDir, "events.json").toPath()).replace("{base}", base);
        for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
            Event ev = new Event(e.getAsJsonObject(), accounts);
            events.put(ev.id, ev);
        }
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port (0 picks a free port), loads dataDir/events.json and starts serving. */
    public static EventServer start(int port, File dataDir) throws IOException {
        EventServer s = new EventServer(port, dataDir);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/", the app's base URL for this server. */
    public String baseUrl() {
        return base;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Usage: EventServer <port> <data folder>");
            System.exit(2);
        }
        EventServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Event server listening on " + s.baseUrl());
    }

    // ---- HTTP

    private void handle(HttpExchange x) throws IOException {
        try (x) {
            byte[] body = x.getRequestBody().readAllBytes();
            Reply r;
            try {
                synchronized (this) {
                    r = route(x.getRequestMethod().equals("POST"), x.getRequestURI().getPath().substring(1).split("/"),
                            x.getRequestURI().getRawQuery(), body);
                }
            } catch (RuntimeException e) { // malformed JSON or a field of the wrong kind
                r = err(400, "Bad request: " + e.getMessage());
            }
            if (r.status == 304) {
                x.sendResponseHeaders(304, -1);
                return;
            }
            x.getResponseHeaders().set("Content-Type", r.type);
            x.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(r.body);
            }
        }
    }

    private Reply route(boolean post, String[] p, String query, byte[] raw) throws IOException {
        String path = String.join("/", List.of(p).subList(1, p.length));
        // Photos come as raw JPEG; every other body is JSON.
        JsonElement body = raw.length == 0 || path.startsWith("photos/") ? new JsonArray() : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        if (!post && p.length == 2 && p[0].equals("files") && p[1].matches("[A-Za-z0-9_.-]+") && new File(files, p[1]).isFile()) {
            String ext = p[1].substring(p[1].lastIndexOf('.') + 1);
            return new Reply(200, Files.readAllBytes(new File(files, p[1]).toPath()), TYPES.getOrDefault(ext, "application/octet-stream"));
        }
        // T/...: calls of a logged-in user, by the ecToken the login returned.
        if (p.length >= 3 && TOKEN_PATHS.contains(p[1])) {
            Login login = tokens.get(p[0]);
            if (login == null) return err(409, "Unknown or expired token, log in again");
            Event ev = login.event;
            int me = login.userId;
            if (post && path.matches("messages/after/\\d+\\.json")) return json(ev.messages(me, num(p[3]), body));
            if (!post && path.matches("myprofile/after/\\d+\\.json")) {
                JsonObject r = ev.myProfile(me, num(p[3]));
                return r == null ? NOT_MODIFIED : json(r);
            }
            if (post && path.equals("bookmarks/upload.json")) return json(ev.bookmarkUsers(me, body));
            if (post && path.equals("bookmarks/sessions/upload.json")) {
                ev.uploadSessionBookmarks(me, body.getAsJsonObject());
                return json(ok());
            }
            if (post && path.equals("votes/upload.json")) {
                ev.vote(me, body);
                return json(ok());
            }
            if (post && path.equals("steps/upload.json")) return json(ev.steps(me, body.getAsJsonObject()));
            if (post && path.equals("askspeaker/upload.json")) {
                ev.ask(me, body);
                return json(ok());
            }
            if (post && path.matches("photos/\\d+/upload\\.json")) {
                ev.member(me).photos.put(num(p[2]), raw);
                return json(ok());
            }
            if (post && path.matches("photos/\\d+/delete\\.json")) {
                ev.member(me).photos.remove(num(p[2]));
                return json(ok());
            }
            return err(404, "No such endpoint");
        }
        // D/...: calls by device id.
        if (!post && path.equals("start.json")) return start();
        if (!post && path.equals("ping.json")) return json(ok());
        if (post && path.equals("status.json")) {
            statuses.put(p[0], body.getAsJsonObject());
            return json(ok());
        }
        if (post && path.equals("login/email/register")) return register(body.getAsJsonObject());
        if (post && path.equals("login/email/pwreset")) {
            return accounts.containsKey(email(body.getAsJsonObject())) ? json(ok()) : err(404, "Unknown email");
        }
        if (!post && p.length == 4 && path.startsWith("code/check/")) return codeCheck(norm(p[3]));
        if (p.length < 5 || !p[1].equals("conferences")) return err(404, "No such endpoint");
        Event ev = events.get(p[2]);
        if (ev == null) return err(404, "Unknown event");
        if (!post && path.matches("conferences/[^/]+/after/\\d+\\.json")) {
            if (!ev.admits(norm(query(query).get("code")))) return err(403, "This event needs its invitation code");
            return ev.modified() > num(p[4]) ? json(ev.conf) : NOT_MODIFIED;
        }
        if (post && path.matches("conferences/[^/]+/login/\\w+\\.json")) return login(ev, p[4].replace(".json", ""), body.getAsJsonObject());
        if (!post && path.matches("conferences/[^/]+/login/admin/list")) {
            String pin = query(query).get("auth_pin");
            if (pin == null || !pin.equals(String.valueOf(lng(ev.conf, "adminPin")))) return err(403, "Wrong PIN");
            JsonArray users = new JsonArray();
            ev.users.values().forEach(users::add);
            return json(users);
        }
        return err(404, "No such endpoint");
    }

    // ---- endpoints

    /** The public events as the gallery, and "single" as well when there is only one. */
    private Reply start() {
        JsonArray gallery = new JsonArray();
        Event only = null;
        for (Event ev : events.values()) {
            if (ev.isPublic) {
                gallery.add(ev.publicInfo());
                only = ev;
            }
        }
        JsonObject r = new JsonObject();
        r.add("gallery", gallery);
        if (gallery.size() == 1) {
            JsonObject single = new JsonObject();
            single.addProperty("id", only.id);
            single.addProperty("sharedCode", only.sharedCode);
            r.add("single", single);
        }
        return json(r);
    }

    private Reply codeCheck(String code) {
        for (Event ev : events.values()) {
            if (!code.isEmpty() && (code.equals(ev.sharedCode) || ev.personalCodes.containsKey(code))) {
                JsonObject r = new JsonObject();
                r.addProperty("conferenceId", ev.id);
                r.addProperty("type", codeType(code));
                return json(r);
            }
        }
        return err(404, "Unknown code");
    }

    private Reply login(Event ev, String type, JsonObject b) {
        JsonObject user;
        switch (type) {
            case "code": {
                String code = norm(str(b, "code"));
                Integer id = ev.personalCodes.get(code);
                if (id == null) {
                    return code.equals(ev.sharedCode) ? err(403, "Log in with your personal code, not the event's code") : err(404, "Unknown code");
                }
                user = ev.users.get(id);
                break;
            }
            case "email": {
                String email = email(b);
                Account a = accounts.get(email);
                if (a == null || !a.password.equals(str(b, "password"))) return err(403, "Wrong email or password");
                user = ev.userByEmail(email);
                if (user == null) user = ev.addUser(email, a.profile);
                break;
            }
            case "admin":
                if (lng(b, "authPin") != lng(ev.conf, "adminPin")) return err(403, "Wrong PIN");
                user = ev.users.get((int) lng(b, "userId"));
                if (user == null) return err(404, "Unknown user");
                break;
            case "google":
                user = ev.userByEmail(email(b));
                if (user == null || str(b, "authCode").isEmpty()) return err(403, "No user of this event has that Google account");
                break;
            default:
                return err(404, "Unknown login type");
        }
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, new Login(ev, user.get("id").getAsInt()));
        JsonObject r = ok();
        r.addProperty("ecToken", token);
        r.add("user", user);
        return json(r);
    }

    private Reply register(JsonObject b) {
        String email = email(b);
        if (email.isEmpty() || str(b, "newPassword").isEmpty() || str(b, "lastName").trim().isEmpty()) {
            return err(400, "Email, password and last name are needed");
        }
        if (accounts.containsKey(email)) return err(409, "This email is already registered");
        JsonObject profile = new JsonObject();
        for (String k : new String[] {"firstName", "lastName", "organization"}) profile.addProperty(k, str(b, k).trim());
        accounts.put(email, new Account(str(b, "newPassword"), profile));
        return json(ok());
    }

    // ---- helpers

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ok", "OK");
        o.addProperty("errorCode", 0);
        o.addProperty("serverTime", now());
        return o;
    }

    /** An error in the app's Ok shape; the app shows its "error". */
    private static Reply err(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", "ERROR");
        o.addProperty("errorCode", status);
        o.addProperty("error", message);
        o.addProperty("serverTime", now());
        return new Reply(status, GSON.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private static Reply json(JsonElement e) {
        return new Reply(200, GSON.toJson(e).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private static String email(JsonObject b) {
        return str(b, "email").trim().toLowerCase(Locale.ROOT);
    }

    /** "123.json" or "123" -> 123. */
    private static long num(String segment) {
        return Long.parseLong(segment.replace(".json", ""));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
