package org.ow2.util.geolocation.business;

import java.util.List;

import javax.ejb.Remote;

import org.ow2.util.geolocation.business.entity.GeolocalisedProduct;

/**
 * Business interface of the geolocation session bean: it records which product versions are
 * installed where.
 */
@Remote
public interface GeoLocatorInterface {

    /**
     * Records a new entry located by its IP address.
     * @return false, with nothing stored, when the product version is not a managed one
     */
    boolean addNewRecord(String ip, String product, String version, String email, String numProc,
            String jreVersion, String jreVendor, String jvmVersion, String jvmVendor, String jvmName,
            String osName, String osArch, String osVersion);

    /**
     * Stores a product version as managed, so that records may be added for it.
     */
    void addManagedProduct(String name, String version);

    /**
     * Gets the records of a product version, "" meaning any name or any version.
     */
    List<GeolocalisedProduct> getLocalisedProducts(String name, String version);

    /**
     * Gets the names of the managed products.
     */
    List<String> findAllProductsName();

    /**
     * Gets the versions of the managed products.
     */
    List<String> findAllProductsVersions();

    /**
     * Removes a record.
     */
    void removeProduct(Long id);
}
