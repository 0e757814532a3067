/*
 * Supplies the fixed pages of a login carousel: each page inflates page_connect and shows one
 * large drawable chosen by position. The page count comes from the length of the
 * a_connect_image_text string array, and the pictures come from a list of four drawables built in
 * initItems.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvovo.fotochat.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterLoginViewPager extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private String[] listText;
    private List<Integer> imageIds;

    public AdapterLoginViewPager(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Must run before the pager asks for getCount or any page, since both read the fields it
        // fills.
        initItems();

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mInflater.inflate(R.layout.page_connect, container, false);

        ((ImageView) page.findViewById(R.id.page_connect_image)).setImageResource(imageIds.get(position));

        // The page is added to the pager container and returned as its own key, which
        // isViewFromObject compares against.
        container.addView(page);

        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page root must be a RelativeLayout, as both this cast and isViewFromObject assume.
        RelativeLayout page = (RelativeLayout) object;
        container.removeView(page);
    }

    @Override
    public int getCount() {
        return listText.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == ((RelativeLayout) object));
    }



    private void initItems() {
        listText = mContext.getResources().getStringArray(R.array.a_connect_image_text);
        imageIds = new ArrayList<>();
        imageIds.add(R.drawable.login_large_image_0);
        imageIds.add(R.drawable.login_large_image_1);
        imageIds.add(R.drawable.login_large_image_2);
        imageIds.add(R.drawable.login_large_image_3);
    }

}
