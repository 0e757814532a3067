/*
 * Implements WsInterface with empty methods: no request is made, no argument is read and no
 * listener is ever called back. WsBuilder returns it only when USE_SIMULATOR is true, and a screen
 * that waits for a success or error callback then waits forever.
 */
package com.zenvovo.fotochat.ws;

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
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;
import com.zenvovo.fotochat.ws.interfaces.WsInterface;
import com.zenvovo.fotochat.ws.subscriptionconfirm.ECheckSubscription;
import com.zenvovo.fotochat.ws.subscriptionconfirm.EP2SLink;
import com.zenvovo.fotochat.ws.subscriptionconfirm.RP2SSubscription;
import com.zenvovo.fotochat.ws.uploadfile.RUploadFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds no fields and no context, so instances are interchangeable and need nothing set up before
 * use.
 */
public class WsSimulator implements WsInterface {


    /**
     * respListener never gets RParams, so code that loads parameters before anything else never
     * moves past that step.
     */
    @Override
    public void getParams(ResponseListener<RParams> respListener) {

    }

    /**
     * username, password and version are ignored, and no ELogin is ever delivered to respListener.
     */
    @Override
    public void login(ResponseListener<ELogin> respListener, String username, String password, String version) {

    }

    /**
     * holderLogin and the Facebook data are not read, so no registration happens and no RSubscribe
     * arrives.
     */
    @Override
    public void subscribe(ResponseListener<RSubscribe> respListener, HolderLogin holderLogin, EFacebookLogin facebook, String version) {

    }

    /**
     * The coordinates are ignored and no ECountryLatLong is returned for them.
     */
    @Override
    public void getCurrentLocationLatLong(final ResponseListener<ECountryLatLong> respListener, double latitude, double longitude)
    {

    }

    /**
     * The query is not used, so autocompletion never gets any RCountries results.
     */
    @Override
    public void getRegionsAutocomp(ResponseListener<RCountries> respListener, String query)
    {

    }

    @Override
    public void getUser(ResponseListener<RUser> respListener, double userId)
    {

    }

    /**
     * page and sex do not matter here, since no RHome page is delivered for any value.
     */
    @Override
    public void getHome(ResponseListener<RHome> respListener, int page, int sex)
    {

    }

    @Override
    public void getBlackList(ResponseListener<RBlacklist> respListener) {

    }

    @Override
    public void getFavorites(ResponseListener<EFavorites> respListener) {

    }

    /**
     * Neither paging nor the sex indicator has any effect, and no RTopMember is delivered.
     */
    @Override
    public void getTopMembers(ResponseListener<RTopMember> respListener, int page, int sexIndicator)
    {

    }

    @Override
    public void getTopVotes(ResponseListener<RTopVote> respListener, double gender)
    {

    }

    /**
     * The vote is dropped: id, num and score are not sent anywhere and respListener gets no RVote.
     */
    @Override
    public void votePhoto(ResponseListener<RVote> respListener, double id, double num, double score)
    {

    }

    /**
     * None of the search filters are read, and unlike a real search no RHome result comes back.
     */
    @Override
    public void findNow(ResponseListener<RHome> respListener, int page, int withPhoto, int minAge, int maxAge, ECountry eCountry, int onlineFilter, int searchingFor)
    {

    }

    @Override
    public void notifyOnlineStatus(ResponseListener<ROnline> respListener)
    {

    }

    @Override
    public void getNotifications(ResponseListener<RNotifications> respListener)
    {

    }

    @Override
    public void getNotificationsMonMur(ResponseListener<RNotificationsMonMur> respListener)
    {

    }

    @Override
    public void getFindLovePotentialMatches(ResponseListener<RFindLove> respListener, String language) {

    }

    /**
     * No blacklist change takes place, for this method or for removeUserFromBlackList below.
     */
    @Override
    public void addUserToBlackList(ResponseListener<RBlacklistAddRemove> respListener, double targetId) {

    }

    @Override
    public void removeUserFromBlackList(ResponseListener<RBlacklistAddRemove> respListener, double targetId) {

    }

    /**
     * The contact is ignored and no message history is loaded.
     */
    @Override
    public void loadMessages(ResponseListener<EMessage> respListener, String contact) {

    }

