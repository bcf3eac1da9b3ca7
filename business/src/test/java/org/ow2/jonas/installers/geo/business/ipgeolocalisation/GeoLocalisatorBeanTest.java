/*
 * Runs the bean in one embedded EJB container, started before the tests and closed after them,
 * with the GeoIP database the bean is configured with. The tests check the location of stored
 * records, the refusal of unmanaged versions, and filtering and removal. The container and its
 * data live across all tests, so each test registers its own product names and compares counts
 * relative to what is already stored.
 */
package org.ow2.jonas.installers.geo.business.ipgeolocalisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.embeddable.EJBContainer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.util.geolocation.business.GeoLocatorInterface;
import org.ow2.util.geolocation.business.entity.GeolocalisedProduct;

/**
 * The bean's rules, in an embedded container, with the real GeoIP database.
 */
public class GeoLocalisatorBeanTest {

    private static EJBContainer container;

    @EJB
    private GeoLocatorInterface bean;

    @BeforeClass
    public static void start() {
        container = EJBContainer.createEJBContainer();
    }

    @AfterClass
    public static void stop() {
        container.close();
    }

    @Before
    public void inject() throws Exception {
        // Binding this instance under "inject" makes the embedded container fill its @EJB field.
        // This is done before each test because JUnit creates a new instance for every test.
        container.getContext().bind("inject", this);
    }

    private boolean add(String ip, String product, String version) {
        // Only address, product and version vary; all the other fields are left empty.
        return bean.addNewRecord(ip, product, version, "user@mail.example", "", "", "", "", "", "", "", "", "");
    }

    @Test
    public void managedVersionIsStoredWithTheLocationOfItsAddress() {
        bean.addManagedProduct("Located", "1.0");
        assertTrue(add("164.100.56.202", "Located", "1.0"));
        // The loopback address is not in the database, so this record gets no location but is
        // still accepted.
        assertTrue(add("127.0.0.1", "Located", "1.0"));

        List<GeolocalisedProduct> records = bean.getLocalisedProducts("Located", "1.0");
        assertEquals(2, records.size());
        // Records come ordered by id, so the first one is the record added first.
        GeolocalisedProduct delhi = records.get(0);
        assertEquals("164.100.56.202", delhi.getIpAddress());
        assertEquals("user@mail.example", delhi.getEmail());
        assertEquals("India", delhi.getCountryName());
        assertEquals("Delhi", delhi.getCity());
        // Checked within half a degree rather than against exact coordinates.
        assertEquals(28.6, delhi.getLatitude(), 0.5);
        assertEquals(77.2, delhi.getLongitude(), 0.5);
        // an address the database does not know is stored without location
        GeolocalisedProduct local = records.get(1);
        assertNull(local.getCountryName());
        assertNull(local.getCity());
        assertEquals(0, local.getLatitude(), 0);
    }

    @Test
    public void unmanagedVersionIsRefused() {
        bean.addManagedProduct("Refused", "1.0");
        // A managed name with another version and an unknown name are both refused.
        assertFalse(add("164.100.56.202", "Refused", "9.0"));
        assertFalse(add("164.100.56.202", "Unknown", "1.0"));
        assertTrue(bean.getLocalisedProducts("Refused", "").isEmpty());
        assertTrue(bean.getLocalisedProducts("Unknown", "").isEmpty());
    }

    @Test
    public void recordsAreFilteredByNameAndVersionAndRemoved() {
        bean.addManagedProduct("Filtered", "1.0");
        // Registering the same pair twice stores it once; with DISTINCT, the version list shows
        // 2.0 once either way.
        bean.addManagedProduct("Filtered", "1.0");
        bean.addManagedProduct("Filtered", "2.0");
        bean.addManagedProduct("Other", "1.0");
        add("213.186.33.18", "Filtered", "1.0");
        add("213.186.33.18", "Filtered", "2.0");
        add("213.186.33.18", "Other", "1.0");

        assertTrue(bean.findAllProductsName().contains("Filtered"));
        assertEquals(1, bean.findAllProductsVersions().stream().filter("2.0"::equals).count());
        assertEquals(2, bean.getLocalisedProducts("Filtered", "").size());
        assertEquals(1, bean.getLocalisedProducts("Filtered", "2.0").size());
        List<GeolocalisedProduct> versionOne = bean.getLocalisedProducts("", "1.0");
        assertTrue(versionOne.stream().anyMatch(p -> p.getProductName().equals("Other")));
        assertTrue(versionOne.stream().allMatch(p -> p.getProductVersion().equals("1.0")));
        // Counted here because records from the other tests are also present.
        int all = bean.getLocalisedProducts("", "").size();

        bean.removeProduct(bean.getLocalisedProducts("Other", "").get(0).getId());
        assertTrue(bean.getLocalisedProducts("Other", "").isEmpty());
        assertEquals(all - 1, bean.getLocalisedProducts("", "").size());
    }
}
