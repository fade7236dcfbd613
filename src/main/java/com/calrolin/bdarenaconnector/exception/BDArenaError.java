package com.calrolin.bdarenaconnector.exception;

import java.util.HashMap;

/**
 * An error of a BDArena request: a domain ("ArenaErrorDomain" for the server's and the
 * connector's own codes, else the name of the local exception), a code and text parameters such
 * as "description". -1009 means no connection.
 */
public class BDArenaError extends Exception {

	private static final long serialVersionUID = 1L;

	private String domain;
	private int code;
	/**
	 * The map is created with the error and is never null. Adding the same key again replaces the
	 * earlier value.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	public BDArenaError(String domain, int code) {
		this.domain = domain;
		this.code = code;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		// With no "description" parameter added, the message ends in "null".
		return domain + " " + code + ": " + params.get("description");
	}
}
