package com.calrolin.bdarenaconnector.modules;

/**
 * Tells the rest of the connector whether the console is on screen, so notifications can keep
 * out of its way.
 */
public class BDArenaConsoleController {

	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static final BDArenaConsoleController mInstance = new BDArenaConsoleController();

	public static BDArenaConsoleController getInstance() {
		return mInstance;
	}

	/**
	 * @return true while BDArenaConsoleActivity is in the foreground
	 */
	public boolean isVisible() {
		return BDArenaConsoleActivity.isRunning;
	}
}
