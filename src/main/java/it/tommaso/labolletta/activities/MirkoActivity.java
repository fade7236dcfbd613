/*
 * Shows one betting slip, passed as a JSON string in the EXTRA_JSON extra. onCreate writes the
 * header fields (type, date, stake, bonus, potential win) into text views. It then turns each
 * entry of the eventi array into a Scommessa and lists them through SimpleScommessaAdapter. When
 * the slip's Link is not the text "null", tapping any row opens that address with ACTION_VIEW. A
 * separate click handler opens a profile page, either through an app deep link or through a web
 * page, depending on whether that app's package is installed.
 */
package it.tommaso.labolletta.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.tommaso.labolletta.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MirkoActivity extends Activity {
	
	/**
	 * Filled in onCreate and handed to the adapter, which keeps the same list reference.
	 */
	ArrayList<Scommessa> mArrayList = new ArrayList<MirkoActivity.Scommessa>();
	ListView mList;
	/**
	 * Set in onCreate and read later by the row click listener.
	 */
	String url;
	
	/**
	 * Holds the five text fields of one event: home side, away side, competition, outcome and
	 * odds.
	 */
	public class Scommessa
	{
		String mCasa, mOspite, mCampionato, mEsito, mQuota;
		public Scommessa(String sqCasa, String sqOspite, String serie, String esito, String quota)
		{
			mCasa = sqCasa;
			mOspite = sqOspite;
			mCampionato = serie;
			mEsito = esito;
			mQuota = quota;
		}
		/**
		 * Starts every field as an empty string, so none of them is null.
		 */
		public Scommessa()
		{
			mCasa = new String();
			mOspite = new String();
			mCampionato = new String();
			mEsito = new String();
			mQuota = new String();
		}
	}
	
	public class SimpleScommessaAdapter extends ArrayAdapter<MirkoActivity.Scommessa>
	{
		Context mContext;
		ArrayList<MirkoActivity.Scommessa> mArray;
		public SimpleScommessaAdapter (Context context, int resource, ArrayList<MirkoActivity.Scommessa> objects)
		{
			super(context, resource,objects);
			mContext = context;
			mArray = objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 LayoutInflater inflater = (LayoutInflater) mContext
				      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				    View rowView = inflater.inflate(R.layout.mirko_pred_element, parent, false);
				    Scommessa tempScomm = mArray.get(position);
				    TextView tempTV = (TextView) rowView.findViewById(R.id.serie_bet_id);
				    tempTV.setText(tempScomm.mCampionato);
				    tempTV = (TextView) rowView.findViewById(R.id.evento_bet_id);
				    tempTV.setText(tempScomm.mCasa);
				    String nome = tempScomm.mCasa;
				    // org.json returns the text "null" for a JSON null, and in that case the row
				    // shows only the home name; otherwise it shows "home - away".
				    if(!tempScomm.mOspite.equals("null"))
				    	tempTV.setText(nome + " - " + tempScomm.mOspite);
				    tempTV = (TextView) rowView.findViewById(R.id.quota_bet_id);
				    tempTV.setText(tempScomm.mQuota);
				    tempTV = (TextView) rowView.findViewById(R.id.esito_bet_id);
				    tempTV.setText(tempScomm.mEsito);
				    return rowView;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_mirko_pred);
		mList = (ListView) findViewById(R.id.mirko_pred_list);
		String jsonstring = this.getIntent().getExtras().getString("EXTRA_JSON");
		try {
			JSONObject  jo = new JSONObject(jsonstring);
			Log.i("JSON", jo.toString());
			// IdTipo 1, 2 and 3 select their own labels, while 0 and any other value keep the
			// default label set above.
			int id = jo.getInt("IdTipo");
			String temp = getString(R.string.SCOMM_DEL_GIORNO);
			switch(id)
			{
			case 1:
				temp = getString(R.string.RADDOPPIO);
				break;
			case 2:
				temp = getString(R.string.MULTIPLA);
				break;
			case 3:
				temp = getString(R.string.BOLLA_PAZZA);
				break;
			case 0:
			default:
				break;
			}
			TextView tempTV = (TextView) findViewById(R.id.bet_type);
			tempTV.setText(temp);
			temp = jo.getString("Data");
			// Keeps the text before the first space and turns dashes into backslashes, e.g. "A-B-C
			// D" becomes "A\B\C".
			temp = temp.split(" ")[0];
			temp = temp.replace("-", "\\");
			tempTV = (TextView) findViewById(R.id.bet_data);
			tempTV.setText(temp);
			url = jo.getString("Link");
			double bonus = jo.getDouble("Bonus");
			double quota = jo.getDouble("Quota");
			double importo = 1d;
			temp = jo.getString("Importo");
			// A stake given as the text "null" leaves the default of 1.
			if(!temp.equals("null"))
				importo = Double.parseDouble(temp);
			// Potential win is stake times odds raised by the bonus percentage, e.g. 10 × 3.5 ×
			// 1.05 = 36.75.
			double winning = importo * quota * (1 + (bonus/100));
			tempTV = (TextView)findViewById(R.id.bet_importo);
			// String.format uses the default locale, so the decimal separator follows the device
			// settings.
			tempTV.setText(String.format("%.0f", importo));
			tempTV = (TextView)findViewById(R.id.bet_bonus);
			tempTV.setText(String.format("%.1f", bonus));
			tempTV = (TextView)findViewById(R.id.bet_vincita);
			tempTV.setText(String.format("%.2f", winning));
			
			JSONArray ja = jo.getJSONArray("eventi");
			for(int index = 0; index < ja.length(); index++)
			{
				JSONObject tempJO = ja.getJSONObject(index);
				mArrayList.add(new Scommessa(tempJO.getString("Casa"), 
						tempJO.getString("Ospite"), 
						tempJO.getString("Campionato"), 
						tempJO.getString("Esito"), 
						tempJO.getString("Quota")));
			}
			// Without a link, no listener is set and rows do nothing when tapped; with one, every
			// row opens the same address.
			if(!url.equals("null"))
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
	        	@Override
	        	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	        	{
	        		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
	        	}
	        });
			 mList.setAdapter(new SimpleScommessaAdapter(this, R.layout.mirko_pred_element, mArrayList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts whichever intent getOpenFacebookIntent chooses.
	 */
	public void onImageClick(View v)
	{
		Intent i = getOpenFacebookIntent(this);
		startActivity(i);
		
	}
	
	public static Intent getOpenFacebookIntent(Context context) {

	    try {
	        // getPackageInfo throws when the package is not installed, and the catch below turns
	        // any exception into the web page intent.
	        context.getPackageManager()
	                .getPackageInfo("com.facebook.katana", 0);
	        return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000"));
	    } catch (Exception e) {
	        return new Intent(Intent.ACTION_VIEW,
	                Uri.parse("https://www.facebook.com/example.page"));
	    }
	}

}
