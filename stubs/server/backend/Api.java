// Part of the backend replacement (see BackendServer): every route of the app's backend API,
// computed from the state.
package backend;

import backend.BackendServer.Out;
import backend.BackendServer.Part;
import backend.BackendServer.Req;
import backend.Places.City;
import backend.State.Event;
import backend.State.Member;
import backend.State.Message;
import backend.State.Photo;
import backend.State.Report;
import backend.State.Vote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/** The routes of the backend stand-in, each answer computed from the {@link State}. */
final class Api {

    static final int PAGE_SIZE = 20;
    static final String GONE = "Cet utilisateur n'existe plus";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String CAPTCHA_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final State st;
    private final Places places;
    private final String base;
    private final byte[] placeholder = Pictures.placeholder();

    Api(State st, Places places, String base) {
        this.st = st;
        this.places = places;
        this.base = base;
    }

    Out handle(Req q) {
        synchronized (st) {
            return route(q);
        }
    }

    private Out route(Req q) {
        String p = q.path;
        // routes without a session
        switch (p) {
            case "/index_api/params": return json(o("result", new LinkedHashMap<>(st.params)));
            case "/index_api/login": return login(q);
            case "/index_api/subscribe": return subscribe(q);
            case "/ajax_api/geoloc": return geoloc(q);
            case "/ajax_api/getRegionsAutocomp": return autocomplete(q);
            case "/ajax_api/fb_login": return fbLogin(q);
            case "/index_api/lostpass": return lostpass(q);
            case "/index_api/array/get/raisons_signal": return reasons(q);
            case "/index_api/user/is_online": return usersOnline(q);
            case "/pay2secure": return payPage();
            case "/index.php": return Out.html(200, page("FotoChat", "", "mod=" + esc(q.s("mod")) + ", result=" + esc(q.s("result"))));
            default: break;
        }
        if (p.startsWith("/photos/")) return photoFile(p.substring("/photos/".length()));

        String sid = q.s("session_id");
        Member me = st.bySession(sid);
        if (me == null) {
            if (p.equals("/index_api/captcha")) return Out.bytes("image/png", placeholder).header("Cache-Control", "no-store");
            // EBooster reads a numeric error: without it a refused session would read as success.
            if (p.equals("/index_api/booster_msg")) return json(o("connected", 0, "error", 1, "result", "Session invalide"));
            if (SESSION_ROUTES.contains(p)) return json(o("connected", 0));
            return notFound(p);
        }
        touch(me);
        switch (p) {
            case "/index_api/user": return user(me, q);
            case "/index_api/search": return search(me, q);
            case "/index_api/topmembers": return topMembers(me, q);
            case "/index_api/classement": return classement(me, q);
            case "/ajax_api/gal_vote": return galVote(me, q);
            case "/ajax_api/load_contacts": return loadContacts(me, q);
            case "/ajax_api/online": return ping(me);
            case "/ajax_api/getActivities": return activities(me);
            case "/index_api/wall": return wall(me);
            case "/index_api/secretgarden": return secretGarden(me);
            case "/index_api/secretgarden/get/game": return findLove(me);
            case "/ajax_api/setIgnore": return setIgnore(me, q);
            case "/ajax_api/load_messages": return loadMessages(me, q);
            case "/ajax_api/setContact": return setContact(me, q);
            case "/ajax_api/send_message": return sendMessage(me, q);
            case "/ajax_api/setFlash": return setFlash(me, q);
            case "/ajax_api/upload_photo": return upload(me, q);
            case "/index_api/abo_confirm": return json(o("result", me.web_abo == 1 ? "OK" : "KO"));
            case "/ajax_api/setFriend": return setFriend(me, q);
            // The URL handed back leads to this server's own /pay2secure page, and the random ref
            // is not stored, so nothing later matches it against a payment.
            case "/index_api/abo_pay2secure":
                return json(o("result", o("URL", base + "/pay2secure?ref=" + st.randomText(16, "abcdefghijklmnopqrstuvwxyz0123456789"))));
            case "/index_api/delete": return deleteAccount(me, q);
            case "/index_api/user_edit_photos": return myPhotos(me);
            case "/index_api/user_edit_photos/modify": return modifyPhoto(me, q);
            case "/index_api/user_edit_photos/del": return deletePhoto(me, q);
            case "/index_api/user/is_suspect": return report(me, q, sid);
            case "/index_api/captcha": return captcha(sid);
            case "/index_api/user/modify/informations": return modifyEmail(me, q);
            case "/index_api/user/modify/age_sexe_ville": return modifyAgePlace(me, q);
            case "/index_api/abo_android/add_abo": {
                // Every Play subscription is refused, because no purchase is checked with the
                // store. The product and token are only appended to refusedPlayPurchases, and this
                // route changes neither web_abo nor user_abo, so abo_confirm keeps answering KO.
                String refusal = "Achat refus\u00e9 : ce serveur ne peut pas v\u00e9rifier un achat aupr\u00e8s du store.";
                st.refusedPlayPurchases.add(q.s("productId") + " " + q.s("purchaseToken"));
                return json(o("error", refusal, "result", "KO", "retour", "0", "msg", refusal));
            }
            case "/index_api/logout":
                st.sessions.remove(sid);
                st.captcha.remove(sid);
                return json(o());
            case "/index_api/booster_msg": return booster(me);
            default: return notFound(p);
        }
    }

