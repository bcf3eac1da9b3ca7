package org.ow2.util.geolocation.gwt.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.HashMap;
import java.util.Vector;

/**
 * The asynchronous interface to the CityGetter service.
 */
public interface CityGetterServiceAsync {

    /**
     * Asynchronously retrieves information about every city stored in the Database.
     * @param callback
     */
    void getCities( AsyncCallback<Vector<HashMap<String, String>>> callback);

    /**
     * Asynchronously retrieves information about every product stored in the Database and notify the asynchronous callback when done.
     * @param callback
     */
    void getProducts(AsyncCallback<Vector<String>> callback);

    /**
     * Asynchronously retrieves the number of users for a particular product, then notifies the asynchronous callback.
     * @param filter
     * @param callback
     */
    void getUsers(String filter, AsyncCallback<Long> callback);
}
