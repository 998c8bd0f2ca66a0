// Stand-in for the cape directory service: stores the capes players publish (kept in a JSON file) and answers look-ups.
package capedirectory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POST /capes {uuid, name, cape, secret}: the first publish for a player binds the secret to it (stored
 * hashed); later ones must carry the same secret. GET /capes?uuid=..&name=..: {"name", "cape"} of that
 * player, found by id, else by name; 404 when unknown. Usage: CapeDirectoryServer PORT DATA.json
 * (port 0 picks a free one); it listens on 127.0.0.1 only.
 */
public final class CapeDirectoryServer {
    private static final Gson GSON = new Gson();

    private record Entry(String name, String cape, String secretHash) {
    }

    private final Path data;
    private final Map<String, Entry> byId;

    private CapeDirectoryServer(final Path data) throws IOException {
        this.data = data;
        final Map<String, Entry> saved = Files.isRegularFile(data)
                ? GSON.fromJson(Files.readString(data), new TypeToken<LinkedHashMap<String, Entry>>() { }.getType()) : null;
        this.byId = saved != null ? saved : new LinkedHashMap<>();
    }

    public static void main(final String[] args) throws IOException {
        final HttpServer s = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Cape directory on http://127.0.0.1:" + s.getAddress().getPort());
    }

    public static HttpServer start(final int port, final Path data) throws IOException {
        final CapeDirectoryServer dir = new CapeDirectoryServer(data);
        final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/capes", ex -> {
            try {
                dir.handle(ex);
            } finally {
                ex.close();
            }
        });
        s.start();
        return s;
    }

    private synchronized void handle(final HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            final JsonObject in;
            final UUID id;
            try {
                in = GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
                id = UUID.fromString(in.get("uuid").getAsString());
            } catch (final RuntimeException e) {
                reply(ex, 400, null);
                return;
            }
            final String secret = in.has("secret") ? in.get("secret").getAsString() : "";
            final Entry old = byId.get(id.toString());
            // The client's secret is at least 16 characters; a player's entry answers to the secret that made it.
            if (secret.length() < 16 || old != null && !old.secretHash().equals(hash(secret))) {
                reply(ex, 403, null);
                return;
            }
            byId.put(id.toString(), new Entry(in.has("name") ? in.get("name").getAsString() : "",
                    in.has("cape") ? in.get("cape").getAsString() : "", hash(secret)));
            final Path tmp = data.resolveSibling(data.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(byId));
            Files.move(tmp, data, StandardCopyOption.REPLACE_EXISTING);
            reply(ex, 204, null);
            return;
        }
        final Map<String, String> q = new HashMap<>();
        final String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (final String kv : raw.split("&")) {
                final int eq = kv.indexOf('=');
                if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Entry e = byId.get(q.getOrDefault("uuid", ""));
        if (e == null && q.containsKey("name")) {
            for (final Entry c : byId.values()) if (c.name().equalsIgnoreCase(q.get("name"))) e = c;
        }
        if (e == null) {
            reply(ex, 404, null);
            return;
        }
        final JsonObject out = new JsonObject();
        out.addProperty("name", e.name());
        out.addProperty("cape", e.cape());
        reply(ex, 200, out.toString());
    }

    private static void reply(final HttpExchange ex, final int code, final String json) throws IOException {
        final byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        if (json != null) ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static String hash(final String secret) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)));
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
