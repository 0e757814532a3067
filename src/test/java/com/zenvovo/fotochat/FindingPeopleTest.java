/*
 * Drives the app's people-finding screens under Robolectric against the backend replacement that
 * Host starts. Each test creates its members through the server's HTTP routes, signs in with
 * AccountTest.signIn, taps views and lets the main looper run with Host.waitFor or Host.idle. It
 * then checks both what the screens show and the server's State objects. Lists are read through
 * names, which binds every adapter position, so the indexes it gives are adapter positions that
 * tapRow and recycleRow can take. Screens reached by a tap are started with Host.next, and end
 * tears down activities, pending requests and the session after each test.
 */
package com.zenvovo.fotochat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvovo.fotochat.ui.activities.ABlacklist;
import com.zenvovo.fotochat.ui.activities.AFriendProfile;
import com.zenvovo.fotochat.ui.activities.AGallery;
import com.zenvovo.fotochat.ui.activities.AHome;
import com.zenvovo.fotochat.ui.activities.AMyProfile;
import com.zenvovo.fotochat.ui.activities.ASearch;
import com.zenvovo.fotochat.ui.customviews.LocationView;
import com.zenvovo.fotochat.user.helpers.HUser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding people: home, favourites, most popular, search, profile, gallery, favourite, report, block, blacklist. */
@RunWith(RobolectricTestRunner.class)
public class FindingPeopleTest {

	/**
	 * Runs after every test, whether it passed or failed; without it, activities and Volley
	 * answers of one test would reach the next one, and HUser would keep the last session.
	 */
	@After
	public void end() {
		Host.end();
	}

	/** A member with one public photo, uploaded through the server's route. */
	private static State.Member withPhoto(String prefix, int sex, int lookingFor, int year) {
		// uniqueLogin adds a time-based suffix, so repeated calls with the same prefix create
		// distinct members.
		State.Member m = Host.member(Host.uniqueLogin(prefix), sex, lookingFor, year);
		// Uploads with the member's own session and isPrivate false, so the one photo is public;
		// the tests use this for members that photo-filtered lists should show.
		Host.upload(Host.login(m), false);
		return m;
	}

