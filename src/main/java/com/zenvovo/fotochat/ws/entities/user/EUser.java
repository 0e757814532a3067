/*
 * Holds one user's profile as Gson parses it from a web-service JSON object, with @SerializedName
 * mapping the server's keys onto the Java field names. Most coded attributes arrive as doubles.
 * The list and photo getters, getNickname and getEmail return empty values for absent keys, so
 * callers can use them without null checks. Subscription state combines the server's user_abo flag
 * with a short-lived payment record read through UPersistent. getUserSubscription needs an Android
 * Context and may raise the flag to 1 on the object itself.
 */
package com.zenvovo.fotochat.ws.entities.user;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.utils.UPersistent;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.ws.entities.login.ETriplePhotos;

import java.util.ArrayList;
import java.util.Date;

public class EUser {
    /**
     * This and the other double fields read JSON numbers as doubles, so an integer id is held as,
     * for example, 42.0. It needs a cast wherever an int or long is wanted.
     */
    @SerializedName("id")
    private double id;

    @SerializedName("pseudo")
    private String nickname;

    @SerializedName("sexe1")
    private double gender1;

    @SerializedName("sexe2")
    private double gender2;

    @SerializedName("visite")
    private String lastTimeSeenOnline;

    @SerializedName("date")
    private String date;

    @SerializedName("cherche1")
    private double searchingFor1;

    @SerializedName("cherche2")
    private double searchingFor2;

    @SerializedName("pour")
    private double for_;

    @SerializedName("travail")
    private double workplace;

    @SerializedName("etudes")
    private double studies;

    @SerializedName("situation")
    private double situation;

    @SerializedName("taille")
    private double height;

    @SerializedName("poids")
    private double weight;

    @SerializedName("yeux")
    private double eyes;

    @SerializedName("cheveux")
    private double hair;

    @SerializedName("horaires")
    private double schedule;

    @SerializedName("description")
    private String description;

    @SerializedName("prenom")
    private String prenom;

    @SerializedName("nom_complet")
    private String nom_complet;

    @SerializedName("naissance")
    private String birthday;

    @SerializedName("silhouette")
    private double silhouette;

    @SerializedName("personnalite")
    private double personnalite;

    @SerializedName("photo_count")
    private double photo_count;

    @SerializedName("vote")
    private double votes;

    /**
     * Unlike the other numeric fields this one is a float, so its JSON value is narrowed to float
     * precision when read.
     */
    @SerializedName("moyenne")
    private float average;

    @SerializedName("child")
    private double child;


    @SerializedName("ville")
    private double city;

    @SerializedName("pays")
    private double country;

    @SerializedName("age")
    private String age;

    @SerializedName("zone_name")
    private String zone_name;

    /**
     * These lists of raw numeric codes stay null when the key is absent from the JSON; the getters
     * hide that by returning an empty list.
     */
    @SerializedName("tab_interests2")
    private ArrayList<Double> interests2;

    @SerializedName("opts_body")
    private ArrayList<Double> opts_body;

    /**
     * Each element wraps one age_id value instead of holding a bare number, unlike the interest
     * and body-option lists.
     */
    @SerializedName("ages_cherches")
    private ArrayList<EAgesCherches> ages_cherches;

    @SerializedName("often_list")
    private EOftenList often_list;

    /**
     * A missing tab_photo key leaves this null; getTab_photo then hands out an empty map instead.
     */
    @SerializedName("tab_photo")
    private ETabPhoto tab_photo;

    @SerializedName("main_photo")
    private ETriplePhotos main_photo;

    @SerializedName("email")
    private String email;

    /**
     * This field is read from the rdv JSON key and exposed through getRdv and setRdv, which keep
     * that key's name instead of the field's.
     */
    @SerializedName("rdv")
    private EMeeting meeting;

    @SerializedName("is_my_friend")
    private double isMyFriend;

    @Expose
    private String booster_used;

    /**
     * info about user's subscription state
     */
    //persisted key holding the time of the last payment
    public static final String PAY2SECURE_TIMESTAMP_KEY="time_stamp_key";
    //persisted key holding the nickname of the paying user
    public static final String PAY2SECURE_USER_KEY="user_key";
    //validity window of the persisted payment info
    public static final long PAY2SECURE_TIME_DIFFERENCE = 15 * 60 * 1000;//milliseconds
    /**
     * No setter exists. Apart from JSON parsing, only getUserSubscription changes this field, and
     * only from 0 to 1.
     */
    @SerializedName("user_abo")
    private int userSubscription;//0 : not subscribed - 1 : subscribed

