/*
 * Builds the in-memory records from the seed JSON: maps keyed by id or lower-cased module serial,
 * firmware zips and checksums generated through Assets, and nextId raised above the largest seeded
 * user, vehicle and message id. The route operations work on these records: they open sessions and
 * password recoveries with six-digit PINs, pair a module serial with a user's vehicle, and store
 * trips, filling in distance, heights, climb totals and CO2 from the decoded polyline. The public
 * accessors look users up by e-mail, ignoring case, and return new lists or maps rather than the
 * internal collections.
 */
package com.valberex.stubs.backend;

// Stand-in for the app's backend: the data it keeps, in memory. Loaded from the seed file
// (stubs/backend-seed.json) at start and changed only by the requests the server answers (and by
// tests through the accessors at the end). Every method is synchronized on this object; the
// server handles one request at a time under the same lock.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class BackendState {

    static final Gson GSON = new Gson();

    // ---- the kept records (public fields so tests can read them) ----

    public static class User {
        public long id;
        public String name, email, password, gender, facebookToken, stravaCode, notificationKey;
        public long birthday;
        public Long vehicleId;
        public byte[] image;
        public int imageVersion;
        public final List<Friend> friends = new ArrayList<>();
        /** Terms version -> the answer given (true = agreed). */
        public final Map<String, Boolean> agreedTerms = new LinkedHashMap<>();
    }

    public static class Friend {
        public String name, colour;
    }

    public static class Vehicle {
        public long id;
        public String chipId, name;
        public boolean hasLocationModule;
        public Double lat, lng;
        public long locationTimestamp;
        public JsonObject cloudData = new JsonObject();
        public long insuranceStart, insuranceExpiry;
        public byte[] image;
        public int imageVersion;
    }

    /** A vehicle model (the kind of bike a module is built into). */
    public static class Model {
        public String id, name, colour, config;
    }

    public static class Session {
        public String id;
        public long userId, created;
        public String notificationKey;
        /** Set by expireSessionsOf: the next request with this session answers 401. */
        public boolean expireOnNextRequest;
    }

    public static class Trip {
        public long id, userId, timestamp;
        public boolean favourite;
        /** The trip as the app sent it (RecordedTrip fields), completed by the server. */
        public JsonObject fields;

        public int distance() {
            return fields.get("distance").getAsInt();
        }
    }

    public static class Message {
        public long id, userId, timestamp;
        public String sender, title, message, colour, linkLabel, linkUrl;
        public boolean read;
    }

    public static class Recovery {
        public String id, email, pin;
        public boolean pinVerified, passwordUpdated;
        public int wrongPins;
    }

    public static class SupportMessage {
        public long id, userId, timestamp;
        public String name, email, message;
    }

    public static class Purchase {
        public long vehicleId, packageId, timestamp;
        public String ccToken, result;
    }

    public static class Firmware {
        public String component, file, checksum;
        public int firmwareType, version;
        public byte[] zip;
    }

    public static class ModuleUpload {
        public String chipId, contentType;
        public long timestamp;
        public byte[] data;
    }

    // ---- the state ----

    final String apiKey;
    final int eventsPageSize;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Vehicle> vehicles = new LinkedHashMap<>();
    /** Known module serials (lower-case hex) -> model id. */
    final Map<String, String> modules = new LinkedHashMap<>();
    final Map<String, Model> models = new LinkedHashMap<>();
    final Map<String, JsonObject> moduleConfigs = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<Long, Trip> trips = new LinkedHashMap<>();
    final Map<Long, Message> messages = new LinkedHashMap<>();
    final Map<String, Recovery> recoveries = new LinkedHashMap<>();
    final Map<String, String> lastPins = new HashMap<>();
    final JsonArray faq;
    final JsonArray insurancePackages;
    /** Terms version -> text, in publication order (the last one is the latest). */
    final Map<String, String> terms = new LinkedHashMap<>();
    final List<Firmware> firmware = new ArrayList<>();
    final List<Geo.Place> places = new ArrayList<>();
    final List<SupportMessage> supportMessages = new ArrayList<>();
    final List<Purchase> purchases = new ArrayList<>();
    final List<ModuleUpload> moduleUploads = new ArrayList<>();
    final List<String> requestLog = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    BackendState(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        apiKey = seed.get("apiKey").getAsString();
        eventsPageSize = seed.get("eventsPageSize").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("models")) {
            Model m = GSON.fromJson(e, Model.class);
            m.colour = e.getAsJsonObject().get("color").getAsString();
            models.put(m.id, m);
        }
        for (JsonElement e : seed.getAsJsonArray("modules")) {
            JsonObject o = e.getAsJsonObject();
            modules.put(o.get("chipId").getAsString().toLowerCase(Locale.ROOT), o.get("model").getAsString());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("moduleConfigs").entrySet()) {
            moduleConfigs.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) loadUser(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            Message m = new Message();
            m.id = o.get("id").getAsLong();
            m.userId = userByEmail(o.get("to").getAsString()).id;
            m.sender = o.get("sender").getAsString();
            m.title = o.get("title").getAsString();
            m.message = o.get("message").getAsString();
            m.timestamp = o.get("timestamp").getAsLong();
            m.read = o.get("read").getAsBoolean();
            m.colour = string(o, "color");
            if (o.has("hyperlink")) {
                m.linkLabel = o.getAsJsonObject("hyperlink").get("label").getAsString();
                m.linkUrl = o.getAsJsonObject("hyperlink").get("url").getAsString();
            }
            messages.put(m.id, m);
        }
        faq = seed.getAsJsonArray("faq");
        insurancePackages = seed.getAsJsonArray("insurancePackages");
        for (JsonElement e : seed.getAsJsonArray("terms")) {
            terms.put(e.getAsJsonObject().get("version").getAsString(), e.getAsJsonObject().get("text").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("firmware")) {
            JsonObject o = e.getAsJsonObject();
            Firmware f = new Firmware();
            f.component = o.get("component").getAsString();
            f.firmwareType = o.get("firmwareType").getAsInt();
            f.version = o.get("version").getAsInt();
            byte[] image = Assets.firmwareImage(f.component, f.firmwareType, f.version, o.get("size").getAsInt());
            f.checksum = Assets.checksum(image);
            f.zip = Assets.dfuZip(f.component, f.firmwareType, f.version, image);
            f.file = f.component.toLowerCase(Locale.ROOT) + "-" + f.firmwareType + "-" + f.version + ".zip";
            firmware.add(f);
        }
        for (JsonElement e : seed.getAsJsonArray("places")) {
            JsonObject o = e.getAsJsonObject();
            places.add(new Geo.Place(o.get("name").getAsString(), o.get("address").getAsString(),
                    o.get("lat").getAsDouble(), o.get("lng").getAsDouble()));
        }
        for (long id : users.keySet()) nextId = Math.max(nextId, id + 1);
        for (long id : vehicles.keySet()) nextId = Math.max(nextId, id + 1);
        for (long id : messages.keySet()) nextId = Math.max(nextId, id + 1);
    }

    private void loadUser(JsonObject o) {
        User u = new User();
        u.id = o.get("id").getAsLong();
        u.name = string(o, "name");
        u.email = string(o, "email");
        u.password = string(o, "password");
        u.birthday = o.get("birthday").getAsLong();
        u.gender = string(o, "gender");
        u.facebookToken = string(o, "facebookToken");
        u.stravaCode = string(o, "stravaCode");
        if (o.has("agreedTerms")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("agreedTerms").entrySet()) {
                u.agreedTerms.put(e.getKey(), e.getValue().getAsBoolean());
            }
        }
        for (JsonElement e : o.getAsJsonArray("friends")) {
            Friend f = new Friend();
            f.name = e.getAsJsonObject().get("name").getAsString();
            f.colour = e.getAsJsonObject().get("color").getAsString();
            u.friends.add(f);
        }
        users.put(u.id, u);
        if (o.has("vehicle") && !o.get("vehicle").isJsonNull()) {
            JsonObject v = o.getAsJsonObject("vehicle");
            Vehicle vehicle = new Vehicle();
            vehicle.id = v.get("id").getAsLong();
            vehicle.chipId = v.get("chipId").getAsString().toLowerCase(Locale.ROOT);
            vehicle.name = string(v, "name");
            vehicle.hasLocationModule = v.get("hasLocationModule").getAsBoolean();
            if (v.has("location")) {
                JsonObject l = v.getAsJsonObject("location");
                vehicle.lat = l.get("lat").getAsDouble();
                vehicle.lng = l.get("lng").getAsDouble();
                vehicle.locationTimestamp = l.get("timestamp").getAsLong();
            }
            if (v.has("cloudData")) vehicle.cloudData = v.getAsJsonObject("cloudData");
            vehicle.insuranceStart = v.getAsJsonObject("insurance").get("startDate").getAsLong();
            vehicle.insuranceExpiry = v.getAsJsonObject("insurance").get("expiryDate").getAsLong();
            vehicles.put(vehicle.id, vehicle);
            modules.putIfAbsent(vehicle.chipId, models.keySet().iterator().next());
            u.vehicleId = vehicle.id;
        }
        for (JsonElement e : o.getAsJsonArray("trips")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            boolean favourite = t.has("favourite") && t.remove("favourite").getAsBoolean();
            if (t.has("points")) {
                List<Geo.Point> points = new ArrayList<>();
                for (JsonElement p : t.remove("points").getAsJsonArray()) {
                    points.add(new Geo.Point(p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()));
                }
                t.addProperty("polyline", Geo.encode(points, 5));
            }
            addTrip(u, t).favourite = favourite;
        }
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    synchronized long newId() {
        return nextId++;
    }

    // ---- operations used by the routes ----

    synchronized Session newSession(User u, String notificationKey) {
        Session s = new Session();
        s.id = UUID.randomUUID().toString();
        s.userId = u.id;
        s.created = System.currentTimeMillis();
        s.notificationKey = notificationKey;
        if (notificationKey != null) u.notificationKey = notificationKey;
        sessions.put(s.id, s);
        return s;
    }

    synchronized Recovery newRecovery(String email) {
        Recovery r = new Recovery();
        r.id = UUID.randomUUID().toString();
        r.email = email;
        r.pin = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        recoveries.put(r.id, r);
        lastPins.put(email.toLowerCase(Locale.ROOT), r.pin);
        return r;
    }

    synchronized Vehicle vehicleOf(User u) {
        return u.vehicleId == null ? null : vehicles.get(u.vehicleId);
    }

    synchronized Model modelOf(String chipId) {
        String model = modules.get(chipId);
        return model == null ? models.values().iterator().next() : models.get(model);
    }

    /**
     * Gives the user the vehicle with this module serial: the vehicle already known for the serial
     * (taken away from any other user), or a new one named after its model.
     */
    synchronized Vehicle pairVehicle(User u, String chipId) {
        String chip = chipId.toLowerCase(Locale.ROOT);
        Vehicle v = vehicles.values().stream().filter(x -> x.chipId.equals(chip)).findFirst().orElse(null);
        if (v == null) {
            v = new Vehicle();
            v.id = newId();
            v.chipId = chip;
            v.name = modelOf(chip).name;
            vehicles.put(v.id, v);
        }
        for (User other : users.values()) {
            if (other != u && v.id == (other.vehicleId == null ? -1 : other.vehicleId)) other.vehicleId = null;
        }
        u.vehicleId = v.id;
        return v;
    }

    /**
     * Stores a recorded trip (RecordedTrip fields) for the user, completed with what the app does
     * not send: distance from the polyline when missing, heights along it with their totals, and the
     * CO2 saved against a car (130 g/km) when missing. The user's vehicle's location becomes the
     * trip's last point.
     */
    synchronized Trip addTrip(User u, JsonObject recorded) {
        JsonObject f = recorded.deepCopy();
        List<Geo.Point> points = f.has("polyline") && !f.get("polyline").isJsonNull()
                ? Geo.decode(f.get("polyline").getAsString(), 5) : List.of();
        long start = f.has("startTime") ? f.get("startTime").getAsLong() : System.currentTimeMillis();
        int duration = f.has("duration") ? f.get("duration").getAsInt() : 0;
        if (!f.has("distance") || f.get("distance").getAsInt() == 0) {
            f.addProperty("distance", (int) Math.round(Geo.length(points)));
        }
        JsonArray heights = new JsonArray();
        double ascent = 0, descent = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        Double previous = null;
        for (Geo.Point p : points) {
            double h = Geo.height(p);
            heights.add(h);
            min = Math.min(min, h);
            max = Math.max(max, h);
            if (previous != null) {
                ascent += Math.max(0, h - previous);
                descent += Math.max(0, previous - h);
            }
            previous = h;
        }
        f.add("heights", heights);
        f.addProperty("totalAscent", (int) Math.round(ascent));
        f.addProperty("totalDescent", (int) Math.round(descent));
        f.addProperty("minAltitude", points.isEmpty() ? 0 : (int) Math.round(min));
        f.addProperty("maxAltitude", points.isEmpty() ? 0 : (int) Math.round(max));
        f.addProperty("duration", duration);
        for (String key : new String[]{"avgSpeed", "maxSpeed", "avgTorque", "avgCadence", "consumption", "calories", "economy", "co2Saved"}) {
            if (!f.has(key) || f.get(key).isJsonNull()) f.addProperty(key, 0.0);
        }
        if (f.get("co2Saved").getAsDouble() == 0) {
            f.addProperty("co2Saved", Geo.round(f.get("distance").getAsInt() / 1000.0 * 0.13, 2));
        }
        Trip t = new Trip();
        t.id = newId();
        t.userId = u.id;
        t.timestamp = start;
        t.fields = f;
        trips.put(t.id, t);
        Vehicle v = vehicleOf(u);
        if (v != null && !points.isEmpty()) {
            Geo.Point last = points.get(points.size() - 1);
            v.lat = last.lat;
            v.lng = last.lng;
            v.locationTimestamp = start + duration;
        }
        return t;
    }

    /** Removes a user with everything that is only theirs. */
    synchronized void deleteUser(User u) {
        users.remove(u.id);
        sessions.values().removeIf(s -> s.userId == u.id);
        trips.values().removeIf(t -> t.userId == u.id);
        messages.values().removeIf(m -> m.userId == u.id);
    }

    /** The newest terms version the user has not agreed to, or null. */
    synchronized String latestNotAgreedTerms(User u) {
        String latest = null;
        for (String version : terms.keySet()) latest = version;
        return latest == null || Boolean.TRUE.equals(u.agreedTerms.get(latest)) ? null : latest;
    }

    /**
     * The newest firmware of a component for a firmware type, or null.
     */
    synchronized Firmware latestFirmware(String component, int firmwareType) {
        return firmware.stream().filter(f -> f.component.equals(component) && f.firmwareType == firmwareType)
                .max(Comparator.comparingInt(f -> f.version)).orElse(null);
    }

    synchronized void log(String line) {
        requestLog.add(line);
        if (requestLog.size() > 500) requestLog.remove(0);
    }

    // ---- accessors for tests and the start ----

    public String getApiKey() {
        return apiKey;
    }

    public synchronized User userByEmail(String email) {
        return users.values().stream().filter(u -> u.email != null && u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized Vehicle vehicleOf(String email) {
        User u = userByEmail(email);
        return u == null ? null : vehicleOf(u);
    }

    public synchronized Vehicle vehicleByChipId(String chipId) {
        return vehicles.values().stream().filter(v -> v.chipId.equalsIgnoreCase(chipId)).findFirst().orElse(null);
    }

    public synchronized int sessionCount() {
        return sessions.size();
    }

    public synchronized List<Session> sessionsOf(String email) {
        User u = userByEmail(email);
        return sessions.values().stream().filter(s -> u != null && s.userId == u.id).collect(Collectors.toList());
    }

    /** Makes the next request on each session of the user answer 401 (and drop it), as on expiry. */
    public synchronized void expireSessionsOf(String email) {
        for (Session s : sessionsOf(email)) s.expireOnNextRequest = true;
    }

    /** The PIN of the last password recovery started for the e-mail, or null. */
    public synchronized String lastPin(String email) {
        return lastPins.get(email.toLowerCase(Locale.ROOT));
    }

    public synchronized List<Trip> tripsOf(String email) {
        User u = userByEmail(email);
        return trips.values().stream().filter(t -> u != null && t.userId == u.id).collect(Collectors.toList());
    }

    public synchronized List<Message> messagesOf(String email) {
        User u = userByEmail(email);
        return messages.values().stream().filter(m -> u != null && m.userId == u.id).collect(Collectors.toList());
    }

    public synchronized List<SupportMessage> supportMessages() {
        return new ArrayList<>(supportMessages);
    }

    /** Every insurance purchase attempt (all declined: nothing is ever paid). */
    public synchronized List<Purchase> purchases() {
        return new ArrayList<>(purchases);
    }

    /** Module data uploaded with dataBase64 (decoded) or data, oldest first. */
    public synchronized List<ModuleUpload> moduleUploads(String chipId) {
        return moduleUploads.stream().filter(m -> m.chipId.equalsIgnoreCase(chipId)).collect(Collectors.toList());
    }

    public synchronized Map<String, Boolean> agreedTerms(String email) {
        User u = userByEmail(email);
        return u == null ? Map.of() : new LinkedHashMap<>(u.agreedTerms);
    }

    /** "METHOD /path status" of the last 500 requests, oldest first. */
    public synchronized List<String> requestLog() {
        return new ArrayList<>(requestLog);
    }
}
