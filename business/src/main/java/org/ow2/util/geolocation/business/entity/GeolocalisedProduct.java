/*
 * A JPA entity holding one installation record: the product name and version, the sender's address
 * and email, and the location found for that address. The bean fills every field through the full
 * constructor and then persists the record. After that only getters read it, including through the
 * remote interface, which is why it is Serializable.
 */
package org.ow2.util.geolocation.business.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A record: one installation of a product version, located by the IP address it came from.
 */
@Entity
@SuppressWarnings("serial")
public class GeolocalisedProduct implements Serializable {

    /**
     * Assigned by the persistence provider on persist, so it is null on a new instance until then;
     * removeProduct takes this value.
     */
    @Id
    @GeneratedValue
    private Long id;

    private String productName;

    private String productVersion;

    private String ipAddress;

    private String email;

    // country, city and coordinates given by the GeoIP database; no city when the address is unknown
    private String countryName;

    private String city;

    /**
     * The bean sets 0 when the address has no location, so a 0 alone does not mean a real
     * position.
     */
    private double latitude;

    private double longitude;

    /**
     * The no-argument constructor that JPA needs to load rows.
     */
    protected GeolocalisedProduct() {
    }

    public GeolocalisedProduct(String productName, String productVersion, String ipAddress, String email,
            String countryName, String city, double latitude, double longitude) {
        this.productName = productName;
        this.productVersion = productVersion;
        this.ipAddress = ipAddress;
        this.email = email;
        this.countryName = countryName;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
