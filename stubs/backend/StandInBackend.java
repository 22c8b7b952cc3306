/*
 * Stand-in backend: a small HTTP server on 127.0.0.1 in place of the app's real service, for local
 * runs and tests (point the app at it with -Dbackend.url=http://127.0.0.1:PORT). It answers every
 * path the app calls under /apis/public/api/ in the shapes the app's parsing code reads. Users,
 * questions, answers, failed payments and ratings live in memory; astrologers, about, help,
 * notices, countries and states come from stubs/backend/data.json (relative to the working
 * directory). Images are tiny solid-colour PNGs made here, or the uploaded profile images.
 * Not called by the app: POST stub/answer {question_id, astrologer_id, message} answers a question.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInBackend {
    private static final String API = "/apis/public/api/";
    /** Profile fields kept as text, as the upload sends them and the splash reply returns them. */
    private static final String[] FIELDS = {"name", "email", "date_of_birth", "time_of_birth", "country",
            "state", "location", "gender", "device_token", "device_type", "gcm_id"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new HashMap<>();
    /** Chat rows of every user in time order, in the chat reply's shape plus user_id. */
    private final List<JSONObject> rows = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextUserId = 1;
    private int nextRowId = 1;

    private StandInBackend(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StandInBackend start(int port) {
        try {
            return new StandInBackend(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The stand-in backend did not start: " + e, e);
        }
    }

    /** For example "http://127.0.0.1:8099". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Stand-in backend running at " + backend.url());
    }

    // ---- dispatch

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int http = 200;
        JSONObject reply;
        try {
            if (path.startsWith("/images/")) {
                serveImage(exchange, path.substring("/images/".length()));
                return;
            }
            reply = path.startsWith(API) ? route(path.substring(API.length()), exchange) : null;
            if (reply == null) {
                http = 404;
                reply = reply(404, "Not found: " + exchange.getRequestMethod() + " " + path, new JSONObject());
            }
        } catch (JSONException e) {
            http = 400;
            reply = safeReply(400, "Bad request: " + e.getMessage());
        } catch (Exception e) {
            http = 500;
            reply = safeReply(500, "Server error: " + e);
        }
        send(exchange, http, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject route(String path, HttpExchange exchange) throws IOException, JSONException {
        switch (path) {
            case "splash": return splash(json(exchange));
            case "astrologer": return reply(200, "Astrologers", astrologers());
            case "aboutus": return reply(200, "About Us", new JSONObject()
                    .put("data", data.getJSONObject("about").getString("data"))
                    .put("image", imageUrl(data.getJSONObject("about").getString("image"))));
            case "help": return reply(200, "Help", help());
            case "special-notice": return reply(200, "Notices", data.getJSONArray("notices"));
            case "countries": return reply(200, "Countries", countries());
            case "profile": return profile(null, form(exchange));
            case "question": return question(json(exchange));
            case "payment-failed-question": return paymentFailed(json(exchange));
            case "chat/delete-message": return deleteMessages(json(exchange));
            case "stub/answer": return answer(json(exchange));
            default:
        }
        String[] part = path.split("/");
        if (part.length != 2) {
            return null;
        } else if (part[0].equals("chat")) {
            return chat(part[1]);
        } else if (part[0].equals("rate")) {
            return rate(part[1], json(exchange));
        } else if (part[0].equals("profile")) {
            return profile(part[1], form(exchange));
        } else if (part[1].equals("states")) {
            return states(part[0]);
        }
        return null;
    }

    // ---- users

    private JSONObject splash(JSONObject in) throws JSONException {
        JSONObject user = userByToken(in.optString("device_token"));
        if (user == null) {
            return reply(200, "New User", new JSONObject());
        }
        for (String key : new String[]{"gcm_id", "app_version"}) {
            if (!in.optString(key).isEmpty()) {
                user.put(key, in.getString(key));
            }
        }
        return reply(200, "User Exists", userBody(user));
    }

    /** Creates (userId null) or updates a user from the upload's fields and image. */
    private JSONObject profile(String userId, Map<String, Object> form) throws JSONException {
        JSONObject user = userId != null ? users.get(userId) : userByToken(text(form, "device_token"));
        if (userId != null && user == null) {
            return reply(404, "No such user: " + userId, new JSONObject());
        }
        boolean created = user == null;
        if (created) {
            if (text(form, "name").trim().isEmpty() || text(form, "device_token").isEmpty()) {
                return reply(400, "name and device_token are required", new JSONObject());
            }
            String id = String.valueOf(nextUserId++);
            user = new JSONObject().put("id", id).put("user_id", id).put("image", "").put("app_version", "")
                    .put("time_accuracy", 0).put("is_free", 1).put("flag", 0).put("package_id", 0)
                    .put("status", 1).put("created_at", now());
            for (String field : FIELDS) {
                user.put(field, "");
            }
            users.put(id, user);
        }
        for (String field : FIELDS) {
            if (form.get(field) instanceof String) {
                user.put(field, form.get(field));
            }
        }
        if (form.get("time_accuracy") instanceof String) {
            user.put("time_accuracy", "1".equals(((String) form.get("time_accuracy")).trim()) ? 1 : 0);
        }
        if (form.get("image") instanceof byte[]) {
            String name = "user-" + user.getString("user_id") + "-" + (images.size() + 1) + ".png";
            images.put(name, (byte[]) form.get("image"));
            user.put("image", name);
        }
        user.put("updated_at", now());
        return reply(200, created ? "Profile Created" : "Profile Updated", userBody(user));
    }

    /** The user as the splash reply gives it: every stored field plus the computed ones. */
    private JSONObject userBody(JSONObject user) throws JSONException {
        JSONObject body = new JSONObject(user.toString());
        String name = user.getString("image");
        return body.put("image_url", imageUrl(name.isEmpty() ? "profile.png" : name))
                .put("questionCount", countRows(user, "question"))
                .put("count", countRows(user, "answer"))
                .put("free_count", user.getInt("is_free"))
                .put("upgrade", false)
                .put("PRICE", data.getString("price"))
                .put("welcome_message", data.getString("welcome_message"))
                .put("first_msg", data.getString("first_msg"));
    }

    private JSONObject userByToken(String token) throws JSONException {
        for (JSONObject user : users.values()) {
            if (!token.isEmpty() && user.getString("device_token").equals(token)) {
                return user;
            }
        }
        return null;
    }

    // ---- chat

    private JSONObject chat(String userId) throws JSONException {
        JSONObject user = users.get(userId);
        JSONArray body = new JSONArray();
        for (JSONObject row : rows) {
            if (row.getString("user_id").equals(userId)) {
                body.put(row);
            }
        }
        JSONObject reply = user == null ? reply(404, "No such user: " + userId, body) : reply(200, "Chat History", body);
        return reply.put("is_free", user == null ? 0 : user.getInt("is_free"));
    }

    private JSONObject question(JSONObject in) throws JSONException {
        JSONObject user = users.get(in.optString("userid"));
        String question = in.optString("question").trim();
        String transaction = in.optString("transaction_id");
        if (user == null) {
            return reply(404, "No such user: " + in.optString("userid"), new JSONObject());
        } else if (question.isEmpty() || transaction.isEmpty()) {
            return reply(400, "question and transaction_id are required", new JSONObject());
        } else if (transaction.equals("free")) {
            if (user.getInt("is_free") == 0) {
                return reply(402, "The free question has been used", new JSONObject());
            }
            user.put("is_free", 0);
        }
        JSONObject row = addRow(user.getString("user_id"), "question", question, 0, null)
                .put("astrologer_id", in.optString("astrologer_id"));
        return reply(200, "Question Posted", new JSONObject().put("question_id", row.getInt("id"))
                .put("is_free", user.getInt("is_free")));
    }

    private JSONObject paymentFailed(JSONObject in) throws JSONException {
        JSONObject user = users.get(in.optString("userid"));
        if (user == null) {
            return reply(404, "No such user: " + in.optString("userid"), new JSONObject());
        }
        JSONObject row = addRow(user.getString("user_id"), "payment_failed", in.optString("message"), 0, null);
        return reply(200, "Payment Failure Saved", new JSONObject().put("id", row.getInt("id")));
    }

    private JSONObject deleteMessages(JSONObject in) throws JSONException {
        String userId = in.optString("user_id");
        if (!users.containsKey(userId)) {
            return reply(404, "No such user: " + userId, new JSONObject());
        }
        JSONArray list = in.optJSONArray("chat_history_id_list");
        int deleted = 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            for (Iterator<JSONObject> it = rows.iterator(); it.hasNext(); ) {
                JSONObject row = it.next();
                if (row.getString("user_id").equals(userId) && row.getInt("id") == item.optInt("id")
                        && row.getString("type").equalsIgnoreCase(item.optString("type"))) {
                    it.remove();
                    deleted++;
                }
            }
        }
        return reply(200, "Messages Deleted", new JSONObject().put("deleted", deleted));
    }

    private JSONObject rate(String questionId, JSONObject in) throws JSONException {
        int rate = in.optInt("rate");
        for (JSONObject row : rows) {
            if (row.getString("type").equals("answer") && String.valueOf(row.getInt("answer_id")).equals(questionId)
                    && row.getString("user_id").equals(in.optString("user_id"))) {
                row.put("rating", rate);
                return reply(200, "Rating Saved", new JSONObject().put("question_id", row.getInt("answer_id")).put("rate", rate));
            }
        }
        return reply(404, "No answer to question " + questionId + " for this user", new JSONObject());
    }

    /** Not called by the app: an astrologer answers a stored question. */
    private JSONObject answer(JSONObject in) throws JSONException {
        JSONObject question = null;
        for (JSONObject row : rows) {
            if (row.getString("type").equals("question") && row.getInt("id") == in.optInt("question_id", -1)) {
                question = row;
            }
        }
        String message = in.optString("message").trim();
        if (question == null || message.isEmpty()) {
            return reply(question == null ? 404 : 400, question == null ? "No such question" : "message is required", new JSONObject());
        }
        String astrologerId = in.optString("astrologer_id", question.optString("astrologer_id"));
        JSONArray astrologers = data.getJSONArray("astrologers");
        JSONObject astrologer = astrologers.getJSONObject(0);
        for (int i = 0; i < astrologers.length(); i++) {
            if (astrologers.getJSONObject(i).getString("id").equals(astrologerId)) {
                astrologer = astrologers.getJSONObject(i);
            }
        }
        JSONObject row = addRow(question.getString("user_id"), "answer", message, question.getInt("id"), astrologer);
        return reply(200, "Answer Posted", new JSONObject().put("answer_id", row.getInt("id")));
    }

    private JSONObject addRow(String userId, String type, String message, int questionId, JSONObject astrologer)
            throws JSONException {
        JSONObject row = new JSONObject().put("id", nextRowId++).put("user_id", userId).put("type", type)
                .put("message", message).put("rating", 0).put("answer_id", questionId)
                .put("astro_name", astrologer == null ? "" : astrologer.getString("name"))
                .put("image", astrologer == null ? "" : imageUrl(astrologer.getString("image")))
                .put("date", now());
        rows.add(row);
        return row;
    }

    private int countRows(JSONObject user, String type) throws JSONException {
        int count = 0;
        for (JSONObject row : rows) {
            if (row.getString("user_id").equals(user.getString("user_id")) && row.getString("type").equals(type)) {
                count++;
            }
        }
        return count;
    }

    // ---- fixed data

    private JSONArray astrologers() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray astrologers = data.getJSONArray("astrologers");
        for (int i = 0; i < astrologers.length(); i++) {
            JSONObject astrologer = new JSONObject(astrologers.getJSONObject(i).toString());
            list.put(astrologer.put("image", imageUrl(astrologer.getString("image"))));
        }
        return list;
    }

    private JSONObject help() throws JSONException {
        JSONObject help = data.getJSONObject("help");
        return new JSONObject().put("image", imageUrl(help.getString("image")))
                .put("data", new JSONObject().put("info", help.getString("info")).put("question", help.getJSONArray("question")));
    }

    private JSONArray countries() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray countries = data.getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            list.put(new JSONObject().put("name", countries.getJSONObject(i).getString("name")));
        }
        return list;
    }

    private JSONObject states(String country) throws JSONException {
        JSONArray countries = data.getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            if (countries.getJSONObject(i).getString("name").equalsIgnoreCase(country.trim())) {
                JSONArray names = countries.getJSONObject(i).getJSONArray("states");
                JSONArray list = new JSONArray();
                for (int j = 0; j < names.length(); j++) {
                    list.put(new JSONObject().put("name", names.getString(j)));
                }
                return reply(200, "States", list);
            }
        }
        return reply(404, "Unknown country: " + country, new JSONArray());
    }

    // ---- images

    private String imageUrl(String name) {
        return url() + "/images/" + name;
    }

    private void serveImage(HttpExchange exchange, String name) throws IOException {
        byte[] image = images.get(name);
        if (image == null && name.endsWith(".png")) {
            images.put(name, image = placeholderPng(name));
        }
        if (image == null) {
            send(exchange, 404, "application/json; charset=utf-8",
                    safeReply(404, "No such image: " + name).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, type != null ? type : "application/octet-stream", image);
    }

    /** A 16x16 PNG of one colour picked from the name. */
    private static byte[] placeholderPng(String name) throws IOException {
        int size = 16;
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int i = 0; i < raw.length; i++) {
            int column = i % (1 + size * 3);
            raw[i] = column == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((column - 1) % 3)));
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            deflater.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(content);
        png.write(ByteBuffer.allocate(4).putInt(content.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(content);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- HTTP helpers

    private static JSONObject reply(int code, String message, Object body) throws JSONException {
        return new JSONObject().put("status", new JSONObject().put("responseCode", code).put("message", message))
                .put("body", body);
    }

    private static JSONObject safeReply(int code, String message) {
        try {
            return reply(code, message, new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(HttpExchange exchange) throws IOException, JSONException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    /** Fields of a multipart/form-data body: text as String, file parts as byte[]. */
    private static Map<String, Object> form(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        Map<String, Object> form = new HashMap<>();
        if (!boundary.find()) {
            return form;
        }
        byte[] body = ("\r\n" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, delimiter, 0); at >= 0; ) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            int content = indexOf(body, headEnd, start);
            if (next < 0 || content < 0 || content > next) {
                break;
            }
            String head = new String(body, start, content - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, content + headEnd.length, next);
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                form.put(name.group(1), head.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(Map<String, Object> form, String key) {
        return form.get(key) instanceof String ? (String) form.get(key) : "";
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
