/*
 * A TextView that can take a typeface from an asset path given in the typefacePath XML attribute.
 * The path is read and the attributes are released before the font is loaded. A missing or empty
 * path keeps the default typeface. A path that cannot be loaded is logged as a warning instead of
 * failing the inflation.
 */
package com.pelrivo.android.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.pelrivo.android.library.ResourceIds;
import com.pelrivo.android.library.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class TextView extends android.widget.TextView {

    private static final String TAG = TextView.class.getSimpleName();

    public TextView(Context context) {
        this(context, null);
    }

    public TextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.TextView);
        // getText returns null when the attribute is absent, which skips the typeface lookup.
        CharSequence sequence = ta.getText(ResourceIds.TextView_typefacePath);
        final String path = sequence == null ? null : sequence.toString();
        // Recycled right after reading, because the path has already been copied to a String.
        ta.recycle();
        if (StringUtils.isNotEmpty(path)) {
            Typeface typeface = null;
            try {
                // createFromAsset throws a RuntimeException for an asset it cannot find or read,
                // and that exception is caught below.
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                // a missing or broken font asset: typeface stays null
            }
            if (typeface == null)
                Logger.warn(TAG, "typeface with path '" + sequence + "' can not be resolved.");
            else {
                setTypeface(typeface);
            }
        }
    }

}
