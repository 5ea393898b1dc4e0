/*
 * Converts between Date and the XML Schema dateTime text through one shared DatatypeFactory.
 * format renders the date through a GregorianCalendar; parseWithException reads the text into an
 * XMLGregorianCalendar and back to a Date, and parse maps its failures to null.
 */
package com.garnolor.dqc.io.parse;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Date-time values in the XML Schema (ISO 8601) form, e.g. "2020-01-31T12:34:56.789+01:00"; a
 * value without a time zone is read in the default one.
 */
public class DateTimeParseStrategy implements IParseStrategy {

    public static final DateTimeParseStrategy DEFAULT = new DateTimeParseStrategy();

    private static final DatatypeFactory DATATYPE_FACTORY;

    static {
        try {
            DATATYPE_FACTORY = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String format(Object obj) {
        if (obj == null) {
            return "";
        }
        // The calendar uses the default time zone, so the written offset is that zone's offset at
        // the given instant.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime((Date) obj);
        return DATATYPE_FACTORY.newXMLGregorianCalendar(cal).toXMLFormat();
    }

    @Override
    public Object parse(String str) {
        try {
            return parseWithException(str);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public Object parseWithException(String str) throws ParseException {
        if (str == null || str.isEmpty()) {
            return null;
        }
        try {
            return DATATYPE_FACTORY.newXMLGregorianCalendar(str).toGregorianCalendar().getTime();
        } catch (IllegalArgumentException e) {
            ParseException pe = new ParseException("Invalid date-time value '" + str + "'", 0);
            pe.initCause(e);
            throw pe;
        }
    }
}
