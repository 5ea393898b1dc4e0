/*
 * Stand-in for the AddressDoctor address object (com.addressdoctor.AddressObject), which no registry serves.
 * The engine's reference data cannot be had, so processing only normalises the input address (white space,
 * upper-case country and postal code), composes the address lines from the elements and reports the single
 * result as not verified: process status N2 (no reference data), element statuses '0' (empty) or '1' (given,
 * unchecked).
 */
package com.addressdoctor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Input address, parameters and results of one address processed by AddressDoctor. Results, items and lines
 * are numbered from 1.
 */
public class AddressObject {
    /** Process status of a result that could not be checked against reference data. */
    static final String STATUS_NO_REFERENCE_DATA = "N2";

    /** Elements reported in the element status strings, by their position in the string. */
    private static final String[] STATUS_ELEMENTS = new String[20];
    static {
        STATUS_ELEMENTS[0] = "PostalCode";
        STATUS_ELEMENTS[2] = "Locality";
        STATUS_ELEMENTS[4] = "Province";
        STATUS_ELEMENTS[6] = "Street";
        STATUS_ELEMENTS[8] = "Number";
        STATUS_ELEMENTS[10] = "DeliveryService";
        STATUS_ELEMENTS[12] = "Building";
        STATUS_ELEMENTS[14] = "SubBuilding";
        STATUS_ELEMENTS[18] = "Country";
    }

    private String parametersXml = null;
    private final Map<String, TreeMap<Integer, String>> inElements = new LinkedHashMap<>();
    private final Map<String, TreeMap<Integer, String>> inLines = new LinkedHashMap<>();
    private String inComplete = null;

    private final Map<String, List<String>> resElements = new LinkedHashMap<>();
    private final Map<String, List<String>> resLines = new LinkedHashMap<>();
    private final Map<String, String> resParameters = new LinkedHashMap<>();
    private String processStatus = null;
    private int resultCount = 0;

    AddressObject() {
    }

    /**
     * Clears input and result.
     *
     * @throws AddressDoctorException never here
     */
    public void clearData() throws AddressDoctorException {
        inElements.clear();
        inLines.clear();
        inComplete = null;
        clearResult();
    }

    /**
     * @param xml parameters XML of this object
     * @param file parameters file, unused when the XML is given
     * @throws AddressDoctorException never here
     */
    public void setParametersXML(String xml, String file) throws AddressDoctorException {
        parametersXml = xml != null ? xml : file;
    }

    /**
     * @return parameters XML of this object
     * @throws AddressDoctorException never here
     */
    public String getParametersXML() throws AddressDoctorException {
        return parametersXml;
    }

    /**
     * @param value the complete address, one line per text line
     * @throws AddressDoctorException never here
     */
    public void setInputAddressComplete(String value) throws AddressDoctorException {
        inComplete = value;
    }

    /**
     * @param name element name (Country, Locality, PostalCode, Street, ...)
     * @param item 1-based item number
     * @param type element type, unused
     * @param value element value
     * @throws AddressDoctorException never here
     */
    public void setInputAddressElement(String name, int item, String type, String value) throws AddressDoctorException {
        inElements.computeIfAbsent(name, k -> new TreeMap<>()).put(item, value);
    }

    /**
     * @param name line name (RecipientLine, DeliveryAddressLine, CountrySpecificLocalityLine, FormattedAddressLine)
     * @param item 1-based line number
     * @param value line text
     * @throws AddressDoctorException never here
     */
    public void setInputAddressLine(String name, int item, String value) throws AddressDoctorException {
        inLines.computeIfAbsent(name, k -> new TreeMap<>()).put(item, value);
    }

    /**
     * @return number of results of the last process
     * @throws AddressDoctorException never here
     */
    public int getResultCount() throws AddressDoctorException {
        return resultCount;
    }

    /**
     * @param name parameter name; "ProcessStatus" is known
     * @return the parameter, null when unknown or not processed
     * @throws AddressDoctorException never here
     */
    public String getResultParameter(String name) throws AddressDoctorException {
        return "ProcessStatus".equals(name) ? processStatus : null;
    }

    /**
     * @param res 1-based result index
     * @return the formatted lines joined by line breaks
     * @throws AddressDoctorException for a result index out of range
     */
    public String getResultAddressComplete(int res) throws AddressDoctorException {
        checkResult(res);
        return String.join("\n", lines(resLines, "FormattedAddressLine"));
    }

