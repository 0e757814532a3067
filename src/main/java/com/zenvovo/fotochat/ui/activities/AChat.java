/*
 * Runs a one-to-one chat with another member, whose id, nickname and photo come from the launching
 * intent. init builds the toolbar, the message list, the send footer and the private-photo picker.
 * Each resume then uses the session and the user's data to choose between polling messages, a
 * payment (subscribe) state and a not-validated notice. Polling is a Handler runnable that reposts
 * itself every HParams delay interval, and onPause removes it. Requests go through WsBuilder with
 * ResponseListener callbacks, and server notifications equal to alert1Message or alert2Message
 * switch the screen into subscribe or simulate mode.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterChat;
import com.zenvovo.fotochat.adapters.AdapterChatImages;
import com.zenvovo.fotochat.adapters.AdapterChatPaymentState;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.camera.ui.activities.ACamera;
import com.zenvovo.fotochat.helpers.HParams;
import com.zenvovo.fotochat.helpers.HReportUser;
import com.zenvovo.fotochat.ui.activities.interfaces.IConnect;
import com.zenvovo.fotochat.ui.activities.interfaces.ISubscribeLButtonListener;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarLeftBtnClick;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarRightBtnClick;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarTitleClick;
import com.zenvovo.fotochat.ui.customviews.AnchoredPopupView;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.blacklist.RBlacklistAddRemove;
import com.zenvovo.fotochat.ws.entities.booster.EBooster;
import com.zenvovo.fotochat.ws.entities.chat.EEclair;
import com.zenvovo.fotochat.ws.entities.chat.EMessage;
import com.zenvovo.fotochat.ws.entities.chat.EMessageSendingResponse;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosAvailable;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosNode;
import com.zenvovo.fotochat.ws.entities.user.RUser;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;
import com.zenvovo.fotochat.ws.uploadfile.RUploadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the toolbar callbacks, it receives HReportUser's report and blacklist events, clicks in
 * the private-photo grid (the String item is the photo id) and the payment state's subscribe
 * button.
 */
public class AChat extends ABase implements IToolbarRightBtnClick, IToolbarTitleClick, HReportUser.IReportUser, ListItemClickCallback.OnListItemClickListener<String>, ISubscribeLButtonListener {

    /**
     * Extra keys for the launching intent; the id is read as a double with -1 as default.
     */
    public static final String BUNDLE_USER_ID_DOUBLE = "user_id";
    public static final String BUNDLE_USER_NICKNAME_STRING = "user_nickname";
    public static final String BUNDLE_USER_IMAGE_STRING = "user_photo";

    private static final String TAG = ULogger.makeTag(AChat.class);

    /**
     * Stays at the field default 0.0 when the intent has no extras at all, and is -1 when extras
     * exist without the id; HReportUser gets it as mUserId+"", so 42 becomes "42.0".
     */
    private double mUserId;
    private String mFriendNickname;
    private String mFriendPhoto;
    private AnchoredPopupView anchored_popup;
    private FrameLayout noMomentsContainer;
    private TextView addMomentsButton;
    private TextView femaleNotValidated;

    private ImageView mPlusButton;
    private RecyclerView mPhotosRecyclerView;
    private AdapterChatImages mImagesAdapter;
    private GridLayoutManager mLayoutManager;

    private ImageView mXButton;
    private TextView mAttachmentText;
    /**
     * Id of the private photo picked from the grid, sent along with the text; null means nothing
     * is attached.
     */
    private String selectedImageId;



    /**
     * Both are replaced on every setupHandler call, so a later removeCallbacks only cancels the
     * most recent runnable.
     */
    private Handler messageRefreshHandler;
    private Runnable messageRefreshRunnable;

    private HReportUser mReportUser;

    private RecyclerView messageList;
    private AdapterChat messageListAdapter;


    /**
     * True while the payment-state adapter replaces the chat adapter;
     * prepareCallGetMessagesForTargetUser reads it to restore normal mode.
     */
    private boolean subscribeModeEnabled;

    private EditText inputText;

    private TextView sendButton;

