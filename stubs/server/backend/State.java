// Part of the backend replacement (see BackendServer): its state, in memory, starting empty.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory state of the backend stand-in, empty at start. Handlers run synchronized on this
 * object. A test may read it, and may set a member's {@code user_abo}, {@code gratuit},
 * {@code web_abo} or {@code booster_used} directly (they are volatile); no HTTP route changes
 * user_abo, gratuit or web_abo.
 */
public final class State {

    /** A member, created by the subscribe route. */
    public static final class Member {
        public final int id;
        public String login, pass, email;
        /** 1 man, 2 woman, 3 couple. */
        public int sexe1;
        /** The sex looked for (1, 2, 3). */
        public int cherche1;
        public int year, month, day;
        /** Place ids (0 = not set) and the "City, Region, Country" name. */
        public int city, region, country;
        public String zone_name = "", city_name = "", country_name = "";
        public String ip, fbToken;
        public final long created;
        public long lastSeen;
        /** 1 = allowed to chat as a paying member. Only a test changes it. */
        public volatile int user_abo;
        /** 1 = woman validated, may chat free. Only a test changes it. */
        public volatile int gratuit;
        /** 1 = a card (web) subscription is active: abo_confirm answers "OK". Only a test changes it. */
        public volatile int web_abo;
        /** "0" until the one-time booster is taken, then "1". */
        public volatile String booster_used = "0";
        public final List<Photo> photos = new ArrayList<>();
        public int nextPhotoNum = 1;
        /** Member ids I favourited / blacklisted. */
        public final Set<Integer> favourites = new LinkedHashSet<>();
        public final Set<Integer> blacklist = new LinkedHashSet<>();
        /** My flashes: target id to good (true) or not. */
        public final Map<Integer, Boolean> flashes = new LinkedHashMap<>();
        /** The member ids of the last secret-garden batch proposed to me. */
        public final Set<Integer> proposed = new LinkedHashSet<>();
        /** Conversations I deleted: partner id to the last message seq hidden. */
        public final Map<Integer, Long> hiddenUpTo = new HashMap<>();

        Member(int id, long created) {
            this.id = id;
            this.created = created;
            this.lastSeen = created;
        }

        public Photo photo(int num) {
            for (Photo p : photos) if (p.num == num) return p;
            return null;
        }

        public Photo mainPhoto() {
            for (Photo p : photos) if (p.is_main == 1) return p;
            return null;
        }

        public List<Photo> publicPhotos() {
            List<Photo> out = new ArrayList<>();
            for (Photo p : photos) if (p.is_private == 0) out.add(p);
            return out;
        }
    }

    /** A stored picture; the same bytes are served for every size the client asks for. */
    public static final class Photo {
        public final int id, owner, num;
        public final String name, ext, contentType;
        public final byte[] data;
        public final long date;
        public int is_private, is_main;

        Photo(int id, int owner, int num, String name, String ext, String contentType, byte[] data, long date) {
            this.id = id; this.owner = owner; this.num = num; this.name = name; this.ext = ext;
            this.contentType = contentType; this.data = data; this.date = date;
        }
    }

    /** A chat message. */
    public static final class Message {
        public final long seq;
        public final int from, to;
        public final String text, p_extra;
        public final long date;
        public boolean read;

        Message(long seq, int from, int to, String text, String pExtra, long date) {
            this.seq = seq; this.from = from; this.to = to; this.text = text; this.p_extra = pExtra; this.date = date;
        }
    }

    /** A wall event on owner's wall; actor is the member who did it. */
    public static final class Event {
        public final long seq;
        public final int owner, actor;
        public final String action, photoUrl;
        public long date;

        Event(long seq, int owner, int actor, String action, String photoUrl, long date) {
            this.seq = seq; this.owner = owner; this.actor = actor; this.action = action; this.photoUrl = photoUrl; this.date = date;
        }
    }

    /** A vote on a photo (gal_vote). */
    public static final class Vote {
        public final int voter, owner, num, score;

        Vote(int voter, int owner, int num, int score) {
            this.voter = voter; this.owner = owner; this.num = num; this.score = score;
        }
    }

    /** A report (is_suspect). */
    public static final class Report {
        public final int reporter, target;
        public final String reason, details;
        public final long date;

        Report(int reporter, int target, String reason, String details, long date) {
            this.reporter = reporter; this.target = target; this.reason = reason; this.details = details; this.date = date;
        }
    }

    /**
     * The server settings the params route returns (ads off, no gifts, private photos on, the
     * client's refresh period in seconds, the booster's message count). "Online" means seen within
     * three refresh periods.
     */
    public final Map<String, Object> params = new LinkedHashMap<>();

    {
        params.put("print_pub", "off");
        params.put("using_gifts", "off");
        params.put("using_private_photo", "on");
        params.put("delay_refresh_ajax", 5);
        params.put("booster_messages", 3);
    }

    public final Map<Integer, Member> members = new LinkedHashMap<>();
    /** Session id to member id; sessions stay valid until logout or account deletion. */
    public final Map<String, Integer> sessions = new HashMap<>();
    /** Session id to the captcha code last drawn for it. */
    public final Map<String, String> captcha = new HashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Event> events = new ArrayList<>();
    public final List<Vote> votes = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    /** The Play purchases sent to add_abo, as "productId purchaseToken": all refused, none can be verified. */
    public final List<String> refusedPlayPurchases = new ArrayList<>();
    public final Map<Integer, Photo> photos = new HashMap<>();
    /**
     * What Facebook tells about a token that no member uses yet, for the sign-up suggestion:
     * e-mail, year, month, day. Nothing here can reach Facebook, so it starts empty.
     */
    public final Map<String, Object[]> facebookProfiles = new HashMap<>();

    private int nextMemberId = 1, nextPhotoId = 1;
    private long nextSeq = 1;
    private final SecureRandom random = new SecureRandom();

    /** The member with that login (case-insensitive), or null. */
    public synchronized Member member(String login) {
        for (Member m : members.values()) if (m.login.equalsIgnoreCase(login)) return m;
        return null;
    }

    public synchronized Member member(int id) {
        return members.get(id);
    }

    /** The member of a session id, or null. */
    public synchronized Member bySession(String sessionId) {
        Integer id = sessionId == null ? null : sessions.get(sessionId);
        return id == null ? null : members.get(id);
    }

    synchronized Member newMember(long now) {
        Member m = new Member(nextMemberId++, now);
        members.put(m.id, m);
        return m;
    }

    synchronized Photo newPhoto(Member owner, String name, String ext, String type, byte[] data, long now) {
        Photo p = new Photo(nextPhotoId++, owner.id, owner.nextPhotoNum++, name, ext, type, data, now);
        owner.photos.add(p);
        photos.put(p.id, p);
        return p;
    }

    synchronized long seq() {
        return nextSeq++;
    }

    synchronized String openSession(Member m) {
        String sid = randomText(32, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
        sessions.put(sid, m.id);
        return sid;
    }

    synchronized String randomText(int n, String alphabet) {
        StringBuilder b = new StringBuilder(n);
        for (int i = 0; i < n; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }
}
