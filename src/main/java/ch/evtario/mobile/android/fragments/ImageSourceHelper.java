/*
 * Casts an object to ImageDecoder.Source, throwing ClassCastException for any other type.
 */
package ch.evtario.mobile.android.fragments;

import android.graphics.ImageDecoder;

public final class ImageSourceHelper {
    public static void checkSource(Object source) {
        ImageDecoder.Source imageSource = (ImageDecoder.Source) source;
    }
}