    /** The routes that need a session (a bad or absent one answers {"connected":0}). */
    private static final Set<String> SESSION_ROUTES = new HashSet<>(Arrays.asList(
            "/index_api/user", "/index_api/search", "/index_api/topmembers", "/index_api/classement", "/ajax_api/gal_vote",
            "/ajax_api/load_contacts", "/ajax_api/online", "/ajax_api/getActivities", "/index_api/wall",
            "/index_api/secretgarden", "/index_api/secretgarden/get/game", "/ajax_api/setIgnore", "/ajax_api/load_messages",
            "/ajax_api/setContact", "/ajax_api/send_message", "/ajax_api/setFlash", "/ajax_api/upload_photo",
            "/index_api/abo_confirm", "/ajax_api/setFriend", "/index_api/abo_pay2secure", "/index_api/delete",
            "/index_api/user_edit_photos", "/index_api/user_edit_photos/modify", "/index_api/user_edit_photos/del",
            "/index_api/user/is_suspect", "/index_api/captcha", "/index_api/user/modify/informations",
            "/index_api/user/modify/age_sexe_ville", "/index_api/abo_android/add_abo", "/index_api/logout",
            "/index_api/booster_msg"));

    private static Out notFound(String p) {
        Out out = Out.json(o("error", "Route inconnue : " + p));
        return new Out(404, out.type, out.data);
    }

    private static Out json(Object v) {
        return Out.json(v);
    }

    // ------------------------------------------------------------------ accounts

    private Out login(Req q) {
        String login = q.s("login").trim();
        Member m = null;
        for (Member c : st.members.values()) {
            if (c.login.equalsIgnoreCase(login) || c.email.equalsIgnoreCase(login)) { m = c; break; }
        }
        if (m == null || !m.pass.equals(q.s("pass"))) return json(o("error", "Identifiant ou mot de passe incorrect"));
        touch(m);
        return json(o("user_id", m.id, "session_id", st.openSession(m)));
    }

    private Out subscribe(Req q) {
        String login = q.s("login").trim(), pass = q.s("pass"), mail = q.s("mail").trim();
        int sex = q.i("sex"), cherche = q.i("cherche1");
        String err = null;
        if (login.length() < 3 || login.length() > 30) err = "Le pseudo doit avoir de 3 \u00e0 30 caract\u00e8res";
        else if (st.member(login) != null) err = "Ce pseudo est d\u00e9j\u00e0 utilis\u00e9";
        else if (pass.isEmpty()) err = "Le mot de passe est vide";
        else if (!EMAIL.matcher(mail).matches()) err = "Adresse e-mail invalide";
        else if (byEmail(mail) != null) err = "Cette adresse e-mail est d\u00e9j\u00e0 utilis\u00e9e";
        else if (sex < 1 || sex > 3 || cherche < 1 || cherche > 3) err = "Sexe ou recherche invalide";
        else err = birthdayError(q.i("year"), q.i("month"), q.i("day"));
        if (err != null) return json(o("accepted", 0, "error", err));

        long now = System.currentTimeMillis();
        Member m = st.newMember(now);
        m.login = login; m.pass = pass; m.email = mail; m.sexe1 = sex; m.cherche1 = cherche;
        m.year = q.i("year"); m.month = q.i("month"); m.day = q.i("day");
        m.ip = q.s("ip_adress");
        m.fbToken = q.s("fb_access_token").isEmpty() ? null : q.s("fb_access_token");
        setPlace(m, q.i("city"), q.i("region"), q.i("countryObj"));
        return json(o("accepted", 1, "user_id", m.id, "session_id", st.openSession(m)));
    }

    private Member byEmail(String mail) {
        for (Member c : st.members.values()) if (c.email.equalsIgnoreCase(mail)) return c;
        return null;
    }

    private static String birthdayError(int y, int mo, int d) {
        try {
            if (Period.between(LocalDate.of(y, mo, d), LocalDate.now()).getYears() < 18) return "Il faut avoir 18 ans";
            return null;
        } catch (DateTimeException e) {
            return "Date de naissance invalide";
        }
    }

    /** The most specific known place: a known city sets all three; unknown ids are ignored. */
    private void setPlace(Member m, int city, int region, int country) {
        City c = places.city(city);
        if (c != null) {
            m.city = c.id; m.region = c.regionId; m.country = c.countryId;
            m.zone_name = c.zoneName(); m.city_name = c.name; m.country_name = c.country;
            return;
        }
        c = places.anyOfRegion(region);
        if (c != null) {
            m.city = 0; m.region = c.regionId; m.country = c.countryId;
            m.zone_name = c.region + ", " + c.country; m.city_name = ""; m.country_name = c.country;
            return;
        }
        c = places.anyOfCountry(country);
        if (c != null) {
            m.city = 0; m.region = 0; m.country = c.countryId;
            m.zone_name = c.country; m.city_name = ""; m.country_name = c.country;
        }
    }

    private Out fbLogin(Req q) {
        String token = q.s("access_token");
        if (!token.isEmpty()) {
            for (Member m : st.members.values()) {
                if (token.equals(m.fbToken)) {
                    touch(m);
                    return json(o("result", o("session_id", st.openSession(m), "user_id", String.valueOf(m.id))));
                }
            }
        }
        // The token is never checked with Facebook; it only has to equal a fb_access_token stored
        // at subscribe. An unknown token gets a suggestion from st.facebookProfiles, or an empty
        // e-mail and zero birth date when none is recorded.
        Object[] profile = st.facebookProfiles.getOrDefault(token, new Object[]{"", 0, 0, 0});
        return json(o("error", "Ce compte Facebook n'est pas inscrit",
                "suggestion", o("email", profile[0], "year", profile[1], "month", profile[2], "day", profile[3])));
    }

    private Out lostpass(Req q) {
        String key = q.s("email_pseudo").trim();
        Member m = byEmail(key);
        if (m == null) m = st.member(key);
        if (m == null) return json(o("result", "Aucun compte ne correspond \u00e0 " + key));
        // No reset mail leaves the server and the password stays as it was. The answer still reads
        // as if a mail had been sent, so a client sees the same text either way.
        System.out.println("backend: password reset mail for member " + m.id + " (" + m.email + ") - not sent, stand-in");
        return json(o("result", "Un e-mail de r\u00e9initialisation a \u00e9t\u00e9 envoy\u00e9 \u00e0 " + m.email));
    }

