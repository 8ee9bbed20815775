/*
 * A plain stand-in for the material server (the online sticker, collage frame, collage
 * background and effect-pack feeds and their zips). It is no part of the app: tests and manual
 * runs start it on 127.0.0.1, and the app finds it through the string resource
 * material_server_url (src/main/res/values/server_config.xml), whose port is DEFAULT_PORT.
 *
 * Everything it serves comes from stubs/data:
 *   POST or GET /feed/stickers      feeds/stickers.json    as {"status":200,"data":"STUB_"+base64(array)}
 *   POST or GET /feed/frames        feeds/frames.json      in the same envelope
 *   POST or GET /feed/backgrounds   feeds/backgrounds.json in the same envelope
 *   GET /aurona_material_src/public/material_all?...  feeds/effects.json as it is (the effect catalogue)
 *   GET /<path>.zip                 a zip of the folder stubs/data/<path>/ (entries relative to it)
 *   GET /<path>                     the file stubs/data/<path> (icons, banners, thumbs)
 *   anything else                   404
 * The POST body (the form field "data", RSA-encrypted by the app) is read and ignored. In the
 * feed files "{server}" stands for this server's address as the request reached it
 * (http://<Host header>/), so the icon and zip URLs hold on any port. Every answer carries an
 * exact Content-Length, which the app's zip download checks.
 */
package materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MaterialServer {

    /** The port of the address in material_server_url. */
    public static final int DEFAULT_PORT = 18765;

    private static final String ENVELOPE_PREFIX = "STUB_";
    private static final String EFFECT_CATALOGUE_PATH = "/aurona_material_src/public/material_all";

    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;

    public MaterialServer() {
        this(findDataDir());
    }

    public MaterialServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * The data folder: the system property materialserver.data if set, otherwise stubs/data in
     * the working directory or the nearest parent that has one.
     */
    public static File findDataDir() {
        String given = System.getProperty("materialserver.data");
        if (given != null) {
            return new File(given);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File data = new File(dir, "stubs/data");
            if (data.isDirectory()) {
                return data;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/data not found from " + System.getProperty("user.dir"));
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. Returns the port listened on. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "material-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/feed/")) {
                File feed = new File(dataDir, "feeds/" + path.substring("/feed/".length()) + ".json");
                if (isInside(feed) && feed.isFile()) {
                    String array = readFeed(exchange, feed);
                    String data = ENVELOPE_PREFIX + Base64.getEncoder().encodeToString(array.getBytes(StandardCharsets.UTF_8));
                    String envelope = "{\"status\":200,\"data\":\"" + data + "\"}";
                    send(exchange, 200, "application/json; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.equals(EFFECT_CATALOGUE_PATH)) {
                String json = readFeed(exchange, new File(dataDir, "feeds/effects.json"));
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.endsWith(".zip")) {
                File folder = new File(dataDir, path.substring(1, path.length() - ".zip".length()));
                if (isInside(folder) && folder.isDirectory()) {
                    send(exchange, 200, "application/zip", zip(folder));
                    return;
                }
            } else {
                File file = new File(dataDir, path.substring(1));
                if (isInside(file) && file.isFile()) {
                    send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                    return;
                }
            }
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private boolean isInside(File file) throws IOException {
        return file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator);
    }

    /** The feed file with "{server}" replaced by the address the request was sent to. */
    private String readFeed(HttpExchange exchange, File feed) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + server.getAddress().getPort();
        }
        String text = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
        return text.replace("{server}", "http://" + host + "/");
    }

    private static byte[] zip(File folder) throws IOException {
        List<String> names = new ArrayList<>();
        collect(folder, "", names);
        Collections.sort(names);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : names) {
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(0L);
                out.putNextEntry(entry);
                if (!name.endsWith("/")) {
                    out.write(Files.readAllBytes(new File(folder, name).toPath()));
                }
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Relative names of every file and sub-folder ("01/", "01/t.png") under dir. */
    private static void collect(File dir, String prefix, List<String> names) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                names.add(prefix + child.getName() + "/");
                collect(child, prefix + child.getName() + "/", names);
            } else {
                names.add(prefix + child.getName());
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of 0 would mean chunked transfer to HttpServer; -1 means no body.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Manual run: java materialserver.MaterialServer [port] [data folder]; Ctrl-C stops it. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MaterialServer stand = args.length > 1 ? new MaterialServer(new File(args[1])) : new MaterialServer();
        int bound = stand.start(port);
        System.out.println("material server stand-in on http://127.0.0.1:" + bound + "/ serving " + stand.dataDir);
        Thread.currentThread().join();
    }
}
