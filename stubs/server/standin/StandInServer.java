/*
 * STAND-IN for the app's backend, its live-TV API and its media hosts, which cannot be had here.
 * One HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver, Gson) answers for all of them, chosen
 * by the request's host:
 *   - 127.0.0.1 / localhost: the backend (APIClient), on the base URL "arianaapp.api.url".
 *   - sepehr.irib.ir: the live-TV API (ApiLive), /api/v1.0.1/channel/getLiveAppJsonMin/url=get-child.
 *   - media.example, images.example, dl.slides.example, files.example, www.novacinema.example: media,
 *     only at the links the app builds from the data file's values and the pictures its code names
 *     (mediaPaths); any other path is 404. Image paths get a placeholder PNG (Placeholder), .mp4 a
 *     1 s H.264 video, .mp3 a 1 s tone, .m3u8 a one-segment HLS playlist whose .ts segment is a 1 s
 *     video; Range requests get 206.
 * Those hosts reach it as an HTTP proxy: useFor(port) sets http.proxyHost/http.proxyPort, so that
 * HttpURLConnection and OkHttp send "GET http://media.example/x.jpg" here. Data: standin/data.json
 * and standin/media/ on the class path.
 *
 * Sentinels: the app sends these R.string values, which must hold "all" (an empty value or a
 * "{...}" placeholder means "all" too; FaslAdapter's literal idPS "{idPS}" is ignored anyway):
 *   idFilm -> GetFilmx idf, serialID -> GetSerialx/GetUpdateSerialx idS, idFasl -> GetFaslx idFS,
 *   filterM -> GetMusicx filter, filterMA -> GetAlbumx filter, type -> GetClipx type.
 * Other filter words are matched (contained, ignoring case and Arabic/Persian letter forms) in:
 *   films sub_Group (genres joined by "، "), group_Name, keshvar, onvanFilm, nameLatin;
 *   serials janer, nameGroup, mahsolKeshvar, onvanFarsiSerial, onvanLatinSerial;
 *   songs groups, janer, khanandeh, musicName, albumName; clips typeClip, clipName; live items
 *   groupLive ("افغانستان" / "سایر"), nameLive. page is a 0-based index; totalPages the page count.
 *
 * Statuses: Likex 201; Alertx 201 with {} (302 if already there); DeleteLikex 200; DeleteAlertx 302;
 * GetLikeOnex/GetAlertOnex 302 when the entry exists, else 200; every 302 has no Location header.
 * GetLinkFilmx/GetLinkPartx 200 [item] only for a user with a paid subscription, 204 otherwise,
 * 404 for an unknown item. Regx 200 (302 for an e-mail already confirmed, 400 without e-mail or
 * password); Verifyx 200 / 404; Resend and ForgetPassx 200 / 404 (unknown e-mail); reqtokenx
 * password grant 200 TokenResponse, 404 unknown user, 400 unconfirmed or wrong password; refresh
 * grant 200 with a new token, 400 for an unknown refresh token; GetUserx/GetDaysx 404 for an unknown
 * e-mail. Comments, likes, alerts, support messages and orders need a known user (else 404).
 * The confirmation code "mail" is one line on System.out and in log():
 *   Stand-in mail to <email>: confirmation code <5 digits>
 * Seeded user: user@example.com / 123456 (confirmed, no subscription).
 * A paid subscription comes only from markPaid(email, days), a Java call for tests.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers every request on its own pool thread through handle(). handle() first applies any
 * override set by fail() or answer(), then passes the request by host either to media() or to
 * Backend. media() serves only the links in mediaPaths, which are collected once from data.json
 * when the server is built. It reads the bytes through bytes(), which handles a single Range, and
 * send() writes them with a fixed length. Threads share authorization, inProgress and the fail
 * settings, so these fields are volatile or atomic. start() must run before getPort(), stop() or
 * any request.
 */
public final class StandInServer {

    static final Set<String> MEDIA_HOSTS = Set.of("media.example", "images.example", "dl.slides.example",
            "files.example", "www.novacinema.example");
    static final String LIVE_HOST = "sepehr.irib.ir";

