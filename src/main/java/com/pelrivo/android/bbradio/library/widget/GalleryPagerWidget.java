/*
 * Wraps a ViewPager in a layout that shows its neighbouring pages and moves it in endless steps.
 * The pager is only as wide as one page and sits centred, and neither the layout nor the pager
 * clips children, so the pages on either side draw outside its bounds. Each time a scroll goes
 * idle, the adapter shifts its offset by the page the pager landed on and snaps back to the middle
 * page. The reset gate then lets one onPageSelected through to the outside listener, carrying the
 * real item index. setGalleryPagerWidgetAdapter must run before any touch or page event, because
 * adapter and viewPager are used without null checks.
 */
package com.pelrivo.android.bbradio.library.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class GalleryPagerWidget extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = GalleryPagerWidget.class.getSimpleName();

    private ViewPager viewPager = null;
    private GalleryPagerAdapter adapter = null;
    private ViewPager.OnPageChangeListener pageChangeListener = null;
    boolean scrolling = false;
    private Point center = new Point();
    private Point touchDown = new Point();

    public GalleryPagerWidget(Context context) {
        this(context, null);
    }

    public GalleryPagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClipChildren(false);
    }

    /**
     * notifyDataSetChanged sets the adapter offset to realCount - 2 and recentres. With 7 items
     * the offset becomes 5, and getCurrentPosition gives (5 + 2) % 7 = 0, the first real item.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        this.invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Selections made by the user's own scroll are not forwarded. Only the one that follows a
        // pending reset is, and consumeReset clears the flag so it fires once per reset.
        if (adapter.consumeReset()) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(adapter.getCurrentPosition());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Invalidating during a scroll redraws the neighbouring pages that lie outside the pager's
        // bounds.
        if (scrolling) {
            this.invalidate();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrolling = state != ViewPager.SCROLL_STATE_IDLE;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Turns the landed item into a new real offset. With offset 0, 4 real items and the
            // pager at item 3, the offset becomes 3 - 2 + 0 = 1, so the centred item is (1 + 2) %
            // 4 = 3.
            adapter.shiftPosition(viewPager.getCurrentItem());
            // Keeps scrolling true while the pager jumps back to the middle page, so the
            // onPageScrolled calls that jump causes still redraw the widget.
            scrolling = true;
            adapter.resetToMiddle();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public int getCurrentItem() {
        // Returns the index among the real items, not the pager's own item, which only ranges from
        // 0 to 4.
        return adapter.getCurrentPosition();
    }

    public void setCurrentItem(int currentItem) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // This centre is the target that forwarded touches are shifted onto.
        center.x = w / 2;
        center.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDown.x = (int)event.getX();
                touchDown.y = (int)event.getY();
                break;
            }

            case MotionEvent.ACTION_UP: {
                // A tap that starts and ends left of the pager steps back one page with animation.
                // It is consumed and never reaches the pager.
                if (event.getX() < viewPager.getLeft() && touchDown.x < viewPager.getLeft()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                    consumed = true;
                } else if (event.getX() > viewPager.getRight() && touchDown.x > viewPager.getRight()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    consumed = true;
                }
                break;
            }

            default:
                break;
        }

        if (!consumed) {
            // Move pointer relative to the center of the widget
            event.offsetLocation(center.x - touchDown.x, center.y - touchDown.y);
            return viewPager.dispatchTouchEvent(event);
        }

        return true;
    }

    public void setGalleryPagerWidgetAdapter(GalleryPagerAdapter adapter) {
        this.adapter = adapter;

        if (viewPager != null) {
            // Each new adapter gets a fresh pager, and the old one is removed from the layout.
            this.removeView(viewPager);
        }

        // The pager always holds five page instances.
        adapter.setCount(5);

        // setCount must come before setViewPager, so that getCount already returns 5 when the
        // pager asks for it on attach.
        viewPager = new ViewPager(getContext());

        viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);

        // adapter keeps a reference to the pager and attaches itself to it.
        adapter.setViewPager(viewPager);

        // With 5 pages and the middle one at index 2, keeping 2 pages on each side alive means
        // every page instance stays built.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setClipChildren(false);

        // adapter handles margin of page widths.
        viewPager.setPageMargin(adapter.getPageMargin());

        viewPager.setOnPageChangeListener(this);

        // Width comes from getPageWidth and height fills the widget. Centring is what lets pages
        // show on both sides.
        LayoutParams viewPagerLayout = new LayoutParams(adapter.getPageWidth(), LayoutParams.MATCH_PARENT);
        viewPagerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        this.addView(viewPager, viewPagerLayout);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}
