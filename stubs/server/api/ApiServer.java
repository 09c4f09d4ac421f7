/*
 * Stand-in for the restaurant's API server (https://api.example/rais/...) and its media host
 * (https://media.example/files/...), which can't be had here. A small in-process HTTP server on
 * this machine's loopback address that keeps accounts in memory and serves the dish images from
 * stubs/server/files. Starting it points every https URL the app opens at it.
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiServer {
    private static final String[] FIELDS = {"id", "nom", "prenom", "url", "email", "numero", "pass"};
    private final List<Map<String, String>> accounts = new ArrayList<>();
    private final HttpServer server;

    /** Starts the server on a free loopback port and sends the app's https requests to it. */
    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rais/loginclient.php", e -> answer(e, login(form(e))));
        server.createContext("/rais/updateinfoclient.php", e -> answer(e, update(form(e))));
        server.createContext("/files/", this::file);
        server.start();
        System.setProperty("api.port", "" + server.getAddress().getPort());
        // The factory can be set once per JVM, and each Robolectric sandbox reloads this class.
        if (System.getProperty("api.redirect") == null) {
            System.setProperty("api.redirect", "https");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
                            Integer.getInteger("api.port"), u.getFile()).openConnection();
                }
            });
        }
    }

    public synchronized void addAccount(String id, String nom, String prenom, String url, String email, String numero, String pass) {
        String[] values = {id, nom, prenom, url, email, numero, pass};
        Map<String, String> account = new LinkedHashMap<>();
        for (int i = 0; i < FIELDS.length; i++) {
            account.put(FIELDS[i], values[i]);
        }
        accounts.add(account);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized Map<String, Object> login(Map<String, String> f) {
        Map<String, String> account = find(f.get("numero"));
        if (account == null || !account.get("pass").equals(f.get("pass"))) {
            return Map.of("success", 2);
        }
        return success(account);
    }

    private synchronized Map<String, Object> update(Map<String, String> f) {
        Map<String, String> account = find(f.get("id"));
        if (account == null || !account.get("pass").equals(f.get("pass"))) {
            return Map.of("success", 2);
        }
        Map<String, String> holder = find(f.get("numero"));
        if (holder != null && holder != account) {
            return Map.of("success", 3);
        }
        for (String field : new String[]{"nom", "prenom", "email", "numero"}) {
            account.put(field, f.getOrDefault(field, ""));
        }
        if (!f.getOrDefault("newpass", "").isEmpty()) {
            account.put("pass", f.get("newpass"));
        }
        return success(account);
    }

    private Map<String, String> find(String numero) {
        for (Map<String, String> account : accounts) {
            if (account.get("numero").equals(numero)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Object> success(Map<String, String> account) {
        Map<String, Object> answer = new HashMap<>(account);
        answer.put("success", 1);
        return answer;
    }

    private static Map<String, String> form(HttpExchange e) throws IOException {
        Map<String, String> f = new HashMap<>();
        String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    private static void answer(HttpExchange e, Map<String, Object> json) throws IOException {
        send(e, 200, new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange e) throws IOException {
        File f = new File("stubs/server/files", new File(e.getRequestURI().getPath()).getName());
        if (f.isFile()) {
            send(e, 200, Files.readAllBytes(f.toPath()));
        } else {
            send(e, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange e, int status, byte[] body) throws IOException {
        e.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = e.getResponseBody()) {
            os.write(body);
        }
    }
}
