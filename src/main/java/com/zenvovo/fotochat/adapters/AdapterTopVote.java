/*
 * A ViewPager adapter that turns a list of ESecretGarden entries into pages. Each page shows a
 * rounded thumbnail, a large profile photo loaded with Picasso, a pseudo, an age and a city.
 * setData always keeps its own copy of the list. instantiateItem asks refreshCallBack for more
 * photos when a page near the end of the list is built, and the next refresh setData keeps the
 * last few current entries in front of the new ones. Each page object is the inflated root view,
 * treated as a RelativeLayout by isViewFromObject and destroyItem.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.interfaces.IRefreshPictureList;
import com.zenvovo.fotochat.ui.customviews.AgeAndLocationView;
import com.zenvovo.fotochat.ui.customviews.SquareHRoundedImageView;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.ws.entities.secret.garden.ESecretGarden;

import java.util.ArrayList;
import java.util.List;

public class AdapterTopVote extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ESecretGarden> mSecretGardenList;
    private IRefreshPictureList refreshCallBack;
    /**
     * Sets how far from the end the refresh request fires. With 10 items, building position 8
     * triggers it because 8 + 2 == 10. A refresh setData also keeps marginOfError + 1 old entries.
     */
    private int marginOfError = 2;

    /**
     * refreshCallBack is called from instantiateItem, so it must be non-null once a list of two or
     * more items is shown.
     */
    public AdapterTopVote(Context context, IRefreshPictureList refreshCallBack) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        this.refreshCallBack = refreshCallBack;
    }

    /**
     * On refresh, the last three items (marginOfError + 1) of the current list, or all of a
     * shorter one, are inserted, in order, at the front of the passed list before it is copied.
     * For example, with a current size of 10, indexes 7, 8 and 9 go to positions 0, 1 and 2. The
     * caller's list is modified.
     */
    public void setData(List<ESecretGarden> mSecretGardenList, boolean callFromRefresh) {

        // A refresh call needs an earlier setData.
        if(callFromRefresh) {
            int first = Math.max(0, this.mSecretGardenList.size() - marginOfError - 1);
            for (int n = first; n <= this.mSecretGardenList.size() - 1; n++) {
                mSecretGardenList.add(n - first, this.mSecretGardenList.get(n));
            }
            this.mSecretGardenList = new ArrayList<>(mSecretGardenList);
        }else {
            this.mSecretGardenList = new ArrayList<>(mSecretGardenList);
        }
        notifyDataSetChanged();
    }

    /**
     * The position indexes the adapter's own copy, which after a refresh starts with the kept old
     * entries.
     */
    public ESecretGarden getItem(int position){
        return mSecretGardenList.get(position);
    }

    @Override
    public int getCount() {
        // Before the first setData the pager shows no pages instead of failing.
        return mSecretGardenList != null ?  mSecretGardenList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the root view returned by instantiateItem, so an identity check
        // matches a page to its view.
        return view == (RelativeLayout)object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ESecretGarden eSecretGarden = mSecretGardenList.get(position);
        // The view is inflated unattached and added to the container explicitly below, since a
        // PagerAdapter must add its own page view.
        final View itemView = mLayoutInflater.inflate(R.layout.pager_item_vote_pic, container, false);

        ImageView pictureImage = (ImageView) itemView.findViewById(R.id.pager_item_vote_pic_picture_iv);
        final ImageView roundImage = (SquareHRoundedImageView) itemView.findViewById(R.id.pager_item_vote_pic_round_iv);
        TextView nameTextView = (TextView) itemView.findViewById(R.id.pager_item_vote_pic_name_tv);
        AgeAndLocationView ageAndLocationView = (AgeAndLocationView) itemView.findViewById(R.id.pager_item_age_and_location_age_view);
        TextView votesTextView = (TextView) itemView.findViewById(R.id.footer_votes_text);
        TextView scoreTextView = (TextView) itemView.findViewById(R.id.footer_score_text);

        // The thumbnail comes from the first element of the entry's photo list, so an entry needs
        // at least one photo.
        Picasso.with(mContext)
                .load(mSecretGardenList.get(position).getTab_photo().get(0).getSqMiddle())
                .into(roundImage);
        // The large image uses the profile photo that HUser picks for this entry, and a
        // placeholder shows until it loads.
        Picasso.with(mContext)
                .load(HUser.instance().getLargeProfilePhoto(mSecretGardenList.get(position)))
                .placeholder(R.drawable.profile_pic_placeholder)
                .into(pictureImage);
        nameTextView.setText(eSecretGarden.getPseudo());
        ageAndLocationView.setValues(eSecretGarden.getAge(), eSecretGarden.getCity());

        container.addView(itemView);

        // This uses equality, so only the page exactly marginOfError from the end fires it. A list
        // shorter than marginOfError never triggers a request.
        if (marginOfError+position == getCount()) {
            refreshCallBack.getNewPhotos();
        }

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the list entry stays.
        container.removeView((RelativeLayout) object);
    }
}
