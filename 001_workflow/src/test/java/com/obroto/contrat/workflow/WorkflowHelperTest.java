/*
 * Exercises WorkflowHelper's custom-field, XML-printing, address-book, status and SOAP-posting
 * helpers against in-memory host objects and a local HTTP or HTTPS server. Each SOAP test starts a
 * server on a free loopback port through start. Its handler saves the request's headers and body
 * into static fields, which assertSoapPost reads once the response code has come back. stopServer
 * shuts that server after every test. The HTTPS tests rely on the SSLContext built once in
 * loadLocalhostKey, and the custom-field tests use the ordered instants T0 < T1 < T2.
 */
package com.obroto.contrat.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obroto.contrat.ObrotoContratHelper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cyberix.commons.utils.EjbUtils;
import org.cyberix.model.DatePeriod;
import org.cyberix.model.WorkflowInstanceExt;
import org.cyberix.model.crm.custom.CustomFieldValue;
import org.cyberix.model.crm.custom.CustomFieldValues;
import org.cyberix.model.order.OrderItem;
import org.cyberix.service.custom.CustomTableService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorkflowHelperTest {
    private static final String XML = "<Envelope><Body><ping>hello</ping></Body></Envelope>";
    private static final Date T0 = date("2026-01-01T10:00:00Z");
    private static final Date T1 = date("2026-03-01T10:00:00Z");
    private static final Date T2 = date("2026-05-01T10:00:00Z");

    /**
     * Built once for the class and used on both ends: the HTTPS server presents its key and the
     * helper under test gets it as the client context, so the client trusts exactly the
     * certificate the server shows.
     */
    private static SSLContext sslContext;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; each
     * request overwrites the last, so only a test's latest request is checked.
     */
    private static volatile Headers requestHeaders;
    private static volatile byte[] requestBody;
    /**
     * The current test's server, or null when the test starts none, which is why stopServer checks
     * for null.
     */
    private HttpServer server;

    @BeforeAll
    static void loadLocalhostKey() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The same PKCS12 store feeds both the key manager and the trust manager, which makes the
        // server's own certificate trusted by this context.
        try (InputStream in = WorkflowHelperTest.class.getResourceAsStream("/localhost.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        // A null SecureRandom makes the context use the platform's default source of randomness.
        sslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            // A zero delay stops the server at once, without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    private static Date date(String instant) {
        return Date.from(Instant.parse(instant));
    }

    private static CustomFieldValue value(Date from, Date to, Object value) {
        // Every test-built value has priority 0, so the expected choices in these tests depend on
        // the periods alone.
        return new CustomFieldValue(new DatePeriod(from, to), 0, value);
    }

    /**
     * Starts the server on localhost, keeping the headers and body of the request it gets, and
     * returns its URL.
     */
    private String start(HttpServer httpServer, String scheme) {
        server = httpServer;
        // Answers every path: it reads the whole body, then replies 202 with no body (length -1).
        // The fields are set before the reply, so once the client sees 202 they hold this request.
        server.createContext("/", exchange -> {
            requestHeaders = exchange.getRequestHeaders();
            requestBody = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(202, -1);
            exchange.close();
        });
        server.start();
        // Port 0 at creation lets the system pick a free port, so the URL is rebuilt from the
        // bound address; the /ws path is still served by the root context.
        return scheme + "://localhost:" + server.getAddress().getPort() + "/ws";
    }

    private String startHttps() throws Exception {
        HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        return start(httpsServer, "https");
    }

    private static void assertSoapPost(HttpURLConnection connection) throws Exception {
        // Fetching the response code waits for the exchange to finish, so the handler has already
        // stored the request. The helper is expected to post the exact XML as text/xml in UTF-8
        // with a SOAPAction header of MUST.
        assertEquals(202, connection.getResponseCode());
        assertEquals(XML, new String(requestBody, StandardCharsets.UTF_8));
        assertEquals("text/xml; charset=UTF-8", requestHeaders.getFirst("Content-Type"));
        assertEquals("MUST", requestHeaders.getFirst("SOAPAction"));
    }

    @Test
    void createOrUpdateCfValueClosesTheLatestValueAndAddsTheNewOne() {
        OrderItem orderItem = new OrderItem();
        // An open latest value from T0 at priority 1; the update at T1 must end it and append a
        // new open value at priority 0.
        orderItem.setCfValue("cf_code", new DatePeriod(T0, ObrotoContratHelper.getEndDatePeriode()), 1, "old");

        WorkflowHelper.createOrUpdateCfValue(orderItem, "cf_code", "new", T1);

        List<CustomFieldValue> values = orderItem.getCfValuesNullSafe().getValuesByCode().get("cf_code");
        assertEquals(2, values.size());
        assertEquals(T0, values.get(0).getPeriod().getFrom());
        // T1 is 10:00, so the closed period must end at 09:59, one minute before the new value
        // starts.
        assertEquals(date("2026-03-01T09:59:00Z"), values.get(0).getPeriod().getTo());
        assertEquals(T1, values.get(1).getPeriod().getFrom());
        assertEquals(ObrotoContratHelper.getEndDatePeriode(), values.get(1).getPeriod().getTo());
        assertEquals(0, values.get(1).getPriority());
        assertEquals("new", values.get(1).getStringValue());
    }

    @Test
    void createOrUpdateCfValueClosesOnlyTheLatestNonEmptyValue() {
        OrderItem orderItem = new OrderItem();
        // With no earlier value there is nothing to close, so the first update only adds one
        // value.
        WorkflowHelper.createOrUpdateCfValue(orderItem, "cf_code", "first", T0);
        assertEquals(1, orderItem.getCfValuesNullSafe().getValuesByCode().get("cf_code").size());

        OrderItem withEmptyLatest = new OrderItem();
        withEmptyLatest.setCfValue("cf_code", new DatePeriod(T0, T1), 0, "filled");
        // The latest period holds an empty string. The filled value before it is expected to be
        // closed at T2 minus one minute (09:59), while the empty latest keeps its open end.
        withEmptyLatest.setCfValue("cf_code", new DatePeriod(T1, ObrotoContratHelper.getEndDatePeriode()), 0, "");
        WorkflowHelper.createOrUpdateCfValue(withEmptyLatest, "cf_code", "new", T2);

        List<CustomFieldValue> values = withEmptyLatest.getCfValuesNullSafe().getValuesByCode().get("cf_code");
        assertEquals(date("2026-05-01T09:59:00Z"), values.get(0).getPeriod().getTo());
        assertEquals(ObrotoContratHelper.getEndDatePeriode(), values.get(1).getPeriod().getTo());
    }

    @Test
    void printDocIndentsByTwoSpacesWithoutDeclaration() throws Exception {
        // A null document is expected to print as an empty string rather than fail.
        assertEquals("", WorkflowHelper.printDoc(null));
        var doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<a><b>x</b></a>".getBytes(StandardCharsets.UTF_8)));

        // Expected form: two-space indentation, a newline after each element and no XML
        // declaration.
        assertEquals("<a>\n  <b>x</b>\n</a>\n", WorkflowHelper.printDoc(doc));
    }

    @Test
    void getHttpConnectWSPostsOverHttp() throws Exception {
        String url = start(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), "http");

        assertSoapPost(WorkflowHelper.getHttpConnectWS(url, XML));
    }

    @Test
    void getHttpConnectWSPostsOverHttpsThroughTheSslContext() throws Exception {
        assertSoapPost(WorkflowHelper.getHttpConnectWS(startHttps(), sslContext, XML));
    }

    @Test
    void getHttpOpencellConnectWSSendsBasicAuthenticationFromTheParameters() throws Exception {
        // The credentials are read from system properties through the host parameters, so they
        // must be set before the call; they stay set for any later test in the same JVM.
        System.setProperty("bouchon.opencell.login", "u");
        System.setProperty("bouchon.opencell.password", "p");

        assertSoapPost(WorkflowHelper.getHttpOpencellConnectWS(startHttps(), sslContext, XML));
        // Basic authentication is expected as the Base64 of login, colon, password, here "u:p".
        assertEquals("Basic " + Base64.getEncoder().encodeToString("u:p".getBytes(StandardCharsets.UTF_8)),
                requestHeaders.getFirst("Authorization"));
        // The declared Content-Length must equal the number of bytes the server actually received.
        assertEquals(String.valueOf(requestBody.length), requestHeaders.getFirst("Content-Length"));
    }

    @Test
    void findAddresBookFollowsTheOpenLinkRowToItsBook() {
        CustomTableService customTableService =
                (CustomTableService) EjbUtils.getServiceInterface(CustomTableService.class.getSimpleName());
        Map<String, Object> book = Map.of("id", 10L, "city", "Lyon");
        customTableService.create("ct_address_book", Map.of("id", 11L, "city", "Paris"));
        customTableService.create("ct_address_book", book);
        // Account 1 has a closed link to book 11 and an open link, ending at the far-future end
        // date, to book 10; only the open one must be followed, so book 10 is expected.
        customTableService.create("ct_test_link", Map.of("account_id", 1L, "valid_to", T1, "address_book_id", 11L));
        customTableService.create("ct_test_link",
                Map.of("account_id", 1L, "valid_to", ObrotoContratHelper.getEndDatePeriode(), "address_book_id", 10L));
        // Account 2's open link points at a book that does not exist and must give null, as must
        // account 3, which has no link at all.
        customTableService.create("ct_test_link",
                Map.of("account_id", 2L, "valid_to", ObrotoContratHelper.getEndDatePeriode(), "address_book_id", 99L));

        assertEquals(book, WorkflowHelper.findAddresBook("ct_test_link", "account_id", 1L));
        assertNull(WorkflowHelper.findAddresBook("ct_test_link", "account_id", 2L));
        assertNull(WorkflowHelper.findAddresBook("ct_test_link", "account_id", 3L));
    }

    @Test
    void getLastTransitionStatusReadsTheLatestStatus() {
        WorkflowInstanceExt wiExt = new WorkflowInstanceExt();
        // With no status values at all, the result is null.
        assertNull(WorkflowHelper.getLastTransitionStatus(wiExt));

        // The list is mutable so that a value can be added later. SIGNED's period ends at T2,
        // after DRAFT's at T1, so SIGNED counts as latest even though it is listed first.
        List<CustomFieldValue> statuses = new ArrayList<>(List.of(value(T0, T2, "SIGNED"), value(T0, T1, "DRAFT")));
        wiExt.getCfValuesNullSafe().getValuesByCode().put("cf_wf_inst_ext_transition_status", statuses);
        assertEquals("SIGNED", WorkflowHelper.getLastTransitionStatus(wiExt));

        // A null value over an open period now ends last, and its status reads as an empty string,
        // unlike the null returned when there are no values.
        statuses.add(value(T1, ObrotoContratHelper.getEndDatePeriode(), null));
        assertEquals("", WorkflowHelper.getLastTransitionStatus(wiExt));
    }

    @Test
    void getLastCfValueTakesThePeriodThatEndsLast() {
        CustomFieldValues customFieldValues = new CustomFieldValues();
        // A null end is expected to rank after every date. The expected pick is this value: it
        // starts latest among the open ones and also comes after the other open value in the list.
        CustomFieldValue openFromT2 = value(T2, null, "c");
        customFieldValues.getValuesByCode().put("cf_code",
                List.of(value(T0, T1, "a"), value(T0, null, "b"), openFromT2, value(T0, date("2026-04-01T00:00:00Z"), "d")));
        customFieldValues.getValuesByCode().put("cf_empty", List.of());

        assertSame(openFromT2, WorkflowHelper.getLastCfValue(customFieldValues, "cf_code"));
        // An unknown code and an empty list must both give null.
        assertNull(WorkflowHelper.getLastCfValue(customFieldValues, "cf_missing"));
        assertNull(WorkflowHelper.getLastCfValue(customFieldValues, "cf_empty"));
    }
}
