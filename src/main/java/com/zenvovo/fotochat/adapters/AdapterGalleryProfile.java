/*
 * Shows a user's profile photos as swipeable, zoomable pages, each with toggles for main and
 * private and a delete button. setData supplies the photo list. instantiateItem inflates a page,
 * starts a Picasso load of the large URL and wires the controls through initializePictureActions.
 * Each toggle keeps its checked state as a Boolean in its view tag: the click handlers read it to
 * choose between a dialog and a change, and sendModifyCallback turns it into the 0/1 flags passed
 * to IModifyPicture. destroyItem cancels the load and clears the image before removing the page.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.interfaces.IModifyPicture;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosNode;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class AdapterGalleryProfile extends PagerAdapter {

    private Context mCtx;
    private List<EPhotosNode> mItems;
    private LayoutInflater mInflater;
    /**
     * Receives every edit: setPictureInfo gets the photo num with the main and private flags, and
     * deletePicture gets the num alone.
     */
    private final IModifyPicture callback;

    public AdapterGalleryProfile(Context ctx, IModifyPicture callback) {
        mCtx = ctx;
        this.callback = callback;
        mInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Returns 0 until setData has supplied a list.
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // The page layout's root must be a RelativeLayout, since both this method and destroyItem
        // cast to it.
        return view == ((RelativeLayout) object);
    }


    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {
        final View page = mInflater.inflate(R.layout.page_gallery_profile, view, false);
        PhotoView img = (PhotoView) page.findViewById(R.id.page_item_gallery_image);
        // Cancels any pending request on this view before loading the big-size URL of the photo at
        // this position.
        Picasso.with(mCtx).cancelRequest(img);
        Picasso.with(mCtx).load(mItems.get(position).getUrl_big()).into(img);

        initializePictureActions(page, position);

        view.addView(page);
        return page;
    }

    /**
     * Binds the three controls of one page to the photo at the given position, which the listeners
     * keep once the page is built.
     */
    private void initializePictureActions(final View page, final int position) {
        final TextView mainPhotoToggle = (TextView) page.findViewById(R.id.gallery_main_photo_checkbox);
        final TextView privatePhotoToggle = (TextView) page.findViewById(R.id.gallery_private_photo_checkbox);
        final TextView deletePhotoBtn = (TextView) page.findViewById(R.id.gallery_delete_button);

        mainPhotoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A photo that is already main cannot be unset here, so only an explanatory dialog
                // is shown.
                if (isCheckboxChecked(mainPhotoToggle)) {
                    new MaterialDialog.Builder(page.getContext())
                            .title(R.string.my_profile_private_photo_error_title)
                            .content(R.string.my_profile_main_photo_error_content)
                            .positiveText(R.string.dialog_ok)
                            .show();
                } else {
                    // Making a photo main needs confirmation, and nothing changes if the user taps
                    // No.
                    new MaterialDialog.Builder(page.getContext())
                            .title(R.string.my_profile_private_photo_error_title)
                            .content(R.string.my_profile_main_photo_content)
                            .positiveText(R.string.dialog_yes)
                            .negativeText(R.string.dialog_no)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // Flip the tag before sending, because sendModifyCallback
                                    // reads both flags back from the tags. A main photo may not
                                    // be private, so a private one is made public with it.
                                    toggleLeftCheckBoxState(mainPhotoToggle);
                                    if (isCheckboxChecked(privatePhotoToggle)) toggleRightCheckBoxState(privatePhotoToggle);
                                    sendModifyCallback(position, mainPhotoToggle, privatePhotoToggle);

                                }
                            })
                            .show();
                }
            }
        });

        privatePhotoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A main photo may not be private, so the private toggle is refused while main is
                // checked.
                if (isCheckboxChecked(mainPhotoToggle)) {
                    new MaterialDialog.Builder(page.getContext())
                            .title(R.string.my_profile_private_photo_error_title)
                            .content(R.string.my_profile_private_photo_error_content)
                            .positiveText(R.string.dialog_ok)
                            .show();
                } else {
                    // Example: on a photo that is neither main nor private, this marks it private
                    // and sends setPictureInfo(num, 0, 1).
                    toggleRightCheckBoxState(privatePhotoToggle);
                    sendModifyCallback(position, mainPhotoToggle, privatePhotoToggle);
                }
            }
        });

        deletePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDeleteCallback(position);
            }
        });

        //initial states
        if (mItems.get(position).getIs_main()==1) toggleLeftCheckBoxState(mainPhotoToggle);
        // A null tag reads as unchecked, so one toggle marks each flag the server reports as 1,
        // and a 0 leaves the toggle unchecked. Example: is_main 0 and is_private 1 give a checked
        // private toggle; confirming main afterwards clears it and sends (num, 1, 0).
        if (mItems.get(position).getIs_private()==1) toggleRightCheckBoxState(privatePhotoToggle);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object obj) {
        // Cancels the image load and drops the tag and image, so the detached view no longer holds
        // the bitmap.
        PhotoView img = (PhotoView) ((RelativeLayout) obj).findViewById(R.id.page_item_gallery_image);
        Picasso.with(mCtx).cancelRequest(img);
        img.setTag(null);
        img.setImageResource(0);
        img.setImageBitmap(null);
        img.setImageDrawable(null);
        container.removeView((RelativeLayout) obj);
    }

    /**
     * Keeps the given list reference without copying it and redraws the pager.
     */
    public void setData(List<EPhotosNode> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * =================================================================== *
     * ====================--------CheckBoxes------======================== *
     * =================================================================== *
     */

    private void sendModifyCallback(int position, TextView mainCheckBox, TextView privateCheckBox) {
        // Converts each tag to 1 or 0 after the caller has flipped it, so the callback receives
        // the new state.
        callback.setPictureInfo(mItems.get(position).getNum(), isCheckboxChecked(mainCheckBox) ? 1 : 0, isCheckboxChecked(privateCheckBox) ? 1 : 0);
    }

    private void sendDeleteCallback(int position) {
        callback.deletePicture(mItems.get(position).getNum());
    }

    /**
     * Flips the tag and draws the checked or plain box on the left; setting all four compound
     * drawables clears any other drawable on the view.
     */
    private void toggleLeftCheckBoxState(TextView checkBox) {
        boolean action = getCheckboxAction(checkBox);
        setCheckBoxLeftImage(checkBox, action);
        checkBox.setTag(action);
    }

    private void setCheckBoxLeftImage(TextView checkBox, boolean checked) {
        checkBox.setCompoundDrawablesWithIntrinsicBounds(checked ?
                R.drawable.ic_camera_checkbox_checked : R.drawable.ic_camera_checkbox, 0, 0, 0);
    }

    /**
     * Works like the left variant but draws the box on the right.
     */
    private void toggleRightCheckBoxState(TextView checkBox) {
        boolean action = getCheckboxAction(checkBox);
        setCheckBoxRightImage(checkBox, action);
        checkBox.setTag(action);
    }

    private void setCheckBoxRightImage(TextView checkBox, boolean checked) {
        checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, checked ?
                R.drawable.ic_camera_checkbox_checked : R.drawable.ic_camera_checkbox, 0);
    }

    /**
     * Returns the state a toggle would move to, which is the opposite of its current state.
     */
    private boolean getCheckboxAction(TextView checkBox) {
        boolean currentState = isCheckboxChecked(checkBox);
        return !currentState;
    }

    private boolean isCheckboxChecked(TextView checkBox) {
        // A missing tag counts as unchecked.
        return ((checkBox.getTag() == null) ? false : (boolean) checkBox.getTag());
    }
}
