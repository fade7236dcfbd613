package com.calrolin.bdarenaconnector.data;

/**
 * Placement of an Ad Clip in its RelativeLayout container: the RelativeLayout rule (verb) that
 * aligns it, e.g. RelativeLayout.ALIGN_PARENT_BOTTOM. Without a config the clip is centred.
 */
public class BDArenaAdClipConfigData {

	private int alignRule;

	public BDArenaAdClipConfigData(int alignRule) {
		// The value is stored unchecked, so it has to be a RelativeLayout verb constant.
		this.alignRule = alignRule;
	}

	public int getAlignRule() {
		return alignRule;
	}
}
