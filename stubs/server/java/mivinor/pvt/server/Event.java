/*
 * Keeps one event's conference JSON and its users' uploads in memory. The constructor checks the
 * shared and personal codes, throwing IllegalArgumentException on a bad or repeated code. It then
 * moves every date so the earliest day is today in the event's zone, indexes users, sessions,
 * questions and interest points, and gives step periods epoch millis. The upload methods write
 * into a Member per user id, created on first use by member(). Messages and bookmarks get a stamp
 * from micros(), which keeps rising across all events, so the "after" cursors returned by messages
 * and myProfile only pick up later changes. A new user or a changed vote calls touch(), so
 * modified() rises and the conference is sent again.
 */
package mivinor.pvt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * One event of the stand-in server: its conference tree as the app reads it, with the keys that
 * start with "_" (codes, passwords, listing and step texts) taken out at load, and what the
 * logged-in users have sent. All calls come in under the server's lock.
 */
final class Event {
    /** What one user of this event has uploaded. */
    static final class Member {
        final Set<Integer> userBookmarks = new TreeSet<>();
        final Map<Integer, Stamped> sessionBookmarks = new HashMap<>(), pointBookmarks = new HashMap<>();
        final Map<String, long[]> steps = new LinkedHashMap<>(); // "start-end" -> {start, end, count}
        String nameFormat = "UNKNOWN", trackingState = "UNKNOWN";
        final Map<Long, JsonObject> asks = new LinkedHashMap<>();
        final Map<Long, byte[]> photos = new HashMap<>();
        final Map<Integer, String> votes = new HashMap<>(); // question id -> letters (or text)
    }

    /** A stored item with the server time (micros) it last changed, for the "after" cursors. */
    record Stamped(JsonObject json, long micros) {}

    private static final Set<String> DATE_KEYS = Set.of("date", "startDate", "endDate", "archiveDate");
    private static final Set<String> TIME_KEYS = Set.of("expires", "closedAt");
    private static long lastMicros;

    final String id, sharedCode;
    final boolean isPublic, codeRequired;
    final JsonObject conf, stepTexts;
    final Map<String, Integer> personalCodes = new HashMap<>();
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<Integer, JsonObject> questions = new HashMap<>();
    final Set<Integer> sessionIds = new HashSet<>(), pointIds = new HashSet<>();
    final Map<String, Stamped> messages = new LinkedHashMap<>(); // "from:localId" -> message
    final Map<Integer, Member> members = new HashMap<>();

    /** Takes the server-only keys out of c, moves the days to start today and indexes it. */
    Event(JsonObject c, Map<String, EventServer.Account> accounts) {
        conf = c;
        id = str(c, "id");
        isPublic = !c.has("_public") || c.remove("_public").getAsBoolean();
        codeRequired = c.has("_codeRequired") && c.remove("_codeRequired").getAsBoolean();
        sharedCode = norm(c.has("_sharedCode") ? c.remove("_sharedCode").getAsString() : "");
        stepTexts = c.has("_steps") ? c.remove("_steps").getAsJsonObject() : new JsonObject();
        if (id.isEmpty() || !codeType(sharedCode).equals("SHARED")) {
            throw new IllegalArgumentException("Event needs an id and a shared code (8-9 characters, starting with 7 or s): " + id);
        }

        // The first day becomes today in the event's zone; every date moves by the same days.
        JsonObject tz = c.getAsJsonObject("timezone");
        ZoneId zone = tz == null ? ZoneOffset.UTC : ZoneId.of(str(tz, "name"));
        if (tz != null) tz.addProperty("currentOffset", zone.getRules().getOffset(Instant.now()).getTotalSeconds());
        LocalDate first = null;
        for (JsonElement d : arr(c, "days")) {
            LocalDate date = LocalDate.parse(str(d.getAsJsonObject(), "date"));
            first = first == null || date.isBefore(first) ? date : first;
        }
        if (first != null) shift(c, ChronoUnit.DAYS.between(first, LocalDate.now(zone)), zone);

        for (JsonElement e : arr(c, "users")) {
            JsonObject u = e.getAsJsonObject();
            int uid = u.get("id").getAsInt();
            users.put(uid, u);
            if (u.has("_code")) {
                String code = norm(u.remove("_code").getAsString());
                if (!codeType(code).equals("PERSONAL") || code.equals(sharedCode) || personalCodes.put(code, uid) != null) {
                    throw new IllegalArgumentException("Bad or repeated personal code " + code + " in " + id);
                }
            }
            if (u.has("_password")) {
                accounts.put(str(u, "email").toLowerCase(Locale.ROOT), new EventServer.Account(u.remove("_password").getAsString(), u));
            }
        }
        Map<Integer, LocalDate> dayDates = new HashMap<>();
        for (JsonElement d : arr(c, "days")) {
            JsonObject day = d.getAsJsonObject();
            dayDates.put(day.get("id").getAsInt(), LocalDate.parse(str(day, "date")));
            for (JsonElement s : arr(day, "sessions")) {
                sessionIds.add(s.getAsJsonObject().get("id").getAsInt());
                for (JsonElement q : arr(s.getAsJsonObject(), "questions")) {
                    questions.put(q.getAsJsonObject().get("id").getAsInt(), q.getAsJsonObject());
                    for (JsonElement a : arr(q.getAsJsonObject(), "answers")) {
                        if (!a.getAsJsonObject().has("votes")) a.getAsJsonObject().addProperty("votes", 0);
                    }
                }
            }
        }
        for (JsonElement p : arr(c, "interestpoints")) pointIds.add(p.getAsJsonObject().get("id").getAsInt());
        // Step periods carry their times as epoch millis too, worked out from the (moved) day.
        if (c.has("steps")) {
            for (JsonElement e : arr(c.getAsJsonObject("steps"), "periods")) {
                JsonObject p = e.getAsJsonObject();
                LocalDate day = dayDates.get(p.get("dayId").getAsInt());
                if (day == null) continue;
                p.addProperty("startMillis", day.atTime(LocalTime.parse(str(p, "startTime"))).atZone(zone).toInstant().toEpochMilli());
                p.addProperty("endMillis", day.atTime(LocalTime.parse(str(p, "endTime"))).atZone(zone).toInstant().toEpochMilli());
            }
        }
        touch();
    }

