/*
 * Stand-in for the radio directories the app talks to, which can't be reached here:
 *  - SHOUTcast directory (http://api.shoutcast.com/legacy/Top500 | genresearch | stationsearch): XML <stationlist>
 *    of <station name id genre logo ...> elements, filtered by genre / search text, limit respected;
 *  - SHOUTcast stream resolver (http://yp.shoutcast.com/sbin/tunein-station.pls?id=ID): a .pls playlist, 404 for an
 *    unknown id and for a station marked "gone" (still listed by the directory, as stale entries are);
 *  - TuneIn (https://opml.radiotime.com/Tune.ashx?id=sNNNN&render=json...): {"body":[{"url":".../streams/ID.json"}]},
 *    and that url answers {"Streams":[{"Url":...}]};
 *  - the streams themselves (http://api.shoutcast.com/stream/ID.mp3): a few silent MPEG audio frames; logos as PNG.
 * Stations come from stubs/servers/stations.txt (or -Dstubs.stations=FILE). HTTP on port 80 and HTTPS on 443 (a
 * keystore for opml.radiotime.com made with keytool at start, trusted by HttpsURLConnection in this JVM). Host
 * names reach it through the JVM hosts file stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).
 */
package stubs;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.net.ssl.*;

public final class RadioDirectoryServer {
    // State lives in System properties so start() stays idempotent across class loaders (Robolectric sandboxes).
    private static final String KEY = "stubs.RadioDirectoryServer.servers", SSL_KEY = "stubs.RadioDirectoryServer.ssl";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** One line of stations.txt; tuneInId is "-" for a SHOUTcast-only station; gone: listed but not resolvable. */
    public static final class Station {
        public String scId, tuneInId, name, language, logo; public List<String> genres; public int listeners; public boolean gone;
    }

    private final List<Station> stations;

    private RadioDirectoryServer(List<Station> stations) { this.stations = stations; }

    public List<Station> stations() { return stations; }

