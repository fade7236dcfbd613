/*
 * Binds cursor rows to spinner elements. Each element shows a series name from the "categoria"
 * column and a flag image whose raw resource name is built from the "idNazione" column. newView
 * only inflates the layout; bindView finds the views and fills them for each row.
 */
package it.tommaso.labolletta.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.tommaso.labolletta.R;

public class SerieCursorAdapter extends CursorAdapter {

	LayoutInflater mInflater;
	
	public SerieCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mInflater = LayoutInflater.from(context);
		
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		TextView serieTextView = (TextView)view.findViewById(R.id.text_view_simple_series_spinner_element);	
		ImageView serieImageView = (ImageView)view.findViewById(R.id.image_view_series_flag);
		
		
		serieTextView.setText(cursor.getString(cursor.getColumnIndex("categoria")));
		String idNazione = cursor.getString(cursor.getColumnIndex("idNazione"));

		// Looks up the flag by name at run time: an idNazione of "X" resolves raw/flag_X.
		// getIdentifier returns 0 when no such resource exists.
		serieImageView.setImageResource(context.getResources().getIdentifier("raw/flag_"+idNazione,"raw",context.getPackageName()));
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		return mInflater.inflate(R.layout.layout_serie_spinner_element,parent,false);
		
	}

	
}
