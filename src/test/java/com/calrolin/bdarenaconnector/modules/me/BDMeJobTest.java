/*
 * Walks the Me section through a whole account in one test. A guest registers with a camera photo,
 * nickname, gender, age and email, then changes the password from the edit form, logs out and logs
 * back in. Helpers type into the console's fields, tap and let the main looper run for a second,
 * pick items from the current fragment's tagged dialogs, and read the latest alert. Server request
 * counts taken around invalid submits show that validation stops them before any request, and
 * backOnMe waits for the form fragment to give way to the Me fragment.
 */
package com.calrolin.bdarenaconnector.modules.me;

import static com.calrolin.bdarenaconnector.ArenaEvents.waitFor;
import static com.calrolin.bdarenaconnector.modules.Console.idle;
import static com.calrolin.bdarenaconnector.modules.Console.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleActivity;
import com.calrolin.bdarenaconnector.modules.Console;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ArenaServer;

/** The console's Me section: register with a photo, edit the profile with a new password, log out, log in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BDMeJobTest {

	/**
	 * Set by the test and reassigned after the activity is recreated; every helper reads views
	 * through it.
	 */
	private BDArenaConsoleActivity console;

	@After
	public void leave() {
		Console.close();
	}

	private void type(int id, String text) {
		((EditText) console.findViewById(id)).setText(text);
	}

	/** Taps the view and lets a fade or a request run its course. */
	private void tap(int id) {
		console.findViewById(id).performClick();
		// Advancing the clock by one second also runs delayed main-looper work, such as a fade,
		// that idle() alone would leave pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private DialogFragment dialog(String tag) {
		idle();
		// The dialogs live in the current fragment's child fragment manager; idling first lets the
		// transaction that shows them commit.
		return (DialogFragment) console.getCurrentFragment().getChildFragmentManager().findFragmentByTag(tag);
	}

	private void pick(String tag, int position) {
		((ListView) dialog(tag).getDialog().findViewById(R.id.listView)).performItemClick(null, position, position);
		idle();
	}

	/** Waits for the request's answer to bring back the Me section. */
	private void backOnMe(Class<? extends Fragment> form) throws Exception {
		// Polls until the form is gone, then requires that what replaced it is the Me fragment.
		waitFor(() -> !form.isInstance(console.getCurrentFragment()));
		assertEquals(BDMeFragment.class, console.getCurrentFragment().getClass());
	}

	private static byte[] redPng() {
		// A solid red 30 x 20 PNG; the avatar is later recognised by its width of 30 and a red
		// pixel at its center.
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	private String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void registerWithPhotoEditPasswordLogoutAndLogIn() throws Exception {
		Console.authenticated();
		ActivityController<BDArenaConsoleActivity> controller = Console.open(true, false, false);
		console = controller.get();
		assertEquals("Guest1", text(console, R.id.nameTextView));

		tap(R.id.register_button);
		tap(R.id.photoContainer);
		// Item 0 of the photo source alert starts the camera for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(console).getNextStartedActivityForResult().intent;
		// Writes the photo to the file the camera intent named in EXTRA_OUTPUT, as a camera app
		// would.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), redPng());
		// the console, destroyed while the camera is open, takes the photo when it comes back
		controller.recreate();
		// The recreated activity is a new instance, so the field must point at it before the
		// result is delivered.
		console = controller.get();
		shadowOf(console).receiveResult(camera, Activity.RESULT_OK, null);
		type(R.id.emailEditText, "anna@example.org");
		type(R.id.passwordEditText, "pw1");
		type(R.id.retypePasswordEditText, "pw1");
		// Request count before submitting; it must stay the same while the form is rejected.
		int requests = ArenaServer.requests();
		console.getRightBTN().performClick();
		// The email is valid at this point, so the missing nickname is what stops the submit.
		assertEquals("Please enter a nickname.", alert());
		assertEquals(requests, ArenaServer.requests());

		type(R.id.nicknameEditText, "Anna");
		tap(R.id.genderButton);
		pick("DIALOG_GENDER", 1);
		tap(R.id.ageButton);
		pick("DIALOG_AGE_RANGE", 1);
		// An age range opens a second list. Gender 1, range 1 and entry 5 are what the later "20
		// years old, Female" line reflects.
		pick("DIALOG_AGE", 5);
		type(R.id.emailEditText, "anna.example.org");
		console.getRightBTN().performClick();
		assertEquals("Please enter a valid email address.", alert());
		assertEquals(requests, ArenaServer.requests());

		type(R.id.emailEditText, "anna@example.org");
		console.getRightBTN().performClick();
		backOnMe(BDProfileRegistrationFragment.class);
		assertEquals("Anna", text(console, R.id.nameTextView));
		assertEquals("20 years old, Female", text(console, R.id.infoTextView));
		assertEquals("Log out", text(console, R.id.log_in_out_button));
		// the photo, uploaded with the registration, comes back from the server
		ImageView avatar = (ImageView) console.findViewById(R.id.photoImageView);
		// Polls because the avatar arrives after the section returns; a width of 30 matches the
		// PNG written above.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 30);
		assertEquals(Color.RED, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(15, 10));

		tap(R.id.register_button);
		// The password fields are checked visible only after this tap.
		tap(R.id.changePasswordButton);
		assertEquals(View.VISIBLE, console.findViewById(R.id.passwordEditText).getVisibility());
		type(R.id.passwordEditText, "pw2");
		type(R.id.retypePasswordEditText, "pw2");
		// Submits twice. The wrong old password brings an alert that is dismissed, and pw1 then
		// saves pw2 and returns to Me.
		for (String old : new String[] {"wrong", "pw1"}) {
			console.getRightBTN().performClick();
			DialogFragment oldPassword = dialog("DIALOG_PASSWORD");
			((EditText) oldPassword.getDialog().findViewById(R.id.oldPasswordEditText)).setText(old);
			oldPassword.getDialog().findViewById(R.id.okButton).performClick();
			if (old.equals("wrong")) {
				// Waits for this exact message, since the latest alert may still be an earlier
				// validation one.
				waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && alert().equals("The old password is wrong."));
				ShadowAlertDialog.getLatestAlertDialog().dismiss();
			}
		}
		backOnMe(BDMeEditProfileFragment.class);

		tap(R.id.log_in_out_button);
		waitFor(() -> text(console, R.id.log_in_out_button).equals("Log in"));
		// After logging out, the name shows empty.
		assertEquals("", text(console, R.id.nameTextView));

		tap(R.id.log_in_out_button);
		DialogFragment login = dialog("DIALOG_LOGIN");
		((EditText) login.getDialog().findViewById(R.id.emailEditText)).setText("anna@example.org");
		((EditText) login.getDialog().findViewById(R.id.passwordEditText)).setText("pw2");
		// Logging in with pw2 succeeds only if the password change reached the server.
		login.getDialog().findViewById(R.id.submitButton).performClick();
		waitFor(() -> text(console, R.id.log_in_out_button).equals("Log out"));
		assertEquals("Anna", text(console, R.id.nameTextView));
	}
}
