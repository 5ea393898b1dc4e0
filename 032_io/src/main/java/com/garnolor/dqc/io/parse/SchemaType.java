package com.garnolor.dqc.io.parse;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * XML Schema simple type of a column: converts column values to their XSD lexical form and back.
 * There is one instance per supported column type; structures, arrays and ANY have none.
 */
public class SchemaType {

    /**
     * Namespace URIs fixed by the XML Schema recommendation; type lookup and xsi:nil depend on
     * them matching exactly.
     */
    public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * Name of the xsd:schema element.
     */
    public static final QName XSD_SCHEMA_EL = new QName(XSD_NAMESPACE, "schema");

    /**
     * Exactly one instance per column type; the constructor is private, so no others can be made.
     */
    public static final SchemaType XSD_STRING = new SchemaType("string", DataTypeEnum.STRING);
    public static final SchemaType XSD_INT = new SchemaType("int", DataTypeEnum.INTEGER);
    public static final SchemaType XSD_LONG = new SchemaType("long", DataTypeEnum.LONG);
    /**
     * FLOAT maps to xsd:decimal and reads as BigDecimal, so decimal digits are kept exactly.
     */
    public static final SchemaType XSD_FLOAT = new SchemaType("decimal", DataTypeEnum.FLOAT);
    public static final SchemaType XSD_BOOLEAN = new SchemaType("boolean", DataTypeEnum.BOOLEAN);
    public static final SchemaType XSD_DATE = new SchemaType("date", DataTypeEnum.DAY);
    public static final SchemaType XSD_DATETIME = new SchemaType("dateTime", DataTypeEnum.DATETIME);
    public static final SchemaType XSD_BINARY = new SchemaType("base64Binary", DataTypeEnum.BINARY);

    /**
     * Built-in XSD types by local name; derived types map to the type whose values they share.
     */
    private static final Map<String, SchemaType> BY_XSD_NAME = new HashMap<>();

    static {
        // Derived string types all read as plain strings; their length and pattern restrictions
        // are not checked.
        for (String name : new String[] {"string", "normalizedString", "token", "language", "Name", "NCName",
                "NMTOKEN", "ID", "IDREF", "ENTITY", "anyURI", "anySimpleType"}) {
            BY_XSD_NAME.put(name, XSD_STRING);
        }
        // Built-in types whose whole value range fits in an int.
        for (String name : new String[] {"int", "short", "byte", "unsignedShort", "unsignedByte"}) {
            BY_XSD_NAME.put(name, XSD_INT);
        }
        // These go to LONG because their ranges exceed an int, and unsignedLong and the unbounded
        // integer types exceed a long. Values parse as BigInteger, so every one fits.
        for (String name : new String[] {"long", "integer", "unsignedInt", "unsignedLong", "positiveInteger",
                "nonNegativeInteger", "negativeInteger", "nonPositiveInteger"}) {
            BY_XSD_NAME.put(name, XSD_LONG);
        }
        // float and double values also read as BigDecimal; their lexical forms INF, -INF and NaN
        // give a ParseException.
        for (String name : new String[] {"decimal", "float", "double"}) {
            BY_XSD_NAME.put(name, XSD_FLOAT);
        }
        BY_XSD_NAME.put("boolean", XSD_BOOLEAN);
        BY_XSD_NAME.put("date", XSD_DATE);
        BY_XSD_NAME.put("dateTime", XSD_DATETIME);
        BY_XSD_NAME.put("base64Binary", XSD_BINARY);
    }

    /**
     * Created once at class load; if no implementation is found, the class fails to initialize.
     */
    private static final DatatypeFactory DATATYPE_FACTORY;

