package com.zenvovo.fotochat.ui.customviews;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.geo.GeoLocationService;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.register.ECountry;
import com.zenvovo.fotochat.ws.entities.register.ECountryLatLong;
import com.zenvovo.fotochat.ws.entities.register.RCountries;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This Text View holds and displays a user's location (country - region - city comma separated).
 * It also implements a Search on Field feature using a BaseAdapter and a Filterable object.
 * Use ECountry getECountry() to obtain the user's location into the field.
 *
 * Usage:<br />
 * <code><br />
 * 	&lt;com.zenvovo.fotochat.ui.customviews.LocationView<br />
 *		android:id="@+id/f_register_location"<br />
 *		android:layout_width="fill_parent"<br />
 *		android:layout_height="match_parent"<br />
 *		android:singleLine="true"<br />
 *		android:textColor="@color/fotochat_white"<br />
 *		android:textColorHint="@color/fotochat_white"<br />
 *		android:textSize="@dimen/register_text_size"<br />
 *		android:imeOptions="actionNext" /><br />
 *</code>
 */
public class LocationView extends AutoCompleteTextView {

	private AdapterCountry mAdapterCountry;
	private ECountry mECountry;

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			// Any edit that inserts characters sends a request, including text set from code, and
			// drops a selected location the text no longer shows. An edit that only deletes clears
			// the selected location.
			if (count > 0) {
				callGetRegionsAutocomp(charSequence.toString());
				if (mECountry != null && !charSequence.toString().equals(mECountry.toString())) mECountry = null;
			} else {
				mECountry = null;
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	public static final String TAG = LocationView.class.getSimpleName();
	private GeoLocationService geoLocationService;

	public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		configure();
	}