    /**
     * @param res 1-based result index
     * @param name element name
     * @return number of items of the element
     * @throws AddressDoctorException for a result index out of range
     */
    public int getResultAddressElementItemCount(int res, String name) throws AddressDoctorException {
        checkResult(res);
        return lines(resElements, name).size();
    }

    /**
     * @param res 1-based result index
     * @param name element name
     * @param item 1-based item number
     * @param type element type; every type gives the normalised value
     * @return the element value, null for an item not present
     * @throws AddressDoctorException for a result index out of range
     */
    public String getResultAddressElement(int res, String name, int item, String type) throws AddressDoctorException {
        checkResult(res);
        return get(lines(resElements, name), item);
    }

    /**
     * @param res 1-based result index
     * @param name line name
     * @return number of lines of that name
     * @throws AddressDoctorException for a result index out of range
     */
    public int getResultAddressLineCount(int res, String name) throws AddressDoctorException {
        checkResult(res);
        return lines(resLines, name).size();
    }

    /**
     * @param res 1-based result index
     * @param name line name
     * @param item 1-based line number
     * @return the line, null for a line not present
     * @throws AddressDoctorException for a result index out of range
     */
    public String getResultAddressLine(int res, String name, int item) throws AddressDoctorException {
        checkResult(res);
        return get(lines(resLines, name), item);
    }

    /**
     * @param res 1-based result index
     * @param name parameter name (ElementInputStatus, ElementResultStatus, ElementRelevance, MailabilityScore,
     *        ResultPercentage); others are not produced
     * @return the parameter, null when not produced
     * @throws AddressDoctorException for a result index out of range
     */
    public String getResultDataParameter(int res, String name) throws AddressDoctorException {
        checkResult(res);
        return resParameters.get(name);
    }

    /**
     * @param res 1-based result index
     * @param name enrichment parameter name
     * @return null: no enrichment data is held
     * @throws AddressDoctorException for a result index out of range
     */
    public String getResultEnrichmentDataParameter(int res, String name) throws AddressDoctorException {
        checkResult(res);
        return null;
    }

    /**
     * @param res 1-based result index
     * @param enrichment enrichment name, e.g. GeoCoding
     * @return false: no enrichment data is held
     * @throws AddressDoctorException for a result index out of range
     */
    public boolean getResultEnrichmentElementExists(int res, String enrichment) throws AddressDoctorException {
        checkResult(res);
        return false;
    }

    /**
     * @param res 1-based result index
     * @param enrichment enrichment name
     * @param name element name
     * @return null: no enrichment data is held
     * @throws AddressDoctorException for a result index out of range
     */
    public String getResultEnrichmentElement(int res, String enrichment, String name) throws AddressDoctorException {
        checkResult(res);
        return null;
    }

    /**
     * @return the input address as XML
     * @throws AddressDoctorException never here
     */
    public String getInputDataXML() throws AddressDoctorException {
        StringBuilder sb = new StringBuilder("<InputData>");
        appendXml(sb, "Element", toLists(inElements));
        appendXml(sb, "Line", toLists(inLines));
        if (inComplete != null) {
            sb.append("<CompleteAddress>").append(escape(inComplete)).append("</CompleteAddress>");
        }
        return sb.append("</InputData>").toString();
    }

    /**
     * @return the result as XML
     * @throws AddressDoctorException never here
     */
    public String getResultXML() throws AddressDoctorException {
        StringBuilder sb = new StringBuilder("<Result Count='").append(resultCount).append("' ProcessStatus='")
                .append(processStatus == null ? "" : processStatus).append("'>");
        appendXml(sb, "Element", resElements);
        appendXml(sb, "Line", resLines);
        for (Map.Entry<String, String> e : resParameters.entrySet()) {
            sb.append("<Parameter Name='").append(escape(e.getKey())).append("'>").append(escape(e.getValue()))
                    .append("</Parameter>");
        }
        return sb.append("</Result>").toString();
    }

