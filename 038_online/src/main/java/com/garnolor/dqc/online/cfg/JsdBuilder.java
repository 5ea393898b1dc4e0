/*
 * Converts a service definition into a tree of plain maps and lists that describes its name, URL,
 * message type and the layout of its input and output. createServiceJsd picks the SOAP or JSON
 * shape of the method and calls the overloaded createSectionJsd on each root. That method recurses
 * through nested sections or structs and calls createColumnJsd for each column. Each section map
 * carries the keys repeats, optional, columns and sections, plus name (always for XML, only when
 * set for JSON), so both trees share one layout; XML columns add an encoding key that JSON columns
 * lack.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.online.cfg.json.JsonColumn;
import com.garnolor.dqc.online.cfg.json.JsonInputFormat;
import com.garnolor.dqc.online.cfg.json.JsonInputStruct;
import com.garnolor.dqc.online.cfg.json.JsonOutputFormat;
import com.garnolor.dqc.online.cfg.json.JsonOutputStruct;
import com.garnolor.dqc.online.cfg.json.JsonStruct;
import com.garnolor.dqc.online.cfg.xml.XmlColumn;
import com.garnolor.dqc.online.cfg.xml.XmlInputSection;
import com.garnolor.dqc.online.cfg.xml.XmlOutputSection;
import com.garnolor.dqc.online.cfg.xml.XmlSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JsdBuilder {

    public static Map<String, Object> createServiceJsd(ServiceBean serviceBean, String serviceUri)
    {
        Map<String, Object> jsd = new HashMap<String, Object>();
        jsd.put("name", serviceBean.getName());
        jsd.put("url", serviceUri);

        IServiceMethod method = serviceBean.getMethod();
        // SOAP methods are handled first and return early, with their XML root sections taken from
        // the input and output formats.
        if (method instanceof ISoapServiceMethod)
        {
            ISoapServiceMethod soapMethod = (ISoapServiceMethod) method;

            jsd.put("serviceType", "SOAP");
            jsd.put("soapAction", soapMethod.getSoapAction());
            jsd.put("soapVersion", soapMethod.getSoapVersion());
            jsd.put("input", createSectionJsd(soapMethod.getInputFormat().getRootSection()));
            jsd.put("output", createSectionJsd(soapMethod.getOutputFormat().getRootSection()));

            return jsd;
        }

        // The JSON shape is used only when both input and output are JSON formats; any other
        // combination returns a map holding just name and url, with no serviceType, input or
        // output.
        if ((method.getInputFormat() instanceof JsonInputFormat) && (method.getOutputFormat() instanceof JsonOutputFormat))
        {
            JsonInputFormat inputFormat = (JsonInputFormat)method.getInputFormat();
            JsonOutputFormat outputFormat = (JsonOutputFormat)method.getOutputFormat();

            jsd.put("serviceType", "JSON");

            jsd.put("input", createSectionJsd(inputFormat.getRootStructure()));
            jsd.put("output", createSectionJsd(outputFormat.getRootStructure()));
        }

        return jsd;
    }

    private static Map<String, Object> createSectionJsd(XmlSection section)
    {
        boolean optional = false;
        boolean repeats = false;
        // The strategy is split into two flags, e.g. MULTIPLE_OPTIONAL gives optional=true,
        // repeats=true and SINGLE_REQUIRED gives both false; a strategy not listed leaves both at
        // false.
        switch (section.getStrategy())
        {
            case SINGLE_OPTIONAL:
                optional = true;
                repeats = false;
                break;
            case SINGLE_REQUIRED:
                optional = false;
                repeats = false;
                break;
            case MULTIPLE_OPTIONAL:
                optional = true;
                repeats = true;
                break;
            case MULTIPLE_REQUIRED:
                optional = false;
                repeats = true;
                break;
        }

        ArrayList<Map<String, Object>> jsdColumns = new ArrayList<Map<String,Object>>();
        for (XmlColumn c : section.getColumns())
        {
            jsdColumns.add(createColumnJsd(c));
        }

        // getSections() exists only in XmlInputSection/XmlOutputSection
        XmlSection[] xmlSections = null;
        if (section instanceof XmlInputSection)
            xmlSections = ((XmlInputSection) section).getSections();
        else if (section instanceof XmlOutputSection)
            xmlSections = ((XmlOutputSection) section).getSections();

        ArrayList<Map<String, Object>> jsdSections = new ArrayList<Map<String,Object>>();
        // Each child section is converted by this same method, so the depth of the result matches
        // the depth of the configured tree.
        for (XmlSection s : xmlSections)
        {
            jsdSections.add(createSectionJsd(s));
        }

        Map<String, Object> jsd = new HashMap<String, Object>();
        // The name is stored even when null, unlike the JSON variant, which leaves the key out.
        jsd.put("name", section.getName());
        jsd.put("repeats", repeats);
        jsd.put("optional", optional);
        jsd.put("columns", jsdColumns);
        jsd.put("sections", jsdSections);

        return jsd;
    }

    private static Map<String, Object> createSectionJsd(JsonStruct section)
    {
        boolean optional = false;
        boolean repeats = false;
        // Same strategy-to-flag mapping as the XML overload, applied to the JSON struct's
        // strategy.
        switch (section.getStrategy())
        {
            case SINGLE_OPTIONAL:
                optional = true;
                repeats = false;
                break;
            case SINGLE_REQUIRED:
                optional = false;
                repeats = false;
                break;
            case MULTIPLE_OPTIONAL:
                optional = true;
                repeats = true;
                break;
            case MULTIPLE_REQUIRED:
                optional = false;
                repeats = true;
                break;
        }

        ArrayList<Map<String, Object>> jsdColumns = new ArrayList<Map<String,Object>>();
        for (JsonColumn c : section.getColumns())
        {
            jsdColumns.add(createColumnJsd(c));
        }

        JsonStruct[] jsonStruct = null;
        // Nested structs come only from the input and output struct subtypes, mirroring the XML
        // section lookup above.
        if (section instanceof JsonInputStruct)
            jsonStruct = ((JsonInputStruct) section).getStructs();
        else if (section instanceof JsonOutputStruct)
            jsonStruct = ((JsonOutputStruct) section).getStructs();

        ArrayList<Map<String, Object>> jsdSections = new ArrayList<Map<String,Object>>();
        for (JsonStruct s : jsonStruct)
        {
            jsdSections.add(createSectionJsd(s));
        }

        Map<String, Object> jsd = new HashMap<String, Object>();
        // The name key is left out when the struct has no name, so readers of the map must handle
        // its absence.
        if (section.getName() != null)
        {
            jsd.put("name", section.getName());
        }
        jsd.put("repeats", repeats);
        jsd.put("optional", optional);
        jsd.put("columns", jsdColumns);
        jsd.put("sections", jsdSections);

        return jsd;
    }

    private static Map<String, Object> createColumnJsd(XmlColumn column)
    {
        String encoding = null;
        // All element strategies, nillable included, map to "element", both attribute strategies
        // to "attribute", and TEXT_NODE to "textNode"; any other strategy leaves the encoding
        // null, and the key is still written.
        switch (column.getStrategy())
        {
            case NILLABLE_ELEM:
            case OPTIONAL_ELEM:
            case REQUIRED_ELEM:
                encoding = "element";
                break;
            case OPTIONAL_ATTR:
            case REQUIRED_ATTR:
                encoding = "attribute";
                break;
            case TEXT_NODE:
                encoding = "textNode";
                break;
        }

        Map<String, Object> jsd = new HashMap<String, Object>();
        jsd.put("name", column.getName());
        jsd.put("dataType", column.getType());
        jsd.put("encoding", encoding);

        return jsd;
    }

    /**
     * JSON columns get only name and dataType; there is no encoding key in this map.
     */
    private static Map<String, Object> createColumnJsd(JsonColumn column)
    {
        Map<String, Object> jsd = new HashMap<String, Object>();
        jsd.put("name", column.getName());
        jsd.put("dataType", column.getType());

        return jsd;
    }
}
