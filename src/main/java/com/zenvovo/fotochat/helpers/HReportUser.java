/*
 * Drives a report-or-blacklist flow on a profile screen. An anchored popup offers two entries.
 * Choosing report opens a report screen, fetches reasons from the web service into a list, and
 * picking a reason opens an overlay with the reported picture, a new captcha and a details field.
 * Confirming with a non-empty captcha sends the user id, captcha text, reason text and details.
 * The layers stack as popup, report screen, overlay, and back presses and resets close them from
 * the top down while IReportUser tells the host about each step.
 */
package com.zenvovo.fotochat.helpers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterReportUserReasons;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.ui.activities.interfaces.ISessionManager;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbar;
import com.zenvovo.fotochat.ui.customviews.AnchoredPopupView;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.WsUrls;
import com.zenvovo.fotochat.ws.entities.report.EReportReasons;
import com.zenvovo.fotochat.ws.entities.report.ESendReportResponse;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class HReportUser implements View.OnClickListener, ListItemClickCallback.OnListItemClickListener<String> {
    private Context                         mCtx;
    private AnchoredPopupView               anchored_popup;
    private RecyclerView                    mReasonList;
    private RelativeLayout                  mReportScreenParent;
    private AdapterReportUserReasons        mReasonAdapter;
    private ProgressBar                     mLoader;
    private ImageView                       mReportedImage;
    /**
     * Set by the constructor and replaceable through setUserData. The URL is read only when a
     * reason is picked, and userId only when a report is sent, so a change in between affects only
     * the next of those steps.
     */
    private String                          mReportedImageUrl;

    private TextView                        mOverlayReasonSelected;
    private RelativeLayout                  mOverlayParent;
    private ImageView                       mOverlayCaptchaImage;
    private TextView                        mConfirmReport;
    private EditText                        mCaptchaEditText;
    private EditText                        mReportDetailsEditText;

    private IReportUser                     mCallback;
    private ISessionManager                 mSessionManger;
    private String                          userId;

    public HReportUser(Context ctx, View content_view, IToolbar toolbar, IReportUser reportUserCallback, ISessionManager sessionMangerCallback, String reportedPictureUrl, String userId) {
        // On this early return every field stays null, including anchored_popup, so onBackPressed
        // then always returns false.
        if(ctx == null || content_view == null || toolbar == null) {
            return;
        }

        mCtx = ctx;
        mCallback=reportUserCallback;
        mSessionManger=sessionMangerCallback;
        mReportedImageUrl=reportedPictureUrl;
        this.userId=userId;

        anchored_popup = (AnchoredPopupView) content_view.findViewById(R.id.friend_profile_anchored_popup);
        // Each entry carries the view id that onClick dispatches on, and the popup takes 45
        // percent of the width.
        anchored_popup
                .setItemClickListener(this)
                .setWidthPercentage(45.0F)
                .addListItem(R.string.report_popup_report_user, R.id.friend_profile_report_user, true)
                .addListItem(R.string.report_popup_add_blacklist, R.id.friend_profile_add_blacklist, false);


        mReasonList=(RecyclerView) content_view.findViewById(R.id.h_report_user_reason_list);
        mReportScreenParent=(RelativeLayout)content_view.findViewById(R.id.h_report_user_container);
        mLoader=(ProgressBar)content_view.findViewById(R.id.h_report_user_progress);
        mReportedImage=(ImageView)content_view.findViewById(R.id.h_report_user_picture);

        mOverlayReasonSelected=(TextView)content_view.findViewById(R.id.h_report_user_reason_overlay);
        mOverlayParent=(RelativeLayout)content_view.findViewById(R.id.h_report_user_overlay_container);
        mOverlayCaptchaImage=(ImageView)content_view.findViewById(R.id.h_report_user_overlay_captcha);
        mConfirmReport=(TextView)content_view.findViewById(R.id.h_report_user_overlay_confirmation_button);
        mCaptchaEditText=(EditText)content_view.findViewById(R.id.h_report_user_captcha_input);
        mReportDetailsEditText=(EditText)content_view.findViewById(R.id.h_report_user_text_details);

        // Vertical, non-reversed list. The adapter gets this helper as its click listener, so a
        // tapped reason arrives as its text in onListItemClicked.
        LinearLayoutManager manger=new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        mReasonList.setLayoutManager(manger);
        mReasonAdapter=new AdapterReportUserReasons(ctx,this);
        mReasonList.setAdapter(mReasonAdapter);

    }

    @Override
    public void onClick(View v) {
        // Ids other than the two popup entries are ignored.
        int id = v.getId();
        if (R.id.friend_profile_report_user == id) {
            onReportUserClicked();
        } else if (R.id.friend_profile_add_blacklist == id) {
            onAddBlacklistClicked();
        }
    }

    /**
     * Closes one layer per call and reports whether it consumed the press. For example, with the
     * overlay open the first press clears and hides it, and the second hides the report screen and
     * fires onDialogClosed.
     */
    public boolean onBackPressed(){
        boolean handled=false;

        if(anchored_popup !=null ){
            if (anchored_popup.isVisible()) {
                anchored_popup.hide();
                handled=true;
            }else{
                // isShown is true only when the view and all its ancestors are visible, and the
                // overlay is tested first because it is the top layer.
                if(mOverlayParent.isShown()){
                    resetOverlay();
                    handled=true;
                }else if(mReportScreenParent.isShown()){
                    resetReportParent();
                    handled=true;
                }
            }
        }

        return handled;
    }

    public void setUserData(String imageUrl, String userId){
        mReportedImageUrl=imageUrl;
        this.userId=userId;
    }

    private void onReportUserClicked() {
        anchored_popup.hide();
        // onUserReported fires as soon as the screen opens, before reasons load or any report is
        // sent.
        mReportScreenParent.setVisibility(View.VISIBLE);
        callGetReportReasons();
        if (mCallback != null) {
            mCallback.onUserReported();
        }
    }

    private void onAddBlacklistClicked() {
        anchored_popup.hide();

        if (mCallback != null) {
            mCallback.onUserBlacklisted();
        }
    }

    private void callGetReportReasons(){
        // Sends the app's language code resource with the request, and every opening of the report
        // screen fetches the list again.
        WsBuilder.build(mCtx).getReportReasons(new ResponseListener<EReportReasons>(null) {
            @Override
            public void onSuccess(EReportReasons response) {
                // The loader stays visible from the layout or from resetReportParent until this
                // success hides it.
                mLoader.setVisibility(View.GONE);
                mReasonAdapter.setData(response.getResult().getReasonList());
            }

            @Override
            public void onError(VolleyError e) {
                // The positive button reissues the same request, and each failure shows a new
                // dialog, so retries continue until one succeeds or the user declines.
                if(mCtx!=null){
                    HWsErrors.showWsFailedDialog(mCtx, e, R.string.report_user_reasons_problem, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            callGetReportReasons();
                        }
                    });
                }
            }
        },mCtx.getString(R.string.app_language_code));
    }

    @Override
    public boolean onListItemClicked(View view, String item, int position) {

        // Loads whatever mReportedImageUrl holds at the moment of the tap.
        Picasso.with(mCtx).load(mReportedImageUrl).into(mReportedImage);
        // Drop the cached captcha so a fresh one is loaded
        Picasso.with(mCtx).invalidate(WsUrls.compoundAndReplaceRequiredValues("/index_api/captcha?api_key={{api_key}}&session_id={{session_id}}"));
        // Invalidation must come before this load, because the captcha URL is the same on every
        // request and Picasso would otherwise serve the cached bitmap.
        Picasso.with(mCtx).load(WsUrls.compoundAndReplaceRequiredValues("/index_api/captcha?api_key={{api_key}}&session_id={{session_id}}")).into(mOverlayCaptchaImage);


        mOverlayReasonSelected.setText(item);


        // Each reason tap replaces the listener rather than adding one. isEmpty checks length
        // only, so whitespace-only captcha text passes.
        mConfirmReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String captchaCode=mCaptchaEditText.getText().toString();
                if(captchaCode.isEmpty()){
                    Toast.makeText(mCtx,R.string.report_user_captcha_empty,Toast.LENGTH_LONG).show();
                }else{
                    callReportUser();
                }
            }
        });

        // The overlay is shown right away while both images load asynchronously.
        mOverlayParent.setVisibility(View.VISIBLE);

        return false;
    }

    private void callReportUser(){
        // The four arguments are read from the views when the call is made, so a retry from the
        // error dialog sends the field values as they are at that moment.
        WsBuilder.build(mCtx).sendUserReport(new ResponseListener<ESendReportResponse>(mSessionManger.getSessionManager()) {
            @Override
            public void onSuccess(ESendReportResponse response) {
                // A result of 1 means accepted. Any other value toasts the server's error text and
                // leaves the overlay open with its inputs and current captcha image.
                if(response.getResult()==1){
                    Toast.makeText(mCtx,R.string.report_user_report_success,Toast.LENGTH_LONG).show();
                    resetAll();
                }else{
                    Toast.makeText(mCtx,response.getError(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                HWsErrors.showWsFailedDialog(mCtx, error, R.string.report_user_report_problem, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        callReportUser();
                    }
                });
            }
        }, userId, mCaptchaEditText.getText().toString(),  mOverlayReasonSelected.getText().toString(),  mReportDetailsEditText.getText().toString());
    }

    /**
     * Closes the overlay first and then the report screen, which fires onDialogClosed once.
     */
    private void resetAll(){
        resetOverlay();
        resetReportParent();
    }

    /**
     * Clears both inputs so the next reason starts blank. The reason label is not cleared because
     * the next tap overwrites it.
     */
    private void resetOverlay(){
        mReportDetailsEditText.setText("");
        mCaptchaEditText.setText("");
        mOverlayParent.setVisibility(View.GONE);
    }

    private void resetReportParent(){
        mReportScreenParent.setVisibility(View.GONE);
        // Shows the loader again so the next opening displays it until reasons arrive.
        mLoader.setVisibility(View.VISIBLE);
        if(mCallback!=null){
            mCallback.onDialogClosed();
        }
    }

    /**
     * onUserReported fires when the report screen opens and onUserBlacklisted when the blacklist
     * entry is tapped, with no request made here. onDialogClosed fires whenever the report screen
     * closes, by back press or after a successful report.
     */
    public interface IReportUser{
        void onUserReported();
        void onUserBlacklisted();
        void onDialogClosed();
    }
}
