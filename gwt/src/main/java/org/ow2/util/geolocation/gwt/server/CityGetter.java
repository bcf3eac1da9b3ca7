package org.ow2.util.geolocation.gwt.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJB;

import org.ow2.util.geolocation.business.GeoLocatorInterface;
import org.ow2.util.geolocation.business.entity.GeolocalisedProduct;
import org.ow2.util.geolocation.gwt.client.CityGetterService;
import org.ow2.util.geolocation.gwt.models.City;

/*
 *   Server side for CityGetter service. It uses Entity classes for accessing database if the accurate setup has been done
 */

@SuppressWarnings("serial")
public class CityGetter extends RemoteServiceServlet implements CityGetterService {

    // Empty string used to start product captions
    private static final String EMPTY = "";

    // lookup for clientGeolocator
    @EJB
    private GeoLocatorInterface clientSess;

    // all cities in the world
    private Vector<City> cities;

    // all products present in the database
    private Vector<String> registeredProducts;

    // users using a product (or not)
    private HashMap<String,Long> usersPerProduct = new HashMap<String,Long>();

    // total amount of users subscribe to OW2 products
    private long users = 0;

    // temporary storage
    private long oldUsers = 0;

    /**
     * Method used to get information from Database and put them in City Objects
     */
    public void buildCities() {

        //be sure cities are empty and put them in a new vector
        cities = new Vector<City>();

        // be sure products are empty
        registeredProducts = new Vector<String>();

        // re-init
        usersPerProduct = new HashMap<String,Long>();

        // Get every registered products before build them
        try {
            // Each returned record counts as one user of "name version". For example, two records
            // for Foo 1.0 give usersPerProduct {"Foo 1.0"=2}.
            List<GeolocalisedProduct> productsList = clientSess.getLocalisedProducts("", "");

            // type all products
            for (Iterator<GeolocalisedProduct> it = productsList.iterator(); it.hasNext(); ) {

                // get current one
                GeolocalisedProduct p = it.next();

                // format products
                String tmpName = p.getProductName() + " " + p.getProductVersion();

                // increment users per product (on this product)
                if (usersPerProduct.containsKey(tmpName))
                    usersPerProduct.put(tmpName, usersPerProduct.get(tmpName) + 1);
                else usersPerProduct.put(tmpName, 1L);


                // get city of users
                City tmpCity = new City(p.getCity(), p.getLatitude(), p.getLongitude(), 1, tmpName);

                //  get all associate products
                HashMap<String,Integer> productForCity = tmpCity.getProduct();

                // this iterator is used to fill structure (registerProducts)
                Iterator<Map.Entry<String,Integer>> prodIt = productForCity.entrySet().iterator();

                // A City built just above holds exactly one product, so this loop adds at most one
                // new name.
                while(prodIt.hasNext()) {

                    Map.Entry<String,Integer> e = prodIt.next();

                    // retain only different products
                    if (!registeredProducts.contains(e.getKey()))
                            registeredProducts.add(e.getKey());
                }


                // already setup it
                if (!ownCity(tmpCity, tmpName))
                    cities.add(tmpCity);

            }
        }
        catch(Exception e) {
            // The error is printed, and the call fails, so that clients show their error message
            // instead of partial or empty data.
            System.out.println("Error while retriving products "+e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Sets the cities
     * @param cities
     */
    public void setCities(Vector<City> cities) { this.cities = cities;}

     /**
     * This function checks if a city already exists in the collection, in this case it only adds the product to it
     * @param cit : city to add in the collection
     * @param name : string representing the product using by the new user
     * @return : true or false whether or not we had the city
     */
    private boolean ownCity(City cit, String name) {
        // Cities are matched by exact double equality of both coordinates, so records whose
        // coordinates differ only slightly stay separate markers.
        for(City city : cities) {

            // we found city, return true (exists)
            if(city.getLatitude() == cit.getLatitude() && city.getLongitude() == cit.getLongitude()) {
                // The product is merged into the existing city, and the new City is not added.
                city.addProduct(name);
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieve all the cities in the database, with address, latitude and longitude values
     * and caption of the products
     * @return :   Complete cities
     */
    public synchronized Vector<HashMap<String, String>> getCities()  {
        // build them
        buildCities();

        // send them
        Vector<HashMap<String,String>> ret = new Vector<HashMap<String, String>>();

        // reset total users
        users = 0;

        // get all of them
        for(Iterator<City> it = cities.iterator(); it.hasNext();) {

            // init hashMap
            HashMap<String,String> city = new HashMap<String, String>();

            // get next city
            City c = it.next();

            // add new city in arguments to return
            city.put("address",c.getAddress());

            // setup products = instr + nbUsers for each product version
            String product = EMPTY;
            // Builds one line per product. For example, {"Foo 1.0"=2} in "Paris" gives "2 [Foo
            // 1.0] user(s), \n in Paris".
            for(Map.Entry<String,Integer> e:c.getProduct().entrySet()) {
                product+=String.valueOf(e.getValue())+" ["+e.getKey()+"] user(s), \n";
                // The total includes cities that the address check below leaves out of the result.
                users+=e.getValue();
            }

            // full products caption
            product+=" in "+c.getAddress();

            // build instructions
            city.put("product",product);

            // all users
            city.put("users", String.valueOf(c.getUsers()));

            // store in hashMap
            city.put("latitude",String.valueOf(c.getLatitude()));
            city.put("longitude",String.valueOf(c.getLongitude()));

            // don't put empty values
            if(c.getAddress() != null) {
                // A caption equal to the bare suffix means the city has no products; an address of
                // the text "null" is also left out.
                if( ! product.equals(" in "+c.getAddress()) && ! c.getAddress().equals("null") ) {
                    // add it
                    ret.add(city);
                }
            }

        }
        // Kept for getUsers("All products"), which therefore reports the total from the latest
        // getCities call.
        oldUsers = users;

        return ret;
    }

    /**
     * Return all dataBase products installed
     * @return
     */
    public synchronized Vector<String> getProducts() {
        // Filled only by buildCities, so it reflects the last getCities call made on this servlet
        // instance.
        return registeredProducts;
    }

    /**
     * get the amount of users depending on the itemCombox value
     * @param filter
     * @return
     */
    public synchronized Long getUsers(String filter) {

        /**
         * no filter at all, return all users
         */
        if(filter.equals("All products")) return oldUsers;
        /**
         * we ask for short version of a product
         */
        else if(filter.contains("**")) {
            // Sums every key that contains the stripped name. For example, "Foo**" over {"Foo
            // 1.0"=2, "Foo 2.0"=3} gives 5.
            long ret = 0;
            for(String product:usersPerProduct.keySet())
                if(product.contains(filter.replace("**","")))
                    ret+=usersPerProduct.get(product);

            return ret;
        }
        else return usersPerProduct.get(filter);

    }
}
