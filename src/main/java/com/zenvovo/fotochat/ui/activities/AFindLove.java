/*
 * Runs the find-love game screen: it fetches potential matches from the web service in the app's
 * language code and shows them in MatchSelectorLayout, which reports a tapped member back here. A
 * tap builds a result dialog. On a match it shows both photos overlapping, with send-message and
 * keep-playing buttons; on a miss it shows a fail image and an OK button. Keep playing and OK both
 * go through resetGame, which fetches again, slides the images back and dismisses the current
 * dialog. mDialogLayout and mResultDialog are shared across these steps: getResultDialog inflates
 * mDialogLayout before configureDialogLayout and configureDialogWidth read it.
 */
package com.zenvovo.fotochat.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.customviews.MatchSelectorLayout;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.utils.UScreen;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.findlove.EFindLoveMember;
import com.zenvovo.fotochat.ws.entities.findlove.RFindLove;
import com.zenvovo.fotochat.ws.entities.user.EUser;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

import java.util.List;

public class AFindLove extends ABase implements MatchSelectorLayout.OnImageClickedListener {

  private static final String TAG = ULogger.makeTag(AFindLove.class);
  /**
   * Fractions of the screen size used for the result dialog; on a 1080×1920 screen this gives
   * 810×864 pixels.
   */
  private static final float DIALOG_WIDTH_FRAC_PHONE_PORTRAIT = (float) 0.75;
  private static final float DIALOG_HEIGHT_FRAC_PHONE_PORTRAIT = (float) 0.45;
  private MatchSelectorLayout match_selector;
  /**
   * Holds the layout of the most recently built dialog, replaced on each tap; the configure
   * methods read it, so it must be inflated first.
   */
  protected ViewGroup mDialogLayout;
  protected Dialog mResultDialog;

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Init layout
    setContentView(R.layout.a_find_love);
    ULogger.log(TAG, "navigationLog");
    init();
  }

  @Override
  protected void init() {
    preInit();

    getToolbar().hasLeftDrawerBtn().title(R.string.toolbar_title_find_love).acceptsLeftIconCounter();

    match_selector = (MatchSelectorLayout) findViewById(R.id.a_find_love_match_selector);
    // The selector is given the screen width before any images are added to it.
    match_selector.setWidth(UScreen.getScreenWidth(this));
    // The fetch is asynchronous, so the selector stays empty until the response arrives.
    callFindLove();
    postInit();
  }

  @Override
  public void onPotentialMatchImageClicked(EFindLoveMember user) {
    showResultDialog(user);
  }

  private void callFindLove() {
    WsBuilder.build(this).getFindLovePotentialMatches(
        new ResponseListener<RFindLove>(getSessionManager()) {

          @Override
          public void onSuccess(RFindLove resp) {
            // A non-empty list fills the selector; an empty one shows a dialog with the server's
            // result text, or the local fallback message when that text is null.
            if (resp.getGame_flashs().size() > 0) {
              initMatchSelector(resp);
            } else {
              new MaterialDialog.Builder(AFindLove.this).title(R.string.a_find_love_no_friends_title)
                  .content(resp.getResult() != null ? resp.getResult()
                      : getString(R.string.a_find_love_no_friends_message))
                  .positiveText(R.string.a_find_love_no_friends_ok).show();
            }
          }

          @Override
          public void onError(VolleyError e) {
            // The positive button retries the fetch; the negative one has an empty override, so it
            // only closes the dialog.
            HWsErrors.showWsFailedDialog(AFindLove.this, e, R.string.ws_error_find_love,
                new MaterialDialog.ButtonCallback() {
                  @Override
                  public void onPositive(MaterialDialog dialog) {
                    callFindLove();
                  }

                  @Override
                  public void onNegative(MaterialDialog dialog) {

                  }
                });
          }
        }, getString(R.string.app_language_code));
  }

  private void initMatchSelector(RFindLove resp) {
    // The tap listener is attached here, once there are matches to show.
    match_selector.setListener(this);
    List<EFindLoveMember> matchUsers = resp.getGame_flashs();

    // A new EUser with only its id set, to 9.0, is passed as the main user together with the match
    // list.
    EUser mainUser = new EUser();
    mainUser.setId(9.0);
    match_selector.addImageModels(mainUser, matchUsers);
  }

  private void showResultDialog(final EFindLoveMember user) {
    // run result popup
    runOnUiThread(new Runnable() {

      public void run() {

        // Each tap replaces mResultDialog, so resetGame dismisses only the latest dialog.
        mResultDialog = getResultDialog(user);

        try {
          mResultDialog.show();
        } catch (Exception e) {
        }
      }
    });
  }

  private Dialog getResultDialog(final EFindLoveMember user) {
    mDialogLayout =
        (ViewGroup) LayoutInflater.from(this).inflate(R.layout.a_find_your_love_layout, null);

    // The dialog is not cancelable, so back and outside taps do not close it; its own buttons call
    // resetGame, and resetGame dismisses it.
    Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
    dialog.setContentView(mDialogLayout);
    dialog.getWindow().setDimAmount(0.4f);
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    dialog.setCancelable(false);

    // Must follow the inflation above, because configureDialogLayout looks up every view inside
    // mDialogLayout.
    configureDialogLayout(user);

    return dialog;
  }

  private void configureDialogLayout(final EFindLoveMember user) {
    TextView title = (TextView) mDialogLayout.findViewById(R.id.a_find_love_popup_title);
    TextView message = (TextView) mDialogLayout.findViewById(R.id.a_find_love_popup_message);
    TextView okButton = (TextView) mDialogLayout.findViewById(R.id.a_find_love_ok_button);
    TextView sendMessage =
        (TextView) mDialogLayout.findViewById(R.id.a_find_love_overlay_send_message);
    TextView keepPlaying =
        (TextView) mDialogLayout.findViewById(R.id.a_find_love_overlay_keep_playing);
    LinearLayout twoButtonsContainer =
        (LinearLayout) mDialogLayout.findViewById(R.id.a_find_love_footer_two_buttons_container);

    RelativeLayout twoImageContainer =
        (RelativeLayout) mDialogLayout.findViewById(R.id.a_find_love_match_image_container);
    final ImageView failImage = (ImageView) mDialogLayout.findViewById(R.id.a_find_love_fail_image);
    final ImageView connectionImage =
        (ImageView) mDialogLayout.findViewById(R.id.a_find_love_match_connection_image);
    final ImageView myImage =
        (ImageView) mDialogLayout.findViewById(R.id.a_find_love_match_my_image);
    final ImageView littleHeart =
        (ImageView) mDialogLayout.findViewById(R.id.a_find_love_match_little_heart);

    // isResponse true is treated as a match and false as a miss.
    if (user.isResponse()) { // MATCH

      title.setText(getResources().getString(R.string.a_find_love_popup_match_title));

      // The [partner] token in the message resource is replaced with the member's pseudo.
      message.setText(getResources().getString(R.string.a_find_love_popup_match_message).replace(
          "[partner]", user.getPseudo()));
      okButton.setVisibility(View.GONE);
      twoButtonsContainer.setVisibility(View.VISIBLE);
      failImage.setVisibility(View.GONE);

      // Partner image; a null first entry leaves it out, as in goToChatWithSelected
      if (user.getTab_photo().get(0) != null) {
        Picasso.with(this).load(user.getTab_photo().get(0).getSqMiddle())
            .into(connectionImage);
      }

      // The current user's medium profile image fills the other half of the pair.
      Picasso.with(this).load(HUser.instance().getMediumProfileImage()).into(myImage);

      ViewTreeObserver vto = littleHeart.getViewTreeObserver();

      // Overlap both images by three quarters of the heart width once it is measured
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

          // The listener removes itself on the first layout pass, so the margins are applied once,
          // after the heart has a measured width (before that, getWidth returns 0). For example, a
          // 40 px heart gives a margin of 30, pulling the partner image 30 px left and the user's
          // image 30 px right.
          littleHeart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          int margin = littleHeart.getWidth() * 3 / 4;
          RelativeLayout.LayoutParams connectionParams =
              (RelativeLayout.LayoutParams) connectionImage.getLayoutParams();
          connectionParams.leftMargin = -margin;

          RelativeLayout.LayoutParams myParams = (RelativeLayout.LayoutParams) myImage.getLayoutParams();
          myParams.rightMargin = -margin;
          connectionImage.setLayoutParams(connectionParams);
          myImage.setLayoutParams(myParams);
        }
      });

      sendMessage.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          goToChatWithSelected(user);
        }
      });

      keepPlaying.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          resetGame();
        }
      });
    } else { // FAIL
      title.setText(getResources().getString(R.string.a_find_love_popup_fail_title));

      message.setText(getResources().getString(R.string.a_find_love_popup_fail_message));

      okButton.setVisibility(View.VISIBLE);
      twoButtonsContainer.setVisibility(View.GONE);
      twoImageContainer.setVisibility(View.GONE);
      failImage.setVisibility(View.VISIBLE);

      okButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          resetGame();
        }
      });
    }
    // Runs for both branches, after the dialog has its content, so the size applies to match and
    // fail dialogs alike.
    configureDialogWidth();
  }

  /**
   * Starts a fresh fetch, slides the selector's images back and dismisses the latest dialog; the
   * fetch is asynchronous, so the dismiss does not wait for it.
   */
  private void resetGame() {
    callFindLove();
    match_selector.slideBackImages(null);
    mResultDialog.dismiss();
  }

  private void goToChatWithSelected(EFindLoveMember user) {
    Intent i = new Intent(this, AChat.class);
    // The chat screen receives the nickname, the id and, only when the first photo entry is
    // non-null, its square middle-size URL.
    i.putExtra("user_nickname", user.getPseudo());
    if (user.getTab_photo().get(0) != null) {
      i.putExtra("user_photo", user.getTab_photo().get(0)
          .getSqMiddle());
    }
    i.putExtra("user_id", user.getId());
    startActivity(i);
  }

  /**
   * Edits the layout's existing params in place without calling setLayoutParams; nothing happens
   * when no dialog layout has been inflated yet.
   */
  private void configureDialogWidth() {
    if (mDialogLayout != null) {
      int width = (int) (UScreen.getScreenWidth(this) * DIALOG_WIDTH_FRAC_PHONE_PORTRAIT);
      int height = (int) (UScreen.getScreenHeight(this) * DIALOG_HEIGHT_FRAC_PHONE_PORTRAIT);
      FrameLayout.LayoutParams params =
          (FrameLayout.LayoutParams) mDialogLayout.getLayoutParams();
      params.width = width;
      params.height = height;
    }
  }

}
