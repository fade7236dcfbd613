package com.calrolin.bdarenaconnector.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;

/**
 * ListView with pull-to-refresh. Pulling the list down from its top reveals the header; letting go
 * once the whole header is out starts a refresh through the OnRefreshListener, and the header
 * stays, with a spinner, until completeRefreshing is called.
 */
public class BDRefreshableListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh(BDRefreshableListView listView);
	}

	/**
	 * setState keeps the arrow, spinner and label in step with these values.
	 */
	private static final int IDLE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View header;
	private ImageView arrow;
	private ProgressBar progress;
	private TextView text;
	private int headerHeight;
	private int headerPaddingTop;
	private int state;
	private float downY;
	private OnRefreshListener onRefreshListener;

	public BDRefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.bdarenaconnector_refreshable_list_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.refreshable_list_arrow);
		progress = (ProgressBar) header.findViewById(R.id.refreshable_list_progress);
		text = (TextView) header.findViewById(R.id.refreshable_list_text);
		text.setTypeface(BDArenaUISettings.getNormalTypeface());
		// The layout's own top padding is kept here because showHeader rewrites it.
		headerPaddingTop = header.getPaddingTop();
		// The header is measured once with no limits to learn its natural height, since it has not
		// been laid out yet.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// IDLE sets the top padding to headerPaddingTop - headerHeight, so the header is already
		// hidden when it is added.
		setState(IDLE);
		// The false flag makes the header row unselectable, so it takes no clicks.
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/**
	 * Hides the header once the refresh has finished.
	 */
	public void completeRefreshing() {
		setState(IDLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (getFirstVisiblePosition() != 0) {
					// A pull counts from where the list reaches its top.
					downY = event.getY();
				} else if (state != REFRESHING) {
					// The header follows the finger at half its speed.
					int pulled = (int) (event.getY() - downY) / 2;
					if (pulled > 0) {
						// pulled equal to headerHeight already counts as release. Example: a 120
						// px drag on a 60 px header gives pulled 60.
						setState(pulled < headerHeight ? PULL_TO_REFRESH : RELEASE_TO_REFRESH);
						showHeader(pulled);
						// Consuming the move keeps the list from scrolling while the header is
						// being pulled.
						return true;
					} else if (state != IDLE) {
						setState(IDLE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					// A cancel never starts a refresh, even with the header fully out.
					if (state == RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
						setState(REFRESHING);
						if (onRefreshListener != null) {
							// The listener must call completeRefreshing. Until then, pulls are
							// ignored in REFRESHING.
							onRefreshListener.onRefresh(this);
						}
					} else {
						setState(IDLE);
					}
					// The gesture was a pull, not a tap on a row.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	private void setState(int state) {
		this.state = state;
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == REFRESHING) {
			text.setText(R.string.pull_to_refresh_refreshing_label);
			// While refreshing, the header shows in full, whatever the length of the pull.
			showHeader(headerHeight);
		} else if (state == RELEASE_TO_REFRESH) {
			text.setText(R.string.pull_to_refresh_release_label);
		} else {
			text.setText(R.string.pull_to_refresh_pull_label);
			if (state == IDLE) {
				showHeader(0);
			}
		}
	}

	/**
	 * Shows this many pixels of the header, from 0 (hidden) to headerHeight (all of it) and more.
	 */
	private void showHeader(int shown) {
		// Example: padding 10 and height 60 give top padding -50 at shown 0, which is out of
		// sight, and 10 at shown 60.
		header.setPadding(header.getPaddingLeft(), headerPaddingTop - headerHeight + shown, header.getPaddingRight(), header.getPaddingBottom());
	}
}
