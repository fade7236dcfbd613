package com.calrolin.bdarenaconnector.modules.me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleActivity;
import com.calrolin.bdarenaconnector.ui.BDCircleImageView;
import com.calrolin.bdarenaconnector.ui.animation.BDAnimationManager;
import com.calrolin.bdarenaconnector.ui.dialog.BDListDialog;
import com.calrolin.bdarenaconnector.ui.dialog.BDListDialog.BDListDialogListener;
import com.calrolin.bdarenaconnector.ui.dialog.BDOldPasswordDialog;
import com.calrolin.bdarenaconnector.ui.dialog.BDOldPasswordDialog.BDOldPasswordDialogListener;
import com.calrolin.bdarenaconnector.utils.BDUtils;

import java.util.ArrayList;

/**
 * Fragmento de edicion del perfil del jugador local.
 */
public class BDMeEditProfileFragment extends Fragment implements OnClickListener,
      BDListDialogListener, BDOldPasswordDialogListener {
	
	/**
	 * Observatorio de eventos disparados por la API de la plataforma.
	 */
	private class Observer extends BDArenaConnectorAdapter{
		
		@Override
		public void arenaConnectorUpdateProfileSuccessForLocalPlayerWithData(
				BDArenaPlayerData localPlayerData) {
			// On success the save flag is cleared before the activity goes back, so a rebuilt view
			// does not show the progress dialog again.
			saveInProgress = false;
			BDArenaConsoleActivity.progressDialog.dismiss();
			getActivity().onBackPressed();
		}
		
		@Override
		public void arenaConnectorUpdateProfileFailedForLocalPlayerWithError(
				BDArenaError error) {
			// On failure the flag is cleared and the dialog is hidden, and the error code is
			// mapped to a message. Any code not listed, such as 410, falls back to the internal
			// error text.
			saveInProgress = false;
			BDArenaConsoleActivity.progressDialog.dismiss();
			
			//Mostramos un pop up indicando que hubo un error con la actualizacion del perfil.
			String errorTitle = getString(R.string.alert_update_error_title);
			String errorMessage = "";
			switch (error.getCode()) {
			case -1009:
				errorMessage = getString(R.string.error_description_connection_error);
				break;
			case 400:
				errorMessage = getString(R.string.error_description_missing_parameters_in_request);
				break;
			case 401:
				errorMessage = getString(R.string.error_description_player_not_found);
				break;
			case 402:
				errorMessage = getString(R.string.error_description_player_already_registered);
				break;
			case 403:
				errorMessage = getString(R.string.error_description_nickname_already_in_use);
				break;
			case 404:
				errorMessage = getString(R.string.error_description_email_already_in_use);
				break;
			case 405:
				errorMessage = getString(R.string.error_description_old_password_missing);
				break;
			case 406:
				errorMessage = getString(R.string.error_description_old_password_wrong);
				break;
			case 411:
				errorMessage = getString(R.string.error_description_player_not_registered_yet);
				break;
			default:
				errorMessage = getString(R.string.error_description_internal);
			}
			((BDArenaConsoleActivity)getActivity()).showAlertDialog(errorTitle, errorMessage);
		} 
	};
	
	//Variables asociando la vista.
	private RelativeLayout photoContainer;
	private BDCircleImageView photoImage;
	private EditText nicknameEditText;
	private EditText passwordEditText;
	private EditText retypePasswordEditText;
	
	//Botones de cambio de password, cambio de genero y cambio de edad.
	private Button changePasswordButton;
	private Button genderButton;
	private Button ageButton;

	//Bytes de la imagen de perfil. Se guarda en una variable auxiliar
	//para consultarla mas tarde y evitar atrasos en la interfaz. Si no viene
	//valor alguno y el jugador ya se encuentra registrado, descargamos
	//la imagen de la plataforma.
	private byte[] lastBytesSaved = null;
	
	//Flag para indicar el sexo del jugador. Null indicaria que el jugador
	//nunca lo cambio (y por lo tanto se tiene que buscar el valor actual del
	//perfil.
	private Boolean isMale = null;
	
	//Flag para indicar si se debe o no registrar un observador
	//sobre los eventos de la plataforma.
	private Boolean canRegisterObserver = true;
	
	//Flag para indicar si estamos en proceso de guardar la informacion
	//del fragmento.
	private Boolean saveInProgress = false;
	
	//Año de nacimiento del jugador.
	private int dateOfBirth = 0;
	
	//Instancia a la API de la plataforma.
	private BDArenaConnector connector;
	
	//Instancia al observador de eventos de la plataforma.
	private BDArenaConnectorAdapter observer;
	
	//Vista auxiliar del layout.
	private View stubView = null;
	
    /**
     * Crea el fragmento con la instancia de la API y su observador.
     */
    public BDMeEditProfileFragment() {
        //Sin parametros.
    	this.connector = BDArenaConnector.getInstance();
    	this.observer = new Observer();
    }
    
    /**
     * Because the instance is retained, this runs again on every configuration change while the
     * fields keep their values. Each field (lastBytesSaved, isMale, dateOfBirth, saveInProgress,
     * canRegisterObserver) therefore acts as a "not yet set" sentinel, so the player's choices are
     * not overwritten by the stored profile.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        //Inflate the layout for this fragment.
        View fragmentView = inflater.inflate(R.layout.bdarenaconnector_me_editform_layout,
            container, false);
        BDArenaPlayerData localPlayer = BDArenaConnector.getInstance().getLocalPlayerData();
        
        //Obtenemos las vistas a modificar.
        try {
            //Obtenemos y ajustamos el texto de las vistas.
        	this.stubView = fragmentView.findViewById(R.id.stub_view);
        	TextView nameTextView = (TextView) fragmentView.findViewById(R.id.nameTextView);
        	nameTextView.setTypeface(BDArenaUISettings.getBoldTypeface());
        	nameTextView.setTextColor(getResources().getColor(BDArenaUISettings.getTextColorResource()));
            
        	TextView infoTextView = (TextView) fragmentView.findViewById(R.id.infoTextView);
        	infoTextView.setTypeface(BDArenaUISettings.getBoldTypeface());
        	infoTextView.setTextColor(getResources().getColor(BDArenaUISettings.getTextColorResource()));
        }
        catch (Exception e) {
        	//No se hace nada. View con tipografias propias.
        }
        
        //Configuramos el campo de la imagen de perfil.
        this.photoContainer = (RelativeLayout)fragmentView.findViewById(R.id.photoContainer);
        this.photoContainer.setOnClickListener(this);
        
        this.photoImage = (BDCircleImageView)fragmentView.findViewById(R.id.photoImage);
        // The avatar gets a 3-unit ring in the configured border color. enableChange lets the
        // photo act as the change-image target.
        this.photoImage.setCircleColor(getResources().getColor(BDArenaUISettings.getAvatarImageBorderColorResource()));
        this.photoImage.setRingSize(3);
        this.photoImage.enableChange();
        
        //Obtenemos la imagen de perfil. En el caso que se hayan seleccionado imagenes
        //tendremos la ultima seleccionada. Si estamos registrados, recuperamos la
        //imagen desde la plataforma.
        BDArenaPlayerData playerData = connector.getLocalPlayerData();
        // A null value means no image has been picked in this instance. Only then is the stored
        // profile used: the remote thumbnail for a registered player who has one, otherwise the
        // default image.
        if (this.lastBytesSaved == null){
        	if(connector.isLocalPlayerRegistered()){
        		if (playerData.getAvatarImageThumb().length() > 0){
        		    // The thumbnail is requested at the photo dimensions, already in pixels.
        		    int photoWidth =
	        			(int) getResources().getDimension(R.dimen.photo_width);
	        	    int photoHeight =
	        		    (int) getResources().getDimension(R.dimen.photo_height);
	        	    this.photoImage.setImageUrl(playerData.getAvatarImageThumb(), photoWidth, photoHeight);
        		}
        		else{
        			//El jugador registrado no posee imagen, se coloca la default.
        			this.photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);
        		}
        	}
        	else{
        		this.photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);
        	}
        }
        // An empty array marks a deleted photo.
        else if (this.lastBytesSaved.length == 0){
        	this.photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);
        }
        else{
        	//La ultima imagen salvada es la que se debe mostrar.
        	int photoWidth = (int) BDUtils.convertDpToPixel(getResources().getDimension(R.dimen.photo_width), getActivity());
    	    int photoHeight = (int) BDUtils.convertDpToPixel(getResources().getDimension(R.dimen.photo_height), getActivity());
    	    // Bytes kept from the last pick are decoded again here, so the photo survives a view
    	    // rebuild without a download.
    	    Bitmap bMap = BitmapFactory.decodeByteArray(this.lastBytesSaved, 0, this.lastBytesSaved.length);
    	    this.photoImage.setImageFromPath(bMap, photoWidth, photoHeight);
        }

        //Cargamos el valor del nickname.
        this.nicknameEditText = (EditText)fragmentView.findViewById(R.id.nicknameEditText);
        this.nicknameEditText.setTypeface(BDArenaUISettings.getBoldTypeface());
        this.nicknameEditText.setTextColor(getResources().getColor(BDArenaUISettings.getTextFieldFontColorResource()));
        
        //Borde del campo de texto.
        GradientDrawable textBackground = (GradientDrawable) this.nicknameEditText.getBackground();
        textBackground.setStroke((int)BDUtils.convertDpToPixel(1, getActivity()),
        		getResources().getColor(BDArenaUISettings.getTextFieldBorderColorResource()));
        this.nicknameEditText.setText(localPlayer.getNickname());
        
        //Password.
        this.passwordEditText = (EditText)fragmentView.findViewById(R.id.passwordEditText);
        this.passwordEditText.setTypeface(BDArenaUISettings.getBoldTypeface());
        this.passwordEditText.setTextColor(getResources().getColor(BDArenaUISettings.getTextFieldFontColorResource()));
        
        //Borde del campo de texto.
        textBackground = (GradientDrawable) this.passwordEditText.getBackground();
        textBackground.setStroke((int)BDUtils.convertDpToPixel(1, getActivity()),
        		getResources().getColor(BDArenaUISettings.getTextFieldBorderColorResource()));
        
        //Retype Password.
        this.retypePasswordEditText = (EditText)fragmentView.findViewById(R.id.retypePasswordEditText);
        this.retypePasswordEditText.setTypeface(BDArenaUISettings.getBoldTypeface());
        this.retypePasswordEditText.setTextColor(getResources().getColor(BDArenaUISettings.getTextFieldFontColorResource()));
        
        //Borde del campo de texto.
        textBackground = (GradientDrawable) this.retypePasswordEditText.getBackground();
        textBackground.setStroke((int)BDUtils.convertDpToPixel(1, getActivity()),
        		getResources().getColor(BDArenaUISettings.getTextFieldBorderColorResource()));
        
        //Touch de Cambiar Password.
        this.changePasswordButton = (Button)fragmentView.findViewById(R.id.changePasswordButton);
        this.changePasswordButton.setTypeface(BDArenaUISettings.getBoldTypeface());
        this.changePasswordButton.setTextColor(getResources().getColor(BDArenaUISettings.getButtonTextColorResource()));

        //Background.
        if (BDArenaUISettings.getPasswordEditChangeButtonResource() != -1){
        	this.changePasswordButton.setBackgroundResource(
        		BDArenaUISettings.getPasswordEditChangeButtonResource());
        }
        else{
        	LayerDrawable background = (LayerDrawable) this.changePasswordButton.getBackground();
            Drawable shape = background.getDrawable(0);
            GradientDrawable innerShape = (GradientDrawable) shape;
            innerShape.setColor(getResources().getColor(BDArenaUISettings.getButtonColorResource()));
        }
            
        //Touch de Age.
        this.ageButton = (Button)fragmentView.findViewById(R.id.ageButton);
        this.ageButton.setTypeface(BDArenaUISettings.getBoldTypeface());
        this.ageButton.setTextColor(getResources().getColor(BDArenaUISettings.getButtonTextColorResource()));
        
        //Texto del boton.
        if (this.dateOfBirth == 0){
        	this.dateOfBirth = localPlayer.getDateOfBirth();
        	this.ageButton.setText(getActivity().getString(R.string.age) + ": " + localPlayer.getAge());
        }
        else{
        	int age = BDUtils.getYear() - this.dateOfBirth;
        	this.ageButton.setText(getActivity().getString(R.string.age) + ": " + age);
        }

        //Background.
        if (BDArenaUISettings.getAgeButtonResource() != -1){
        	this.ageButton.setBackgroundResource(
        		BDArenaUISettings.getAgeButtonResource());
        }
        else{
        	LayerDrawable background = (LayerDrawable) this.ageButton.getBackground();
            Drawable shape = background.getDrawable(0);
            GradientDrawable innerShape = (GradientDrawable) shape;
            innerShape.setColor(getResources().getColor(BDArenaUISettings.getButtonColorResource()));
        }
        
        //Touch de genero.
        this.genderButton = (Button)fragmentView.findViewById(R.id.genderButton);
        this.genderButton.setTypeface(BDArenaUISettings.getBoldTypeface());
        this.genderButton.setTextColor(getResources().getColor(BDArenaUISettings.getButtonTextColorResource()));
        
        //Texto del boton.
        if (this.isMale == null){
        	this.isMale = localPlayer.isMale();
        	if (localPlayer.isMale()){
            	this.genderButton.setText(getActivity().getString(R.string.gender_male));
            }
            else{
            	this.genderButton.setText(getActivity().getString(R.string.gender_female));
            }
        }
        else{
        	if (this.isMale){
        		this.genderButton.setText(R.string.gender_male);
        	}
        	else{
        		this.genderButton.setText(R.string.gender_female);
        	}
        }
        
        //Background.
        if (BDArenaUISettings.getGenderButtonResource() != -1){
        	this.genderButton.setBackgroundResource(
        		BDArenaUISettings.getGenderButtonResource());
        }
        else{
        	LayerDrawable background = (LayerDrawable) this.genderButton.getBackground();
            Drawable shape = background.getDrawable(0);
            GradientDrawable innerShape = (GradientDrawable) shape;
            innerShape.setColor(getResources().getColor(BDArenaUISettings.getButtonColorResource()));
        }
        
        //Ejecutamos la animacion.
        Animation oldFadeOut = new AlphaAnimation(1, 0);
        oldFadeOut.setDuration(0);
        oldFadeOut.setFillAfter(true);
        this.nicknameEditText.startAnimation(oldFadeOut);
        this.changePasswordButton.startAnimation(oldFadeOut);
        this.genderButton.startAnimation(oldFadeOut);
        this.ageButton.startAnimation(oldFadeOut);

        //Animamos la entrada de los campos.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(750);
        fadeIn.setFillAfter(true);
        this.nicknameEditText.startAnimation(fadeIn);
        this.changePasswordButton.startAnimation(fadeIn);
        this.genderButton.startAnimation(fadeIn);
        this.ageButton.startAnimation(fadeIn);
        
        //Modificamos los botones de control.
        ((BDArenaConsoleActivity)this.getActivity()).getLeftBTN().setVisibility(View.VISIBLE);
        ((BDArenaConsoleActivity)this.getActivity()).getLeftBTN().setText(
        		this.getResources().getString(R.string.cancel));
        ((BDArenaConsoleActivity)this.getActivity()).getLeftBTN().setTypeface(
            	BDArenaUISettings.getNormalTypeface());

        ((BDArenaConsoleActivity)this.getActivity()).getLeftBTN().setOnClickListener(
        		new OnClickListener() {
            @Override
            public void onClick(View v) {
            	//Cancelamos la edicion y regresamos a la pantalla principal.
            	BDMeEditProfileFragment.this.getActivity().onBackPressed();
            }
        });
        
        ((BDArenaConsoleActivity)this.getActivity()).getRightBTN().setVisibility(View.VISIBLE);
        ((BDArenaConsoleActivity)this.getActivity()).getRightBTN().setText(
        		this.getResources().getString(R.string.save));
        ((BDArenaConsoleActivity)this.getActivity()).getRightBTN().setTypeface(
        		BDArenaUISettings.getNormalTypeface());

        ((BDArenaConsoleActivity)this.getActivity()).getRightBTN().setOnClickListener(
        		new OnClickListener() {
            @Override
            public void onClick(View v) {
            	//Guardamos la informacion del jugador.
            	if (validateField(
            		BDMeEditProfileFragment.this.nicknameEditText.getText().toString(),
            		BDMeEditProfileFragment.this.passwordEditText.getText().toString(),
            		BDMeEditProfileFragment.this.retypePasswordEditText.getText().toString())){
            		// A typed password needs the old one first. The save continues in
            		// onPasswordInsert. With no new password, the profile is saved straight away
            		// and the password fields are sent as null.
            		if (passwordEditText.getText().toString().length() > 0){
            			BDOldPasswordDialog dialog = BDOldPasswordDialog.newInstance(
            				BDMeEditProfileFragment.this);
            			dialog.show(getChildFragmentManager(), "DIALOG_PASSWORD");
            		}
            		else{
            			//Password queda seteado igual. -> No requiere password viejo.
            			BDMeEditProfileFragment.this.saveInProgress = true;
            			BDArenaConsoleActivity.progressDialog.show();
                		BDArenaConnector.getInstance().updateLocalPlayerProfileWithNickname(
                				BDMeEditProfileFragment.this.nicknameEditText.getText().toString(), 
                				null, null, BDMeEditProfileFragment.this.dateOfBirth,
                				BDMeEditProfileFragment.this.isMale,
                				BDMeEditProfileFragment.this.lastBytesSaved);
            		}
            	}
            }
        });
        
        //Si se necesita cargar el callback, lo hacemos.
        if (this.canRegisterObserver){
        	BDArenaConnector.getInstance().registerEventsObserver(this.observer);
        	this.canRegisterObserver = false;
        }
        
        //Informamos si estamos en proceso de guardado.
        if (this.saveInProgress){
        	BDArenaConsoleActivity.progressDialog.show();
        }
        
        //Mantenemos la instancia para no perder la interfaz.
        this.setRetainInstance(true);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after the view exists, because the buttons are only found
        // in onCreateView.
        this.changePasswordButton.setOnClickListener(this);
        this.ageButton.setOnClickListener(this);
        this.genderButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        ((BDArenaConsoleActivity)this.getActivity()).getLeftBTN().setVisibility(View.INVISIBLE);
        ((BDArenaConsoleActivity)this.getActivity()).getLeftBTN().setText("");
        ((BDArenaConsoleActivity)this.getActivity()).getLeftBTN().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	//Nada.
            }
        });
        
        ((BDArenaConsoleActivity)this.getActivity()).getRightBTN().setVisibility(View.INVISIBLE);
        ((BDArenaConsoleActivity)this.getActivity()).getRightBTN().setText("");
        ((BDArenaConsoleActivity)this.getActivity()).getRightBTN().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	//Nada.
            }
        });

        //Desregistramos el observador del evento.
        BDArenaConnector.getInstance().unregisterEventsObserver(this.observer);
    }

    @Override
    public void onClick(View v) {
    	// This is a separate if rather than part of the else-if chain that follows. The photo
    	// container never equals any of the buttons, so at most one branch acts.
    	if (v == photoContainer){
			((BDArenaConsoleActivity)getActivity()).chooseImage();
		}
    	
    	if (v == this.changePasswordButton){
    		//Ocultamos el boton y hacemos visibles las dos cajas de passwords.
    		BDAnimationManager.doAlphaAnimation(this.changePasswordButton, 1000, false);
        	BDAnimationManager.doAlphaAnimation(this.passwordEditText, 1000, true);
        	BDAnimationManager.doAlphaAnimation(this.retypePasswordEditText, 1000, true);
		}
    	else if(v == this.genderButton){
    		//Seleccionamos el genero.
    		ArrayList<String> options = new ArrayList<String>();
    		options.add(getString(R.string.gender_male));
    		options.add(getString(R.string.gender_female));
    		
    		// Both dialogs report back through onItemSelected, keyed by the tag given to show.
    		BDListDialog dialog = BDListDialog.newInstance(this, options);
			dialog.show(getChildFragmentManager(), "DIALOG_GENDER");
    	}
    	else if (v == this.ageButton){
    		//Seleccionamos el rango inicial de edad.
    		ArrayList<String> options = new ArrayList<String>();
    		options.add(getString(R.string.age_range_15_));
    		options.add(getString(R.string.age_range_15_34));
    		options.add(getString(R.string.age_range_35_54));
    		options.add(getString(R.string.age_range_55_));
    		
    		BDListDialog dialog = BDListDialog.newInstance(this, options);
			dialog.show(getChildFragmentManager(), "DIALOG_AGE_RANGE");
    	}
    }

	@Override
	public void onItemSelected(String tag, String item) {
		//Si el jugador selecciono entre masculino/femenino, guardamos el valor.
		if (tag.equals("DIALOG_GENDER")){
			// Only the female label sets false. Any other item counts as male.
			if (item.equals(getString(R.string.gender_female))){
				this.isMale = false;
			}
			else{
				this.isMale = true;
			}
			this.genderButton.setText(item);
		}
		else if (tag.equals("DIALOG_AGE_RANGE")){
			//A continuacion elegimos la edad del jugador segun el rango que seleccionamos.
			ArrayList<String> options = new ArrayList<String>();
			if (item.equals(getString(R.string.age_range_15_))){
				// The year lists count down from the current year. For example, with a current
				// year of 2020: the first range lists 2014 down to 2006 (ages 6 to 14). The second
				// lists 2005 down to 1986 (ages 15 to 34). The third lists 1985 down to 1966 (ages
				// 35 to 54). The last lists 1965 down to 1922 (ages 55 to 98).
				for (int ageR = BDUtils.getYear() - 6; ageR > BDUtils.getYear() - 15; ageR--){
					options.add(ageR + "");
				}
			}
			else if (item.equals(getString(R.string.age_range_15_34))){
				for (int ageR = BDUtils.getYear() - 15; ageR > BDUtils.getYear() - 34 - 1; ageR--){
					options.add(ageR + "");
				}
			}
			else if (item.equals(getString(R.string.age_range_35_54))){
				for (int ageR = BDUtils.getYear() - 35; ageR > BDUtils.getYear() - 54 - 1; ageR--){
					options.add(ageR + "");
				}
			}
			else if (item.equals(getString(R.string.age_range_55_))){
				for (int ageR = BDUtils.getYear() - 55; ageR > BDUtils.getYear() - 99; ageR--){
					options.add(ageR + "");
				}
			}
			
			BDListDialog dialog = BDListDialog.newInstance(this, options);
			dialog.show(getChildFragmentManager(), "DIALOG_AGE");
		}
		else if (tag.equals("DIALOG_AGE")){
			//Guardamos el valor del año de nacimiento y cambiamos el label al texto seleccionado.
			this.dateOfBirth = Integer.valueOf(item);
			int age = BDUtils.getYear() - this.dateOfBirth;
			this.ageButton.setText(getActivity().getString(R.string.age) + ": " + age);
		}
	}
	
	/**
	 * Verifica que la informacion ingresada sea valida para actualizar el perfil
	 * del jugador en la plataforma.
	 * @return Un <si, no> indicando si la informacion es valida o no.
	 */
	public boolean validateField(String nickname, String password, String retypePassword){
		if (password.length() > 0){
			if (!password.equals(retypePassword)){
				((BDArenaConsoleActivity)getActivity()).showAlertDialog(
					    getActivity().getString(R.string.invalid_information),
					    getActivity().getString(R.string.password_match));
				
				return false;
			}
		}
		if (nickname.length() <= 0){
			((BDArenaConsoleActivity)getActivity()).showAlertDialog(
				    getActivity().getString(R.string.invalid_information),
				    getActivity().getString(R.string.nickname_missing));
		
			return false;
		}
		
		return true;
	}

	@Override
	public void onPasswordInsert(String oldPassword) {
		//Ingreso un valor como password viejo, obtendremos el valor del password
		//para guardar con el mismo.
		this.saveInProgress = true;
		BDArenaConsoleActivity.progressDialog.show();
		BDArenaConnector.getInstance().updateLocalPlayerProfileWithNickname(
			this.nicknameEditText.getText().toString(),
			this.passwordEditText.getText().toString(),
			oldPassword, this.dateOfBirth,
			this.isMale, this.lastBytesSaved);
	}

	/**
	 * Retorna una referencia a la vista de imagen.
	 * @return Referencia a la vista de imagen.
	 */
	public BDCircleImageView getPhotoImage() {
		return photoImage;
	}
	
	/**
	 * Retorna la ultima imagen seleccionada.
	 * @return Bytes de la ultima imagen seleccionada.
	 */
	public byte[] getLastBytesSaved() {
		return lastBytesSaved;
	}

	/**
	 * Setea el ultimo valor de imagen seleccionado por el usuario.
	 * @param lastBytesSaved Bytes de la imagen; un arreglo vacio borra la imagen.
	 */
	public void setLastBytesSaved(byte[] lastBytesSaved) {
		// An empty array resets the view to the default image. Any array, including an empty one,
		// is still stored and later passed to the profile update. Null is stored as "nothing
		// picked".
		if (lastBytesSaved != null && lastBytesSaved.length == 0){
			//Borramos la imagen y dejamos una en blanco.
			this.photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);
		}
		
		this.lastBytesSaved = lastBytesSaved;
	}
	
}
