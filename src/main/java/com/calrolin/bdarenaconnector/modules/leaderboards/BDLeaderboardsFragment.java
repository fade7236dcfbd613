/*
 * Shows the console's leaderboards screen: a ViewPager fed by BDLeaderboardsPagerAdapter holds the
 * leaderboards, while an empty refreshable list and an offline label show when there is no data.
 * onCreateView builds and styles the views, onActivityCreated registers the inner Observer with
 * the connector singleton, and onViewStateRestored either restores saved leaderboards or asks the
 * leaderboards connector to fetch them. Results arrive later through Observer callbacks, which
 * copy data into leaderboardsArray, hand it to the adapter and switch the label and list
 * visibility. The isRefreshing and isLoadingData flags are shared by onRefresh and the callbacks,
 * so a pull-to-refresh is ended by whichever callback arrives next.
 */
package com.calrolin.bdarenaconnector.modules.leaderboards;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaLeaderboardData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleActivity;
import com.calrolin.bdarenaconnector.ui.BDRefreshableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page-change callbacks are all empty, so paging has no side effects here; only the refresh
 * callback does work.
 */
public class BDLeaderboardsFragment extends Fragment implements ViewPager.OnPageChangeListener, BDRefreshableListView.OnRefreshListener {

    /**
     * Holds the ViewPager used for the paged controller.
     */
    private ViewPager mViewPager;

    /**
     * Holds the PagerTitleStrip
     */
    private PagerTitleStrip mPagerTitleStrip;

    /**
     * Holds the list of leaderboards.
     */
    public ArrayList<BDArenaLeaderboardData> leaderboardsArray;

    /**
     * Tells the controller if the obtaining of the leaderboards data was completed or not.
     */
    private boolean leaderboardsAlreadyRetrieved;

    /**
     * Holds the Observer reference.
     */
    private Observer observer;

    /**
     * Holds the list view reference.
     */
    private BDRefreshableListView emptyListView;

    /**
     * Holds the pager adapter used.
     */
    private BDLeaderboardsPagerAdapter leaderboardsPagerAdapter;

    /**
     * Holds the top bar label.
     */
    private TextView centerText;

    /**
     * Holds the reference to the offline label.
     */
    private TextView offlineLabel;

    /**
     * Tells that this controller is refreshing the data.
     */
    private boolean isRefreshing;

    /**
     * Tells that this controller is already loading data.
     */
    private boolean isLoadingData;

    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        RelativeLayout mainview = (RelativeLayout)inflater.inflate(R.layout.bdarenaconnector_leaderboards_layout, container, false);

        RelativeLayout upperLayout = (RelativeLayout)mainview.findViewById(R.id.upperbar);
        // Both gradient stops use the same base colour, so the top bar gets a flat fill with
        // square corners.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {getResources().getColor(BDArenaUISettings.getBaseColorResource()),getResources().getColor(BDArenaUISettings.getBaseColorResource())});
        gd.setCornerRadius(0.0f);
        // setBackground exists only from API 16, so older devices take the setBackgroundDrawable
        // branch; the NewApi lint suppression covers the guarded newer call.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            upperLayout.setBackgroundDrawable(gd);
        else
            upperLayout.setBackground(gd);

        centerText = (TextView)mainview.findViewById(R.id.centerText);
        centerText.setTypeface(BDArenaUISettings.getBoldTypeface());
        centerText.setTextColor(getResources().getColor(android.R.color.white));

        ((BDArenaConsoleActivity)getActivity()).getRightBTN().setVisibility(View.INVISIBLE);
        ((BDArenaConsoleActivity)getActivity()).getCenterTV().setVisibility(View.VISIBLE);
        ((BDArenaConsoleActivity)getActivity()).getCenterTV().setText(getString(R.string.console_tabbar_item_caption_leaderboards));

        offlineLabel = (TextView)mainview.findViewById(R.id.offlineTextView);
        offlineLabel.setTypeface(BDArenaUISettings.getNormalTypeface());
        offlineLabel.setTextColor(getResources().getColor(BDArenaUISettings.getTextColorResource()));