    private Out deleteAccount(Member me, Req q) {
        if (!"1".equals(q.s("ActionDelete")) && q.i("ActionDelete") != 1) return json(o("error", "Action de suppression manquante"));
        if (!me.pass.equals(q.s("pass"))) return json(o("error", "Mot de passe incorrect"));
        int id = me.id;
        st.members.remove(id);
        st.sessions.values().removeIf(v -> v == id);
        for (Photo ph : me.photos) st.photos.remove(ph.id);
        st.messages.removeIf(m -> m.from == id || m.to == id);
        st.events.removeIf(e -> e.owner == id || e.actor == id);
        st.votes.removeIf(v -> v.voter == id || v.owner == id);
        for (Member m : st.members.values()) {
            m.favourites.remove(id);
            m.blacklist.remove(id);
            m.flashes.remove(id);
            m.hiddenUpTo.remove(id);
        }
        return json(o());
    }

    private Out modifyEmail(Member me, Req q) {
        String mail = q.s("email").trim();
        if (!EMAIL.matcher(mail).matches()) return json(o("accepted", false, "error", "Adresse e-mail invalide"));
        Member other = byEmail(mail);
        if (other != null && other != me) return json(o("accepted", false, "error", "Cette adresse e-mail est d\u00e9j\u00e0 utilis\u00e9e"));
        if (!mail.equals(me.email)) {
            me.email = mail;
            toFans(me, "modif", null);
        }
        return json(o("accepted", true));
    }

    private Out modifyAgePlace(Member me, Req q) {
        String err = birthdayError(q.i("year"), q.i("month"), q.i("day"));
        if (err != null) return json(o("accepted", false, "error", err));
        String before = me.year + "-" + me.month + "-" + me.day + " " + me.zone_name;
        me.year = q.i("year"); me.month = q.i("month"); me.day = q.i("day");
        setPlace(me, q.i("id_ville"), q.i("region"), q.i("countryObj"));
        if (!before.equals(me.year + "-" + me.month + "-" + me.day + " " + me.zone_name)) toFans(me, "modif", null);
        return json(o("accepted", true));
    }

    private Out booster(Member me) {
        if ("0".equals(me.booster_used)) {
            me.booster_used = "1";
            return json(o("error", 0, "result", "Booster activ\u00e9"));
        }
        return json(o("error", 1, "result", "Le booster a d\u00e9j\u00e0 \u00e9t\u00e9 utilis\u00e9"));
    }

    // ------------------------------------------------------------------ places

    private Out geoloc(Req q) {
        if (!q.params.containsKey("lat") || !q.params.containsKey("lon")) return json(o("error", "Coordonn\u00e9es manquantes"));
        City c = places.nearest(q.d("lat"), q.d("lon"));
        return json(o("country_id", c.countryId, "region_id", c.regionId, "city_id", c.id,
                "city", c.name, "region", c.region, "country", c.country));
    }

    private Out autocomplete(Req q) {
        List<Object> list = new ArrayList<>();
        for (City c : places.startingWith(q.s("q"), 10)) {
            list.add(o("ID_city", c.id, "ID_region", c.regionId, "ID_country", c.countryId, "zone_name", c.zoneName()));
        }
        return json(o("result", list));
    }

    // ------------------------------------------------------------------ profiles and lists

    private Out user(Member me, Req q) {
        int id = q.i("id");
        Member m = id == 0 ? me : st.members.get(id);
        if (m == null) return json(o("error", GONE));
        boolean self = m == me;
        if (!self) {
            Event last = null;
            for (Event e : st.events) if (e.owner == m.id && e.actor == me.id && e.action.equals("visite")) last = e;
            long now = System.currentTimeMillis();
            if (last != null && now - last.date < 60_000L) last.date = now;
            else event(m, me, "visite", null);
        }
        Map<String, Object> u = o("id", m.id, "pseudo", m.login, "sexe1", m.sexe1, "sexe2", m.sexe1 == 2 ? m.gratuit : 0,
                "cherche1", m.cherche1, "cherche2", 0, "visite", date(m.lastSeen), "date", date(m.created),
                "description", "", "prenom", "", "nom_complet", m.login,
                "naissance", String.format("%04d-%02d-%02d", m.year, m.month, m.day),
                "photo_count", (self ? m.photos : m.publicPhotos()).size(), "vote", votesOf(m).size(), "moyenne", average(m),
                "ville", m.city, "pays", m.country, "age", String.valueOf(age(m)), "zone_name", m.zone_name);
        Map<String, Object> tab = new LinkedHashMap<>();
        for (Photo ph : self ? m.photos : m.publicPhotos()) tab.put(String.valueOf(ph.num), triple(ph));
        u.put("tab_photo", tab);
        u.put("main_photo", triple(main(m)));
        u.put("is_my_friend", me.favourites.contains(m.id) ? 1 : 0);
        if (self) {
            u.put("email", m.email);
            u.put("user_abo", m.user_abo);
            u.put("gratuit", m.gratuit);
            u.put("booster_used", m.booster_used);
        }
        return json(o("result", u));
    }

    /** Home (sex, page, is_photo=1) and search (plus ages, online, place). */
    private Out search(Member me, Req q) {
        int sex = q.i("sex"), from = q.i("age_from"), to = q.i("age_to");
        boolean withPhoto = q.i("is_photo") == 1, onlineOnly = q.i("is_online") == 1;
        int city = q.i("id_ville"), region = q.i("region"), country = q.i("countryObj");
        List<Member> list = new ArrayList<>();
        for (Member m : st.members.values()) {
            if (!matches(me, m, sex)) continue;
            int age = age(m);
            if (from > 0 && age < from) continue;
            if (to > 0 && age > to) continue;
            if (withPhoto && m.publicPhotos().isEmpty()) continue;
            if (onlineOnly && !online(m)) continue;
            if (city != 0) { if (m.city != city) continue; }
            else if (region != 0) { if (m.region != region) continue; }
            else if (country != 0 && m.country != country) continue;
            list.add(m);
        }
        list.sort(Comparator.comparingLong((Member m) -> m.lastSeen).reversed().thenComparing(m -> -m.id));
        return json(paged(me, list, q.i("page"), true));
    }