    @Override
    public void loadContacts(ResponseListener<EMessages> respListener, double filter) {

    }

    @Override
    public void addOrDeleteContact(ResponseListener<EDeleteResponse> respListener, String action, int targetID)
    {

    }

    /**
     * target, message and imageId are dropped, so nothing is sent and respListener gets no
     * EMessageSendingResponse.
     */
    @Override
    public void sendMessage(ResponseListener<EMessageSendingResponse> respListener, String target, String message, String imageId)
    {

    }

    @Override
    public void getSecretGarden(ResponseListener<RSecretGarden> respListener) {

    }

    @Override
    public void setFlash(ResponseListener<RSetFlash> respListener, int isGood, double targetId) {

    }

    /**
     * The file is not read or uploaded, whatever isPrivate is set to.
     */
    @Override
    public void uploadFile(ResponseListener<RUploadFile> respListener, File file, boolean isPrivate) {

    }

	@Override
	public void checkP2SSubscription( ResponseListener<RP2SSubscription> respListener )
	{

	}

	@Override
	public void addOrDeleteFavorites( ResponseListener<RFavorites> respListener, int addOrDelete, double userId )
	{

	}

    @Override
    public void getP2SLink( ResponseListener<EP2SLink> respListener )
    {

    }

    /**
     * Unlike the other methods it takes a Volley JsonObjectRequest and no listener, and it sends
     * nothing.
     */
    @Override
    public void remakeCall(Context ctx, JsonObjectRequest jsonObjectRequest)
    {
        
    }

    /**
     * The password is ignored and the account is left as it is.
     */
    @Override
    public void deleteAccount(ResponseListener<EDeleteAccount> respListener, String pass) {

    }

    @Override
    public void getPhotosAvailable(ResponseListener<EPhotosAvailable> respListener) {

    }

    @Override
    public void checkSubscriptionConfirmation(ResponseListener<ECheckSubscription> respListener) {

    }

    @Override
    public void getReportReasons(ResponseListener<EReportReasons> respListener, String language) {

    }

    /**
     * The report fields, captcha code included, are not sent, and no ESendReportResponse arrives.
     */
    @Override
    public void sendUserReport(ResponseListener<ESendReportResponse> respListener, String targetId, String captchaCode, String reportReason, String reportDetails) {

    }

    /**
     * The pseudo list is not read, even when it is null, and no RUsersOnline is returned.
     */
    @Override
    public void getUsersOnlineStatus(ResponseListener<RUsersOnline> respListener, ArrayList<String> userPseudos) {

    }

    /**
     * The Facebook token is not used and no EFacebookLogin comes back.
     */
    @Override
    public void callFacebookLogin(ResponseListener<EFacebookLogin> respListener, String token) {

    }

    @Override
    public void modifyProfileInformations(ResponseListener<EModifyInformations> respListener, String email) {

    }

    /**
     * The date and place arguments are not checked or sent, and respListener gets no
     * EModifyInformations.
     */
    @Override
    public void modifyProfileAgeSexVille(ResponseListener<EModifyInformations> respListener
            , int year, int month, int day, double idCountry, double idRegion, double idCity) {

    }

    @Override
    public void resetPassword(ResponseListener<EResetPassword> respListener, String email) {

    }

    /**
     * The purchase details are not validated anywhere and no EGoogleSubscriptionResponse is
     * delivered.
     */
    @Override
    public void googlePlaySubscriptionValidation(ResponseListener<EGoogleSubscriptionResponse> respListener
            , String productId, String purchaseToken, int purchaseState, String packageName, long purchaseTime, String developerPayload, String autorenewing) {

    }

    /**
     * No session ends here and respListener gets no RBase.
     */
    @Override
    public void logout(ResponseListener<RBase> respListener) {

    }

    /**
     * photoNumber, isMain and isPrivate are ignored, as is photoNumber in deletePicture below.
     */
    @Override
    public void modifyPicture(ResponseListener<RBase> respListener, int photoNumber, int isMain, int isPrivate) {

    }

    @Override
    public void deletePicture(ResponseListener<RBase> respListener, int photoNumber) {

    }

    /**
     * No booster state is fetched, so respListener never receives an EBooster.
     */
    @Override
    public void checkBooster(ResponseListener<EBooster> respListener) {

    }

}
