/*
 * Holds a list of matches together with an int data value and has no behaviour of its own.
 */
package it.tommaso.labolletta.types;

import java.util.ArrayList;

public class Giornata {
	ArrayList<Match> match;
	int data;
}