    /**
     * Visible to me and of the sex asked (0 = any), looking for my sex: self and members
     * blacklisted either way are left out.
     */
    private boolean matches(Member me, Member m, int sex) {
        return visible(me, m) && (sex == 0 || m.sexe1 == sex) && m.cherche1 == me.sexe1;
    }

    private static boolean visible(Member me, Member m) {
        return m != me && !me.blacklist.contains(m.id) && !m.blacklist.contains(me.id);
    }

    private Map<String, Object> paged(Member me, List<Member> list, int page, boolean withTotal) {
        int pages = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        List<Object> result = new ArrayList<>();
        for (int k = Math.max(page, 0) * PAGE_SIZE; k < list.size() && k < (Math.max(page, 0) + 1) * PAGE_SIZE; k++) {
            result.add(home(me, list.get(k)));
        }
        Map<String, Object> out = o("nb_pages", pages);
        if (withTotal) out.put("total", list.size());
        out.put("result", result);
        return out;
    }

    /** Most popular: good flashes, fans and votes received; members of that sex with a photo. */
    private Out topMembers(Member me, Req q) {
        int sex = q.i("sex");
        final Map<Integer, Integer> score = new HashMap<>();
        for (Member m : st.members.values()) {
            for (Map.Entry<Integer, Boolean> f : m.flashes.entrySet()) if (f.getValue()) score.merge(f.getKey(), 1, Integer::sum);
            for (Integer fav : m.favourites) score.merge(fav, 1, Integer::sum);
        }
        for (Vote v : st.votes) score.merge(v.owner, 1, Integer::sum);
        List<Member> list = new ArrayList<>();
        for (Member m : st.members.values()) {
            if (visible(me, m) && (sex == 0 || m.sexe1 == sex) && !m.publicPhotos().isEmpty()) list.add(m);
        }
        list.sort(Comparator.comparingInt((Member m) -> -score.getOrDefault(m.id, 0))
                .thenComparingDouble(m -> -average(m)).thenComparingInt(m -> m.id));
        return json(paged(me, list, q.i("page"), false));
    }

    /** Photo votes: profiles of that sex not voted yet by me, and the ones I voted. */
    private Out classement(Member me, Req q) {
        int sex = q.i("sex");
        List<Object> toVote = new ArrayList<>(), voted = new ArrayList<>();
        for (Member m : st.members.values()) {
            if (!visible(me, m) || m.publicPhotos().isEmpty()) continue;
            boolean done = false;
            for (Vote v : st.votes) if (v.voter == me.id && v.owner == m.id) done = true;
            if (done) voted.add(home(me, m));
            else if ((sex == 0 || m.sexe1 == sex) && toVote.size() < PAGE_SIZE) toVote.add(home(me, m));
        }
        return json(o("profil_for_vote", toVote, "vote_historic", voted));
    }

    private Out galVote(Member me, Req q) {
        Member m = st.members.get(q.i("id"));
        if (m == null) return json(o("result", 0, "error", GONE));
        Photo ph = m.photo(q.i("num"));
        if (m == me || ph == null || ph.is_private == 1) return json(o("result", 0, "error", "Photo introuvable"));
        int score = q.i("score");
        st.votes.removeIf(v -> v.voter == me.id && v.owner == m.id && v.num == ph.num);
        st.votes.add(new Vote(me.id, m.id, ph.num, score));
        event(m, me, "vote", url(ph, "sqsmall"));
        return json(o("result", 1));
    }

    private Out loadContacts(Member me, Req q) {
        int filter = q.i("filter");
        List<Object> rows = new ArrayList<>();
        if (filter == 1) {
            Map<Integer, List<Message>> byPartner = new LinkedHashMap<>();
            for (Message msg : st.messages) {
                int other = msg.from == me.id ? msg.to : msg.to == me.id ? msg.from : -1;
                if (other < 0 || msg.seq <= me.hiddenUpTo.getOrDefault(other, 0L)) continue;
                byPartner.computeIfAbsent(other, k -> new ArrayList<>()).add(msg);
            }
            List<Map.Entry<Integer, List<Message>>> convs = new ArrayList<>(byPartner.entrySet());
            convs.sort(Comparator.comparingLong((Map.Entry<Integer, List<Message>> e) -> -last(e.getValue()).seq));
            for (Map.Entry<Integer, List<Message>> e : convs) {
                Member m = st.members.get(e.getKey());
                if (m == null || !visible(me, m)) continue;
                Message lastMsg = last(e.getValue());
                int unread = 0;
                for (Message msg : e.getValue()) if (msg.to == me.id && !msg.read) unread++;
                long age = System.currentTimeMillis() - m.lastSeen;
                Map<String, Object> row = contact(me, m);
                row.put("date_last", date(lastMsg.date));
                row.put("nb_new", unread);
                row.put("online", online(m) ? "green" : age <= 30 * 60_000L ? "yellow" : "red");
                row.put("tab_last_msg", o("message", lastMsg.text));
                rows.add(row);
            }
        } else if (filter == 2) {
            for (Integer id : me.blacklist) {
                Member m = st.members.get(id);
                if (m == null) continue;
                Map<String, Object> row = contact(me, m);
                row.put("date_last", date(m.lastSeen));
                row.put("nb_new", 0);
                row.put("online", online(m) ? "1" : "0");
                rows.add(row);
            }
        } else if (filter == 3) {
            for (Integer id : me.favourites) {
                Member m = st.members.get(id);
                if (m == null || !visible(me, m)) continue;
                rows.add(o("m_id", m.id, "pseudo", m.login, "age", String.valueOf(age(m)), "zone_name", m.zone_name,
                        "tab_photo", gardenPhotos(m)));
            }
        } else {
            return json(o("error", "Filtre inconnu", "contacts", rows));
        }
        return json(o("contacts", rows));
    }

