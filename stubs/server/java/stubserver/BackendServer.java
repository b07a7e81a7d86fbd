// Stand-in for the WordTutor app's backend server (not the real one), written for local runs and
// tests. It answers the app's one endpoint, POST <base>entrance?parameter=<json>, for every FuncTag
// the app sends, from its own in-memory state and the content in data.json, and serves the images
// and audio files it hands out under <base>res/. Only 127.0.0.1 is used.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class BackendServer {

    public static final String OK = "00000000";
    /** Default code of a failure injected with {@link #failNext(int, String)}. */
    public static final String E_FAILED = "00000001";
    /** The request is malformed, or its "s" signature does not match. */
    public static final String E_SIGN = "00000002";
    /** An argument is missing or names no textbook, unit or word this server knows. */
    public static final String E_ARGUMENT = "00000003";
    /** The FuncTag is not one the app uses. */
    public static final String E_FUNC_TAG = "00000004";
    /** The token/userId pair was not handed out by this server's login (the app goes to login). */
    public static final String E_TOKEN = "00000007";

    /** FuncTags that carry no token: splash, login, register, update check. */
    private static final Set<Integer> NO_TOKEN = new HashSet<>(Arrays.asList(56000501, 56000503, 56000504, 56000601));

    private final int requestedPort;
    private final Content content = Content.load();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Learner> users = new LinkedHashMap<>();
    private final Map<String, Learner> usersByOpenId = new HashMap<>();
    private final Map<Integer, String> failures = new HashMap<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextUserId = 10001;
    private HttpServer server;

    /** @param port the port to listen on, or 0 for an ephemeral one. */
    public BackendServer(int port) {
        this.requestedPort = port;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        server.createContext("/tool/", this::handle);
        server.start();
    }

    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        // Not under the lock: HttpServer.stop waits for its dispatcher, which may be waiting for it.
        if (running != null) {
            running.stop(0);
        }
    }

    public synchronized int getPort() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/tool/"; the app appends "entrance?parameter=..." to it. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/tool/";
    }

    /** Runs the server alone: optional port argument, prints the base URL and keeps running. */
    public static void main(String[] args) throws Exception {
        final BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        backend.start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println(backend.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---- test hooks ---------------------------------------------------------------------------

    /** Sets the version 56000601 compares the app's "v" with; forced makes an older app get 3. */
    public synchronized void setLatestVersion(String latestVersion, boolean forced) {
        content.update.latestVersion = latestVersion;
        content.update.forced = forced;
    }

    /** While on, 56000601 answers checkResult 4 (maintenance). */
    public synchronized void setMaintenance(boolean maintenance) {
        content.update.maintenance = maintenance;
    }

    /** The "content" texts of every feedback (56000302) received, oldest first. */
    public synchronized List<String> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Drops the user's token: its next call answers 00000007 until it logs in again. */
    public synchronized void invalidateToken(long userId) {
        Learner user = users.get(userId);
        if (user != null) {
            user.token = null;
        }
    }

    /** The next call with this FuncTag (after its signature check) answers only this TagCode. */
    public synchronized void failNext(int funcTag, String tagCode) {
        failures.put(funcTag, tagCode == null ? E_FAILED : tagCode);
    }

    /**
     * Creates (or finds) the user of an openId as its login would, optionally with a textbook
     * already chosen (0 for none), and returns the userId; {@link #getToken} gives its token.
     */
    public synchronized long createUser(String openId, String nickname, int textbookId) {
        Learner user = login(openId);
        if (nickname != null) {
            user.nickname = nickname;
        }
        if (textbookId != 0) {
            if (content.textbook(textbookId) == null) {
                throw new IllegalArgumentException("no textbook " + textbookId);
            }
            user.textbookId = textbookId;
            user.addedTextbooks.add(textbookId);
        }
        return user.id;
    }

    /** The token this server handed to the user, or null if it has none. */
    public synchronized String getToken(long userId) {
        Learner user = users.get(userId);
        return user == null ? null : user.token;
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            drain(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if ("/tool/entrance".equals(path)) {
                send(exchange, 200, "application/json; charset=utf-8",
                        entrance(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/tool/res/")) {
                String name = path.substring("/tool/res/".length());
                byte[] body = file(name);
                if (body == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, name.endsWith(".png") ? "image/png"
                            : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream", body);
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        while (in.read(buffer) >= 0) {
            // the app sends an empty body; anything else is ignored
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized byte[] file(String name) {
        byte[] body = files.get(name);
        if (body == null) {
            if (name.startsWith("img/") && content.images.contains(name.substring(4))) {
                boolean splash = name.substring(4).equals(content.splash);
                body = Media.png(name, splash ? 90 : 64, splash ? 160 : 64);
            } else if (name.startsWith("audio/") && content.audios.contains(name.substring(6))) {
                body = Media.wav(name);
            } else if (("res/" + name).equals(content.update.url)) {
                body = "WordTutor stand-in update package".getBytes(StandardCharsets.UTF_8);
            } else {
                return null;
            }
            files.put(name, body);
        }
        return body;
    }

    private String image(String name) {
        return getBaseUrl() + "res/img/" + name;
    }

    private String audio(String name) {
        return getBaseUrl() + "res/audio/" + name;
    }

    // ---- the entrance: parse, check, dispatch -------------------------------------------------

    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code) {
            super(code);
            this.code = code;
        }
    }

    synchronized String entrance(String rawQuery) {
        JsonObject request;
        int funcTag;
        try {
            request = JsonParser.parseString(parameter(rawQuery)).getAsJsonObject();
            funcTag = request.get("FuncTag").getAsInt();
        } catch (RuntimeException | UnsupportedEncodingException e) {
            return error(E_SIGN);
        }
        boolean withToken = !NO_TOKEN.contains(funcTag);
        if (!signed(request, withToken)) {
            return error(E_SIGN);
        }
        String injected = failures.remove(funcTag);
        if (injected != null) {
            return error(injected);
        }
        Learner user = null;
        if (withToken) {
            user = authorised(request);
            if (user == null) {
                return error(E_TOKEN);
            }
        }
        try {
            return gson.toJson(dispatch(funcTag, request, user));
        } catch (Fail fail) {
            return error(fail.code);
        }
    }

    private static String parameter(String rawQuery) throws UnsupportedEncodingException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("parameter=")) {
                    return URLDecoder.decode(pair.substring("parameter=".length()), "UTF-8");
                }
            }
        }
        throw new IllegalArgumentException("no parameter");
    }

    /**
     * The app's rule (SignedRequests): "s" is the lowercase MD5 hex of the UTF-8 bytes of
     * "key:value" for every other key, sorted case-insensitively and concatenated, values as the
     * app's Java code turns them into text (numbers as written in the JSON). The app's JSONObject
     * drops a null token, while its signature still holds "token:null"; that case is allowed for.
     */
    static boolean signed(JsonObject request, boolean withToken) {
        JsonElement sign = request.get("s");
        if (sign == null || !sign.isJsonPrimitive()) {
            return false;
        }
        Map<String, String> pairs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
            if (!"s".equals(entry.getKey())) {
                JsonElement value = entry.getValue();
                pairs.put(entry.getKey(), value.isJsonNull() ? "null"
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        if (withToken && !pairs.containsKey("token")) {
            pairs.put("token", "null");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            text.append(pair.getKey()).append(':').append(pair.getValue());
        }
        return md5(text.toString()).equals(sign.getAsString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Learner authorised(JsonObject request) {
        try {
            Learner user = users.get(request.get("userId").getAsLong());
            String token = request.get("token").getAsString();
            return user != null && user.token != null && user.token.equals(token) ? user : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String error(String tagCode) {
        return gson.toJson(map("TagCode", tagCode));
    }

    private Map<String, Object> dispatch(int funcTag, JsonObject req, Learner user) throws Fail {
        LocalDate today = LocalDate.now();
        switch (funcTag) {
            case 56000501: return splash();
            case 56000503: return loginReply(req);
            case 56000504: return register(req);
            case 56000502: return userInfo(user);
            case 56000101: return schedule(user, today);
            case 56000601: return update(req);
            case 56000301: return myCourses(user);
            case 56000302: return feedback(req);
            case 56000303: return allCourses(user);
            case 56000304: // fall through: both only check the textbook exists
            case 56000305: textbook(req); return ok();
            case 56000306: return selectTextbook(user, req);
            case 56000201: return unitInfo(user, req);
            case 56000202: return unitDetail(user, req);
            case 56000401: return reciteWords(user, req);
            case 56000402: return answer(user, req, today);
            case 56000403: return unitResult(user, req, today);
            case 56000404: return exercises(user, req);
            case 56000405: return exerciseResult(user, req, today);
            default: throw new Fail(E_FUNC_TAG);
        }
    }

    // ---- arguments and replies ----------------------------------------------------------------

    /** An ordered map of the given key/value pairs. */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    /** A success reply holding the given key/value pairs. */
    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> reply = map("TagCode", OK);
        reply.putAll(map(keysAndValues));
        return reply;
    }

    private static long number(JsonObject req, String key) throws Fail {
        try {
            return req.get(key).getAsLong();
        } catch (RuntimeException e) {
            throw new Fail(E_ARGUMENT);
        }
    }

    /** The text of a key; null when absent, null, empty or the text "null". */
    private static String text(JsonObject req, String key) {
        JsonElement value = req.get(key);
        String text = value == null || value.isJsonNull() ? null : value.getAsString();
        return text == null || text.trim().isEmpty() || "null".equals(text) ? null : text;
    }

    private static String required(JsonObject req, String key) throws Fail {
        String value = text(req, key);
        if (value == null) {
            throw new Fail(E_ARGUMENT);
        }
        return value;
    }

    private Content.Textbook textbook(JsonObject req) throws Fail {
        Content.Textbook book = content.textbook((int) number(req, "textbookId"));
        if (book == null) {
            throw new Fail(E_ARGUMENT);
        }
        return book;
    }

    private Content.Unit unit(JsonObject req) throws Fail {
        Content.Unit unit = content.unit((int) number(req, "unitId"));
        if (unit == null) {
            throw new Fail(E_ARGUMENT);
        }
        return unit;
    }

    // ---- users --------------------------------------------------------------------------------

    private Learner login(String openId) {
        Learner user = usersByOpenId.get(openId);
        if (user == null) {
            user = new Learner(nextUserId++);
            user.nickname = "学员" + user.id;
            users.put(user.id, user);
            usersByOpenId.put(openId, user);
        }
        if (user.token == null) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            user.token = md5(Arrays.toString(bytes) + user.id);
        }
        return user;
    }

    /** 56000503: an unknown openId makes a new user; the reply is the LoginBean (userId, token). */
    private Map<String, Object> loginReply(JsonObject req) throws Fail {
        Learner user = login(required(req, "openId"));
        return ok("userId", user.id, "token", user.token);
    }

    /** 56000504: stores the profile of the openId's user (made if new); replies its UserInfoBean. */
    private Map<String, Object> register(JsonObject req) throws Fail {
        Learner user = login(required(req, "openId"));
        if (text(req, "nickName") != null) {
            user.nickname = text(req, "nickName");
        }
        if (text(req, "portrait") != null) {
            user.portrait = text(req, "portrait");
        }
        return userInfo(user);
    }

    /** 56000502 (and the register reply): the UserInfoBean. */
    private Map<String, Object> userInfo(Learner user) {
        Content.Textbook book = content.textbook(user.textbookId);
        return ok("userId", user.id, "nickname", user.nickname,
                "portrait", user.portrait != null ? user.portrait : image(content.portrait),
                "textbookId", user.textbookId,
                "textbookName", book == null ? null : book.name, "textbookType", book == null ? null : book.type);
    }

    // ---- splash, update, feedback -------------------------------------------------------------

    private Map<String, Object> splash() {
        String url = image(content.splash);
        return ok("splash_url", url, "splash_url_3.5", url, "splash_url_4.0", url, "splash_url_4.7", url);
    }

    /** 56000601: checkResult 1 none, 2 update, 3 forced update, 4 maintenance. */
    private Map<String, Object> update(JsonObject req) {
        Content.Update update = content.update;
        String version = text(req, "v");
        int result = update.maintenance ? 4
                : compareVersions(version == null ? "0" : version, update.latestVersion) >= 0 ? 1
                : update.forced ? 3 : 2;
        return ok("latestVersion", update.latestVersion, "latestVersionDesc", update.desc,
                "latestVersionURL", update.url.startsWith("http") ? update.url : getBaseUrl() + update.url,
                "checkResult", result);
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+");
        String[] y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** 56000302: keeps the feedback text (see getFeedbacks). */
    private Map<String, Object> feedback(JsonObject req) throws Fail {
        feedbacks.add(required(req, "content"));
        return ok();
    }

    // ---- courses ------------------------------------------------------------------------------

    private static Map<String, Object> course(Content.Textbook book, int state) {
        return map("textbookId", book.id, "textbookName", book.name, "textbookType", book.type,
                "words", book.wordCount(), "state", state);
    }

    /** 56000301: the user's added textbooks; state 1 marks the one being learnt. */
    private Map<String, Object> myCourses(Learner user) {
        List<Object> list = new ArrayList<>();
        for (int id : user.addedTextbooks) {
            list.add(course(content.textbook(id), id == user.textbookId ? 1 : 0));
        }
        return ok("bgImg", image(content.courseBg), "courseInfoList", list);
    }

    /** 56000303: every textbook; state 1 marks added ones, textbookId the one being learnt. */
    private Map<String, Object> allCourses(Learner user) {
        List<Object> list = new ArrayList<>();
        for (Content.Textbook book : content.textbooks) {
            list.add(course(book, user.addedTextbooks.contains(book.id) ? 1 : 0));
        }
        return ok("bgImg", image(content.courseBg), "textbookId", user.textbookId, "courseInfoList", list);
    }

    /** 56000306: learn this textbook from now on (adds it); replies the user's course list. */
    private Map<String, Object> selectTextbook(Learner user, JsonObject req) throws Fail {
        Content.Textbook book = textbook(req);
        user.textbookId = book.id;
        user.addedTextbooks.add(book.id);
        return myCourses(user);
    }

    // ---- schedule and units -------------------------------------------------------------------

    /** 56000101: the home page figures. */
    private Map<String, Object> schedule(Learner user, LocalDate today) {
        Content.Textbook book = content.textbook(user.textbookId);
        return ok("days", user.studyDays.size(),
                "words", book == null ? 0 : user.learnedWords(book.units),
                "totalWords", book == null ? 0 : book.wordCount(),
                "todayNewWords", user.todayWords(today, true), "todayOldWords", user.todayWords(today, false),
                "todayTrain", user.todayExercises(today), "todayTime", user.time(today),
                "textbookId", user.textbookId,
                "textbookName", book == null ? null : book.name, "textbookType", book == null ? null : book.type);
    }

    private int totalPoints(Content.Unit unit) {
        return unit.exercises.size() * content.pointPerRight;
    }

    /**
     * 56000201: the textbook's units. isPass is 1 for a passed unit, 2 for the first one not yet
     * passed (open) and 0 for the rest (locked); myUnit is the unit last opened, else the open one.
     */
    private Map<String, Object> unitInfo(Learner user, JsonObject req) throws Fail {
        Content.Textbook book = textbook(req);
        List<Object> list = new ArrayList<>();
        int total = 0;
        int openUnit = 0;
        int myUnit = book.units.isEmpty() ? 0 : book.units.get(0).id;
        for (Content.Unit unit : book.units) {
            total += totalPoints(unit);
            int isPass = user.passedUnits.contains(unit.id) ? 1 : openUnit == 0 ? 2 : 0;
            if (isPass == 2) {
                openUnit = unit.id;
            }
            list.add(map("unitId", unit.id, "rank", unit.rank, "unitName", unit.name, "isPass", isPass));
        }
        if (content.unit(user.lastUnitId) != null && content.unit(user.lastUnitId).textbook == book) {
            myUnit = user.lastUnitId;
        } else if (openUnit != 0) {
            myUnit = openUnit;
        }
        return ok("myPoints", user.points(book.units, content.pointPerRight), "totalPoints", total,
                "myUnit", myUnit, "unitInfoList", list);
    }

    /** 56000202: learnt/total words, points/total points, study days/target days of a unit. */
    private Map<String, Object> unitDetail(Learner user, JsonObject req) throws Fail {
        Content.Unit unit = unit(req);
        Set<LocalDate> days = user.unitDays.get(unit.id);
        return ok("myWord", user.learnedWords(Arrays.asList(unit)), "totalWord", unit.words.size(),
                "myPoint", user.points(Arrays.asList(unit), content.pointPerRight), "totalPoint", totalPoints(unit),
                "myTime", days == null ? 0 : days.size(), "totalTime", content.unitDays);
    }

    private List<Object> cases(Content.Word word) {
        List<Object> list = new ArrayList<>();
        for (Content.Example example : word.cases) {
            list.add(map("caseId", example.id, "key", example.key, "caseType", example.type,
                    "chinese", example.chinese, "pronounce", audio(example.audio)));
        }
        return list;
    }

    /** The fields a recite word and an exercise share. */
    private Map<String, Object> word(Content.Word word, String chinese, int type) {
        return map("wordId", word.id, "key", word.key, "phonogram", word.phonogram,
                "pronounce", audio(word.audio), "chinese", chinese, "picture", image(word.picture), "type", type,
                "phrase", word.phrase == null ? "" : word.phrase, "caseInfoList", cases(word));
    }

    /** 56000401: the unit's words to recite (type 0 new, others review), four pictures each. */
    private Map<String, Object> reciteWords(Learner user, JsonObject req) throws Fail {
        Content.Unit unit = unit(req);
        user.lastUnitId = unit.id;
        List<Object> list = new ArrayList<>();
        int fresh = 0;
        for (Content.Word word : unit.words) {
            fresh += word.type == 0 ? 1 : 0;
            Map<String, Object> item = word(word, word.chinese, word.type);
            String[] slots = {"picturea", "pictureb", "picturec", "pictured"};
            for (int i = 0; i < slots.length && i < word.choices.size(); i++) {
                item.put(slots[i], image(word.choices.get(i)));
            }
            list.add(item);
        }
        return ok("newCount", fresh, "passCount", unit.words.size() - fresh, "wordInfoList", list);
    }

    /**
     * 56000404: the unit's exercises. As ExerciseFragment checks them, the right answer of type 2
     * (word) and 4 (listening) equals "chinese" (sent as the first meaning only) and that of type
     * 3 (Chinese) equals "key"; the other three answers come from other words of the textbook.
     */
    private Map<String, Object> exercises(Learner user, JsonObject req) throws Fail {
        Content.Unit unit = unit(req);
        user.lastUnitId = unit.id;
        List<Content.Word> pool = new ArrayList<>(unit.words);
        for (Content.Unit other : unit.textbook.units) {
            pool.addAll(other.words);
        }
        List<Object> list = new ArrayList<>();
        for (int n = 0; n < unit.exercises.size(); n++) {
            Content.Exercise exercise = unit.exercises.get(n);
            Content.Word word = exercise.target;
            boolean byKey = exercise.type == 3;
            String right = byKey ? word.key : word.firstChinese();
            List<String> answers = new ArrayList<>();
            for (Content.Word other : pool) {
                String option = byKey ? other.key : other.firstChinese();
                if (answers.size() < 3 && !option.equals(right) && !answers.contains(option)) {
                    answers.add(option);
                }
            }
            answers.add((n + unit.id) % (answers.size() + 1), right);
            Map<String, Object> item = word(word, word.firstChinese(), exercise.type);
            String[] slots = {"answera", "answerb", "answerc", "answerd"};
            for (int i = 0; i < slots.length && i < answers.size(); i++) {
                item.put(slots[i], answers.get(i));
            }
            list.add(item);
        }
        return ok("count", list.size(), "practiseInfoList", list);
    }

    // ---- answers and results ------------------------------------------------------------------

    /** 56000402: keeps one answer (wordId, type, isRight 1/0); the day becomes a study day. */
    private Map<String, Object> answer(Learner user, JsonObject req, LocalDate today) throws Fail {
        Content.Word word = content.word((int) number(req, "wordId"));
        if (word == null) {
            throw new Fail(E_ARGUMENT);
        }
        user.answer(today, word, (int) number(req, "type"), number(req, "isRight") == 1);
        return ok();
    }

    /**
     * 56000403: a finished recite run of a unit (its time counts for today). isPass is 1 once
     * every word of the unit has a right latest recite answer. Replies the WordFeedBackBean.
     */
    private Map<String, Object> unitResult(Learner user, JsonObject req, LocalDate today) throws Fail {
        Content.Unit unit = unit(req);
        user.studied(today, unit.id, number(req, "time"));
        int learned = user.learnedWords(Arrays.asList(unit));
        int days = user.studyDays.size();
        int words = user.learnedWords(content.units());
        int points = user.points(content.units(), content.pointPerRight);
        Content.Word shown = unit.words.get(0);
        Content.Share share = content.share;
        return ok("isPass", learned == unit.words.size() ? 1 : 0, "totalWords", learned,
                "totalPractise", unit.exercises.size(), "days", days, "words", words, "point", points,
                "textbookName", unit.textbook.name, "textbookType", unit.textbook.type,
                "picture", image(shown.picture), "key", shown.key, "chinese", shown.firstChinese(),
                "monthDays", user.monthDays(today),
                "shareTitle", String.format(share.title, days, words, points),
                "shareDes", String.format(share.des, days, words, points),
                "weiboDes", String.format(share.weibo, days, words, points));
    }

    /**
     * 56000405: a finished exercise run of a unit (its time counts for today). The unit is passed
     * (and stays so) once its points reach passPercent of its total. Replies ExerciseFeedBackBean.
     */
    private Map<String, Object> exerciseResult(Learner user, JsonObject req, LocalDate today) throws Fail {
        Content.Unit unit = unit(req);
        user.studied(today, unit.id, number(req, "time"));
        int points = user.points(Arrays.asList(unit), content.pointPerRight);
        if (totalPoints(unit) > 0 && points * 100 >= totalPoints(unit) * content.passPercent) {
            user.passedUnits.add(unit.id);
        }
        return ok("point", points, "totalWords", user.learnedWords(Arrays.asList(unit)),
                "isPass", user.passedUnits.contains(unit.id) ? 1 : 0, "totalPractise", unit.exercises.size());
    }
}
