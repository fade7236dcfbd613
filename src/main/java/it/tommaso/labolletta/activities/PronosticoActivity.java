/*
 * Shows a match prediction built from Intent extras: team names and prediction strings go into
 * text views as given, while recent points, goals, form and difficulty are computed here and
 * paired home/guest with green and red circle borders. The helpers calcolabackground,
 * calcolaforma, printforma and calcoladifficolta do all the arithmetic that onCreate turns into
 * text and colours. A Flurry banner is fetched into the layout's banner frame on each start; the
 * listener callbacks then show it when it arrives or fetch again when none is delivered.
 */
package it.tommaso.labolletta.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

import it.tommaso.labolletta.R;

public class PronosticoActivity extends Activity implements FlurryAdListener {
	/**
	 * Frame that receives the banner; onCreate sets it, and onStart and the ad callbacks depend on
	 * that.
	 */
	FrameLayout bannerLayout;
	String bannerSpace = "ANDROID_BANNER_PRONOSTICO";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pronostico);
		bannerLayout = (FrameLayout)findViewById(R.id.space_banner);
		
		Intent i = getIntent();
		String squadraA = i.getStringExtra("SQUADRA_HOME");
		String squadraB = i.getStringExtra("SQUADRA_GUEST");
		String risultato = i.getStringExtra("RISULTATO_ATTESO");
		String under_over = i.getStringExtra("UNDER_OVER");
		String goalAttesi = i.getStringExtra("GOAL_ATTESI");
		String goalMedi = i.getStringExtra("GOAL_MEDI");
		int l4mpHome = i.getIntExtra("L4MP_HOME", 0);
		int l4mpGuest = i.getIntExtra("L4MP_GUEST", 0);
		// The 100.0 defaults apply only when the season average extra is absent.
		double puntiMediHome = i.getDoubleExtra("HOME_POINT", 100.0);
		double puntiMediGuest = i.getDoubleExtra("GUEST_POINT", 100.0);
		// Points over the last four matches divided by four gives a per-match average, comparable
		// to the season average in calcolaforma.
		double l4mpMediHome = l4mpHome/4.0;
		double l4mpMediGuest = l4mpGuest/4.0;
		TextView homeTeamText = (TextView) findViewById(R.id.text_view_pronostico_home_team);
		homeTeamText.setText(squadraA);
		TextView guestTeamText = (TextView) findViewById(R.id.text_view_pronostico_guest_team);
		guestTeamText.setText(squadraB);
		TextView risultatoAttesoText = (TextView) findViewById(R.id.text_view_pronostico_risultato_atteso);
		risultatoAttesoText.setText(risultato);	
		TextView underOverText = (TextView) findViewById(R.id.text_view_pronostico_under_over);
		underOverText.setText(under_over);
		TextView golAttesiText = (TextView) findViewById(R.id.text_view_pronostico_gol_attesi);
		golAttesiText.setText(goalAttesi);
		TextView golMediText = (TextView) findViewById(R.id.text_view_pronostico_gol_medi);
		golMediText.setText(goalMedi);

		
		TextView homeLastFourView = (TextView) findViewById(R.id.text_view_pronostico_home_team_last_four_point);
		homeLastFourView.setText(String.valueOf(l4mpHome));
	    TextView guestLastFourView = (TextView) findViewById(R.id.text_view_pronostico_guest_team_last_four_point);
	    guestLastFourView.setText(String.valueOf(l4mpGuest));
	    
	    // A positive difference makes home green and guest red, a negative one the reverse, and
	    // equal values leave both backgrounds untouched.
	    if(calcolabackground(l4mpHome, l4mpGuest)>0){
	    	homeLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_green_border ));	    
	    	guestLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_red_border ));	    
	    }
	    else if (calcolabackground(l4mpHome, l4mpGuest)<0){
	    	guestLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_green_border ));	    
	    	homeLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_red_border ));	 
	    }
	    
		double golH = i.getDoubleExtra("GOAL_HOME", 0);
		double golG = i.getDoubleExtra("GOAL_GUEST", 0);
		// The two view variables are reused for each row of the comparison table.
		homeLastFourView = (TextView) findViewById(R.id.text_view_pronostico_home_team_last_four_gol);
		homeLastFourView.setText(String.format ("%.1f", golH));
	    guestLastFourView = (TextView) findViewById(R.id.text_view_pronostico_guest_team_last_four_gol);
	    guestLastFourView.setText(String.format ("%.1f", golG));
	    if(calcolabackground(golH, golG)>0){
	    	homeLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_green_border ));	    
	    	guestLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_red_border ));	    
	    }
	    else if (calcolabackground(golH, golG)<0){
	    	guestLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_green_border ));	    
	    	homeLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_red_border ));	 
	    }
			
		// Each team's form compares its recent per-match points with its season average, giving a
		// level from -3 to 3.
		int formaH = calcolaforma(puntiMediHome, l4mpMediHome);
		int formaG = calcolaforma(puntiMediGuest, l4mpMediGuest);
	    homeLastFourView = (TextView) findViewById(R.id.text_view_pronostico_home_team_last_four_forma);
	    homeLastFourView.setText(printforma(formaH));
	    if(formaH>0)
	    	homeLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_green_border ));
	    else if(formaH<0)
	    	homeLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_red_border ));
	    guestLastFourView = (TextView) findViewById(R.id.text_view_pronostico_guest_team_last_four_forma);
	    guestLastFourView.setText(printforma(formaG));
	    if(formaG>0)
	    	guestLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_green_border ));
	    else if(formaG<0)
	    	guestLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_red_border ));
	    
	    // A rating of 1500 is used for either team whose extra is absent.
	    String[] difficolta = calcoladifficolta(i.getIntExtra("ELO_HOME", 1500), i.getIntExtra("ELO_GUEST", 1500));
	    homeLastFourView = (TextView) findViewById(R.id.text_view_pronostico_home_team_last_four_difficoltà);
	    homeLastFourView.setText(difficolta[0]);
	    guestLastFourView = (TextView) findViewById(R.id.text_view_pronostico_guest_team_last_four_difficoltà);
		guestLastFourView.setText(difficolta[1]);
	    // The arguments are read in reverse (guest slot first) because each view shows the
	    // opponent's share. Home goes green when the home text holds the smaller number, so lower
	    // difficulty is the favourable side.
	    if(calcolabackground(Integer.parseInt(difficolta[1]), Integer.parseInt(difficolta[0]))>0){
	    	homeLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_green_border ));	    
	    	guestLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_red_border ));	    
	    }
	    else if (calcolabackground(Integer.parseInt(difficolta[1]), Integer.parseInt(difficolta[0]))<0){
	    	guestLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_green_border ));	    
	    	homeLastFourView.setBackgroundDrawable(getResources().getDrawable( R.drawable.circle_red_border ));	 
	    }
	}
	
	@Override
	protected void onStart() {

		super.onStart();
		// The session has to be started before the listener is set and the banner fetched.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAds.setAdListener(this);
		FlurryAds.fetchAd (this, bannerSpace, bannerLayout, FlurryAdSize.BANNER_BOTTOM);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onAdClicked(String arg0) {
	}

	@Override
	public void onAdClosed(String arg0) {
	}

	@Override
	public void onAdOpened(String arg0) {
	}

	@Override
	public void onApplicationExit(String arg0) {
	}

	@Override
	public void onRenderFailed(String arg0) {
	}

	@Override
	public void onRendered(String arg0) {
	}

	@Override
	public void onVideoCompleted(String arg0) {
	}

	/**
	 * Every ad offered for any space is accepted.
	 */
	@Override
	public boolean shouldDisplayAd(String arg0, FlurryAdType arg1) {

		return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String arg0) {
		// A failed fetch immediately requests a new banner for the same space.
		FlurryAds.fetchAd (this, bannerSpace, bannerLayout, FlurryAdSize.BANNER_BOTTOM);
		Log.i("FLURRY", "failed to receive" +" "+ arg0);

	}

	@Override
	public void spaceDidReceiveAd(String arg0) {
		// Ads are shown only once a fetch has delivered one for the space.
		FlurryAds.displayAd (this, bannerSpace, bannerLayout);
		Log.i("FLURRY", "received" +" "+arg0);

	}
	
	/**
	 * Splits 10 points between the teams with an Elo-style logistic curve, giving home a 100-point
	 * bonus in both branches. Each team's entry holds the other team's share, so it reads as
	 * difficulty. For example, 1600 vs 1500 gives 10/(1+10^-0.5)≈7.6, truncated to 7 for home and
	 * 3 for guest, so the result is {"3","7"]. Equal ratings of 1500 give the same {"3","7"}
	 * through the else branch.
	 */
	public String[] calcoladifficolta(int eloA, int eloB){
		String[] difficolta = new String[2];
		int squadraA;
		int squadraB;
		if(eloA>eloB) {
			squadraA = (int)(10.0/((1.0+(Math.pow(10, -(double)(eloA-eloB+100)/400.0)))));
			squadraB = 10 - squadraA;
		}
		else {
			squadraB = (int)(10.0/((1.0+(Math.pow(10, -(double)(eloB-eloA-100)/400.0)))));
			squadraA = 10 - squadraB;
		}
		difficolta[0] = String.valueOf(squadraB);
		difficolta[1] = String.valueOf(squadraA);
		return difficolta;
	}
	
	/**
	 * Only the sign of the result is used by callers.
	 */
	public double calcolabackground (double valueA, double valueB){
		return valueA-valueB;
	}
	
	/**
	 * Expresses the relative change of the recent average against the season average as a whole
	 * percentage, then buckets it: under 10 gives 0, under 30 gives 1, under 50 gives 2, otherwise
	 * 3, negated when recent form is worse. For example, a season average of 1.5 and a recent one
	 * of 2.0 give 0.5/1.5 ≈ 33%, which is level 2.
	 */
	public int calcolaforma(double puntiMedi, double puntiMedi4){
		int forma;
		double intermedio;
		int diff;
		if(puntiMedi4>puntiMedi){
			intermedio = (puntiMedi4-puntiMedi)/puntiMedi;
			diff = (int)Math.round(intermedio*100);
			if(diff<10)
				forma = 0;
			else if (diff< 30)
				forma = 1;
			else if (diff< 50)
				forma = 2;
			else forma = 3;
		}
		else {
			intermedio = (puntiMedi-puntiMedi4)/puntiMedi;
			diff = (int)Math.round(intermedio*100);
			if(diff<10)
				forma = 0;
			else if (diff< 30)
				forma = -1;
			else if (diff< 50)
				forma = -2;
			else forma = -3;
		}
		return forma;
	}
	
	
	/**
	 * Turns a form level into a symbol string that repeats one symbol per unit of magnitude, with
	 * a two-symbol mixed string for 0; any value outside -2 to 3 falls to the three-symbol
	 * negative form.
	 */
	public String printforma(int diff){
		String forma;
		if (diff==0){
			forma = "\u2191"+"\u2193";
		}
		else if(diff==1){
			forma = "\u2191";
		}
		else if(diff==2){
			forma = "\u2191"+"\u2191";
		}
		else if(diff==3){
			forma = "\u2191"+"\u2191"+"\u2191";
		}
		else if(diff==-1){
			forma = "\u2193";
		}
		else if(diff==-2){
			forma = "\u2193"+"\u2193";
		}
		else {
			forma = "\u2193"+"\u2193"+"\u2193";
		}
		return forma;
	}

}
