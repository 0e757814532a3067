// Part of the backend replacement (see BackendServer): the places of places.csv, the nearest city
// and the cities whose name starts with a query.
package backend;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The gazetteer of the backend stand-in: a few countries, regions and cities with coordinates,
 * read from the plain CSV file places.csv (columns city_id,city,region_id,region,country_id,
 * country,lat,lon). The file is looked up on the class path (backend/places.csv), then as
 * stubs/server/backend/places.csv from the working directory, then next to the compiled classes'
 * project (target/test-classes/../../stubs/server/backend/places.csv); the system property
 * backend.places names another file.
 */
public final class Places {

    /** One city with its region and country. */
    public static final class City {
        public final int id, regionId, countryId;
        public final String name, region, country;
        public final double lat, lon;

        City(int id, String name, int regionId, String region, int countryId, String country, double lat, double lon) {
            this.id = id; this.name = name; this.regionId = regionId; this.region = region;
            this.countryId = countryId; this.country = country; this.lat = lat; this.lon = lon;
        }

        /** "City, Region, Country". */
        public String zoneName() {
            return name + ", " + region + ", " + country;
        }
    }

    private final List<City> cities;

    private Places(List<City> cities) {
        this.cities = Collections.unmodifiableList(cities);
    }

    public List<City> all() {
        return cities;
    }

    public City city(long id) {
        for (City c : cities) if (c.id == id) return c;
        return null;
    }

    /** A city of that region (for its region and country names), or null. */
    public City anyOfRegion(long regionId) {
        for (City c : cities) if (c.regionId == regionId) return c;
        return null;
    }

    public City anyOfCountry(long countryId) {
        for (City c : cities) if (c.countryId == countryId) return c;
        return null;
    }

    /** The city nearest to the point (great-circle distance). */
    public City nearest(double lat, double lon) {
        City best = null;
        double bestD = Double.MAX_VALUE;
        for (City c : cities) {
            double d = distanceKm(lat, lon, c.lat, c.lon);
            if (d < bestD) { bestD = d; best = c; }
        }
        return best;
    }

    /** Cities whose name starts with q, ignoring case and accents, at most max, in file order. */
    public List<City> startingWith(String q, int max) {
        List<City> out = new ArrayList<>();
        String key = fold(q == null ? "" : q.trim());
        if (key.isEmpty()) return out;
        for (City c : cities) {
            if (fold(c.name).startsWith(key)) out.add(c);
            if (out.size() >= max) break;
        }
        return out;
    }

    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Loads places.csv from the first place it is found; fails loudly when it is nowhere. */
    public static Places load() {
        try (InputStream in = open()) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            List<City> list = new ArrayList<>();
            String line;
            boolean header = true;
            while ((line = r.readLine()) != null) {
                if (header) { header = false; continue; }
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split(",");
                if (f.length != 8) throw new IOException("places.csv: bad line: " + line);
                list.add(new City(Integer.parseInt(f[0].trim()), f[1].trim(), Integer.parseInt(f[2].trim()), f[3].trim(),
                        Integer.parseInt(f[4].trim()), f[5].trim(), Double.parseDouble(f[6].trim()), Double.parseDouble(f[7].trim())));
            }
            return new Places(list);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read places.csv: " + e.getMessage(), e);
        }
    }

    private static InputStream open() throws IOException {
        String prop = System.getProperty("backend.places");
        if (prop != null) return new FileInputStream(prop);
        InputStream in = Places.class.getResourceAsStream("places.csv");
        if (in != null) return in;
        File f = new File("stubs/server/backend/places.csv");
        if (f.isFile()) return new FileInputStream(f);
        try {
            File classes = new File(Places.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File g = new File(classes, "../../stubs/server/backend/places.csv");
            if (g.isFile()) return new FileInputStream(g);
        } catch (Exception ignored) {
            // no code source: fall through
        }
        throw new IOException("not found on the class path nor as stubs/server/backend/places.csv (working directory "
                + new File("").getAbsolutePath() + ")");
    }
}
