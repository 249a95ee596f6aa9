/*
 * Sizes the cover area once the first layout has measured the control box, since it is posted to
 * the content view from MainActivity.onCreate. It subtracts the status bar, cover, control box and
 * a fixed duration strip from the display height to get the space left for content. When that
 * space is below the minimum, the cover shrinks by the shortfall. The cover box height is then set
 * to cover plus control box, and the on-air view's bottom margin is tied to the control box
 * height.
 */
package com.pelrivo.android.bbradio.library.activity;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrivo.android.bbradio.library.ResourceIds;
import com.pelrivo.android.bbradio.library.util.AppVariant;
import com.pelrivo.android.library.util.DisplayUtils;

// shrinks the cover when the space left below it on screen is too small
class CoverLayoutTask implements Runnable {
    
    final MainActivity activity;
    /**
     * This is the cover height in pixels that onCreate already set on the cover image, before any
     * shrinking.
     */
    final int coverHeight;

    CoverLayoutTask(MainActivity activity, int coverHeightIn) {
        this.activity = activity;
        coverHeight = coverHeightIn;
    }

    public void run() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int viewHeight = metrics.heightPixels;

        // The status bar height is looked up by name from the platform resources. When that
        // identifier isn't found it counts as 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;

        // This reserves a fixed strip in dp, whose size depends on which layout variant is active,
        // converted to pixels for the current density.
        int durationHeight = DisplayUtils.dpToPx(activity, (AppVariant.useAlternateLayout() ? 43F : 41F) + 30F);

        // This reads a measured height, so it gives a real value only after layout has run. That
        // is why the task is posted to the view instead of being run directly in onCreate.
        int controlBoxHeight = activity.findViewById(ResourceIds.activity_main_control_box).getMeasuredHeight();
        int contentHeight = (viewHeight - statusBarHeight - coverHeight - controlBoxHeight - durationHeight);
        int minContentHeight = DisplayUtils.dpToPx(activity, (AppVariant.useAlternateLayout() ? 35F : 10F) + AppVariant.getItemHeight());
        Log.d(MainActivity.TAG, "heights: " + viewHeight + ", " + statusBarHeight + ", " + coverHeight + ", " + controlBoxHeight + ", " + minContentHeight);
        Log.d(MainActivity.TAG, "heighttest: " + contentHeight + " < " + minContentHeight);
        if (contentHeight < minContentHeight) {
            // The cover gives up exactly the shortfall. For example, with a cover of 256,
            // contentHeight 100 and minContentHeight 150, newHeight is 256 - 50 = 206. A very
            // large shortfall would make the result negative.
            int newHeight = coverHeight - (minContentHeight - contentHeight);
            activity.findViewById(ResourceIds.activity_main_cover_box).getLayoutParams().height = controlBoxHeight + newHeight;
            ViewGroup.LayoutParams layoutParams = activity.coverImage.getLayoutParams();
            // Width and height are both set to the new height, so the cover stays square.
            layoutParams.width = newHeight;
            layoutParams.height = newHeight;
        } else {
            activity.findViewById(ResourceIds.activity_main_cover_box).getLayoutParams().height = coverHeight + controlBoxHeight;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.findViewById(ResourceIds.activity_main_onair).getLayoutParams();
        // This cast requires the on-air view's parent to be a FrameLayout. The bottom margin
        // places it the control box height minus a few dp above the bottom.
        params.setMargins(DisplayUtils.dpToPx(activity, 10F), 0, 0, controlBoxHeight - DisplayUtils.dpToPx(activity, (AppVariant.useAlternateLayout() ? 8F : 10F)));
    }
}
