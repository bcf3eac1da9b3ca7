package org.ow2.util.geolocation.gwt.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.maps.client.MapType;
import com.google.gwt.maps.client.MapWidget;
import com.google.gwt.maps.client.control.LargeMapControl;
import com.google.gwt.maps.client.geom.LatLng;
import com.google.gwt.maps.client.overlay.Marker;
import com.google.gwt.maps.client.overlay.MarkerOptions;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Entry point classes define <code>onModuleLoad()</code>.
 */
public class OW2ProductsUsers implements EntryPoint {

    // Waiting Time in ms, used to delay the first map update in onModuleLoad()
    private static final int WAIT = 500;

    // waiting time before hiding message of error
    private static final int ERROR_WAIT = 10000;

    // latitude of the map centre
    private static final double CENTER_LATITUDE = 33.72434;

    // Display geoLocator in a portion of the screen of dimensions : 856 X 600
    private static final String WIDTH = "856px", HEIGHT = "600px";

    // Generic error
    private static final String ERROR_MESSAGE = "Ooops, we're experiencing technical issues. We apologize for the inconvenience.";

    // Widget for geolocation
    private MapWidget map;

    // Stores the last filter to display old results
    private String oldFilter = "All products";

    // Selected item in comboBox of products users
    private String filter = "All products";

    // ComboBox for selecting product on map
    private ListBox productList;

    // Locations to display on the map
    private Vector<Marker> markers;

    // centre of the map
    private LatLng centre;

    // Text areas for total users, caption, title and error message
    private HTML text, usersText, title, error;

    // Service class used to update the geolocation
    private final CityGetterServiceAsync cityService;

    /**
     * Method used to update the number of users after getting users number from Server.
     */
    private AsyncCallback<Long> getUsers;

    /**
     * Method used to update the list of products after getting all products that registered users are using.
     */
    private AsyncCallback<Vector<String>> getProducts;

    /**
     * Method used to update the GeoLocation after getting all Cities and their characteristics from server.
     */
    private AsyncCallback<Vector<HashMap<String, String>>> getCities;


    /**
     * Only builds widgets and callbacks; nothing is attached to the page and no request is sent
     * until onModuleLoad runs.
     */
    public OW2ProductsUsers() {
        productList = new ListBox();
        markers = new Vector<Marker>();
        text = new HTML("0");
        usersText = new HTML("Total users : ");
        title = new HTML("<h1 align =\"center\">OW2 Products users in the World</h1>");
        error = new HTML("");

        // centre of the map
        centre = LatLng.newInstance(CENTER_LATITUDE, 0);

        // init remote GeoLocator Server
        cityService = GWT.create(CityGetterService.class);

        // init method called to update users text widget and message if necessary
        getUsers = new AsyncCallback<Long>() {
            @Override
            public void onFailure(Throwable caught) {
                // Server side failure handling
                showError(ERROR_MESSAGE, true);
            }

            @Override
            public void onSuccess(Long result) {
                // The server must answer with a non-null count, since toString is called without a
                // check.
                text.setText(result.toString());
            }
        };

        // init method called to update selector of products and message if necessary
        getProducts = new AsyncCallback<Vector<String>>() {
            @Override
            public void onFailure(Throwable caught) {
                // Server side failure handling
                showError(ERROR_MESSAGE, true);
            }

            @Override
            public void onSuccess(Vector<String> result) {
                // refresh comboBox
                for (Iterator<String> it = result.iterator(); it.hasNext(); ) {
                    // addProductItem skips names already listed, so the repeated getProducts
                    // replies never add an entry twice.
                    addProductItem(it.next());
                }
            }
        };

        // init method used to refresh the map and message if necessary
        getCities = new AsyncCallback<Vector<HashMap<String, String>>>() {
            @Override
            public void onFailure(Throwable caught) {
                // Server side failure handling
                showError(ERROR_MESSAGE, true);
            }

            @Override
            public void onSuccess(Vector<HashMap<String, String>> result) {

                // put points in the Map
                for (Iterator<HashMap<String, String>> it = result.iterator(); it.hasNext(); ) {

                    // Each map must hold numeric "latitude" and "longitude" strings;
                    // Double.valueOf throws on a missing or non-numeric value, which ends the loop
                    // for the remaining cities.
                    HashMap<String, String> city = it.next();

                    // Add new point in the Map, see this method to format data
                    addMarker(LatLng.newInstance(Double.valueOf(city.get("longitude")), Double.valueOf(city.get("latitude"))), city.get("address"), city.get("product"));
                }

                // update registered products
                cityService.getProducts(getProducts);

                // Add markers( refreshed too before showing them )
                for (Iterator<Marker> it2 = markers.iterator(); it2.hasNext(); ) {
                    // Overlays are added here, after the loop above has filled markers, because
                    // the overlay loop in onModuleLoad runs before this reply arrives.
                    map.addOverlay(it2.next());
                }

                // update users text
                cityService.getUsers(filter, getUsers);

                // update registered products again
                cityService.getProducts(getProducts);
            }
        };
    }

