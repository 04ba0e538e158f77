// Stand-in for the upload server that YYUploadSDK talks to (the real service is not rebuilt):
// a small loopback server. POST /upload?name=<name> stores the body and answers the link
// http://<host>:<port>/file/<id>/<name>; a GET on that link answers the same bytes.
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadServer {
    private final HttpServer mServer;
    private final Path mDir;
    private final AtomicInteger mNextId = new AtomicInteger();

    private UploadServer(int port) throws IOException {
        mDir = Files.createTempDirectory("uploads");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                upload(ex);
            }
        });
        mServer.createContext("/file/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                download(ex);
            }
        });
        mServer.start();
    }

    /** Starts on port (0 = any free port) on the loopback address. */
    public static UploadServer start(int port) throws IOException {
        return new UploadServer(port);
    }

    public String base() {
        InetSocketAddress a = mServer.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void upload(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (!"POST".equals(ex.getRequestMethod()) || query == null || !query.startsWith("name=")) {
            answer(ex, 400, "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = URLDecoder.decode(query.substring(5), "UTF-8");
        int id = mNextId.incrementAndGet();
        Path dir = Files.createDirectories(mDir.resolve(String.valueOf(id)));
        Files.copy(ex.getRequestBody(), dir.resolve(name));
        String link = base() + "/file/" + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        answer(ex, 200, link.getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange ex) throws IOException {
        // getPath() is decoded, so the stored name is found again.
        Path file = mDir.resolve(ex.getRequestURI().getPath().substring("/file/".length())).normalize();
        if (!file.startsWith(mDir) || !Files.isRegularFile(file)) {
            answer(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(ex, 200, Files.readAllBytes(file));
    }

    private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0])).base());
    }
}
