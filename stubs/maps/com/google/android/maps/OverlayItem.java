// Stand-in for the maps library's OverlayItem: a point with a title and a snippet.
package com.google.android.maps;

public class OverlayItem {
    private final GeoPoint point;
    private final String snippet;

    /**
     * The title is dropped and there is no getTitle, unlike the maps library's OverlayItem, which
     * keeps and returns it.
     */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getSnippet() {
        return snippet;
    }
}