    private final JsonObject data = loadData();
    private final Set<String> mediaPaths = mediaPaths(data);
    private final Backend backend = new Backend(data);
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService pool;
    private volatile String authorization;
    private final AtomicInteger inProgress = new AtomicInteger();
    private volatile String failing;
    private volatile int failStatus;
    private volatile String failBody;
    private final AtomicInteger failed = new AtomicInteger();

    /** Starts on port system property "standin.port" (default 0: a free port) and prints the URL. */
    public StandInServer start() {
        try {
            int port = Integer.getInteger("standin.port", 0);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", this::handle);
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("Stand-in server on http://127.0.0.1:" + getPort() + "/");
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Sets this JVM's proxy to the stand-in (127.0.0.1 itself direct) and the app's API base URL. */
    public static void useFor(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        System.setProperty("arianaapp.api.url", "http://127.0.0.1:" + port + "/");
    }

    /** The "mails" sent so far (confirmation codes, password reminders), oldest first. */
    public List<String> log() {
        return backend.log();
    }

    /** The current confirmation code of a user, or null. */
    public String confirmationCode(String email) {
        return backend.confirmationCode(email);
    }

    /** Adds a confirmed user without a subscription. */
    public void addUser(String name, String email, String password) {
        backend.addUser(name, email, password);
    }

    /** Gives the user a paid subscription of the given days from today. Only tests may call it. */
    public void markPaid(String email, int days) {
        backend.markPaid(email, days);
    }

    /** versionApp of GetUpdateAppx (1 = no update offered, the data file's value). */
    public void setUpdateVersion(int version) {
        backend.setUpdateVersion(version);
    }

    /** The Authorization header of the last API request, or null when it had none. */
    public String lastAuthorization() {
        return authorization;
    }

    /**
     * While set, each request whose path and query contain {@code pathPart} gets {@code status},
     * or with status 0 no answer at all (the connection closes: a network failure for the app).
     * A null pathPart ends it.
     */
    public void fail(String pathPart, int status) {
        answer(pathPart, status, null);
    }

    /** As fail, with this JSON as the answer's body: an answer that the data file can't give. */
    public void answer(String pathPart, int status, String json) {
        failStatus = status;
        failBody = json;
        failing = pathPart;
    }

    /** The number of requests that fail(...) has failed so far. */
    public int failed() {
        return failed.get();
    }

    /** True while no request is being answered. */
    public boolean idle() {
        return inProgress.get() == 0;
    }

    /** The support messages received (Supportx bodies with an id). */
    public List<JsonObject> supportMessages() {
        return backend.supportMessages();
    }

    public static void main(String[] args) throws InterruptedException {
        new StandInServer().start();
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        inProgress.incrementAndGet();
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "127.0.0.1" : host.replaceAll(":\\d+$", "").toLowerCase();
            String path = uri.getPath();
            String f = failing;
            if (f != null && (path + "?" + uri.getRawQuery()).contains(f)) {
                failed.incrementAndGet();
                String b = failBody;
                if (failStatus != 0) send(ex, failStatus, b == null ? null : "application/json; charset=utf-8",
                        b == null ? new byte[0] : b.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (MEDIA_HOSTS.contains(host)) {
                media(ex, host, path);
            } else if (host.equals("127.0.0.1") || host.equals("localhost") || host.equals(LIVE_HOST)) {
                // The live-TV host answers only under /api/v1.0.1/, the backend never there.
                if (host.equals(LIVE_HOST) != path.startsWith("/api/v1.0.1/")) {
                    send(ex, 404, null, new byte[0]);
                    return;
                }
                authorization = ex.getRequestHeaders().getFirst("Authorization");
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Backend.Reply r = backend.handle(ex.getRequestMethod(), path, Backend.form(uri.getRawQuery()), body);
                send(ex, r.status, r.type, r.body);
            } else {
                send(ex, 404, "text/plain", ("The stand-in does not serve " + host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, new byte[0]);
        } finally {
            ex.close();
            inProgress.decrementAndGet();
        }
    }

    /**
     * The links the app builds, as host + path: each data value as the app makes a link of it
     * ("http://" before a host, or a "../" path with its ".." dropped after media.example or
     * files.example), and the pictures the code names: the live slider's and the film genres' and
     * groups'. The update's link is a data value.
     */
    private static Set<String> mediaPaths(JsonObject data) {
        Set<String> paths = new HashSet<>();
        for (int i = 1; i <= 3; i++) {
            paths.add("dl.slides.example/slider/live/" + i + ".jpg");
        }
        for (String name : ("f/act f/anim f/family f/tarsnak f/komedi f/asheghane f/sport f/mostanad f/jangi f/majraei f/dram"
                + " f/fantasy f/tarikhi f/elmi f/hayajani f/western f/jenaei f/musical f/zendginame f/iran f/india f/torki"
                + " f/kore f/kharji g/gfkf g/gfka g/animf g/animz g/indiaf g/india g/documentary").split(" ")) {
            paths.add("images.example/slider/" + name + ".jpg");
        }
        addValues(data, paths);
        return paths;
    }

    private static void addValues(JsonElement e, Set<String> paths) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) addValues(entry.getValue(), paths);
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) addValues(item, paths);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String value = e.getAsString();
            if (value.startsWith("..")) {
                paths.add("media.example" + value.replace("..", ""));
                paths.add("files.example" + value.replace("..", ""));
            } else {
                paths.add(value.replaceFirst("^https?://", ""));
            }
        }
    }

    /** Serves a known link (a .ts segment where its .m3u8 playlist is known), else 404. */
    private void media(HttpExchange ex, String host, String path) throws IOException {
        String link = host + path;
        if (!mediaPaths.contains(link) && !mediaPaths.contains(link.replaceAll("\\.ts$", ".m3u8"))) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        String p = path.toLowerCase();
        String ext = p.substring(p.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "webp":
                bytes(ex, Placeholder.png(Placeholder.kindOf(p)), "image/png");
                break;
            case "mp4": case "m4v": case "mkv":
                bytes(ex, mediaFile("video.mp4"), "video/mp4");
                break;
            case "mp3": case "m4a":
                bytes(ex, mediaFile("audio.mp3"), "audio/mpeg");
                break;
            case "ts":
                bytes(ex, mediaFile("video.ts"), "video/mp2t");
                break;
            case "m3u8":
                String segment = path.substring(path.lastIndexOf('/') + 1).replaceAll("(?i)\\.m3u8$", ".ts");
                String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n"
                        + "#EXTINF:1.0,\n" + segment + "\n#EXT-X-ENDLIST\n";
                bytes(ex, playlist.getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
                break;
            default:
                send(ex, 404, null, new byte[0]);
        }
    }

    /** Sends the bytes whole (200) or the one range asked for (206; 416 if it lies outside). */
    private void bytes(HttpExchange ex, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
            send(ex, 200, type, data);
            return;
        }
        String[] se = range.substring(6).trim().split("-", 2);
        int start, end;
        try {
            if (se[0].isEmpty()) {
                start = Math.max(0, data.length - Integer.parseInt(se[1].trim()));
                end = data.length - 1;
            } else {
                start = Integer.parseInt(se[0].trim());
                end = se.length < 2 || se[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(se[1].trim()));
            }
        } catch (NumberFormatException e) {
            send(ex, 200, type, data);
            return;
        }
        if (start >= data.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, null, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        send(ex, 206, type, Arrays.copyOfRange(data, start, end + 1));
    }

    /** Always a fixed Content-Length (never chunked), no body for HEAD and 204. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        if (type != null) h.set("Content-Type", type);
        if (status == 204) {
            ex.sendResponseHeaders(204, -1);
        } else if (ex.getRequestMethod().equals("HEAD")) {
            h.set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else if (body.length == 0) {
            ex.sendResponseHeaders(status, -1); // sends Content-Length: 0
        } else {
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private byte[] mediaFile(String name) {
        return media.computeIfAbsent(name, n -> {
            try (InputStream in = resource("standin/media/" + n)) {
                return in.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static JsonObject loadData() {
        try (InputStream in = resource("standin/data.json")) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream resource(String name) {
        InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IllegalStateException(name + " is not on the class path (add stubs/server as a resource root)");
        return in;
    }
}