    public static RadioDirectoryServer start() {
        Properties shared = System.getProperties();
        synchronized (shared) {
            try {
                RadioDirectoryServer s = new RadioDirectoryServer(load());
                if (shared.get(KEY) != null) return s;
                SSLContext ssl = (SSLContext) shared.get(SSL_KEY);
                if (ssl == null) shared.put(SSL_KEY, ssl = makeSsl());
                HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
                SSLContext.setDefault(ssl);
                HttpServer http = HttpServer.create(new InetSocketAddress(80), 50);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                for (HttpServer h : new HttpServer[] {http, https}) {
                    h.createContext("/", s::handle);
                    h.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "radio-stub"); t.setDaemon(true); return t; }));
                    h.start();
                }
                shared.put(KEY, new HttpServer[] {http, https});
                return s;
            } catch (Exception e) {
                throw new IllegalStateException("RadioDirectoryServer failed to start: " + e, e);
            }
        }
    }

    public static void stop() {
        synchronized (System.getProperties()) {
            HttpServer[] servers = (HttpServer[]) System.getProperties().remove(KEY);
            if (servers != null) for (HttpServer h : servers) h.stop(0);
        }
    }

    public static void main(String[] args) {
        RadioDirectoryServer s = start();
        System.out.println("RadioDirectoryServer: " + s.stations.size() + " stations on :80 (http) and :443 (https)");
    }

    // ---- data ----
    private static List<Station> load() throws IOException {
        List<Station> list = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            Station st = new Station();
            st.scId = f[0].trim(); st.tuneInId = f[1].trim(); st.name = f[2].trim(); st.language = f[4].trim();
            st.genres = Arrays.stream(f[3].split(",")).map(String::trim).filter(g -> !g.isEmpty()).collect(Collectors.toList());
            st.logo = f[5].trim(); st.listeners = f.length > 6 ? Integer.parseInt(f[6].trim()) : 0;
            st.gone = f.length > 7 && f[7].trim().equals("gone");
            list.add(st);
        }
        list.sort((a, b) -> b.listeners - a.listeners);
        return list;
    }

    private static Path dataFile() throws IOException {
        String p = System.getProperty("stubs.stations");
        if (p != null) return Paths.get(p);
        List<Path> roots = new ArrayList<>(List.of(Paths.get(System.getProperty("user.dir")).toAbsolutePath()));
        try { roots.add(Paths.get(RadioDirectoryServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())); }
        catch (Exception ignored) { }
        for (Path root : roots)
            for (Path d = root; d != null; d = d.getParent())
                for (Path c : new Path[] {d.resolve("stubs/servers/stations.txt"), d.resolve("stations.txt")})
                    if (Files.isRegularFile(c)) return c;
        throw new FileNotFoundException("stubs/servers/stations.txt (set -Dstubs.stations=FILE)");
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit").trim()) : Integer.MAX_VALUE;
            if (path.equals("/legacy/Top500")) {
                xml(ex, stations.stream(), limit);
            } else if (path.equals("/legacy/genresearch")) {
                String g = q.getOrDefault("genre", "");
                xml(ex, stations.stream().filter(s -> s.genres.stream().anyMatch(g::equalsIgnoreCase)), limit);
            } else if (path.equals("/legacy/stationsearch")) {
                String t = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
                xml(ex, t.isEmpty() ? stations.stream().limit(0) : stations.stream().filter(s -> s.name.toLowerCase(Locale.ROOT).contains(t)
                        || s.genres.stream().anyMatch(g -> g.toLowerCase(Locale.ROOT).contains(t))), limit);
            } else if (path.equals("/sbin/tunein-station.pls")) {
                Station s = find(q.get("id"), true);
                if (s == null || s.gone) send(ex, 404, "text/plain", "Station not found\n");
                else send(ex, 200, "audio/x-scpls", "[playlist]\nnumberofentries=1\nFile1=" + streamUrl(s.scId)
                        + "\nTitle1=(#1 - 1/1) " + s.name + "\nLength1=-1\nVersion=2\n");
            } else if (path.equalsIgnoreCase("/Tune.ashx")) {
                Station s = find(q.get("id"), false);
                if (s == null) send(ex, 200, "application/json", "{\"head\":{\"status\":\"400\",\"fault\":\"Invalid station\"},\"body\":[]}");
                else send(ex, 200, "application/json", "{\"head\":{\"status\":\"200\"},\"body\":[{\"element\":\"audio\",\"url\":\""
                        + "https://opml.radiotime.com/streams/" + s.tuneInId + ".json\",\"media_type\":\"mp3\",\"bitrate\":128,\"guide_id\":\""
                        + s.tuneInId + "\",\"is_direct\":false}]}");
            } else if (path.startsWith("/streams/") && path.endsWith(".json")) {
                Station s = find(path.substring(9, path.length() - 5), false);
                if (s == null) send(ex, 404, "application/json", "{\"Streams\":[]}");
                else send(ex, 200, "application/json", "{\"Streams\":[{\"StreamId\":1,\"Bandwidth\":128,\"MediaType\":\"MP3\",\"Url\":\""
                        + streamUrl(s.tuneInId) + "\",\"Reliability\":99}]}");
            } else if (path.startsWith("/stream/") && path.endsWith(".mp3") && find(path.substring(8, path.length() - 4), null) != null) {
                // The body is a fixed run of eight frames (3336 bytes) that ends after those
                // frames, while a live station's stream keeps sending audio until the client
                // disconnects.
                send(ex, 200, "audio/mpeg", silentMp3());
            } else if (path.startsWith("/logo/")) {
                // Every path under /logo/ gets the same image, whatever station it names, whereas
                // a real logo URL returns that station's own picture.
                send(ex, 200, "image/png", PNG);
            } else {
                send(ex, 404, "text/plain", "Not found\n");
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "Bad request: " + e + "\n");
        } finally {
            ex.close();
        }
    }

    /** shoutcast: true = SHOUTcast id, false = TuneIn id, null = either. */
    private Station find(String id, Boolean shoutcast) {
        if (id == null) return null;
        for (Station s : stations)
            if ((shoutcast != Boolean.FALSE && id.equals(s.scId)) || (shoutcast != Boolean.TRUE && id.equals(s.tuneInId) && !id.equals("-")))
                return s;
        return null;
    }

    private static String streamUrl(String id) { return "http://api.shoutcast.com/stream/" + id + ".mp3"; }

    private void xml(HttpExchange ex, java.util.stream.Stream<Station> found, int limit) throws IOException {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<stationlist>\n")
                .append("<tunein base=\"/sbin/tunein-station.pls\" base-m3u=\"/sbin/tunein-station.m3u\" base-xspf=\"/sbin/tunein-station.xspf\"/>\n");
        found.limit(Math.max(0, limit)).forEach(s -> {
            b.append("<station name=\"").append(esc(s.name)).append("\" mt=\"audio/mpeg\" id=\"").append(s.scId).append("\" br=\"128\"");
            for (int i = 0; i < s.genres.size(); i++) b.append(" genre").append(i == 0 ? "" : i + 1).append("=\"").append(esc(s.genres.get(i))).append('"');
            if (!s.logo.isEmpty()) b.append(" logo=\"").append(esc(s.logo)).append('"');
            b.append(" ct=\"").append(esc(s.name)).append(" - live\" lc=\"").append(s.listeners).append("\"/>\n");
        });
        send(ex, 200, "text/xml; charset=UTF-8", b.append("</stationlist>\n").toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Eight silent MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz (417 bytes each). */
    private static byte[] silentMp3() {
        byte[] b = new byte[417 * 8];
        for (int f = 0; f < 8; f++) { b[f * 417] = (byte) 0xFF; b[f * 417 + 1] = (byte) 0xFB; b[f * 417 + 2] = (byte) 0x90; b[f * 417 + 3] = (byte) 0x64; }
        return b;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    // ---- TLS: keystore for opml.radiotime.com made by keytool; the JVM's HTTPS clients trust it plus the usual CAs ----
    private static SSLContext makeSsl() throws Exception {
        Path dir = Files.createTempDirectory("radio-stub-tls"), ks = dir.resolve("stub.p12");
        char[] pw = "changeit".toCharArray();
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=opml.radiotime.com", "-ext", "SAN=dns:opml.radiotime.com,dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).redirectOutput(dir.resolve("keytool.log").toFile()).start();
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + Files.readString(dir.resolve("keytool.log")));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) { keys.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pw);
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        Path cacerts = Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts");
        if (Files.isRegularFile(cacerts)) try (InputStream in = Files.newInputStream(cacerts)) { trust.load(in, null); }
        catch (Exception e) { trust.load(null, null); } else trust.load(null, null);
        trust.setCertificateEntry("radio-stub", keys.getCertificate("stub"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Robolectric puts Conscrypt first among the providers, and the JDK's TLS classes fail to set up their EC
        // groups with it (ECFieldF2m), for good: they are set up once here, with Conscrypt stood aside.
        Provider first = Security.getProviders()[0];
        boolean conscrypt = first.getName().equals("Conscrypt");
        if (conscrypt) Security.removeProvider(first.getName());
        try { ctx.createSSLEngine(); } finally { if (conscrypt) Security.insertProviderAt(first, 1); }
        return ctx;
    }
}
