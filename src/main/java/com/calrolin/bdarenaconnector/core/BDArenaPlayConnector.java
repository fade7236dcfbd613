package com.calrolin.bdarenaconnector.core;

/**
 * Play subconnector (challenges between players). The core hands out its one instance through
 * getPlayConnector; the app uses no play feature, so it offers none.
 */
public class BDArenaPlayConnector {

	/**
	 * The constructor is package-private, so only classes of the core package can create an
	 * instance.
	 */
	BDArenaPlayConnector() {
	}
}
