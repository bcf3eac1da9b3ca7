package com.google.gwt.maps.client.overlay;

import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.maps.client.geom.LatLng;
import com.google.gwt.user.client.ui.SimplePanel;

/**
 * Stand-in for the maps API's marker: a small dot, placed on the map by its point (equirectangular),
 * with the title as its tooltip. getTitle and setVisible are the widget's own.
 */
public class Marker extends SimplePanel {

    public Marker(LatLng point, MarkerOptions options) {
        setTitle(options.getTitle());
        Style style = getElement().getStyle();
        style.setPosition(Position.ABSOLUTE);
        style.setLeft((point.getLongitude() + 180) / 360 * 100, Unit.PCT);
        style.setTop((90 - point.getLatitude()) / 180 * 100, Unit.PCT);
        style.setWidth(8, Unit.PX);
        style.setHeight(8, Unit.PX);
        style.setMarginLeft(-4, Unit.PX);
        style.setMarginTop(-4, Unit.PX);
        style.setProperty("borderRadius", "50%");
        style.setBackgroundColor("#dd2222");
    }
}
