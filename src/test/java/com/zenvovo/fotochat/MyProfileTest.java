/*
 * Exercises the own-profile screens under Robolectric: the photo grid, the camera, the photo
 * gallery, the settings editor and the web pages. Results are checked both on screen and in the
 * backend State and its API answers. Helpers build a member with uploads, sign in, open the
 * profile from the drawer and wait for the grid to settle before reading it. Screens opened for a
 * result have their results delivered by hand, and then the profile is resumed through back.
 */
package com.zenvovo.fotochat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.zenvovo.fotochat.camera.ui.activities.ACamera;
import com.zenvovo.fotochat.ui.activities.AGalleryProfile;
import com.zenvovo.fotochat.ui.activities.AHome;
import com.zenvovo.fotochat.ui.activities.AMyProfile;
import com.zenvovo.fotochat.ui.activities.ASettingsMain;
import com.zenvovo.fotochat.ui.activities.ASettingsProfile;
import com.zenvovo.fotochat.ui.activities.ASubscriptionHistory;
import com.zenvovo.fotochat.ui.activities.ASubscriptionsExpired;
import com.zenvovo.fotochat.ui.activities.AWebview;
import com.zenvovo.fotochat.ui.customviews.LocationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile, its photos and settings, from their screens to the backend replacement and back. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

	@After
	public void end() {
		Host.end();
	}

	/** A member with that many public photos (the first one main) and private ones, uploaded through the server's route. */
	private static State.Member member(String prefix, int publicPhotos, int privatePhotos) {
		// Each member is a man born in 1984, and later tests assert that year stays unchanged.
		// Uploads run in order, so me.photo(1), (2), (3) follow upload order.
		State.Member me = Host.member(Host.uniqueLogin(prefix), 1, 2, 1984);
		String session = Host.login(me);
		for (int i = 0; i < publicPhotos; i++) Host.upload(session, false);
		for (int i = 0; i < privatePhotos; i++) Host.upload(session, true);
		return me;
	}

	/** Signs in, opens My profile from the drawer and waits until the grid shows the public photos. */
	private static AMyProfile openMyProfile(State.Member me) {
		AHome home = AccountTest.signIn(me);
		// Drawer entry 6 opens My profile.
		Host.tapDrawer(home, 6);
		AMyProfile profile = Host.next(home, AMyProfile.class);
		waitForGrid(profile, me);
		return profile;
	}

	private static RecyclerView grid(Activity profile) {
		return (RecyclerView) profile.findViewById(R.id.my_profile_image_grid);
	}

	/** Waits until the grid shows the header, the "add moment" row and the member's public photos, and the main photo is in. */
	private static void waitForGrid(AMyProfile profile, State.Member me) {
		// The grid count is 2 (header and add-moment row) plus the public photos; for example, 2
		// public and 1 private give 4. A member without a public photo has no main picture to wait
		// for.
		Host.waitFor(() -> grid(profile).getAdapter().getItemCount() == 2 + me.publicPhotos().size());
		if (!me.publicPhotos().isEmpty()) Host.waitFor(() -> headerImageWidth(profile) > 0);
	}

	private static View header(Activity profile) {
		// Scrolls to the top and idles so the header's view holder exists before it is read.
		grid(profile).scrollToPosition(0);
		Host.idle(50);
		return grid(profile).findViewHolderForAdapterPosition(0).itemView;
	}

	/** The width of the picture in the header's round image, 0 while none is loaded. */
	private static int headerImageWidth(Activity profile) {
		Drawable d = ((ImageView) header(profile).findViewById(R.id.my_profile_user_image)).getDrawable();
		// Any drawable that is not a RoundedDrawable gives 0, so callers can wait for the real
		// picture.
		return d instanceof RoundedDrawable ? ((RoundedDrawable) d).getSourceBitmap().getWidth() : 0;
	}

	/** What the server returns for me. */
	private static JsonObject mine(State.Member me) {
		return Host.api("/index_api/user?api_key=k&session_id=" + Host.login(me)).getAsJsonObject("result");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The screen below comes back to the front, as the platform does when the one above finished. */
	private static void back(Activity finished, Activity below) {
		// Destroys the finished screen and calls onResume on the one below directly, since the
		// test drives the lifecycle itself.
		Host.destroy(finished);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
	}

	/** Takes a picture with the camera stand-in and waits until FCamera cropped it and offers the check button. */
	private static void capture(ACamera camera) {
		camera.findViewById(R.id.f_camera_btn_take_pic).performClick();
		Host.waitFor(() -> camera.findViewById(R.id.f_camera_btn_check).getVisibility() == View.VISIBLE);
	}

	@Test
	public void viewMyProfile() {
		State.Member me = member("nora", 2, 1);
		State.Member other = Host.member(Host.uniqueLogin("olaf"), 1, 2, 1980);
		// One ignored member makes the blacklist counter 1, which the grid header loads after its
		// other fields.
		Host.api("/ajax_api/setIgnore?api_key=k&session_id=" + Host.login(me) + "&action=add&target_id=" + other.id);
		AMyProfile profile = openMyProfile(me);
		View header = header(profile);
		JsonObject mine = mine(me);
		assertEquals(mine.get("age").getAsString(), text(header, R.id.age_and_location_age));
		assertEquals(me.zone_name.toUpperCase(), text(header, R.id.age_and_location_location));
		// This counter counts every photo: 2 public plus 1 private give "3".
		assertEquals("3", text(header, R.id.my_profile_favorites_counter));
		Host.waitFor(() -> "1".equals(text(header(profile), R.id.my_profile_blacklist_counter)));
		assertEquals(4, grid(profile).getAdapter().getItemCount());
		Host.waitFor(() -> headerImageWidth(profile) == 60);
	}

	@Test
	public void changeMyProfilePhotoWithTheCamera() {
		State.Member me = member("paul", 1, 0);
		AMyProfile profile = openMyProfile(me);
		// Tapping the round header image opens the camera for a new profile photo.
		header(profile).findViewById(R.id.my_profile_user_image).performClick();
		ACamera camera = Host.next(profile, ACamera.class);
		capture(camera);
		camera.findViewById(R.id.f_camera_btn_check).performClick();
		Host.waitFor(camera::isFinishing);

		// The capture becomes a second, public photo that takes main from the first one.
		assertEquals(2, me.photos.size());
		State.Photo taken = me.photos.get(1);
		assertEquals(1, taken.is_main);
		assertEquals(0, taken.is_private);
		assertEquals(0, me.photos.get(0).is_main);
		back(camera, profile);
		waitForGrid(profile, me);
		// Back on the profile, this waits until the header shows the captured picture instead of
		// the old main one.
		Host.waitFor(() -> headerImageWidth(profile) == 480);
	}

	/** Taps "add moment" in my grid; answers the camera it opened for a result, and that request. */
	private static Object[] addMoment(AMyProfile profile) {
		// Position 1 is the add-moment row after the header. The camera is started for a result,
		// so its request intent is read from the shadow and returned with the camera.
		grid(profile).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_profile_clickable_view).performClick();
		Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
		return new Object[]{Host.next(profile, ACamera.class), request};
	}

	/** Hands the camera's result to my profile, as the platform does when the camera finished. */
	private static void returnResult(ACamera camera, Intent request, AMyProfile profile) {
		Host.waitFor(camera::isFinishing);
		// Delivers the result before resuming the profile, in the order Android uses:
		// onActivityResult first, then onResume.
		shadowOf(profile).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		back(camera, profile);
	}

	@Test
	public void closingAfterACaptureAsksToConfirm() {
		State.Member me = member("quin", 1, 0);
		AMyProfile profile = openMyProfile(me);
		header(profile).findViewById(R.id.my_profile_user_image).performClick();
		ACamera camera = Host.next(profile, ACamera.class);
		capture(camera);
		// Closing after a capture asks first. NEGATIVE keeps the capture and the check button.
		camera.findViewById(R.id.f_camera_btn_close).performClick();
		Host.idle(100);
		assertEquals(camera.getString(R.string.f_camera_confirm_cancel_capture_message), Host.dialogText());
		Host.press(DialogAction.NEGATIVE);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.f_camera_btn_check).getVisibility());

		camera.findViewById(R.id.f_camera_btn_close).performClick();
		Host.idle(100);
		// POSITIVE discards the capture and returns to take-picture. A second close with nothing
		// captured finishes without asking, and after 500 ms there is still 1 photo.
		Host.press(DialogAction.POSITIVE);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.f_camera_btn_take_pic).getVisibility());
		assertEquals(View.GONE, camera.findViewById(R.id.f_camera_btn_check).getVisibility());
		camera.findViewById(R.id.f_camera_btn_close).performClick();
		assertTrue(camera.isFinishing());
		Host.idle(500);
		assertEquals(1, me.photos.size());
	}

	@Test
	public void addAMoment() {
		State.Member me = member("rita", 1, 0);
		AMyProfile profile = openMyProfile(me);
		Object[] opened = addMoment(profile);
		ACamera camera = (ACamera) opened[0];
		capture(camera);
		camera.findViewById(R.id.f_camera_btn_check).performClick();
		returnResult(camera, (Intent) opened[1], profile);
		Host.waitFor(() -> me.photos.size() == 2);
		waitForGrid(profile, me);
		// A public moment adds one grid row (2 + 2 photos = 4), and the original photo keeps main.
		assertEquals(4, grid(profile).getAdapter().getItemCount());
		assertEquals(1, me.photos.get(0).is_main);
	}

	@Test
	public void aPrivateMomentFromTheGalleryStaysOutOfMyGrid() throws Exception {
		State.Member me = member("sara", 1, 0);
		AMyProfile profile = openMyProfile(me);
		Object[] opened = addMoment(profile);
		ACamera camera = (ACamera) opened[0];
		// Load-from-gallery starts a picker for a result. The test writes a 300x200 JPEG and
		// returns its file URI.
		camera.findViewById(R.id.f_camera_btn_load_from_gallery).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		File chosen = image(new File(camera.getCacheDir(), "chosen.jpg"), 300, 200);
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		// The camera then asks for a crop with an EXTRA_OUTPUT URI. The test writes a 200x200
		// image at that path itself before returning it, since no crop app runs.
		Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		image(new File(output.getPath()), 200, 200);
		shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		Host.idle(100);
		// The private checkbox is ticked before check, so the upload is stored as private.
		camera.findViewById(R.id.f_camera_private_checkbox).performClick();
		camera.findViewById(R.id.f_camera_btn_check).performClick();
		returnResult(camera, (Intent) opened[1], profile);
		Host.waitFor(() -> me.photos.size() == 2);
		assertEquals(1, me.photos.get(1).is_private);
		waitForGrid(profile, me);
		// The private photo stays out of the grid (2 + 1 public = 3), while the counter still
		// counts both photos as "2".
		assertEquals(3, grid(profile).getAdapter().getItemCount());
		assertEquals("2", text(header(profile), R.id.my_profile_favorites_counter));
	}

	private static File image(File file, int width, int height) throws Exception {
		// Creates missing parent directories, then writes a blank bitmap of the given size as a
		// JPEG at quality 80.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return file;
	}

	/** Taps the photo at that index of my grid and opens AGalleryProfile on it. */
	private static AGalleryProfile openPhoto(AMyProfile profile, int index) {
		// Photo index i sits at adapter position 2 + i, after the header and the add-moment row.
		// Scrolling first makes sure its holder is laid out.
		grid(profile).scrollToPosition(2 + index);
		Host.idle(50);
		grid(profile).findViewHolderForAdapterPosition(2 + index).itemView.findViewById(R.id.list_item_user_image).performClick();
		return Host.next(profile, AGalleryProfile.class);
	}

	/** The page the gallery shows now. */
	private static View page(AGalleryProfile gallery) {
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.a_gallery_pager);
		Host.idle(100);
		// The shown page is the child whose left edge equals the pager's scroll offset. If no
		// child matches, the test fails.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		throw new AssertionError("no page shown");
	}

	@Test
	public void manageMyPhotos() {
		State.Member me = member("tina", 3, 0);
		AMyProfile profile = openMyProfile(me);

		AGalleryProfile gallery = openPhoto(profile, 1);
		// Index 1 is photo 2. Making it private finishes the gallery, and the grid then holds 2 +
		// 2 remaining public photos = 4.
		page(gallery).findViewById(R.id.gallery_private_photo_checkbox).performClick();
		Host.waitFor(gallery::isFinishing);
		assertEquals(1, me.photo(2).is_private);
		back(gallery, profile);
		waitForGrid(profile, me);
		assertEquals(4, grid(profile).getAdapter().getItemCount());

		// Index 1 is now photo 3, since photo 2 left the grid. Making it main needs a
		// confirmation, after which 3 is main and 1 is not.
		gallery = openPhoto(profile, 1);
		page(gallery).findViewById(R.id.gallery_main_photo_checkbox).performClick();
		Host.idle(100);
		assertEquals(gallery.getString(R.string.my_profile_main_photo_content), Host.dialogText());
		Host.press(DialogAction.POSITIVE);
		Host.waitFor(gallery::isFinishing);
		assertEquals(1, me.photo(3).is_main);
		assertEquals(0, me.photo(1).is_main);
		back(gallery, profile);
		waitForGrid(profile, me);

		gallery = openPhoto(profile, 0);
		// Index 0 is photo 1. Deleting it leaves photo 3 as the only public one, so 2 + 1 = 3
		// rows.
		page(gallery).findViewById(R.id.gallery_delete_button).performClick();
		Host.waitFor(gallery::isFinishing);
		assertNull(me.photo(1));
		back(gallery, profile);
		waitForGrid(profile, me);
		assertEquals(3, grid(profile).getAdapter().getItemCount());
	}

	@Test
	public void theMainPhotoStaysMainAndPublic() {
		State.Member me = member("ugo", 2, 0);
		AMyProfile profile = openMyProfile(me);
		AGalleryProfile gallery = openPhoto(profile, 0);
		// On the main photo, both the private toggle and the main toggle are refused with error
		// dialogs.
		page(gallery).findViewById(R.id.gallery_private_photo_checkbox).performClick();
		Host.idle(100);
		assertEquals(gallery.getString(R.string.my_profile_private_photo_error_content), Host.dialogText());
		Host.press(DialogAction.POSITIVE);
		page(gallery).findViewById(R.id.gallery_main_photo_checkbox).performClick();
		Host.idle(100);
		assertEquals(gallery.getString(R.string.my_profile_main_photo_error_content), Host.dialogText());
		Host.press(DialogAction.POSITIVE);

		((ViewPager) gallery.findViewById(R.id.a_gallery_pager)).setCurrentItem(1);
		page(gallery).findViewById(R.id.gallery_main_photo_checkbox).performClick();
		Host.idle(100);
		Host.press(DialogAction.NEGATIVE);
		Host.idle(500);
		assertFalse(gallery.isFinishing());
		assertEquals(1, me.photo(1).is_main);
		assertEquals(0, me.photo(1).is_private);
		assertEquals(0, me.photo(2).is_main);
	}

	/** From my profile's settings icon to ASettingsProfile. */
	private static ASettingsProfile openSettings(AMyProfile profile) {
		profile.findViewById(R.id.toolbar_right_icon).performClick();
		return Host.next(profile, ASettingsProfile.class);
	}

	private static void pickBirthday(ASettingsProfile settings, int year, int month, int day) {
		settings.findViewById(R.id.settings_profile_input_age_value).performClick();
		Host.idle(100);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is 1-based here and is converted to DatePicker's 0-based month, so (1986, 3, 9) is
		// saved as 1986-03-09.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(100);
	}

	/** Taps the toolbar's "save", then "yes" in the confirmation. */
	private static void save(ASettingsProfile settings) {
		settings.findViewById(R.id.toolbar_right_text_icon).performClick();
		Host.idle(100);
		// The confirmation text is asserted before "yes" is pressed, so a different dialog fails
		// here instead of later.
		assertEquals(settings.getString(R.string.settings_profile_dialog_confirm_save_message), Host.dialogText());
		Host.press(DialogAction.POSITIVE);
	}

	@Test
	public void editMyBirthdayPlaceAndEmail() {
		State.Member me = member("vera", 1, 0);
		ASettingsProfile settings = openSettings(openMyProfile(me));
		// The toolbar text icon first puts the form into edit mode; save uses the same icon
		// afterwards.
		settings.findViewById(R.id.toolbar_right_text_icon).performClick();
		pickBirthday(settings, 1986, 3, 9);
		LocationView place = (LocationView) settings.findViewById(R.id.settings_profile_input_location_value);
		// Typing part of a place name fills LocationView's suggestions asynchronously. The first
		// suggestion is then picked by calling its item listener directly.
		place.setText("Saint-Ét");
		Host.waitFor(() -> place.getAdapter().getCount() > 0);
		place.getOnItemClickListener().onItemClick(null, null, 0, 0);
		String mail = "new." + me.login + "@mail.test";
		((EditText) settings.findViewById(R.id.settings_profile_input_email_value)).setText(mail);
		save(settings);

		// Waits for the server State itself, then checks the same fields through the user API.
		Host.waitFor(() -> me.city == 1011 && mail.equals(me.email));
		JsonObject mine = mine(me);
		assertEquals("1986-03-09", mine.get("naissance").getAsString());
		assertEquals(1011, mine.get("ville").getAsInt());
		assertEquals(mail, mine.get("email").getAsString());
		// After a successful save, the email field is locked again.
		assertFalse(settings.findViewById(R.id.settings_profile_input_email_value).isEnabled());
	}

	@Test
	public void turningTheScreenWithTheBirthdayPickerOpen() {
		State.Member me = member("yann", 1, 0);
		AMyProfile profile = openMyProfile(me);
		profile.findViewById(R.id.toolbar_right_icon).performClick();
		// Built from the started intent instead of through Host, so the controller can recreate
		// the activity the way a rotation does.
		ActivityController<ASettingsProfile> settings = Robolectric.buildActivity(ASettingsProfile.class, shadowOf(profile).getNextStartedActivity()).setup();
		settings.get().findViewById(R.id.toolbar_right_text_icon).performClick();
		settings.get().findViewById(R.id.settings_profile_input_age_value).performClick();
		Host.idle(100);
		settings.recreate();
		Host.idle(100);
		// The date picker must be showing again after the activity is recreated.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Built outside Host, so the test tears the controller down itself.
		settings.pause().stop().destroy();
	}

	@Test
	public void aNewlyTypedMalformedEmailIsRefused() {
		State.Member me = member("will", 1, 0);
		ASettingsProfile settings = openSettings(openMyProfile(me));
		settings.findViewById(R.id.toolbar_right_text_icon).performClick();
		pickBirthday(settings, 1986, 3, 9);
		((EditText) settings.findViewById(R.id.settings_profile_input_email_value)).setText("will-at-mail");
		// A malformed email fails validation: a dialog appears, the label turns to the skin color,
		// nothing is saved (the year stays 1984), and the field stays editable.
		save(settings);
		assertEquals(settings.getString(R.string.settings_profile_dialog_invalid_form_message), Host.dialogText());
		assertEquals(settings.getResources().getColor(R.color.fotochat_skin),
				((TextView) settings.findViewById(R.id.settings_profile_input_email_label)).getCurrentTextColor());
		Host.idle(500);
		assertEquals(1984, me.year);
		assertTrue(settings.findViewById(R.id.settings_profile_input_email_value).isEnabled());
	}

	@Test
	public void cancellingChangesRestoresTheValues() {
		State.Member me = member("xena", 1, 0);
		ASettingsProfile settings = openSettings(openMyProfile(me));
		EditText birthday = (EditText) settings.findViewById(R.id.settings_profile_input_age_value);
		EditText email = (EditText) settings.findViewById(R.id.settings_profile_input_email_value);
		String before = birthday.getText().toString();
		settings.findViewById(R.id.toolbar_right_text_icon).performClick();
		pickBirthday(settings, 1986, 3, 9);
		email.setText("other@mail.test");

		// Back with unsaved edits asks first. NEGATIVE keeps the picked date in the field.
		settings.onBackPressed();
		Host.idle(100);
		assertEquals(settings.getString(R.string.settings_profile_dialog_confirm_cancel_message), Host.dialogText());
		Host.press(DialogAction.NEGATIVE);
		assertEquals("1986-03-09", birthday.getText().toString());

		settings.onBackPressed();
		Host.idle(100);
		// POSITIVE restores the original values and leaves edit mode without closing the screen.
		Host.press(DialogAction.POSITIVE);
		assertEquals(before, birthday.getText().toString());
		assertEquals(me.email, email.getText().toString());
		assertFalse(email.isEnabled());
		assertFalse(settings.isFinishing());
		assertEquals(1984, me.year);
	}

	@Test
	public void anEmailOnlyEditAfterACancelledDateKeepsMyBirthday() throws InterruptedException {
		State.Member me = member("yann", 1, 0);
		ASettingsProfile settings = openSettings(openMyProfile(me));
		EditText email = (EditText) settings.findViewById(R.id.settings_profile_input_email_value);
		settings.findViewById(R.id.toolbar_right_text_icon).performClick();
		pickBirthday(settings, 1986, 3, 9);
		// A birthday picked and then cancelled must not come back into the next save.
		settings.onBackPressed();
		Host.idle(100);
		Host.press(DialogAction.POSITIVE);

		settings.findViewById(R.id.toolbar_right_text_icon).performClick();
		String mail = "yann." + me.login + "@mail.test";
		email.setText(mail);
		// back asks before dropping the typed e-mail
		settings.onBackPressed();
		Host.idle(100);
		assertTrue(Host.dialog().isShowing());
		assertEquals(settings.getString(R.string.settings_profile_dialog_confirm_cancel_message), Host.dialogText());
		Host.press(DialogAction.NEGATIVE);
		save(settings);
		Host.waitFor(() -> mail.equals(me.email));
		// Extra rounds let any second request arrive before checking that the stored birthday is
		// still the old one.
		for (int i = 0; i < 10; i++) {
			Host.idle(50);
			Thread.sleep(25);
		}
		assertEquals("1984-05-17", mine(me).get("naissance").getAsString());
	}

	@Test
	public void anEmailAnotherMemberUsesIsRefused() {
		State.Member me = member("zack", 1, 0);
		State.Member other = Host.member(Host.uniqueLogin("zora"), 2, 1, 1990);
		ASettingsProfile settings = openSettings(openMyProfile(me));
		settings.findViewById(R.id.toolbar_right_text_icon).performClick();
		((EditText) settings.findViewById(R.id.settings_profile_input_email_value)).setText(other.email);
		save(settings);
		// The same request is sent directly to get the server's exact error text. The dialog must
		// end with that text, and my email stays unchanged.
		String refusal = Host.api("/index_api/user/modify/informations?api_key=k&session_id=" + Host.login(me) + "&email=" + Host.enc(other.email)).get("error").getAsString();
		Host.waitFor(() -> Host.dialogText() != null && Host.dialogText().endsWith(refusal));
		assertTrue(Host.dialogText().startsWith(settings.getString(R.string.ws_error_generic)));
		assertEquals(me.login + "@mail.test", me.email);
	}

	@Test
	public void subscriptionStatusAndTheOffers() {
		State.Member me = member("yves", 1, 0);
		AMyProfile profile = openMyProfile(me);
		ASettingsProfile settings = openSettings(profile);
		assertEquals(settings.getString(R.string.a_settings_not_subscribed_text), text(settings.getWindow().getDecorView(), R.id.settings_profile_subscription_status));
		settings.findViewById(R.id.a_settings_subscribe_button).performClick();
		ASubscriptionHistory history = Host.next(settings, ASubscriptionHistory.class);
		Host.next(history, ASubscriptionsExpired.class);

		// Marks me subscribed on the server, then closes and reopens every screen so settings show
		// the new status with no subscribe button.
		me.user_abo = 1;
		Host.destroyAll();
		settings = openSettings(openMyProfile(me));
		assertEquals(settings.getString(R.string.a_settings_subscribed_text), text(settings.getWindow().getDecorView(), R.id.settings_profile_subscription_status));
		assertEquals(View.GONE, settings.findViewById(R.id.a_settings_subscribe_button).getVisibility());
	}

	@Test
	public void readThePrivacyPolicyAndTheTerms() {
		AHome home = AccountTest.signIn(Host.member(Host.uniqueLogin("zoe"), 2, 1, 1990));
		// Drawer entry 8 opens main settings. Each entry opens a page whose URL ends with its mod
		// parameter, and the WebView loads exactly that URL.
		Host.tapDrawer(home, 8);
		ASettingsMain settings = Host.next(home, ASettingsMain.class);
		String[] pages = {"mod=pcd", "mod=cgu"};
		int[] entries = {R.id.a_main_settings_privacy, R.id.a_main_settings_terms};
		for (int i = 0; i < 2; i++) {
			settings.findViewById(entries[i]).performClick();
			AWebview web = Host.next(settings, AWebview.class);
			String url = web.getIntent().getStringExtra("website_url");
			assertTrue(url, url.endsWith(pages[i]));
			assertEquals(url, shadowOf((WebView) web.findViewById(R.id.a_webview_web_view)).getLastLoadedUrl());
			web.onBackPressed();
			assertTrue(web.isFinishing());
			// Destroys the finished page before the next round opens another AWebview.
			Host.destroy(web);
		}
	}
}
