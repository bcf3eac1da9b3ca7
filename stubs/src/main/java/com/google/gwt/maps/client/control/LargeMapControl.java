package com.google.gwt.maps.client.control;

/**
 * Stand-in for the maps API's zoom and pan control: the stand-in map shows no controls.
 */
public class LargeMapControl {
}
