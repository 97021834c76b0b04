// A stand-in for the server of the other apps list (AppConfig.appsUrl), which can't be had here:
// serves stubs/apps/apps.json and the images it names over HTTP on 127.0.0.1.
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AppsServer {
    private final HttpServer server;

    /** Serves the files of dir on a free port of 127.0.0.1; "${base}" in apps.json reads as this server's address. */
    public AppsServer(final Path dir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1));
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (body != null && file.getFileName().toString().equals("apps.json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("${base}", base()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String appsUrl() {
        return base() + "/apps.json";
    }

    public void stop() {
        server.stop(0);
    }
}
