package com.pelrivo.android.bbradio.library.util;

import com.pelrivo.android.bbradio.library.LibraryApplication;

/**
 * contains all information about the two application versions
 */
public class AppVariant {

    /**
     * The variant is chosen by the package-name prefix of the running app.
     */
    public static boolean isBbradio() {
        return LibraryApplication.getInstance().getPackageName().startsWith("de.bbradio");
    }

    public static boolean isRadioTeddy() {
        return LibraryApplication.getInstance().getPackageName().startsWith("de.radioteddy");
    }

    /**
     * The second variant's main layout differs.
     */
    public static boolean useAlternateLayout() {
        return isRadioTeddy();
    }

    /** CHANGE ON ADD new APP VARIANTS */

    public static float getItemWidth() {
        if (isBbradio())
            return 200;
        if (isRadioTeddy())
            return 175;
        return 0;
    }

    public static float getItemHeight() {
        if (isBbradio())
            return 107;
        if (isRadioTeddy())
            return 95;
        return 0;
    }
}
