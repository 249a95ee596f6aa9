package com.pelrivo.android.bbradio.library.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

/**
 * Implement this to interface between widget and your real content.
 *
 * Primary responsibilities of this PagerAdapter:
 * <ul>
 * <li>cyclically wiring items: first-&gt;last, last-&gt;first</li>
 * <li>resetting the pager to its middle page after each scroll</li>
 * </ul>
 */
public abstract class GalleryPagerAdapter extends PagerAdapter {
    /**
     * Middle pager index, count / 2; with five pages it is 2.
     */
    private int halfCount = 0;
    private int count = 0;
    /**
     * Real index of the item at pager index 0; the centred item is position + halfCount.
     */
    private int position = 0;
    private ViewPager pager;
    private boolean resetPending = false;

    /**
     * Sets the number of page instances the pager holds.
     */
    void setCount(int count) {
        this.count = count;
        this.halfCount = count / 2;
    }

    /**
     * Example: 10 real items, position 3, pager settled at 3 gives 3 - 2 + 3 = 4. An overflow is
     * wrapped by a single subtraction.
     */
    final void shiftPosition(int current) {
        this.position = current - halfCount + position;
        if (this.position >= getRealCount()) {
            this.position -= getRealCount();
        }
        if (this.position < 0) {
            this.position += getRealCount();
        }
    }

    final void resetToMiddle() {
        resetPending = true;
        // The super call is needed, because this class's override would first reset position to
        // the first item. Every page is rebuilt since getItemPosition returns POSITION_NONE.
        super.notifyDataSetChanged();
        // Requires setViewPager to have run; the jump is not animated.
        pager.setCurrentItem(halfCount, false);
    }

    /**
     * The PagerWidget acts upon this reset using this gate.
     * @return consume the reset event (single callback per reset occurrence).
     */
    final boolean consumeReset() {
        boolean pending = resetPending;
        resetPending = false;
        return pending;
    }

    @Override
    public final int getCount() {
        // With no real items the pager gets no pages; otherwise it always gets count pages,
        // repeating items when there are fewer real ones.
        if (getRealCount() == 0) {
            return 0;
        }
        return count;
    }

    /**
     * return {@link android.support.v4.view.PagerAdapter#POSITION_NONE} to allow repositioning.
     */
    @Override
    public final int getItemPosition(Object object) {
        // Makes the pager destroy and recreate every page on each data change, so pages follow the
        // shifted position.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Example: 3 real items, position 2, pager index 4 gives (2 + 4) % 3 = 0.
        int realPosition = (this.position + position) % getRealCount();
        return this.createPage(container, realPosition);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Call only after setCount, since setAdapter reads getCount.
        pager.setAdapter(this);
    }

    /**
     * @param container the ViewGroup that will receive the page.
     */
    public abstract Object createPage(ViewGroup container, int position);

    /**
     * Resets the current position to the first real item.
     */
    @Override
    public final void notifyDataSetChanged() {
        // Puts the first real item in the middle: 7 real items and halfCount 2 give position 5 and
        // centre 7 % 7 = 0. Every refresh therefore returns to the first item.
        this.position = getRealCount() - halfCount;
        resetToMiddle();
    }

    /**
     * Expose the real number
     * @return number of items that exist before stitching
     */
    public abstract int getRealCount();

    /**
     *
     * @return the width of only the main pager item.
     */
    public abstract int getPageWidth();

    public abstract int getPageMargin();

    /**
     * Returns the position of the centred item among the real items.
     */
    public int getCurrentPosition() {
        // Returns 0 when there are no real items.
        if (getRealCount() > 0) {
            int value = position + halfCount;
            return value % getRealCount();
        }
        return 0;
    }
}
