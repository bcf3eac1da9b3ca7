/*
 * Exercises the service's add, showAll and mock pages on the running server over HTTP, loading the
 * sample data once before the tests. Each test uses an email made unique with System.nanoTime, so
 * it can find its own record among records left by other tests and earlier runs. UsersMapIT also
 * uses request, both for form posts and for GWT RPC calls.
 */
package org.ow2.util.geolocation.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Add, ShowAll and Mock, through requests to the started server.
 */
public class ServicePagesIT {

    public static final String SERVICE = "http://127.0.0.1:8080/OW2ProductsService";

    /** Sends a request (a POST of the form when body is not null) and returns the answer's body. */
    public static String request(String url, String body, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        // Headers come as alternating names and values, as HttpRequest.Builder.headers expects.
        if (headers.length > 0) {
            request.headers(headers);
        }
        if (body != null) {
            // The form content type is added only when no headers are given, so a caller posting
            // another format supplies its own.
            if (headers.length == 0) {
                request.header("Content-Type", "application/x-www-form-urlencoded");
            }
            // Without a body the request stays a GET.
            request.POST(HttpRequest.BodyPublishers.ofString(body));
        }
        HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(),
                HttpResponse.BodyHandlers.ofString());
        // Any status other than 200 fails, with the URL as the message.
        assertEquals(url, 200, response.statusCode());
        return response.body();
    }

    private static int count(String text, String part) {
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
        // the number of occurrences. For example, count("OK KO OK", "OK") splits into "", " KO ",
        // "" and gives 2; Pattern.quote makes part a literal.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** The id of the record that shows the given email on the records page, or null. */
    private static String recordId(String page, String email) {
        // Captures the digits of the select checkbox, skips four cells, then requires the cell
        // holding the email, so the id belongs to that email's row.
        Matcher row = Pattern.compile("name=\"select\" value=\"(\\d+)\"/></TD>\\s+(?:<TD.*\\s+){4}<TD align=\"center\"> "
                + Pattern.quote(email) + " </TD>").matcher(page);
        return row.find() ? row.group(1) : null;
    }

    @BeforeClass
    public static void mock() throws Exception {
        String page = request(SERVICE + "/mgmt/mock", null);
        // 43 accepted and 3 refused sample records.
        assertEquals(43, count(page, "OK"));
        assertEquals(3, count(page, "KO"));
        assertTrue(page.contains("Add new record for @213.186.33.18 : JOnAS 9.0.0 - \nKO"));
    }

    @Test
    public void mockRecordsAreListedWithTheirLocation() throws Exception {
        String page = request(SERVICE + "/mgmt/showAll", null);
        assertTrue(page.contains("<OPTION VALUE=\"5.1.0-RC4\""));
        // An unmanaged version never reaches the list.
        assertFalse(page.contains("9.0.0"));
        assertTrue(page.matches("(?s).*> 164\\.100\\.56\\.202 </TD>\\s+<TD.*?</TD>\\s+<TD align=\"center\"> India </TD>\\s+"
                + "<TD align=\"center\"> Delhi </TD>.*"));
    }

    @Test
    public void addRecordsTheCallerAndAnswersInXml() throws Exception {
        String email = "add-" + System.nanoTime() + "@mail.example";
        String answer = request(SERVICE + "/add?product=JOnAS&version=5.1.0-RC2&email=" + email, null);
        // The server reports the caller's address, here the loopback one.
        assertTrue(answer, answer.contains("<response action=\"addNewRecord\" success=\"true\" ipdaddr=\"127.0.0.1\""
                + " product=\"JOnAS\" version=\"5.1.0-RC2\"/>"));
        assertTrue(recordId(request(SERVICE + "/mgmt/showAll", null), email) != null);
    }

    @Test
    public void addStoresNothingForAnUnmanagedVersionOrWithoutProduct() throws Exception {
        String email = "refused-" + System.nanoTime() + "@mail.example";
        String answer = request(SERVICE + "/add", "product=JOnAS&version=9.0.0&email=" + email);
        assertTrue(answer, answer.contains("success=\"false\" ipdaddr=\"127.0.0.1\" product=\"JOnAS\" version=\"9.0.0\""));
        // Without a product the answer body is empty.
        assertEquals("", request(SERVICE + "/add", "version=5.1.0-RC2&email=" + email));
        assertFalse(request(SERVICE + "/mgmt/showAll", null).contains(email));
    }

    @Test
    public void showAllAddsFiltersAndRemovesRecords() throws Exception {
        String email = "form-" + System.nanoTime() + "@mail.example";
        // Posting record fields to showAll adds a record, located by the given address, before the
        // page is drawn.
        String page = request(SERVICE + "/mgmt/showAll",
                "ip=213.186.33.18&productname=JOnAS&productversion=5.1.0-RC3&email=" + email);
        String id = recordId(page, email);
        assertTrue(page.contains("> " + email + " </TD>\n<TD align=\"center\"> France </TD>"));

        page = request(SERVICE + "/mgmt/showAll", "product=JOnAS&version=5.1.0-RC3");
        assertTrue(page.contains("<OPTION VALUE=\"5.1.0-RC3\"\n selected=\"selected\""));
        assertTrue(page.contains(email));
        assertFalse(page.contains("> 5.1.0-RC2 </TD>"));
        // Filtering by another version hides the record.
        assertFalse(request(SERVICE + "/mgmt/showAll", "product=all&version=5.1.0-RC2").contains(email));

        // Posting select with the record's id removes that record.
        assertFalse(request(SERVICE + "/mgmt/showAll", "select=" + id).contains(email));
    }
}
