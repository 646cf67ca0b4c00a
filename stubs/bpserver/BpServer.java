/*
 * Stand-in for the BP server, which can't be had here: a small working replacement on the JDK's
 * HTTP server, on this machine only. It signs users in, keeps each user's real-name
 * (anti-addiction) state, counts a minor's daily play time down by the reports, and serves the
 * remote config plist. Its keys come from its own settings (stubs/bp-server.properties), the same
 * values as the app's config asset.
 */
package bpserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Routes each request through handle, which reads the body as UTF-8 and passes it to login,
 * antiAddiction or plist. When the route throws, handle answers 500 with the exception text, and
 * it closes the exchange in every case. Login needs a POST signed with X-Sign, maps each cuid to
 * one uid counted up from 100001, and hands out a fresh token on each call. The anti-addiction
 * routes decrypt the body and require both the signature over the plain text and a token from an
 * earlier login. They then pick status, verify or play_time by path suffix and method. All state
 * lives in memory, and start must run before stop.
 */
public final class BpServer {

    /** A user's verified identity and a minor's play time left today. */
    private static final class Identity {
        final int age;
        LocalDate day;
        long remainSeconds;

        Identity(int age) {
            this.age = age;
        }
    }

    private static final Gson GSON = new Gson();

    private final Properties settings;
    private final long minorDailySeconds;
    private final Map<String, String> uidByCuid = new ConcurrentHashMap<>();
    private final Map<String, String> uidByToken = new ConcurrentHashMap<>();
    private final Map<String, Identity> identityByUid = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(100001);
    private HttpServer server;

    public BpServer(Properties settings) {
        this.settings = settings;
        this.minorDailySeconds = Long.parseLong(settings.getProperty("MinorDailySeconds"));
    }

