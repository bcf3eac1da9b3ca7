/*
 * Calls the map's RPC service on the running server the way the page does: it posts GWT RPC
 * requests and checks that each answer starts with //OK. The first test loads the sample data and
 * takes user counts. It then loads the data again, checks that the counts grow by the sample's
 * size, and checks the city captions and the product list. The second test checks that concurrent
 * calls give the same answer as a single call. The tests depend on the started server and on the
 * directory named by gwt.module.dir.
 */
package org.ow2.util.geolocation.gwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.ow2.util.geolocation.web.ServicePagesIT;

import com.google.gwt.user.server.Base64Utils;

/**
 * CityGetter, the map's RPC service, called as the page calls it, over the bean's records.
 */
public class UsersMapIT {

    private static final String MODULE = "http://127.0.0.1:8080/OW2ProductsMap/ow2productsusers/";

    // the serialization policy that the GWT compiler wrote for the page's build
    private static final String POLICY = new File(System.getProperty("gwt.module.dir"))
            .list((dir, name) -> name.endsWith(".gwt.rpc"))[0].replace(".gwt.rpc", "");

    /** Calls a method of CityGetterService, with one String argument or none, and returns the answer. */
    private static String call(String method, String... argument) throws Exception {
        // Holds the module base, the policy name, the service interface and the method name, which
        // both request forms send.
        String strings = MODULE + "|" + POLICY
                + "|org.ow2.util.geolocation.gwt.client.CityGetterService|" + method + "|";
        String answer = ServicePagesIT.request(MODULE + "city", argument.length == 0
                ? "7|0|4|" + strings + "1|2|3|4|0|"
                : "7|0|6|" + strings + "java.lang.String/2004016611|" + argument[0] + "|1|2|3|4|1|5|6|",
                "Content-Type", "text/x-gwt-rpc; charset=utf-8", "X-GWT-Permutation", "test", "X-GWT-Module-Base", MODULE);
        // The answer is used as the failure message, so a server error shows its body.
        assertTrue(answer, answer.startsWith("//OK"));
        return answer;
    }

    private static long users(String filter) throws Exception {
        // Takes the first quoted value after //OK[, which is the long result that GWT RPC sends as
        // a base64 string.
        Matcher count = Pattern.compile("//OK\\[\"([^\"]+)\"").matcher(call("getUsers", filter));
        assertTrue(count.find());
        return Base64Utils.longFromBase64(count.group(1));
    }

    @Test
    public void citiesProductsAndUserCountsFollowTheRecords() throws Exception {
        // Loads the sample data before the baseline counts are taken. The checks below compare
        // differences, so records already on the server do not matter.
        ServicePagesIT.request(ServicePagesIT.SERVICE + "/mgmt/mock", null);
        call("getCities");
        long all = users("All products");
        long product = users("JOnAS**");
        long version = users("JOnAS 5.1.0-RC2");

        // the sample data again: 43 records, 19 of them of 5.1.0-RC2
        ServicePagesIT.request(ServicePagesIT.SERVICE + "/mgmt/mock", null);
        String cities = call("getCities");
        assertEquals(all + 43, users("All products"));
        assertEquals(product + 43, users("JOnAS**"));
        assertEquals(version + 19, users("JOnAS 5.1.0-RC2"));

        // one marker a city, its caption counting the users of each product there
        assertEquals(1, cities.split("\"Delhi\",\"77\\.2372\",\"28\\.6504\"", -1).length - 1);
        assertTrue(cities.matches("(?s).*\"\\d+ \\[JOnAS 5\\.1\\.0-RC\\d\\] user\\(s\\), \\\\n"
                + "\\d+ \\[JOnAS 5\\.1\\.0-RC\\d\\] user\\(s\\), \\\\n.* in Dallas\".*"));
        // No caption may name its city as null.
        assertFalse(cities.contains(" in null"));

        String products = call("getProducts");
        for (String name : new String[] {"JOnAS 5.1.0-RC2", "JOnAS 5.1.0-RC3", "JOnAS 5.1.0-RC4"}) {
            assertTrue(products.contains("\"" + name + "\""));
        }
    }

    @Test
    public void pagesAskingAtTheSameTimeGetTheSameCities() throws Exception {
        ServicePagesIT.request(ServicePagesIT.SERVICE + "/mgmt/mock", null);
        String alone = call("getCities");
        ExecutorService pages = Executors.newFixedThreadPool(8);
        // 40 calls on 8 threads; invokeAll returns only when every call has finished, so get below
        // does not block.
        List<Future<String>> answers = pages.invokeAll(Collections.nCopies(40, (Callable<String>) () -> call("getCities")));
        pages.shutdown();
        for (Future<String> cities : answers) {
            assertEquals(alone, cities.get());
        }
    }
}
