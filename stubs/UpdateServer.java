/*
 * Stand-in for the app's update server, which can't be had here. Answers
 * GET /updateservice/GetApplicationURL/{uid}/{app} with the application URL that the data file
 * assigns to that uid, as plain text, and 404 for a uid it doesn't know.
 *
 * Run: java stubs/UpdateServer.java [port] [data file]   (defaults: 8080, stubs/app-urls.properties)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Properties urls = new Properties();
        try (FileReader reader = new FileReader(args.length > 1 ? args[1] : "stubs/app-urls.properties")) {
            urls.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/updateservice/GetApplicationURL/", exchange -> answer(exchange, urls));
        server.start();
        System.out.println("Update server stand-in on http://localhost:" + port + "/");
    }

    private static void answer(HttpExchange exchange, Properties urls) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // ["", "updateservice", "GetApplicationURL", uid, app]
        String url = parts.length == 5 ? urls.getProperty(parts[3]) : null;
        byte[] body = (url == null ? "unknown uid" : url).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(url == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
