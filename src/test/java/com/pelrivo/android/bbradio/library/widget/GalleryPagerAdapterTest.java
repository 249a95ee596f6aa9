/*
 * Checks that a five-page gallery over three real items maps each page to a real item in a ring,
 * with the middle page on the current item. It also checks that settling on a page moves the
 * current item by that page's distance from the middle. The anonymous adapter records the item
 * index each createPage call receives, so instantiating every page exposes the mapping.
 */
package com.pelrivo.android.bbradio.library.widget;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The gallery's five pages wrap around the real items. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPagerAdapterTest {

    private final List<Integer> pages = new ArrayList<>();

    /**
     * Three real items on 100-pixel pages without margin; each page object is just its item index.
     */
    private final GalleryPagerAdapter adapter = new GalleryPagerAdapter() {
        public Object createPage(ViewGroup container, int position) {
            pages.add(position);
            return position;
        }

        public int getRealCount() {
            return 3;
        }

        public int getPageWidth() {
            return 100;
        }

        public int getPageMargin() {
            return 0;
        }

        public boolean isViewFromObject(View view, Object object) {
            return false;
        }
    };

    @Test
    public void pagesWrapAroundAndSettlingShiftsTheCentredItem() {
        adapter.setCount(5);
        adapter.setViewPager(new ViewPager(RuntimeEnvironment.getApplication()));
        adapter.notifyDataSetChanged();
        assertEquals(0, adapter.getCurrentPosition());
        for (int page = 0; page < 5; page++) {
            adapter.instantiateItem(null, page);
        }
        // Page 2, the middle, holds item 0, and each neighbour steps by one modulo 3, so page 0
        // gets (0 + 1) mod 3 = 1.
        assertEquals(List.of(1, 2, 0, 1, 2), pages);

        int[] centred = new int[4];
        for (int i = 0; i < 4; i++) {
            // Page 3 is one right of the middle, so each call advances the centred item by one,
            // giving 1, 2, 0, 1.
            adapter.shiftPosition(3);
            centred[i] = adapter.getCurrentPosition();
        }
        assertEquals("[1, 2, 0, 1]", java.util.Arrays.toString(centred));
        // Page 1 is one left of the middle, so two steps back from 1 give 2 modulo 3.
        adapter.shiftPosition(1);
        adapter.shiftPosition(1);
        assertEquals(2, adapter.getCurrentPosition());
    }
}
