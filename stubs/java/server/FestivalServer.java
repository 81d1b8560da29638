// Stand-in for the festival's server (appserver.example and the other *.example host names): a small
// HTTP and HTTPS server on the JDK's com.sun.net.httpserver that answers each request the app sends
// from a festival data folder (stubs/server-data), reached through the JVM's proxy settings.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Groups are the folders of the data folder that hold an APP.txt; the first path segment of a
 * request names the group, whatever the host. One proxy port takes both plain proxied requests and
 * CONNECT tunnels; {@link #useAsProxy()} points the JVM's http and https traffic at it.
 */
public final class FestivalServer {
    /** A device registered through app_reg; kept in memory only. */
    public static final class Device {
        public final String id;
        public final String key;
        public volatile String group = "";
        public volatile String token = "";
        /** Notifications sent to the device since its badge was last reset. */
        public volatile int badge;
        public final Map<String, String> data = new ConcurrentHashMap<>();

        Device(String id, String key) {
            this.id = id;
            this.key = key;
        }
    }

    private record Reply(int status, String type, byte[] body) {}

    private static final char[] PASS = "festival".toCharArray();
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private final Path data;
    private final SSLContext ssl;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "festival-server");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket proxy;
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Set<String> unlocked = ConcurrentHashMap.newKeySet(); // "group/deviceId" with passcode access
    private final AtomicInteger lastId = new AtomicInteger(1000);
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Starts on a free port with the data folder found from the working directory (or -Dfestival.data). */
    public static FestivalServer start() throws IOException {
        return new FestivalServer(defaultData(), 0);
    }

    public static FestivalServer start(Path dataFolder) throws IOException {
        return new FestivalServer(dataFolder, 0);
    }

    /** Usage: java -cp <classes> server.FestivalServer [proxyPort [dataFolder]] */
    public static void main(String[] args) throws IOException {
        FestivalServer s = new FestivalServer(args.length > 1 ? Paths.get(args[1]) : defaultData(), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Festival server stand-in on 127.0.0.1:" + s.port() + " (data " + s.data + ")");
        System.out.println("  curl -x 127.0.0.1:" + s.port() + " 'http://app-server.example/nypd/app_get_version?d=NEW'");
        System.out.println("  curl -x 127.0.0.1:" + s.port() + " --cacert " + s.data.resolve("tls/server.pem") + " https://appserver.example/nypd/app_reg -d 'd=NEW&an=nypd&ap=nypd'");
    }

    private FestivalServer(Path dataFolder, int proxyPort) throws IOException {
        data = dataFolder.toAbsolutePath().normalize();
        ssl = sslContext();
        http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        https = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
        proxy = new ServerSocket(proxyPort, 50, LOOPBACK);
        pool.execute(this::acceptProxy);
    }

    /** The proxy port, for both http.proxyPort and https.proxyPort. */
    public int port() {
        return proxy.getLocalPort();
    }

    /** Points this JVM's http:// and https:// connections at the stand-in and trusts its certificate. */
    public FestivalServer useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
        System.setProperty("javax.net.ssl.trustStore", data.resolve("tls/trust.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return this;
    }

    public void stop() {
        try (proxy) {
            http.stop(0);
            https.stop(0);
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** The registered device with this id, or null. */
    public Device device(String id) {
        return devices.get(id);
    }

    /** Each request so far, as "METHOD scheme://host/path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static Path defaultData() {
        String property = System.getProperty("festival.data");
        if (property != null) return Paths.get(property);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            if (Files.isDirectory(dir.resolve("stubs/server-data"))) return dir.resolve("stubs/server-data");
        }
        return Paths.get("stubs/server-data");
    }

    private SSLContext sslContext() throws IOException {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore("server.p12"), PASS);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tmf.init(keyStore("trust.p12"));
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // Robolectric puts Conscrypt ahead of the JDK's providers, and the JDK's TLS classes,
            // which read the EC curves once, fail on it; they are first loaded without it.
            List<Provider> ahead = new ArrayList<>();
            for (Provider provider : Security.getProviders()) {
                if (provider.getName().equals("SUN")) break;
                ahead.add(provider);
            }
            ahead.forEach(provider -> Security.removeProvider(provider.getName()));
            try {
                context.createSSLEngine();
            } finally {
                for (int i = 0; i < ahead.size(); i++) Security.insertProviderAt(ahead.get(i), i + 1);
            }
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("TLS setup failed: " + e, e);
        }
    }

    private KeyStore keyStore(String name) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(data.resolve("tls").resolve(name))) {
            store.load(in, PASS);
        }
        return store;
    }

    // ---- the proxy: CONNECT is tunnelled to the TLS side, anything else is piped to the plain side

    private void acceptProxy() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b, run = 0; run < 4 && (b = in.read()) != -1; ) {
                head.write(b);
                run = (b == '\r' || b == '\n') ? run + 1 : 0;
            }
            String first = head.toString(StandardCharsets.ISO_8859_1).split("\r?\n", 2)[0];
            boolean connect = first.startsWith("CONNECT ");
            if (connect) requests.add(first);
            try (Socket server = new Socket(LOOPBACK, (connect ? https : http).getAddress().getPort())) {
                if (connect) {
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    server.getOutputStream().write(head.toByteArray());
                }
                pool.execute(() -> pipe(in, server));
                pipe(server.getInputStream(), client);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    // ---- requests

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String query = uri.getRawQuery();
            Map<String, String> p = form(query);
            if ("POST".equals(ex.getRequestMethod())) p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String path = uri.getPath() == null ? "/" : uri.getPath();
            requests.add(ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host") + path + (query == null ? "" : "?" + query));
            reply = route(path.substring(1).split("/"), p);
        } catch (Exception e) {
            reply = text(500, "ERROR\t" + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.getResponseHeaders().set("Uncompressed-Content-Length", String.valueOf(reply.body().length));
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(String[] seg, Map<String, String> p) throws IOException {
        String last = seg[seg.length - 1];
        if (seg.length == 2 && "media".equals(seg[0])) return file(data.resolve("media"), last);
        if (seg.length == 3 && "icon".equals(seg[1])) {
            Reply icon = safe(seg[0]) ? file(data.resolve(seg[0]).resolve("icon"), last) : null;
            return icon != null && icon.status() == 200 ? icon : file(data.resolve("icon"), last);
        }
        switch (last) {
            case "app_reg": return text(200, register(p));
            case "app_token": return text(200, token(p));
            case "app_badge_reset": return text(200, zeroBadge(p));
            case "app_num_notifications": return text(200, numNotifications(p));
            default: break;
        }
        String g = seg[0];
        if (seg.length < 2 || !safe(g) || !Files.isRegularFile(data.resolve(g).resolve("APP.txt"))) {
            return text(404, "ERROR\tNo such group or path: /" + String.join("/", seg));
        }
        Map<String, String> app = settings(g);
        String d = p.getOrDefault("d", "");
        switch (seg[1]) {
            case "app_get_version":
                return text(200, d.isEmpty() ? "ERROR\tMissing parameter: d" : "#V:\t" + String.join("\t", versions(g, app)));
            case "app_get_pages2": return pages(g, app, p);
            case "app_select_app_to_install": return html(200, "Select your group", selectGroupBody());
            case "notifications": return html(200, "Notifications", notificationsBody(g, d));
            case "about": return html(200, "About", aboutBody(g, app, d));
            case "search": return html(200, "Search", searchBody(g, d, p.getOrDefault("q", "")));
            default: break;
        }
        String name = seg[1];
        if (name.matches("p[\\w-]+\\.html")) {
            String[] row = pageRows(g).stream().filter(r -> name.equals("p" + r[0] + ".html")).findFirst().orElse(null);
            if (row != null && (!isProtected(row) || unlocked.contains(g + "/" + d))) return html(200, read(g, "pages/" + name));
        } else if (safe(name) && Files.isRegularFile(data.resolve(g).resolve("web").resolve(name + ".html"))) {
            return html(200, read(g, "web/" + name + ".html").replace("{d}", esc(d)));
        }
        return text(404, "ERROR\tNot found: /" + String.join("/", seg));
    }

    /** The #X: stream read by DownloadTask.processPagesStream: only what differs from the device's versions. */
    private Reply pages(String g, Map<String, String> app, Map<String, String> p) throws IOException {
        String ft = p.getOrDefault("ft", "unknown"), d = p.getOrDefault("d", "NEW"), c = p.get("c");
        String installCode = app.getOrDefault("installcode", "");
        if (!installCode.isEmpty() && (ft.equals("install") || ft.equals("newgroup")) && !installCode.equals(p.get("ic"))) {
            return text(403, "ERROR\tWrong or missing install code for group " + g);
        }
        String[] v = versions(g, app);
        String fp = p.getOrDefault("fp", "0"), fm = p.getOrDefault("fm", "0"), fn = p.getOrDefault("fn", "0"), fw = p.getOrDefault("fwmv", "0");
        boolean full = "1".equals(p.get("cf"));
        Device device = devices.get(d);
        String unlockKey = g + "/" + d;
        StringBuilder out = new StringBuilder();
        line(out, "#I:", "http://appserver.example/" + g + "/icon/");
        line(out, "#A:", app.getOrDefault("name", g), app.getOrDefault("colours", "#000000\t#FFFFFF"));
        line(out, "#B:", app.getOrDefault("bottomnav", ""));
        line(out, "#W:", app.getOrDefault("htmlmenu", "0"));
        line(out, "#U:", OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmxx", Locale.US)));
        line(out, "#F:", fp, fm, fn, fw);
        if (p.containsKey("tp")) line(out, "#T:", v); // only after a version check, whose to* versions the app then holds
        boolean newlyUnlocked = false, reset = false, hadAccess = unlocked.contains(unlockKey);
        if (c != null) {
            String passcode = app.getOrDefault("passcode", "");
            if (c.equalsIgnoreCase("RESET")) {
                reset = true;
                unlocked.remove(unlockKey);
                line(out, "#C:", "-1", "0");
            } else if (!passcode.isEmpty() && passcode.equals(c)) {
                newlyUnlocked = true;
                if (!d.equals("NEW")) unlocked.add(unlockKey);
                line(out, "#C:", "1", "1");
            } else {
                line(out, "#C:", "0", "0"); // the third column keeps the app from marking passcoded pages
            }
        }
        boolean access = newlyUnlocked || unlocked.contains(unlockKey);
        if (device != null) {
            for (String detail : new String[]{"cu", "cg", "ce", "cp", "yg"}) if (p.containsKey(detail)) device.data.put(detail, p.get(detail));
            line(out, "#K:", device.key);
        }
        if (full || !fm.equals(v[1]) || newlyUnlocked || reset) {
            List<String> menu = lines(g, "MENU.txt");
            if (access) {
                int at = 0;
                while (at < menu.size() && !menu.get(at).startsWith("Notifications\t")) at++;
                menu.addAll(at, lines(g, "MENU_PASSCODE.txt"));
            }
            if (!app.getOrDefault("header", "").isEmpty()) line(out, "#H:", app.get("header"));
            line(out, "#M:", String.valueOf(menu.size()));
            menu.forEach(m -> out.append(m).append('\n'));
            line(out, "#E:");
        }
        for (String[] row : pageRows(g)) {
            boolean prot = isProtected(row);
            if (prot && !access) {
                if (reset) line(out, "#R:", "p" + row[0] + ".html");
            } else if (full || num(row[2]) > num(fp) || (prot && newlyUnlocked)) {
                page(out, row[0], row[1], read(g, "pages/p" + row[0] + ".html"));
            }
        }
        if (Files.isRegularFile(data.resolve(g).resolve("WEBMENU.html")) && (full || !fw.equals(v[3]))) {
            page(out, "menu_" + g, "Menu", read(g, "WEBMENU.html"));
        }
        int sent = 0;
        for (String[] n : notificationRows(g, access)) {
            if (num(n[0]) > num(fn) || (newlyUnlocked && !hadAccess && "P".equals(n[6]))) { // staff ones the device missed
                line(out, "#N:", n);
                sent++;
            }
        }
        if (device != null) device.badge += sent;
        line(out, "#V:", v);
        return text(200, out.toString());
    }

    private String register(Map<String, String> p) {
        String d = p.getOrDefault("d", ""), ap = p.getOrDefault("ap", "");
        if (d.isEmpty() || !p.containsKey("an")) return "ERROR\tMissing parameter: " + (d.isEmpty() ? "d" : "an");
        Device device = devices.get(d);
        if (device == null) { // "NEW", or an id this server doesn't know: a new id and key
            String id = String.valueOf(lastId.incrementAndGet());
            device = new Device(id, UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            devices.put(id, device);
        }
        device.group = ap;
        String nt = p.getOrDefault("nt", "");
        if (!nt.isEmpty() && !nt.equals("null")) device.token = nt;
        return "SUCCESS\t" + device.id + "\t" + ap + "\t" + device.key;
    }

    private String token(Map<String, String> p) {
        Device device = known(p);
        if (device == null) return unknown(p);
        String nt = p.getOrDefault("nt", "");
        if (nt.isEmpty() || nt.equals("null")) return "ERROR\tMissing parameter: nt";
        device.token = nt;
        return "SUCCESS\t" + device.id;
    }

    private String zeroBadge(Map<String, String> p) {
        Device device = known(p);
        if (device == null) return unknown(p);
        device.badge = 0;
        return "SUCCESS\t" + device.badge;
    }

    private String numNotifications(Map<String, String> p) {
        Device device = known(p);
        return device == null ? unknown(p) : "SUCCESS\t" + device.badge + "\tGetNumNotifications";
    }

    private Device known(Map<String, String> p) {
        return devices.get(p.getOrDefault("d", ""));
    }

    private static String unknown(Map<String, String> p) {
        return "ERROR\tUnknown device id: " + p.getOrDefault("d", "");
    }

    // ---- web pages shown in the WebView

    private String selectGroupBody() throws IOException {
        StringBuilder b = new StringBuilder("<h1>Select your group</h1>\n<ul>\n");
        try (var dirs = Files.list(data)) {
            for (Path dir : dirs.sorted().collect(Collectors.toList())) {
                if (!Files.isRegularFile(dir.resolve("APP.txt"))) continue;
                String g = dir.getFileName().toString(), name = esc(settings(g).getOrDefault("name", g));
                b.append(settings(g).getOrDefault("installcode", "").isEmpty()
                        ? "<li><a href=\"#\" onclick=\"Android.setAppPrefix('" + g + "');return false;\">" + name + "</a></li>\n"
                        : "<li>" + name + ": <input id=\"ic_" + g + "\" placeholder=\"install code\"> <button onclick=\"Android.setAppPrefixWithInstallCode('"
                        + g + "', document.getElementById('ic_" + g + "').value)\">Join</button></li>\n");
            }
        }
        return b.append("</ul>").toString();
    }

    private String notificationsBody(String g, String d) throws IOException {
        StringBuilder b = new StringBuilder("<h1>Notifications</h1>\n");
        List<String[]> rows = notificationRows(g, unlocked.contains(g + "/" + d));
        Collections.reverse(rows);
        for (String[] n : rows) {
            b.append("<p style='color:").append(esc(n[5])).append("'><b>").append(esc(n[3])).append("</b><br/><small>#").append(n[0])
                    .append(" : ").append(esc(n[1])).append(" : ").append(esc(n[2])).append("</small><br/>").append(n[4]).append("</p>\n");
        }
        return b.toString();
    }

    private String aboutBody(String g, Map<String, String> app, String d) throws IOException {
        String[] v = versions(g, app);
        String b = "<h1>" + esc(app.getOrDefault("name", g)) + "</h1>\n<p>Group " + g + ", versions " + String.join(".", v)
                + (d.isEmpty() ? "" : ", device " + esc(d)) + "</p>\n";
        if (!app.getOrDefault("passcode", "").isEmpty()) {
            b += "<p>Crew passcode: <input id=\"pc\"> <button onclick=\"Android.setPasscode(document.getElementById('pc').value, '', '')\">Unlock</button></p>\n";
        }
        return b;
    }

    private String searchBody(String g, String d, String q) throws IOException {
        StringBuilder b = new StringBuilder("<h1>Search</h1>\n<form><input name=\"q\" value=\"" + esc(q) + "\"><input type=\"hidden\" name=\"d\" value=\""
                + esc(d) + "\"> <button>Search</button></form>\n<ul>\n");
        for (String[] row : q.isBlank() ? List.<String[]>of() : pageRows(g)) {
            if (isProtected(row) && !unlocked.contains(g + "/" + d)) continue;
            String textOnly = read(g, "pages/p" + row[0] + ".html").replaceAll("<[^>]*>", " ");
            if (textOnly.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                b.append("<li><a href=\"p").append(row[0]).append(".html?d=").append(esc(d)).append("\">").append(esc(row[1])).append("</a></li>\n");
            }
        }
        return b.append("</ul>").toString();
    }

    // ---- the data folder

    /** pages, menu, notifications and web-menu versions: pages and notifications from their files. */
    private String[] versions(String g, Map<String, String> app) throws IOException {
        int pages = pageRows(g).stream().mapToInt(r -> num(r[2])).max().orElse(0);
        int notifications = notificationRows(g, true).stream().mapToInt(r -> num(r[0])).max().orElse(0);
        return new String[]{String.valueOf(pages), app.getOrDefault("menuversion", "0"), String.valueOf(notifications), app.getOrDefault("webmenuversion", "0")};
    }

    private Map<String, String> settings(String g) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String l : lines(g, "APP.txt")) {
            int tab = l.indexOf('\t');
            if (tab > 0) m.put(l.substring(0, tab), l.substring(tab + 1));
        }
        return m;
    }

    /** PAGES.txt rows: id, title, version[, "passcode"]. */
    private List<String[]> pageRows(String g) throws IOException {
        return lines(g, "PAGES.txt").stream().map(l -> l.split("\t", -1)).filter(r -> r.length >= 3).collect(Collectors.toList());
    }

    private static boolean isProtected(String[] pageRow) {
        return pageRow.length > 3 && "passcode".equals(pageRow[3]);
    }

    /** NOTIFICATIONS.txt rows: id, isoDate, from, title, bodyHtml, cssColour, audience ("P" = staff, passcode holders only). */
    private List<String[]> notificationRows(String g, boolean staff) throws IOException {
        return lines(g, "NOTIFICATIONS.txt").stream().map(l -> l.split("\t", -1))
                .filter(r -> r.length >= 7 && (staff || !"P".equals(r[6]))).collect(Collectors.toList());
    }

    private List<String> lines(String g, String name) throws IOException {
        Path f = data.resolve(g).resolve(name);
        if (!Files.isRegularFile(f)) return new ArrayList<>();
        return Files.readAllLines(f, StandardCharsets.UTF_8).stream().filter(l -> !l.isBlank()).collect(Collectors.toList());
    }

    private String read(String g, String name) throws IOException {
        return Files.readString(data.resolve(g).resolve(name), StandardCharsets.UTF_8);
    }

    private Reply file(Path dir, String name) throws IOException {
        Path f = dir.resolve(name);
        if (!safe(name) || !Files.isRegularFile(f)) return text(404, "ERROR\tNot found: " + name);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".css") ? "text/css" : name.endsWith(".html") ? HTML : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f));
    }

    // ---- small helpers

    /** A page between #P: and #E:; a text line shaped like a command gets a leading space so it stays text. */
    private static void page(StringBuilder out, String id, String title, String html) {
        line(out, "#P:", id, title);
        for (String l : html.split("\r?\n")) {
            out.append(l.length() >= 3 && l.charAt(0) == '#' && l.charAt(2) == ':' ? " " : "").append(l).append('\n');
        }
        line(out, "#E:");
    }

    private static void line(StringBuilder out, String command, String... cols) {
        out.append(command);
        for (String col : cols) out.append('\t').append(col.replace('\n', ' '));
        out.append('\n');
    }

    private static boolean safe(String name) {
        return name.matches("[\\w][\\w.-]*") && !name.contains("..");
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) { // a raw '%' the app didn't encode
                m.put(k, v);
            }
        }
        return m;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Reply text(int status, String body) {
        return new Reply(status, TEXT, (body.endsWith("\n") ? body : body + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int status, String title, String body) {
        return html(status, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title>\n<link rel=\"stylesheet\" href=\"/media/sheet.css\"></head>\n<body>\n" + body + "\n</body></html>\n");
    }

    private static Reply html(int status, String page) {
        return new Reply(status, HTML, page.getBytes(StandardCharsets.UTF_8));
    }
}
