/*
 * Crops a bitmap with rounded corners. It first draws a rounded-rectangle mask, then draws the
 * source with SRC_IN, so only pixels inside the mask remain.
 */
package com.pelrivo.android.library.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    public static Bitmap cropToRoundedRect(Bitmap sourceBitmap, int radius, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Centres the crop vertically. For example, a source height of 300 and a target height of
        // 200 give an offset of 50, so rows 50 to 250 are used. Horizontally the crop always
        // starts at column 0.
        int sourceBitmapCenterY = (sourceBitmap.getHeight() - height) / 2;

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect srcRect = new Rect(0, sourceBitmapCenterY, width, sourceBitmapCenterY + height);
        Rect destRect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(destRect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only this colour's alpha matters, because SRC_IN keeps the source colours wherever the
        // mask is opaque.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, srcRect, destRect, paint);

        return output;
    }
}
