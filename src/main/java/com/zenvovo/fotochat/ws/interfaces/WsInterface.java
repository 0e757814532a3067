/*
 * Declares every web-service call the app can make, each as a void method whose outcome comes back
 * only through the ResponseListener passed first. The listener's generic type names the entity the
 * JSON reply is parsed into. ResponseListener.onResponse reads that type from its own generic
 * superclass, so callers must pass a subclass that binds the type directly. Otherwise the lookup
 * throws inside onResponse and the caller receives a JSON parse error through onError. When the
 * parsed entity is an RBase reporting it is not connected, and the listener holds both a session
 * and a request, the session handler gets the reply first. remakeCall is the one method without a
 * listener; it takes an already built JsonObjectRequest, the same type a listener keeps through
 * setJsonRequest.
 */
package com.zenvovo.fotochat.ws.interfaces;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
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
import com.zenvovo.fotochat.ws.holders.HolderLogin;
import com.zenvovo.fotochat.ws.subscriptionconfirm.ECheckSubscription;
import com.zenvovo.fotochat.ws.subscriptionconfirm.EP2SLink;
import com.zenvovo.fotochat.ws.subscriptionconfirm.RP2SSubscription;
import com.zenvovo.fotochat.ws.uploadfile.RUploadFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Results arrive through onSuccess with the parsed entity or through onError with a VolleyError.
 * When the request is an ErrHandlingJsonRequest, a body carrying a service error still reaches
 * onSuccess, because the error text is only stored on the listener for its error path.
 */
public interface WsInterface {

    /**
     * isPrivate sends the photo as a private one (the is_private part, "1" or "0").
     */
    void uploadFile(ResponseListener<RUploadFile> listener, File fileToSend, boolean isPrivate);

    /**
     * Takes only a listener, so everything the call needs beyond the callback must come from state
     * outside this interface.
     */
    void checkSubscriptionConfirmation(ResponseListener<ECheckSubscription> listener);

    void checkP2SSubscription(ResponseListener<RP2SSubscription> listener);

    /**
     * The listener receives the messages of the conversation with contact (a nickname).
     */
    void loadMessages(ResponseListener<EMessage> listener, String contact);

    void sendMessage(ResponseListener<EMessageSendingResponse> listener,
                     String receiver, String message, String imageId);

    /**
     * autoRenewing is passed as an int and purchaseTime as a long, so the purchase's values must
     * be converted to these types before the call.
     */
    public void googlePlaySubscriptionValidation(
            ResponseListener<EGoogleSubscriptionResponse> listener,
            String packageName, String productId, int autoRenewing,
            String purchaseToken, long purchaseTime, String signature, String orderId);

    void checkBooster(ResponseListener<EBooster> listener);

    void getSecretGarden(ResponseListener<RSecretGarden> listener);

    /**
     * isGood is the verdict on the member's picture; targetId is sent as a double.
     */
    void setFlash(ResponseListener<RSetFlash> listener, int isGood, double targetId);

    /**
     * targetId is a String here, while addOrDeleteContact takes an int id and the user, blacklist,
     * vote and favorites calls take double ids; callers must match the type each method declares.
     */
    void sendUserReport(ResponseListener<ESendReportResponse> listener,
                        String targetId, String captchaCode,
                        String reportReason, String details);

    void getReportReasons(ResponseListener<EReportReasons> listener, String language);

    /**
     * action is the text of the action sent, such as "delete"; targetId is the contact's id.
     */
    void addOrDeleteContact(ResponseListener<EDeleteResponse> listener, String action, int targetId);

    void deleteAccount(ResponseListener<EDeleteAccount> listener, String password);

    /**
     * Marked deprecated, so every call compiles with a warning; it still needs an RNotifications
     * listener.
     */
    @Deprecated
    void getNotifications(ResponseListener<RNotifications> listener);

    /**
     * userId is a double, so an int id widens silently at the call site.
     */
    void getUser(ResponseListener<RUser> listener, double userId);

    void getBlackList(ResponseListener<RBlacklist> listener);

    /**
     * Adding and removing share the RBlacklistAddRemove result type, so one listener subclass can
     * serve both calls.
     */
    void addUserToBlackList(ResponseListener<RBlacklistAddRemove> listener, double userId);