    /**
     * Set just before the store is opened, so the next checkBooster shows the thank-you dialog and
     * clears it instead of offering the booster again.
     */
    private boolean redirectedToStore;
    /**
     * Compared against the notification field of send and load responses to switch modes.
     */
    private String alert1Message = "alert1";
    private String alert2Message = "alert2";

    /**
     * Only ever set to true in this class, so for the rest of this activity's life sends make no
     * request and just clear the input and attachment.
     */
    private boolean simulateMode = false;

    /**
     * Opens AGallery with a one-item list holding the tapped image URL under "images_arr_list".
     */
    private AChatImageClickInterface imageClickInterface = new AChatImageClickInterface() {
        @Override
        public void onImageClicked(String imageUrl) {
            Intent goToGallery = new Intent (AChat.this, AGallery.class);
            ArrayList<String> container = new ArrayList<String>();
            container.add(imageUrl);
            goToGallery.putExtra("images_arr_list", container);
            startActivity(goToGallery);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_chat);
        ULogger.log(TAG, "navigationLog");

        if(getIntent().getExtras()!=null)
        {
            // Fields are filled before init because the toolbar title, the chat adapter and
            // HReportUser all read them there.
            mFriendNickname=getIntent().getExtras().getString(BUNDLE_USER_NICKNAME_STRING,"");
            mFriendPhoto=getIntent().getExtras().getString(BUNDLE_USER_IMAGE_STRING,"");
            mUserId=getIntent().getExtras().getDouble(BUNDLE_USER_ID_DOUBLE,-1);
        }

        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A push tapped while a chat is on top: the screen is rebuilt for that push's member.
        setIntent(intent);
        // Unlike onCreate, getStringExtra gives null rather than "" when an extra is missing.
        mFriendNickname=intent.getStringExtra(BUNDLE_USER_NICKNAME_STRING);
        mFriendPhoto=intent.getStringExtra(BUNDLE_USER_IMAGE_STRING);
        mUserId=intent.getDoubleExtra(BUNDLE_USER_ID_DOUBLE,-1);
        init();
    }

    @Override
    public void onBackPressed()
    {
        // Order matters: an open report flow takes the back press first, then an open photo grid
        // is closed, and a chat that is the task's only screen opens AHome instead of leaving the
        // app.
        if(mReportUser==null||!mReportUser.onBackPressed())
        {
            if ( mPhotosRecyclerView != null && mPhotosRecyclerView.isShown() ) {
                mPhotosRecyclerView.setVisibility(View.GONE);
                noMomentsContainer.setVisibility(View.GONE);
            } else if ( isTaskRoot()) {
                startActivity(new Intent(this,AHome.class));
                finish();
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onUserReported()
    {
        // While the report UI is open the toolbar shows a cancel icon and the report title;
        // onDialogClosed puts the chat toolbar back.
        getToolbar().leftBtnIcon(R.drawable.ic_cancel).title(R.string.toolbar_title_report).noRightBtn();
    }
    @Override
    public void onUserBlacklisted()
    {
        // Blacklisting needs a confirmation; only the positive button sends the request for
        // mUserId.
        new MaterialDialog.Builder(this)
                .title(R.string.a_settings_delete_alert_title)
                .content(R.string.black_list_user_content)
                .positiveText(R.string.a_settings_delete_alert_accept)
                .negativeText(R.string.a_settings_delete_alert_deny)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        addUserToBlackList(mUserId);
                    }
                })
                .show();

    }

    @Override
    public void onDialogClosed()
    {
        // Same toolbar setup as in init, so the two must be kept in step.
        getToolbar().hasLeftBackBtn().leftBtnListener(new IToolbarLeftBtnClick() {
            @Override
            public void onToolbarLeftBtnClicked() {
                onBackPressed();
            }
        }).rightBtnIcon(R.drawable.ic_menu).rightBtnListener(this)
                .title(mFriendNickname).titleListener(this);
    }


