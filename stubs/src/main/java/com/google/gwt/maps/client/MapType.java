package com.google.gwt.maps.client;

/**
 * Stand-in for the maps API's map type: the stand-in map has only one look.
 */
public class MapType {

    private static final MapType HYBRID = new MapType();

    public static MapType getHybridMap() {
        return HYBRID;
    }
}
