/*
 * Stand-in for the servers the blackjack client talks to (game server, portal, ad and image
 * servers), which cannot be had. Written from the client's requests and from how it parses the
 * replies. Reached as the JVM's HTTP proxy (or directly): it answers by path, whatever the host.
 * HTTPS goes through its CONNECT front (the JVM's HTTPS proxy) to an HTTPS server with the same
 * answers, whose certificate the client trusts through TRUST_STORE.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public final class StandInServer {
    static final String LATEST_VERSION = "1.0.0";
    static final int DAILY_BONUS = 100;
    static final int CHIPS_PER_COIN = 10;
    /** The self-signed certificate of tables.example, games.example and portal.example, made at the first start. */
    public static final File TRUST_STORE = new File("target/stand-in-tls", "truststore.p12");
    public static final String TRUST_STORE_PASSWORD = "stand-in";
    static final String PICTURES = "http://m.gameportal.example/portal/getImageForUser?mode=mapp&dimensions=50&owner_id=";

    private final int requestedPort;
    private final Random random;
    private volatile long delayMillis = 300;
    private volatile String failNext;
    private HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket front;
    private ExecutorService executor;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<Long, Table> tables = new LinkedHashMap<Long, Table>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();

    public StandInServer(int port, long seed) {
        requestedPort = port;
        random = new Random(seed);
        addUser(new User(1, "Alice", User.MOBILE_SOCIAL, "alice", "alice1", "AC1A", true, 1000, 300));
        addUser(new User(2, "Bob", User.FACEBOOK, "bob", "bob2", "AC2B", false, 1000, 150));
        addUser(new User(3, "Carol", User.MOBILE_SOCIAL, "carol", "carol3", "AC3C", true, 2500, 0));
        addUser(new User(4, "Dan", User.FACEBOOK, "dan", "dan4", "AC4D", false, 40, 100));
        int[][] layout = { // buy-in, seats
            {100, 2}, {100, 3}, {100, 4}, {200, 2}, {200, 3}, {500, 2},
            {500, 3}, {1000, 2}, {1000, 3}, {2000, 2}, {5000, 3}, {10000, 2}, {20000, 3}};
        for (int i = 0; i < layout.length; i++) {
            tables.put(i + 1L, new Table(i + 1, layout[i][0], layout[i][1], random));
        }
    }

    private void addUser(User u) {
        users.put(u.id, u);
    }

    /**
     * Binds 127.0.0.1 and starts answering; returns the port (a free one when 0 was asked for). The
     * CONNECT front takes the next port (a free one too when 0 was asked for).
     */
    public synchronized int start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        tlsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(Tls.context(TRUST_STORE, TRUST_STORE_PASSWORD)));
        tlsServer.createContext("/", this::handle);
        front = new ServerSocket(requestedPort == 0 ? 0 : requestedPort + 1, 50, loopback);
        server = HttpServer.create(new InetSocketAddress(loopback, requestedPort), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        tlsServer.setExecutor(executor);
        tlsServer.start();
        Tls.front(front, tlsServer.getAddress().getPort(), executor);
        server.setExecutor(executor);
        server.start();
        return getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                front.close();
            } catch (IOException e) {
                // already closed
            }
            tlsServer.stop(0);
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /** The port of the CONNECT front, the JVM's HTTPS proxy (https.proxyHost/https.proxyPort). */
    public synchronized int getConnectPort() {
        return front.getLocalPort();
    }

    /** Delay before each reply, like a phone network (default 300 ms; a table's first view gets 200 ms more). */
    public void setDelayMillis(long millis) {
        delayMillis = millis;
    }

    /** Reseeds the shuffles: the next deal at any table is the first of that seed. */
    public synchronized void setSeed(long seed) {
        random.setSeed(seed);
    }

    /** The next request whose URI contains the part fails (status 500), as on a bad network. */
    public void failNext(String part) {
        failNext = part;
    }

    /** Every request received, in order: method, URI as sent (https://host/path for HTTPS), and the POST body if any. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public synchronized int getChips(long userId) {
        return users.get(userId).chips;
    }

    /** The user id in each seat of a table, -1 for a free seat. */
    public synchronized long[] getSeats(long tableId) {
        Table t = tables.get(tableId);
        long[] ids = new long[t.seats.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = t.seats[i].user == null ? -1 : t.seats[i].user.id;
        }
        return ids;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            URI uri = ex.getRequestURI();
            String sent = ex instanceof HttpsExchange ? "https://" + ex.getRequestHeaders().getFirst("Host") + uri : uri.toString();
            requests.add(ex.getRequestMethod() + " " + sent + (body.isEmpty() ? "" : " " + body));
            String path = uri.getPath() == null ? "" : uri.getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> q = form(uri.getRawQuery());
            boolean firstView = path.startsWith("/service/") && "view".equals(q.get("cmd"));
            try {
                // the client queues a table's first view before it builds the table screen
                Thread.sleep(delayMillis + (firstView ? 200 : 0));
            } catch (InterruptedException e) {
                return;
            }
            String fail = failNext;
            if (fail != null && sent.contains(fail)) {
                failNext = null;
                ex.sendResponseHeaders(500, -1);
                return;
            }
            byte[] out;
            String type = "text/plain; charset=UTF-8";
            synchronized (this) {
                if (name.equals("getImageForUser") || name.equals("adImage")) {
                    out = image(name, q);
                    type = "image/png";
                } else {
                    out = answer(name, path, q, form(body)).getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private String answer(String name, String path, Map<String, String> q, Map<String, String> body) {
        if (name.equals("mappLogin")) {
            return login(q, body);
        }
        if (name.equals("AdServer")) {
            return ad(q);
        }
        if (name.equals("blackjack.xml")) {
            return game(path, q);
        }
        if (name.equals("index.jsp")) { // a portal page, as the help page links it
            return "<html><body><p>Game portal: " + q.get("p") + "</p></body></html>";
        }
        if (!name.equals("mappUserInfo") && !name.equals("convertCoins")) {
            return "404";
        }
        User u = user(q);
        if (u == null) {
            return "206";
        }
        if (name.equals("mappUserInfo")) {
            return info("200", u);
        }
        int coins = Table.parse(q.get("coins"), 0);
        if ((coins == 100 || coins == 200 || coins == 400) && u.coins >= coins) {
            u.coins -= coins;
            u.chips += coins * CHIPS_PER_COIN;
            return info("200", u);
        }
        return info("107", u);
    }

    /** Password log-in (auth_type 1 Facebook, 2 Mobile Social), access-code log-in, or neither (207). */
    private String login(Map<String, String> q, Map<String, String> body) {
        String login = body.get("username"), password = body.get("password"), code = body.get("access_code");
        if (login != null && password != null) {
            int type = Table.parse(q.get("auth_type"), 0);
            for (User u : users.values()) {
                if (u.authType == type && u.login.equals(login) && u.password.equals(password)) {
                    return home(u, q.get("version"));
                }
            }
            return "106";
        }
        if (code != null) {
            for (User u : users.values()) {
                if (u.accessCode.equals(code)) {
                    return home(u, q.get("version"));
                }
            }
            return "208";
        }
        return "207";
    }

    /** 200|id|access code|name|picture or null|chips|rank|daily bonus|new version (0/1) */
    private String home(User u, String version) {
        long today = LocalDate.now().toEpochDay();
        int bonus = 0;
        if (u.bonusDay != today) {
            u.bonusDay = today;
            bonus = DAILY_BONUS;
            u.chips += bonus;
        }
        return "200|" + u.id + "|" + u.accessCode + "|" + u.name + "|" + picture(u) + "|" + u.chips + "|"
                + rank(u) + "|" + bonus + "|" + (older(version, LATEST_VERSION) ? 1 : 0);
    }

    /** code|name|picture or null|chips|rank|coins */
    private String info(String code, User u) {
        return code + "|" + u.name + "|" + picture(u) + "|" + u.chips + "|" + rank(u) + "|" + u.coins;
    }

    private static String picture(User u) {
        return u.hasPicture ? PICTURES + u.id : "null";
    }

    /** 1 for the user with the most chips. */
    private int rank(User u) {
        int rank = 1;
        for (User o : users.values()) {
            if (o.chips > u.chips || (o.chips == u.chips && o.id < u.id)) {
                rank++;
            }
        }
        return rank;
    }

    private static boolean older(String version, String latest) {
        if (version == null) {
            return false;
        }
        String[] a = version.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < b.length; i++) {
            int x = i < a.length ? Table.parse(a[i], 0) : 0, y = Integer.parseInt(b[i]);
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    /** text|image URL|click URL */
    private String ad(Map<String, String> q) {
        User u = user(q);
        String text = u == null ? "Blackjack with players from everywhere"
                : u.name + ", you have " + u.chips + " chips. Turn coins into chips with Get Chips!";
        return text + "|http://portal.example/service/adImage?w=" + Table.parse(q.get("width_max"), 0) + "&h="
                + Table.parse(q.get("height_max"), 0) + "|http://m.gameportal.example/portal/games/index.jsp?p=coins";
    }

    private String game(String path, Map<String, String> q) {
        User u = user(q);
        if (u == null) {
            return "206";
        }
        String cmd = q.get("cmd");
        if ("list".equals(cmd)) {
            Table left = "1".equals(q.get("exit")) ? tables.get((long) Table.parse(q.get("t_id"), -1)) : null;
            if (left != null) {
                left.tick();
                left.leave(u);
            }
            StringBuilder b = new StringBuilder("|");
            for (Table t : tables.values()) {
                b.append(t.listRow()).append('|');
            }
            return b.toString();
        }
        Table t = tables.get((long) Table.parse(q.get("t_id"), -1));
        if (t == null) {
            return "-";
        }
        t.tick();
        if (path.startsWith("/service/") && ("view".equals(cmd) || "play".equals(cmd))) {
            return t.view(u);
        }
        if ("join".equals(cmd)) {
            boolean elsewhere = false;
            for (Table o : tables.values()) {
                elsewhere |= o != t && o.seatOf(u) >= 0;
            }
            return t.join(u, q.get("s_id"), elsewhere);
        }
        if ("bet".equals(cmd)) {
            return t.bet(u, q.get("bet"));
        }
        if ("hit".equals(cmd)) {
            return t.hit(u, "1".equals(q.get("double_bet")));
        }
        if ("stand".equals(cmd)) {
            return t.stand(u);
        }
        if ("split".equals(cmd)) {
            return t.split(u);
        }
        if ("insurance".equals(cmd)) {
            return t.insurance(u);
        }
        if ("player_update".equals(cmd)) {
            return t.playerUpdate(u);
        }
        return t.poll(u, cmd, q);
    }

    /** The user named by u_id, if mapp_access_code is that user's. */
    private User user(Map<String, String> q) {
        User u = users.get((long) Table.parse(q.get("u_id"), -1));
        return u != null && u.accessCode.equals(q.get("mapp_access_code")) ? u : null;
    }

    /** A flat PNG: an avatar or profile picture coloured by owner, or the ad banner. */
    private byte[] image(String name, Map<String, String> q) {
        int w, h, rgb;
        if (name.equals("adImage")) {
            w = clamp(Table.parse(q.get("w"), 0), 200, 480);
            h = clamp(Table.parse(q.get("h"), 0), 30, 120);
            rgb = 0x2e7d32;
        } else {
            w = h = clamp(Table.parse(q.get("dimensions"), 0), 30, 200);
            int[] colours = {0x607d8b, 0xc62828, 0x1565c0, 0x6a1b9a, 0xef6c00, 0x00838f};
            rgb = colours[Math.abs(Table.parse(q.get("owner_id"), 0)) % colours.length];
        }
        String key = w + "x" + h + ":" + rgb;
        byte[] png = images.get(key);
        if (png == null) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[w * h];
            Arrays.fill(pixels, rgb);
            img.setRGB(0, 0, w, h, pixels, 0, w);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            png = out.toByteArray();
            images.put(key, png);
        }
        return png;
    }

    private static int clamp(int v, int fallback, int max) {
        return v <= 0 ? fallback : Math.min(v, max);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Arguments: port (default 8765, 0 = a free one; the CONNECT front takes the next), seed (default: the time). */
    public static void main(String[] args) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        long seed = args.length > 1 ? Long.parseLong(args[1]) : System.currentTimeMillis();
        StandInServer s = new StandInServer(port, seed);
        System.out.println("stand-in servers listening on port " + s.start() + ", HTTPS (CONNECT) on port "
                + s.getConnectPort() + ", trust store " + TRUST_STORE.getAbsolutePath());
    }
}