	public LocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
	}

	public LocationView(Context context) {
		super(context);
		configure();
	}

	/**
	 * Obtains the {@link ECountry} object, if the user has inserted data in the {@link LocationView}
	 *
	 * @return the {@link ECountry} object or an empty one (if the user hasn't inserted any data or if the user
	 * inserted some data but he hasn't selected anything from the list).
	 */
	public ECountry getECountry (){
		// Never returns null; with no selection, callers get a new empty ECountry.
		return mECountry == null ? new ECountry() : mECountry;
	}

	/**
	 * Uses ECountry object to manually assign values
	 * to fields
	 *
	 * @param eCountry data to set
	 */
	public void setECountry(ECountry eCountry) {
		// A null argument is ignored, and the previous selection is kept.
		if (null != eCountry){
			mECountry = eCountry;
			setTextToView(mECountry.toString());
		}
	}

	/**
	 * Clears object data and remove all entries
	 * from adapter
	 */
	public void clearData() {
		mECountry = null;
		// With a null list getCount is 0, so the suggestion list empties.
		mAdapterCountry.setData(null);
		setTextToView("");
	}

	/**
	 * Sets up this view's listeners, adapters etc...
	 */
	private void configure () {
		mAdapterCountry = new AdapterCountry();
		setAdapter(mAdapterCountry);
		/** Call the web service to get the user's country. */
		callGetCurrentLocation();

		addTextChangedListener(textWatcher);

		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				// get the object linked to the clicked textview
				mECountry = (ECountry) mAdapterCountry.getItem(pos);
			}
		});
	}

	/**
	 * Calls the WebService to get the current location of the user.
	 */
	private void callGetCurrentLocation () {
		if (null == geoLocationService) {
			geoLocationService = new GeoLocationService(getContext());
		}
		// With no location, the settings dialog is shown instead of a request.
		Location location = geoLocationService.getLocation(LocationManager.GPS_PROVIDER);
		if (null != location) {
			WsBuilder.build(getContext()).getCurrentLocationLatLong(new ResponseListener<ECountryLatLong>(null) {
				@Override
				public void onSuccess(ECountryLatLong eCountryLatLong) {
					if (null != eCountryLatLong) {
						ECountry eCountry = new ECountry();
						eCountry.setID_country(eCountryLatLong.getCountry_id());
						eCountry.setID_region(eCountryLatLong.getRegion_id());
						eCountry.setID_city(eCountryLatLong.getCity_id());
						// The zone name is built as "City, Region, Country".
						eCountry.setZone_name(eCountryLatLong.getCity() + ", "
								+ eCountryLatLong.getRegion() + ", " + eCountryLatLong.getCountry());

						mECountry = eCountry;
						setTextToView(eCountry.toString());
					}
				}

				@Override
				public void onError(VolleyError volleyError) {
					// Errors are only logged, and the field and selection stay unchanged.
					Log.d(TAG, "onErrorResponse: " + volleyError.getMessage());
				}
			}, location.getLatitude(), location.getLongitude());
		} else {
			showSettingsAlert();
		}
	}

	/**
	 * This is called whenever the user types something in the field. Calls the WS to get data.
	 * It forwards the user's input as a GET query parameter.
	 *
	 * @param query query to pass to the webservice
	 */
	private void callGetRegionsAutocomp (String query) {
		WsBuilder.build(getContext()).getRegionsAutocomp(new ResponseListener<RCountries>(null) {
			@Override
			public void onSuccess(RCountries rCountries) {
				if (null != rCountries) {
					// A response replaces the whole suggestion list; a null response leaves the
					// old list in place.
					mAdapterCountry.setData(rCountries.getResult());
				}
			}

			@Override
			public void onError(VolleyError volleyError) {
				Log.d(TAG, "onErrorResponse: " + volleyError.getMessage());
			}
		}, query);
	}


	/**
	 * Function to show settings alert dialog.
	 * On pressing the Settings button it will launch Settings Options
	 */
	public void showSettingsAlert(){
		// Only the positive button has an action, opening the system location settings.
		new MaterialDialog.Builder(getContext())
				.title(R.string.settings).content(R.string.enable_gps).positiveText(R.string.settings)
				.negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				getContext().startActivity(intent);
			}
		}).show();
	}

	/**
	 * Non-filtered data used for the autocomplete feature. Get's displayed only
	 * when the user types in the LocationView field.
	 */
	private class AdapterCountry extends BaseAdapter implements Filterable {

		private List<ECountry> mCountryList;
		private ItemFilter itemFilter = new ItemFilter();

		public AdapterCountry() {}

		/**
		 * Sets the data and alerts the adapter of a data set change.
		 *
		 * @param list Location list
		 */
		public void setData(List<ECountry> list){
			mCountryList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mCountryList == null ? 0 : mCountryList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Valid only for pos < getCount(), which also implies the list is non-null.
			return mCountryList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return getItem(pos).hashCode();
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup container) {
			ECountry eCountry = (ECountry) getItem(pos);

			View view = LayoutInflater.from(container.getContext()).inflate(android.R.layout.simple_list_item_1, container, false);

			TextView text = (TextView) view.findViewById(android.R.id.text1);
			text.setBackgroundColor(container.getContext().getResources().getColor(R.color.background_floating_material_dark));
			text.setTextColor(container.getContext().getResources().getColor(R.color.fotochat_white));
			text.setText(eCountry.getZone_name());
			return view;
		}

		@Override
		public Filter getFilter() {
			return itemFilter;
		}

		/**
		 * We don't care about this. We use the response from the webservice as
		 * the filtered list contents.
		 */
		private class ItemFilter extends Filter {

			@Override
			protected Filter.FilterResults performFiltering(CharSequence charSequence) {
				FilterResults filterResults = new FilterResults();

				filterResults.values = mCountryList;
				filterResults.count = mCountryList == null ? 0 : mCountryList.size();

				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				mCountryList = (ArrayList<ECountry>) filterResults.values;
				notifyDataSetChanged();
			}
		}
	}

	private void setTextToView (CharSequence text) {
		// Focus is dropped while the text is set, so text set from code does not open the
		// suggestion dropdown.
		setFocusable(false);
		setFocusableInTouchMode(false);
		setText(text);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * If this is called, stops using the GPS from your gadget.
	 */
	public void stopLocation(){
		// configure always creates geoLocationService, so it is set on any constructed view.
		geoLocationService.stopLocation();
	}
}
