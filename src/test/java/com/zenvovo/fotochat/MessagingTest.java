/*
 * Drives the messaging screens under Robolectric against a backend whose State the tests read and
 * change directly. Members come from Host.member or chatter, and messages go through the server's
 * ajax routes. The app signs in through AccountTest.signIn before a chat or list is opened.
 * Assertions read both the rendered RecyclerView rows and the server State, locking that State
 * object while scanning its shared lists. Time moves forward through Host.idle and Host.waitFor,
 * and noPoll lets one due poll finish before a test checks that nothing changed.
 */
package com.zenvovo.fotochat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.zenvovo.fotochat.adapters.AdapterChatPaymentState;
import com.zenvovo.fotochat.camera.ui.activities.ACamera;
import com.zenvovo.fotochat.gcm.GcmService;
import com.zenvovo.fotochat.ui.activities.AChat;
import com.zenvovo.fotochat.ui.activities.AGallery;
import com.zenvovo.fotochat.ui.activities.AHome;
import com.zenvovo.fotochat.ui.activities.AMessages;
import com.zenvovo.fotochat.ui.activities.ASplashscreen;
import com.zenvovo.fotochat.ui.activities.ASubscriptionHistory;
import com.zenvovo.fotochat.ui.activities.ASubscriptionsExpired;
import com.zenvovo.fotochat.user.helpers.HUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messaging jobs: conversations, chat and its gates, private photos, booster, push, online badge. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

	/** A chat the test pauses and resumes itself, as the platform does around another app. */
	private ActivityController<AChat> own;

	/**
	 * The own controller is built outside Host.start, so it is finished here before Host.end. The
	 * isDestroyed guard stops a second destroy on a chat the test already closed.
	 */
	@After
	public void end() {
		if (own != null && !own.get().isDestroyed()) {
			own.pause().stop().destroy();
		}
		Host.end();
	}

	/** A man who paid, or a validated woman, without the booster offer unless a test wants it. */
	private static State.Member chatter(String prefix, int sex) {
		// The third argument is the other sex (3 - 1 = 2, 3 - 2 = 1), and the birth year depends
		// on sex. Men get user_abo 1 and women gratuit 1, the flags whose absence locks the chat
		// in chatGates. booster_used "1" keeps the booster dialog away.
		State.Member m = Host.member(Host.uniqueLogin(prefix), sex, 3 - sex, sex == 1 ? 1984 : 1991);
		m.user_abo = sex == 1 ? 1 : 0;
		m.gratuit = sex == 2 ? 1 : 0;
		m.booster_used = "1";
		return m;
	}

	/** A message from one member to another, sent by the sender's own client. */
	private static void send(State.Member from, State.Member to, String text) {
		// The login and the text pass through Host.enc before joining the query string, which the
		// '%', '+' and accented text in chatReadAndSend rely on.
		Host.api("/ajax_api/send_message?api_key=k&session_id=" + Host.login(from) + "&dest=" + Host.enc(to.login) + "&msg=" + Host.enc(text));
	}

	/** AChat with that member, as AMessages, AFriendProfile or a push open it. */
	private static AChat openChat(State.Member with) {
		return Host.start(AChat.class, chatIntent(with));
	}

	private static Intent chatIntent(State.Member with) {
		// user_id is put as a double, not an int or long, so the chat reads that exact type.
		// user_photo is left empty here, while the push test carries a real photo URL in it.
		return new Intent(RuntimeEnvironment.getApplication(), AChat.class).putExtra("user_id", (double) with.id)
				.putExtra("user_nickname", with.login).putExtra("user_photo", "");
	}

	private static RecyclerView list(android.app.Activity a, int id) {
		return (RecyclerView) a.findViewById(id);
	}

	private static View row(RecyclerView list, int position) {
		// Lets pending layout run first; otherwise findViewHolderForAdapterPosition can return
		// null for a freshly filled adapter, and itemView would throw.
		Host.idle(50);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static boolean shown(android.app.Activity a, int id) {
		return shown(a.getWindow().getDecorView(), id);
	}

	private static State.Message lastMessage(State.Member from, State.Member to) {
		// Locks the shared State so the scan does not race with writes made under the same lock.
		// Each match overwrites found, so the last match in list order wins, and null means
		// nothing was sent.
		synchronized (Host.server().state()) {
			State.Message found = null;
			for (State.Message m : Host.server().state().messages) {
				if (m.from == from.id && m.to == to.id) found = m;
			}
			return found;
		}
	}

	private static void type(android.app.Activity a, String text) {
		((EditText) a.findViewById(R.id.a_chat_input_text)).setText(text);
		a.findViewById(R.id.a_chat_send_button).performClick();
	}

	@Test
	public void seeMyConversations() {
		// Three messages with two contacts give two rows. Remy's row is newest because my reply to
		// him was sent last, so its preview shows that reply.
		State.Member me = chatter("nora", 2);
		State.Member paul = chatter("paul", 1), remy = chatter("remy", 1);
		send(paul, me, "Hello Nora");
		send(remy, me, "Bonsoir");
		send(me, remy, "Salut Rémy");
		AHome home = AccountTest.signIn(me);
		// Drawer entry 1 opens the messages list, the same entry whose badge
		// stayOnlineWithTheUnreadBadge reads.
		Host.tapDrawer(home, 1);
		AMessages messages = Host.next(home, AMessages.class);
		RecyclerView list = list(messages, R.id.messages_recycle_view);
		Host.waitFor(() -> list.getAdapter().getItemCount() == 2);
		assertFalse(shown(messages, R.id.a_messages_no_entries));

		View newest = row(list, 0);
		assertEquals(remy.login, text(newest, R.id.list_item_messages_name_tv));
		assertEquals("Salut Rémy", text(newest, R.id.list_item_messages_message_tv));
		assertFalse(text(newest, R.id.list_item_messages_date_tv).isEmpty());
		View older = row(list, 1);
		assertEquals("Hello Nora", text(older, R.id.list_item_messages_message_tv));
		// unread rows are highlighted
		int unread = messages.getResources().getColor(R.color.a_messages_not_read_background);
		// Only Paul wrote in his conversation, so his row is unread; its swipe container's
		// ColorDrawable must carry the not-read color.
		assertEquals(unread, ((android.graphics.drawable.ColorDrawable) older.findViewById(R.id.list_item_messages_swipe).getBackground()).getColor());

		// Tapping the visible part of the older row opens the chat with Paul, and his single
		// message lands at position 0.
		older.findViewById(R.id.list_item_messages_visible_container).performClick();
		AChat chat = Host.next(messages, AChat.class);
		assertEquals(paul.login, chat.getIntent().getStringExtra("user_nickname"));
		RecyclerView talk = list(chat, R.id.chat_message_list);
		Host.waitFor(() -> talk.getAdapter().getItemCount() == 1);
		assertEquals("Hello Nora", text(row(talk, 0), R.id.chat_list_item_message_text));
	}

	@Test
	public void deleteConversations() {
		State.Member me = chatter("olga", 2);
		State.Member paul = chatter("paul", 1), remy = chatter("remy", 1);
		send(paul, me, "one");
		send(remy, me, "two");
		AHome home = AccountTest.signIn(me);
		Host.tapDrawer(home, 1);
		AMessages messages = Host.next(home, AMessages.class);
		RecyclerView list = list(messages, R.id.messages_recycle_view);
		Host.waitFor(() -> list.getAdapter().getItemCount() == 2);

		// Row 0 is Remy's conversation; removing it leaves Paul's as the only row, with a
		// confirmation toast.
		row(list, 0).findViewById(R.id.list_item_messages_remove_tv).performClick();
		Host.waitFor(() -> list.getAdapter().getItemCount() == 1);
		assertEquals(messages.getString(R.string.messages_delete_message_confirmation), ShadowToast.getTextOfLatestToast());
		assertEquals(paul.login, text(row(list, 0), R.id.list_item_messages_name_tv));
		// hidden for me only
		assertEquals(1, Host.api("/ajax_api/load_contacts?api_key=k&filter=1&session_id=" + Host.login(remy)).getAsJsonArray("contacts").size());

		// Removing the last row empties the adapter and shows the no-entries view.
		row(list, 0).findViewById(R.id.list_item_messages_remove_tv).performClick();
		Host.waitFor(() -> shown(messages, R.id.a_messages_no_entries));
		assertEquals(0, list.getAdapter().getItemCount());
	}

	@Test
	public void chatReadAndSend() {
		State.Member me = chatter("sam", 1), her = chatter("tina", 2);
		send(her, me, "Coucou");
		AccountTest.signIn(me);
		AChat chat = openChat(her);
		RecyclerView talk = list(chat, R.id.chat_message_list);
		Host.waitFor(() -> talk.getAdapter().getItemCount() == 1);

		// An empty send only shows a toast and sends nothing, so lastMessage stays null.
		type(chat, "");
		assertEquals(chat.getString(R.string.chat_send_empty_messaje), ShadowToast.getTextOfLatestToast());
		assertNull(lastMessage(me, her));

		// Accents, '%', '+' and '?' check that the text survives the round trip to the server and
		// back unchanged.
		String typed = "Ça va ? 100% + été";
		type(chat, typed);
		Host.waitFor(() -> talk.getAdapter().getItemCount() == 2);
		assertEquals(typed, lastMessage(me, her).text);
		assertEquals("", text(chat.getWindow().getDecorView(), R.id.a_chat_input_text));
		// Position 0 holds the newest message, so the chat list runs newest first. My own rows
		// show my image and her rows show hers.
		assertEquals(typed, text(row(talk, 0), R.id.chat_list_item_message_text));
		assertTrue(shown(row(talk, 0), R.id.chat_list_item_my_image));

		// Her reply is sent from her side with no action in the chat, so the screen has to fetch
		// it by itself.
		send(her, me, "Très bien");
		Host.waitFor(() -> talk.getAdapter().getItemCount() == 3);
		assertEquals("Très bien", text(row(talk, 0), R.id.chat_list_item_message_text));
		assertTrue(shown(row(talk, 0), R.id.chat_list_item_friend_image));
		assertEquals(typed, text(row(talk, 1), R.id.chat_list_item_message_text));
		assertTrue(shown(row(talk, 1), R.id.chat_list_item_my_image));
		assertEquals("Coucou", text(row(talk, 2), R.id.chat_list_item_message_text));
		assertTrue(shown(row(talk, 2), R.id.chat_list_item_friend_image));
	}

	/** Lets a poll that might be due go out and come back. */
	private static void noPoll() {
		// Advancing 12000 ms of looper time fires any due poll. The real 500 ms sleep gives its
		// network answer time to arrive off the main thread, and the last idle delivers it on the
		// main looper.
		Host.idle(12000);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			// Turns an interrupt into a test failure instead of silently cutting the wait short.
			throw new AssertionError(e);
		}
		Host.idle(100);
	}

	@Test
	public void chatGates() {
		// Unlike chatter, these members get neither user_abo nor gratuit set, and the test expects
		// the locked views for both.
		State.Member man = Host.member(Host.uniqueLogin("ivan"), 1, 2, 1981);
		State.Member woman = Host.member(Host.uniqueLogin("jade"), 2, 1, 1993);
		man.booster_used = woman.booster_used = "1";
		State.Member lea = chatter("lea", 2), max = chatter("max", 1);
		send(lea, man, "hi");
		send(max, woman, "hi");

		AccountTest.signIn(man);
		AChat chat = openChat(lea);
		// The unpaid man sees the payment adapter instead of messages, and no input footer.
		assertTrue(list(chat, R.id.chat_message_list).getAdapter() instanceof AdapterChatPaymentState);
		assertFalse(shown(chat, R.id.a_chat_footer_container));
		// Even after a poll had the chance to run, Lea's message must stay unread, so a locked
		// chat does not mark messages read.
		noPoll();
		assertFalse(lastMessage(lea, man).read);
		// Closes the man's screens before the woman signs in on the same app.
		Host.destroyAll();

		AccountTest.signIn(woman);
		chat = openChat(max);
		// The unvalidated woman sees a notice instead of the list and the footer, and Max's
		// message also stays unread.
		assertTrue(shown(chat, R.id.chat_female_not_validated_text));
		assertFalse(shown(chat, R.id.chat_message_list));
		assertFalse(shown(chat, R.id.a_chat_footer_container));
		noPoll();
		assertFalse(lastMessage(max, woman).read);
	}

	@Test
	public void aChatLeftUnderTheNoticeShowsTheMessagesOnceIAmValidated() {
		State.Member me = Host.member(Host.uniqueLogin("kira"), 2, 1, 1992);
		me.booster_used = "1";
		State.Member max = chatter("max", 1);
		send(max, me, "hi");
		AccountTest.signIn(me);
		// Built through Robolectric and kept in own, so the test can pause, stop and restart this
		// same chat around the launcher run.
		own = Robolectric.buildActivity(AChat.class, chatIntent(max)).setup();
		AChat chat = own.get();
		assertTrue(shown(chat, R.id.chat_female_not_validated_text));

		// validated meanwhile; the app opened again from the launcher reads my account anew
		own.pause().stop();
		// gratuit changes on the server while the chat is stopped. The splash run then reaches
		// home with the updated account.
		me.gratuit = 1;
		Host.next(Host.start(ASplashscreen.class), AHome.class);
		// Restarts the same instance rather than a new one, so the gate must be checked again on
		// restart and resume, not only when the chat is created.
		own.restart().resume();
		RecyclerView talk = list(chat, R.id.chat_message_list);
		Host.waitFor(() -> talk.getAdapter().getItemCount() == 1);
		assertFalse(shown(chat, R.id.chat_female_not_validated_text));
		assertTrue(shown(chat, R.id.chat_message_list));
		assertTrue(shown(chat, R.id.a_chat_footer_container));
	}

	@Test
	public void serverAlertsSwitchTheChat() {
		State.Member me = chatter("vic", 1), her = chatter("wanda", 2);
		send(her, me, "hi");
		AccountTest.signIn(me);
		AChat chat = openChat(her);
		RecyclerView talk = list(chat, R.id.chat_message_list);
		Host.waitFor(() -> talk.getAdapter().getItemCount() == 1);

		// alert2 (she blocked me): nothing is delivered, and later sends stay on the phone
		String herSession = Host.login(her);
		// She ignores me through her own session, and the next send still clears my input field.
		Host.api("/ajax_api/setIgnore?api_key=k&action=add&target_id=" + me.id + "&session_id=" + herSession);
		type(chat, "first");
		Host.waitFor(() -> text(chat.getWindow().getDecorView(), R.id.a_chat_input_text).isEmpty());
		// The ignore is lifted before the second send, yet that send never reaches the server
		// either, and the list still holds only her "hi".
		Host.api("/ajax_api/setIgnore?api_key=k&action=del&target_id=" + me.id + "&session_id=" + herSession);
		type(chat, "second");
		// noPoll gives the second send time to go out before checking that the server has no
		// message from me.
		noPoll();
		assertNull(lastMessage(me, her));
		assertEquals(1, talk.getAdapter().getItemCount());

		// alert1 in a poll (my subscription ended): the payment view
		me.user_abo = 0;
		// The subscription drop can only be noticed by a poll, so this waits for the adapter swap
		// with no user action.
		Host.waitFor(() -> talk.getAdapter() instanceof AdapterChatPaymentState);
		assertFalse(shown(chat, R.id.a_chat_footer_container));
	}

	@Test
	public void attachOneOfMyPrivatePhotos() {
		State.Member me = chatter("xavi", 1), her = chatter("yana", 2);
		String mySession = Host.login(me);
		// One public upload comes first, then a private one; only the private photo is offered in
		// the picker, hence a count of 1.
		Host.upload(mySession, false);
		// me.photo is given the id that the upload returned.
		State.Photo photo = me.photo(Host.upload(mySession, true));
		AccountTest.signIn(me);
		AChat chat = openChat(her);
		RecyclerView talk = list(chat, R.id.chat_message_list);
		RecyclerView picker = list(chat, R.id.chat_images_recycle_view);

		// Plus opens the picker. Choosing a photo shows the attachment preview, and the x button
		// removes it and brings plus back.
		chat.findViewById(R.id.a_chat_plus_button).performClick();
		Host.waitFor(() -> picker.getAdapter().getItemCount() == 1);
		row(picker, 0).findViewById(R.id.list_item_chat_image_iv).performClick();
		assertTrue(shown(chat, R.id.a_chat_attachment));
		chat.findViewById(R.id.a_chat_x_button).performClick();
		assertFalse(shown(chat, R.id.a_chat_attachment));
		assertTrue(shown(chat, R.id.a_chat_plus_button));

		chat.findViewById(R.id.a_chat_plus_button).performClick();
		Host.waitFor(() -> shown(picker, R.id.chat_images_recycle_view));
		row(picker, 0).findViewById(R.id.list_item_chat_image_iv).performClick();
		// With an attachment set, an empty text is still sent, unlike the empty-text toast in
		// chatReadAndSend.
		type(chat, "");
		Host.waitFor(() -> lastMessage(me, her) != null);
		// The stored p_extra is the photo URL, and it must contain the photo's id as a path
		// segment.
		String url = lastMessage(me, her).p_extra;
		assertTrue(url, url.contains("/photos/" + photo.id + "/"));
		Host.waitFor(() -> talk.getAdapter().getItemCount() == 1);
		assertTrue(shown(row(talk, 0), R.id.chat_list_item_image));
		// Her side loads the same conversation, and the last entry's p_extra must equal my URL, so
		// both members see the same picture.
		com.google.gson.JsonArray hers = Host.api("/ajax_api/load_messages?api_key=k&session_id=" + Host.login(her) + "&contact=" + me.login).getAsJsonArray("eclairs");
		assertEquals(url, hers.get(hers.size() - 1).getAsJsonObject().get("p_extra").getAsString());
	}

	@Test
	public void aMomentTakenAgainAfterACancelStaysPrivate() {
		State.Member me = chatter("tess", 2), him = chatter("theo", 1);
		AccountTest.signIn(me);
		AChat chat = openChat(him);
		chat.findViewById(R.id.a_chat_plus_button).performClick();
		Host.waitFor(() -> shown(chat, R.id.a_chat_no_moments_container));
		// With no private photos, the picker shows an empty view whose add button starts the
		// camera for a result. The request intent is kept so the camera's result can be handed
		// back by hand.
		chat.findViewById(R.id.a_chat_add_moments).performClick();
		Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
		ACamera camera = Host.next(chat, ACamera.class);

		// a chat moment is private: the first picture is cancelled, the second one sent
		for (int take = 0; take < 2; take++) {
			camera.findViewById(R.id.f_camera_btn_take_pic).performClick();
			Host.waitFor(() -> shown(camera, R.id.f_camera_btn_check));
			if (take == 0) {
				camera.findViewById(R.id.f_camera_btn_close).performClick();
				Host.idle(100);
				Host.press(DialogAction.POSITIVE);
			}
		}
		camera.findViewById(R.id.f_camera_btn_check).performClick();
		Host.waitFor(camera::isFinishing);
		// Robolectric does not pass results between activities, so the camera's code and intent
		// are delivered to the chat directly.
		shadowOf(chat).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// The resulting upload must be private, even though the first take was cancelled on the
		// way.
		Host.waitFor(() -> me.photos.size() == 1);
		assertEquals(1, me.photos.get(0).is_private);
	}

	@Test
	public void noAttachButtonWhenPrivatePhotosAreOff() {
		State.Member me = chatter("kim", 1), her = chatter("liv", 2);
		java.util.Map<String, Object> params = Host.server().state().params;
		// params is shared server state, so each write locks it. The finally block puts "on" back
		// even if sign-in fails.
		synchronized (Host.server().state()) {
			params.put("using_private_photo", "off");
		}
		try {
			AccountTest.signIn(me);
		} finally {
			synchronized (Host.server().state()) {
				params.put("using_private_photo", "on");
			}
		}
		// The setting was "off" only during sign-in, yet the chat opened afterwards must still
		// hide plus.
		AChat chat = openChat(her);
		assertFalse(shown(chat, R.id.a_chat_plus_button));
		type(chat, "hello");
		Host.waitFor(() -> text(chat.getWindow().getDecorView(), R.id.a_chat_input_text).isEmpty());
		// Checked again after a send, so resetting the footer after sending must not bring plus
		// back.
		assertFalse(shown(chat, R.id.a_chat_plus_button));
	}

	@Test
	public void openAnImageReceivedInChat() {
		State.Member me = chatter("zoe", 2), him = chatter("alan", 1);
		String hisSession = Host.login(him);
		State.Photo photo = him.photo(Host.upload(hisSession, true));
		// A photo message is sent with id_extra "p_" plus the photo id and no text, and the chat
		// shows it as an image row.
		Host.api("/ajax_api/send_message?api_key=k&session_id=" + hisSession + "&dest=" + me.login + "&id_extra=p_" + photo.id);
		AccountTest.signIn(me);
		AChat chat = openChat(him);
		RecyclerView talk = list(chat, R.id.chat_message_list);
		Host.waitFor(() -> talk.getAdapter().getItemCount() == 1);
		row(talk, 0).findViewById(R.id.chat_list_item_image).performClick();
		AGallery gallery = Host.next(chat, AGallery.class);
		// The gallery gets a one-item list holding exactly the message's p_extra URL, and it shows
		// one page.
		assertEquals(Collections.singletonList(lastMessage(him, me).p_extra), gallery.getIntent().getSerializableExtra("images_arr_list"));
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.a_gallery_pager)).getAdapter().getCount());
	}

	private static void pressAndIdle(DialogAction action) {
		// Presses a dialog button, then lets the dismissal or the follow-up dialog run.
		Host.press(action);
		Host.idle(100);
	}

	@Test
	public void boosterRateTheApp() {
		// Unlike chatter, this member's booster_used is left as Host.member sets it, so the offer
		// dialog appears when the chat opens.
		State.Member me = Host.member(Host.uniqueLogin("bert"), 1, 2, 1979);
		State.Member her = chatter("cleo", 2);
		AccountTest.signIn(me);
		own = Robolectric.buildActivity(AChat.class, chatIntent(her)).setup();
		AChat chat = own.get();
		Host.idle(100);
		assertTrue(Host.dialogText(), Host.dialogText().contains("3"));
		// Declining closes the offer, and a pause and resume brings it back.
		pressAndIdle(DialogAction.NEGATIVE);
		assertFalse(Host.dialog().isShowing());

		own.pause().resume();
		// Accepting leads to the second text. Declining that one makes the server store
		// booster_used "0".
		pressAndIdle(DialogAction.POSITIVE);
		assertEquals(chat.getString(R.string.booster_content_second), Host.dialogText());
		pressAndIdle(DialogAction.NEGATIVE);
		assertFalse(Host.dialog().isShowing());
		assertEquals("0", me.booster_used);

		// taken meanwhile on another phone: the server refuses
		me.booster_used = "1";
		// The refusal text comes from the server's own booster_msg answer while booster_used is
		// "1", so the test does not hard-code it.
		String refusal = Host.api("/index_api/booster_msg?api_key=k&session_id=" + Host.login(me)).get("result").getAsString();
		own.pause().resume();
		pressAndIdle(DialogAction.POSITIVE);
		pressAndIdle(DialogAction.POSITIVE);
		// With the booster already taken, the second accept ends on the refusal and starts no
		// store activity.
		Host.waitFor(() -> refusal.equals(Host.dialogText()));
		assertNull(shadowOf(chat).getNextStartedActivity());

		// Set back to "0", the same path succeeds: a market VIEW intent opens, and both the server
		// and the app's cached user hold "1".
		me.booster_used = "0";
		own.pause().resume();
		pressAndIdle(DialogAction.POSITIVE);
		pressAndIdle(DialogAction.POSITIVE);
		Host.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
		Intent store = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zenvovo.fotochat", store.getDataString());
		assertEquals("1", me.booster_used);
		assertEquals("1", HUser.instance().getUserData().getBooster_used());

		own.pause().resume();
		// Once the booster is used, a resume shows only the thank-you text.
		assertEquals(chat.getString(R.string.booster_content_thank_you), Host.dialogText());
	}

	@Test
	public void subscribeFromALockedChat() {
		State.Member me = Host.member(Host.uniqueLogin("dino"), 1, 2, 1986);
		me.booster_used = "1";
		State.Member her = chatter("dana", 2);
		AccountTest.signIn(me);
		AChat chat = openChat(her);
		// In the locked chat, row 0 is the payment item. Its subscribe button opens the history
		// with the owned-subscriptions flag, which moves on to the offers.
		row(list(chat, R.id.chat_message_list), 0).findViewById(R.id.list_item_chat_payment_state_subscribe_btn).performClick();
		ASubscriptionHistory history = Host.next(chat, ASubscriptionHistory.class);
		assertTrue(history.getIntent().getBooleanExtra("google_play_owned_subscriptions_key", false));
		ASubscriptionsExpired offers = Host.next(history, ASubscriptionsExpired.class);
		ViewPager pager = (ViewPager) offers.findViewById(R.id.subscription_expired_view_pager);
		// The offers load later, so this waits until the pager has an adapter with at least one
		// page.
		Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
	}

	private static void push(android.os.Bundle data) {
		// Builds a receive intent with a sender and the given extras, then runs it through
		// GcmService's start command as a delivered push.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234").putExtras(data);
		Robolectric.buildService(GcmService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void pushForANewMessageOpensTheChat() {
		State.Member me = chatter("emma", 2), him = chatter("felix", 1), other = chatter("gil", 1);
		State.Photo photo = him.photo(Host.upload(Host.login(him), false));
		send(him, me, "Coucou");
		AccountTest.signIn(me);
		// A chat with another member sits on top, so the tap has to switch it through newIntent
		// instead of creating a new activity.
		own = Robolectric.buildActivity(AChat.class, chatIntent(other)).setup();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		// A push with no extras must post no notification.
		push(new android.os.Bundle());
		noPoll();
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		android.os.Bundle data = new android.os.Bundle();
		// The message extra is JSON whose aps object carries the contact id, the open_chat action,
		// the alert text and the contact login. The alert becomes the notification text.
		data.putString("message", "{\"aps\":{\"contact_id\":" + him.id + ",\"action\":\"open_chat\",\"alert\":\"Coucou\",\"contact\":\"" + him.login + "\"}}");
		push(data);
		Host.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification n = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.a_gcm_new_message_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Coucou", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the tap reaches the chat on top (CLEAR_TOP | SINGLE_TOP)
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AChat.class.getName(), tap.getComponent().getClassName());
		// The tap intent carries his photo URL, built from his uploaded public photo.
		assertTrue(tap.getStringExtra("user_photo").contains("/photos/" + photo.id + "/"));
		// newIntent on the same controller switches the chat to him: the toolbar title and the
		// loaded conversation both change.
		own.newIntent(tap);
		AChat chat = own.get();
		assertEquals(him.login, text(chat.getWindow().getDecorView(), R.id.toolbar_title));
		RecyclerView talk = list(chat, R.id.chat_message_list);
		Host.waitFor(() -> talk.getAdapter().getItemCount() == 1);
		assertEquals("Coucou", text(row(talk, 0), R.id.chat_list_item_message_text));
	}

	@Test
	public void stayOnlineWithTheUnreadBadge() {
		State.Member me = chatter("gus", 1), her = chatter("hana", 2);
		AHome home = AccountTest.signIn(me);
		send(her, me, "one");
		send(her, me, "two");
		// lastSeen is cleared after sign-in. The home screen's online call must set it again while
		// it refreshes the badge to 2.
		me.lastSeen = 0;
		Host.waitFor(() -> "2".equals(Host.drawerBadge(home, 1)));
		assertTrue(me.lastSeen > 0);

		// the next call comes after the refresh delay
		send(her, me, "three");
		// 4000 ms is not enough for the next call, so the badge still reads 2 after her third
		// message, and only a later call shows 3.
		Host.idle(4000);
		assertEquals("2", Host.drawerBadge(home, 1));
		Host.waitFor(() -> "3".equals(Host.drawerBadge(home, 1)));
	}

	@Test
	public void closedScreensStopKeepingMeOnline() throws InterruptedException {
		State.Member me = chatter("ivo", 1);
		AccountTest.signIn(me);
		State state = Host.server().state();
		// While the test holds the State monitor, server handlers that lock it cannot finish, so
		// the calls made now stay pending.
		synchronized (state) {
			// the screens' next online calls wait at the server while the screens close
			Host.idle(6000);
			Host.destroyAll();
			// Cleared inside the lock, so only the held calls can set it again once the lock is
			// released.
			me.lastSeen = 0;
		}
		// answered and delivered after the close; no call follows them
		Host.waitFor(() -> me.lastSeen > 0);
		// Twenty rounds of looper and real time let the held answers arrive, and let any follow-up
		// call get scheduled.
		for (int i = 0; i < 20; i++) {
			Host.idle(50);
			Thread.sleep(25);
		}
		// Cleared again, then 40 rounds of 250 ms (10000 ms of looper time) must bring no new
		// online call from the closed screens.
		synchronized (state) {
			me.lastSeen = 0;
		}
		for (int i = 0; i < 40; i++) {
			Host.idle(250);
			Thread.sleep(25);
		}
		synchronized (state) {
			assertEquals(0, me.lastSeen);
		}
	}
}
