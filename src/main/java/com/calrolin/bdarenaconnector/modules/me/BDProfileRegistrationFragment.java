/*
 * Shows a profile registration form inside BDArenaConsoleActivity that collects a photo, email,
 * nickname, password typed twice, gender and birth year. It sends them to the BDArenaConnector
 * singleton when the activity's right toolbar button is pressed. The fragment retains its
 * instance, so the chosen photo bytes, birth year, gender and pending-save flag live in fields
 * that survive view recreation; each time onCreateView rebuilds the widgets, it reapplies them.
 * Gender and birth year are picked through BDListDialog, whose onItemSelected callback is routed
 * by dialog tag; birth year takes two dialogs, a range first and then a year. An inner observer
 * registered with the connector receives the registration outcome, closes the progress dialog and
 * either leaves the screen or shows a mapped error message.
 */
package com.calrolin.bdarenaconnector.modules.me;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.core.BDArenaSettings;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleActivity;
import com.calrolin.bdarenaconnector.ui.BDCircleImageView;
import com.calrolin.bdarenaconnector.ui.dialog.BDListDialog;
import com.calrolin.bdarenaconnector.utils.BDUtils;

import java.util.ArrayList;

/**
 * Serves as click listener for the photo area and the gender and age buttons, and as the
 * BDListDialog listener for the three dialogs it opens.
 */
