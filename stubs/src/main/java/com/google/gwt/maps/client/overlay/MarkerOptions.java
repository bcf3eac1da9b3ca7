package com.google.gwt.maps.client.overlay;

/**
 * Stand-in for the maps API's marker options: only the title, shown as the marker's tooltip.
 */
public class MarkerOptions {

    private String title;

    public static MarkerOptions newInstance() {
        return new MarkerOptions();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String getTitle() {
        return title;
    }
}