        // A zero-length adapter gives the refreshable list no rows while still letting it be
        // pulled, which is how onRefresh is reached when no leaderboards are shown.
        emptyListView = (BDRefreshableListView)mainview.findViewById(R.id.list);
        String[] array = new String[0];
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, array);
        emptyListView.setAdapter(arrayAdapter);

        mViewPager = (ViewPager)mainview.findViewById(R.id.pager);
        mPagerTitleStrip = (PagerTitleStrip)mainview.findViewById(R.id.pager_title_strip);
        // PagerTitleStrip creates its own TextView children, so each one is restyled after
        // inflation; setTextSize(float) uses scaled pixels.
        for(int i = 0; i < mPagerTitleStrip.getChildCount(); ++i) {
            View nextChild = mPagerTitleStrip.getChildAt(i);
            if(nextChild instanceof TextView) {
                TextView textViewToConvert = (TextView)nextChild;
                textViewToConvert.setTypeface(BDArenaUISettings.getNormalTypeface());
                textViewToConvert.setTextSize(16f);
                textViewToConvert.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        mViewPager.setOnPageChangeListener(this);

        // A new empty list is made on every view creation; saved or fetched data is later copied
        // into this same instance, which the adapter is given.
        leaderboardsArray = new ArrayList<BDArenaLeaderboardData>();
        leaderboardsPagerAdapter = new BDLeaderboardsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(leaderboardsPagerAdapter);

        return mainview;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is created lazily and reused, so the instance unregistered in onDestroyView
        // is the one registered here.
        observer = getObserver();
        BDArenaConnector.getInstance().registerEventsObserver(observer);

        // The refresh listener is set only after the observer is registered, so the result of any
        // pull can be received.
        emptyListView.setOnRefreshListener(this);
    }

    @Override
    public void onDestroy() {
        // Undoes the top-bar changes made in onCreateView: the right button is shown again and the
        // centre title is hidden and cleared.
        super.onDestroy();

        ((BDArenaConsoleActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);
        ((BDArenaConsoleActivity)getActivity()).getCenterTV().setVisibility(View.INVISIBLE);
        ((BDArenaConsoleActivity)getActivity()).getCenterTV().setText("");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on first creation, which leaves the retrieved flag false and triggers
        // a fetch below.
        if(savedInstanceState != null) {
            leaderboardsAlreadyRetrieved = savedInstanceState.getBoolean("leaderboardsAlreadyRetrieved");

            // Reads the "data" key written in onSaveInstanceState; when present it replaces the
            // current contents of leaderboardsArray.
            List<BDArenaLeaderboardData>data = savedInstanceState.getParcelableArrayList("data");
            if(data != null) {
                leaderboardsArray.clear();
                leaderboardsArray.addAll(data);
                leaderboardsPagerAdapter.setup(leaderboardsArray);
            }
            mViewPager.setCurrentItem(0);
            leaderboardsPagerAdapter.setup(leaderboardsArray);
        }
        else 	leaderboardsAlreadyRetrieved = false;

        // A fetch starts only if nothing has been retrieved yet; otherwise the pager returns to
        // its first page and redraws the restored data.
        if(!leaderboardsAlreadyRetrieved) {
            BDArenaConnector.getInstance().getLeaderboardsConnector().getLeaderboards();
        }
        else {
            mViewPager.setCurrentItem(0);
            leaderboardsPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onViewStateRestored.
        outState.putBoolean("leaderboardsAlreadyRetrieved", leaderboardsAlreadyRetrieved);
        outState.putParcelableArrayList("data", leaderboardsArray);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering here, paired with registration in onActivityCreated, stops callbacks from
        // touching views after they are destroyed.
        BDArenaConnector.getInstance().unregisterEventsObserver(observer);
    }

    private Observer getObserver() {
        if(observer == null) observer = new Observer();
        return observer;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) { }

    @Override
    public void onPageSelected(int index) { }

    @Override
    public void onPageScrollStateChanged(int arg0) { }

    @Override
    public void onRefresh(BDRefreshableListView listView) {
        // Ignores pulls while a request started here is pending.
        if(!isRefreshing && !isLoadingData) {
            // Both flags stay true until one of the Observer callbacks clears them, so further
            // pulls are ignored until a result or error arrives.
            isRefreshing = true;
            isLoadingData = true;

            BDArenaConnector.getInstance().getLeaderboardsConnector().getLeaderboards();
        }
    }

    /**
     * Overrides three connector callbacks; each one first ends a pending pull-to-refresh, and
     * isLoadingData is cleared only in that branch, together with isRefreshing.
     */
    private class Observer extends BDArenaConnectorAdapter {

        @Override
        public void arenaConnectorAuthReceivedForLocalPlayerWithData(BDArenaPlayerData localPlayerData,
                                                                     boolean shouldPreloadPlayerInfo,
                                                                     boolean authenticationIsOfflineOnly) {
            if(isRefreshing) {
                emptyListView.completeRefreshing();
                isRefreshing = false;
                isLoadingData = false;
            }


            // Online authentication hides the offline label and fetches only if no data has been
            // retrieved; offline-only authentication instead marks the data as retrieved, so no
            // fetch runs on restore, and shows the empty list and offline label.
            if(!authenticationIsOfflineOnly) {
                offlineLabel.setVisibility(View.GONE);
                if(!leaderboardsAlreadyRetrieved) {
                    BDArenaConnector.getInstance().getLeaderboardsConnector().getLeaderboards();
                }
            }
            else {
                emptyListView.setVisibility(View.VISIBLE);

                leaderboardsAlreadyRetrieved = true;
                leaderboardsPagerAdapter.notifyDataSetChanged();

                offlineLabel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void arenaLeaderboardsGetLeaderboardsDidFailWithError(BDArenaError error) {
            if(isRefreshing) {
                emptyListView.completeRefreshing();
                isRefreshing = false;
                isLoadingData = false;
            }

            leaderboardsAlreadyRetrieved = false;
            // On error the list is emptied and marked as retrieved, so a restore shows the empty
            // state instead of fetching again; the user can pull the empty list to retry.
            leaderboardsArray.clear();
            leaderboardsAlreadyRetrieved = true;
            leaderboardsPagerAdapter.notifyDataSetChanged();

            offlineLabel.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.VISIBLE);
        }

        @Override
        public void arenaLeaderboardsGetLeaderboardsSuccessfullyCompletedWithArray(List<BDArenaLeaderboardData> leaderboardsArray) {
            if(isRefreshing) {
                emptyListView.completeRefreshing();
                isRefreshing = false;
                isLoadingData = false;
            }

            // A successful result hides both the offline label and the empty list so only the
            // pager's pages are visible.
            offlineLabel.setVisibility(View.GONE);
            emptyListView.setVisibility(View.INVISIBLE);

            // The parameter shadows the field, so the outer field is named explicitly; the data is
            // copied into the fragment's own list rather than keeping the caller's list.
            BDLeaderboardsFragment.this.leaderboardsArray.clear();
            BDLeaderboardsFragment.this.leaderboardsArray.addAll(leaderboardsArray);
            // The adapter gets the new data through setup before notifyDataSetChanged makes the
            // pager rebuild its pages.
            leaderboardsPagerAdapter.setup(BDLeaderboardsFragment.this.leaderboardsArray);
            leaderboardsAlreadyRetrieved = true;
            leaderboardsPagerAdapter.notifyDataSetChanged();
        }
    };

}
