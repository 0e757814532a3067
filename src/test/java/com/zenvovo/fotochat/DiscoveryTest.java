/*
 * Tests the discovery screens against the server's State: voting on photos in AVotePic, the
 * find-love game in AFindLove, and the notifications wall with its bell badge and settings
 * switches. Each test first sets up members, photos, flashes, favourites and visits by calling the
 * API directly through Host. It then signs in with AccountTest.signIn, opens screens from the
 * drawer, and reads results both from the views and from the members' fields on the server.
 * HNotifs' switch choices outlive a test, so the @After method turns both switches back on.
 */
package com.zenvovo.fotochat;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvovo.fotochat.adapters.AdapterTopVote;
import com.zenvovo.fotochat.helpers.HNotifs;
import com.zenvovo.fotochat.ui.activities.AChat;
import com.zenvovo.fotochat.ui.activities.AFindLove;
import com.zenvovo.fotochat.ui.activities.AFriendProfile;
import com.zenvovo.fotochat.ui.activities.AHome;
import com.zenvovo.fotochat.ui.activities.ANotifications;
import com.zenvovo.fotochat.ui.activities.ASettingsMain;
import com.zenvovo.fotochat.ui.activities.ASplashscreen;
import com.zenvovo.fotochat.ui.activities.AVotePic;
import com.zenvovo.fotochat.ui.customviews.MatchSelectorLayout;
import com.zenvovo.fotochat.ui.customviews.TwoStateSwitch;
import com.zenvovo.fotochat.ws.entities.findlove.EFindLoveMember;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Discovery and notification jobs: vote on photos, find love, the notifications wall and its switches. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	@After
	public void end() {
		Host.end();
		// the switches' choices live on in the app's singleton: all on again for the next tests
		HNotifs.instance().setProfileVisits(RuntimeEnvironment.getApplication(), true);
		HNotifs.instance().setNewImage(RuntimeEnvironment.getApplication(), true);
	}

	/** A member with one public photo, seen just now. */
	private static State.Member withPhoto(String prefix, int sex, int lookingFor) {
		State.Member m = Host.member(Host.uniqueLogin(prefix), sex, lookingFor, 1990);
		// Host.login yields a session ID for the member, and one photo is uploaded under that
		// session.
		Host.upload(Host.login(m), false);
		return m;
	}

	private static String as(State.Member m) {
		// Query-string start for direct API calls made as this member. Host.login is called again
		// on each use.
		return "api_key=k&session_id=" + Host.login(m);
	}

	private static AVotePic openVotePic(State.Member me) {
		AHome home = AccountTest.signIn(me);
		// Drawer item 3 opens AVotePic. The wait ensures the first batch of cards has arrived
		// before any test uses it.
		Host.tapDrawer(home, 3);
		AVotePic vote = Host.next(home, AVotePic.class);
		Host.waitFor(() -> pager(vote).getAdapter().getCount() > 0);
		return vote;
	}

	private static ViewPager pager(AVotePic vote) {
		return (ViewPager) vote.findViewById(R.id.vote_pic_pager);
	}

	private static int shownId(AVotePic vote) {
		ViewPager pager = pager(vote);
		// The ID of the member on the card the pager currently shows.
		return (int) ((AdapterTopVote) pager.getAdapter()).getItem(pager.getCurrentItem()).getId();
	}

	@Test
	public void voteOnPhotos() {
		// Eleven candidates fill the first batch of ten and leave at least one for the next.
		for (int i = 0; i < 11; i++) withPhoto("vera", 2, 1);
		State.Member me = Host.member(Host.uniqueLogin("victor"), 1, 2, 1985);
		AVotePic vote = openVotePic(me);
		ViewPager pager = pager(vote);
		AdapterTopVote batch = (AdapterTopVote) pager.getAdapter();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < batch.getCount(); i++) ids.add((int) batch.getItem(i).getId());
		assertEquals(10, ids.size());

		vote.findViewById(R.id.pager_vote_pic_not_bad).performClick();
		Host.waitFor(() -> shownId(vote) == ids.get(1));
		// Not bad stores a true flash for the card just voted on, and the pager moves to the next
		// card; nah stores a false one.
		assertEquals(Boolean.TRUE, me.flashes.get(ids.get(0)));
		vote.findViewById(R.id.pager_vote_pic_nah).performClick();
		Host.waitFor(() -> shownId(vote) == ids.get(2));
		assertEquals(Boolean.FALSE, me.flashes.get(ids.get(1)));

		// the third card before the end asks for more: the last three stay in front of a new batch
		for (int i = 2; i < 7; i++) {
			// The votes on cards 2 to 6 move the view up to card 7. With ten cards, index 7 leaves
			// cards 7, 8 and 9, which must reappear at positions 0 to 2 of the new adapter.
			int next = ids.get(i + 1);
			vote.findViewById(R.id.pager_vote_pic_not_bad).performClick();
			Host.waitFor(() -> shownId(vote) == next);
		}
		Host.waitFor(() -> pager.getCurrentItem() == 0);
		AdapterTopVote more = (AdapterTopVote) pager.getAdapter();
		assertEquals((int) ids.get(7), (int) more.getItem(0).getId());
		assertEquals((int) ids.get(9), (int) more.getItem(2).getId());
		// The card at position 3 is new to this batch.
		assertFalse(ids.contains((int) more.getItem(3).getId()));

		// the toolbar refresh loads a new batch of members I did not flash yet
		vote.findViewById(R.id.toolbar_right_icon).performClick();
		// The adapter is replaced by a new object, so the test waits for one that differs from the
		// previous batch and is not empty.
		Host.waitFor(() -> pager.getAdapter() != more && pager.getAdapter().getCount() > 0);
		assertFalse(me.flashes.containsKey(shownId(vote)));
	}

	@Test
	public void aBatchOfFewerThanThreeCardsAndARefusedVote() {
		// couples looking for couples: no other test proposes them
		State.Member me = Host.member(Host.uniqueLogin("duo"), 3, 3, 1985);
		State.Member one = withPhoto("pair", 3, 3);
		State.Member two = withPhoto("pair", 3, 3);
		AVotePic vote = openVotePic(me);
		ViewPager pager = pager(vote);
		// the pager asks for more at once, keeps its two cards in front and shows no error
		Host.idle(100);
		// The loader dialog may show first; the wait ends once no dialog shows or its text is no
		// longer the loader's. Then no dialog may be showing at all.
		Host.waitFor(() -> !Host.dialog().isShowing() || !vote.getString(R.string.main_loader).equals(Host.dialogText()));
		assertFalse(Host.dialogText(), Host.dialog().isShowing());
		AdapterTopVote cards = (AdapterTopVote) pager.getAdapter();
		// The two cards come in this order: the second member created, then the first.
		assertEquals(Arrays.asList(two.id, one.id), Arrays.asList((int) cards.getItem(0).getId(), (int) cards.getItem(1).getId()));
		assertEquals(0, pager.getCurrentItem());

		// the member shown first left: the vote is refused and the card stays
		Host.api("/index_api/delete?" + as(two) + "&ActionDelete=1&pass=" + two.pass);
		vote.findViewById(R.id.pager_vote_pic_not_bad).performClick();
		Host.waitFor(() -> !Host.dialog().isShowing());
		assertEquals(0, pager.getCurrentItem());
		// The refused vote leaves the pager on the same card and stores no flash.
		assertTrue(me.flashes.isEmpty());
	}

	private static AFindLove openFindLove(State.Member me) {
		AHome home = AccountTest.signIn(me);
		// Drawer item 4 opens AFindLove.
		Host.tapDrawer(home, 4);
		return Host.next(home, AFindLove.class);
	}

	/** Taps the centre photo to fan out the candidates, then the candidate's photo; answers the dialog shown. */
	private static Dialog pick(MatchSelectorLayout selector, State.Member candidate) {
		// The last child is the centre photo. Host.idle(1000) gives the fan-out time before the
		// candidates are clicked.
		selector.getChildAt(selector.getChildCount() - 1).performClick();
		Host.idle(1000);
		for (int i = 0; i < selector.getChildCount() - 1; i++) {
			View image = selector.getChildAt(i);
			// Each child except the last carries its EFindLoveMember as tag; only the one with the
			// candidate's ID is clicked.
			if (((EFindLoveMember) image.getTag()).getId() == candidate.id) image.performClick();
		}
		Host.idle(100);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void findLove() {
		State.Member me = withPhoto("felix", 1, 2);
		State.Member fan = withPhoto("fanny", 2, 1);
		State.Member other = withPhoto("flora", 2, 1);
		// Both women get a positive flash, but only one flashes back, so picking her is a match
		// and picking the other fails.
		Host.api("/ajax_api/setFlash?" + as(me) + "&is_good=1&target_id=" + fan.id);
		Host.api("/ajax_api/setFlash?" + as(me) + "&is_good=1&target_id=" + other.id);
		Host.api("/ajax_api/setFlash?" + as(fan) + "&is_good=1&target_id=" + me.id);
		AFindLove game = openFindLove(me);
		MatchSelectorLayout selector = (MatchSelectorLayout) game.findViewById(R.id.a_find_love_match_selector);
		// Three children: the two candidates plus the centre photo.
		Host.waitFor(() -> selector.getChildCount() == 3);

		Dialog fail = pick(selector, other);
		assertEquals(game.getString(R.string.a_find_love_popup_fail_title), text(fail, R.id.a_find_love_popup_title));
		fail.findViewById(R.id.a_find_love_ok_button).performClick();
		Host.idle(1000);
		assertFalse(fail.isShowing());

		Dialog match = pick(selector, fan);
		assertEquals(game.getString(R.string.a_find_love_popup_match_title), text(match, R.id.a_find_love_popup_title));
		assertEquals("You and " + fan.login + " like each other.", text(match, R.id.a_find_love_popup_message));
		match.findViewById(R.id.a_find_love_overlay_send_message).performClick();
		AChat chat = Host.next(game, AChat.class);
		// The chat receives the partner's ID as a double extra and the login as the nickname.
		assertEquals(fan.id, chat.getIntent().getDoubleExtra("user_id", 0), 0);
		assertEquals(fan.login, chat.getIntent().getStringExtra("user_nickname"));
	}

	@Test
	public void findLoveWithoutCandidates() {
		State.Member me = Host.member(Host.uniqueLogin("gil"), 1, 2, 1985);
		AFindLove game = openFindLove(me);
		// Home's own dialogs came before (Play services missing, its loader)
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && !game.getString(R.string.main_loader).equals(Host.dialogText()));
		assertTrue(Host.dialog().isShowing());
		assertEquals(game.getString(R.string.a_find_love_no_friends_title), Host.dialog().getTitleView().getText().toString());
		// The dialog message is the server's result text for the game when no candidates exist.
		assertEquals(Host.api("/index_api/secretgarden/get/game?" + as(me)).get("result").getAsString(), Host.dialogText());
	}

	/** The texts of the wall's rows, top to bottom. */
	private static List<String> rows(ANotifications wall) {
		// The wait covers both outcomes of the wall's fetch: rows, or the empty-list text.
		RecyclerView list = (RecyclerView) wall.findViewById(R.id.notifications_recycle_view);
		// the wall's own fetch has answered: rows, or the "no notifications" text
		Host.waitFor(() -> list.getAdapter().getItemCount() > 0 || wall.findViewById(R.id.a_notifications_no_entries).getVisibility() == View.VISIBLE);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// RecyclerView only holds view holders for rows that are laid out. Each position is
			// scrolled to and laid out before its holder is read.
			list.scrollToPosition(i);
			Host.idle(100);
			rows.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.list_item_notifications_status_tv)).getText().toString());
		}
		return rows;
	}

	/** The bell's badge on Home, or null when it is hidden. */
	private static String bell(AHome home) {
		TextView counter = (TextView) home.findViewById(R.id.toolbar_counter_right);
		return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : null;
	}

	/** She puts him among her favourites: his new photos, profile changes and comebacks reach her wall. */
	private static void favourite(State.Member her, State.Member him) {
		// The API call that adds a favourite.
		Host.api("/ajax_api/setFriend?" + as(her) + "&action=add&target_id=" + him.id);
	}

	private static void visit(State.Member visitor, State.Member visited) {
		// Fetching the visited member's profile through the API as the visitor records the visit.
		Host.api("/index_api/user?" + as(visitor) + "&id=" + visited.id);
	}

	private static AHome relaunch() {
		// Starting the splash screen again with the stored session leads straight to AHome.
		return Host.next(Host.start(ASplashscreen.class), AHome.class);
	}

	@Test
	public void notificationsWall() throws Exception {
		State.Member me = Host.member(Host.uniqueLogin("nils"), 1, 2, 1984);
		State.Member visitor = withPhoto("vita", 2, 1);
		State.Member friend = withPhoto("fiona", 2, 1);
		favourite(me, friend);
		visit(visitor, me);
		Thread.sleep(1100); // the wall's dates count seconds
		String hers = as(friend);
		// Four events from the favourite follow: a positive flash, an email change, a new photo,
		// and a comeback made by setting lastSeen a minute back under the state lock before going
		// online. With the visit, that makes five.
		Host.api("/ajax_api/setFlash?" + hers + "&is_good=1&target_id=" + me.id);
		Host.api("/index_api/user/modify/informations?" + hers + "&email=" + Host.enc("new." + friend.email));
		Host.upload(hers, false);
		synchronized (Host.server().state()) {
			friend.lastSeen -= 60_000; // she left a minute ago ...
		}
		Host.api("/ajax_api/online?" + hers); // ... and is back

		AHome home = AccountTest.signIn(me);
		// The bell and drawer item 2 both count the five unseen notifications.
		assertEquals("5", bell(home));
		assertEquals("5", Host.drawerBadge(home, 2));
		home.findViewById(R.id.toolbar_right_icon).performClick();
		ANotifications wall = Host.next(home, ANotifications.class);
		List<String> rows = rows(wall);
		assertEquals(5, rows.size());
		// The visit was made before the sleep, so its date is at least a second older and it is
		// the bottom row. The other four may share a second, so only their presence is checked.
		assertEquals(visitor.login + " visited your profile", rows.get(4));
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList(friend.login + " voted for your photo", friend.login + " updated her profile",
				friend.login + " added a new photo", friend.login + " is online now")));

		RecyclerView list = (RecyclerView) wall.findViewById(R.id.notifications_recycle_view);
		// Clicking the visit row opens the visitor's profile.
		list.findViewHolderForAdapterPosition(4).itemView.performClick();
		AFriendProfile profile = Host.next(wall, AFriendProfile.class);
		TextView name = (TextView) profile.findViewById(R.id.friend_profile_user_name);
		Host.waitFor(() -> visitor.login.equals(name.getText().toString()));

		// back home, the bell counts no unseen notification
		Host.destroy(profile);
		Host.destroy(wall);
		// Opening the wall marked its rows seen, so a fresh AHome hides the bell.
		assertNull(bell(Host.start(AHome.class)));
	}

	@Test
	public void seenNotificationsStaySeenAndNewOnesCount() {
		State.Member me = Host.member(Host.uniqueLogin("otto"), 1, 2, 1983);
		visit(withPhoto("olga", 2, 1), me);
		AHome home = AccountTest.signIn(me);
		assertEquals("1", bell(home));
		Host.tapDrawer(home, 2);
		ANotifications wall = Host.next(home, ANotifications.class);
		assertEquals(1, rows(wall).size());
		Host.destroyAll();

		// The visit seen on the wall stays seen after a relaunch, while a visit made afterwards
		// counts as one again.
		assertNull(bell(relaunch()));
		visit(withPhoto("oona", 2, 1), me);
		Host.destroyAll();
		assertEquals("1", bell(relaunch()));
	}

	/** Drops the app's singletons' notification state, as a new process would start without it. */
	private static void newProcess() throws Exception {
		// Clearing the static instance through reflection drops the in-memory state. Whatever is
		// kept must come back from storage.
		java.lang.reflect.Field instance = HNotifs.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void chooseWhichNotificationsToSee() throws Exception {
		State.Member me = Host.member(Host.uniqueLogin("paul"), 1, 2, 1986);
		State.Member friend = withPhoto("pia", 2, 1);
		favourite(me, friend);
		visit(withPhoto("peg", 2, 1), me);
		Host.upload(as(friend), false);
		AHome home = AccountTest.signIn(me);
		// One visit plus the favourite's new photo make two.
		assertEquals("2", bell(home));

		Host.tapDrawer(home, 8);
		ASettingsMain settings = Host.next(home, ASettingsMain.class);
		settings.findViewById(R.id.a_settings_main_switch_profile_visits).performClick();
		Host.idle(500);
		// Switching visits off lowers the count to 1 at once.
		assertEquals(1, HNotifs.instance().getNotificationsCount());

		// kept across launches: the wall and its count leave visits out
		Host.destroyAll();
		newProcess();
		home = relaunch();
		// After the simulated new process, the stored choice still leaves visits out of both the
		// bell and the wall.
		assertEquals("1", bell(home));
		Host.tapDrawer(home, 2);
		ANotifications wall = Host.next(home, ANotifications.class);
		assertEquals(Arrays.asList(friend.login + " added a new photo"), rows(wall));

		Host.tapDrawer(wall, 8);
		settings = Host.next(wall, ASettingsMain.class);
		// The visits switch reads as off and the new-images switch as on, as left by the earlier
		// clicks.
		assertFalse(((TwoStateSwitch) settings.findViewById(R.id.a_settings_main_switch_profile_visits)).isEnabled());
		assertTrue(((TwoStateSwitch) settings.findViewById(R.id.a_settings_main_switch_new_images)).isEnabled());
		settings.findViewById(R.id.a_settings_main_switch_new_images).performClick();
		Host.idle(500);
		Host.tapDrawer(settings, 2);
		wall = Host.next(settings, ANotifications.class);
		// With both switches off, the wall has no rows and shows its empty-list text.
		assertEquals(0, rows(wall).size());
		assertEquals(View.VISIBLE, wall.findViewById(R.id.a_notifications_no_entries).getVisibility());
	}
}
