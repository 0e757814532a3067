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
 * Web-service calls. No method returns a value: each result, or failure, arrives only through the
 * listener, parsed into that listener's type argument.
 */
public interface WsInterface {

    /**
     * isProfilePicture selects how the uploaded file is attached to the account.
     */
    void uploadFile(ResponseListener<RUploadFile> listener, File fileToSend, boolean isProfilePicture);

    void checkSubscriptionConfirmation(ResponseListener<ECheckSubscription> listener);

    void checkP2SSubscription(ResponseListener<RP2SSubscription> listener);

    /**
     * The listener receives the messages of the conversation named by conversationId.
     */
    void loadMessages(ResponseListener<EMessage> listener, String conversationId);

    void sendMessage(ResponseListener<EMessageSendingResponse> listener,
                     String conversationId, String msgContent, String recipientId);

    /**
     * autoRenewing is passed as an int flag, and purchaseTime as a long.
     */
    public void googlePlaySubscriptionValidation(
            ResponseListener<EGoogleSubscriptionResponse> listener,
            String packageName, String productId, int autoRenewing,
            String purchaseToken, long purchaseTime, String signature, String orderId);

    void checkBooster(ResponseListener<EBooster> listener);

    void getSecretGarden(ResponseListener<RSecretGarden> listener);

    /**
     * privateUploadId names an upload; flash is sent as a double.
     */
    void setFlash(ResponseListener<RSetFlash> listener, int privateUploadId, double flash);

    void sendUserReport(ResponseListener<ESendReportResponse> listener,
                        String userId, String reason,
                        String comment, String photoId);

    void getReportReasons(ResponseListener<EReportReasons> listener, String language);

    /**
     * add is an int flag choosing between adding and deleting the contact id.
     */
    void addOrDeleteContact(ResponseListener<EDeleteResponse> listener, String id, int add);

    void deleteAccount(ResponseListener<EDeleteAccount> listener, String password);

    /**
     * Kept only for existing callers; new code should avoid it.
     */
    @Deprecated
    void getNotifications(ResponseListener<RNotifications> listener);

    /**
     * User ids in this interface are doubles in some methods and Strings in others; pass them in
     * the type each method declares.
     */
    void getUser(ResponseListener<RUser> listener, double userId);

    void getBlackList(ResponseListener<RBlacklist> listener);

    void addUserToBlackList(ResponseListener<RBlacklistAddRemove> listener, double userId);

    void removeUserFromBlackList(ResponseListener<RBlacklistAddRemove> listener, double userId);

    /**
     * photoId, voterId and score are all sent as doubles.
     */
    void votePhoto(ResponseListener<RVote> listener, double photoId, double voterId, double score);

    void getTopVotes(ResponseListener<RTopVote> listener, double photoId);

    /**
     * currentPage and size page through the results; countryCode is an ECountry, not a code
     * string.
     */
    void findNow(ResponseListener<RHome> listener, int minAge, int maxAge, int sex, int findPersons,
                 ECountry countryCode, int currentPage, int size);

    void getParams(ResponseListener<RParams> listener);

    void getHome(ResponseListener<RHome> listener, int currentPage, int size);

    /**
     * Age, sex, city and coordinates are sent in a single call.
     */
    void modifyProfileAgeSexVille(ResponseListener<EModifyInformations> listener, int age,
                                  int sex, int cityId, double latitude, double longitude, double radius);

    /**
     * jsonInformations is already-serialized JSON text.
     */
    void modifyProfileInformations(ResponseListener<EModifyInformations> listener, String jsonInformations);

    /**
     * isPrivate and position are int values, not booleans.
     */
    void modifyPicture(ResponseListener<RBase> listener, int pictureId, int isPrivate, int position);

    void deletePicture(ResponseListener<RBase> listener, int pictureId);

    void notifyOnlineStatus(ResponseListener<ROnline> listener);

    void login(ResponseListener<ELogin> listener, String username,
               String password, String pushToken);

    void resetPassword(ResponseListener<EResetPassword> listener, String emailAddress);

    //<editor-fold desc="Activity Fragments">
    void loadContacts(ResponseListener<EMessages> listener, double stateId);
    //</editor-fold>

    //<editor-fold desc="Findlove">
    void getFindLovePotentialMatches(ResponseListener<RFindLove> listener, String queryText);

    void getTopMembers(ResponseListener<RTopMember> listener, int currentPage, int size);
    //</editor-fold>

    void getRegionsAutocomp(ResponseListener<RCountries> listener, String queryText);

    /**
     * Takes both a HolderLogin and an EFacebookLogin together with the selected choice.
     */
    void subscribe(ResponseListener<RSubscribe> listener, HolderLogin holderLogin,
                   EFacebookLogin eFacebookLogin, String selectedChoice);

    void callFacebookLogin(ResponseListener<EFacebookLogin> listener, String accessToken);

    void logout(ResponseListener<RBase> listener);

    void getNotificationsMonMur(ResponseListener<RNotificationsMonMur> listener);

    void getCurrentLocationLatLong(ResponseListener<ECountryLatLong> listener,
                                   double deviceLat,
                                   double deviceLong);

    void getP2SLink(ResponseListener<EP2SLink> listener);

    void getPhotosAvailable(ResponseListener<EPhotosAvailable> listener);

    void getFavorites(ResponseListener<EFavorites> listener);

    /**
     * idList holds the String ids whose online status is requested.
     */
    void getUsersOnlineStatus(ResponseListener<RUsersOnline> listener, ArrayList<String> idList);

    /**
     * vote is an int flag; id is a double.
     */
    void addOrDeleteFavorites(ResponseListener<RFavorites> listener, int vote, double id);

    /**
     * Takes an already-built request, such as one a ResponseListener holds through setJsonRequest,
     * so it can be sent again.
     */
    void remakeCall(Context context, JsonObjectRequest request);

}
