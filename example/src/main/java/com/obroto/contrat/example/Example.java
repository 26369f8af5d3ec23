/*
 * Runs the WorkflowHelper helpers once on in-memory host objects and prints each result to
 * standard output. It closes and replaces a tariff value, reads the latest transition status,
 * follows a customer's open address-book link, and pretty-prints a parsed SOAP envelope. When a
 * URL is given as the first argument, it then POSTs that same envelope string, using the
 * authenticated TLS call for https URLs and the plain call otherwise.
 */
package com.obroto.contrat.example;

import com.obroto.contrat.ObrotoContratHelper;
import com.obroto.contrat.workflow.WorkflowHelper;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cyberix.commons.utils.EjbUtils;
import org.cyberix.model.DatePeriod;
import org.cyberix.model.WorkflowInstanceExt;
import org.cyberix.model.crm.custom.CustomFieldValue;
import org.cyberix.model.order.OrderItem;
import org.cyberix.service.custom.CustomTableService;
import org.w3c.dom.Document;

/**
 * Calls WorkflowHelper as a host script would. Given a URL, it also POSTs a small SOAP body to it.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // One open end date, used both as the tariff's current end and as the address-book link's
        // valid_to, which marks that link as open.
        Date end = ObrotoContratHelper.getEndDatePeriode();

        OrderItem orderItem = new OrderItem();
        orderItem.setCfValue("cf_tariff", new DatePeriod(Date.from(Instant.parse("2026-01-01T10:00:00Z")), end), 0, "BASE");
        // Expected to print BASE ending at 09:59, one minute before the change, and PEAK running
        // from 10:00 to the far-future end.
        WorkflowHelper.createOrUpdateCfValue(orderItem, "cf_tariff", "PEAK", Date.from(Instant.parse("2026-03-01T10:00:00Z")));
        for (CustomFieldValue value : orderItem.getCfValuesNullSafe().getValuesByCode().get("cf_tariff")) {
            System.out.println("cf_tariff " + value.getStringValue() + ": " + value.getPeriod().getFrom().toInstant()
                    + " to " + value.getPeriod().getTo().toInstant());
        }

        WorkflowInstanceExt wiExt = new WorkflowInstanceExt();
        // SIGNED's period ends later than DRAFT's, so SIGNED is the status printed, even though
        // DRAFT ends at the very instant SIGNED starts.
        wiExt.getCfValuesNullSafe().getValuesByCode().put("cf_wf_inst_ext_transition_status", List.of(
                new CustomFieldValue(new DatePeriod(Date.from(Instant.parse("2026-03-01T00:00:00Z")), end), 0, "SIGNED"),
                new CustomFieldValue(new DatePeriod(Date.from(Instant.parse("2026-01-01T00:00:00Z")),
                        Date.from(Instant.parse("2026-03-01T00:00:00Z"))), 0, "DRAFT")));
        System.out.println("last transition status: " + WorkflowHelper.getLastTransitionStatus(wiExt));

        CustomTableService customTableService =
                (CustomTableService) EjbUtils.getServiceInterface(CustomTableService.class.getSimpleName());
        // The link row is added before its book; the order does not matter, because the lookup
        // runs only after both rows exist.
        customTableService.create("ct_customer_address_book", Map.of("customer_id", 7L, "valid_to", end, "address_book_id", 42L));
        customTableService.create("ct_address_book", Map.of("id", 42L, "city", "Lyon"));
        System.out.println("address book: " + WorkflowHelper.findAddresBook("ct_customer_address_book", "customer_id", 7L));

        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><ping>hello</ping></soapenv:Body></soapenv:Envelope>";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace-aware parsing treats soapenv as a namespace prefix rather than as part of the
        // element name.
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        System.out.print(WorkflowHelper.printDoc(doc));

        // Without an argument nothing is sent over the network.
        if (args.length > 0) {
            // An https URL takes the authenticated call with the JVM's default SSL context, and
            // its credentials come from system properties; getResponseCode then sends the request
            // and waits for the answer.
            HttpURLConnection connection = args[0].startsWith("https")
                    ? WorkflowHelper.getHttpOpencellConnectWS(args[0], SSLContext.getDefault(), xml)
                    : WorkflowHelper.getHttpConnectWS(args[0], xml);
            System.out.println(args[0] + " answered " + connection.getResponseCode());
        }
    }
}
