// Stand-in for the app's server, on the JDK's own HTTP server and on this machine only
// (loopback). It answers the API methods the app posts to <openApiUrl>/<MethodName> (see
// ShopApi), the logs the app's crash reporter posts (WriteLog, WriteDumpLog), the contents
// zips (/contents/<name>.zip, see contents()), goods and banner images
// (/img/...: a plain PNG in a colour of its own), the short urls it makes (/s/<code>), a
// plain page for the web links it hands out (/web/...) and the file uploads (see Uploads).
//
// Start: java -cp <gson-2.8.5.jar>:<classes> net.sytador.shopserver.ShopServer [port] [data dir]
// (port 0 = any free port); it prints the url the app's open API url must be set to. A test
// starts it with ShopServer.start(0), points the app at baseUrl() and ends it with stop().
package net.sytador.shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ShopServer {

    /** Where the data files are looked for when none is given: the "shopserver.data" property, else stubs/server/data. */
    public static final String DATA_PROPERTY = "shopserver.data";

    private final HttpServer http;
    private final Catalog catalog;
    private final ShopApi api;
    private final Path dataDir;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private ShopServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        catalog = new Catalog(dataDir);
        api = new ShopApi(catalog);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        catalog.base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
        http.createContext("/api/", this::api);
        http.createContext("/img/", this::image);
        http.createContext("/contents/", this::contents);
        http.createContext("/s/", this::shortUrl);
        http.createContext("/web/", this::page);
        http.createContext("/FileUpload/Upload.aspx", this::upload);
        http.createContext("/upload/", this::uploaded);
        // One thread: requests are answered in turn, so the kept state needs no locks.
        http.setExecutor(null);
        http.start();
    }

    public static ShopServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty(DATA_PROPERTY, "stubs/server/data")));
    }

    public static ShopServer start(int port, Path dataDir) throws IOException {
        return new ShopServer(port, dataDir);
    }

    /** The url the app's open API url is set to; methods are posted to baseUrl() + "/" + name. */
    public String baseUrl() {
        return catalog.base + "/api";
    }

    /** The address the app's upload setting is set to (DefaultDataManager.setCurrentTestUpload). */
    public String uploadUrl() {
        return catalog.base + "/FileUpload/Upload.aspx";
    }

    /** The API calls received so far, each its method and query ("WriteLog?key=..."), a line break, then the body as sent. */
    public List<String> calls() {
        return calls;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ShopServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(server.baseUrl());
    }

    // ---- /api/<MethodName>

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        byte[] raw = readAll(ex.getRequestBody());
        calls.add(name + "?" + ex.getRequestURI().getRawQuery() + "\n" + new String(raw, StandardCharsets.ISO_8859_1));
        if (name.equals("WriteLog") || name.equals("WriteDumpLog")) {
            // The crash reporter posts a multipart form; it is only kept, and the answer is not read.
            send(ex, 200, Json.obj("ResultCode", 0, "LogCount", calls.stream().filter(c -> c.startsWith("WriteLog?") || c.startsWith("WriteDumpLog?")).count()));
            return;
        }
        ShopApi.Method method = api.methods.get(name);
        if (method == null) {
            send(ex, 404, Json.obj("ResultCode", -1, "ResultMsg", "Unknown method " + name));
            return;
        }
        try {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonElement body = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text);
            if (!body.isJsonObject()) throw new ShopApi.BadRequest("body is not a JSON object");
            JsonObject answer = method.answer(new ShopApi.Call(body.getAsJsonObject(),
                    ex.getRequestHeaders().getFirst("Sytador-Auth"), ex.getRequestHeaders().getFirst("Sytador-Gender")));
            // A notice of app.json (maintenance, a forced update) rides on every answer, as PMNoticeInfo.
            if (catalog.app.has("notice")) answer.add("PMNoticeInfo", catalog.app.get("notice"));
            send(ex, 200, answer);
        } catch (ShopApi.BadRequest | JsonSyntaxException e) {
            // HTTP 400: Volley hands it to the request's error listener, as for any failed call.
            send(ex, 400, Json.obj("ResultCode", -1, "ResultMsg", e.getMessage()));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- images, contents zips, short urls and pages

    /** /img/<kind>/<id>.png: a 120 px square in a colour taken from its path, so each image differs. */
    private void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(ShopApi.hash(path).substring(0, 6), 16)));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /**
     * /contents/<name>.zip: the files of data/contents/<name>/, with the MD5 the app checks. The
     * best seller contents is made from the catalogue: Contents_0.json, and _M and _W by buyer.
     */
    private void contents(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/contents/".length()).replaceFirst("\\.zip$", "");
        Path dir = dataDir.resolve("contents").resolve(name);
        Map<String, byte[]> files = new TreeMap<>();
        if (!name.contains("..") && Files.isDirectory(dir)) {
            try (Stream<Path> list = Files.list(dir)) {
                for (Path f : list.collect(Collectors.toList())) files.put(f.getFileName().toString(), Files.readAllBytes(f));
            }
        } else if (name.equals("ContentsBestSellerGoodsList")) {
            for (String gender : new String[]{"", "M", "W"}) {
                files.put(gender.isEmpty() ? "Contents_0.json" : "Contents_0_" + gender + ".json", catalog.items(
                        catalog.bestSellers(g -> g.buyer.startsWith(gender)), catalog.deals()).toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        if (files.isEmpty()) {
            send(ex, 404, Json.obj("ResultCode", -1, "ResultMsg", "No contents " + name));
            return;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                out.putNextEntry(new ZipEntry(f.getKey()));
                out.write(f.getValue());
                out.closeEntry();
            }
        }
        byte[] bytes = zip.toByteArray();
        ex.getResponseHeaders().set("File-CheckSum", ShopApi.md5(bytes));
        send(ex, 200, "application/zip", bytes);
    }

    private void shortUrl(HttpExchange ex) throws IOException {
        String target = api.shortUrls.get(ex.getRequestURI().getPath().substring("/s/".length()));
        if (target == null) {
            send(ex, 404, "text/plain", "No such short url".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Location", target);
        send(ex, 302, "text/plain", new byte[0]);
    }

    /** /web/...: a plain page naming what the link shows; a goods page shows its name and price. */
    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/web/".length());
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        String title = path, body = "";
        Catalog.Goods g = catalog.goodsByNo.get(query.replaceFirst(".*goodscode=([^&]*).*", "$1"));
        if (path.equals("Goods.aspx") && g != null) {
            title = g.name;
            body = "<img src=\"" + catalog.image("goods", g.gd_no) + "\"><p>" + Catalog.money(g.finalPrice()) + "</p>";
        }
        String html = "<html><head><title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** FileUpload/Upload.aspx: keeps the posted file and names where (see Uploads); /upload/...: gives it back. */
    private void upload(HttpExchange ex) throws IOException {
        String answer = api.uploads.store(catalog.base, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
        send(ex, answer == null ? 400 : 200, "text/plain; charset=utf-8", (answer == null ? "result:FAIL," : answer).getBytes(StandardCharsets.UTF_8));
    }

    private void uploaded(HttpExchange ex) throws IOException {
        byte[] file = api.uploads.files.get(ex.getRequestURI().getPath());
        send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
