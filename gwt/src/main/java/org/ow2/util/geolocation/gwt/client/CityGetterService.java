package org.ow2.util.geolocation.gwt.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.HashMap;
import java.util.Vector;

/**
 * This interface contains all the methods of Server side. You can use them directly from client code (See implementation and its asynchronous version)
 */
@RemoteServiceRelativePath("city")
public interface CityGetterService extends RemoteService {
    /**
     * Get all cities in VectorHashMap<String,String>, it contains one HashMap by city with keys
     * @return
     */
    Vector<HashMap<String,String>> getCities();

    /**
     * Return all registered products
     * @return
     */
    Vector<String> getProducts();

    /**
     * Get the amount of users depending of filter
     * @param filter
     * @return
     */
    Long getUsers(String filter);
}