    static {
        try {
            DATATYPE_FACTORY = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private final String name;
    private final DataTypeEnum type;

    private SchemaType(String name, DataTypeEnum type) {
        this.name = name;
        this.type = type;
    }

    /**
     * @return the schema type of the column type, null if the type has none
     */
    public static SchemaType getSchemaType(DataType type) {
        // A DataType is resolved through its runtime type.
        return type == null ? null : getSchemaType(type.toRuntimeType());
    }

    /**
     * @return the schema type of the column type, null if the type has none
     */
    public static SchemaType getSchemaType(RuntimeDataType type) {
        if (type == null || type.toEnum() == null) {
            return null;
        }
        switch (type.toEnum()) {
            case STRING:
                return XSD_STRING;
            case INTEGER:
                return XSD_INT;
            case LONG:
                return XSD_LONG;
            case FLOAT:
                return XSD_FLOAT;
            case BOOLEAN:
                return XSD_BOOLEAN;
            case DAY:
                return XSD_DATE;
            case DATETIME:
                return XSD_DATETIME;
            case BINARY:
                return XSD_BINARY;
            // Structures, arrays, ANY and any other column type have no simple schema type.
            default:
                return null;
        }
    }

    /**
     * @return the schema type of a built-in XSD type name, null for other names
     */
    public static SchemaType getSchemaType(QName typeName) {
        // Only the XSD namespace counts; a type with a matching local name in another namespace
        // gives null.
        if (typeName == null || !XSD_NAMESPACE.equals(typeName.getNamespaceURI())) {
            return null;
        }
        return BY_XSD_NAME.get(typeName.getLocalPart());
    }

    /**
     * @return true if the element carries xsi:nil="true"
     */
    public static boolean isNull(Element el) {
        String nil = el.getAttributeNS(XSI_NAMESPACE, "nil");
        // xsi:nil is an xsd:boolean, so "1" also counts. An absent attribute reads as an empty
        // string, which means not nil.
        return "true".equals(nil) || "1".equals(nil);
    }

    public String getNamespace() {
        return XSD_NAMESPACE;
    }

    public String getName() {
        return name;
    }

    /**
     * Parses the XSD lexical form. Null gives null, and so does empty text for any type but string.
     *
     * @throws ParseException if the text is not a valid value of this type
     */
    public Object createInstance(String value) throws ParseException {
        // For strings, empty text is a real value. For every other type, empty text means no
        // value.
        if (value == null || (value.isEmpty() && type != DataTypeEnum.STRING)) {
            return null;
        }
        try {
            switch (type) {
                case STRING:
                    // Strings are not trimmed; surrounding whitespace is part of the value.
                    return value;
                case INTEGER:
                    // Non-string values are trimmed, since XSD collapses whitespace for these
                    // types.
                    return Integer.valueOf(value.trim());
                case LONG:
                    return new BigInteger(value.trim());
                case FLOAT:
                    return new BigDecimal(value.trim());
                case BOOLEAN:
                    String b = value.trim();
                    // Only the four XSD literals are accepted; "TRUE" or "yes" fails.
                    if ("true".equals(b) || "1".equals(b)) {
                        return Boolean.TRUE;
                    } else if ("false".equals(b) || "0".equals(b)) {
                        return Boolean.FALSE;
                    }
                    throw new ParseException("Invalid boolean value '" + value + "'", 0);
                case DAY:
                case DATETIME:
                    // Both types become a Date with millisecond precision. A value without a
                    // timezone is read in the default timezone.
                    return DATATYPE_FACTORY.newXMLGregorianCalendar(value.trim()).toGregorianCalendar().getTime();
                case BINARY:
                    return Base64Coder.decode(value.trim());
                default:
                    // Unreachable for the instances above. It would be caught below and turned
                    // into a ParseException.
                    throw new IllegalStateException("Unhandled type " + type);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // NumberFormatException is an IllegalArgumentException
            ParseException pe = new ParseException("Invalid " + name + " value '" + value + "'", 0);
            // The original exception is kept as the cause, so its message is not lost.
            pe.initCause(e);
            throw pe;
        }
    }

    /**
     * Parses the text content of the element; a nil element gives null.
     */
    public Object createInstance(Element el) throws ParseException {
        // Nil is checked first, so a nil element reads as null even if it has text.
        if (isNull(el)) {
            return null;
        }
        return createInstance(XmlDomUtil.getTextFromChilds(el));
    }

    /**
     * @return the XSD lexical form of the value, null for null
     */
    public String serializeToString(Object value) {
        if (value == null) {
            return null;
        }
        switch (type) {
            case FLOAT:
                // toPlainString avoids exponent notation, which xsd:decimal does not allow. For
                // example, BigDecimal 1E+3 is written as "1000".
                return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
            case DAY:
            case DATETIME:
                // The calendar uses the default timezone, so a dateTime is written with the local
                // offset.
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTime((Date) value);
                XMLGregorianCalendar xcal = DATATYPE_FACTORY.newXMLGregorianCalendar(cal);
                if (type == DataTypeEnum.DAY) {
                    // DAY keeps only year, month and day, with no timezone, so the output has no
                    // time and no offset.
                    xcal = DATATYPE_FACTORY.newXMLGregorianCalendarDate(xcal.getYear(), xcal.getMonth(), xcal.getDay(),
                            DatatypeConstants.FIELD_UNDEFINED);
                }
                return xcal.toXMLFormat();
            case BINARY:
                // Binary values must be byte arrays; any other object fails the cast.
                return Base64Coder.encode((byte[]) value);
            default:
                return value.toString();
        }
    }

    /**
     * Writes the value as text content of the element. A null value leaves the element empty,
     * or marks it xsi:nil="true" when nillable.
     */
    public void serialize(Element el, Object value, boolean nillable) {
        if (value == null) {
            if (nillable) {
                // When the element is not nillable, a null value is written as an empty element.
                // That reads back as "" for strings and as null for other types.
                el.setAttributeNS(XSI_NAMESPACE, "xsi:nil", "true");
            }
            return;
        }
        XmlDomUtil.appendText(el, serializeToString(value));
    }

    @Override
    public String toString() {
        return "xsd:" + name;
    }
}
