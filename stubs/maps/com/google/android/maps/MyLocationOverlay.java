// Stand-in for the maps library's MyLocationOverlay. The device's compass is not rebuilt: turning
// it on or off does nothing here, and the overlay draws nothing.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableCompass() {
        // Always true here, where the maps library returns false if no compass sensor could be
        // enabled.
        return true;
    }

    public void disableCompass() {
    }
}