    private Map<String, Object> contact(Member me, Member m) {
        return o("m_id", m.id, "pseudo", m.login, "sexe1", m.sexe1, "photo", mainUrl(m, "sqsmall"),
                "is_friend", me.favourites.contains(m.id) ? 1 : 0);
    }

    private static Message last(List<Message> l) {
        return l.get(l.size() - 1);
    }

    // ------------------------------------------------------------------ online, wall

    private Out ping(Member me) {
        int unread = 0;
        Message newest = null;
        for (Message msg : st.messages) {
            if (msg.to != me.id || msg.read || me.blacklist.contains(msg.from)) continue;
            if (msg.seq <= me.hiddenUpTo.getOrDefault(msg.from, 0L)) continue;
            unread++;
            newest = msg;
        }
        Map<String, Object> out = o("nb_new", unread);
        if (newest != null) {
            Member from = st.members.get(newest.from);
            String tof = from == null ? base + "/photos/placeholder.png" : mainUrl(from, "sqsmall");
            String pseudo = from == null ? "" : from.login;
            out.put("pseudo", pseudo);
            out.put("tof", tof);
            out.put("msg", newest.text);
            out.put("infos_exp", o("pseudo", pseudo, "tof", tof, "msg", newest.text));
        }
        return json(out);
    }