    /**
     * Only getGratuit exposes this field, so its value comes solely from parsing.
     */
    @Expose
    private int gratuit;

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    /**
     * This returns an empty string instead of null so callers can compare or display it directly.
     * getUserSubscription and toString still use the raw field, which may be null.
     */
    public String getNickname() {
        return nickname==null?"":nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public double getGender1() {
        return gender1;
    }

    public void setGender1(double gender1) {
        this.gender1 = gender1;
    }

    public double getGender2() {
        return gender2;
    }

    public void setGender2(double gender2) {
        this.gender2 = gender2;
    }

    public String getLastTimeSeenOnline() {
        return lastTimeSeenOnline;
    }

    public void setLastTimeSeenOnline(String lastTimeSeenOnline) {
        this.lastTimeSeenOnline = lastTimeSeenOnline;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getSearchingFor1() {
        return searchingFor1;
    }

    public void setSearchingFor1(double searchingFor1) {
        this.searchingFor1 = searchingFor1;
    }

    public double getSearchingFor2() {
        return searchingFor2;
    }

    public void setSearchingFor2(double searchingFor2) {
        this.searchingFor2 = searchingFor2;
    }

    public double getFor_() {
        return for_;
    }

    public void setFor_(double for_) {
        this.for_ = for_;
    }

    public double getWorkplace() {
        return workplace;
    }

    public void setWorkplace(double workplace) {
        this.workplace = workplace;
    }

    public double getStudies() {
        return studies;
    }

    public void setStudies(double studies) {
        this.studies = studies;
    }

    public double getSituation() {
        return situation;
    }

    public void setSituation(double situation) {
        this.situation = situation;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getEyes() {
        return eyes;
    }

    public void setEyes(double eyes) {
        this.eyes = eyes;
    }

    public double getHair() {
        return hair;
    }

    public void setHair(double hair) {
        this.hair = hair;
    }

    public double getSchedule() {
        return schedule;
    }

    public void setSchedule(double schedule) {
        this.schedule = schedule;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getNom_complet() {
        return nom_complet;
    }

    public void setNom_complet(String nom_complet) {
        this.nom_complet = nom_complet;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public double getSilhouette() {
        return silhouette;
    }

    public void setSilhouette(double silhouette) {
        this.silhouette = silhouette;
    }

    public double getPersonnalite() {
        return personnalite;
    }

    public void setPersonnalite(double personnalite) {
        this.personnalite = personnalite;
    }

    public double getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(double photo_count) {
        this.photo_count = photo_count;
    }

    public double getVotes() {
        return votes;
    }

    public void setVotes(double votes) {
        this.votes = votes;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public double getChild() {
        return child;
    }

    public void setChild(double child) {
        this.child = child;
    }

    public double getCity() {
        return city;
    }

    public void setCity(double city) {
        this.city = city;
    }

    public double getCountry() {
        return country;
    }

    public void setCountry(double country) {
        this.country = country;
    }

    /**
     * Age arrives as text. When UString.stringExists rejects it the result is 0; otherwise it is
     * parsed, so "27" gives 27.0. Any text that passes the check must be numeric, since
     * Double.parseDouble throws NumberFormatException otherwise.
     */
    public Double getAge() {
        return !UString.stringExists(age) ? 0d : Double.parseDouble(age);
    }

    public void setAge(String age) {
        this.age = age + "";
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    /**
     * For a missing list this and the other list getters create a new empty list that is not
     * stored back, so items added to it are lost. Use the setter to attach a list.
     */
    public ArrayList<Double> getInterests2() {
        return interests2 == null ? new ArrayList<>() : interests2;
    }

    public void setInterests2(ArrayList<Double> interests2) {
        this.interests2 = interests2;
    }

    public ArrayList<Double> getOpts_body() {
        return opts_body == null ? new ArrayList<>() : opts_body;
    }

    public void setOpts_body(ArrayList<Double> opts_body) {
        this.opts_body = opts_body;
    }

    public ArrayList<EAgesCherches> getAges_cherches() {
        return ages_cherches == null ? new ArrayList<>() : ages_cherches;
    }

    public void setAges_cherches(ArrayList<EAgesCherches> ages_cherches) {
        this.ages_cherches = ages_cherches;
    }

    /**
     * Unlike the list and photo getters, this returns null when often_list was absent from the
     * JSON, so callers must check.
     */
    public EOftenList getOften_list() {
        return often_list;
    }

    public void setOften_list(EOftenList often_list) {
        this.often_list = often_list;
    }

    /**
     * An absent tab_photo yields a fresh empty ETabPhoto that is not kept on this object, so
     * iterating is possible but changes to it are discarded.
     */
    public ETabPhoto getTab_photo() {
        return tab_photo == null ? new ETabPhoto() : tab_photo;
    }

    public void setTab_photo(ETabPhoto tab_photo) {
        this.tab_photo = tab_photo;
    }

    /**
     * This likewise creates an unsaved ETriplePhotos when main_photo is missing, so callers cannot
     * tell a missing photo object from a default one.
     */
    public ETriplePhotos getMain_photo() {
        return main_photo == null ? new ETriplePhotos() : main_photo;
    }

    public void setMain_photo(ETriplePhotos main_photo) {
        this.main_photo = main_photo;
    }

    /**
     * Null becomes an empty string here, though toString prints the raw field.
     */
    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * This returns the meeting field as it is, which is null when rdv was absent from the JSON.
     */
    public EMeeting getRdv() {
        return meeting;
    }

    public void setRdv(EMeeting meeting) {
        this.meeting = meeting;
    }

    public double getIsMyFriend() {
        return isMyFriend;
    }

    public void setIsMyFriend(double isMyFriend) {
        this.isMyFriend = isMyFriend;
    }

    /**
     * This prints the raw fields instead of the getters, so absent values appear as null.
     * userSubscription shows the stored flag without the persisted-payment check.
     */
    @Override
    public String toString() {
        return "EUser{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", gender1=" + gender1 +
                ", gender2=" + gender2 +
                ", lastTimeSeenOnline='" + lastTimeSeenOnline + '\'' +
                ", date='" + date + '\'' +
                ", searchingFor1=" + searchingFor1 +
                ", searchingFor2=" + searchingFor2 +
                ", for_=" + for_ +
                ", workplace=" + workplace +
                ", studies=" + studies +
                ", situation=" + situation +
                ", height=" + height +
                ", weight=" + weight +
                ", eyes=" + eyes +
                ", hair=" + hair +
                ", schedule=" + schedule +
                ", description='" + description + '\'' +
                ", prenom='" + prenom + '\'' +
                ", nom_complet='" + nom_complet + '\'' +
                ", birthday='" + birthday + '\'' +
                ", silhouette=" + silhouette +
                ", personnalite=" + personnalite +
                ", photo_count=" + photo_count +
                ", votes=" + votes +
                ", average=" + average +
                ", child=" + child +
                ", city=" + city +
                ", country=" + country +
                ", age='" + age + '\'' +
                ", zone_name='" + zone_name + '\'' +
                ", interests2=" + interests2 +
                ", opts_body=" + opts_body +
                ", ages_cherches=" + ages_cherches +
                ", often_list=" + often_list +
                ", tab_photo=" + tab_photo +
                ", main_photo=" + main_photo +
                ", email='" + email + '\'' +
                ", meeting=" + meeting +
                ", isMyFriend=" + isMyFriend +
                ", userSubscription=" + userSubscription +
                ", gratuit=" + gratuit +
                ", booster_used='" + booster_used + '\'' +
                '}';
    }

    /**
     * This returns the server flag, or 1 when a recent local payment record matches this user. ctx
     * is passed to UPersistent to read that record.
     */
    public int getUserSubscription(Context ctx) {
        // The persisted record is consulted only while the flag is 0. Once the flag is 1, whether
        // from JSON or an earlier call, it is returned with no further check.
        if(userSubscription == 0){
            // A missing timestamp defaults to 1000000 ms after the epoch, so the elapsed time
            // computed next is far beyond the window and the check fails.
            long oldTimeStamp = UPersistent.getLong(ctx, PAY2SECURE_TIMESTAMP_KEY, 1000000l);
            // This is the time elapsed in milliseconds since the stored payment time, measured
            // with the device clock.
            long timeDifference = (new Date()).getTime() - oldTimeStamp;
            // The window is 15 * 60 * 1000 = 900000 ms. A payment saved 5 minutes earlier gives
            // 300000 and passes; one saved 20 minutes earlier gives 1200000 and does not.
            if(timeDifference < PAY2SECURE_TIME_DIFFERENCE){
                String key = UPersistent.getString(ctx, PAY2SECURE_USER_KEY, "");
                // The stored nickname must equal the raw nickname field exactly. A null nickname
                // never matches, because equals(null) is false.
                if(key.equals(nickname)){
                    // This changes only the in-memory field, so the object keeps reporting 1 for
                    // its whole life, even after the 15-minute window has passed.
                    userSubscription = 1;
                }
            }
        }
        return userSubscription;
    }

    public int getGratuit() {
        return gratuit;
    }

    public String getBooster_used() {
        return booster_used;
    }

    public void setBooster_used(String booster_used) {
        this.booster_used = booster_used;
    }
}
