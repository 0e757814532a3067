/*
 * Pages through a list of image URLs in a ViewPager, one zoomable PhotoView per page, loaded by
 * Picasso. instantiateItem inflates a page, adds it to the pager and returns the page itself as
 * the page key. isViewFromObject then matches views to keys by identity. destroyItem cancels the
 * load and clears the image when the pager drops a page, and setData swaps the URL list and makes
 * the pager recount its pages.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class AdapterGallery extends PagerAdapter {
    private Context mCtx;
    private ArrayList<String> mItems;
    private LayoutInflater mInflater;

    public AdapterGallery(Context ctx) {
        mCtx = ctx;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // Zero pages until setData supplies a non-null list.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison: a view belongs to a key only if it is the exact object that
        // instantiateItem returned.
        return view == ((PhotoView) o);
    }

    @Override
    public Object instantiateItem(ViewGroup viewPager, int position) {
        //new page
        View page = mInflater.inflate(R.layout.page_gallery, viewPager, false);
        // Any pending load on this view is cancelled before the URL at this position is requested.
        PhotoView img = (PhotoView) page.findViewById(R.id.page_item_gallery_image);
        Picasso.with(mCtx).cancelRequest(img);
        Picasso.with(mCtx).load(mItems.get(position)).into(img);

        // Raises the image above its sibling views in the page so that it draws on top.
        img.bringToFront();
        // The pager requires the page to be added to its container before the key is returned.
        viewPager.addView(page);

        return page;
    }

    private void initializePictureActions(View view) {
        final TextView mainPhotoToggle = (TextView) view.findViewById(R.id.gallery_main_photo_checkbox);
        final TextView privatePhotoToggle = (TextView) view.findViewById(R.id.gallery_private_photo_checkbox);
        TextView deleteButton = (TextView) view.findViewById(R.id.gallery_delete_button);

        mainPhotoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean newState = !isCheckboxChecked(mainPhotoToggle);
                int drawable = newState ? R.drawable.ic_camera_checkbox_checked : R.drawable.ic_camera_checkbox;

                mainPhotoToggle.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
                mainPhotoToggle.setTag(newState);
            }
        });

        privatePhotoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean newState = !isCheckboxChecked(privatePhotoToggle);
                int drawable = newState ? R.drawable.ic_camera_checkbox_checked : R.drawable.ic_camera_checkbox;

                privatePhotoToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
                privatePhotoToggle.setTag(newState);
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Cancels the page's pending load and then drops every image source, so the page no longer
        // holds the picture.
        PhotoView img = (PhotoView) ((PhotoView) view).findViewById(R.id.page_item_gallery_image);
        Picasso.with(mCtx).cancelRequest(img);

        img.setTag(null);
        img.setImageResource(0);
        img.setImageBitmap(null);
        img.setImageDrawable(null);
        collection.removeView(img);
    }

    /**
     * Keeps the caller's list itself, not a copy; null leaves the pager with zero pages.
     */
    public void setData(ArrayList<String> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    private void setCheckboxState(TextView checkBox) {
        boolean state = isCheckboxChecked(checkBox);
        int drawable = state ? R.drawable.ic_camera_checkbox_checked : R.drawable.ic_camera_checkbox;

        checkBox.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        checkBox.setTag(state);
    }

    /**
     * The checked state lives in the view's tag as a Boolean; no tag means unchecked.
     */
    public boolean isCheckboxChecked(TextView checkBox) {
        return checkBox.getTag() == null ? false : (Boolean) checkBox.getTag();
    }
}
