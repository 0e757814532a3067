/*
 * Builds HTTP requests for a remote web API that covers login and registration, member search,
 * contacts, messages, votes, reports, photo management and subscription checks, and hands each
 * result to a ResponseListener. Each public method builds a URL from a path template through
 * WsUrls, then fills in its own bracketed markers or appends query parameters. It then passes the
 * request to preWsCall for JSON calls or preWsMultipartCall for file uploads. Both helpers check
 * connectivity and build a Volley request, and call() dispatches it through a request manager that
 * is fetched lazily and then shared by all calls. Every endpoint is reached with GET except the
 * photo upload and the online-status lookup, which use POST.
 */
package com.zenvovo.fotochat.ws;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenvovo.fotochat.utils.UDebug;
import com.zenvovo.fotochat.utils.UNetwork;
import com.zenvovo.fotochat.ws.entities.RBase;
import com.zenvovo.fotochat.ws.entities.blacklist.RBlacklist;
import com.zenvovo.fotochat.ws.entities.blacklist.RBlacklistAddRemove;
import com.zenvovo.fotochat.ws.entities.booster.EBooster;
import com.zenvovo.fotochat.ws.entities.chat.EMessage;
import com.zenvovo.fotochat.ws.entities.chat.EMessageSendingResponse;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosAvailable;
import com.zenvovo.fotochat.ws.entities.delete.account.EDeleteAccount;
import com.zenvovo.fotochat.ws.entities.favorites.EFavorites;
import com.zenvovo.fotochat.ws.entities.favorites.RFavorites;
import com.zenvovo.fotochat.ws.entities.findlove.RFindLove;
import com.zenvovo.fotochat.ws.entities.home.RHome;
import com.zenvovo.fotochat.ws.entities.home.RTopMember;
import com.zenvovo.fotochat.ws.entities.login.EFacebookLogin;
import com.zenvovo.fotochat.ws.entities.login.ELogin;
import com.zenvovo.fotochat.ws.entities.messages.EDeleteResponse;
import com.zenvovo.fotochat.ws.entities.messages.EMessages;
import com.zenvovo.fotochat.ws.entities.notifications.RNotifications;
import com.zenvovo.fotochat.ws.entities.notifications.monmur.RNotificationsMonMur;
import com.zenvovo.fotochat.ws.entities.online.ROnline;
import com.zenvovo.fotochat.ws.entities.params.RParams;
import com.zenvovo.fotochat.ws.entities.profile.EModifyInformations;
import com.zenvovo.fotochat.ws.entities.purchase.EGoogleSubscriptionResponse;
import com.zenvovo.fotochat.ws.entities.register.ECountry;
import com.zenvovo.fotochat.ws.entities.register.ECountryLatLong;
import com.zenvovo.fotochat.ws.entities.register.RCountries;
import com.zenvovo.fotochat.ws.entities.register.RSubscribe;
import com.zenvovo.fotochat.ws.entities.report.EReportReasons;
import com.zenvovo.fotochat.ws.entities.report.ESendReportResponse;
import com.zenvovo.fotochat.ws.entities.secret.garden.RSecretGarden;
import com.zenvovo.fotochat.ws.entities.secret.garden.RSetFlash;
import com.zenvovo.fotochat.ws.entities.user.RUser;
import com.zenvovo.fotochat.ws.entities.user.reset.EResetPassword;
import com.zenvovo.fotochat.ws.entities.usersonline.RUsersOnline;
import com.zenvovo.fotochat.ws.entities.vote.RTopVote;
import com.zenvovo.fotochat.ws.entities.vote.RVote;
import com.zenvovo.fotochat.ws.errorhandling.VolleyErrorResp;
import com.zenvovo.fotochat.ws.holders.HolderLogin;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;
import com.zenvovo.fotochat.ws.interfaces.WsInterface;
import com.zenvovo.fotochat.ws.managers.MRequest;
import com.zenvovo.fotochat.ws.request.CustomJsonObjectRequest;
import com.zenvovo.fotochat.ws.requests.MultipartRequest;
import com.zenvovo.fotochat.ws.types.TFavorites;
import com.zenvovo.fotochat.ws.subscriptionconfirm.ECheckSubscription;
import com.zenvovo.fotochat.ws.subscriptionconfirm.EP2SLink;
import com.zenvovo.fotochat.ws.subscriptionconfirm.RP2SSubscription;
import com.zenvovo.fotochat.ws.uploadfile.RUploadFile;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WsInterface, so callers get one object per Context and receive every result
 * asynchronously through the listener passed to each method, never as a return value.
 */