    void removeUserFromBlackList(ResponseListener<RBlacklistAddRemove> listener, double userId);

    /**
     * userId, pictureNumber and score are all sent as doubles.
     */
    void votePhoto(ResponseListener<RVote> listener, double userId, double pictureNumber, double score);

    /**
     * sex is a double here but an int in getHome, getTopMembers and findNow.
     */
    void getTopVotes(ResponseListener<RTopVote> listener, double sex);

    /**
     * page is the results page; country is an ECountry, not a code string, and may be null
     * (anywhere).
     */
    void findNow(ResponseListener<RHome> listener, int page, int withPhoto, int minAge, int maxAge,
                 ECountry country, int isOnline, int sex);

    void getParams(ResponseListener<RParams> listener);

    /**
     * page and sex are ints, matching findNow, which returns the same RHome entity.
     */
    void getHome(ResponseListener<RHome> listener, int page, int sex);

    /**
     * The birth date and the country, region and city ids are sent in a single call.
     */
    void modifyProfileAgeSexVille(ResponseListener<EModifyInformations> listener, int year,
                                  int month, int day, double countryId, double regionId, double cityId);

    /**
     * email is the new e-mail address, sent as is.
     */
    void modifyProfileInformations(ResponseListener<EModifyInformations> listener, String email);

    /**
     * isMain and isPrivate are int values, not booleans.
     */
    void modifyPicture(ResponseListener<RBase> listener, int photoNumber, int isMain, int isPrivate);

    /**
     * modifyPicture, deletePicture and logout answer with plain RBase, so the not-connected check
     * in ResponseListener always applies when the listener has a session and a request.
     */
    void deletePicture(ResponseListener<RBase> listener, int photoNumber);

    void notifyOnlineStatus(ResponseListener<ROnline> listener);

    /**
     * login and subscribe both take the app version as a String alongside the credentials.
     */
    void login(ResponseListener<ELogin> listener, String username,
               String password, String appVersion);

    /**
     * One String carries either an e-mail address or a nickname; nothing in the signature tells
     * the two apart.
     */
    void resetPassword(ResponseListener<EResetPassword> listener, String emailOrPseudo);

    //<editor-fold desc="Activity Fragments">
    void loadContacts(ResponseListener<EMessages> listener, double filter);
    //</editor-fold>

    //<editor-fold desc="Findlove">
    void getFindLovePotentialMatches(ResponseListener<RFindLove> listener, String language);

    /**
     * Paged the same way as getHome, with int page and sex.
     */
    void getTopMembers(ResponseListener<RTopMember> listener, int page, int sex);
    //</editor-fold>

    void getRegionsAutocomp(ResponseListener<RCountries> listener, String queryText);

    /**
     * Takes both a HolderLogin and an EFacebookLogin together with the app version.
     */
    void subscribe(ResponseListener<RSubscribe> listener, HolderLogin holderLogin,
                   EFacebookLogin eFacebookLogin, String appVersion);

    /**
     * Its result type, EFacebookLogin, is the type subscribe accepts, so a successful result can
     * be passed on to subscribe.
     */
    void callFacebookLogin(ResponseListener<EFacebookLogin> listener, String accessToken);

    void logout(ResponseListener<RBase> listener);

    void getNotificationsMonMur(ResponseListener<RNotificationsMonMur> listener);

    /**
     * Latitude comes before longitude; both are doubles, so swapping them still compiles.
     */
    void getCurrentLocationLatLong(ResponseListener<ECountryLatLong> listener,
                                   double deviceLat,
                                   double deviceLong);

    void getP2SLink(ResponseListener<EP2SLink> listener);

    void getPhotosAvailable(ResponseListener<EPhotosAvailable> listener);

    void getFavorites(ResponseListener<EFavorites> listener);

    /**
     * userPseudos holds the nicknames whose online status is requested.
     */
    void getUsersOnlineStatus(ResponseListener<RUsersOnline> listener, ArrayList<String> userPseudos);

    /**
     * action is TFavorites.ADD or TFavorites.DELETE; targetId is a double.
     */
    void addOrDeleteFavorites(ResponseListener<RFavorites> listener, int action, double targetId);

    /**
     * Takes a Context and no listener; the callbacks are whatever listeners the given request was
     * built with.
     */
    void remakeCall(Context context, JsonObjectRequest request);

}
