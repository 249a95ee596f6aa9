/*
 * Supplies one image page for each entry of the activity's channel list to the inherited gallery
 * pager adapter, reading the channels, sizes and context from the shared MainActivity. Each page
 * is either a remote cover image or a packaged drawable, sized from AppVariant in dp, and tapping
 * any page starts and then plays the current stream.
 */
package com.pelrivo.android.bbradio.library.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrivo.android.bbradio.library.data.Channel;
import com.pelrivo.android.bbradio.library.util.AppVariant;
import com.pelrivo.android.bbradio.library.widget.GalleryPagerAdapter;
import com.pelrivo.android.library.util.DisplayUtils;
import com.pelrivo.android.library.widget.AsyncImageView;

class ChannelPagerAdapter extends GalleryPagerAdapter implements View.OnClickListener {

    final MainActivity activity;

    ChannelPagerAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // createPage returns the view itself as the page object, so an identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public Object createPage(ViewGroup container, int position) {
        View v;
        // A non-empty cover URL is loaded remotely; a null or empty URL falls back to a drawable
        // named "channel_" followed by the channel key.
        if (activity.channels.get(position).coverUrl != null && !activity.channels.get(position).coverUrl.equals("")) {
            AsyncImageView i = new AsyncImageView(activity);
            // The size comes from AppVariant: 200x107 dp or 175x95 dp depending on the package
            // prefix, and 0x0 for any other package.
            i.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(activity, AppVariant.getItemWidth()), DisplayUtils.dpToPx(activity, AppVariant.getItemHeight())));
            i.setImageURL(activity.channels.get(position).coverUrl);
            i.setOnClickListener(this);
            container.addView(i);
            v = i;
        } else {
            ImageView i = new ImageView(activity);
            i.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(activity, AppVariant.getItemWidth()), DisplayUtils.dpToPx(activity, AppVariant.getItemHeight())));
            i.setImageResource(activity.getResources().getIdentifier("channel_" + activity.channels.get(position).key, "drawable", activity.getPackageName()));
            i.setOnClickListener(this);
            container.addView(i);
            v = i;
        }
        return v;
    }

    @Override
    public int getRealCount() {
        // A null channel list counts as zero pages.
        return activity.channels == null ? 0 : activity.channels.size();
    }

    @Override
    public int getPageWidth() {
        return DisplayUtils.dpToPx(activity, AppVariant.getItemWidth());
    }

    @Override
    public int getPageMargin() {
        return DisplayUtils.dpToPx(activity, 20.0F);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, so every page triggers the same pair of calls, with
        // startCurrentStream before playStream.
        activity.startCurrentStream();
        activity.playStream();
    }

}