public class WsClient implements WsInterface {
    private static final String TAG = WsClient.class.getSimpleName();
    private static final int REQ_GET = 0;
    private static final int REQ_POST = 1;
    private static final int REQ_PUT = 2;

    private final int REQ_JSON_OBJ = 0;
    private final int REQ_JSON_ARRAY = 1;
    private final int REQ_JSON_OBJ_WITH_TOKEN = 2;
    private final int REQ_STRING_WITH_TOKEN = 3;

    /**
     * Context used for the connectivity check and for building and sending every request from
     * preWsCall and preWsMultipartCall; remakeCall is the only path that can send with a different
     * Context.
     */
    private Context mCtx;
    /**
     * Obtained on the first call() from whichever Context is passed then, and reused for all later
     * calls on this instance.
     */
    private MRequest requestManager;

    /**
     * A no-argument constructor would leave mCtx null, which the connectivity check and request
     * building both need, so instances can only be made through the Context constructor.
     */
    private WsClient(){}

    public WsClient(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Common dispatch point for JSON, multipart and re-sent requests, so settings applied here
     * reach every request this class sends.
     */
    private void call(Context ctx, Request request){
        // The manager is looked up only once per instance; later calls with a different Context
        // still go through the manager obtained the first time.
        if(requestManager == null)
            requestManager = MRequest.getInstance(ctx);

        // Logs the complete URL, query string included, before sending.
        UDebug.log("URL :: " + request.getUrl());
        // Volley's response cache is turned off for every request, so repeated calls such as
        // online-status pings or message reloads always reach the server.
        request.setShouldCache(false);
        requestManager.call(ctx, request);
    }

    /**
     * Shared path for JSON requests: params is the request body and is null for every GET here.
     * The listener also serves as the error listener, so one object receives either the parsed
     * result or the failure.
     */
    private <T> void preWsCall(int methodCall, String url, JSONObject params, ResponseListener<T> genericResp) {
        // Without connectivity no request object is built. The listener's error callback runs at
        // once, on the calling thread, with a fixed message.
        if (!UNetwork.isNetworkAvailable(mCtx)) {
            genericResp.onErrorResponse(new VolleyErrorResp("No network connection detected"));
        } else {
            // The same listener is passed twice, once as the success listener and once as the
            // error listener.
            CustomJsonObjectRequest request = new CustomJsonObjectRequest(methodCall, url, params, genericResp, genericResp, mCtx);
            // Gives the listener a reference to the request it belongs to, before the request is
            // queued.
            genericResp.setJsonRequest(request);
            call(mCtx, request);
        }
    }

    /**
     * Re-sends a request that already exists through call(), so caching stays disabled. It does
     * nothing if either argument is null and, unlike preWsCall, does not check connectivity first.
     */
    @Override public void remakeCall(Context ctx, JsonObjectRequest request) {
        if(ctx != null && request != null)
            call(ctx, request);
    }

    /**
     * Upload path: file must be non-null because its length is read while the request is built.
     * Progress callbacks are received by an empty listener.
     */
    protected <T> void preWsMultipartCall(int methodCall, String url, File file, Boolean isPrivate, ResponseListener<T> genericResp){
        // Same early exit as preWsCall: with no network the listener gets the error and no request
        // is built.
        if (!UNetwork.isNetworkAvailable(mCtx)) {
            genericResp.onErrorResponse(new VolleyErrorResp("No network connection detected"));
        } else {
            MultipartRequest request = new MultipartRequest(url, methodCall, genericResp, genericResp, file, file.length(), isPrivate, new MultipartRequest.MultipartProgressListener() {
                @Override
                public void transferred(long num, int progress) { }
            });
            // Allows a 30 000 ms timeout with zero retries, so Volley never resends a failed or
            // timed-out upload on its own.
            request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            call(mCtx, request);
        }
    }

    /**
     * Unlike most calls, this template carries no session_id marker.
     */
    @Override public void getParams(ResponseListener<RParams> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/params?api_key={{api_key}}&pass=[pass]");
        // The pass value is a fixed string from this class, not a caller value; the same string is
        // used in googlePlaySubscriptionValidation.
        url = url.replace("[pass]", "YOUR_API_PASS") ;
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Username, password and version are each percent-encoded with Uri.encode, so characters such
     * as '&' or spaces cannot break the query string.
     */
    @Override public void login(ResponseListener<ELogin> genericResp, String username, String password, String appVersion) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/login?api_key={{api_key}}");
        url += "&login=" + Uri.encode(username);
        url += "&pass=" + Uri.encode(password);
        url += "&version=" + Uri.encode(appVersion);
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    @Override public void subscribe(
            ResponseListener<RSubscribe> genericResp,
            HolderLogin holderLogin,
            EFacebookLogin facebookLogin,
            String appVersion) {

        // Registration sends everything as GET query parameters, with no session_id because no
        // session exists yet.
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/subscribe?api_key={{api_key}}");
        url += "&login="    + Uri.encode(holderLogin.getUsername());
        url += "&pass="     + Uri.encode(holderLogin.getPassword());
        url += "&mail="     + Uri.encode(holderLogin.getEmail());
        // These values come from HolderLogin getters and are appended as their string form without
        // Uri.encode; only the username, password, email and version are encoded.
        url += "&sex="      + holderLogin.getGender();
        url += "&cherche1=" + holderLogin.getInterestedIn();
        url += "&year="     + holderLogin.getYear();
        url += "&month="    + holderLogin.getMonth();
        url += "&day="      + holderLogin.getDay();
        url += "&ip_adress="+ holderLogin.getIPAddress();
        url += "&city="     + holderLogin.getCityId();
        url += "&region="   + holderLogin.getRegionId();
        url += "&countryObj=" + holderLogin.getCountryId();
        url += "&version=" + Uri.encode(appVersion);

        // The Facebook token is added only when both the EFacebookLogin object and its token are
        // non-null; otherwise the request is a plain registration.
        if (facebookLogin != null && (facebookLogin.getFacebookToken() != null)) {
            url += "&fb_access_token=" + facebookLogin.getFacebookToken();
        }

        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Coordinates are appended through Java's default double formatting: 48.85 becomes "48.85",
     * while a very small value such as 0.0001 becomes "1.0E-4".
     */
    @Override public void getCurrentLocationLatLong(ResponseListener<ECountryLatLong> genericResp, double latitude, double longitude) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/geoloc?api_key={{api_key}}&action=get_city");
        url += "&lat=" + latitude;
        url += "&lon=" + longitude;
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    @Override public void getRegionsAutocomp(ResponseListener<RCountries> genericResp, String searchCriteria) {
        // Uses compoundUrl rather than compoundAndReplaceRequiredValues, and the template has no
        // query string, so "?q=" starts it here.
        String url = WsUrls.compoundUrl("/ajax_api/getRegionsAutocomp");
        // The search text is percent-encoded: "saint e" is sent as "saint%20e".
        url += "?q=" + Uri.encode(searchCriteria);
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * id is a double, so concatenation writes a decimal point: id 42 is sent as "&id=42.0".
     */
    @Override public void getUser(ResponseListener<RUser> genericResp, double id) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/user?api_key={{api_key}}&session_id={{session_id}}");
        url += "&id=" + id;
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    @Override public void getHome(ResponseListener<RHome> genericResp, int pageNumber, int sexIndicator) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/search?api_key={{api_key}}&session_id={{session_id}}&sex=[sex]");
        // sexIndicator fills the [sex] marker inside the template, while the page is appended
        // afterwards.
        url = url.replace("[sex]", sexIndicator + "");
        url += "&page=" + pageNumber;
        // Home results are always restricted to members with a photo; findNow lets the caller
        // choose is_photo instead. Example: page 2, sexIndicator 1 yields
        // "...&sex=1&page=2&is_photo=1".
        url += "&is_photo=1";
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Same load_contacts endpoint as getFavorites and loadContacts, fixed to filter=2 and parsed
     * as RBlacklist.
     */
    @Override public void getBlackList(ResponseListener<RBlacklist> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/load_contacts?api_key={{api_key}}&session_id={{session_id}}&filter=2");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Same endpoint with filter=3, parsed as EFavorites.
     */
    @Override public void getFavorites(ResponseListener<EFavorites> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/load_contacts?api_key={{api_key}}&session_id={{session_id}}&filter=3");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Both values are ints, so they appear without decimals, for example "&sex=2&page=0".
     */
    @Override public void getTopMembers(ResponseListener<RTopMember> genericResp, int pageNumber, int sexIndicator) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/topmembers?api_key={{api_key}}&session_id={{session_id}}");
        url += "&sex="+ sexIndicator;
        url += "&page=" + pageNumber;
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * sex is a double here, so 1 is sent as "&sex=1.0".
     */
    @Override public void getTopVotes(ResponseListener<RTopVote> genericResp, double sex) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/classement?api_key={{api_key}}&session_id={{session_id}}");
        url += "&sex=" + sex;
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    @Override
    public void votePhoto(ResponseListener<RVote> genericResp, double userId, double pictureNumber, double vote) {
        // All three values are doubles: user 7, picture 2 and score 5 become
        // "&id=7.0&num=2.0&score=5.0".
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/gal_vote?api_key={{api_key}}&session_id={{session_id}}");
        url += "&id=" + userId;
        url += "&num=" + pictureNumber;
        url += "&score=" + vote;
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Shares the search endpoint with getHome but exposes every filter. All int values are
     * appended as given, with no range check on minAge and maxAge.
     */
    @Override public void findNow(
            ResponseListener<RHome> genericResp,
            int page_number,
            int is_photo,
            int minAge,
            int maxAge,
            ECountry country,
            int isOnline,
            int sex /* what kind od dating */) {

        // Parameters are appended in a fixed order: page, photo flag, age range, online flag, then
        // sex.
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/search?api_key={{api_key}}&session_id={{session_id}}");
        url += "&page=" + page_number;
        url += "&is_photo=" + is_photo;

        url += "&age_from=" + minAge;
        url += "&age_to=" + maxAge;

        url += "&is_online=" + isOnline;
        url += "&sex=" + sex;

        //CountryId
        if (country != null) {
            // Location filters are sent only when a country object is given. With null, the search
            // is not limited by city, region or country.
            url += "&id_ville=" + country.getID_city();
            url += "&region=" + country.getID_region();
            url += "&countryObj=" + country.getID_country();
        }

        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * No parameters besides the key and session, so each call only reports that the session is
     * active.
     */
    @Override public void notifyOnlineStatus(ResponseListener<ROnline> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/online?api_key={{api_key}}&session_id={{session_id}}");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * from_my_flash=1 is fixed in the template and never set by the caller.
     */
    @Override public void getNotifications(ResponseListener<RNotifications> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/getActivities?api_key={{api_key}}&session_id={{session_id}}&from_my_flash=1");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Reads the wall endpoint and parses the result as RNotificationsMonMur.
     */
    @Override public void getNotificationsMonMur(ResponseListener<RNotificationsMonMur> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/wall?api_key={{api_key}}&session_id={{session_id}}");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * The template also fixes from_my_flash=1.
     */
    @Override public void getFindLovePotentialMatches(ResponseListener<RFindLove> genericResp, String language) {
        // language is not sent to the server
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/secretgarden/get/game?api_key={{api_key}}&session_id={{session_id}}&from_my_flash=1");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Shares setIgnore with removeUserFromBlackList; only the fixed action=add versus action=del
     * differs. The target id is a double, so 15 is sent as "15.0".
     */
    @Override public void addUserToBlackList(ResponseListener<RBlacklistAddRemove> genericResp, double targetId) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/setIgnore?api_key={{api_key}}&session_id={{session_id}}&action=add");
        url += "&target_id=" + targetId;
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Same as addUserToBlackList with action=del.
     */
    @Override public void removeUserFromBlackList(ResponseListener<RBlacklistAddRemove> genericResp, double targetId) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/setIgnore?api_key={{api_key}}&session_id={{session_id}}&action=del");
        url += "&target_id=" + targetId;
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    @Override
    public void loadMessages(ResponseListener<EMessage> genericResp, String contact) {
        // The contact is percent-encoded before it replaces [contact], so names containing '&' or
        // spaces stay one parameter.
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/load_messages?api_key={{api_key}}&session_id={{session_id}}&contact=[contact]");
        url = url.replace("[contact]", Uri.encode(contact));
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * filter is a double, so it fills the marker with a decimal: 2 yields "filter=2.0", while
     * getBlackList sends "filter=2".
     */
    @Override public void loadContacts(ResponseListener<EMessages> genericResp, double filter) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/load_contacts?api_key={{api_key}}&session_id={{session_id}}&filter=[filter]");
        // String.replace substitutes every occurrence of the marker; the template holds exactly
        // one.
        url = url.replace("[filter]", filter + "");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * The action string is encoded and sent as given, with no check against a set of allowed
     * values, while targetID is an int and appears without decimals.
     */
    @Override
    public void addOrDeleteContact(ResponseListener<EDeleteResponse> genericResp, String actionStringRepresentation, int targetID) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/setContact?api_key={{api_key}}&session_id={{session_id}}&action=[action]&target_id=[target_id]");
        // Markers are filled after the WsUrls call, so the encoded caller values never pass
        // through WsUrls.
        url = url.replace("[action]", Uri.encode(actionStringRepresentation));
        url = url.replace("[target_id]", targetID + "");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Either text or an image or both may be sent. Null and empty strings are treated alike and
     * their parameter is left out.
     */
    @Override public void sendMessage(ResponseListener<EMessageSendingResponse> genericResp, String receiver, String message, String imageId) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/send_message?api_key={{api_key}}&session_id={{session_id}}&dest=[dest]");
        url = url.replace("[dest]", Uri.encode(receiver));
        // With both message and imageId empty, only dest is sent.
        if (message != null && !message.isEmpty())
            url += "&msg=" + Uri.encode(message);

        // The image id is prefixed with "p_": id "123" goes out as "&id_extra=p_123".
        if (imageId != null && !imageId.isEmpty())
            url += "&id_extra=p_" + Uri.encode(imageId);


        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Takes no caller values; key and session are the only parameters.
     */
    @Override public void getSecretGarden(ResponseListener<RSecretGarden> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/secretgarden?api_key={{api_key}}&session_id={{session_id}}");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * action is sent as is_good without checking its value, and userID as a double, for example
     * "&is_good=1&target_id=9.0".
     */
    @Override public void setFlash(ResponseListener<RSetFlash> genericResp, int action, double userID) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/setFlash?api_key={{api_key}}&session_id={{session_id}}");
        url += "&is_good=" + action;
        url += "&target_id=" + userID;
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * The only POST with a file body; isPrivate is handed to MultipartRequest rather than added to
     * the URL.
     */
    @Override public void uploadFile(ResponseListener<RUploadFile> genericResp, File photo, boolean isPrivate) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/upload_photo?api_key={{api_key}}&session_id={{session_id}}");
        preWsMultipartCall(Request.Method.POST, url, photo, isPrivate, genericResp);
    }

    /**
     * Same abo_confirm endpoint as checkSubscriptionConfirmation, but parsed as RP2SSubscription.
     */
    @Override public void checkP2SSubscription(ResponseListener<RP2SSubscription> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/abo_confirm?api_key={{api_key}}&session_id={{session_id}}");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * action selects the action parameter through the TFavorites constants.
     */
    @Override public void addOrDeleteFavorites(ResponseListener<RFavorites> genericResp, int action, double targetId) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/setFriend?api_key={{api_key}}&session_id={{session_id}}");

        // A value other than ADD or DELETE appends no action parameter, and the request is still
        // sent with only target_id.
        switch (action) {
            case TFavorites.ADD:
                url += "&action=add";
                break;

            case TFavorites.DELETE:
                url +="&action=del";
                break;
        }

        // targetId is a double, so 12 becomes "&target_id=12.0".
        url += "&target_id=" + targetId;
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Reads the abo_pay2secure endpoint and parses the result as EP2SLink.
     */
    @Override public void getP2SLink(ResponseListener<EP2SLink> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/abo_pay2secure?api_key={{api_key}}&session_id={{session_id}}");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * ActionDelete=1 is fixed in the template; the caller's password is encoded before it replaces
     * [pass].
     */
    @Override public void deleteAccount(ResponseListener<EDeleteAccount> genericResp, String pass) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/delete?api_key={{api_key}}&session_id={{session_id}}&ActionDelete=1&pass=[pass]");
        url= url.replace("[pass]",Uri.encode(pass));
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Reads the photo-editing endpoint and parses the result as EPhotosAvailable.
     */
    @Override public void getPhotosAvailable(ResponseListener<EPhotosAvailable> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/user_edit_photos?api_key={{api_key}}&session_id={{session_id}}");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Same URL as checkP2SSubscription, parsed as ECheckSubscription.
     */
    @Override public void checkSubscriptionConfirmation(ResponseListener<ECheckSubscription> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/abo_confirm?api_key={{api_key}}&session_id={{session_id}}");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * The language code is the only caller value; no session_id is sent, so this can run before
     * login.
     */
    @Override public void getReportReasons(ResponseListener<EReportReasons> genericResp, String language) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/array/get/raisons_signal?api_key={{api_key}}&lang_ui=[lang]");
        url = url.replace("[lang]", Uri.encode(language));
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * targetID, captchaCode and reportReason fill required markers, while details is optional.
     */
    @Override public void sendUserReport(
            ResponseListener<ESendReportResponse> genericResp,
            String targetID,
            String captchaCode,
            String reportReason,
            String details) {

        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/user/is_suspect?api_key={{api_key}}&session_id={{session_id}}&id=[id]&code=[code]&raison=[raison]");
        url = url.replace("[id]", Uri.encode(targetID));
        url = url.replace("[code]", Uri.encode(captchaCode));
        url = url.replace("[raison]", Uri.encode(reportReason));

        // details is added only when non-null and non-empty; the other three values are always
        // encoded into their markers.
        if(details != null && !details.isEmpty())
            url += "&details=" + Uri.encode(details);

        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * The only JSON body request here: the pseudo list goes in a POST body instead of the URL, so
     * list length does not grow the query string.
     */
    @Override public void getUsersOnlineStatus(ResponseListener<RUsersOnline> genericResp, ArrayList<String> userPseudos) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/user/is_online?api_key={{api_key}}");

        // Building the body can throw JSONException. If it does, the trace is printed, nothing is
        // sent and the listener is never called.
        try {
            JSONObject params = new JSONObject();
            // The body carries its own api_key entry, set to a fixed string, alongside the one in
            // the URL template.
            params.put("api_key", "YOUR_API_KEY");
            // JSONArray copies the list's strings in order; an empty list yields an empty array.
            JSONArray paramsArray = new JSONArray(userPseudos);
            // accumulate on a key not yet present behaves like put, so "pseudo" holds the whole
            // array, as in {"pseudo":["a","b"]}.
            params.accumulate("pseudo", paramsArray);
            preWsCall(Request.Method.POST, url, params, genericResp);

        } catch (JSONException e) {
            // The stack trace is printed and the listener is not notified.
            e.printStackTrace();
        }
    }

    /**
     * The template has no api_key or session_id marker; only the encoded Facebook token is sent.
     */
    @Override public void callFacebookLogin(ResponseListener<EFacebookLogin> genericResp, String facebookToken) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/ajax_api/fb_login?access_token=[access_token]");
        url = url.replace("[access_token]", Uri.encode(facebookToken));
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    @Override public void modifyProfileInformations(ResponseListener<EModifyInformations> genericResp, String email) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/user/modify/informations?api_key={{api_key}}&session_id={{session_id}}&email=[email]");
        url = url.replace("[email]", Uri.encode(email));
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Parameters arrive as country, regionId, cityId but fill the markers id_ville, countryObj,
     * region, so the order given below matters.
     */
    @Override public void modifyProfileAgeSexVille(
            ResponseListener<EModifyInformations> genericResp,
            int year,
            int month,
            int day,
            double country,
            double regionId,
            double cityId) {


        // Every value uses a [marker] inside the template, so no parameter is appended afterwards.
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/user/modify/age_sexe_ville?api_key={{api_key}}&session_id={{session_id}}&year=[year]&month=[month]&day=[day]&id_ville=[id_ville]&countryObj=[countryObj]&region=[region]");
        url = url.replace("[year]", year + "");
        url = url.replace("[month]", month + "");
        url = url.replace("[day]", day + "");

        // The three ids are doubles and appear with decimals: cityId 310 becomes "id_ville=310.0",
        // while the int year, month and day stay plain, as in "1990".
        url = url.replace("[id_ville]", cityId + "");
        url = url.replace("[countryObj]", country + "");
        url = url.replace("[region]", regionId + "");

        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Needs no session; one value, email or pseudo, fills the marker after encoding.
     */
    @Override public void resetPassword(ResponseListener<EResetPassword> genericResp, String emailOrPseudo) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/lostpass?api_key={{api_key}}&email_pseudo=[email_pseudo]");
        url = url.replace("[email_pseudo]", Uri.encode(emailOrPseudo));
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Forwards the fields of a purchase in a single GET. String values are encoded, while the int
     * state and long time are written as plain digits.
     */
    @Override public void googlePlaySubscriptionValidation(
            ResponseListener<EGoogleSubscriptionResponse> genericResp,
            String productId,
            String purchaseToken,
            int purchaseState,
            String packageName,
            long purchaseTime,
            String developerPayload,
            String autoRenewing) {

        // Every marker is filled by String.replace below; a marker left unfilled would be sent
        // literally.
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/abo_android/add_abo?api_key={{api_key}}&session_id={{session_id}}&pass=[pass]&productId=[productId]&purchaseToken=[purchaseToken]&purchaseState=[purchaseState]&packageName=[packageName]&purchaseTime=[purchaseTime]&developerPayload=[developerPayload]&autoRenewing=[autoRenewing]");

        // Same fixed pass string as getParams.
        url = url.replace("[pass]", "YOUR_API_PASS");
        url = url.replace("[productId]", Uri.encode(productId));
        url = url.replace("[purchaseToken]", Uri.encode(purchaseToken));
        url = url.replace("[purchaseState]", purchaseState + "");
        url = url.replace("[packageName]", Uri.encode(packageName));
        // purchaseTime is a long, so it appears as plain digits with no decimal point, unlike the
        // double ids elsewhere.
        url = url.replace("[purchaseTime]", purchaseTime + "");
        url = url.replace("[developerPayload]", Uri.encode(developerPayload));
        url = url.replace("[autoRenewing]", Uri.encode(autoRenewing));

        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * Sends only the key and session markers; the listener gets the basic RBase result.
     */
    @Override public void logout(ResponseListener<RBase> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/logout?api_key={{api_key}}&session_id={{session_id}}");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * All three values are ints. is_main is appended after the template, so a call with 3, 1, 0
     * ends with "photo_num=3&is_private=0&is_main=1".
     */
    @Override public void modifyPicture(ResponseListener<RBase> genericResp, int pictureNum, int isMain, int isPrivate) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/user_edit_photos/modify?api_key={{api_key}}&session_id={{session_id}}&photo_num=[photo_num]&is_private=[is_private]");
        url = url.replace("[photo_num]", "" + pictureNum);
        url = url.replace("[is_private]", "" + isPrivate);
        url += "&is_main=" + isMain;
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * The photo number fills the template marker, and nothing else is appended.
     */
    @Override public void deletePicture(ResponseListener<RBase> genericResp, int pictureNum) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/user_edit_photos/del?api_key={{api_key}}&session_id={{session_id}}&photo_num=[photo_num]");
        url = url.replace("[photo_num]", "" + pictureNum);
        preWsCall(Request.Method.GET, url, null, genericResp);
    }

    /**
     * No caller values; only key and session are sent, and the result is parsed as EBooster.
     */
    @Override public void checkBooster(ResponseListener<EBooster> genericResp) {
        String url = WsUrls.compoundAndReplaceRequiredValues("/index_api/booster_msg?api_key={{api_key}}&session_id={{session_id}}");
        preWsCall(Request.Method.GET, url, null, genericResp);
    }
}
