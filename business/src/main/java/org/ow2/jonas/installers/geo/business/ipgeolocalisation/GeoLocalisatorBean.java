/*
 * Accepts installation records only for product versions registered as managed. It locates each
 * record's IP address in a GeoIP2 city database and persists the record through JPA. It also lists
 * records under optional name and version filters, lists managed names and versions, and deletes
 * records by id. The database reader is opened in openDatabase, used by every locate call and
 * closed in closeDatabase, so all lookups fall between these two container callbacks. addNewRecord
 * and addManagedProduct both go through isManaged, so a second addManagedProduct of the same pair
 * stores nothing.
 */
package org.ow2.jonas.installers.geo.business.ipgeolocalisation;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.EJBException;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.ow2.util.geolocation.business.GeoLocatorInterface;
import org.ow2.util.geolocation.business.entity.GeolocalisedProduct;
import org.ow2.util.geolocation.business.entity.ManagedProduct;

import com.maxmind.geoip2.DatabaseReader;
import com.maxmind.geoip2.exception.GeoIp2Exception;
import com.maxmind.geoip2.model.CityResponse;

/**
 * Session bean storing the records of the product versions installed, located by IP address with
 * the GeoIP database named by the system property <code>geoip.database</code>.
 */
@Stateless
public class GeoLocalisatorBean implements GeoLocatorInterface {

    // system property giving the path of the GeoLite2 City database
    private static final String GEOIP_DATABASE = "geoip.database";

    @PersistenceContext
    private EntityManager em;

    private DatabaseReader reader;

    @PostConstruct
    public void openDatabase() {
        try {
            // Runs after injection and before any business method, so reader is set before locate
            // uses it; an unreadable file fails the bean's creation with an EJBException naming
            // the path.
            reader = new DatabaseReader.Builder(new File(System.getProperty(GEOIP_DATABASE))).build();
        } catch (IOException e) {
            throw new EJBException("Cannot read the GeoIP database " + System.getProperty(GEOIP_DATABASE), e);
        }
    }

    @PreDestroy
    public void closeDatabase() throws IOException {
        // Releases the database file opened in openDatabase.
        reader.close();
    }

    public boolean addNewRecord(String ip, String product, String version, String email, String numProc,
            String jreVersion, String jreVendor, String jvmVersion, String jvmVendor, String jvmName,
            String osName, String osArch, String osVersion) {
        // Checked first, so an unmanaged version returns false with no lookup and no write.
        if (!isManaged(product, version)) {
            return false;
        }
        // an address the database does not know is stored without location
        Optional<CityResponse> location = locate(ip);
        // Each missing piece falls back on its own, because map yields empty when the response or
        // the getter gives null. A located address without a city name still keeps its country,
        // and a missing coordinate becomes 0.
        em.persist(new GeolocalisedProduct(product, version, ip, email,
                location.map(l -> l.getCountry().getName()).orElse(null),
                location.map(l -> l.getCity().getName()).orElse(null),
                location.map(l -> l.getLocation().getLatitude()).orElse(0d),
                location.map(l -> l.getLocation().getLongitude()).orElse(0d)));
        return true;
    }

    public void addManagedProduct(String name, String version) {
        if (!isManaged(name, version)) {
            em.persist(new ManagedProduct(name, version));
        }
    }

    public List<GeolocalisedProduct> getLocalisedProducts(String name, String version) {
        // WHERE 1 = 1 lets each filter be appended with AND whether or not the other one is
        // present; for example ("", "1.0") gives WHERE 1 = 1 AND p.productVersion = :version ORDER
        // BY p.id.
        TypedQuery<GeolocalisedProduct> query = em.createQuery("SELECT p FROM GeolocalisedProduct p WHERE 1 = 1"
                + (name.isEmpty() ? "" : " AND p.productName = :name")
                + (version.isEmpty() ? "" : " AND p.productVersion = :version") + " ORDER BY p.id",
                GeolocalisedProduct.class);
        // A parameter is bound only when its clause was added, since JPA rejects setting a
        // parameter that the query does not name.
        if (!name.isEmpty()) {
            query.setParameter("name", name);
        }
        if (!version.isEmpty()) {
            query.setParameter("version", version);
        }
        return query.getResultList();
    }

    public List<String> findAllProductsName() {
        // DISTINCT because a name is stored once for each of its versions.
        return em.createQuery("SELECT DISTINCT m.name FROM ManagedProduct m ORDER BY m.name", String.class)
                .getResultList();
    }

    public List<String> findAllProductsVersions() {
        return em.createQuery("SELECT DISTINCT m.version FROM ManagedProduct m ORDER BY m.version", String.class)
                .getResultList();
    }

    public void removeProduct(Long id) {
        // A bulk JPQL delete, so an unknown id removes nothing and raises no error.
        em.createQuery("DELETE FROM GeolocalisedProduct p WHERE p.id = :id").setParameter("id", id).executeUpdate();
    }

    private boolean isManaged(String name, String version) {
        // COUNT yields a Long, so any stored row for the pair gives true.
        return em.createQuery("SELECT COUNT(m) FROM ManagedProduct m WHERE m.name = :name AND m.version = :version",
                Long.class).setParameter("name", name).setParameter("version", version).getSingleResult() > 0;
    }

    private Optional<CityResponse> locate(String ip) {
        try {
            // tryCity returns empty for an address that is not in the database. An unresolvable
            // host name or a read error also ends as empty, so addNewRecord never fails because of
            // the address.
            return reader.tryCity(InetAddress.getByName(ip));
        } catch (IOException | GeoIp2Exception e) {
            return Optional.empty();
        }
    }
}
