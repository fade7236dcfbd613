package it.tommaso.labolletta.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import it.tommaso.labolletta.constants.Queries;
import it.tommaso.labolletta.types.Squadra;

public class DataBaseOperator {

	public static Cursor querySeries(Context context) {

		String[] columns = {"_id", "categoria", "idNazione"};
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		// Every method borrows the singleton's shared connection; callers own the returned Cursor
		// and must close it.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("campionati", columns, null, null, null, null, null);

		return c;
	}
	
	/**
	 * Queries the table MONDO.
	 * @param context
	 * @param idQualcosa
	 * @return a Cursor on the result
	 */
	public static Cursor getQualcosaById(Context context, int idQualcosa){
		Cursor c = null;
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The query has no placeholder, so no id is bound.
		c = db.rawQuery(Queries.GET_QUALCOSA, null);
		
		return c;
	}
	
	/**
	 * Returns the corresponding record from table Squadre
	 * @param context
	 * @param idTeam
	 * @return a Squadra Object
	 */
	public static Squadra getTeamById(Context context, int idTeam){
		Squadra squadra = null;
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] parametri = { "" + idTeam };
		Cursor c = db.rawQuery(Queries.GET_TEAM_BY_ID, parametri);
		// With LIMIT 1 the loop runs at most once; an unknown id returns null.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			squadra = new Squadra(c.getString(c.getColumnIndex("nome")), c.getInt(c.getColumnIndex("_id")));
			c.moveToNext();
		}
		c.close();
		return squadra;
	}

	public static Cursor queryTeamsInSerie(Context context, String idSerie) {

		String[] columns = {"_id", "nome"};
		String[] selArgs = {idSerie};
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Teams are sorted by name; idSerie is bound as an argument, never concatenated into the
		// SQL.
		Cursor c = db.query("Squadre", columns, "idCampionato==?", selArgs, null, null, "nome");

		return c;
	}

	public static Cursor querySerieMatch(Context context, String idSerie) {

		String[] selArgs = {idSerie};
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Returns every column of partite for the league, ordered by date.
		Cursor c = db.query("partite", null, "idCampionato==?", selArgs, null, null, "data");

		return c;

	}

	/**
	 * Debug helper; assumes columns 1 and 2 hold the two team names.
	 */
	private static void stampaCursor(Cursor c) {

		// stampa cursor per test
		c.moveToFirst();
		Log.i("count: ", "" + c.getCount());
		while (!c.isAfterLast()) {
			Log.i("curs: ", "" + c.getString(1) + " VS. " + c.getString(2));
			c.moveToNext();
		}

	}
}