    public static Properties loadSettings(File file) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            settings.load(in);
        }
        return settings;
    }

    public void start() throws IOException {
        int port = Integer.parseInt(settings.getProperty("Port"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bp/user/login", exchange -> handle(exchange, this::login));
        server.createContext("/bp/user/me/anti_addiction/", exchange -> handle(exchange, this::antiAddiction));
        server.createContext(settings.getProperty("PlistPath"), exchange -> handle(exchange, this::plist));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        void handle(HttpExchange exchange, String body) throws Exception;
    }

    private static void handle(HttpExchange exchange, Handler handler) {
        try (InputStream in = exchange.getRequestBody()) {
            handler.handle(exchange, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            try {
                send(exchange, 500, e.toString());
            } catch (IOException ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** X-Sign is "hex HmacSHA256(AppID + timestamp + body, KeySecret),timestamp,KeyID". */
    private boolean signedCorrectly(HttpExchange exchange, String body) throws Exception {
        String header = exchange.getRequestHeaders().getFirst("X-Sign");
        String[] parts = header == null ? new String[0] : header.split(",");
        if (parts.length != 3 || !parts[2].equals(settings.getProperty("KeyID"))) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(settings.getProperty("KeySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal((settings.getProperty("AppID") + parts[1] + body).getBytes(StandardCharsets.UTF_8))).equals(parts[0]);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void login(HttpExchange exchange, String body) throws Exception {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "");
            return;
        }
        if (!signedCorrectly(exchange, body)) {
            send(exchange, 401, "{\"error\":\"bad sign\"}");
            return;
        }
        JsonObject account = GSON.fromJson(body, JsonObject.class);
        String cuid = account != null && account.has("cuid") ? account.get("cuid").getAsString() : "";
        if (cuid.isEmpty()) {
            send(exchange, 400, "{\"error\":\"no cuid\"}");
            return;
        }
        String uid = uidByCuid.computeIfAbsent(cuid, k -> String.valueOf(nextUid.getAndIncrement()));
        String token = UUID.randomUUID().toString();
        uidByToken.put(token, uid);
        JsonObject session = new JsonObject();
        session.addProperty("session_token", token);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.add("session", session);
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        send(exchange, 200, answer.toString());
    }

    /** Bodies both ways are AES/CBC with a zero IV under AesKey, in base64; X-Sign covers the plain body. */
    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(settings.getProperty("AesKey").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        return cipher;
    }

    private void sendEncrypted(HttpExchange exchange, int code, String body) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(body.getBytes(StandardCharsets.UTF_8));
        send(exchange, code, Base64.getEncoder().encodeToString(encrypted));
    }

    private void antiAddiction(HttpExchange exchange, String encryptedBody) throws Exception {
        String body = encryptedBody.isEmpty() ? "" : new String(cipher(Cipher.DECRYPT_MODE)
                .doFinal(Base64.getMimeDecoder().decode(encryptedBody)), StandardCharsets.UTF_8);
        String token = exchange.getRequestHeaders().getFirst("X-Session-Token");
        String uid = token == null ? null : uidByToken.get(token);
        if (!signedCorrectly(exchange, body) || uid == null) {
            sendEncrypted(exchange, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.endsWith("/status") && "GET".equals(method)) {
            sendEncrypted(exchange, 200, status(uid));
        } else if (path.endsWith("/verify") && "POST".equals(method)) {
            JsonObject request = GSON.fromJson(body, JsonObject.class);
            String name = request.has("identity_name") ? request.get("identity_name").getAsString().trim() : "";
            int age = request.has("identity_number") ? ageOf(request.get("identity_number").getAsString()) : -1;
            if (name.isEmpty() || age < 0) {
                sendEncrypted(exchange, 400, "{\"error\":\"identity refused\"}");
                return;
            }
            identityByUid.put(uid, new Identity(age));
            sendEncrypted(exchange, 200, status(uid));
        } else if (path.endsWith("/play_time") && "POST".equals(method)) {
            long duration = GSON.fromJson(body, JsonObject.class).get("duration").getAsLong();
            Identity identity = identityByUid.get(uid);
            if (identity != null && identity.age < 18) {
                synchronized (identity) {
                    refreshDay(identity);
                    identity.remainSeconds = Math.max(0, identity.remainSeconds - duration);
                }
            }
            sendEncrypted(exchange, 200, status(uid));
        } else {
            sendEncrypted(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private void refreshDay(Identity identity) {
        LocalDate today = LocalDate.now();
        if (!today.equals(identity.day)) {
            identity.day = today;
            identity.remainSeconds = minorDailySeconds;
        }
    }

    private String status(String uid) {
        Identity identity = identityByUid.get(uid);
        JsonObject status = new JsonObject();
        if (identity == null) {
            status.addProperty("anti_addiction_level", 0);
            status.addProperty("description", "未实名认证");
            status.addProperty("remain_time", 0);
            status.addProperty("id_verified", false);
            status.addProperty("restrict_type", 0);
        } else if (identity.age >= 18) {
            status.addProperty("anti_addiction_level", 0);
            status.addProperty("description", "成年用户");
            status.addProperty("remain_time", 0);
            status.addProperty("id_verified", true);
            status.addProperty("restrict_type", 0);
        } else {
            synchronized (identity) {
                refreshDay(identity);
                status.addProperty("anti_addiction_level", 1);
                status.addProperty("description", "未成年用户");
                status.addProperty("remain_time", identity.remainSeconds);
                status.addProperty("id_verified", true);
                status.addProperty("restrict_type", 1);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("anti_addiction", status);
        return answer.toString();
    }

    /**
     * The age today from an 18-character resident ID number (17 digits and a check character,
     * birth date at 6 to 14), or -1 when the number is not a usable one.
     */
    static int ageOf(String idNumber) {
        if (!idNumber.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != idNumber.charAt(17)) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.of(Integer.parseInt(idNumber.substring(6, 10)),
                    Integer.parseInt(idNumber.substring(10, 12)), Integer.parseInt(idNumber.substring(12, 14)));
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeException e) {
            return -1;
        }
    }

    /**
     * The plist file, with Last-Modified and ETag; 304 when the client's If-None-Match (or, without
     * it, If-Modified-Since) shows it has this version.
     */
    private void plist(HttpExchange exchange, String body) throws Exception {
        File file = new File(settings.getProperty("PlistFile"));
        byte[] content = Files.readAllBytes(file.toPath());
        String eTag = '"' + hex(MessageDigest.getInstance("SHA-1").digest(content)) + '"';
        long lastModifiedSeconds = file.lastModified() / 1000;
        String noneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
        String modifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        boolean notModified;
        if (noneMatch != null) {
            notModified = noneMatch.equals(eTag);
        } else {
            notModified = modifiedSince != null && lastModifiedSeconds
                    <= ZonedDateTime.parse(modifiedSince, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
        }
        exchange.getResponseHeaders().set("ETag", eTag);
        exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                .format(ZonedDateTime.ofInstant(Instant.ofEpochSecond(lastModifiedSeconds), ZoneOffset.UTC)));
        if (notModified) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-plist");
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
