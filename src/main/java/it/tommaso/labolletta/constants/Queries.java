/*
 * SQL for the app's SQLite database; each ? is bound, in order, from the String array passed with
 * the query.
 */
package it.tommaso.labolletta.constants;

public interface Queries {
	
	/**
	 * Lists the newest searches first, at most as many as the bound limit, joining Squadre twice
	 * for the home and guest team names.
	 */
	public static final String GET_LATEST_N_RESEARCHES = "SELECT DISTINCT R._id, S1._id AS idHome, S1.nome AS nomeHome, S2._id AS idGuest, S2.nome AS nomeGuest" +
														 " FROM ultimeRicerche R INNER JOIN Squadre S1 ON S1._id = R.casa INNER JOIN Squadre S2 ON S2._id = R.ospite" +
														 " ORDER BY data DESC LIMIT ?";
	public static final String GET_TEAM_BY_ID = "SELECT * FROM Squadre WHERE _id = ? LIMIT 1";
	public static final String GET_QUALCOSA = "SELECT * FROM MONDO";
	public static final String GET_RESEARCH_BY_IDS = "SELECT * FROM ultimeRicerche WHERE casa = ? AND ospite = ?";
	public static final String INSERT_RESEARCH = "INSERT INTO ultimeRicerche (_id, casa, ospite, data) VALUES (NULL, ?, ?, ?)";
	public static final String DELETE_RESEARCH_BY_IDS = "DELETE FROM ultimeRicerche WHERE casa = ? AND ospite = ?";
	
}
