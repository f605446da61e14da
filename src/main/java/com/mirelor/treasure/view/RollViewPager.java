/*
 * Pages through images from a URL list. Each page is an ImageView filled through NetClient and
 * labelled with the matching title. A page change repaints the dot views given to the constructor.
 * startRoll posts a runnable that advances one page every ROLL_DELAY and reposts itself only while
 * rolling is set and there are at least two pages. Detaching the view stops it, and rolling
 * resumes only after startRoll is called again.
 */
package com.mirelor.treasure.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirelor.common.net.http.NetClient;

import java.util.ArrayList;

/**
 * A banner: one picture a page, turned every few seconds while shown. The dot views given to it
 * mark the current page; a tap on a page reports its position.
 */
public class RollViewPager extends ViewPager {

    public interface OnPagerClickListener {
        void pagerClick(int position);
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long ROLL_DELAY = 4000;

    private final ArrayList<View> dots;
    private final OnPagerClickListener clickListener;
    /**
     * Starts empty, so getCount and the roller work before setimageUrlList is called.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * 0 means no dot drawables have been set, and showDot then does nothing.
     */
    private int focusedRes;
    private int normalRes;
    private boolean rolling;

    private final Runnable roller = new Runnable() {
        @Override
        public void run() {
            // If rolling has been cleared or there are fewer than two pages, the runnable does not
            // repost, and the roll ends. With 3 pages, page 2 wraps to 0.
            if (rolling && urls.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % urls.size());
                postDelayed(this, ROLL_DELAY);
            }
        }
    };

    public RollViewPager(Context context, ArrayList<View> dots, OnPagerClickListener clickListener) {
        super(context);
        this.dots = dots;
        this.clickListener = clickListener;
        // Dots change only when the selected page changes, whether by the roller or by a swipe.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setimageUrlList(ArrayList<String> urls, ArrayList<String> titles) {
        // The lists are kept by reference, not copied, and a new adapter is set on every call.
        this.urls = urls;
        this.titles = titles;
        setAdapter(new RollAdapter());
    }

    public void setPointBg(int focusedRes, int normalRes) {
        this.focusedRes = focusedRes;
        this.normalRes = normalRes;
        // onPageSelected fires only on a change, so the dots for the current page are painted here
        // at once.
        showDot(getCurrentItem());
    }

    public void startRoll() {
        // Removing first stops repeated startRoll calls from stacking several runnables.
        removeCallbacks(roller);
        rolling = true;
        postDelayed(roller, ROLL_DELAY);
    }

    /** A banner taken off the screen stops turning. */
    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag also stops a runnable that is already queued.
        rolling = false;
        removeCallbacks(roller);
        super.onDetachedFromWindow();
    }

    private void showDot(int position) {
        if (focusedRes == 0 || dots == null) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            // Dot i pairs with page i; dots beyond the page count always keep the normal drawable.
            dots.get(i).setBackgroundResource(i == position ? focusedRes : normalRes);
        }
    }

    private class RollAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Titles may be fewer than URLs; pages without a title get no description.
            if (position < titles.size()) {
                image.setContentDescription(titles.get(position));
            }
            // An empty URL leaves a blank page, but the page can still be clicked.
            if (!TextUtils.isEmpty(urls.get(position))) {
                NetClient.getClient(getContext()).loadImage(image, urls.get(position));
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Reports the adapter position the view was created for.
                        clickListener.pagerClick(position);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the ImageView itself, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}