    /**
     * Builds the single unverified result from the input.
     */
    void process() throws AddressDoctorException {
        clearResult();
        for (Map.Entry<String, TreeMap<Integer, String>> e : inElements.entrySet()) {
            List<String> vals = normalize(e.getValue().values());
            if (!vals.isEmpty()) {
                resElements.put(e.getKey(), vals);
            }
        }
        List<String> formattedIn = new ArrayList<>(lines(toLists(inLines), "FormattedAddressLine"));
        if (inComplete != null) {
            formattedIn.addAll(normalize(List.of(inComplete.split("\\r?\\n"))));
        }

        // Country: the element, else a two or three letter code as last formatted line.
        List<String> country = lines(resElements, "Country");
        if (country.isEmpty() && !formattedIn.isEmpty()
                && formattedIn.get(formattedIn.size() - 1).matches("[A-Za-z]{2,3}")) {
            country = List.of(formattedIn.remove(formattedIn.size() - 1));
        }
        if (country.isEmpty()) {
            throw new AddressDoctorException(AddressDoctor.NO_COUNTRY_FOUND, "No country found");
        }
        resElements.put("Country", upper(country));
        if (resElements.containsKey("PostalCode")) {
            resElements.put("PostalCode", upper(resElements.get("PostalCode")));
        }

        List<String> recipient = lines(toLists(inLines), "RecipientLine");
        List<String> delivery = lines(toLists(inLines), "DeliveryAddressLine");
        if (delivery.isEmpty()) {
            delivery = joined(first("Street"), first("Number"));
        }
        List<String> locality = lines(toLists(inLines), "CountrySpecificLocalityLine");
        if (locality.isEmpty()) {
            locality = joined(first("PostalCode"), first("Locality"), first("Province"));
        }
        List<String> formatted = new ArrayList<>(recipient);
        formatted.addAll(delivery);
        formatted.addAll(locality);
        formatted.addAll(formattedIn);
        formatted.add(resElements.get("Country").get(0));
        putLines("RecipientLine", recipient);
        putLines("DeliveryAddressLine", delivery);
        putLines("CountrySpecificLocalityLine", locality);
        putLines("FormattedAddressLine", formatted);

        StringBuilder inStat = new StringBuilder();
        StringBuilder resStat = new StringBuilder();
        for (String el : STATUS_ELEMENTS) {
            boolean given = el != null && inElements.containsKey(el)
                    && !normalize(inElements.get(el).values()).isEmpty();
            boolean inResult = el != null && resElements.containsKey(el);
            inStat.append(given ? '1' : '0');
            resStat.append(inResult ? '1' : '0');
        }
        resParameters.put("ElementInputStatus", inStat.toString());
        resParameters.put("ElementResultStatus", resStat.toString());
        resParameters.put("ElementRelevance", resStat.toString());
        resParameters.put("MailabilityScore", "0");
        resParameters.put("ResultPercentage", "0");
        processStatus = STATUS_NO_REFERENCE_DATA;
        resultCount = 1;
    }

    private void clearResult() {
        resElements.clear();
        resLines.clear();
        resParameters.clear();
        processStatus = null;
        resultCount = 0;
    }

    private void checkResult(int res) throws AddressDoctorException {
        if (res < 1 || res > resultCount) {
            throw new AddressDoctorException(AddressDoctor.NOT_INITIALIZED, "No result " + res);
        }
    }

    private String first(String element) {
        List<String> l = lines(resElements, element);
        return l.isEmpty() ? null : l.get(0);
    }

    private void putLines(String name, List<String> lines) {
        if (!lines.isEmpty()) {
            resLines.put(name, lines);
        }
    }

    private static List<String> joined(String... parts) {
        List<String> nonNull = new ArrayList<>();
        for (String p : parts) {
            if (p != null) {
                nonNull.add(p);
            }
        }
        return nonNull.isEmpty() ? Collections.<String>emptyList() : List.of(String.join(" ", nonNull));
    }

    private static List<String> lines(Map<String, List<String>> map, String name) {
        List<String> l = map.get(name);
        return l == null ? Collections.<String>emptyList() : l;
    }

    private static String get(List<String> l, int item) {
        return item >= 1 && item <= l.size() ? l.get(item - 1) : null;
    }

    private static Map<String, List<String>> toLists(Map<String, TreeMap<Integer, String>> in) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (Map.Entry<String, TreeMap<Integer, String>> e : in.entrySet()) {
            out.put(e.getKey(), normalize(e.getValue().values()));
        }
        return out;
    }

    private static List<String> normalize(Iterable<String> values) {
        List<String> out = new ArrayList<>();
        for (String v : values) {
            String t = v == null ? "" : v.trim().replaceAll("\\s+", " ");
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }

    private static List<String> upper(List<String> values) {
        List<String> out = new ArrayList<>();
        for (String v : values) {
            out.add(v.toUpperCase(Locale.ROOT));
        }
        return out;
    }

    private static void appendXml(StringBuilder sb, String tag, Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            int item = 1;
            for (String v : e.getValue()) {
                sb.append('<').append(tag).append(" Name='").append(escape(e.getKey())).append("' Item='")
                        .append(item++).append("'>").append(escape(v)).append("</").append(tag).append('>');
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }
}