    // ---- access and users

    boolean admits(String code) {
        return !codeRequired || (!code.isEmpty() && (code.equals(sharedCode) || personalCodes.containsKey(code)));
    }

    long modified() {
        return conf.get("modifiedMicros").getAsLong();
    }

    /** Moves modifiedMicros on, so that the app downloads the conference again. */
    void touch() {
        conf.addProperty("modifiedMicros", micros());
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (!email.isEmpty() && str(u, "email").equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    /** Adds a registered account to this event as a new user, on its first email login here. */
    JsonObject addUser(String email, JsonObject profile) {
        JsonObject u = new JsonObject();
        u.addProperty("id", users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1);
        for (String k : new String[] {"firstName", "lastName", "organization"}) u.addProperty(k, str(profile, k));
        u.addProperty("email", email);
        u.addProperty("invited", false);
        u.addProperty("showInBios", false);
        u.addProperty("visibleTo", "EVERYONE");
        conf.getAsJsonArray("users").add(u);
        users.put(u.get("id").getAsInt(), u);
        touch();
        return u;
    }

    Member member(int userId) {
        return members.computeIfAbsent(userId, k -> new Member());
    }

    JsonObject publicInfo() {
        JsonObject p = new JsonObject(), assets = conf.has("assets") ? conf.getAsJsonObject("assets") : new JsonObject();
        for (String k : new String[] {"id", "title", "shortTitle", "location", "startDate", "endDate", "timezone"}) {
            if (conf.has(k)) p.add(k, conf.get(k));
        }
        p.addProperty("codeRequired", codeRequired);
        if (assets.has("home_background")) p.add("header", assets.get("home_background"));
        for (String k : new String[] {"actionbar_color", "navbar_color", "element_color"}) {
            if (assets.has(k)) p.add(k, assets.get(k));
        }
        return p;
    }

    // ---- uploads

    /** Stores the uploaded messages and returns the user's messages after the cursor. */
    JsonObject messages(int me, long after, JsonElement body) {
        if (body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                long localId = lng(m, "localId");
                int to = (int) lng(m, "toUserId");
                if (localId == 0 || !users.containsKey(to) || str(m, "text").isEmpty()) continue;
                JsonObject w = new JsonObject();
                w.addProperty("localId", localId);
                w.addProperty("localTime", str(m, "localTime").isEmpty() ? now() : str(m, "localTime"));
                w.addProperty("fromUserId", me);
                w.addProperty("toUserId", to);
                w.addProperty("text", str(m, "text"));
                w.addProperty("delivered", true);
                // A repeated upload is stored once but stamped again, so the sender gets it back.
                messages.put(me + ":" + localId, new Stamped(w, micros()));
            }
        }
        JsonArray list = new JsonArray();
        long cursor = after;
        for (Stamped s : messages.values()) {
            if (s.micros > after && (lng(s.json, "fromUserId") == me || lng(s.json, "toUserId") == me)) {
                list.add(s.json);
                cursor = Math.max(cursor, s.micros);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("afterMicros", cursor);
        r.add("messages", list);
        return r;
    }

    /** The user's session and interest point bookmarks changed after the cursor, or null. */
    JsonObject myProfile(int me, long after) {
        Member m = member(me);
        JsonArray sessions = new JsonArray(), points = new JsonArray();
        long cursor = after;
        for (Stamped s : m.sessionBookmarks.values()) {
            if (s.micros > after) { sessions.add(s.json); cursor = Math.max(cursor, s.micros); }
        }
        for (Stamped s : m.pointBookmarks.values()) {
            if (s.micros > after) { points.add(s.json); cursor = Math.max(cursor, s.micros); }
        }
        if (sessions.isEmpty() && points.isEmpty()) return null;
        JsonObject r = new JsonObject();
        r.addProperty("afterMicros", cursor);
        r.add("sessionBookmarks", sessions);
        r.add("interestpointBookmarks", points);
        return r;
    }

    void uploadSessionBookmarks(int me, JsonObject body) {
        Member m = member(me);
        storeBookmarks(m.sessionBookmarks, body.get("sessionBookmarks"), "sessionId", sessionIds);
        storeBookmarks(m.pointBookmarks, body.get("interestpointBookmarks"), "interestpointId", pointIds);
    }

    /** Keeps the newest bookmark per id by the device's own modification time. */
    private static void storeBookmarks(Map<Integer, Stamped> map, JsonElement list, String key, Set<Integer> known) {
        if (list == null || !list.isJsonArray()) return;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            int id = (int) lng(b, key);
            long modified = lng(b, "deviceModifiedMicros");
            Stamped old = map.get(id);
            if (!known.contains(id) || (old != null && lng(old.json, "deviceModifiedMicros") >= modified)) continue;
            JsonObject j = new JsonObject();
            j.addProperty(key, id);
            j.addProperty("deleted", bool(b, "deleted"));
            j.addProperty("deviceModifiedMicros", modified);
            j.addProperty("pendingUpload", false);
            map.put(id, new Stamped(j, micros()));
        }
    }

    /** Adds the known user ids to the user's bookmarks and returns them all. */
    JsonArray bookmarkUsers(int me, JsonElement body) {
        Member m = member(me);
        for (JsonElement e : body.getAsJsonArray()) {
            if (users.containsKey(e.getAsInt())) m.userBookmarks.add(e.getAsInt());
        }
        JsonArray r = new JsonArray();
        m.userBookmarks.forEach(r::add);
        return r;
    }

    /** Counts one vote per user and question; a later vote replaces the user's earlier one. */
    void vote(int me, JsonElement body) {
        Member m = member(me);
        boolean changed = false;
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            JsonObject q = questions.get((int) lng(v, "questionId"));
            String letters = str(v, "letters");
            if (q == null || letters.isEmpty() || (bool(q, "vipOnly") && !bool(users.get(me), "vip"))) continue;
            Instant at = str(v, "localTime").isEmpty() ? Instant.now() : OffsetDateTime.parse(str(v, "localTime")).toInstant();
            if (!str(q, "closedAt").isEmpty() && OffsetDateTime.parse(str(q, "closedAt")).toInstant().isBefore(at)) continue;
            boolean text = str(q, "answerType").equals("TEXT");
            if (!text) {
                letters = letters.chars().distinct().sorted().collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
                if (letters.length() != 1 && !str(q, "answerType").equals("MULTIPLE")) continue;
                if (letters.chars().anyMatch(ch -> answer(q, (char) ch) == null)) continue;
            }
            String old = m.votes.put(q.get("id").getAsInt(), letters);
            if (text || letters.equals(old)) continue;
            for (char ch : (old == null ? "" : old).toCharArray()) add(answer(q, ch), -1);
            for (char ch : letters.toCharArray()) add(answer(q, ch), 1);
            changed = true;
        }
        if (changed) touch();
    }

    private static JsonObject answer(JsonObject q, char letter) {
        for (JsonElement a : arr(q, "answers")) {
            if (str(a.getAsJsonObject(), "letter").equals(String.valueOf(letter))) return a.getAsJsonObject();
        }
        return null;
    }

    private static void add(JsonObject answer, int n) {
        answer.addProperty("votes", Math.max(0, answer.get("votes").getAsInt() + n));
    }

    /** Stores each step interval once and returns the totals of every user and of the event. */
    JsonObject steps(int me, JsonObject body) {
        Member m = member(me);
        if (!str(body, "nameFormat").isEmpty() && !str(body, "nameFormat").equals("UNKNOWN")) m.nameFormat = str(body, "nameFormat");
        if (!str(body, "trackingState").isEmpty() && !str(body, "trackingState").equals("UNKNOWN")) m.trackingState = str(body, "trackingState");
        for (JsonElement e : arr(body, "stepCounts")) {
            JsonObject s = e.getAsJsonObject();
            long start = lng(s, "startMillis"), end = lng(s, "endMillis"), count = lng(s, "count");
            if (start > 0 && start < end && count > 0) m.steps.putIfAbsent(start + "-" + end, new long[] {start, end, count});
        }
        JsonArray totals = new JsonArray();
        long total = 0, expected = 0;
        for (Map.Entry<Integer, Member> en : members.entrySet()) {
            long count = 0, end = 0;
            for (long[] s : en.getValue().steps.values()) { count += s[2]; end = Math.max(end, s[1]); }
            if (end == 0) continue;
            JsonObject t = new JsonObject();
            t.addProperty("userId", en.getKey());
            t.addProperty("displayName", displayName(en.getKey(), en.getValue().nameFormat));
            t.addProperty("endMillis", end);
            t.addProperty("count", count);
            totals.add(t);
            total += count;
        }
        if (conf.has("steps")) {
            for (JsonElement p : arr(conf.getAsJsonObject("steps"), "periods")) expected += lng(p.getAsJsonObject(), "expectedTotalCount");
        }
        JsonObject r = EventServer.ok();
        r.addProperty("nameFormat", m.nameFormat);
        r.addProperty("trackingState", m.trackingState);
        r.add("userTotals", totals);
        r.addProperty("totalCount", total);
        r.addProperty("expectedTotalCount", expected);
        r.addProperty("donationRatio", expected > 0 ? Math.min(1.0, (double) total / expected) : 0);
        r.addProperty("donationAboveText", str(stepTexts, "donationAboveText"));
        r.addProperty("donationText", str(stepTexts, "donationText"));
        r.addProperty("stepMultiplier", stepTexts.has("stepMultiplier") ? stepTexts.get("stepMultiplier").getAsDouble() : 1.0);
        return r;
    }

    private String displayName(int userId, String format) {
        JsonObject u = users.getOrDefault(userId, new JsonObject());
        switch (format) {
            case "FIRST_NAME": return str(u, "firstName");
            case "NUMBER": return "#" + userId;
            default: return (str(u, "firstName") + " " + str(u, "lastName")).trim();
        }
    }

    /** Stores the speaker questions once per localId. */
    void ask(int me, JsonElement body) {
        Member m = member(me);
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject q = e.getAsJsonObject();
            if (sessionIds.contains((int) lng(q, "sessionId")) && !str(q, "text").isEmpty() && lng(q, "localId") != 0) {
                m.asks.putIfAbsent(lng(q, "localId"), q);
            }
        }
    }

