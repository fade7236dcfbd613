/*
 * Names the settings file and the key holding the installed database version.
 */
package it.tommaso.labolletta.constants;

public interface FileNames {

	public static final String CONFIGURAZIONE = "configurazione";
	public static final String CURRENT_DB_VERSION = "currentDbVersion";
}
