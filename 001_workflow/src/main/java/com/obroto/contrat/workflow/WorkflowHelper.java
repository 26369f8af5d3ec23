/*
 * Helpers for workflow code that keep date-period versions of custom-field values, turn a DOM
 * document into text, POST XML bodies over HTTP or HTTPS, and look up an account's address book in
 * custom tables. createOrUpdateCfValue, getLastCfValue and getLastTransitionStatus all rank values
 * by getEndPeriode, so "latest" means the period that ends last. The three connection methods send
 * the whole request body before returning, so callers only read the response from the returned
 * connection. The two static services are looked up once, when the class loads.
 */
package com.obroto.contrat.workflow;

import com.obroto.contrat.ObrotoContratHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.cyberix.admin.util.pagination.PaginationConfiguration;
import org.cyberix.commons.utils.EjbUtils;
import org.cyberix.commons.utils.ParamBean;
import org.cyberix.commons.utils.ParamBeanFactory;
import org.cyberix.model.DatePeriod;
import org.cyberix.model.WorkflowInstanceExt;
import org.cyberix.model.crm.custom.CustomFieldValue;
import org.cyberix.model.crm.custom.CustomFieldValues;
import org.cyberix.model.order.OrderItem;
import org.cyberix.service.custom.CustomTableService;
import org.w3c.dom.Document;

public abstract class WorkflowHelper {
    /**
     * Looked up by simple class name through EjbUtils; only getHttpOpencellConnectWS reads
     * properties from it.
     */
    private static ParamBeanFactory paramBeanFactory = (ParamBeanFactory) EjbUtils.getServiceInterface(ParamBeanFactory.class.getSimpleName());

    /**
     * Shared by both table queries in findAddresBook.
     */
    private static CustomTableService customTableService =
            (CustomTableService) EjbUtils.getServiceInterface(CustomTableService.class.getSimpleName());

    /**
     * Closes the latest non-empty value of codeCfValue just before currentDate, then stores
     * newCfValue from currentDate onward; entity and currentDate must be non-null.
     */
    public static void createOrUpdateCfValue(OrderItem entity, String codeCfValue, Object newCfValue, Date currentDate) {

        // A code never set on the entity has no list, so the empty list makes the stream find
        // nothing and only the new value is stored.
        List<CustomFieldValue> customFieldValues = entity.getCfValuesNullSafe().getValuesByCode().get(codeCfValue);
        if (customFieldValues == null) {
            customFieldValues = Collections.emptyList();
        }
        // Ends the latest non-empty period one minute before currentDate
        customFieldValues.stream()
                .filter(customFieldValue -> !customFieldValue.isValueEmpty())
                .max(Comparator.comparing(cfValue -> getEndPeriode(cfValue.getPeriod())))
                .ifPresent(customFieldValue -> {
                    DatePeriod datePeriod = new DatePeriod();
                    datePeriod.setFrom(currentDate);
                    datePeriod.setTo(ObrotoContratHelper.getEndDatePeriode());
                    // The end is the new period's start minus one minute. For example, a new
                    // period from 10:00 gives the old value an end of 09:59.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(datePeriod.getFrom());
                    calendar.add(Calendar.MINUTE, -1);
                    customFieldValue.getPeriod().setTo(calendar.getTime());
                });

        //create the new period
        DatePeriod period = new DatePeriod(currentDate, ObrotoContratHelper.getEndDatePeriode());
        // The new period always runs from currentDate to ObrotoContratHelper.getEndDatePeriode().
        entity.setCfValue(codeCfValue, period, 0, newCfValue);
    }

    /**
     * Renders the document indented, without an XML declaration; a null document gives an empty
     * string, and transformer errors propagate to the caller.
     */
    public static String printDoc(org.w3c.dom.Document doc) throws Exception{
        String docString = "";
        if (doc != null) {
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // This output key is read by Apache-derived transformers such as the JDK default;
            // other implementations may ignore it and use their own indent width.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            transformer.transform(domSource, result);
            docString = writer.toString();
        }
        return docString;
    }

