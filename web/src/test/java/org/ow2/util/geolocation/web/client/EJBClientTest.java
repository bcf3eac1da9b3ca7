/*
 * Deploys only the module holding the bean in an embedded container. It then checks that
 * EJBClient, with the local JNDI context factory set, returns a working bean.
 */
package org.ow2.util.geolocation.web.client;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Collections;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;

import org.apache.openejb.core.LocalInitialContextFactory;
import org.junit.Test;
import org.ow2.jonas.installers.geo.business.ipgeolocalisation.GeoLocalisatorBean;
import org.ow2.util.geolocation.business.GeoLocatorInterface;

/**
 * EJBClient finds the bean under the JNDI name that the business module gives it.
 */
public class EJBClientTest {

    @Test
    public void getClientSessReturnsTheBean() throws Exception {
        Properties properties = new Properties();
        properties.put(EJBContainer.MODULES,
                new File(GeoLocalisatorBean.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        EJBContainer container = EJBContainer.createEJBContainer(properties);
        try {
            // Makes the InitialContext that EJBClient creates resolve names in this JVM's
            // container.
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, LocalInitialContextFactory.class.getName());
            GeoLocatorInterface bean = new EJBClient().getClientSess();
            bean.addManagedProduct("Remote", "1.0");
            // Exactly one name is expected, so the container starts with no managed products.
            assertEquals(Collections.singletonList("Remote"), bean.findAllProductsName());
        } finally {
            container.close();
        }
    }
}
