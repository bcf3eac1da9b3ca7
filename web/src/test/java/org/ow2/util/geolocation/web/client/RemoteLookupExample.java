package org.ow2.util.geolocation.web.client;

/**
 * Example: from its own JVM, finds the bean of the started server through EJBClient and prints the
 * names of the managed products (run with mvn -pl web exec:java).
 */
public class RemoteLookupExample {

    public static void main(String[] args) {
        System.out.println(new EJBClient().getClientSess().findAllProductsName());
    }
}
