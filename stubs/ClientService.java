/*
 * Stand-in for the app's server, which can't be had here: answers
 * GET /api/client_service.php?case=N&field=value... with {"data":[...]}, the rows of caseN.tsv
 * (beside this file, first line the field names) whose fields equal every other parameter given.
 * A case with no file, or no matching row, gives an empty "data" array.
 * Start from the project's root: java stubs/ClientService.java [port, default 8080]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientService {

    static final Path DATA = Paths.get("stubs");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/client_service.php", ClientService::answer);
        server.start();
        System.out.println("client_service.php stand-in on http://localhost:" + port + "/");
    }

    static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String kase = params.remove("case");
        Path file = DATA.resolve("case" + kase + ".tsv");
        StringBuilder json = new StringBuilder("{\"data\":[");
        if (kase != null && kase.matches("\\d+") && Files.exists(file)) {
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            String[] fields = lines.get(0).split("\t");
            String separator = "";
            for (String line : lines.subList(1, lines.size())) {
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < fields.length && i < cells.length; i++) {
                    row.put(fields[i], cells[i]);
                }
                if (!line.isEmpty() && row.entrySet().containsAll(params.entrySet())) {
                    json.append(separator).append('{');
                    for (int i = 0; i < fields.length; i++) {
                        json.append(i == 0 ? "" : ",").append(quote(fields[i])).append(':').append(quote(row.get(fields[i])));
                    }
                    json.append('}');
                    separator = ",";
                }
            }
        }
        byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String quote(String value) {
        return value == null ? "null"
                : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