    // ---- JSON and time helpers

    static synchronized long micros() {
        lastMicros = Math.max(System.currentTimeMillis() * 1000, lastMicros + 1);
        return lastMicros;
    }

    static String now() {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MILLIS));
    }

    /** An invitation code as the app sends it: lower case letters and digits only. */
    static String norm(String code) {
        return code == null ? "" : code.toLowerCase(Locale.ROOT).replaceAll("[^0-9a-z]", "");
    }

    /** The app's InvitationCode rule: 8-9 characters starting with 7 or s is SHARED. */
    static String codeType(String code) {
        return code.length() >= 8 && code.length() <= 9 && (code.startsWith("7") || code.startsWith("s")) ? "SHARED" : "PERSONAL";
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long lng(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    /**
     * Moves every date and date-time (alert expiry, question closing) by days. The date-times are
     * written in the data as event-local times without offset and get the zone's offset here.
     */
    private static void shift(JsonElement e, long days, ZoneId zone) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(x -> shift(x, days, zone));
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (DATE_KEYS.contains(en.getKey()) && v.isJsonPrimitive()) {
                en.setValue(new JsonPrimitive(LocalDate.parse(v.getAsString()).plusDays(days).toString()));
            } else if (TIME_KEYS.contains(en.getKey()) && v.isJsonPrimitive()) {
                en.setValue(new JsonPrimitive(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(LocalDateTime.parse(v.getAsString()).plusDays(days).atZone(zone))));
            } else {
                shift(v, days, zone);
            }
        }
    }
}