    /**
     * Posts xmlInput as UTF-8 over HTTPS using sslContext's socket factory, and returns the
     * connection with the body already written and its stream closed.
     */
    public static HttpsURLConnection getHttpConnectWS(String endPoint, SSLContext sslContext, String xmlInput) throws IOException{
        URL url = new URL(endPoint);

        // Throws ClassCastException if endPoint is not an https URL, since openConnection then
        // returns a plain HTTP connection.
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
        httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());

        // Passing the bytes through the ByteArrayOutputStream leaves them unchanged, so b holds
        // the same bytes as buffer.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = xmlInput.getBytes(StandardCharsets.UTF_8);

        bout.write(buffer);
        byte[] b = bout.toByteArray();

        httpsURLConnection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        httpsURLConnection.setRequestProperty("SOAPAction", "MUST");
        httpsURLConnection.setRequestProperty("Accept-Encoding", "gzip,deflate");
        // By default HttpURLConnection treats Host as a restricted header and drops it unless the
        // sun.net.http.allowRestrictedHeaders system property is true, so the header actually sent
        // normally comes from endPoint.
        httpsURLConnection.setRequestProperty("Host", "sge-b2b.enedis.fr");
        httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpsURLConnection.setRequestProperty("User-Agent", "Apache-HttpClient/4.5.2 (Java/12.0.1)");