public class BDProfileRegistrationFragment extends Fragment implements OnClickListener,
        BDListDialog.BDListDialogListener {

    private RelativeLayout photoContainer;
    private BDCircleImageView photoImage;
    private EditText emailEditText;
    private EditText nicknameEditText;
    private EditText passwordEditText;
    private EditText retypePasswordEditText;
    private Button genderButton;
    private Button ageButton;
    private TextView registerPolicyText;

    /**
     * Photo bytes to send with the registration. Null means no choice has been made yet, so the
     * current avatar or the default is shown. Any non-empty array is decoded as a bitmap for
     * display and is also passed to registerLocalPlayerProfileWithEmail.
     */
    private byte[] lastBytesSaved = null;
    /**
     * Birth year chosen in the age dialog. 0 means none has been chosen; the button then shows the
     * plain age label and validation fails.
     */
    private int dateOfBirth = 0;
    /**
     * Tri-state gender: null until the gender dialog is used, then true or false. Validation
     * rejects null.
     */
    private Boolean isMale = null;

    /**
     * Cleared after the first observer registration, so a view rebuilt on the retained fragment
     * does not register the same observer again.
     */
    private Boolean canRegisterObserver = true;
    /**
     * Set when a registration request is sent and cleared by either observer callback. While it is
     * set, a rebuilt view shows the progress dialog again.
     */
    private Boolean saveInProgress = false;

    /**
     * Obtained once when the fragment is constructed and used here to read local player data. The
     * request and the observer registration call getInstance() again.
     */
    private BDArenaConnector connector = BDArenaConnector.getInstance();
    /**
     * Created once per fragment instance, so the same object is registered in onCreateView and
     * unregistered in onDestroy.
     */
    private BDArenaConnectorAdapter observer = new Observer();

    private View stubView = null;

    /**
     * Builds the form from the layout and styles each widget from BDArenaUISettings. It restores
     * photo, birth year and gender from the retained fields, wires the activity's toolbar buttons
     * to cancel and save, and registers the observer on first use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.bdarenaconnector_me_registrationform_layout,
                container, false);

        // Styling of the title and info labels is wrapped so that any exception there is ignored
        // and the rest of the form is still built.
        try {

            stubView = fragmentView.findViewById(R.id.stub_view);

            TextView name = (TextView) fragmentView.findViewById(R.id.nameTextView);
            name.setTypeface(BDArenaUISettings.getBoldTypeface());
            name.setTextColor(getResources().getColor(BDArenaUISettings.getTextColorResource()));

            TextView info = (TextView) fragmentView.findViewById(R.id.infoTextView);
            info.setTypeface(BDArenaUISettings.getBoldTypeface());
            info.setTextColor(getResources().getColor(BDArenaUISettings.getTextColorResource()));

        }
        catch (Exception e) {}

        photoContainer = (RelativeLayout) fragmentView.findViewById(R.id.photoContainer);
        photoContainer.setOnClickListener(this);

        photoImage = (BDCircleImageView) fragmentView.findViewById(R.id.photoImage);
        photoImage.setCircleColor(getResources()
                .getColor(BDArenaUISettings.getAvatarImageBorderColorResource()));
        photoImage.setRingSize(3);
        photoImage.enableChange();

        // Read up front, but used only when no photo bytes are stored and the player is already
        // registered.
        BDArenaPlayerData localPlayer = connector.getLocalPlayerData();

        // Photo precedence: retained bytes win over the server avatar. With no bytes, a registered
        // player with a non-empty thumbnail URL gets it loaded at the photo dimensions; otherwise
        // the default image is shown.
        if (lastBytesSaved == null) {

            if (connector.isLocalPlayerRegistered()) {

                if (localPlayer.getAvatarImageThumb().length() > 0) {

                    photoImage.setImageUrl(localPlayer.getAvatarImageThumb(),
                            (int) getResources().getDimension(R.dimen.photo_width),
                            (int) getResources().getDimension(R.dimen.photo_height));

                }
                else photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);

            }
            else photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);

        }
        // An empty array marks a deleted photo.
        else if (lastBytesSaved.length == 0) photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);
        else {

            // The width and height used to show the decoded bytes come from the photo dimension
            // resources passed through BDUtils.convertDpToPixel.
            int width = (int) BDUtils.convertDpToPixel(
                    getResources().getDimension(R.dimen.photo_width), getActivity());

            int height = (int) BDUtils.convertDpToPixel(
                    getResources().getDimension(R.dimen.photo_height), getActivity());

            photoImage.setImageFromPath(BitmapFactory.decodeByteArray(lastBytesSaved, 0,
                    lastBytesSaved.length), width, height);

        }

        // Each of the four text fields gets the same treatment: bold face, the field font colour,
        // and a one-dp border in the field border colour set on its background. The layout must
        // give each field a GradientDrawable background, or the cast throws.
        emailEditText = (EditText) fragmentView.findViewById(R.id.emailEditText);
        emailEditText.setTypeface(BDArenaUISettings.getBoldTypeface());
        emailEditText.setTextColor(getResources().getColor(
                BDArenaUISettings.getTextFieldFontColorResource()));

        ((GradientDrawable) emailEditText.getBackground()).setStroke(
                (int) BDUtils.convertDpToPixel(1, getActivity()),
                getResources().getColor(BDArenaUISettings.getTextFieldBorderColorResource()));

        nicknameEditText = (EditText) fragmentView.findViewById(R.id.nicknameEditText);
        nicknameEditText.setTypeface(BDArenaUISettings.getBoldTypeface());
        nicknameEditText.setTextColor(getResources().getColor(
                BDArenaUISettings.getTextFieldFontColorResource()));

        ((GradientDrawable) nicknameEditText.getBackground()).setStroke(
                (int) BDUtils.convertDpToPixel(1, getActivity()),
                getResources().getColor(BDArenaUISettings.getTextFieldBorderColorResource()));

        passwordEditText = (EditText) fragmentView.findViewById(R.id.passwordEditText);
        passwordEditText.setTypeface(BDArenaUISettings.getBoldTypeface());
        passwordEditText.setTextColor(getResources().getColor(
                BDArenaUISettings.getTextFieldFontColorResource()));

        ((GradientDrawable) passwordEditText.getBackground()).setStroke(
                (int) BDUtils.convertDpToPixel(1, getActivity()),
                getResources().getColor(BDArenaUISettings.getTextFieldBorderColorResource()));

        retypePasswordEditText = (EditText) fragmentView.findViewById(R.id.retypePasswordEditText);
        retypePasswordEditText.setTypeface(BDArenaUISettings.getBoldTypeface());
        retypePasswordEditText.setTextColor(getResources().getColor(
                BDArenaUISettings.getTextFieldFontColorResource()));

        ((GradientDrawable) retypePasswordEditText.getBackground()).setStroke(
                (int) BDUtils.convertDpToPixel(1, getActivity()),
                getResources().getColor(BDArenaUISettings.getTextFieldBorderColorResource()));

        ageButton = (Button) fragmentView.findViewById(R.id.ageButton);
        ageButton.setTypeface(BDArenaUISettings.getBoldTypeface());
        ageButton.setTextColor(
                getResources().getColor(BDArenaUISettings.getButtonTextColorResource()));
        ageButton.setOnClickListener(this);

        // With Y the year from BDUtils.getYear(), a retained birth year of Y-20 shows the age
        // label followed by ": 20".
        if (dateOfBirth == 0) {

            ageButton.setText(getString(R.string.age));

        }
        else {

            int age = BDUtils.getYear() - dateOfBirth;
            ageButton.setText(getActivity().getString(R.string.age) + ": " + age);

        }

        // A resource id of -1 means no custom background. The button then keeps its layered
        // background, and only layer 0, cast to GradientDrawable, is tinted with the button
        // colour.
        if (BDArenaUISettings.getAgeButtonResource() != -1) {

            ageButton.setBackgroundResource(BDArenaUISettings.getAgeButtonResource());

        }
        else {

            LayerDrawable bubble = (LayerDrawable) ageButton.getBackground();
            GradientDrawable background = (GradientDrawable) bubble.getDrawable(0);
            background
                    .setColor(getResources().getColor(BDArenaUISettings.getButtonColorResource()));

        }

        genderButton = (Button) fragmentView.findViewById(R.id.genderButton);
        genderButton.setTypeface(BDArenaUISettings.getBoldTypeface());
        genderButton.setTextColor(
                getResources().getColor(BDArenaUISettings.getButtonTextColorResource()));
        genderButton.setOnClickListener(this);

        // Restores the gender label from the retained field; null shows the undefined label.
        if (isMale == null) {
            genderButton.setText(getString(R.string.gender_undefined));
        }
        else if (isMale) {
            genderButton.setText(R.string.gender_male);
        }
        else {
            genderButton.setText(R.string.gender_female);
        }

        registerPolicyText = (TextView) fragmentView.findViewById(R.id.register_policy_text);
        registerPolicyText.setTypeface(BDArenaUISettings.getNormalTypeface());

        // Link phrases are drawn in a darker shade of the policy text colour. Each RGB channel is
        // scaled by 0.7 and truncated, so red 200 becomes 140, and Color.rgb makes the result
        // fully opaque.
        int color = getResources().getColor(BDArenaUISettings.getPrivacyPolicyTextColorResource());
        registerPolicyText.setTextColor(color);

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int colorDarker = Color.rgb((int) (red * 0.7f), (int) (green * 0.7f), (int) (blue * 0.7f));

        SpannableString str = new SpannableString(getActivity().getString(R.string.privacy_text));

        // The spans use fixed character offsets into the privacy_text string: one pair of ranges
        // for English and another for every other language. Changing that string's wording means
        // moving these offsets, and an end offset past the string's length makes setSpan throw.
        if (getString(R.string.language).equalsIgnoreCase("en")) {

            str.setSpan(new ForegroundColorSpan(colorDarker), 46, 64,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(colorDarker), 68, 83,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        else {

            str.setSpan(new ForegroundColorSpan(colorDarker), 26, 45,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(colorDarker), 48, 62,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        registerPolicyText.setText(str);
        // Tapping anywhere on the policy text opens the privacy URL for the current language
        // through an ACTION_VIEW intent.
        registerPolicyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(BDArenaSettings.getPrivacyURL(getString(R.string.language))));
                startActivity(browserIntent);
            }
        });

        // Same rule as the age button: a custom background when the resource is not -1, otherwise
        // a tint on layer 0.
        if (BDArenaUISettings.getGenderButtonResource() != -1) {

            genderButton.setBackgroundResource(BDArenaUISettings.getGenderButtonResource());

        }
        else {

            LayerDrawable bubble = (LayerDrawable) genderButton.getBackground();
            GradientDrawable background = (GradientDrawable) bubble.getDrawable(0);
            background
                    .setColor(getResources().getColor(BDArenaUISettings.getButtonColorResource()));

        }

        // A zero-length fade-out with fill-after sets alpha to 0. The fade-in started next on the
        // same views replaces it and brings them to full opacity over 750 ms.
        Animation animationFadeOut = new AlphaAnimation(1.0f, 0.0f);
        animationFadeOut.setDuration(0);
        animationFadeOut.setFillAfter(true);

        emailEditText.startAnimation(animationFadeOut);
        nicknameEditText.startAnimation(animationFadeOut);
        passwordEditText.startAnimation(animationFadeOut);
        retypePasswordEditText.startAnimation(animationFadeOut);
        genderButton.startAnimation(animationFadeOut);
        ageButton.startAnimation(animationFadeOut);
        registerPolicyText.startAnimation(animationFadeOut);

        Animation animationFadeIn = new AlphaAnimation(0.0f, 1.0f);
        animationFadeIn.setDuration(750);
        animationFadeIn.setFillAfter(true);

        emailEditText.startAnimation(animationFadeIn);
        nicknameEditText.startAnimation(animationFadeIn);
        passwordEditText.startAnimation(animationFadeIn);
        retypePasswordEditText.startAnimation(animationFadeIn);
        genderButton.startAnimation(animationFadeIn);
        ageButton.startAnimation(animationFadeIn);
        registerPolicyText.startAnimation(animationFadeIn);

        ((BDArenaConsoleActivity) getActivity()).getLeftBTN().setVisibility(View.VISIBLE);
        ((BDArenaConsoleActivity) getActivity()).getLeftBTN()
                .setText(getResources().getString(R.string.cancel));
        ((BDArenaConsoleActivity) getActivity()).getLeftBTN()
                .setTypeface(BDArenaUISettings.getNormalTypeface());
        ((BDArenaConsoleActivity) getActivity()).getLeftBTN().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel delegates to the activity's back handling.
                getActivity().onBackPressed();
            }
        });

        ((BDArenaConsoleActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
        ((BDArenaConsoleActivity) getActivity()).getRightBTN()
                .setText(getResources().getString(R.string.save));
        ((BDArenaConsoleActivity) getActivity()).getRightBTN()
                .setTypeface(BDArenaUISettings.getNormalTypeface());
        ((BDArenaConsoleActivity) getActivity()).getRightBTN().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is sent only when validateField passes; on failure, validateField
                // has already shown its alert and nothing is sent.
                if (validateField(emailEditText.getText().toString(), nicknameEditText.getText()
                        .toString(), passwordEditText.getText().toString(),
                        retypePasswordEditText.getText().toString(), isMale, dateOfBirth)) {

                    // Set before the request so that, if the view is rebuilt while waiting,
                    // onCreateView shows the progress dialog again. The observer clears it on
                    // success or failure.
                    saveInProgress = true;
                    BDArenaConsoleActivity.progressDialog.show();

                    // lastBytesSaved is passed directly, so null, an empty array or image bytes
                    // reach the connector as they are stored.
                    BDArenaConnector.getInstance().registerLocalPlayerProfileWithEmail(
                            emailEditText.getText().toString(), nicknameEditText.getText()
                                    .toString(), passwordEditText.getText().toString(),
                            dateOfBirth, isMale, lastBytesSaved);

                }

            }
        });

        if (canRegisterObserver) {

            BDArenaConnector.getInstance().registerEventsObserver(observer);
            canRegisterObserver = false;

        }

        if (saveInProgress) {

            BDArenaConsoleActivity.progressDialog.show();

        }

        // Retaining the instance keeps every field, including the observer and saveInProgress,
        // across activity recreation; only the view is rebuilt.
        setRetainInstance(true);

        return fragmentView;
    }

    /**
     * With the instance retained, this runs when the fragment is finally removed rather than on
     * configuration changes. It hides and clears both toolbar buttons, swaps in empty listeners so
     * they do nothing afterwards, then unregisters the observer so later registration results do
     * not reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ((BDArenaConsoleActivity) getActivity()).getLeftBTN().setVisibility(View.INVISIBLE);
        ((BDArenaConsoleActivity) getActivity()).getLeftBTN().setText("");
        ((BDArenaConsoleActivity) getActivity()).getLeftBTN().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing;
            }
        });

        ((BDArenaConsoleActivity) getActivity()).getRightBTN().setVisibility(View.INVISIBLE);
        ((BDArenaConsoleActivity) getActivity()).getRightBTN().setText("");
        ((BDArenaConsoleActivity) getActivity()).getRightBTN().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing;
            }
        });

        BDArenaConnector.getInstance().unregisterEventsObserver(observer);

    }

    /**
     * Dispatches by comparing the clicked view with the stored widget references. The photo area
     * asks the activity to choose an image. The gender and age buttons open BDListDialog instances
     * whose tags onItemSelected uses to route the choice.
     */
    @Override
    public void onClick(View v) {

        if (v == photoContainer) {

            ((BDArenaConsoleActivity) getActivity()).chooseImage();

        }
        else if (v == genderButton) {

            ArrayList<String> list = new ArrayList<String>();
            list.add(getString(R.string.gender_male));
            list.add(getString(R.string.gender_female));

            // Shown on the child fragment manager with this fragment as listener, so the tag comes
            // back in onItemSelected.
            BDListDialog.newInstance(this, list).show(getChildFragmentManager(), "DIALOG_GENDER");

        }
        else if (v == ageButton) {

            ArrayList<String> list = new ArrayList<String>();
            list.add(getString(R.string.age_range_15_));
            list.add(getString(R.string.age_range_15_34));
            list.add(getString(R.string.age_range_35_54));
            list.add(getString(R.string.age_range_55_));

            BDListDialog.newInstance(this, list).show(getChildFragmentManager(), "DIALOG_AGE_RANGE");

        }

    }

    /**
     * Routes by dialog tag. For gender, any item other than the female label sets isMale to true.
     * An age range opens a second dialog of birth years, and a chosen year is stored and turned
     * into the age label.
     */
    @Override
    public void onItemSelected(String tag, String item) {

        if (tag.equals("DIALOG_GENDER")) {

            if (item.equals(getString(R.string.gender_female))) {
                isMale = false;
            }
            else {
                isMale = true;
            }

            genderButton.setText(item);

        }
        else if (tag.equals("DIALOG_AGE_RANGE")) {

            // Years are listed newest first. With Y the current year, each range lists the birth
            // years whose age, Y minus year, falls in it.
            ArrayList<String> list = new ArrayList<String>();

            if (item.equals(getString(R.string.age_range_15_))) {

                // Y-6 down to Y-14 inclusive: 9 entries, ages 6 to 14.
                for (int i = BDUtils.getYear() - 6; i > BDUtils.getYear() - 15; i--) {

                    list.add(i + "");

                }

            }
            else if (item.equals(getString(R.string.age_range_15_34))) {

                // Y-15 down to Y-34 inclusive: 20 entries.
                for (int i = BDUtils.getYear() - 15; i > BDUtils.getYear() - 34 - 1; i--) {

                    list.add(i + "");

                }

            }
            else if (item.equals(getString(R.string.age_range_35_54))) {

                // Y-35 down to Y-54 inclusive: 20 entries.
                for (int i = BDUtils.getYear() - 35; i > BDUtils.getYear() - 54 - 1; i--) {

                    list.add(i + "");

                }

            }
            else if (item.equals(getString(R.string.age_range_55_))) {

                // Y-55 down to Y-98 inclusive: 44 entries.
                for (int i = BDUtils.getYear() - 55; i > BDUtils.getYear() - 99; i--) {

                    list.add(i + "");

                }

            }

            // If the item matched none of the range labels, the list stays empty and the year
            // dialog is shown with no entries.
            BDListDialog.newInstance(this, list).show(getChildFragmentManager(), "DIALOG_AGE");

        }
        else if (tag.equals("DIALOG_AGE")) {

            // Items under this tag are the year strings built above, so Integer.valueOf parses
            // them. Picking Y-30 stores Y-30, and the label then shows age 30.
            dateOfBirth = Integer.valueOf(item);

            int age = BDUtils.getYear() - dateOfBirth;
            ageButton.setText(getActivity().getString(R.string.age) + ": " + age);

        }

    }

    /**
     * Returns true only when all four text fields are non-empty, the email is well formed, the
     * passwords match, a gender is set and dateOfBirth is positive. Otherwise it shows one alert
     * for the first problem found and returns false.
     */
    public boolean validateField(String email, String nickname, String password,
                                 String retypepassword, Boolean isMale, int dateOfBirth) {

        // Stays false on every path that shows an alert; only the fully valid branch sets it.
        boolean result = false;

        // All four fields must be non-empty, and the email well formed, before matching, gender and
        // age are checked, in that order.
        if (BDUtils.isEmailValid(email) && nickname.length() > 0 && password.length() > 0
                && retypepassword.length() > 0) {

            // A mismatch shows the password_match text as the alert title with an empty body.
            if (password.equals(retypepassword)) {

                if (isMale == null) {
                    ((BDArenaConsoleActivity) getActivity()).showAlertDialog(getString(R.string.invalid_information),
                            getActivity().getString(R.string.select_gender));
                }
                else if (dateOfBirth <= 0) {
                    ((BDArenaConsoleActivity) getActivity()).showAlertDialog(getString(R.string.invalid_information),
                            getActivity().getString(R.string.select_age));
                }
                else {

                    result = true;

                }

            }
            else {
                ((BDArenaConsoleActivity) getActivity()).showAlertDialog(getActivity().getString(R.string.password_match),
                        "");
            }

        }
        else {

            // When some field is empty or the email is malformed, problems are reported in this
            // order: email (empty or failing BDUtils.isEmailValid), nickname, password, then
            // retyped password.
            if (email.length() == 0 || !BDUtils.isEmailValid(email)) {

                ((BDArenaConsoleActivity) getActivity()).showAlertDialog(getString(R.string.invalid_information),
                        getString(R.string.email_invalid));

            }
            else {

                // Once the email passes, the first empty field decides the message; an empty
                // retyped password reuses the password_match text.
                if (nickname.length() == 0) {

                    ((BDArenaConsoleActivity) getActivity()).showAlertDialog(getString(R.string.invalid_information),
                            getString(R.string.nickname_missing));

                }
                else if (password.length() == 0) {

                    ((BDArenaConsoleActivity) getActivity()).showAlertDialog(getString(R.string.invalid_information),
                            getString(R.string.password_missing));

                }
                else if (retypepassword.length() == 0) {

                    ((BDArenaConsoleActivity) getActivity()).showAlertDialog(getString(R.string.invalid_information),
                            getString(R.string.password_match));

                }
                else {
                    ((BDArenaConsoleActivity) getActivity()).showAlertDialog(getString(R.string.invalid_information),
                            getString(R.string.mandatory_fields));
                }

            }

        }

        return result;
    }

    /**
     * Lets other code reach the displayed photo view.
     */
    public BDCircleImageView getPhotoImage() {
        return photoImage;
    }

    public byte[] getLastBytesSaved() {
        return lastBytesSaved;
    }

    /**
     * An empty array switches the view to the default image at once, so photoImage must already
     * exist. Non-empty bytes are only stored here; onCreateView decodes them the next time it
     * runs.
     */
    public void setLastBytesSaved(byte[] lastBytesSaved) {

        if (lastBytesSaved != null && lastBytesSaved.length == 0) {

            photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);

        }

        this.lastBytesSaved = lastBytesSaved;

    }

    /**
     * Receives the connector's registration callbacks. Both handlers reset saveInProgress and
     * dismiss the activity's shared progress dialog before reacting.
     */
    private class Observer extends BDArenaConnectorAdapter {

        @Override
        public void arenaConnectorRegisterProfileSuccessForLocalPlayerWithData(
                BDArenaPlayerData localPlayerData) {

            saveInProgress = false;

            BDArenaConsoleActivity.progressDialog.dismiss();
            // On success, the form is closed through the activity's back handling.
            getActivity().onBackPressed();

        }

        @Override
        public void arenaConnectorRegisterProfileFailedForLocalPlayerWithError(BDArenaError error) {

            // Codes 400 to 404 and -1009 map to specific descriptions, and any other code falls
            // back to the internal-error text. Every case uses the same register-error title.
            int errorCode = error.getCode();
            String description = "";
            String title = "";

            saveInProgress = false;

            BDArenaConsoleActivity.progressDialog.dismiss();

            switch (errorCode) {
                case 400:
                    description = getString(R.string.error_description_missing_parameters_in_request);
                    break;
                case 401:
                    description = getString(R.string.error_description_player_not_found);
                    break;
                case 402:
                    description = getString(R.string.error_description_player_already_registered);
                    break;
                case 403:
                    description = getString(R.string.error_description_nickname_already_in_use);
                    break;
                case 404:
                    description = getString(R.string.error_description_email_already_in_use);
                    break;
                // no internet connection
                case -1009:
                    description = getString(R.string.error_description_connection_error);
                    break;
                default:
                    description = getString(R.string.error_description_internal);
                    break;
            }

            title = getString(R.string.alert_register_error_title);

            ((BDArenaConsoleActivity) getActivity()).showAlertDialog(title, description);

        }

    }

}
