/*
 * A JPA entity for a product name and version pair that the bean accepts records for. The bean
 * checks for the pair before persisting it, so registering it again adds no row.
 */
package org.ow2.util.geolocation.business.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A product version for which records are accepted.
 */
@Entity
public class ManagedProduct {

    @Id
    @GeneratedValue
    private Long id;

    private String name;

    private String version;

    protected ManagedProduct() {
    }

    public ManagedProduct(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
