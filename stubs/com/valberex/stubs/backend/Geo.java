package com.valberex.stubs.backend;

// Stand-in for the app's backend (and the outside map services it calls): the geometry behind the
// served Mapbox-compatible directions and geocoding and the heights call. Routes are straight
// segments between the requested points; distances are haversine distances on a spherical earth.

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class Geo {

    static final double EARTH_RADIUS_M = 6371008.8;

    private Geo() {}

    /** A point as latitude and longitude in degrees. */
    static final class Point {
        final double lat, lng;

        Point(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        JsonArray lngLat() {
            JsonArray a = new JsonArray();
            a.add(round(lng, 6));
            a.add(round(lat, 6));
            return a;
        }
    }

    static double haversine(Point a, Point b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static double length(List<Point> points) {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) sum += haversine(points.get(i - 1), points.get(i));
        return sum;
    }

    /** Initial bearing from a to b, 0..360 degrees clockwise from north. */
    static double bearing(Point a, Point b) {
        double la1 = Math.toRadians(a.lat), la2 = Math.toRadians(b.lat), dLng = Math.toRadians(b.lng - a.lng);
        double y = Math.sin(dLng) * Math.cos(la2);
        double x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }

    // ---- encoded polylines (Google's algorithm; precision 5 = "polyline", 6 = "polyline6") ----

    static String encode(List<Point> points, int precision) {
        double factor = Math.pow(10, precision);
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (Point p : points) {
            long lat = Math.round(p.lat * factor), lng = Math.round(p.lng * factor);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    static List<Point> decode(String encoded, int precision) {
        double factor = Math.pow(10, precision);
        List<Point> points = new ArrayList<>();
        int index = 0;
        long lat = 0, lng = 0;
        while (index < encoded.length()) {
            long[] r = decodeValue(encoded, index);
            lat += r[0];
            r = decodeValue(encoded, (int) r[1]);
            lng += r[0];
            index = (int) r[1];
            points.add(new Point(lat / factor, lng / factor));
        }
        return points;
    }

    /** Returns {value, next index}. */
    private static long[] decodeValue(String s, int index) {
        long result = 0;
        int shift = 0, b;
        do {
            if (index >= s.length()) throw new IllegalArgumentException("truncated polyline");
            b = s.charAt(index++) - 63;
            result |= (long) (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        return new long[]{(result & 1) != 0 ? ~(result >> 1) : result >> 1, index};
    }

    // ---- heights ----

    /**
     * Ground height in metres at a point: a smooth made-up terrain (a few overlapping waves of a
     * few kilometres), so that the same place always has the same height.
     */
    static double height(Point p) {
        double h = 520 + 40 * Math.sin(p.lat * 60) + 30 * Math.cos(p.lng * 45) + 12 * Math.sin((p.lat + p.lng) * 240);
        return round(h, 1);
    }

    // ---- directions ----

    /** Travel speed in m/s for a Mapbox profile. */
    static double speedFor(String profile) {
        if (profile.contains("walking")) return 5 / 3.6;
        if (profile.contains("driving")) return 50 / 3.6;
        return 16 / 3.6; // cycling and anything else
    }

    /**
     * A Mapbox Directions v5 response for the waypoints: one route, one leg between each pair of
     * waypoints, each leg a straight segment with a depart step and an arrive step.
     */
    static JsonObject directions(List<Point> waypoints, String profile, int precision, boolean bannerInstructions,
                                 boolean voiceInstructions, boolean withOverview, List<Place> places) {
        double speed = speedFor(profile);
        JsonArray legs = new JsonArray();
        double totalDistance = 0, totalDuration = 0;
        Double previousBearing = null;
        for (int i = 1; i < waypoints.size(); i++) {
            Point from = waypoints.get(i - 1), to = waypoints.get(i);
            double distance = round(haversine(from, to), 1), duration = round(distance / speed, 1);
            double bearing = round(bearing(from, to), 0);
            boolean last = i == waypoints.size() - 1;
            String arriveText = last ? "You have arrived at your destination" : "You have arrived at waypoint " + i;
            String target = last ? "Destination" : "Waypoint " + i;

            JsonObject depart = step(List.of(from, to), precision, distance, duration, nameNear(from, places));
            String departModifier = previousBearing == null ? null : turnModifier(previousBearing, bearing);
            String departText = previousBearing == null
                    ? "Head " + compass(bearing)
                    : ("straight".equals(departModifier) ? "Continue " + compass(bearing) : "Turn " + departModifier);
            depart.add("maneuver", maneuver(from, previousBearing == null ? 0 : previousBearing, bearing, "depart", departModifier, departText));
            depart.add("intersections", intersection(from, bearing, "out"));
            if (bannerInstructions) depart.add("bannerInstructions", banner(distance, target));
            if (voiceInstructions) depart.add("voiceInstructions", voice(distance,
                    departText + ", then in " + Math.round(distance) + " meters, " + arriveText.toLowerCase(Locale.ROOT)));

            JsonObject arrive = step(List.of(to, to), precision, 0, 0, nameNear(to, places));
            arrive.add("maneuver", maneuver(to, bearing, 0, "arrive", "straight", arriveText));
            arrive.add("intersections", intersection(to, (bearing + 180) % 360, "in"));
            if (bannerInstructions) arrive.add("bannerInstructions", banner(0, target));
            if (voiceInstructions) arrive.add("voiceInstructions", voice(0, arriveText));

            JsonArray steps = new JsonArray();
            steps.add(depart);
            steps.add(arrive);
            JsonObject leg = new JsonObject();
            leg.addProperty("distance", distance);
            leg.addProperty("duration", duration);
            leg.addProperty("weight", duration);
            leg.addProperty("summary", nameNear(to, places));
            leg.add("steps", steps);
            legs.add(leg);
            totalDistance += distance;
            totalDuration += duration;
            previousBearing = bearing;
        }
        JsonObject route = new JsonObject();
        route.addProperty("distance", round(totalDistance, 1));
        route.addProperty("duration", round(totalDuration, 1));
        route.addProperty("weight", round(totalDuration, 1));
        route.addProperty("weight_name", profile.contains("cycling") ? "cyclability" : "routability");
        if (withOverview) route.addProperty("geometry", encode(waypoints, precision));
        route.add("legs", legs);
        // The voice locale is always en-US, and the method takes no language, so any language the
        // request names is ignored; Mapbox Directions would use the requested language for
        // voiceLocale and the instruction texts.
        route.addProperty("voiceLocale", "en-US");
        JsonArray routes = new JsonArray();
        routes.add(route);

        JsonArray points = new JsonArray();
        for (Point p : waypoints) {
            JsonObject w = new JsonObject();
            w.addProperty("name", nameNear(p, places));
            w.add("location", p.lngLat());
            points.add(w);
        }
        JsonObject response = new JsonObject();
        response.addProperty("code", "Ok");
        response.add("routes", routes);
        response.add("waypoints", points);
        response.addProperty("uuid", UUID.randomUUID().toString());
        return response;
    }

    private static JsonObject step(List<Point> geometry, int precision, double distance, double duration, String name) {
        JsonObject s = new JsonObject();
        s.addProperty("distance", distance);
        s.addProperty("duration", duration);
        s.addProperty("weight", duration);
        s.addProperty("geometry", encode(geometry, precision));
        s.addProperty("name", name);
        // Every step reports mode "cycling" whatever the profile, unlike Mapbox Directions, which
        // gives the travel mode of the requested profile, such as "driving" or "walking".
        s.addProperty("mode", "cycling");
        s.addProperty("driving_side", "right");
        return s;
    }

    private static JsonObject maneuver(Point at, double bearingBefore, double bearingAfter, String type, String modifier, String instruction) {
        JsonObject m = new JsonObject();
        m.add("location", at.lngLat());
        m.addProperty("bearing_before", bearingBefore);
        m.addProperty("bearing_after", bearingAfter);
        m.addProperty("type", type);
        if (modifier != null) m.addProperty("modifier", modifier);
        m.addProperty("instruction", instruction);
        return m;
    }

    private static JsonArray intersection(Point at, double bearing, String direction) {
        JsonObject i = new JsonObject();
        i.add("location", at.lngLat());
        JsonArray bearings = new JsonArray();
        bearings.add(bearing);
        i.add("bearings", bearings);
        JsonArray entry = new JsonArray();
        entry.add(true);
        i.add("entry", entry);
        i.addProperty(direction, 0);
        JsonArray a = new JsonArray();
        a.add(i);
        return a;
    }

    private static JsonArray banner(double distanceAlongGeometry, String text) {
        JsonObject component = new JsonObject();
        component.addProperty("text", text);
        component.addProperty("type", "text");
        JsonArray components = new JsonArray();
        components.add(component);
        JsonObject primary = new JsonObject();
        primary.addProperty("text", text);
        primary.add("components", components);
        primary.addProperty("type", "arrive");
        primary.addProperty("modifier", "straight");
        JsonObject b = new JsonObject();
        b.addProperty("distanceAlongGeometry", distanceAlongGeometry);
        b.add("primary", primary);
        JsonArray a = new JsonArray();
        a.add(b);
        return a;
    }

    private static JsonArray voice(double distanceAlongGeometry, String text) {
        JsonObject v = new JsonObject();
        v.addProperty("distanceAlongGeometry", distanceAlongGeometry);
        v.addProperty("announcement", text);
        v.addProperty("ssmlAnnouncement", "<speak><amazon:effect name=\"drc\"><prosody rate=\"1.08\">" + text + "</prosody></amazon:effect></speak>");
        JsonArray a = new JsonArray();
        a.add(v);
        return a;
    }

    static String compass(double bearing) {
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[(int) Math.round(bearing / 45) % 8];
    }

    /** Mapbox maneuver modifier for a change of heading from one bearing to the next. */
    static String turnModifier(double before, double after) {
        double turn = ((after - before) % 360 + 540) % 360 - 180; // -180..180, positive = right
        double a = Math.abs(turn);
        if (a < 20) return "straight";
        String side = turn > 0 ? "right" : "left";
        if (a < 60) return "slight " + side;
        if (a < 135) return side;
        if (a < 170) return "sharp " + side;
        return "uturn";
    }

    // ---- geocoding ----

    /** A named place of the seed data that geocoding can find. */
    static final class Place {
        final String name, address;
        final Point point;

        Place(String name, String address, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.point = new Point(lat, lng);
        }
    }

    static String nameNear(Point p, List<Place> places) {
        for (Place place : places) if (haversine(p, place.point) < 150) return place.name;
        return "";
    }

    /**
     * Forward geocoding: places whose name or address contains every word of the query (the last
     * word as a prefix, for autocomplete), inside bbox if given, nearest to proximity first. A query
     * "lng,lat" is reverse geocoding: the places nearest to that point.
     */
    static JsonObject geocode(String query, List<Place> places, double[] proximity, double[] bbox, int limit) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<Place> found = new ArrayList<>();
        Point reference = proximity == null ? null : new Point(proximity[1], proximity[0]);
        String[] lngLat = q.split("\\s*,\\s*");
        if (lngLat.length == 2 && lngLat[0].matches("-?[0-9.]+") && lngLat[1].matches("-?[0-9.]+")) {
            reference = new Point(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
            found.addAll(places);
        } else {
            String[] words = q.split("[\\s,]+");
            for (Place place : places) {
                String text = (place.name + " " + place.address).toLowerCase(Locale.ROOT);
                boolean all = !q.isEmpty();
                for (String word : words) all &= text.contains(word);
                if (!all) continue;
                if (bbox != null && (place.point.lng < bbox[0] || place.point.lat < bbox[1]
                        || place.point.lng > bbox[2] || place.point.lat > bbox[3])) continue;
                found.add(place);
            }
        }
        if (reference != null) {
            Point ref = reference;
            found.sort(Comparator.comparingDouble(p -> haversine(ref, p.point)));
        }
        JsonArray features = new JsonArray();
        for (Place place : found.subList(0, Math.min(limit, found.size()))) {
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "Point");
            geometry.add("coordinates", place.point.lngLat());
            JsonArray placeType = new JsonArray();
            // Every feature is typed "poi", including the answers to a reverse "lng,lat" query;
            // Mapbox also returns other place types, such as addresses and places.
            placeType.add("poi");
            JsonObject f = new JsonObject();
            f.addProperty("id", "poi." + Math.abs(place.name.hashCode()));
            f.addProperty("type", "Feature");
            f.add("place_type", placeType);
            // Relevance is always 1.0, whereas Mapbox scores each feature between 0 and 1 by how
            // well it matches the query, so callers cannot rank these features by relevance.
            f.addProperty("relevance", 1.0);
            f.add("properties", new JsonObject());
            f.addProperty("text", place.name);
            f.addProperty("place_name", place.address.startsWith(place.name) ? place.address : place.name + ", " + place.address);
            f.add("center", place.point.lngLat());
            f.add("geometry", geometry);
            features.add(f);
        }
        JsonArray queryParts = new JsonArray();
        for (String part : q.split("[\\s,]+")) if (!part.isEmpty()) queryParts.add(part);
        JsonObject response = new JsonObject();
        response.addProperty("type", "FeatureCollection");
        response.add("query", queryParts);
        response.add("features", features);
        response.addProperty("attribution", "Local stand-in data");
        return response;
    }
}