    private Out wall(Member me) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int k = st.events.size() - 1; k >= 0 && result.size() < 50; k--) {
            Event e = st.events.get(k);
            if (e.owner != me.id) continue;
            Member a = st.members.get(e.actor);
            if (a == null || !visible(me, a)) continue;
            result.put(String.valueOf(e.seq), o("id", a.id, "pseudo", a.login, "sexe1", a.sexe1, "age", age(a), "prenom", "",
                    "photo", a.publicPhotos().size(), "ville", a.city, "pays", a.country, "zone_name", a.zone_name,
                    "vote", votesOf(a).size(), "moyenne", average(a), "date_action", date(e.date), "action", e.action,
                    "photo_sqsmall_url", e.photoUrl != null ? e.photoUrl : mainUrl(a, "sqsmall"),
                    "user_id", String.valueOf(a.id), "tab_photo", gardenPhotos(a)));
        }
        return json(o("result", result));
    }

    /** The older activity digest: the latest event of each kind on my wall, each an object. */
    private Out activities(Member me) {
        Map<String, Object> out = o();
        for (int k = st.events.size() - 1; k >= 0; k--) {
            Event e = st.events.get(k);
            Member a = st.members.get(e.actor);
            if (e.owner != me.id || a == null || !visible(me, a)) continue;
            if (e.action.equals("add_tof") && !out.containsKey("wall_addPhoto"))
                out.put("wall_addPhoto", o("user_id", a.id, "pseudo", a.login, "nb", a.publicPhotos().size(), "jours", date(e.date), "cherche1", a.cherche1));
            if (e.action.equals("modif") && !out.containsKey("wall_change"))
                out.put("wall_change", o("id", a.id, "pseudo", a.login, "date_modification", date(e.date), "cherche1", a.cherche1));
            if (e.action.equals("con") && !out.containsKey("wall_online"))
                out.put("wall_online", o("id", a.id, "pseudo", a.login, "sexe1", a.sexe1, "date", date(e.date), "cherche1", a.cherche1));
        }
        LocalDate today = LocalDate.now();
        for (Integer id : me.favourites) {
            Member m = st.members.get(id);
            if (m != null && m.month == today.getMonthValue() && m.day == today.getDayOfMonth()) {
                out.put("wall_birthday", o("id", m.id, "pseudo", m.login, "sexe1", m.sexe1, "cherche1", m.cherche1));
                break;
            }
        }
        return json(out);
    }

    /** Seen now; coming back after being offline tells the members who have me as favourite. */
    private void touch(Member me) {
        long now = System.currentTimeMillis();
        if (now - me.lastSeen > onlineMs()) toFans(me, "con", null);
        me.lastSeen = now;
    }

    private void toFans(Member actor, String action, String photoUrl) {
        for (Member m : st.members.values()) if (m.favourites.contains(actor.id)) event(m, actor, action, photoUrl);
    }

    private void event(Member owner, Member actor, String action, String photoUrl) {
        if (owner == actor) return;
        st.events.add(new Event(st.seq(), owner.id, actor.id, action, photoUrl, System.currentTimeMillis()));
    }

    private long onlineMs() {
        Object d = st.params.get("delay_refresh_ajax");
        long s = d instanceof Number ? ((Number) d).longValue() : 5;
        return 3 * Math.max(s, 1) * 1000L;
    }

    private boolean online(Member m) {
        return System.currentTimeMillis() - m.lastSeen <= onlineMs();
    }

    // ------------------------------------------------------------------ blacklist, favourites, flashes

    private Out setIgnore(Member me, Req q) {
        Member m = st.members.get(q.i("target_id"));
        String action = q.s("action");
        if (action.equals("del")) {
            me.blacklist.remove(q.i("target_id"));
            return json(o("result", 1));
        }
        if (!action.equals("add")) return json(o("result", 0, "error", "Action inconnue"));
        if (m == null) return json(o("result", 0, "error", GONE));
        if (m == me) return json(o("result", 0, "error", "Action impossible sur soi-m\u00eame"));
        me.blacklist.add(m.id);
        me.favourites.remove(m.id);
        return json(o("result", 1));
    }

    private Out setFriend(Member me, Req q) {
        Member m = st.members.get(q.i("target_id"));
        String action = q.s("action");
        if (action.equals("del")) {
            me.favourites.remove(q.i("target_id"));
            return json(o("result", 1));
        }
        if (!action.equals("add")) return json(o("result", 0, "error", "Action inconnue"));
        if (m == null) return json(o("result", 0, "error", GONE));
        if (m == me) return json(o("result", 0, "error", "Action impossible sur soi-m\u00eame"));
        me.favourites.add(m.id);
        return json(o("result", 1));
    }

    /**
     * Secret garden: members of the sex I look for, looking for mine, with a photo, not flashed yet;
     * those of the batch proposed last come after the others (the client keeps its last cards and
     * asks for new ones).
     */
    private Out secretGarden(Member me) {
        List<Member> list = new ArrayList<>();
        for (Member m : st.members.values()) {
            if (matches(me, m, me.cherche1) && !m.publicPhotos().isEmpty() && !me.flashes.containsKey(m.id)) list.add(m);
        }
        list.sort(Comparator.comparing((Member m) -> me.proposed.contains(m.id))
                .thenComparing(Comparator.comparingLong((Member m) -> m.lastSeen).reversed()).thenComparing(m -> -m.id));
        List<Object> proposals = new ArrayList<>();
        me.proposed.clear();
        for (Member m : list.subList(0, Math.min(10, list.size()))) {
            me.proposed.add(m.id);
            proposals.add(o("id", m.id, "pseudo", m.login, "sexe1", m.sexe1, "age", age(m), "ville", m.city, "pays", m.country,
                    "city", m.city_name, "country", m.country_name, "photo", mainUrl(m, "sqmiddle"), "tab_photo", gardenPhotos(m)));
        }
        Map<String, Object> out = gameCounts(me);
        out.put("proposal_flashs", proposals);
        return json(out);
    }

    /** Find love: the members I flashed good, with response true when they flashed me good too. */
    private Out findLove(Member me) {
        List<Member> good = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> f : me.flashes.entrySet()) {
            Member m = st.members.get(f.getKey());
            if (f.getValue() && m != null && visible(me, m)) good.add(0, m);
        }
        List<Object> list = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (Member m : good) {
                boolean mutual = Boolean.TRUE.equals(m.flashes.get(me.id));
                if (mutual != (pass == 0) || list.size() >= 8) continue;
                list.add(o("id", m.id, "pseudo", m.login, "sexe1", m.sexe1, "age", age(m), "ville", m.city, "pays", m.country,
                        "zone_name", m.zone_name, "photo", m.publicPhotos().size(), "tab_photo", gardenPhotos(m), "response", mutual));
            }
        }
        Map<String, Object> out = gameCounts(me);
        if (list.isEmpty()) out.put("result", "Vous n'avez encore flash\u00e9 personne : jouez au jardin secret.");
        out.put("game_flashs", list);
        return json(out);
    }

    private Map<String, Object> gameCounts(Member me) {
        int found = 0, received = 0;
        for (Member m : st.members.values()) {
            if (Boolean.TRUE.equals(m.flashes.get(me.id))) {
                received++;
                if (Boolean.TRUE.equals(me.flashes.get(m.id))) found++;
            }
        }
        return o("nb_games", me.flashes.size(), "nb_finded", found, "nb_flashs", received);
    }

    private Out setFlash(Member me, Req q) {
        Member m = st.members.get(q.i("target_id"));
        if (m == null) return json(o("result", "error", "error", GONE));
        if (m == me) return json(o("result", "error", "error", "Action impossible sur soi-m\u00eame"));
        boolean good = q.i("is_good") == 1;
        me.flashes.remove(m.id);
        me.flashes.put(m.id, good);
        if (good) event(m, me, "vote", mainUrl(m, "sqsmall"));
        return json(o("result", "success"));
    }

    // ------------------------------------------------------------------ chat

    /** A man (or couple) may chat when paid, a woman when validated. */
    private static boolean mayChat(Member m) {
        return m.sexe1 == 2 ? m.gratuit == 1 : m.user_abo == 1;
    }

    private Out sendMessage(Member me, Req q) {
        if (!mayChat(me)) return json(o("notification", "alert1"));
        Member dest = st.member(q.s("dest"));
        if (dest == null) return json(o("error", GONE));
        if (dest == me) return json(o("error", "Action impossible sur soi-m\u00eame"));
        if (!visible(me, dest)) return json(o("notification", "alert2"));
        String text = q.s("msg"), extra = "";
        String idExtra = q.s("id_extra");
        if (!idExtra.isEmpty()) {
            String key = idExtra.startsWith("p_") ? idExtra.substring(2) : idExtra;
            Photo ph = null;
            for (Photo c : me.photos) if (String.valueOf(c.id).equals(key)) ph = c;
            if (ph == null) for (Photo c : me.photos) if (String.valueOf(c.num).equals(key)) ph = c;
            if (ph == null) return json(o("error", "Photo introuvable"));
            extra = url(ph, "big");
        }
        if (text.isEmpty() && extra.isEmpty()) return json(o("error", "Message vide"));
        Message msg = new Message(st.seq(), me.id, dest.id, text, extra, System.currentTimeMillis());
        st.messages.add(msg);
        return json(o("msg", msg.text, "date", date(msg.date), "p_extra", msg.p_extra));
    }

    private Out loadMessages(Member me, Req q) {
        if (!mayChat(me)) {
            return json(o("eclairs", Collections.singletonList(
                    o("msg", "", "date", date(System.currentTimeMillis()), "exp", "", "p_extra", "", "notification", "alert1"))));
        }
        Member m = st.member(q.s("contact"));
        if (m == null) return json(o("error", GONE, "eclairs", new ArrayList<>()));
        List<Object> list = new ArrayList<>();
        long hidden = me.hiddenUpTo.getOrDefault(m.id, 0L);
        for (Message msg : st.messages) {
            boolean mine = msg.from == me.id && msg.to == m.id;
            boolean theirs = msg.from == m.id && msg.to == me.id;
            if ((!mine && !theirs) || msg.seq <= hidden) continue;
            if (theirs) msg.read = true;
            list.add(o("msg", msg.text, "date", date(msg.date), "exp", mine ? "moi" : String.valueOf(msg.from), "p_extra", msg.p_extra));
        }
        return json(o("eclairs", list));
    }

    private Out setContact(Member me, Req q) {
        if (!q.s("action").equals("delete")) return json(o("result", "0", "error", "Action inconnue"));
        int other = q.i("target_id");
        long upTo = 0;
        for (Message msg : st.messages) {
            if ((msg.from == me.id && msg.to == other) || (msg.from == other && msg.to == me.id)) upTo = Math.max(upTo, msg.seq);
        }
        if (upTo == 0) return json(o("result", "0", "error", "Conversation introuvable"));
        me.hiddenUpTo.put(other, upTo);
        return json(o("result", "1"));
    }

    // ------------------------------------------------------------------ photos

    private Out upload(Member me, Req q) {
        Map<String, Part> parts = BackendServer.multipart(q.contentType, q.body);
        Part file = parts.get("file");
        if (file == null || file.data.length == 0) return json(o("error", "Aucun fichier re\u00e7u"));
        byte[] data = file.data;
        String[] kind = Pictures.kind(data);
        if (kind == null) {
            data = Pictures.toPng(data);
            if (data == null) return json(o("error", "Le fichier n'est pas une image"));
            kind = new String[]{"image/png", "png"};
        }
        Part priv = parts.get("is_private");
        boolean isPrivate = priv != null && priv.text().trim().equals("1");
        Photo ph = st.newPhoto(me, file.filename == null ? "photo" : file.filename, kind[1], kind[0], data, System.currentTimeMillis());
        ph.is_private = isPrivate ? 1 : 0;
        if (!isPrivate) {
            if (me.mainPhoto() == null) ph.is_main = 1;
            toFans(me, "add_tof", url(ph, "sqsmall"));
        }
        return json(o("result", o("idp", ph.num)));
    }

    private Out myPhotos(Member me) {
        Map<String, Object> photos = new LinkedHashMap<>();
        for (Photo ph : me.photos) photos.put(String.valueOf(ph.num), node(ph));
        return json(o("photos", photos));
    }

    private Out modifyPhoto(Member me, Req q) {
        Photo ph = me.photo(q.i("photo_num"));
        if (ph == null) return json(o("error", "Photo introuvable"));
        ph.is_private = q.i("is_private") == 1 ? 1 : 0;
        if (q.i("is_main") == 1) {
            for (Photo c : me.photos) c.is_main = 0;
            ph.is_main = 1;
            ph.is_private = 0;
        } else if (ph.is_main == 1) {
            ph.is_main = 0;
        }
        promoteMain(me, ph);
        return json(o());
    }

    private Out deletePhoto(Member me, Req q) {
        Photo ph = me.photo(q.i("photo_num"));
        if (ph == null) return json(o("error", "Photo introuvable"));
        me.photos.remove(ph);
        st.photos.remove(ph.id);
        promoteMain(me, null);
        return json(o());
    }

    /** Keeps exactly one main photo while there is a public one, preferring one other than skip. */
    private static void promoteMain(Member me, Photo skip) {
        if (me.mainPhoto() != null) return;
        for (Photo c : me.photos) if (c != skip && c.is_private == 0) { c.is_main = 1; return; }
        if (skip != null && skip.is_private == 0) skip.is_main = 1;
    }

    private Out photoFile(String rest) {
        if (rest.equals("placeholder.png")) return Out.bytes("image/png", placeholder);
        // Every size named in a photo URL (small, sqmiddle, real and the others) is served from
        // the same stored bytes, because only the id before the slash is read. An id that does not
        // parse, such as "abc/small.png", falls through to the 404.
        int slash = rest.indexOf('/');
        try {
            Photo ph = st.photos.get(Integer.parseInt(slash < 0 ? rest : rest.substring(0, slash)));
            if (ph != null) return Out.bytes(ph.contentType, ph.data);
        } catch (NumberFormatException ignored) {
            // fall through
        }
        return new Out(404, "text/plain; charset=utf-8", "no such photo".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ reports

    private Out reasons(Req q) {
        boolean en = q.s("lang_ui").toLowerCase().startsWith("en");
        List<String> list = en
                ? Arrays.asList("Fake profile", "Inappropriate photos", "Insults or harassment", "Scam or money request", "Underage person", "Other")
                : Arrays.asList("Faux profil", "Photos inappropri\u00e9es", "Insultes ou harc\u00e8lement", "Arnaque ou demande d'argent", "Personne mineure", "Autre");
        return json(o("result", o("reasonList", list)));
    }

    private Out captcha(String sid) {
        String code = st.randomText(5, CAPTCHA_LETTERS);
        st.captcha.put(sid, code);
        return Out.bytes("image/png", Pictures.captcha(code)).header("Cache-Control", "no-store");
    }

    private Out report(Member me, Req q, String sid) {
        String code = st.captcha.get(sid);
        if (code == null || !code.equalsIgnoreCase(q.s("code").trim())) return json(o("result", 0, "error", "Code de s\u00e9curit\u00e9 incorrect"));
        Member m = st.members.get(q.i("id"));
        if (m == null) return json(o("result", 0, "error", GONE));
        st.captcha.remove(sid);
        st.reports.add(new Report(me.id, m.id, q.s("raison"), q.s("details"), System.currentTimeMillis()));
        return json(o("result", 1));
    }

    /** POST {"api_key":..., "pseudo":[...]}: each pseudo's online flag "1"/"0". */
    private Out usersOnline(Req q) {
        Map<String, Object> flags = new LinkedHashMap<>();
        try {
            JsonElement body = new JsonParser().parse(new String(q.body, StandardCharsets.UTF_8));
            JsonElement pseudos = body.isJsonObject() ? ((JsonObject) body).get("pseudo") : null;
            List<JsonElement> names = new ArrayList<>();
            if (pseudos != null && pseudos.isJsonArray()) {
                for (JsonElement e : (JsonArray) pseudos) {
                    if (e.isJsonArray()) for (JsonElement inner : (JsonArray) e) names.add(inner);
                    else names.add(e);
                }
            }
            for (JsonElement e : names) {
                String p = e.getAsString();
                Member m = st.member(p);
                flags.put(p, m != null && online(m) ? "1" : "0");
            }
        } catch (RuntimeException e) {
            return json(o("error", "Corps JSON invalide"));
        }
        return json(o("result", flags));
    }

    // ------------------------------------------------------------------ payment page

    private Out payPage() {
        // No card payment is ever taken. The page only says so and sends the browser back to
        // index.php with mod=abo&result=ko, by meta refresh after two seconds and by script after
        // 1.5, and index.php just echoes those two values. No member's subscription flags change
        // on this path.
        String ko = base + "/index.php?mod=abo&result=ko";
        String body = "<p>Paiement par carte : ce serveur de remplacement ne peut pas encaisser de paiement.</p>"
                + "<p>Aucun abonnement n'est activ\u00e9.</p><p><a id=\"ko\" href=\"" + esc(ko) + "\">Retour</a></p>"
                + "<script>setTimeout(function(){location.replace('" + ko + "');},1500);</script>";
        return Out.html(200, page("Paiement", "<meta http-equiv=\"refresh\" content=\"2;url=" + esc(ko) + "\">", body));
    }

    private static String page(String title, String head, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" + head + "<title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ shapes

    /** EHome */
    private Map<String, Object> home(Member me, Member m) {
        List<Object> photos = new ArrayList<>();
        for (Photo ph : m.publicPhotos()) photos.add(node(ph));
        if (photos.isEmpty()) {
            photos.add(o("url_small", placeholderUrl(), "url_middle", placeholderUrl(), "url_big", placeholderUrl(), "id", "0",
                    "name", "", "date", date(m.created), "is_private", 0, "is_main", 1, "num", 0));
        }
        return o("id", m.id, "pseudo", m.login, "prenom", "", "sexe1", m.sexe1, "age", age(m), "photo", m.publicPhotos().size(),
                "vote", votesOf(m).size(), "moyenne", average(m), "description", "",
                "is_friend", me.favourites.contains(m.id) ? "1" : "0", "ville", m.city, "pays", m.country,
                "zone_name", m.zone_name, "online", online(m) ? "1" : "0", "photos", photos);
    }

    /** EPhotosNode */
    private Map<String, Object> node(Photo ph) {
        return o("url_small", url(ph, "small"), "url_middle", url(ph, "middle"), "url_big", url(ph, "big"),
                "id", String.valueOf(ph.id), "name", ph.name, "date", date(ph.date),
                "is_private", ph.is_private, "is_main", ph.is_main, "num", ph.num);
    }

    /** ETriplePhotos (null = placeholder) */
    private Map<String, Object> triple(Photo ph) {
        return ph == null ? o("sqsmall", placeholderUrl(), "sqmiddle", placeholderUrl(), "real_size", placeholderUrl())
                : o("sqsmall", url(ph, "sqsmall"), "sqmiddle", url(ph, "sqmiddle"), "real_size", url(ph, "real"));
    }

    /** ESecretGardenPhotos list: public photos, main first; the placeholder when there is none. */
    private List<Object> gardenPhotos(Member m) {
        List<Object> list = new ArrayList<>();
        Photo main = main(m);
        if (main == null) {
            list.add(o("sq_small", placeholderUrl(), "sq_middle", placeholderUrl(), "normal", placeholderUrl()));
            return list;
        }
        list.add(o("sq_small", url(main, "sqsmall"), "sq_middle", url(main, "sqmiddle"), "normal", url(main, "normal")));
        for (Photo ph : m.publicPhotos()) {
            if (ph != main) list.add(o("sq_small", url(ph, "sqsmall"), "sq_middle", url(ph, "sqmiddle"), "normal", url(ph, "normal")));
        }
        return list;
    }

    /** The public main photo, else the first public one, else null. */
    private static Photo main(Member m) {
        Photo main = m.mainPhoto();
        if (main != null && main.is_private == 0) return main;
        List<Photo> pub = m.publicPhotos();
        return pub.isEmpty() ? null : pub.get(0);
    }

    private String mainUrl(Member m, String size) {
        Photo ph = main(m);
        return ph == null ? placeholderUrl() : url(ph, size);
    }

    private String url(Photo ph, String size) {
        return base + "/photos/" + ph.id + "/" + size + "." + ph.ext;
    }

    private String placeholderUrl() {
        return base + "/photos/placeholder.png";
    }

    private List<Vote> votesOf(Member m) {
        List<Vote> l = new ArrayList<>();
        for (Vote v : st.votes) if (v.owner == m.id) l.add(v);
        return l;
    }

    private double average(Member m) {
        List<Vote> l = votesOf(m);
        if (l.isEmpty()) return 0;
        double sum = 0;
        for (Vote v : l) sum += v.score;
        return Math.round(sum / l.size() * 100) / 100.0;
    }

    static int age(Member m) {
        try {
            return Period.between(LocalDate.of(m.year, m.month, m.day), LocalDate.now()).getYears();
        } catch (DateTimeException e) {
            return 0;
        }
    }

    static String date(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(DATE);
    }

    /** A JSON object in key order: o("k1", v1, "k2", v2...). */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }
}
