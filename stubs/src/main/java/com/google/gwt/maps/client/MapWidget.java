package com.google.gwt.maps.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Overflow;
import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.maps.client.control.LargeMapControl;
import com.google.gwt.maps.client.geom.LatLng;
import com.google.gwt.maps.client.overlay.Marker;
import com.google.gwt.user.client.ui.FlowPanel;

/**
 * Stand-in for the maps API's map widget: a plain panel on which each marker is a dot placed by its
 * latitude and longitude. No map tiles, no network; zoom, controls and map type do nothing.
 */
public class MapWidget extends FlowPanel {

    public MapWidget(LatLng center, int zoomLevel) {
        Style style = getElement().getStyle();
        style.setPosition(Position.RELATIVE);
        style.setOverflow(Overflow.HIDDEN);
        style.setBackgroundColor("#aaccee");
    }

    public void setDoubleClickZoom(boolean enabled) {
    }

    public void setGoogleBarEnabled(boolean enabled) {
    }

    public void setScrollWheelZoomEnabled(boolean enabled) {
    }

    public void addControl(LargeMapControl control) {
    }

    public void setCurrentMapType(MapType type) {
    }

    public void addOverlay(Marker marker) {
        add(marker);
    }
}
