package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.inapp.interfaces.InAppInterface;
import com.zenvovo.fotochat.purchases.entities.EPurchase;
import com.zenvovo.fotochat.purchases.helpers.HPurchases;

/**
 * One page per purchase item held by HPurchases. The count is read on every call, so changes to
 * the purchases need notifyDataSetChanged to show.
 */
public class AdapterSubscriptionExpiredViewPager extends PagerAdapter {

	private InAppInterface parent;
	private Context context;

	public AdapterSubscriptionExpiredViewPager(Context context, InAppInterface parentReference) {
		parent = parentReference;
		this.context = context;

	}

	/**
	 * Return the number of views available.
	 */
	@Override
	public int getCount() {
		return HPurchases.instance().getPurchaseCount();
	}

	/**
	 * Return true if the view and object are the same
	 */
	@Override
	public boolean isViewFromObject(View view, Object o) {
		// Each page is keyed by its own root view, which instantiateItem returns.
		return view == ((View) o);
	}

	/**
	 * Create the page for the given position. The adapter is responsible for
	 * adding the view to the container given here, although it only must ensure
	 * this is done by the time it returns from finishUpdate(ViewGroup).
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// position must be below getPurchaseCount().
		final EPurchase currentItem = HPurchases.instance().getPurchaseItem(position);
		
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.a_subscription_expired_view_pager_item, container, false);

        TextView itemName = (TextView)v.findViewById(R.id.subscription_item_name);
        TextView itemDescription = (TextView)v.findViewById(R.id.subscription_item_description);
        TextView itemPrice = (TextView)v.findViewById(R.id.subscription_item_price);
        TextView subscriptionButton = (TextView)v.findViewById(R.id.subscription_expired_buy_button);

        itemName.setText(currentItem.getTitle());
        itemDescription.setText(currentItem.getDescription());
        itemPrice.setText(currentItem.getPrice());
        subscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is passed as text built by string concatenation.
                parent.OnItemClicked(currentItem.getSku(), currentItem.getType() + "", currentItem.getSku_type());
            }
        });
		
        // Type 1 gets the buy label, and every other type gets the subscribe label.
        if (currentItem.getType() == 1) {
            subscriptionButton.setText(context.getResources().getString(R.string.subscription_expired_buy_button));
        } else {
            subscriptionButton.setText(context.getResources().getString(R.string.subscription_expired_subscribe_button));
        }
        
        // Added here and removed in destroyItem, so the container only holds the pages the pager
        // keeps alive.
        container.addView(v);
        
        return v;
	}

	/**
	 * Remove the given view from its container when no longer needed.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((View) object));
	}
}
