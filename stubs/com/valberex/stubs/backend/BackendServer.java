package com.valberex.stubs.backend;

// Stand-in for the app's backend: a small HTTP server (the JDK's com.sun.net.httpserver) serving the
// user API under http://127.0.0.1:PORT/userapi/v1/ (session, registration, password recovery, user,
// events, messages, friends, trips, terms, support, vehicle, insurance), the module calls of the
// Bluetooth library (config, update, dataBase64, firmware files), vehicleconfig, heights and
// Mapbox-compatible directions and geocoding. Answers come from BackendState (seeded from
// stubs/backend-seed.json); every object carries HATEOAS "links" {rel: {href, methods}} with
// absolute hrefs on the host the request was sent to.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public static final String BASE_PATH = "/userapi/v1/";
    /** Default seed file, relative to the project root; the system property valberex.backend.seed overrides it. */
    private static final String SEED_FILE = "stubs/backend-seed.json";

    /**
     * Status for a login with a wrong e-mail or password (and an unknown Facebook token or Strava
     * code). Not 401: the app answers every 401 by logging in again with the stored credentials
     * (ValberexUserComponent's interceptor), which for a failed login itself would repeat forever;
     * the app reads 400/404 as "credentials refused" there and 400 as "unknown Facebook user".
     */
    static final int BAD_CREDENTIALS = 400;

    private final BackendState state;
    private final HttpServer http;
    private final FrontDoor door;
    private final ExecutorService executor = Executors.newFixedThreadPool(8, BackendServer::daemon);
    private final ExecutorService doorExecutor = Executors.newCachedThreadPool(BackendServer::daemon);
    private final List<Route> routes = new ArrayList<>();

    // ---- start, stop, accessors ----

    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("valberex.backend.seed", SEED_FILE)));
    }

    public static BackendServer start(int port, Path seedFile) throws IOException {
        return new BackendServer(new BackendState(seedFile), port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Backend stand-in on " + server.getBaseUrl() + " (API key " + server.state.getApiKey() + ")");
    }

    /** The HttpServer listens on an internal port; the app talks to the FrontDoor on port. */
    private BackendServer(BackendState state, int port) throws IOException {
        this.state = state;
        defineRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        door = new FrontDoor(port, http.getAddress().getPort(), doorExecutor);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    }

    public void stop() {
        door.close();
        http.stop(0);
        executor.shutdownNow();
        doorExecutor.shutdownNow();
    }

    public int getPort() {
        return door.getPort();
    }

    /** http://127.0.0.1:PORT/userapi/v1/ : the com.valberex.baseurl setting and the API client's base path. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + BASE_PATH;
    }

    /** The kept data, for tests: users, sessions, PINs, trips, uploads... */
    public BackendState state() {
        return state;
    }

    // ---- routes ----

    private enum Access { PUBLIC, API_KEY, SESSION }

    private interface Handler {
        Reply handle(Call c) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Access access;
        final boolean alsoAtRoot;
        final Handler handler;

        Route(String method, String path, Access access, Handler handler) {
            this.method = method;
            this.access = access;
            this.handler = handler;
            this.alsoAtRoot = path.startsWith("directions/") || path.startsWith("geocoding/");
            this.pattern = Pattern.compile(path.replace(".", "\\.").replaceAll("\\{(\\w+)\\}", "(?<$1>[^/]+?)"));
        }
    }

    private void route(String method, String path, Access access, Handler handler) {
        routes.add(new Route(method, path, access, handler));
    }

    private void defineRoutes() {
        route("GET", "", Access.API_KEY, this::apiContext);
        route("POST", "session", Access.API_KEY, this::login);
        route("GET", "session/{sid}", Access.SESSION, c -> json(200, sessionJson(c, ownSession(c))));
        route("DELETE", "session/{sid}", Access.SESSION, this::logout);
        route("POST", "registration", Access.API_KEY, this::register);
        route("POST", "passwordrecovery", Access.API_KEY, this::startRecovery);
        route("GET", "passwordrecovery/{rid}", Access.API_KEY, c -> json(200, recoveryJson(c, recovery(c))));
        route("POST", "passwordrecovery/{rid}/pin", Access.API_KEY, this::verifyPin);
        route("POST", "passwordrecovery/{rid}/password", Access.API_KEY, this::updatePassword);

        route("GET", "user/{uid}", Access.SESSION, c -> json(200, userJson(c, c.user)));
        route("PUT", "user/{uid}", Access.SESSION, this::updateUser);
        route("DELETE", "user/{uid}", Access.SESSION, this::deleteUser);
        route("POST", "user/{uid}/image", Access.SESSION, this::setUserImage);
        route("DELETE", "user/{uid}/image", Access.SESSION, this::setUserImage);
        route("POST", "user/{uid}/strava", Access.SESSION, this::connectStrava);
        route("DELETE", "user/{uid}/strava", Access.SESSION, this::unlinkStrava);
        route("GET", "user/{uid}/events", Access.SESSION, this::events);
        route("GET", "user/{uid}/friends", Access.SESSION, this::friends);
        route("GET", "user/{uid}/message/{mid}", Access.SESSION, c -> json(200, messageJson(c, message(c))));
        route("POST", "user/{uid}/message/{mid}/read", Access.SESSION, this::readMessage);
        route("POST", "user/{uid}/trip", Access.SESSION, this::uploadTrip);
        route("GET", "user/{uid}/trip/{tid}", Access.SESSION, c -> json(200, tripJson(c, trip(c))));
        route("DELETE", "user/{uid}/trip/{tid}", Access.SESSION, this::deleteTrip);
        route("POST", "user/{uid}/trip/{tid}/favourite", Access.SESSION, c -> favourite(c, true));
        route("POST", "user/{uid}/trip/{tid}/unfavourite", Access.SESSION, c -> favourite(c, false));
        route("GET", "user/{uid}/trip/{tid}/shareableimage", Access.SESSION, this::shareableImage);
        route("POST", "user/{uid}/support", Access.SESSION, this::contactSupport);
        route("GET", "user/{uid}/terms-and-conditions/latest-not-agreed", Access.SESSION, this::latestTerms);
        route("POST", "user/{uid}/terms-and-conditions/{version}/agree", Access.SESSION, this::agreeTerms);

        route("GET", "user/{uid}/vehicle/{vid}", Access.SESSION, c -> json(200, vehicleJson(c, c.user, vehicle(c))));
        route("PUT", "user/{uid}/vehicle/{vid}", Access.SESSION, this::updateVehicle);
        route("POST", "user/{uid}/vehicle/{vid}/image", Access.SESSION, this::setVehicleImage);
        route("DELETE", "user/{uid}/vehicle/{vid}/image", Access.SESSION, this::setVehicleImage);
        route("GET", "user/{uid}/vehicle/{vid}/location", Access.SESSION, this::vehicleLocation);
        route("GET", "user/{uid}/vehicle/{vid}/data", Access.SESSION, this::vehicleData);
        route("GET", "user/{uid}/vehicle/{vid}/faq", Access.SESSION, this::faq);
        route("GET", "user/{uid}/vehicle/{vid}/insurance", Access.SESSION, c -> json(200, insuranceJson(c, vehicle(c))));
        route("POST", "user/{uid}/vehicle/{vid}/insurance/package/{pid}/buy", Access.SESSION, this::buyInsurance);

        route("GET", "vehicleconfig/{chipId}", Access.API_KEY, this::vehicleConfig);
        route("GET", "module/{chipId}/config", Access.API_KEY, this::moduleConfig);
        route("POST", "module/{chipId}/update", Access.API_KEY, this::moduleUpdate);
        route("POST", "module/{chipId}/dataBase64", Access.API_KEY, this::moduleData);
        route("POST", "module/{chipId}/data", Access.API_KEY, this::moduleData);
        route("GET", "heights", Access.API_KEY, this::heights);

        route("GET", "firmware/{file}", Access.PUBLIC, this::firmwareFile);
        route("GET", "images/{kind}/{id}.png", Access.PUBLIC, this::image);
        route("GET", "images/friend/{uid}/{index}.png", Access.PUBLIC, this::friendImage);
        route("GET", "terms/{version}", Access.PUBLIC, this::termsPage);
        // These directions and geocoding routes take no key or token, while the Mapbox Directions
        // and Geocoding APIs refuse a request without a valid access_token.
        route("GET", "directions/v5/{user}/{profile}/{coords}", Access.PUBLIC, this::directions);
        route("GET", "directions/v5/{profile}/{coords}", Access.PUBLIC, this::directions);
        route("POST", "directions/v5/{user}/{profile}", Access.PUBLIC, this::directions);
        route("GET", "geocoding/v5/{mode}/{query}.json", Access.PUBLIC, this::geocoding);
    }

    // ---- request handling ----

    /** One request: its route's path parameters, query, body and the caller once checked. */
    private static final class Call {
        HttpExchange exchange;
        Matcher path;
        Map<String, List<String>> query;
        byte[] body;
        String base;
        BackendState.Session session;
        BackendState.User user;

        String param(String name) {
            return path.group(name);
        }

        long longParam(String name) {
            try {
                return Long.parseLong(param(name));
            } catch (NumberFormatException e) {
                throw new HttpError(404, "Not found");
            }
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty() || text.equals("null")) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(text);
                if (!e.isJsonObject()) throw new HttpError(400, "A JSON object is expected");
                return e.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new HttpError(400, "The body is not valid JSON");
            }
        }

        String url(String relative) {
            return base + relative;
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Thrown by handlers: answered with status and a JSON body {"statusCode", "message"}. */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (HttpError e) {
            reply = error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "Server error: " + e);
        }
        state.log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + reply.status);
        if (reply.contentType != null) exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Connection", "close"); // the FrontDoor serves one request per connection
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        boolean underBase = path.startsWith(BASE_PATH) || path.equals(BASE_PATH.substring(0, BASE_PATH.length() - 1));
        String relative = underBase ? path.substring(Math.min(path.length(), BASE_PATH.length())) : path.replaceFirst("^/", "");
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(relative);
            if (!(underBase || r.alsoAtRoot) || !m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(exchange.getRequestMethod())) continue;
            Call c = new Call();
            c.exchange = exchange;
            c.path = m;
            c.query = parseQuery(exchange.getRequestURI().getRawQuery());
            c.body = exchange.getRequestBody().readAllBytes();
            String host = exchange.getRequestHeaders().getFirst("Host");
            c.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + BASE_PATH;
            synchronized (state) {
                checkAccess(r, c);
                return r.handler.handle(c);
            }
        }
        throw new HttpError(pathKnown ? 405 : 404, pathKnown ? "Method not allowed" : "Not found: " + path);
    }

    private void checkAccess(Route r, Call c) {
        if (r.access == Access.PUBLIC) return;
        String key = c.header("X-CM-Api-Key") != null ? c.header("X-CM-Api-Key") : c.query("apiKey");
        if (!state.apiKey.equals(key)) throw new HttpError(403, "Missing or unknown API key");
        if (r.access != Access.SESSION) return;
        String id = c.header("X-CM-Session-Id");
        if (id == null || id.isEmpty()) id = c.header("X-Session-Id");
        BackendState.Session s = id == null ? null : state.sessions.get(id);
        if (s == null) throw new HttpError(401, "Not logged in or the session has ended");
        if (s.expireOnNextRequest) {
            state.sessions.remove(s.id);
            throw new HttpError(401, "The session has expired");
        }
        c.session = s;
        if (c.path.pattern().pattern().contains("(?<uid>")) {
            c.user = state.users.get(c.longParam("uid"));
            if (c.user == null) throw new HttpError(404, "No such user");
            if (c.user.id != s.userId) throw new HttpError(403, "This is another user's data");
        } else {
            c.user = state.users.get(s.userId);
        }
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a raw polyline may hold characters that are no valid %-escape
        }
    }

    // ---- small reply and JSON helpers ----

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", status);
        o.addProperty("message", message);
        return json(status, o);
    }

    private static Reply noContent() {
        return new Reply(204, null, new byte[0]);
    }

    private static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** Builds the "links" object: rel -> {href, methods}. */
    private static final class Links {
        final JsonObject o = new JsonObject();

        Links add(String rel, String href, String... methods) {
            JsonObject link = new JsonObject();
            link.addProperty("href", href);
            JsonArray m = new JsonArray();
            for (String method : methods) m.add(method);
            link.add("methods", m);
            o.add(rel, link);
            return this;
        }
    }

    private static JsonObject collection(List<JsonElement> items, Links links) {
        JsonArray data = new JsonArray();
        items.forEach(data::add);
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("links", links.o);
        return o;
    }

    // ---- views: the JSON of the kept records ----

    private JsonObject sessionJson(Call c, BackendState.Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", s.id);
        o.addProperty("userId", s.userId);
        o.addProperty("created", s.created);
        o.add("user", userJson(c, state.users.get(s.userId))); // the app stores this user after every login
        o.add("links", new Links()
                .add("self", c.url("session/" + s.id), "GET", "DELETE")
                .add("user", c.url("user/" + s.userId), "GET", "PUT", "DELETE").o);
        return o;
    }

    private JsonObject userJson(Call c, BackendState.User u) {
        String self = "user/" + u.id;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("birthday", u.birthday);
        o.addProperty("gender", u.gender);
        BackendState.Vehicle v = state.vehicleOf(u);
        if (v != null) o.add("vehicle", vehicleJson(c, u, v));
        Links links = new Links()
                .add("self", c.url(self), "GET", "PUT", "DELETE")
                .add("update-image", c.url(self + "/image"), "POST", "DELETE")
                .add("events", c.url(self + "/events"), "GET")
                .add("trips", c.url(self + "/trip"), "POST")
                .add("contact_support", c.url(self + "/support"), "POST")
                .add("terms", c.url(self + "/terms-and-conditions/latest-not-agreed"), "GET");
        if (u.image != null) links.add("image", c.url("images/user/" + u.id + ".png?v=" + u.imageVersion), "GET");
        if (u.facebookToken != null) links.add("friends", c.url(self + "/friends"), "GET");
        if (u.stravaCode == null) links.add("connect_strava", c.url(self + "/strava"), "POST");
        else links.add("unlink_strava", c.url(self + "/strava"), "DELETE");
        o.add("links", links.o);
        return o;
    }

    private JsonObject vehicleJson(Call c, BackendState.User owner, BackendState.Vehicle v) {
        String self = "user/" + owner.id + "/vehicle/" + v.id;
        BackendState.Model model = state.modelOf(v.chipId);
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("chipId", v.chipId);
        o.addProperty("name", v.name);
        o.addProperty("model", model.id);
        o.addProperty("modelName", model.name);
        o.add("data", v.cloudData.deepCopy()); // the latest cloud data, as the "data" link answers it
        String image = v.image != null ? "images/vehicle/" + v.id + ".png?v=" + v.imageVersion : "images/model/" + model.id + ".png";
        o.add("links", new Links()
                .add("self", c.url(self), "GET", "PUT")
                .add("image", c.url(image), "GET")
                .add("update-image", c.url(self + "/image"), "POST", "DELETE")
                .add("location", c.url(self + "/location"), "GET")
                .add("data", c.url(self + "/data"), "GET")
                .add("faq", c.url(self + "/faq"), "GET")
                .add("insurance", c.url(self + "/insurance"), "GET").o);
        return o;
    }

    private static final String KM = "%.1f km";

    private JsonObject tripEventJson(Call c, BackendState.Trip t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("kind", "trip");
        o.addProperty("timestamp", t.timestamp);
        o.addProperty("titleResId", "event_title_trip");
        JsonArray args = new JsonArray();
        args.add(JsonNull.INSTANCE); // the app shows its "you" text for a null argument
        args.add(String.format(Locale.ROOT, KM, t.distance() / 1000.0));
        o.add("titleArgs", args);
        o.add("links", new Links().add("details", c.url("user/" + t.userId + "/trip/" + t.id), "GET").o);
        return o;
    }

    private JsonObject tripJson(Call c, BackendState.Trip t) {
        String self = "user/" + t.userId + "/trip/" + t.id;
        JsonObject o = tripEventJson(c, t);
        for (Map.Entry<String, JsonElement> e : t.fields.entrySet()) o.add(e.getKey(), e.getValue());
        o.addProperty("favourite", t.favourite);
        Links links = new Links()
                .add("self", c.url(self), "GET", "DELETE")
                .add("shareable_image", c.url(self + "/shareableimage"), "GET");
        if (t.favourite) links.add("unfavourite", c.url(self + "/unfavourite"), "POST");
        else links.add("favourite", c.url(self + "/favourite"), "POST");
        o.add("links", links.o);
        return o;
    }

    private JsonObject messageEventJson(Call c, BackendState.Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("kind", "oem_message");
        o.addProperty("timestamp", m.timestamp);
        o.addProperty("titleResId", "event_title_message");
        JsonArray args = new JsonArray();
        args.add(m.sender);
        args.add(m.title);
        o.add("titleArgs", args);
        Links links = new Links().add("details", c.url("user/" + m.userId + "/message/" + m.id), "GET");
        if (m.colour != null) links.add("image", c.url("images/message/" + m.id + ".png"), "GET");
        o.add("links", links.o);
        return o;
    }

    private JsonObject messageJson(Call c, BackendState.Message m) {
        String self = "user/" + m.userId + "/message/" + m.id;
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("title", m.title);
        o.addProperty("timestamp", m.timestamp);
        o.addProperty("message", m.message);
        o.addProperty("read", m.read);
        if (m.linkUrl != null) {
            JsonObject hyperlink = new JsonObject();
            hyperlink.addProperty("label", m.linkLabel);
            hyperlink.addProperty("url", m.linkUrl);
            o.add("hyperlink", hyperlink);
        }
        Links links = new Links().add("self", c.url(self), "GET");
        if (m.colour != null) links.add("image", c.url("images/message/" + m.id + ".png"), "GET");
        if (!m.read) links.add("read", c.url(self + "/read"), "POST");
        o.add("links", links.o);
        return o;
    }

    private JsonObject recoveryJson(Call c, BackendState.Recovery r) {
        String self = "passwordrecovery/" + r.id;
        JsonObject o = new JsonObject();
        o.addProperty("email", r.email);
        o.addProperty("passwordUpdatedSuccessfully", r.passwordUpdated);
        Links links = new Links().add("self", c.url(self), "GET");
        if (!r.pinVerified) links.add("verify_pin", c.url(self + "/pin"), "POST");
        else if (!r.passwordUpdated) links.add("update_password", c.url(self + "/password"), "POST");
        o.add("links", links.o);
        return o;
    }

    private JsonObject insuranceJson(Call c, BackendState.Vehicle v) {
        String self = "user/" + c.user.id + "/vehicle/" + v.id + "/insurance";
        JsonArray packages = new JsonArray();
        for (JsonElement e : state.insurancePackages) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.add("links", new Links().add("buy", c.url(self + "/package/" + p.get("id").getAsLong() + "/buy"), "POST").o);
            packages.add(p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("startDate", v.insuranceStart);
        o.addProperty("expiryDate", v.insuranceExpiry);
        o.add("availablePackages", packages);
        o.add("links", new Links().add("self", c.url(self), "GET").o);
        return o;
    }

    // ---- lookups (404 when missing or not the caller's) ----

    private BackendState.Session ownSession(Call c) {
        BackendState.Session s = state.sessions.get(c.param("sid"));
        if (s == null || s.userId != c.session.userId) throw new HttpError(404, "No such session");
        return s;
    }

    private BackendState.Recovery recovery(Call c) {
        BackendState.Recovery r = state.recoveries.get(c.param("rid"));
        if (r == null) throw new HttpError(404, "No such password recovery");
        return r;
    }

    private BackendState.Message message(Call c) {
        BackendState.Message m = state.messages.get(c.longParam("mid"));
        if (m == null || m.userId != c.user.id) throw new HttpError(404, "No such message");
        return m;
    }

    private BackendState.Trip trip(Call c) {
        BackendState.Trip t = state.trips.get(c.longParam("tid"));
        if (t == null || t.userId != c.user.id) throw new HttpError(404, "No such trip");
        return t;
    }

    private BackendState.Vehicle vehicle(Call c) {
        long id = c.longParam("vid");
        if (c.user.vehicleId == null || c.user.vehicleId != id) throw new HttpError(404, "No such vehicle of this user");
        return state.vehicles.get(id);
    }

    private String knownModule(Call c) {
        String chipId = c.param("chipId").toLowerCase(Locale.ROOT);
        if (!state.modules.containsKey(chipId)) throw new HttpError(404, "Unknown vehicle module " + chipId);
        return chipId;
    }

    // ---- handlers: API context, session, registration, password recovery ----

    private Reply apiContext(Call c) {
        JsonObject o = new JsonObject();
        o.add("links", new Links()
                .add("self", c.url(""), "GET")
                .add("login", c.url("session"), "POST")
                .add("register", c.url("registration"), "POST")
                .add("passwordrecovery", c.url("passwordrecovery"), "POST")
                .add("vehicleconfig", c.url("vehicleconfig"), "GET").o);
        return json(200, o);
    }

    private Reply login(Call c) {
        JsonObject b = c.json();
        String username = str(b, "username"), facebookToken = str(b, "facebookToken"), stravaCode = str(b, "stravaCode");
        BackendState.User u;
        if (username != null) {
            u = state.userByEmail(username);
            if (u == null || u.password == null || !u.password.equals(str(b, "password"))) {
                throw new HttpError(BAD_CREDENTIALS, "Wrong e-mail address or password");
            }
        } else if (facebookToken != null) {
            u = state.users.values().stream().filter(x -> facebookToken.equals(x.facebookToken)).findFirst().orElse(null);
            if (u == null) throw new HttpError(BAD_CREDENTIALS, "No account is linked to this Facebook login");
        } else if (stravaCode != null) {
            u = state.users.values().stream().filter(x -> stravaCode.equals(x.stravaCode)).findFirst().orElse(null);
            if (u == null) throw new HttpError(BAD_CREDENTIALS, "No account is linked to this Strava login");
        } else {
            throw new HttpError(400, "Send username and password, facebookToken or stravaCode");
        }
        return json(200, sessionJson(c, state.newSession(u, str(b, "notificationKey"))));
    }

    private Reply logout(Call c) {
        state.sessions.remove(ownSession(c).id);
        return noContent();
    }

    private Reply register(Call c) {
        JsonObject b = c.json();
        String email = str(b, "email"), password = str(b, "password");
        String facebookToken = str(b, "facebookToken"), stravaCode = str(b, "stravaCode");
        if (email == null && facebookToken == null && stravaCode == null) throw new HttpError(400, "An e-mail address is needed");
        if (email != null && password == null && facebookToken == null && stravaCode == null) {
            throw new HttpError(400, "A password is needed");
        }
        if (email != null && state.userByEmail(email) != null) throw new HttpError(409, "This e-mail address is already registered");
        for (BackendState.User other : state.users.values()) {
            if ((facebookToken != null && facebookToken.equals(other.facebookToken))
                    || (stravaCode != null && stravaCode.equals(other.stravaCode))) {
                throw new HttpError(409, "This login is already registered");
            }
        }
        BackendState.User u = new BackendState.User();
        u.id = state.newId();
        u.email = email;
        u.password = password;
        u.facebookToken = facebookToken;
        u.stravaCode = stravaCode;
        applyProfile(u, b);
        state.users.put(u.id, u);
        JsonElement vehicle = b.get("vehicle");
        if (vehicle != null && vehicle.isJsonObject() && str(vehicle.getAsJsonObject(), "chipId") != null) {
            state.pairVehicle(u, str(vehicle.getAsJsonObject(), "chipId"));
        }
        return json(201, userJson(c, u));
    }

    /** Name, birthday and gender from a user body, where present. */
    private static void applyProfile(BackendState.User u, JsonObject b) {
        String name = str(b, "name");
        if (name != null) {
            if (name.trim().isEmpty()) throw new HttpError(400, "The name must not be empty");
            u.name = name.trim();
        }
        if (b.has("birthday") && !b.get("birthday").isJsonNull()) u.birthday = b.get("birthday").getAsLong();
        String gender = str(b, "gender");
        if (gender != null) {
            if (!gender.equals("male") && !gender.equals("female")) throw new HttpError(400, "gender is male or female");
            u.gender = gender;
        }
    }

    private Reply startRecovery(Call c) {
        String email = str(c.json(), "email");
        if (email == null || state.userByEmail(email) == null) {
            // The app reads an empty answer as an e-mail address it cannot recover.
            return new Reply(200, "application/json", new byte[0]);
        }
        return json(201, recoveryJson(c, state.newRecovery(state.userByEmail(email).email)));
    }

    private Reply verifyPin(Call c) {
        BackendState.Recovery r = recovery(c);
        if (r.pinVerified) throw new HttpError(409, "The PIN was already verified");
        if (r.wrongPins >= 5) throw new HttpError(403, "Too many wrong PINs: start the recovery again");
        if (!r.pin.equals(str(c.json(), "value"))) {
            r.wrongPins++;
            throw new HttpError(400, "Wrong PIN");
        }
        r.pinVerified = true;
        return json(200, recoveryJson(c, r));
    }

    private Reply updatePassword(Call c) {
        BackendState.Recovery r = recovery(c);
        if (!r.pinVerified || r.passwordUpdated) throw new HttpError(409, "Verify the PIN first");
        String password = str(c.json(), "value");
        if (password == null || password.length() < 6) throw new HttpError(400, "The password needs at least 6 characters");
        BackendState.User u = state.userByEmail(r.email);
        if (u == null) throw new HttpError(404, "No such user");
        u.password = password;
        r.passwordUpdated = true;
        return json(200, recoveryJson(c, r));
    }

    // ---- handlers: user ----

    private Reply updateUser(Call c) {
        JsonObject b = c.json();
        BackendState.User u = c.user;
        String email = str(b, "email");
        if (email != null && !email.equalsIgnoreCase(u.email)) {
            if (state.userByEmail(email) != null) throw new HttpError(409, "This e-mail address is already registered");
            u.email = email;
        }
        applyProfile(u, b);
        // Facebook connect sends the user with the token of the Facebook login
        String facebookToken = str(b, "facebookToken");
        if (facebookToken != null) u.facebookToken = facebookToken;
        // The app always sends the vehicle it holds: none means the user unpaired it.
        JsonElement vehicle = b.get("vehicle");
        String chipId = vehicle != null && vehicle.isJsonObject() ? str(vehicle.getAsJsonObject(), "chipId") : null;
        if (chipId == null) {
            u.vehicleId = null;
        } else {
            BackendState.Vehicle v = state.vehicleOf(u);
            if (v == null || !v.chipId.equalsIgnoreCase(chipId)) v = state.pairVehicle(u, chipId);
            String name = str(vehicle.getAsJsonObject(), "name");
            if (name != null && !name.trim().isEmpty()) v.name = name.trim();
        }
        return json(200, userJson(c, u));
    }

    private Reply deleteUser(Call c) {
        state.deleteUser(c.user);
        return noContent();
    }

    private Reply setUserImage(Call c) {
        boolean delete = c.exchange.getRequestMethod().equals("DELETE");
        if (!delete && c.body.length == 0) throw new HttpError(400, "The image is empty");
        c.user.image = delete ? null : c.body;
        c.user.imageVersion++;
        return json(200, userJson(c, c.user));
    }

    private Reply connectStrava(Call c) {
        String code = str(c.json(), "stravaCode");
        if (code == null || code.isEmpty()) throw new HttpError(400, "stravaCode is needed");
        for (BackendState.User other : state.users.values()) {
            if (other != c.user && code.equals(other.stravaCode)) throw new HttpError(409, "This Strava account is linked to another user");
        }
        c.user.stravaCode = code;
        return json(200, userJson(c, c.user));
    }

    private Reply unlinkStrava(Call c) {
        c.user.stravaCode = null;
        return json(200, userJson(c, c.user));
    }

    // ---- handlers: events, messages, friends, trips ----

    private Reply events(Call c) {
        List<Object[]> all = new ArrayList<>(); // {timestamp, id, record}
        for (BackendState.Trip t : state.trips.values()) if (t.userId == c.user.id) all.add(new Object[]{t.timestamp, t.id, t});
        for (BackendState.Message m : state.messages.values()) if (m.userId == c.user.id) all.add(new Object[]{m.timestamp, m.id, m});
        all.sort(Comparator.comparing((Object[] e) -> (Long) e[0]).thenComparing(e -> (Long) e[1]).reversed());
        int page;
        try {
            page = c.query("page") == null ? 0 : Integer.parseInt(c.query("page"));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "page is a number");
        }
        int from = Math.min(all.size(), page * state.eventsPageSize), to = Math.min(all.size(), from + state.eventsPageSize);
        List<JsonElement> items = new ArrayList<>();
        for (Object[] e : all.subList(from, to)) {
            items.add(e[2] instanceof BackendState.Trip ? tripEventJson(c, (BackendState.Trip) e[2])
                    : messageEventJson(c, (BackendState.Message) e[2]));
        }
        String self = "user/" + c.user.id + "/events";
        Links links = new Links().add("self", c.url(self + "?page=" + page), "GET");
        if (to < all.size()) links.add("next", c.url(self + "?page=" + (page + 1)), "GET");
        return json(200, collection(items, links));
    }

    private Reply readMessage(Call c) {
        BackendState.Message m = message(c);
        m.read = true;
        return json(200, messageJson(c, m));
    }

    private Reply friends(Call c) {
        if (c.user.facebookToken == null) throw new HttpError(404, "No Facebook account is linked");
        List<JsonElement> items = new ArrayList<>();
        for (int i = 0; i < c.user.friends.size(); i++) {
            JsonObject f = new JsonObject();
            f.addProperty("id", i + 1);
            f.addProperty("name", c.user.friends.get(i).name);
            f.add("links", new Links().add("image", c.url("images/friend/" + c.user.id + "/" + (i + 1) + ".png"), "GET").o);
            items.add(f);
        }
        return json(200, collection(items, new Links().add("self", c.url("user/" + c.user.id + "/friends"), "GET")));
    }

    private Reply uploadTrip(Call c) {
        JsonObject recorded = c.json();
        if (!recorded.has("duration") || recorded.get("duration").getAsInt() < 0) throw new HttpError(400, "duration is needed");
        if (recorded.has("polyline") && !recorded.get("polyline").isJsonNull()) {
            try {
                Geo.decode(recorded.get("polyline").getAsString(), 5);
            } catch (IllegalArgumentException e) {
                throw new HttpError(400, "The polyline is not valid");
            }
        }
        return json(201, tripJson(c, state.addTrip(c.user, recorded)));
    }

    private Reply deleteTrip(Call c) {
        state.trips.remove(trip(c).id);
        return noContent();
    }

    private Reply favourite(Call c, boolean favourite) {
        BackendState.Trip t = trip(c);
        t.favourite = favourite;
        return json(200, tripJson(c, t));
    }

    private Reply shareableImage(Call c) {
        BackendState.Trip t = trip(c);
        List<String> keys = c.query.getOrDefault("key", List.of());
        String unit = c.query("dataUnitSystem") != null ? c.query("dataUnitSystem") : "metric";
        JsonObject o = new JsonObject();
        o.addProperty("value", c.url("images/trip/" + t.id + ".png?key=" + String.join(",", keys) + "&dataUnitSystem=" + unit));
        return json(200, o);
    }

    private Reply contactSupport(Call c) {
        JsonObject b = c.json();
        String text = str(b, "message");
        if (text == null || text.trim().isEmpty()) throw new HttpError(400, "The message is empty");
        BackendState.SupportMessage m = new BackendState.SupportMessage();
        m.id = state.newId();
        m.userId = c.user.id;
        m.timestamp = System.currentTimeMillis();
        m.name = str(b, "name") != null ? str(b, "name") : c.user.name;
        m.email = str(b, "email") != null ? str(b, "email") : c.user.email;
        m.message = text;
        state.supportMessages.add(m);
        return json(201, BackendState.GSON.toJsonTree(m));
    }

    private Reply latestTerms(Call c) {
        String version = state.latestNotAgreedTerms(c.user);
        JsonObject o = new JsonObject();
        if (version != null) {
            o.addProperty("version", version);
            o.addProperty("url", c.url("terms/" + version));
        }
        return json(200, o);
    }

    private Reply agreeTerms(Call c) {
        String version = c.param("version");
        if (!state.terms.containsKey(version)) throw new HttpError(404, "No terms version " + version);
        JsonObject b = c.json();
        if (!b.has("value")) throw new HttpError(400, "value (true or false) is needed");
        boolean agreed = b.get("value").getAsBoolean();
        c.user.agreedTerms.put(version, agreed);
        JsonObject o = new JsonObject();
        o.addProperty("id", state.newId());
        o.addProperty("userId", c.user.id);
        o.addProperty("timeStamp", System.currentTimeMillis());
        o.addProperty("termsAndConditions", version);
        o.addProperty("termsAgreed", agreed);
        return json(200, o);
    }

    // ---- handlers: vehicle, insurance ----

    private Reply updateVehicle(Call c) {
        BackendState.Vehicle v = vehicle(c);
        String name = str(c.json(), "name");
        if (name != null) {
            if (name.trim().isEmpty()) throw new HttpError(400, "The name must not be empty");
            v.name = name.trim();
        }
        return json(200, vehicleJson(c, c.user, v));
    }

    private Reply setVehicleImage(Call c) {
        BackendState.Vehicle v = vehicle(c);
        boolean delete = c.exchange.getRequestMethod().equals("DELETE");
        if (!delete && c.body.length == 0) throw new HttpError(400, "The image is empty");
        v.image = delete ? null : c.body;
        v.imageVersion++;
        return json(200, vehicleJson(c, c.user, v));
    }

    private Reply vehicleLocation(Call c) {
        BackendState.Vehicle v = vehicle(c);
        // The app reads an empty answer as "this vehicle has no location module".
        if (!v.hasLocationModule) return new Reply(200, "application/json", new byte[0]);
        if (v.lat == null) throw new HttpError(404, "The vehicle has not reported a location yet");
        JsonObject o = new JsonObject();
        o.addProperty("lat", v.lat);
        o.addProperty("lng", v.lng);
        o.addProperty("timestamp", v.locationTimestamp);
        o.add("links", new Links().add("self", c.url("user/" + c.user.id + "/vehicle/" + v.id + "/location"), "GET").o);
        return json(200, o);
    }

    private Reply vehicleData(Call c) {
        BackendState.Vehicle v = vehicle(c);
        JsonObject o = v.cloudData.deepCopy();
        o.add("links", new Links().add("self", c.url("user/" + c.user.id + "/vehicle/" + v.id + "/data"), "GET").o);
        return json(200, o);
    }

    private Reply faq(Call c) {
        BackendState.Vehicle v = vehicle(c);
        List<JsonElement> items = new ArrayList<>();
        state.faq.forEach(items::add);
        return json(200, collection(items, new Links().add("self", c.url("user/" + c.user.id + "/vehicle/" + v.id + "/faq"), "GET")));
    }

    private Reply buyInsurance(Call c) {
        BackendState.Vehicle v = vehicle(c);
        long packageId = c.longParam("pid");
        boolean known = false;
        for (JsonElement e : state.insurancePackages) known |= e.getAsJsonObject().get("id").getAsLong() == packageId;
        if (!known) throw new HttpError(404, "No such insurance package");
        BackendState.Purchase p = new BackendState.Purchase();
        p.vehicleId = v.id;
        p.packageId = packageId;
        p.timestamp = System.currentTimeMillis();
        p.ccToken = str(c.json(), "ccToken");
        p.result = "declined";
        state.purchases.add(p);
        throw new HttpError(402, "The card payment was declined. Nothing was charged.");
    }

    // ---- handlers: vehicle config, module calls, firmware, heights ----

    private Reply vehicleConfig(Call c) {
        String chipId = knownModule(c);
        BackendState.Model model = state.modelOf(chipId);
        JsonObject o = new JsonObject();
        o.addProperty("chipId", chipId);
        o.addProperty("model", model.id);
        o.addProperty("name", model.name);
        o.add("links", new Links()
                .add("self", c.url("vehicleconfig/" + chipId), "GET")
                .add("image", c.url("images/model/" + model.id + ".png"), "GET").o);
        return json(200, o);
    }

    private Reply moduleConfig(Call c) {
        BackendState.Model model = state.modelOf(knownModule(c));
        JsonObject config = state.moduleConfigs.get(model.config);
        if (config == null) throw new HttpError(404, "No config for model " + model.id);
        return json(200, config);
    }

    /**
     * Answers the module's versions with the newer firmware the backend has for its firmware type:
     * for each newer component its URL and checksum, and updateOrder (bootloader, BLE, STM).
     * An empty updateOrder means the module is up to date.
     */
    private Reply moduleUpdate(Call c) {
        knownModule(c);
        JsonObject answer = c.json().deepCopy();
        if (!answer.has("firmwareType") || answer.get("firmwareType").isJsonNull()) throw new HttpError(400, "firmwareType is needed");
        int type = answer.get("firmwareType").getAsInt();
        JsonArray order = new JsonArray();
        String[][] components = {
                {"NRFBL", "bleBootloaderVersion", "nrfBlChecksum"},
                {"BLE", "bleVersion", "bleChecksum"},
                {"STM", "stmVersion", "stmChecksum"}};
        for (String[] comp : components) {
            BackendState.Firmware f = state.latestFirmware(comp[0], type);
            int current = answer.has(comp[1]) && !answer.get(comp[1]).isJsonNull() ? answer.get(comp[1]).getAsInt() : 0;
            if (f == null || f.version <= current) continue;
            String url = c.url("firmware/" + f.file);
            order.add(comp[0]);
            answer.addProperty(comp[2], f.checksum);
            switch (comp[0]) {
                case "NRFBL":
                    answer.addProperty("bleBootloaderUpdateUrl", url);
                    answer.addProperty("nrfBlUpdateUrl", url);
                    break;
                case "BLE":
                    answer.addProperty("bleUpdateUrl", url);
                    break;
                default:
                    answer.addProperty("stmUpdateUrl", url);
            }
        }
        answer.add("updateOrder", order);
        return json(200, answer);
    }

    /** Stores ride data a module uploads: base64 text (dataBase64) or raw bytes (data). */
    private Reply moduleData(Call c) {
        BackendState.ModuleUpload upload = new BackendState.ModuleUpload();
        upload.chipId = knownModule(c);
        upload.timestamp = System.currentTimeMillis();
        upload.contentType = c.header("Content-Type");
        if (c.exchange.getRequestURI().getPath().endsWith("/dataBase64")) {
            String text = new String(c.body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("\"")) text = JsonParser.parseString(text).getAsString(); // sent as a JSON string
            if (text.isEmpty()) throw new HttpError(400, "No data");
            try {
                upload.data = Base64.getDecoder().decode(text.replaceAll("\\s", ""));
            } catch (IllegalArgumentException e) {
                throw new HttpError(400, "The data is not base64");
            }
        } else {
            upload.data = c.body;
        }
        state.moduleUploads.add(upload);
        return noContent();
    }

    private Reply firmwareFile(Call c) {
        for (BackendState.Firmware f : state.firmware) {
            if (f.file.equals(c.param("file"))) return bytes("application/zip", f.zip);
        }
        throw new HttpError(404, "No such firmware file");
    }

    private Reply heights(Call c) {
        String polyline = c.query("polyline");
        if (polyline == null || polyline.isEmpty()) throw new HttpError(400, "polyline is needed");
        JsonArray heights = new JsonArray();
        try {
            for (Geo.Point p : Geo.decode(polyline, 5)) heights.add(Geo.height(p));
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "The polyline is not valid");
        }
        return json(200, heights);
    }

    // ---- handlers: public files ----

    private Reply image(Call c) {
        String kind = c.param("kind"), id = c.param("id");
        switch (kind) {
            case "model": {
                BackendState.Model m = state.models.get(id);
                if (m != null) return bytes("image/png", Assets.png(m.colour, 64));
                break;
            }
            case "user": {
                BackendState.User u = state.users.get(c.longParam("id"));
                if (u != null && u.image != null) return bytes(Assets.isPng(u.image) ? "image/png" : "image/jpeg", u.image);
                break;
            }
            case "vehicle": {
                BackendState.Vehicle v = state.vehicles.get(c.longParam("id"));
                if (v != null && v.image != null) return bytes(Assets.isPng(v.image) ? "image/png" : "image/jpeg", v.image);
                break;
            }
            case "message": {
                BackendState.Message m = state.messages.get(c.longParam("id"));
                if (m != null && m.colour != null) return bytes("image/png", Assets.png(m.colour, 64));
                break;
            }
            case "trip": {
                BackendState.Trip t = state.trips.get(c.longParam("id"));
                if (t != null) return bytes("image/png", Assets.png(t.favourite ? "#F9A825" : "#00838F", 128));
                break;
            }
            default:
        }
        throw new HttpError(404, "No such image");
    }

    private Reply friendImage(Call c) {
        BackendState.User u = state.users.get(c.longParam("uid"));
        int index = (int) c.longParam("index");
        if (u == null || index < 1 || index > u.friends.size()) throw new HttpError(404, "No such image");
        return bytes("image/png", Assets.png(u.friends.get(index - 1).colour, 64));
    }

    private Reply termsPage(Call c) {
        String text = state.terms.get(c.param("version"));
        if (text == null) throw new HttpError(404, "No such terms version");
        String html = "<html><body><h1>Terms of use</h1><p>" + text + "</p></body></html>";
        return bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- handlers: Mapbox-compatible directions and geocoding ----

    private Reply directions(Call c) {
        Map<String, List<String>> params = new LinkedHashMap<>(c.query);
        if (c.exchange.getRequestMethod().equals("POST")) params.putAll(parseQuery(new String(c.body, StandardCharsets.UTF_8)));
        String coordinates = c.path.pattern().pattern().contains("(?<coords>") ? c.param("coords")
                : params.containsKey("coordinates") ? params.get("coordinates").get(0) : "";
        List<Geo.Point> points = new ArrayList<>();
        for (String pair : coordinates.split(";")) {
            String[] lngLat = pair.split(",");
            try {
                if (lngLat.length != 2) throw new NumberFormatException(pair);
                points.add(new Geo.Point(Double.parseDouble(lngLat[1].trim()), Double.parseDouble(lngLat[0].trim())));
            } catch (NumberFormatException e) {
                return mapboxError(422, "InvalidInput", "Coordinate is invalid: " + pair);
            }
        }
        if (points.size() < 2) return mapboxError(422, "InvalidInput", "At least two coordinates are needed");
        String geometries = first(params, "geometries", "polyline");
        // Mapbox Directions also accepts geometries=geojson, but this route answers it with 422.
        if (!geometries.equals("polyline") && !geometries.equals("polyline6")) {
            return mapboxError(422, "InvalidInput", "geometries must be polyline or polyline6");
        }
        String profile = (c.path.pattern().pattern().contains("(?<user>") ? c.param("user") + "/" : "") + c.param("profile");
        return json(200, Geo.directions(points, profile, geometries.equals("polyline6") ? 6 : 5,
                "true".equals(first(params, "banner_instructions", "false")),
                "true".equals(first(params, "voice_instructions", "false")),
                !"false".equals(first(params, "overview", "simplified")), state.places));
    }

    private Reply geocoding(Call c) {
        double[] proximity = numbers(c.query("proximity"), 2);
        double[] bbox = numbers(c.query("bbox"), 4);
        int limit = c.query("limit") != null ? Integer.parseInt(c.query("limit")) : 5;
        return json(200, Geo.geocode(c.param("query"), state.places, proximity, bbox, limit));
    }

    private static String first(Map<String, List<String>> params, String name, String fallback) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? fallback : values.get(0);
    }

    private static double[] numbers(String csv, int count) {
        if (csv == null) return null;
        String[] parts = csv.split(",");
        if (parts.length != count) return null;
        double[] out = new double[count];
        for (int i = 0; i < count; i++) out[i] = Double.parseDouble(parts[i].trim());
        return out;
    }

    private static Reply mapboxError(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return json(status, o);
    }

    @Override
    public String toString() {
        return "BackendServer[" + getBaseUrl() + ", " + Objects.requireNonNull(state).users.size() + " users]";
    }
}
