package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the services that the app talks to, which can't be had here: a small HTTP server on
 * 127.0.0.1 only, whose answers are computed from the request and the files of its content root
 * (stubs/content unless given). The app finds it through Endpoints/ConfigurationService in its
 * settings file (res/raw/settings.json), on port 8765.
 * <ul>
 * <li>Configuration service: GET /configuration/endpoints answers the endpoints document, whose
 * endpoints point back at this same server.</li>
 * <li>Delivery service, on /edge and /preview_edge alike: GET &lt;href&gt; serves the file
 * &lt;root&gt;&lt;href&gt; (an asset; a folder gives its manifest.json) or the entity document
 * &lt;root&gt;&lt;href&gt;.json, whose Content-Type is application/vnd.dishwasher.&lt;entityType&gt;+json;version=1
 * (an array document: "elements"). ";version=N" and the query are ignored: there is one version of
 * each entity. /&lt;type&gt;/&lt;name&gt; finds the entity in any publication. An Accept that
 * doesn't admit the type gets 406; Last-Modified is the document's "lastModified" or the file's
 * time, and If-Modified-Since gets 304. The manifest (.../contents/) of a "protected" entity needs
 * the x-es-ticket and x-es-signature headers of an entitlement to one of its "productIds" (else 403).</li>
 * <li>Entitlement service: POST /entitlement/signIn with {"authId", "password"} of an account of
 * &lt;root&gt;/accounts.json answers {"authToken"}, else 401. The reader is entitled to the "productIds"
 * of &lt;root&gt;/entitlements.json and, with "Authorization: Bearer &lt;authToken&gt;", to those of the
 * token's account. GET /entitlement/entitlements?productId=... answers
 * {"isEntitlement", "accessTicket", "signature", "signingKeyId"}; POST
 * /entitlement/contentVisibility with {entity id: hash} answers {"visibleEntityIds": [...]}, where an
 * entity is visible when its hash is the SHA-256 (hex) of a product id the reader is entitled to.</li>
 * <li>AMAS (preflight permissions): GET /amas/permissions with "Authorization: Bearer &lt;token&gt;", a
 * token of the Creative SDK stand-in ("stub-ims." and the Adobe ID in URL-safe Base64), answers the
 * user's document &lt;root&gt;/accounts/&lt;Adobe ID&gt;.json; 401 without such a token, 404 for a user
 * who has none.</li>
 * <li>Logging service: POST /logging keeps the posted entry; GET /logging lists them as a JSON
 * array (also {@link #getLogEntries()}).</li>
 * </ul>
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8765;
    public static final Path DEFAULT_CONTENT_ROOT = Paths.get("stubs", "content");

    private static final String[] ENDPOINTS = {"edge", "preview_edge", "entitlement", "logging", "amas"};
    private static final String SIGNING_KEY_ID = "stub-key-1";
    private static final byte[] SIGNING_KEY = "stub-signing-key".getBytes(StandardCharsets.UTF_8);
    private static final Pattern ENTITY_TYPE = Pattern.compile("\"entityType\"\\s*:\\s*\"(\\w+)\"");
    private static final Pattern LAST_MODIFIED = Pattern.compile("\"lastModified\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern PRODUCT_IDS = Pattern.compile("\"productIds\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern STRING_PAIR = Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern STRING = Pattern.compile("\"([^\"]*)\"");
    private static final Pattern ACCOUNT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern PROTECTED_MANIFEST = Pattern.compile("(/publication/[^/]+/\\w+/[^/]+)/contents/(manifest\\.json)?");

    private final HttpServer _server;
    private final Path _root;
    private final List<String> _logEntries = Collections.synchronizedList(new ArrayList<String>());

    public StubServer(int port) throws IOException {
        this(port, DEFAULT_CONTENT_ROOT);
    }

    /**
     * @param contentRoot the folder of content and entitlements that the server answers from; files are
     *                    read on each request, so changes show at once
     */
    public StubServer(int port, Path contentRoot) throws IOException {
        _root = contentRoot.toAbsolutePath().normalize();
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.createContext("/configuration/endpoints", this::endpoints);
        _server.createContext("/edge/", this::delivery);
        _server.createContext("/preview_edge/", this::delivery);
        _server.createContext("/entitlement/", this::entitlement);
        _server.createContext("/entitlement/signIn", this::signIn);
        _server.createContext("/logging", this::logging);
        _server.createContext("/amas/", this::amas);
    }

    public void start() {
        _server.start();
    }

    public void stop() {
        _server.stop(0);
    }

    /**
     * @return the log entries posted so far, as posted
     */
    public List<String> getLogEntries() {
        synchronized (_logEntries) {
            return new ArrayList<>(_logEntries);
        }
    }

    private void endpoints(HttpExchange exchange) throws IOException {
        final String base = "http://127.0.0.1:" + _server.getAddress().getPort();
        final StringBuilder json = new StringBuilder("{");
        for (String name : ENDPOINTS) {
            json.append(json.length() > 1 ? "," : "").append('"').append(name).append("\":\"")
                    .append(base).append('/').append(name).append('"');
        }
        send(exchange, 200, "application/json", json.append('}').toString());
    }

    private void delivery(HttpExchange exchange) throws IOException {
        final String href = exchange.getRequestURI().getPath()
                .substring(exchange.getHttpContext().getPath().length() - 1).replaceAll(";version=[^/]*", "");
        Path file = href.contains("..") ? null : _root.resolve(href.substring(1));
        boolean isDocument = false;
        if (file != null && Files.isDirectory(file)) {
            file = file.resolve("manifest.json");
        }
        if (file != null && !Files.isRegularFile(file)) {
            file = findDocument(href);
            isDocument = true;
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "No " + href);
            return;
        }
        final byte[] body = Files.readAllBytes(file);
        final String text = isDocument ? new String(body, StandardCharsets.UTF_8) : null;
        final String contentType = isDocument ? documentType(text) : assetType(file.toString());
        final Matcher protectedManifest = PROTECTED_MANIFEST.matcher(href);
        if (protectedManifest.matches() && !isEntitled(exchange, protectedManifest.group(1))) {
            send(exchange, 403, "text/plain", "Not entitled to " + href);
            return;
        }
        if (!accepts(exchange.getRequestHeaders().getFirst("Accept"), contentType)) {
            send(exchange, 406, "text/plain", href + " is " + contentType);
            return;
        }
        final Matcher lastModifiedField = LAST_MODIFIED.matcher(isDocument ? text : "");
        final Instant lastModified = lastModifiedField.find() ? parseDate(lastModifiedField.group(1))
                : Files.getLastModifiedTime(file).toInstant().truncatedTo(ChronoUnit.SECONDS);
        exchange.getResponseHeaders().set("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(lastModified.atZone(ZoneOffset.UTC)));
        final String ifModifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (ifModifiedSince != null && !lastModified.isAfter(parseDate(ifModifiedSince))) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        send(exchange, 200, contentType, body);
    }

    /**
     * @return the entity document of the href, or null
     */
    private Path findDocument(String href) throws IOException {
        final Path document = _root.resolve(href.substring(1) + ".json");
        if (Files.isRegularFile(document)) {
            return document;
        }
        final String[] typeAndName = href.substring(1).split("/");
        if (typeAndName.length == 2 && Files.isDirectory(_root.resolve("publication"))) {
            try (DirectoryStream<Path> publications = Files.newDirectoryStream(_root.resolve("publication"), Files::isDirectory)) {
                for (Path publication : publications) {
                    final Path found = publication.resolve(typeAndName[0]).resolve(typeAndName[1] + ".json");
                    if (Files.isRegularFile(found)) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static String documentType(String text) {
        final Matcher type = ENTITY_TYPE.matcher(text);
        return "application/vnd.dishwasher." + (text.trim().startsWith("[") ? "elements" : type.find() ? type.group(1) : "unknown")
                + "+json;version=1";
    }

    private static String assetType(String name) {
        final String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "json": return "application/json";
            case "html": return "text/html";
            case "css": return "text/css";
            case "png": return "image/png";
            case "pdf": return "application/pdf";
            default: return "application/octet-stream";
        }
    }

    /**
     * @return whether the Accept header (absent: anything) admits the type
     */
    private static boolean accepts(String accept, String contentType) {
        if (accept == null) {
            return true;
        }
        final String type = contentType.toLowerCase(Locale.ROOT);
        final String base = type.split(";")[0];
        for (String entry : accept.replace(" ", "").toLowerCase(Locale.ROOT).split(",")) {
            final String entryBase = entry.split(";")[0];
            if (entry.equals(type) || entry.equals(base) || entryBase.equals("*/*") || entryBase.equals("*")
                    || entryBase.equals(base.split("/")[0] + "/*") || entry.startsWith(base + ";q=")) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether the request carries a ticket, signed here, for one of the product ids of the
     *         entity at the href
     */
    private boolean isEntitled(HttpExchange exchange, String entityHref) throws IOException {
        final Path document = _root.resolve(entityHref.substring(1) + ".json");
        final String text = Files.isRegularFile(document) ? new String(Files.readAllBytes(document), StandardCharsets.UTF_8) : "";
        if (!text.matches("(?s).*\"accessState\"\\s*:\\s*\"protected\".*")) {
            return true;
        }
        final String ticket = exchange.getRequestHeaders().getFirst("x-es-ticket");
        final String signature = exchange.getRequestHeaders().getFirst("x-es-signature");
        if (ticket == null || signature == null) {
            return false;
        }
        final String accessTicket;
        try {
            accessTicket = new String(Base64.getDecoder().decode(ticket), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        final List<String> ticketProducts = List.of(accessTicket.substring(accessTicket.indexOf('=') + 1).split(","));
        return signature.equals(sign(accessTicket)) && !Collections.disjoint(ticketProducts, productIds(text));
    }

    private void entitlement(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final List<String> entitled = productIds(read(_root.resolve("entitlements.json")));
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final String account = authorization == null ? null : account(authorization.replaceFirst("^Bearer ", ""));
        if (account != null) {
            entitled.addAll(productIds(account));
        }
        if (path.equals("/entitlement/entitlements") && exchange.getRequestMethod().equals("GET")) {
            final List<String> granted = new ArrayList<>();
            final String query = exchange.getRequestURI().getRawQuery();
            for (String parameter : query == null ? new String[0] : query.split("&")) {
                final String[] nameValue = parameter.split("=", 2);
                final String productId = nameValue.length == 2 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "";
                if (nameValue[0].equals("productId") && entitled.contains(productId) && !granted.contains(productId)) {
                    granted.add(productId);
                }
            }
            final String ticket = "productIds=" + String.join(",", granted);
            send(exchange, 200, "application/json", granted.isEmpty() ? "{\"isEntitlement\":false}"
                    : "{\"isEntitlement\":true,\"accessTicket\":" + quote(ticket) + ",\"signature\":" + quote(sign(ticket))
                    + ",\"signingKeyId\":" + quote(SIGNING_KEY_ID) + "}");
        } else if (path.equals("/entitlement/contentVisibility") && exchange.getRequestMethod().equals("POST")) {
            final List<String> entitledHashes = new ArrayList<>();
            for (String productId : entitled) {
                entitledHashes.add(sha256(productId));
            }
            final StringBuilder visible = new StringBuilder();
            final Matcher pair = STRING_PAIR.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            while (pair.find()) {
                if (entitledHashes.contains(pair.group(2))) {
                    visible.append(visible.length() > 0 ? "," : "").append(quote(pair.group(1)));
                }
            }
            send(exchange, 200, "application/json", "{\"visibleEntityIds\":[" + visible + "]}");
        } else {
            send(exchange, 404, "text/plain", "No " + path);
        }
    }

    private void amas(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final String prefix = "Bearer stub-ims.";
        String adobeId = null;
        try {
            if (authorization != null && authorization.startsWith(prefix)) {
                adobeId = new String(Base64.getUrlDecoder().decode(authorization.substring(prefix.length())), StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            // not a token of the stand-in: no user
        }
        final Path accounts = adobeId == null || adobeId.contains("/") ? null : _root.resolve("accounts").resolve(adobeId + ".json");
        if (!path.equals("/amas/permissions")) {
            send(exchange, 404, "text/plain", "No " + path);
        } else if (accounts == null) {
            send(exchange, 401, "text/plain", "No Adobe ID token");
        } else if (!Files.isRegularFile(accounts)) {
            send(exchange, 404, "text/plain", "No permissions for " + adobeId);
        } else {
            send(exchange, 200, "application/json", Files.readAllBytes(accounts));
        }
    }

    /**
     * Answers a token, signed here, for the account whose id and password are posted.
     */
    private void signIn(HttpExchange exchange) throws IOException {
        final Matcher pair = STRING_PAIR.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String authId = null;
        String password = null;
        while (pair.find()) {
            authId = pair.group(1).equals("authId") ? pair.group(2) : authId;
            password = pair.group(1).equals("password") ? pair.group(2) : password;
        }
        final String account = findAccount(authId);
        if (!exchange.getRequestMethod().equals("POST") || account == null || password == null
                || !account.matches("(?s).*\"password\"\\s*:\\s*" + Pattern.quote(quote(password)) + ".*")) {
            send(exchange, 401, "text/plain", "Sign in refused");
            return;
        }
        send(exchange, 200, "application/json", "{\"authToken\":" + quote(authId + ":" + sign("authId=" + authId)) + "}");
    }

    /**
     * @return the account of &lt;root&gt;/accounts.json with the given id, as its JSON object, or null
     */
    private String findAccount(String authId) throws IOException {
        for (Matcher account = ACCOUNT.matcher(read(_root.resolve("accounts.json"))); account.find(); ) {
            if (account.group().matches("(?s).*\"authId\"\\s*:\\s*" + Pattern.quote(quote(String.valueOf(authId))) + ".*")) {
                return account.group();
            }
        }
        return null;
    }

    /**
     * @return the account of a token that signIn handed out, or null
     */
    private String account(String token) throws IOException {
        final int separator = token.lastIndexOf(':');
        final String authId = separator < 0 ? "" : token.substring(0, separator);
        return token.substring(separator + 1).equals(sign("authId=" + authId)) ? findAccount(authId) : null;
    }

    private void logging(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            _logEntries.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else {
            send(exchange, 200, "application/json", "[" + String.join(",", getLogEntries()) + "]");
        }
    }

    private static List<String> productIds(String json) {
        final List<String> ids = new ArrayList<>();
        final Matcher list = PRODUCT_IDS.matcher(json);
        if (list.find()) {
            for (Matcher id = STRING.matcher(list.group(1)); id.find(); ) {
                ids.add(id.group(1));
            }
        }
        return ids;
    }

    private static String read(Path file) throws IOException {
        return Files.isRegularFile(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
    }

    private static Instant parseDate(String date) {
        return ZonedDateTime.parse(date.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
    }

    private static String sign(String ticket) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
            return hex(mac.doFinal(ticket.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        final StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        final StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("Stub server on 127.0.0.1:" + (args.length > 0 ? args[0] : DEFAULT_PORT));
    }
}