        httpsURLConnection.setRequestMethod( "POST" );
        httpsURLConnection.setDoOutput(true);
        httpsURLConnection.setDoInput(true);
        // getOutputStream opens the connection, so every header and the method must be set before
        // this call; setting them afterwards throws IllegalStateException.
        OutputStream out = httpsURLConnection.getOutputStream();
        out.write(b);
        out.close();
        return httpsURLConnection;
    }

    /**
     * Same request as the HTTPS overload but with the JVM's default socket setup; the cast works
     * for both http and https URLs.
     */
    public static HttpURLConnection getHttpConnectWS(String endPoint, String xmlInput) throws IOException{
        URL url = new URL(endPoint);
        URLConnection connection = url.openConnection();
        HttpURLConnection httpConn = (HttpURLConnection) connection;

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = xmlInput.getBytes(StandardCharsets.UTF_8);

        bout.write(buffer);
        byte[] b = bout.toByteArray();

        httpConn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        httpConn.setRequestProperty("SOAPAction", "MUST");
        httpConn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        httpConn.setRequestProperty("Host", "sge-b2b.enedis.fr");
        httpConn.setRequestProperty("Connection", "Keep-Alive");
        httpConn.setRequestProperty("User-Agent", "Apache-HttpClient/4.5.2 (Java/12.0.1)");

        httpConn.setRequestMethod( "POST" );
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        OutputStream out = httpConn.getOutputStream();
        out.write(b);
        out.close();
        return httpConn;
    }

    /**
     * Like the HTTPS overload above, but adds HTTP Basic credentials read from ParamBean and an
     * explicit Content-Length, and omits the extra headers.
     */
    public static HttpsURLConnection getHttpOpencellConnectWS(String endPoint, SSLContext sslContext, String xmlInput)
            throws IOException{

        URL url = new URL(endPoint);

        HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
        httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        ParamBean param = paramBeanFactory.getInstance();
        // Each property falls back to its default when it is not configured.
        String user = param.getProperty("bouchon.opencell.login", "opencell.admin");
        String password = param.getProperty("bouchon.opencell.password", "CHANGE_ME");

        String auth = user + ":" + password;
        // getBytes() uses the platform default charset, unlike the body, so non-ASCII credentials
        // can encode differently between machines; "a:b" encodes to "YTpi".
        String encodedAuth = Base64.getEncoder().encodeToString(auth.getBytes());

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = xmlInput.getBytes(StandardCharsets.UTF_8);

        bout.write(buffer);
        byte[] b = bout.toByteArray();

        // Content-Length counts UTF-8 bytes, not characters: a body of 10 characters holding one
        // "é" gives 11.
        httpsURLConnection.setRequestProperty( "Content-Length", String.valueOf( b.length ));
        httpsURLConnection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        httpsURLConnection.setRequestProperty("SOAPAction", "MUST");
        httpsURLConnection.setRequestProperty("Authorization", "Basic " + encodedAuth);
        httpsURLConnection.setRequestMethod( "POST" );
        httpsURLConnection.setDoOutput(true);
        httpsURLConnection.setDoInput(true);
        OutputStream out = httpsURLConnection.getOutputStream();
        out.write(b);
        out.close();
        return httpsURLConnection;
    }

    /**
     * First finds the link row in tabCtAddressBook whose nameColCust column holds idAccountEntity,
     * then loads the ct_address_book row with that link's address_book_id; returns null if either
     * query is empty, and uses only the first row when several match.
     */
    public static Map<String,Object> findAddresBook(String tabCtAddressBook, String nameColCust, Long idAccountEntity){
        Map<String,Object> addressBook = null;
        Map<String,Object> filters = new HashMap<>();
        filters.put(nameColCust, idAccountEntity);
        // Only links whose valid_to equals the open-ended end date match, so links already closed
        // are skipped.
        filters.put("valid_to", ObrotoContratHelper.getEndDatePeriode());
        PaginationConfiguration paginationConfig = new PaginationConfiguration(filters);
        List<Map<String, Object>> list = customTableService.list(tabCtAddressBook, paginationConfig);
        if(CollectionUtils.isNotEmpty(list)){
            filters = new HashMap<>();
            filters.put("id", list.get(0).get("address_book_id"));
            paginationConfig = new PaginationConfiguration(filters);
            List<Map<String, Object>> listbooks = customTableService.list("ct_address_book", paginationConfig);
            if(CollectionUtils.isNotEmpty(listbooks)){
                addressBook = listbooks.get(0);
            }
        }
        return addressBook;
    }

    /**
     * Returns null when the status field has no value, and an empty string when the latest value
     * exists but holds no text.
     */
    public static String getLastTransitionStatus(WorkflowInstanceExt wiExt) {
        String lastTransitionStatus = null;
        CustomFieldValues customFieldValues = wiExt.getCfValuesNullSafe();
        final CustomFieldValue lastCfValue = getLastCfValue(customFieldValues, "cf_wf_inst_ext_transition_status");
        if(lastCfValue != null) {
            lastTransitionStatus = StringUtils.isNotEmpty(lastCfValue.getStringValue()) ?
                    lastCfValue.getStringValue() : "";
        }
        return lastTransitionStatus;
    }

    /**
     * customFieldValues must be non-null; returns null when the code is absent or its list is
     * empty, otherwise the value whose period ends last.
     */
    public static CustomFieldValue getLastCfValue(CustomFieldValues customFieldValues, String codeCfValue) {
        CustomFieldValue cfValue = null;
        if(MapUtils.isNotEmpty(customFieldValues.getValuesByCode()) &&
                customFieldValues.getValuesByCode().containsKey(codeCfValue)) {
            List<CustomFieldValue> values = customFieldValues.getValuesByCode().get(codeCfValue);
            if (CollectionUtils.isNotEmpty(values)) {
                // Stream.max keeps the earlier element on ties, so of two values with the same end
                // date the one first in the list wins.
                cfValue = values.stream().max(Comparator.comparing(customFieldValue ->
                        getEndPeriode(customFieldValue.getPeriod()))).orElse(null);
            }
        }
        return cfValue;
    }

    /**
     * Ranks a period by its end, falling back to its start when there is no end; a period starting
     * at T with no end therefore ranks the same as one that ends at T.
     */
    private static Date getEndPeriode(DatePeriod period) {
        if (period != null && period.getTo() != null) {
            return period.getTo();
        }
        return period.getFrom();
    }
}
