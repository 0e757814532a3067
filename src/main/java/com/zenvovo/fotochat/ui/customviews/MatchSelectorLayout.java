/*
 * Draws a picker with a large oval main photo in the centre, on top of smaller oval member photos
 * that start stacked in the same centre. Tapping the main photo fans the member photos out onto a
 * circle, or slides them back if they are out. Tapping a member photo records it as the selection
 * and reports it to the listener. setWidth must be called before addImageModels, because every
 * size and position comes from mWidth. addImageModels must run before any click, since it creates
 * match_images. When this layout is passed to slideBackImages as the listener, the selected
 * member's return animation ends in onAnimationEnd, which reports the selection again.
 */
package com.zenvovo.fotochat.ui.customviews;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.ws.entities.findlove.EFindLoveMember;
import com.zenvovo.fotochat.ws.entities.user.EUser;

import java.util.ArrayList;
import java.util.List;

public class MatchSelectorLayout extends RelativeLayout implements View.OnClickListener,Animator.AnimatorListener {
    private List<RoundedImageView> match_images;

    private Paint mCirclePaint;
    private RoundedImageView main_person_image;
    private EFindLoveMember mSelectedMatch;


    private OnImageClickedListener mOnImageClickedListener;

    private boolean mMatchImagesShowing;

    private long mSelectedMatchId;

    private int mWidth;

    public MatchSelectorLayout(Context context) {
        super(context);
        init();
    }

    public MatchSelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchSelectorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so the layout measures square with
        // height equal to width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void init(){
        this.setWillNotDraw(false);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.GRAY);
        mCirclePaint.setStrokeWidth(2);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setAntiAlias(true);

        mMatchImagesShowing = false;
        // -1 means nothing has been picked yet; slideBackImages compares member ids against this
        // value to choose which animation gets the listener.
        mSelectedMatchId = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // The main image toggles the fan-out; any other clicked view is a member image whose tag
        // holds the EFindLoveMember set in generateMatchImage.
        if(v.equals(main_person_image)){
            if(mMatchImagesShowing){
                slideBackImages(null);
            }else{
                slideOutImages();
            }
        }else{
            mSelectedMatch = (EFindLoveMember) v.getTag();
            mSelectedMatchId = (long) mSelectedMatch.getId();
            if(mOnImageClickedListener != null){
                mOnImageClickedListener.onPotentialMatchImageClicked(mSelectedMatch);
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // mSelectedMatch is still null if no member image was tapped, so the listener can receive
        // null here.
        if(mOnImageClickedListener != null){
            mOnImageClickedListener.onPotentialMatchImageClicked(mSelectedMatch);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public interface OnImageClickedListener{
        public void onPotentialMatchImageClicked(EFindLoveMember matchImage);
    }

    private void slideOutImages(){

        int count = match_images.size();
        // The member images are spaced evenly around a full circle, e.g. count 4 gives phi = π/2
        // and angles 0, π/2, π, 3π/2, which are right, bottom, left and top, because screen y
        // grows downward.
        double phi = 2*Math.PI / count;
        double angle = 0;
        for (int i = 0; i < count;i++){

            ImageView image = match_images.get(i);

            // The radius is 42% of the width, and half the image size is subtracted so the image
            // centre lands on the circle, e.g. mWidth 1000 and a 150 px image at angle 0 give x =
            // 500 + 420 - 75 = 845.
            float x = (float)(mWidth/2 + getSizeByPercentage(42)* Math.cos(angle)) - image.getWidth()/2;
            float y = (float)(mWidth/2 + getSizeByPercentage(42) * Math.sin(angle)) - image.getHeight()/2;
            angle += phi;

            UViews.createSlideAnimation(image,x,y,null);
        }

        mMatchImagesShowing = true;
    }


    /**
     * Each image slides back to the centre; only the selected member's animation gets the
     * listener, so it fires once per call.
     */
    public void slideBackImages(Animator.AnimatorListener listener){

        for(ImageView image : match_images){
            EFindLoveMember member = (EFindLoveMember) image.getTag();
            UViews.createSlideAnimation(
                    image,
                    mWidth/2 - image.getWidth()/2,
                    mWidth/2 - image.getHeight()/2,
                    mSelectedMatchId == member.getId() ? listener : null);
        }

        mMatchImagesShowing = false;
    }

    public void addImageModels(final EUser user,final List<EFindLoveMember> imageModels){
        // This also removes the main image, but main_person_image keeps its cached view, so
        // getMainImage re-adds the same view and a later photo URL is not loaded.
        removeAllViews();

        match_images = new ArrayList<>();

        // One LayoutParams, 15% of the width and centred, is shared by all member images, so they
        // start stacked on top of each other.
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                getSizeByPercentage(15), getSizeByPercentage(15));
        layoutParams.addRule(CENTER_IN_PARENT);
        RoundedImageView matchImage;
        for (EFindLoveMember imageModel : imageModels){
            matchImage = generateMatchImage(imageModel);
            addView(matchImage, layoutParams);
            match_images.add(matchImage);
        }

        String mainPhotoUrl = null;

        // mainPhotoUrl stays null unless a user is given whose main photo exists and has no
        // sqmiddle string; in that case the URL comes from HUser's own user data.
        boolean shouldGetOwnProfileImage = user != null && user.getMain_photo() != null && !UString.stringExists(user.getMain_photo().getSqmiddle());
        if(shouldGetOwnProfileImage){
            mainPhotoUrl = HUser.instance().getLargeProfileImage(HUser.instance().getUserData());
        }

        // The main image is added last, so it draws above the stacked member images.
        addView(getMainImage(mainPhotoUrl));
    }

    public void addImageModels(List<EFindLoveMember> imageModels) {
        addImageModels(null,imageModels);
    }

    private RoundedImageView getMainImage(String imgUrl){
        if(main_person_image != null){
            return main_person_image;
        }

        android.widget.RelativeLayout.LayoutParams layoutParams =
                new android.widget.RelativeLayout.LayoutParams(getSizeByPercentage(31), getSizeByPercentage(31));
        layoutParams.addRule(CENTER_IN_PARENT);

        main_person_image = new RoundedImageView(getContext());
        main_person_image.setOnClickListener(this);
        main_person_image.setLayoutParams(layoutParams);
        main_person_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        main_person_image.setCornerRadius(10);
        main_person_image.mutateBackground(true);
        main_person_image.setOval(true);
        Picasso.with(getContext()).load(imgUrl).into(main_person_image);
        return main_person_image;
    }

    private RoundedImageView generateMatchImage(EFindLoveMember member){

        RoundedImageView image = new RoundedImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setCornerRadius(15);
        image.mutateBackground(true);
        image.setOval(true);
        image.setOnClickListener(this);
        image.setTag(member);
        // The member's tab_photo must have at least one entry; a null first entry leaves the image
        // empty.
        if (member.getTab_photo().get(0) != null)
            Picasso.with(getContext()).load(member.getTab_photo().get(0).getSqSmall()).into(image);
        return image;
    }

    public void setWidth(int width){
        mWidth = width;
    }

    public void setListener(OnImageClickedListener onImageClickedListener) {
        mOnImageClickedListener = onImageClickedListener;
    }

    /**
     * The multiplication comes before the division so integer math keeps precision, e.g. 1000 * 15
     * / 100 = 150; a width of 0 gives zero-size images.
     */
    private int getSizeByPercentage(int percent){
        return mWidth * percent / 100;
    }
}
