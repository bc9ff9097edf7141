package com.talritro.utils;

import android.content.res.Resources;

/**
 * Size class of the device's screen, worked out once from its smallest width in dp: from 600 dp
 * on it is a tablet, small below 720 dp, medium below 800 dp, large below 960 dp, else x-large.
 */
public class ScreenSize {

    public static boolean isTablet, isSmallTablet, isMediumTablet, isLargeTablet, isXLargeTablet;

    static {
        // Needs no Context. The value is read once, when the class loads, so later configuration
        // changes are not seen.
        int width = Resources.getSystem().getConfiguration().smallestScreenWidthDp;
        isTablet = width >= 600;
        // Example: 768 dp gives tablet and medium. Only the small class checks isTablet, since the
        // others start at 720 dp or more.
        isSmallTablet = isTablet && width < 720;
        isMediumTablet = width >= 720 && width < 800;
        isLargeTablet = width >= 800 && width < 960;
        isXLargeTablet = width >= 960;
    }
}