	/** The nicknames the list's rows show, each bound by the list's own adapter. */
	@SuppressWarnings("unchecked")
	private static List<String> names(RecyclerView list) {
		RecyclerView.Adapter adapter = list.getAdapter();
		List<String> out = new ArrayList<>();
		// Each position gets a newly created and bound holder, so rows scrolled off screen are
		// read too, and the indexes of the result equal adapter positions.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			// Home, search and blacklist rows use different name views; whichever of the three ids
			// the row layout has adds its text, and a row with none adds nothing.
			for (int id : new int[]{R.id.list_item_home_name_tv, R.id.list_item_search_name_tv, R.id.list_item_blacklist_name_tv}) {
				TextView name = (TextView) holder.itemView.findViewById(id);
				if (name != null) out.add(name.getText().toString());
			}
		}
		return out;
	}

	/** Taps the row's picture at that position, as a finger would (the touch goes to the row when the picture takes none). */
	private static void tapRow(RecyclerView list, int position) {
		// findViewHolderForAdapterPosition only finds rows that are laid out, so the list scrolls
		// there and the looper idles for layout first; a far position left unscrolled would give
		// null.
		list.scrollToPosition(position);
		Host.idle(100);
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		// Only search rows have this picture; in other layouts it is null and the whole row takes
		// the click.
		View picture = row.findViewById(R.id.list_item_search_picture_iv);
		(picture != null && picture.isClickable() ? picture : row).performClick();
	}

	@Test
	public void browseTheHomeGrid() {
		// Sex 1 looking for 2 is a man looking for women, so the grid is expected to hold only the
		// women below.
		State.Member me = Host.member(Host.uniqueLogin("homer"), 1, 2, 1980);
		List<State.Member> women = new ArrayList<>();
		// 25 women is more than one page: the first page holds 20, and the remaining 5 come with
		// the next page.
		for (int i = 0; i < 25; i++) women.add(withPhoto("hw", 2, 1, 1990));
		State.Member man = withPhoto("hm", 1, 1, 1990);
		State.Member noPhoto = Host.member(Host.uniqueLogin("hn"), 2, 1, 1990);

		AHome home = AccountTest.signIn(me);
		RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_recycle_view);
		Host.waitFor(() -> grid.getAdapter().getItemCount() == 20);
		// The last-created woman is on the first page and the first-created one is not, so the
		// grid is expected to list the newest members first.
		assertTrue(names(grid).contains(women.get(24).login));
		assertFalse(names(grid).contains(women.get(0).login));

		// the next page fails without network; Retry asks for the same page again
		ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the same network can be restored before pressing Retry.
		NetworkInfo connected = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		// Row 19 is the last of page one, and scrolling there triggers the next-page request; the
		// wait recognises the error dialog by the start of its text.
		grid.scrollToPosition(19);
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && Host.dialogText().startsWith(home.getString(R.string.ws_error_home)));
		// The network comes back before Retry; otherwise the repeated request would fail again.
		shadowOf(net).setActiveNetworkInfo(connected);
		Host.press(DialogAction.POSITIVE);
		Host.waitFor(() -> names(grid).contains(women.get(0).login));
		List<String> shown = names(grid);
		// Neither the man, who is not what me looks for, nor the woman without a photo may appear,
		// even after both pages.
		assertFalse(shown.contains(man.login));
		assertFalse(shown.contains(noPhoto.login));

		tapRow(grid, shown.indexOf(women.get(0).login));
		AFriendProfile profile = Host.next(home, AFriendProfile.class);
		// The member id travels as a double extra; -1 is the default when it is missing, and the
		// delta 0 asks for an exact match.
		assertEquals((double) women.get(0).id, profile.getIntent().getDoubleExtra("user_id", -1), 0);
	}

	/** Opens the title dropdown of AHome and picks that entry. */
	private static void pick(AHome home, int entry) {
		// The toolbar title opens the dropdown; the 1000 ms idles let it open and let the chosen
		// list start loading.
		home.findViewById(R.id.toolbar_title).performClick();
		Host.idle(1000);
		home.findViewById(entry).performClick();
		Host.idle(1000);
	}

	@Test
	public void homePagesOnceAfterAnotherListWasShown() {
		State.Member me = Host.member(Host.uniqueLogin("paul"), 1, 2, 1980);
		List<State.Member> women = new ArrayList<>();
		for (int i = 0; i < 21; i++) women.add(withPhoto("pw", 2, 1, 1990));
		// The 21st woman becomes a favourite of me before sign-in, so the favourites list has
		// exactly one row to tap.
		Host.api("/ajax_api/setFriend?api_key=k&session_id=" + Host.login(me) + "&action=add&target_id=" + women.get(20).id);
		AHome home = AccountTest.signIn(me);
		RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_recycle_view);
		Host.waitFor(() -> grid.getAdapter().getItemCount() == 20);

		// favourites, a profile and back: Home is paused and resumed meanwhile
		pick(home, R.id.home_dropdown_favorites);
		Host.waitFor(() -> names(grid).contains(women.get(20).login));
		tapRow(grid, 0);
		AFriendProfile profile = Host.next(home, AFriendProfile.class);
		// Pause and resume are driven by hand around destroying the profile, as the platform does
		// when a screen on top closes, so Home's resume code runs between the two list switches.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		Host.destroy(profile);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);

		pick(home, R.id.home_dropdown_all_users);
		// 20 rows mean the first page came again; scrolling to 19 then asks for page two, which
		// holds woman 0.
		Host.waitFor(() -> grid.getAdapter().getItemCount() == 20);
		grid.scrollToPosition(19);
		Host.waitFor(() -> names(grid).contains(women.get(0).login));
		// Two more seconds let any repeated page request arrive before the rows are counted.
		Host.idle(2000);
		List<String> shown = names(grid);
		// Every nickname is unique, so equal sizes of the set and the list mean that no page was
		// appended twice; the message prints the list on failure.
		assertEquals(shown.toString(), new HashSet<>(shown).size(), shown.size());
	}

	@Test
	public void seeMyFavourites() {
		// A woman looking for men; both men below have photos, and only liked becomes her
		// favourite through the setFriend route.
		State.Member me = Host.member(Host.uniqueLogin("fanny"), 2, 1, 1988);
		State.Member liked = withPhoto("fl", 1, 2, 1985);
		State.Member other = withPhoto("fo", 1, 2, 1985);
		Host.api("/ajax_api/setFriend?api_key=k&session_id=" + Host.login(me) + "&action=add&target_id=" + liked.id);

		AHome home = AccountTest.signIn(me);
		RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_recycle_view);
		pick(home, R.id.home_dropdown_favorites);
		Host.waitFor(() -> names(grid).contains(liked.login));
		assertFalse(names(grid).contains(other.login));

		tapRow(grid, names(grid).indexOf(liked.login));
		AFriendProfile profile = Host.next(home, AFriendProfile.class);
		assertEquals((double) liked.id, profile.getIntent().getDoubleExtra("user_id", -1), 0);
	}

	@Test
	public void mostPopularWomen() {
		State.Member me = Host.member(Host.uniqueLogin("pop"), 1, 2, 1980);
		State.Member star = withPhoto("ps", 2, 1, 1990);
		State.Member known = withPhoto("pk", 2, 1, 1990);
		State.Member man = withPhoto("pm", 1, 2, 1990);
		// Three fans each favourite star and man, and only the first two also favourite known,
		// giving star 3, known 2 and man 3.
		for (int i = 0; i < 3; i++) {
			State.Member fan = Host.member(Host.uniqueLogin("pf"), 1, 2, 1980);
			String session = Host.login(fan);
			Host.api("/ajax_api/setFriend?api_key=k&session_id=" + session + "&action=add&target_id=" + star.id);
			Host.api("/ajax_api/setFriend?api_key=k&session_id=" + session + "&action=add&target_id=" + man.id);
			if (i < 2) Host.api("/ajax_api/setFriend?api_key=k&session_id=" + session + "&action=add&target_id=" + known.id);
		}

		AHome home = AccountTest.signIn(me);
		RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_recycle_view);
		pick(home, R.id.home_dropdown_most_popular_female);
		// Waits for known, the lower-ranked woman, so that both women's rows are there before
		// their positions are compared.
		Host.waitFor(() -> names(grid).contains(known.login));
		List<String> shown = names(grid);
		// star must be found (index 0 or more) and come before known, so more favourites rank
		// higher; man is excluded from the female list.
		assertTrue(shown.toString(), 0 <= shown.indexOf(star.login) && shown.indexOf(star.login) < shown.indexOf(known.login));
		assertFalse(shown.contains(man.login));

		// The male list must show man, who also has 3 fans, and not star.
		pick(home, R.id.home_dropdown_most_popular_male);
		Host.waitFor(() -> names(grid).contains(man.login));
		assertFalse(names(grid).contains(star.login));
	}

	/** Binds the row showing her photo to him, as the list does when it recycles a row: his row must not keep her photo. */
	private static void recycleRow(RecyclerView list, State.Member her, State.Member him) {
		// Both indexes come from names, so they are adapter positions for her and for him.
		List<String> shown = names(list);
		list.scrollToPosition(shown.indexOf(her.login));
		Host.idle(100);
		RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(shown.indexOf(her.login));
		// Home rows and search rows name their picture view differently; whichever exists is used.
		ImageView picture = (ImageView) row.itemView.findViewById(R.id.list_item_home_picture_iv);
		ImageView image = picture != null ? picture : (ImageView) row.itemView.findViewById(R.id.list_item_search_picture_iv);
		// Waits until her real photo has replaced the placeholder drawable, so the check below
		// compares against a loaded photo and not a placeholder.
		Host.waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.profile_pic_placeholder);
		Drawable hers = image.getDrawable();
		// Binds her holder to his position, as recycling does; the half-second idle lets any image
		// load started by the bind run, and the picture must then hold another drawable object
		// than hers.
		list.getAdapter().bindViewHolder(row, shown.indexOf(him.login));
		Host.idle(500);
		assertNotSame(hers, image.getDrawable());
	}

	@Test
	public void aRecycledRowDropsThePhotoOfTheMemberItShowedBefore() {
		State.Member me = Host.member(Host.uniqueLogin("remy"), 1, 2, 1980);
		// Both women are born in the current year minus 25, on May 17 per Host.member, so they are
		// 24 or 25 and look for men like me.
		int year = LocalDate.now().getYear() - 25;
		State.Member her = withPhoto("rh", 2, 1, year);
		State.Member him = withPhoto("rn", 2, 1, year);
		// his photos have none marked main (set on the server's state)
		him.photos.get(0).is_main = 0;
		// Ten fans favourite both women, so both are expected in the most popular list.
		for (int i = 0; i < 10; i++) {
			String session = Host.login(Host.member(Host.uniqueLogin("rf"), 1, 2, 1980));
			for (State.Member m : new State.Member[]{her, him}) Host.api("/ajax_api/setFriend?api_key=k&session_id=" + session + "&action=add&target_id=" + m.id);
		}

		AHome home = AccountTest.signIn(me);
		RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_recycle_view);
		// The same recycling check then runs on three lists: the home grid, most popular women and
		// search results.
		Host.waitFor(() -> names(grid).contains(him.login));
		recycleRow(grid, her, him);

		pick(home, R.id.home_dropdown_most_popular_female);
		Host.waitFor(() -> names(grid).contains(him.login));
		recycleRow(grid, her, him);

		// Drawer position 5 opens the search screen; find now is pressed with the screen's default
		// filters.
		Host.tapDrawer(home, 5);
		ASearch search = Host.next(home, ASearch.class);
		search.findViewById(R.id.search_find_now_tv).performClick();
		RecyclerView found = (RecyclerView) search.findViewById(R.id.search_recycle_view);
		Host.waitFor(() -> names(found).contains(him.login));
		recycleRow(found, her, him);
	}

	/** A member looking for men, moved to Brest at that age through the server's profile route. */
	private static State.Member inBrest(String prefix, int sex, int age, boolean photo) {
		// Created as a 1990 member looking for men; the birth date and place are then changed
		// through the profile route.
		State.Member m = Host.member(Host.uniqueLogin(prefix), sex, 1, 1990);
		String session = Host.login(m);
		if (photo) Host.upload(session, false);
		// A birth date of January 1 in the current year minus age makes the age exact for the
		// whole year: age 40 gives year Y-40, and the birthday has passed on any date in Y.
		Host.api("/index_api/user/modify/age_sexe_ville?api_key=k&session_id=" + session + "&year=" + (LocalDate.now().getYear() - age)
				+ "&month=1&day=1&id_ville=1023&region=53&countryObj=1");
		return m;
	}

	/** Sets an age picker of ASearch to that value, as the NumberPicker dialog does. */
	private static void pickAge(ASearch search, int field, int age) {
		// The age field opens a dialog with a NumberPicker; the value is set straight on the
		// picker before confirming, so no scroll gestures are needed.
		search.findViewById(field).performClick();
		Host.idle(100);
		((NumberPicker) Host.dialog().getCustomView().findViewById(R.id.number_picker)).setValue(age);
		Host.press(DialogAction.POSITIVE);
		Host.idle(100);
	}

	@Test
	public void searchWithFilters() {
		State.Member me = Host.member(Host.uniqueLogin("seth"), 1, 2, 1980);
		State.Member match = inBrest("sm", 2, 40, true);
		State.Member noPhoto = inBrest("sn", 2, 40, false);
		State.Member older = inBrest("so", 2, 52, true);
		State.Member man = inBrest("sx", 1, 40, true);
		// Only match passes every filter: noPhoto fails the photo switch, older at 52 is above 45,
		// man has the wrong sex, and paris is in range (born current year minus 41 on May 17, so
		// 40 or 41) but in city 1001, Paris per Host.member.
		State.Member paris = withPhoto("sp", 2, 1, LocalDate.now().getYear() - 41);

		AHome home = AccountTest.signIn(me);
		Host.tapDrawer(home, 5);
		ASearch search = Host.next(home, ASearch.class);
		pickAge(search, R.id.search_age_min_tv, 35);
		pickAge(search, R.id.search_age_max_tv, 45);
		// Turns on the photo-only filter; the idle lets the switch change settle.
		search.findViewById(R.id.search_with_photo_switch).performClick();
		Host.idle(500);
		LocationView place = (LocationView) search.findViewById(R.id.search_location_tv);
		place.setText("Bres");
		// Suggestions arrive from the server after typing; the first one is picked by calling the
		// listener directly with null views.
		Host.waitFor(() -> place.getAdapter() != null && place.getAdapter().getCount() > 0);
		place.getOnItemClickListener().onItemClick(null, null, 0, 0);
		search.findViewById(R.id.search_find_now_tv).performClick();

		RecyclerView grid = (RecyclerView) search.findViewById(R.id.search_recycle_view);
		Host.waitFor(() -> names(grid).contains(match.login));
		List<String> shown = names(grid);
		for (State.Member out : new State.Member[]{noPhoto, older, man, paris}) assertFalse(out.login, shown.contains(out.login));
		TextView noResults = (TextView) search.findViewById(R.id.search_no_results_found);
		// Results were found, so the no-results label stays hidden.
		assertEquals(View.GONE, noResults.getVisibility());
		tapRow(grid, shown.indexOf(match.login));
		assertEquals((double) match.id, Host.next(search, AFriendProfile.class).getIntent().getDoubleExtra("user_id", -1), 0);

		// only online members: she was last seen a minute ago (set on the server's state)
		match.lastSeen -= 60_000;
		// A one-minute gap is expected to count as offline, so the search with the online filter
		// shows the no-results label.
		search.findViewById(R.id.search_online_switch).performClick();
		Host.idle(500);
		search.findViewById(R.id.search_find_now_tv).performClick();
		Host.waitFor(() -> noResults.getVisibility() == View.VISIBLE);
		assertFalse(names(grid).contains(match.login));
	}

	@Test
	public void searchWithTheMinimumAgeAboveTheMaximum() {
		State.Member me = Host.member(Host.uniqueLogin("sam"), 1, 2, 1980);
		AHome home = AccountTest.signIn(me);
		Host.tapDrawer(home, 5);
		ASearch search = Host.next(home, ASearch.class);
		// Only the minimum is raised, to 40; the test expects the screen's default maximum to lie
		// below that, so the age check stops the search.
		pickAge(search, R.id.search_age_min_tv, 40);
		search.findViewById(R.id.search_find_now_tv).performClick();
		// The 1000 ms idle gives any request time to answer before the hidden result views are
		// checked.
		Host.idle(1000);
		assertEquals(search.getString(R.string.error_age_validation), Host.dialogText());
		assertEquals(View.GONE, search.findViewById(R.id.search_recycle_view).getVisibility());
		// a request sent anyway would have shown its (empty) answer
		assertEquals(View.GONE, search.findViewById(R.id.search_no_results_found).getVisibility());
	}

	@Test
	public void typingOnAfterPickingAPlaceDropsThePlace() {
		State.Member me = Host.member(Host.uniqueLogin("tim"), 1, 2, 1980);
		State.Member brest = inBrest("tb", 2, 25, true);
		// Both women are about 25 and have photos; brest lives in the place picked below and paris
		// does not.
		State.Member paris = withPhoto("tp", 2, 1, LocalDate.now().getYear() - 25);
		AHome home = AccountTest.signIn(me);
		Host.tapDrawer(home, 5);
		ASearch search = Host.next(home, ASearch.class);
		LocationView place = (LocationView) search.findViewById(R.id.search_location_tv);
		place.setText("Bres");
		Host.waitFor(() -> place.getAdapter() != null && place.getAdapter().getCount() > 0);
		place.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// the field no longer names the place picked
		place.append("x");
		search.findViewById(R.id.search_find_now_tv).performClick();

		RecyclerView grid = (RecyclerView) search.findViewById(R.id.search_recycle_view);
		// paris can only appear if the search ignores the place, so both women showing means the
		// extra character dropped the picked place.
		Host.waitFor(() -> names(grid).contains(paris.login));
		assertTrue(names(grid).contains(brest.login));
	}

	private static String text(android.app.Activity screen, int id) {
		// The text of the TextView with that id on any screen; the cast fails if the id names
		// another view type.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The drawable resource the heart shows. */
	private static int heart(AFriendProfile profile) {
		// Reads through Robolectric's shadow which drawable resource the favourite button's image
		// was created from; this only works for drawables loaded from a resource id.
		return shadowOf(((ImageView) profile.findViewById(R.id.friend_profile_favorite_btn)).getDrawable()).getCreatedFromResId();
	}

	/** Signs me in and opens her profile the way a list does. */
	private static AFriendProfile openProfile(State.Member me, State.Member her) {
		AHome home = AccountTest.signIn(me);
		// Calls Home's list click handler directly with the member id as a double, as a row click
		// reports it, without going through any list.
		home.onListItemClicked(null, (double) her.id, 0);
		AFriendProfile profile = Host.next(home, AFriendProfile.class);
		// Waits until the profile's loaded data shows her login, so callers get a filled profile.
		Host.waitFor(() -> her.login.equals(text(profile, R.id.friend_profile_user_name)));
		return profile;
	}

	@Test
	public void viewAMembersProfileAndHerPhotos() {
		State.Member me = Host.member(Host.uniqueLogin("vic"), 1, 2, 1980);
		State.Member her = withPhoto("vh", 2, 1, 1991);
		String session = Host.login(her);
		Host.upload(session, false);
		// She ends up with three photos: the public one from withPhoto, another public one and a
		// private one; the grid is expected to show two.
		Host.upload(session, true);

		AFriendProfile profile = openProfile(me, her);
		assertEquals(her.login, text(profile, R.id.toolbar_title));
		// The birth date of 17 May 1991 matches the month and day that Host.member sends;
		// Period.between counts whole years, so the expected age is one lower before 17 May.
		assertEquals("" + Period.between(LocalDate.of(1991, 5, 17), LocalDate.now()).getYears(), text(profile, R.id.age_and_location_age));
		assertTrue(her.zone_name.equalsIgnoreCase(text(profile, R.id.age_and_location_location)));
		// An empty heart, because she is not yet my favourite.
		assertEquals(R.drawable.ic_favorite_heart, heart(profile));
		RecyclerView photos = (RecyclerView) profile.findViewById(R.id.friend_profile_image_grid);
		assertEquals(2, photos.getAdapter().getItemCount());

		// Tapping the second photo is expected to open the gallery at that same index.
		photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_item_user_image).performClick();
		AGallery gallery = Host.next(profile, AGallery.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.a_gallery_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The image list passed to the gallery holds photo URLs; the second one must end with
		// real.jpg.
		assertTrue(gallery.getIntent().getStringArrayListExtra(AGallery.BUNDLE_IMAGES_ARRAY_LIST).get(1).endsWith("/real.jpg"));
	}

	@Test
	public void profileOfNoMemberOrOfAnUnknownOne() {
		State.Member me = Host.member(Host.uniqueLogin("nina"), 2, 1, 1990);
		AHome home = AccountTest.signIn(me);
		// With no user_id extra at all, the invalid-id dialog appears at once.
		AFriendProfile noId = Host.start(AFriendProfile.class, new Intent(home, AFriendProfile.class));
		assertEquals(noId.getString(R.string.friend_profile_invalid_user_id_message), Host.dialogText());

		AFriendProfile unknown = Host.start(AFriendProfile.class, new Intent(home, AFriendProfile.class).putExtra("user_id", 999999.0));
		// The expected text is the server's own error for id 999999, fetched by sending the same
		// request with the app's current session.
		Host.waitFor(() -> Host.api("/index_api/user?api_key=k&session_id=" + HUser.instance().getSessionId() + "&id=999999")
				.get("error").getAsString().equals(Host.dialogText()));
		Host.press(DialogAction.POSITIVE);
		// Confirming the dialog must finish the profile screen.
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void addAndRemoveAFavourite() {
		State.Member me = Host.member(Host.uniqueLogin("abe"), 1, 2, 1980);
		State.Member her = withPhoto("ah", 2, 1, 1990);
		AFriendProfile profile = openProfile(me, her);

		// The test waits for the filled heart, then checks that the server's favourites for me now
		// hold her id.
		profile.findViewById(R.id.friend_profile_favorite_btn).performClick();
		Host.waitFor(() -> heart(profile) == R.drawable.ic_favorite_heart_filled);
		assertTrue(me.favourites.contains(her.id));

		profile.findViewById(R.id.friend_profile_favorite_btn).performClick();
		Host.waitFor(() -> heart(profile) == R.drawable.ic_favorite_heart);
		assertFalse(me.favourites.contains(her.id));

		// she left meanwhile: the server refuses, the heart stays as it was
		Host.api("/index_api/delete?api_key=k&session_id=" + Host.login(her) + "&ActionDelete=1&pass=" + her.pass);
		// After her account is deleted with her password, the server refuses the favourite; the
		// refusal dialog and an unchanged empty heart are both checked.
		profile.findViewById(R.id.friend_profile_favorite_btn).performClick();
		Host.waitFor(() -> profile.getString(R.string.friend_profile_dialog_failed_favorite_not_validated).equals(Host.dialogText()));
		assertEquals(R.drawable.ic_favorite_heart, heart(profile));
	}

	/** Opens the profile's toolbar menu and taps that entry. */
	private static void menu(AFriendProfile profile, int entry) {
		// The right toolbar icon opens the menu; the short idles let it open and let the chosen
		// action start.
		profile.findViewById(R.id.toolbar_right_icon).performClick();
		Host.idle(100);
		profile.findViewById(entry).performClick();
		Host.idle(100);
	}

	@Test
	public void reportAMember() {
		State.Member me = Host.member(Host.uniqueLogin("rita"), 2, 1, 1990);
		State.Member him = withPhoto("rh", 1, 2, 1985);
		AFriendProfile profile = openProfile(me, him);
		menu(profile, R.id.friend_profile_report_user);
		RecyclerView reasons = (RecyclerView) profile.findViewById(R.id.h_report_user_reason_list);
		// Report reasons load into a list inside the profile; the first is tapped, and the text
		// the overlay then shows is kept to compare with the stored report.
		Host.waitFor(() -> reasons.getAdapter().getItemCount() > 0);
		reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.h_reason_text).performClick();
		String reason = text(profile, R.id.h_report_user_reason_overlay);
		String session = HUser.instance().getSessionId();
		// The server stores the captcha under the app's session id once the form asks for it; the
		// test later reads the right answer from there.
		Host.waitFor(() -> Host.server().state().captcha.get(session) != null);
		View confirm = profile.findViewById(R.id.h_report_user_overlay_confirmation_button);
		EditText captcha = (EditText) profile.findViewById(R.id.h_report_user_captcha_input);

		confirm.performClick();
		// An empty captcha is refused right away with a toast, since the check runs without any
		// waiting.
		assertEquals(profile.getString(R.string.report_user_captcha_empty), ShadowToast.getTextOfLatestToast());

		captcha.setText("wrong");
		confirm.performClick();
		// Waits until the empty-captcha toast is replaced, then expects the server's own error for
		// a wrong code, fetched by sending that code from a fresh session of me.
		Host.waitFor(() -> !profile.getString(R.string.report_user_captcha_empty).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Host.api("/index_api/user/is_suspect?api_key=k&session_id=" + Host.login(me) + "&id=" + him.id + "&code=wrong").get("error").getAsString(),
				ShadowToast.getTextOfLatestToast());

		// The right code, read from the server's state, lets the report go through with the typed
		// details.
		captcha.setText(Host.server().state().captcha.get(session));
		((EditText) profile.findViewById(R.id.h_report_user_text_details)).setText("asks for money");
		confirm.performClick();
		Host.waitFor(() -> profile.getString(R.string.report_user_report_success).equals(ShadowToast.getTextOfLatestToast()));
		// The newest report is the last in the server's list; its fields must match, and the
		// report form must close.
		State.Report report = Host.server().state().reports.get(Host.server().state().reports.size() - 1);
		assertEquals(me.id, report.reporter);
		assertEquals(him.id, report.target);
		assertEquals(reason, report.reason);
		assertEquals("asks for money", report.details);
		assertEquals(View.GONE, profile.findViewById(R.id.h_report_user_container).getVisibility());
	}

	@Test
	public void blockAMember() {
		State.Member me = Host.member(Host.uniqueLogin("bea"), 2, 1, 1990);
		State.Member him = withPhoto("bh", 1, 2, 1985);
		State.Member other = withPhoto("bo", 1, 2, 1985);
		AHome home = AccountTest.signIn(me);
		RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_recycle_view);
		Host.waitFor(() -> names(grid).contains(him.login));
		// This time the profile is reached through a real row tap on the home grid.
		tapRow(grid, names(grid).indexOf(him.login));
		AFriendProfile profile = Host.next(home, AFriendProfile.class);
		Host.waitFor(() -> him.login.equals(text(profile, R.id.friend_profile_user_name)));

		menu(profile, R.id.friend_profile_add_blacklist);
		assertEquals(profile.getString(R.string.black_list_user_content), Host.dialogText());
		// Cancelling the confirmation must leave the server's blacklist without him.
		Host.press(DialogAction.NEGATIVE);
		Host.idle(500);
		assertFalse(me.blacklist.contains(him.id));

		menu(profile, R.id.friend_profile_add_blacklist);
		Host.press(DialogAction.POSITIVE);
		Host.waitFor(() -> me.blacklist.contains(him.id));

		// Drawer position 0 opens a new Home; waiting for other first makes sure the grid has
		// loaded before checking that he is absent.
		Host.tapDrawer(home, 0);
		RecyclerView again = (RecyclerView) Host.next(home, AHome.class).findViewById(R.id.home_recycle_view);
		Host.waitFor(() -> names(again).contains(other.login));
		assertFalse(names(again).contains(him.login));
	}

	@Test
	public void seeAndUnblockBlockedMembers() {
		State.Member me = Host.member(Host.uniqueLogin("una"), 1, 2, 1980);
		State.Member first = withPhoto("ua", 2, 1, 1990);
		State.Member second = withPhoto("ub", 2, 1, 1990);
		String session = Host.login(me);
		// Both women are blacklisted through the setIgnore route before sign-in, so the counter
		// should read 2.
		for (State.Member m : new State.Member[]{first, second}) Host.api("/ajax_api/setIgnore?api_key=k&session_id=" + session + "&action=add&target_id=" + m.id);

		AHome home = AccountTest.signIn(me);
		// Drawer position 6 opens my own profile, which shows the blacklist counter.
		Host.tapDrawer(home, 6);
		AMyProfile myProfile = Host.next(home, AMyProfile.class);
		Host.waitFor(() -> "2".equals(text(myProfile, R.id.my_profile_blacklist_counter)));
		myProfile.findViewById(R.id.my_profile_blacklist_container).performClick();
		ABlacklist blacklist = Host.next(myProfile, ABlacklist.class);
		RecyclerView list = (RecyclerView) blacklist.findViewById(R.id.blacklist_recycle_view);
		Host.waitFor(() -> names(list).size() == 2);
		// row is the adapter position of first, taken from names.
		int row = names(list).indexOf(first.login);

		list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.list_item_blacklist_remove_tv).performClick();
		// The confirmation names the member to be removed.
		assertEquals("Remove " + first.login + " from your blacklist?", Host.dialogText());
		Host.press(DialogAction.NEGATIVE);
		Host.idle(500);
		// The negative answer keeps both entries on the server.
		assertEquals(2, me.blacklist.size());

		list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.list_item_blacklist_remove_tv).performClick();
		Host.press(DialogAction.POSITIVE);
		// After confirming, the list is expected to hold only second.
		Host.waitFor(() -> names(list).equals(Collections.singletonList(second.login)));
		assertFalse(me.blacklist.contains(first.id));

		// Tapping the remaining row's container opens that member's profile with her id.
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_blacklist_parent).performClick();
		assertEquals((double) second.id, Host.next(blacklist, AFriendProfile.class).getIntent().getDoubleExtra("user_id", -1), 0);
	}
}