    public void onModuleLoad() {
        // Starts empty; only the getCities reply fills it.
        markers = new Vector<Marker>();

        // get product name from URL
        String askProduct = Window.Location.getParameter("productName");

        // set filter with product name
        if (askProduct != null) filter = askProduct+"**";

	    // register updateMap click handler
	    productList.addMouseUpHandler(new MouseUpHandler() {
		    @Override
		    public void onMouseUp(MouseUpEvent event) {
			    // The argument is ignored, because the one-argument updateMap replaces it with the
			    // entry selected in the list.
			    updateMap(filter);
		    }
	    });

        // add default element in comboBox
        productList.addItem("All products");

        // create Google geolocation
        map = new MapWidget(centre, 2);
        map.setDoubleClickZoom(true);
        map.setGoogleBarEnabled(true);
        map.setScrollWheelZoomEnabled(true);
        map.setSize(WIDTH, HEIGHT);
        map.addControl(new LargeMapControl());
        map.setCurrentMapType(MapType.getHybridMap());


        // add title
        RootPanel.get("title").add(title);

        // display error message
        RootPanel.get("error").add(error);
        // but hide it for not bothering users
        error.setVisible(false);

        // display Google map
        RootPanel.get("map").add(map);

        // move combo_box
        RootPanel.get("filter").add(productList);

        // add total users
        RootPanel.get("users").add(text);

        // add total users caption
        RootPanel.get("usersText").add(usersText);

        // request locations to server
        cityService.getCities(getCities);


        // Add markers
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            // getCities is asynchronous, so markers is still empty when this loop runs.
            map.addOverlay(it.next());
        }

        // Refresh once after a short delay
        Timer t = new Timer() {
            @Override
            public void run() {
                // false keeps filter (the URL product or "All products") instead of the list
                // selection, so a productName parameter takes effect once on startup while the
                // list still shows "All products".
                updateMap(filter,false);
            }
        };

        t.schedule(WAIT);

    }

    /**
     * Method to call when product caption must be changed
     */
    private void updateMap(String filterString) {
        // Refreshes triggered by the user always take the filter from the list selection.
        updateMap(filterString, true);
    }

    /**
     * Method used to display error messages on the top of the screen
     *
     * @param errorText
     * @param timed
     */
    private void showError(String errorText, boolean timed) {
        // With timed false the message stays visible until a later timed call hides it.
        error.setHTML(errorText);
        error.setVisible(true);
        Timer t = new Timer() {
            @Override
            public void run() {
                error.setVisible(false);
            }
        };
        if (timed) t.schedule(ERROR_WAIT);
    }

    /**
     * Method which update filtered markers in Google Map
     */
    private void updateMap(String filterString, boolean getUIFilter) {
        if (getUIFilter) filterString = productList.getItemText(productList.getSelectedIndex());

        // Before doing asynchronous calls, check necessity of displaying
        if (!oldFilter.equals(filterString)) {

            // Hide markers which don't correspond to criteria
            for (Iterator<Marker> it2 = markers.iterator(); it2.hasNext(); ) {
                Marker tmp = it2.next();

                // Marker matches the selected product, or no specific product is selected
                if (tmp.getTitle().contains(filterString.replace("**", ""))) tmp.setVisible(true);
                else if (filterString.equals("All products")) tmp.setVisible(true);
                else tmp.setVisible(false);
            }
        }

        // Update products list
        cityService.getProducts(getProducts);

        // Update total users
        cityService.getUsers(filterString, getUsers);

        // set now displayed itemText
        oldFilter = filterString;
    }

    /**
     * Method which add a single marker in GoogleMap
     *
     * @param point
     * @param ville
     */
    public void addMarker(LatLng point, String ville, String product) {
        MarkerOptions opt = MarkerOptions.newInstance();
        opt.setTitle(product);
        Marker m = new Marker(point, opt);
        // a filter that the timer in onModuleLoad applied before this reply came holds for it too
        m.setVisible(product.contains(oldFilter.replace("**", "")) || oldFilter.equals("All products"));
        if (!markers.contains(m)) markers.add(m);
    }

    /**
     * Method which add a new Product to the product list if it doesn't exists.
     *
     * @param name
     */
    public void addProductItem(String name) {

        // The match is exact and case-sensitive; a name differing only in case gets its own entry.
        boolean contains = false;
        for (int i = 0; i < productList.getItemCount(); i++) {
            if (productList.getItemText(i).equals(name)) contains = true;
        }
        if (!contains) productList.addItem(name);
    }

}