    @Override
    protected void init() {
        // Called from onCreate, onNewIntent and after a reconnect, so every listener and adapter
        // is rebuilt each time and earlier messages are dropped with the old AdapterChat.
        preInit();
        anchored_popup = (AnchoredPopupView) findViewById(R.id.friend_profile_anchored_popup);

        getToolbar().hasLeftBackBtn().leftBtnListener(new IToolbarLeftBtnClick() {
            @Override
            public void onToolbarLeftBtnClicked() {
                onBackPressed();
            }
        }).rightBtnIcon(R.drawable.ic_menu).rightBtnListener(this)
                .title(mFriendNickname).titleListener(this);




        inputText = (EditText)findViewById(R.id.a_chat_input_text);

        sendButton = (TextView)findViewById(R.id.a_chat_send_button);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desiredMessage = inputText.getText().toString();
                // Sending is refused only when the text is empty and no attachment is pending; the
                // X button's visibility marks a pending photo, so empty text with a photo still
                // sends "" plus the image id.
                if ( (desiredMessage == null || desiredMessage.isEmpty()) && !mXButton.isShown() ) {
                    Toast.makeText(AChat.this, R.string.chat_send_empty_messaje, Toast.LENGTH_LONG).show();
                } else {
                    // The recipient is addressed by nickname, not by id.
                    callSendMessageToTargetUser(mFriendNickname, inputText.getText().toString(), selectedImageId);
                }
            }
        });

        mPlusButton = (ImageView) findViewById(R.id.a_chat_plus_button);

        //Hide the plus button depending on app config

        if ( HParams.instance().isUsingPrivatePhoto() ) {
            mPlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callGetPrivatePhotos();
                }
            });
            mPlusButton.setVisibility(View.VISIBLE);
        } else {
            mPlusButton.setVisibility(View.GONE);
        }

        mPhotosRecyclerView = (RecyclerView) findViewById(R.id.chat_images_recycle_view);
        // Two-column grid of private photos; passing this as listener routes taps to
        // onListItemClicked.
        mLayoutManager = new GridLayoutManager(this, 2 /*columns*/, GridLayoutManager.VERTICAL, false);
        mImagesAdapter = new AdapterChatImages(this, this);
        mPhotosRecyclerView.setAdapter(mImagesAdapter);
        mPhotosRecyclerView.setLayoutManager(mLayoutManager);
        mXButton = (ImageView) findViewById(R.id.a_chat_x_button);
        mAttachmentText = (TextView) findViewById(R.id.a_chat_attachment);

        mXButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageDeselected();
            }
        });

        messageList = (RecyclerView) findViewById(R.id.chat_message_list);

        // reverseLayout is true, so adapter item 0 is drawn at the bottom; invertMessaggeList
        // flips the loaded list first, which puts the server's last item at the bottom.
        RecyclerView.LayoutManager messageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        messageList.setLayoutManager(messageLayoutManager);

        messageListAdapter = new AdapterChat(this,mFriendPhoto,imageClickInterface);

        messageList.setAdapter(messageListAdapter);

        noMomentsContainer = (FrameLayout ) findViewById(R.id.a_chat_no_moments_container);
        addMomentsButton = (TextView) findViewById(R.id.a_chat_add_moments);

        addMomentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured photo comes back through onActivityResult and is uploaded there.
                ACamera.startImageCapture(AChat.this, false, true);
            }
        });

        femaleNotValidated = (TextView) findViewById(R.id.chat_female_not_validated_text);
        postInit();
        // Built after postInit with the current photo and id, and rebuilt on every init.
        mReportUser=new HReportUser(this, findViewById(R.id.drawer_container),getToolbar(),this,this,mFriendPhoto,mUserId+"");


    }



    /**
     * setupHandler runs first so the runnable exists before any mode method removes it. With no
     * session the fetch goes through the reconnect path. With a session, gender value 1 needs a
     * non-zero subscription or gets subscribe mode, and value 2 needs gratuit 1 or gets the
     * not-validated notice. Any other value leaves polling to make the first fetch after one
     * delay.
     */
    private void initHandler() {

        setupHandler();


        if(HUser.instance().getSessionId()==null||HUser.instance().getSessionId().isEmpty())
        {
            prepareCallGetMessagesForTargetUser(true);
        }
        else
        {
            if(HUser.instance().getUserData().getGender1()==1f)
            {
                if(HUser.instance().getUserData().getUserSubscription(this)==0)
                {
                    enableSubscribeMode();
                }else{
                    prepareCallGetMessagesForTargetUser(true);
                }
            }
            else if(HUser.instance().getUserData().getGender1()==2f)
            {
                if(HUser.instance().getUserData().getGratuit()==1)
                {
                    prepareCallGetMessagesForTargetUser(true);
                }else{
                    enableFemaleNotValidatedMode();
                }

            }

        }

    }

    private void setupHandler(){
        messageRefreshHandler = new Handler();
        // Each run fetches once and then reposts itself, so polling continues until
        // removeCallbacks; the first run only comes after one full delay.
        messageRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                callGetMessagesForTargetUser();
                messageRefreshHandler.postDelayed(messageRefreshRunnable, HParams.instance().delayInterval());
            }
        };
        messageRefreshHandler.postDelayed(messageRefreshRunnable, HParams.instance().delayInterval());
    }


    @Override
    protected void onResume() {
        // Polling is restarted on every resume, including the one right after onCreate.
        initHandler();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Safe to call because onResume always created the handler before any pause.
        messageRefreshHandler.removeCallbacks(messageRefreshRunnable);
    }


    private void callGetPrivatePhotos() {
        // Shows the grid even when it is empty; in that case the no-moments box with its add
        // button is shown instead of photos.
        showLoader();

        WsBuilder.build(this).getPhotosAvailable(new ResponseListener<EPhotosAvailable>(getSessionManager()) {
            @Override
            public void onSuccess(EPhotosAvailable response) {
                hideLoader();


                mImagesAdapter.setData(filterOutNonPrivatePhotos(response));
                mPhotosRecyclerView.setVisibility(View.VISIBLE);

                if ( mImagesAdapter.getItemCount() == 0) {
                    noMomentsContainer.setVisibility(View.VISIBLE);
                } else {
                    noMomentsContainer.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(VolleyError error) {
                hideLoader();
                HWsErrors.showWsFailedDialog(AChat.this, error, R.string.chat_error_loading_messages, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        callGetPrivatePhotos();
                    }
                });
            }
        });

    }

    /**
     * Keeps only photos whose is_private is non-zero, e.g. flags 0, 1, 2 leave the 1 and 2
     * entries, in the map's value iteration order. Matching photos are collected first and removed
     * in a second pass, so the list is never changed while being iterated.
     */
    private List<EPhotosNode> filterOutNonPrivatePhotos(EPhotosAvailable response) {
        List<EPhotosNode> allPhotos = hashConverter(response);
        List<EPhotosNode> markedPhotos = new ArrayList<>();

        for (EPhotosNode photo : allPhotos) {
            if ( photo.getIs_private() == 0 ) {
                markedPhotos.add(photo);
            }
        }

        for (EPhotosNode markedPhoto : markedPhotos) {
            allPhotos.remove(markedPhoto);
        }

        markedPhotos.clear();

        return allPhotos;
    }

    private ArrayList<EPhotosNode> hashConverter( EPhotosAvailable data){

        // Copies the map's values into a new list, so removals in filterOutNonPrivatePhotos leave
        // the response's map untouched.
        return new ArrayList<EPhotosNode>(data.getPhotos().values());
    }


    @Override
    public boolean onListItemClicked(View view, String item, int position) {

        // The item is the photo id, stored until the message is sent or X is pressed.
        selectedImageId = item;
        onImageSelected();

        return false;
    }


    /**
     * On success the input and attachment are cleared before the notification is examined.
     * alert2Message turns on simulate mode and alert1Message switches to subscribe mode, and in
     * both cases the message is not added to the list. Otherwise it is appended locally with the
     * current user's id as sender. On error the input is left as typed.
     */
    private void callSendMessageToTargetUser( final String targetUser,
                                              final String message,
                                              final String imageId ) {
        if (simulateMode) {
            inputText.setText("");
            onImageDeselected();
        } else {
            showLoader();
            WsBuilder.build(this).sendMessage(new ResponseListener<EMessageSendingResponse>(getSessionManager()) {
                @Override
                public void onSuccess(EMessageSendingResponse response) {
                    hideLoader();
                    inputText.setText("");
                    onImageDeselected();

                    if (alert2Message.equals(response.getNotification())) {
                        simulateMode = true;
                    } else if (alert1Message.equals(response.getNotification())) {
                        enableSubscribeMode();
                    } else {
                        messageListAdapter.addNewMessage(response.getMsg(),response.getDate(),""+ HUser.instance().getUserId(AChat.this),response.getP_extra());
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    hideLoader();
                    error.printStackTrace();

                    HWsErrors.showWsFailedDialog(AChat.this,
                            error,
                            R.string.chat_error_loading_messages,
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // Retries with the same arguments.
                                    callSendMessageToTargetUser(targetUser, message, imageId);
                                }
                            });

                }
            }, targetUser,message, imageId);
        }
    }

    /**
     * Leaving subscribe mode first restores the chat adapter, footer and polling before fetching.
     * The list and footer that the not-validated notice hid are shown again.
     */
    private void prepareCallGetMessagesForTargetUser( boolean showLoader ) {

        if ( subscribeModeEnabled ) {
            enableNormalMode();
        }
        messageList.setVisibility(View.VISIBLE);
        findViewById(R.id.a_chat_footer_container).setVisibility(View.VISIBLE);

        // The loader is shown only when asked; the fetch callbacks hide it.
        if ( showLoader ) {
            showLoader();
        }

        // Without a session id the fetch is deferred to handleNullSessionId, which may instead
        // leave for the splash screen.
        if(HUser.instance().getSessionId()==null||HUser.instance().getSessionId().isEmpty())
        {
            handleNullSessionId();
        } else {
            callGetMessagesForTargetUser();
        }

    }

    /**
     * Also run by the poll. A single-item response can carry a mode notification: alert2Message
     * turns on simulate mode but still shows the item, while alert1Message switches to subscribe
     * mode and returns before the list is replaced. Any other response is flipped and replaces all
     * adapter data.
     */
    private void callGetMessagesForTargetUser() {


        femaleNotValidated.setVisibility(View.GONE);


            WsBuilder.build(this).loadMessages(new ResponseListener<EMessage>(getSessionManager()) {
                @Override
                public void onSuccess(EMessage messages) {
                    hideLoader();


                    if (messages.getEclairs().size() == 1) {
                        if (alert2Message.equals(messages.getEclairs().get(0).getNotification())) {
                            simulateMode = true;
                        }

                        if (alert1Message.equals(messages.getEclairs().get(0).getNotification())) {
                            enableSubscribeMode();
                            return;
                        }
                    }


                    if (messages.getEclairs().size() > 0) {
                        invertMessaggeList(messages);

                    }


                    messageListAdapter.setData(messages.getEclairs());


                }

                @Override
                public void onError(VolleyError error) {
                    hideLoader();

                    HWsErrors.showWsFailedDialog(AChat.this,
                            error,
                            R.string.chat_error_loading_messages,
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    callGetMessagesForTargetUser();
                                }
                            });
                }
            }, mFriendNickname);
    }


    private void handleNullSessionId()
    {
        // A logged-out user is sent to the splash screen and this chat is finished. Otherwise
        // ABase reconnects, and init plus a fetch run whatever the success flag is.
        if(!HUser.instance().isLoggedIn(this))
        {
            startActivity(new Intent(this,ASplashscreen.class));
            finish();
            return;
        }

        super.startConnectProcedure(new IConnect() {
            @Override
            public void onFinishConnectProcedure(boolean success) {
                init();
                callGetMessagesForTargetUser();
            }
        });

    }

    private void enableSubscribeMode() {

        // The payment-state adapter replaces the chat adapter but messageListAdapter keeps the old
        // one. The footer is hidden, polling stops and the booster offer is checked.
        subscribeModeEnabled = true;
        messageList.setAdapter(new AdapterChatPaymentState(this));
        findViewById(R.id.a_chat_footer_container).setVisibility(View.GONE);
        messageRefreshHandler.removeCallbacks(messageRefreshRunnable);
        femaleNotValidated.setVisibility(View.GONE);



        checkBooster();
    }

    private void enableNormalMode() {

        subscribeModeEnabled = false;
        // A fresh adapter means messages shown before subscribe mode are gone until the next
        // fetch; setupHandler then starts a new poll.
        messageListAdapter = new AdapterChat(this,mFriendPhoto,imageClickInterface);
        messageList.setAdapter(messageListAdapter);
        findViewById(R.id.a_chat_footer_container).setVisibility(View.VISIBLE);
        setupHandler();
        femaleNotValidated.setVisibility(View.GONE);

        HParams.instance().getBoosterCount();

        checkBooster();
    }

    /**
     * After a store redirect only the thank-you shows. Otherwise the offer needs a positive
     * booster count and booster_used equal to 0; a null booster_used gives -1 and no dialog.
     * Example: count 5 and used "0" show the first dialog with 5.
     */
    private void checkBooster () {
        if ( redirectedToStore ) {
            showBoosterThankYou();
        } else {
            int displayAfter = HParams.instance().getBoosterCount();
            int boosterUsed = -1;

            if ( HUser.instance().getUserData().getBooster_used() != null ) {
                boosterUsed = Integer.parseInt(HUser.instance().getUserData().getBooster_used());
            }

            if ( displayAfter > 0 && boosterUsed == 0 ) {
                showBoosterDialogGradeI(displayAfter);
            }
        }
    }

    private void showBoosterDialogGradeI( int numberOfMessages ) {
        // The literal "[number]" in the string resource is replaced, e.g. 5 gives the text "5".
        String sequenceToBeReaplced = "[number]";
        new MaterialDialog.Builder(this)
                .title(R.string.booster_content_title)
                .content(getString(R.string.booster_content_first).replace(sequenceToBeReaplced, "" + numberOfMessages))
                .positiveText(R.string.dialog_yes)
                .negativeText(R.string.dialog_no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        showBoosterDialogGradeII();
                    }
                })
                .show();
    }

    private void showBoosterDialogGradeII() {
        new MaterialDialog.Builder(this)
                .title(R.string.booster_content_title)
                .content(R.string.booster_content_second)
                .positiveText(R.string.booster_content_rate_btn)
                .negativeText(R.string.dialog_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    // Only the positive button asks the server to activate the booster.
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        activateBoosterOnServer();
                    }
                })
                .show();
    }

    private void activateBoosterOnServer() {
        // The listener gets null instead of the session manager. Error 0 leads to a user refresh,
        // and any other value shows the server's result text. A network failure with retry runs
        // checkBooster again rather than repeating the request.
        WsBuilder.build(this).checkBooster(new ResponseListener<EBooster>(null) {
            @Override
            public void onSuccess(EBooster response) {
                if (response.getError() == 0 ) {
                    getUserAfterActivation();
                } else {
                    showBoosterActivationError( response.getResult() );
                }
            }

            @Override
            public void onError(VolleyError e) {
                HWsErrors.showWsFailedDialog(
                        AChat.this,
                        e,
                        R.string.ws_error_generic,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                checkBooster();
                            }
                        });
            }
        });
    }

    private void showBoosterActivationError(String text) {
        new MaterialDialog.Builder(this)
                .content(text)
                .positiveText(R.string.dialog_ok)
                .show();
    }

    private void getUserAfterActivation() {
        // The store opens only after the user data is reloaded; on failure nothing further
        // happens.
        HUser.instance().callUser(this,this,new ResponseListener<RUser>(getSessionManager()) {
            @Override
            public void onSuccess(RUser response) {
                goToStoreListing();
            }

            @Override
            public void onError(VolleyError e) {
                hideLoader();
            }
        });
    }

    private void goToStoreListing() {
        // The flag is set first so that, on return, onResume reaches checkBooster through either
        // subscribe or normal mode and shows the thank-you.
        redirectedToStore = true;
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getApplicationInfo().packageName)));
    }

    private void showBoosterThankYou() {
        redirectedToStore = false;

        new MaterialDialog.Builder(this)
                .content(R.string.booster_content_thank_you)
                .positiveText(R.string.dialog_ok)
                .show();
    }

    private void enableFemaleNotValidatedMode(){

        // Hides the list and footer and stops polling; prepareCallGetMessagesForTargetUser shows
        // them again.
        messageList.setVisibility(View.GONE);
        findViewById(R.id.a_chat_footer_container).setVisibility(View.GONE);
        messageRefreshHandler.removeCallbacks(messageRefreshRunnable);
        femaleNotValidated.setVisibility(View.VISIBLE);
    }


    private void invertMessaggeList( EMessage messages ) {
        // Reverses in place by swapping i with size-i-1 for the first half, e.g. size 5 swaps 0
        // with 4 and 1 with 3 and leaves 2.
        for ( int i = 0; i < messages.getEclairs().size()/2; i++) {
            EEclair temp = messages.getEclairs().get(i);
            int correspondingIndex = messages.getEclairs().size() - i - 1;
            messages.getEclairs().set( i, messages.getEclairs().get(correspondingIndex) );
            messages.getEclairs().set( correspondingIndex, temp );
        }
    }

    @Override
    public void onToolbarRightBtnClicked() {
        if ( anchored_popup != null ) {
            // Shows or hides the popup menu found in init; it is null if the layout lacks that
            // view.
            anchored_popup.toggle();
        }
    }


    @Override
    public void onToolbarTitleClicked() {

        // The profile screen gets the id as a double under "user_id".
        Intent i = new Intent(this,AFriendProfile.class);
        i.putExtra("user_id",mUserId);
        startActivity(i);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled. The result's data URI path is used directly as a file
        // path, and the private flag defaults to false.
        if(requestCode == ACamera.REQUEST_CODE_CAPTURE_IMAGE)
        {
            if (resultCode == RESULT_OK)
            {
                callUploadFile(new File(data.getData().getPath()),data.getBooleanExtra(ACamera.BUNDLE_IS_PRIVATE_BOOL, false));
            }
        }
    }

    private  void callUploadFile(final File imageFile, final boolean isPrivate)
    {

        // A successful upload reloads the private photos so the new one appears in the grid;
        // failure offers a retry with the same file and flag.
        WsBuilder.build(this).uploadFile(new ResponseListener<RUploadFile>(getSessionManager()) {
            @Override
            public void onSuccess(RUploadFile response) {

                callGetPrivatePhotos();

            }

            @Override
            public void onError(VolleyError e) {

                HWsErrors.showWsFailedDialog(AChat.this, e, R.string.image_upload_failed, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if(AChat.this!=null)
                        {
                            callUploadFile(imageFile,isPrivate);
                        }
                    }
                });
            }
        },imageFile,isPrivate);

    }

    @Override
    protected void addUserToBlackList(double targetId) {
        showLoader();
        // Only the loader changes, on success or error; the chat itself stays open.
        WsBuilder.build(this).addUserToBlackList(new ResponseListener<RBlacklistAddRemove>(getSessionManager()) {
            @Override
            public void onSuccess(RBlacklistAddRemove rBlacklistAddRemove) {
                hideLoader();
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideLoader();
            }
        },targetId);

    }



    @Override
    public void onSubscribeButtonClicked() {
        // Opens the subscription history with a boolean extra set to true.
        Intent intent = new Intent(this, ASubscriptionHistory.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("google_play_owned_subscriptions_key",true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onImageSelected() {
        // Closes the grid and swaps the plus button for X and the attachment label; the send
        // button checks X to allow an empty text.
        mPhotosRecyclerView.setVisibility(View.GONE);
        mPlusButton.setVisibility(View.GONE);
        mXButton.setVisibility(View.VISIBLE);
        mAttachmentText.setVisibility(View.VISIBLE);
    }

    /**
     * Called after a send, from the X button and in simulate mode; clearing selectedImageId keeps
     * the next message free of the old photo.
     */
    private void onImageDeselected() {
        //Return to normal layout
        mXButton.setVisibility(View.GONE);
        mAttachmentText.setVisibility(View.GONE);
        mPlusButton.setVisibility(HParams.instance().isUsingPrivatePhoto() ? View.VISIBLE : View.GONE);
        selectedImageId = null;
    }


    /*
    Click interface

     */

    public interface AChatImageClickInterface {
        public void onImageClicked(String imageUrl);
    }


}
