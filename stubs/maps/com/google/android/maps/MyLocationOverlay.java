// Stand-in for the maps library's MyLocationOverlay. The device's compass is not rebuilt: this
// only records whether it is on, and draws nothing.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
    private boolean compassEnabled;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableCompass() {
        compassEnabled = true;
        return compassEnabled;
    }

    public void disableCompass() {
        compassEnabled = false;
    }
}
