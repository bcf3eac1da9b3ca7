package org.ow2.util.geolocation.gwt.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * City contains user(s) using a product
 */
@SuppressWarnings("serial")
public class City implements Serializable {
    // product names and their amount of users
    private HashMap<String,Integer> product;

    // City and Region
    private String address;

    // longitude, in decimal degrees, east or west of the zero Meridian (Greenwich, England)
    private double longitude;

    // latitude, in decimal degrees, north or south of the Equator (equals zero)
    private double latitude;

    // amount of users in this city using product
    private int users;

    /**
     * Get products models and it number
     * @return
     */
    public HashMap<String, Integer> getProduct() {
        return product;
    }

    /**
     * Adds new product, increment amount if it already exists
     * @param name
     */
    public void addProduct(String name) {
        // Each call counts one more user of that product. For example, starting from {"Foo
        // 1.0"=1}, addProduct("Foo 1.0") gives 2.
        if(product.containsKey(name)) product.put(name, product.get(name) + 1);
        else product.put(name,1);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The product map always starts with a count of 1 for the given product, whatever users says;
     * addProduct never changes users.
     */
    public City(String address, double longitude, double latitude, int users, String product) {
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.users = users;
        this.product = new HashMap<String,Integer>();
        this.product.put(product,1);
    }

    public String getAddress() {
        return address;
    }
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getUsers() {
        return users;
    }

    public void setUsers(int numb ) {this.users = numb;}

}
