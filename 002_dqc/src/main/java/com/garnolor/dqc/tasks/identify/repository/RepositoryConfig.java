package com.garnolor.dqc.tasks.identify.repository;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Configuration of a repository.
 *
 */
public class RepositoryConfig {

    /**
     * Column layout.
     *
     */
    private final IRecordFormat format;

    /**
     * Primary key column.
     */
    private final String pkColumn;

    /**
     * Column storing IDs of the original matching configuration.
     */
    private final String candidateIdColumn;

    /**
     * Column storing active match output.
     */
    private final String matchingIdColumn;

    /**
     * Column storing master source encoded in Long MR/MSS/MSP
     */
    private final String msRoleColumn;


    /**
     * Four-argument form for repositories without a master source role column; msRoleColumn stays
     * null, so toXml omits that attribute.
     */
    public RepositoryConfig(IRecordFormat fmt, String pkColumn, String candidateIdColumn, String clientIdColumn) {
        this(fmt, pkColumn, candidateIdColumn, clientIdColumn, /* no remote master source */ null);
    }

    /**
     * Constructs a repository configuration.
     *
     * @param fmt                   the column layout of the repository record
     * @param pkColumn              name of the primary key (must be included in format)
     * @param candidateIdColumn     name of the column holding the original match instance ID (must be included in format)
     * @param clientIdColumn        name of the column holding instance ID used by the client application
     * @param msRoleColumn          name of the column holding the full multi source context
     *                              the part declaring remote master source that this record belongs to.
     */
    public RepositoryConfig(IRecordFormat fmt, String pkColumn, String candidateIdColumn, String clientIdColumn, String msRoleColumn) {
        super();
        this.format = fmt;
        this.pkColumn = pkColumn;
        this.candidateIdColumn = candidateIdColumn;
        this.matchingIdColumn = clientIdColumn;
        this.msRoleColumn = msRoleColumn;
    }

    /**
     * Reads repository configuration form XTG repository definition file.
     *
     * @param elem "repository" XML element
     * @return repository configuration instance
     */
    public static RepositoryConfig readFromXml(Element elem) {
        AssertUtil.assertEquals(elem.getLocalName(), "repository", "root element must be 'repository'");
        final IRecordFormat fmt = parseFormat(XmlDomUtil.getSingleChild(elem, "format", true));
        final String pkColumn = XmlDomUtil.getAttributeValueNotNull(elem, "pkColumn");

        final Element usage = XmlDomUtil.getSingleChild(elem, "usage", true);
        final String candidateIdColumn = XmlDomUtil.getAttributeValueNotNull(usage, "candidateIdColumn");
        // Older definitions name this attribute clientIdColumn; matchingIdColumn wins when both
        // are present, and the result stays null if neither is given.
        String matchingIdColumn = XmlDomUtil.getAttributeValue(usage, "matchingIdColumn");
        if (matchingIdColumn == null)
            matchingIdColumn = XmlDomUtil.getAttributeValue(usage, "clientIdColumn");

        // Optional; null here means the repository carries no master source role column.
        final String msRoleColumn = XmlDomUtil.getAttributeValue(usage, "msRoleColumn", null);
        return new RepositoryConfig(fmt, pkColumn, candidateIdColumn, matchingIdColumn, msRoleColumn);
    }

    /**
     * Serializes this instance into 'repository' element.
     *
     * @param ownerDoc owner document
     * @return 'repository' element
     */
    public Element toXml(Document ownerDoc) {
        Element el = ownerDoc.createElement("repository");
        el.setAttribute("pkColumn", pkColumn);
        el.appendChild(serializeFormat(ownerDoc));
        final Element usage = ownerDoc.createElement("usage");
        usage.setAttribute("candidateIdColumn", candidateIdColumn);
        // Always written under the new attribute name, so a definition read via clientIdColumn is
        // saved back as matchingIdColumn.
        usage.setAttribute("matchingIdColumn", matchingIdColumn);
        if (msRoleColumn != null) {
            usage.setAttribute("msRoleColumn", msRoleColumn);
        }
        el.appendChild(usage);
        return el;
    }

    /**
     * Serializes this instance into data stream.
     * @param os output stream
     * @throws IOException if IO error occurs
     */
    public void writeTo(OutputStream os) throws IOException {
        // Field order here is the wire format and must match readFrom exactly: pk, candidate ID,
        // matching ID, role column, then column count and name/type pairs.
        Serialize.serializeString(pkColumn, os);
        Serialize.serializeString(candidateIdColumn, os);
        Serialize.serializeString(matchingIdColumn, os);
        Serialize.serializeString(msRoleColumn, os);
        ColumnInfo[] cols = format.getColumns();
        // Count is written as a long, while readFrom narrows it back to int.
        Serialize.serializeLong(cols.length, os);
        for (int i = 0; i < cols.length; i++) {
            final ColumnInfo ci = cols[i];
            Serialize.serializeString(ci.getName(), os);
            // The type is stored as its string form and restored with DataTypeEnum.parse, so
            // toString and parse must stay inverse.
            Serialize.serializeString(ci.getType().toString(), os);
        }
    }

    /**
     * De-serializes this instance from data stream.
     * @param is input stream
     * @return repository configuration
     * @throws IOException if IO error occurs
     */
    public static RepositoryConfig readFrom(InputStream is) throws IOException {
        final String pkColumn = Serialize.deserializeString(is);
        final String cidColumn = Serialize.deserializeString(is);
        final String matColumn = Serialize.deserializeString(is);
        final String msrColumn = Serialize.deserializeString(is);
        final StandardRecordFormat format = new StandardRecordFormat();
        // Reads the count written by writeTo; zero yields an empty, locked format.
        int n = (int) Serialize.deserializeLong(is);
        for (int i = 0; i < n; i++) {
            String name = Serialize.deserializeString(is);
            String type = Serialize.deserializeString(is);
            // Access mode is not serialized, so every restored column comes back as RW.
            format.addColumn(new ColumnInfo(DataTypeEnum.parse(type), name, AccessMode.RW));
        }
        // Locked after all columns are added, the same as parseFormat.
        format.lock();
        return new RepositoryConfig(format, pkColumn, cidColumn, matColumn, msrColumn);
    }

    /**
     * Decodes repository column format from configuration.
     *
     * @param fmtElem "format" XML element
     * @return record format
     */
    private static IRecordFormat parseFormat(Element fmtElem) {
        final StandardRecordFormat srf = new StandardRecordFormat();
        // Column order in the XML becomes the column order of the format.
        final Element[] columns = XmlDomUtil.getChildElementsByTagName(fmtElem, "column");
        for (int i = 0; i < columns.length; i++) {
            Element c = columns[i];
            final ColumnInfo ci = new ColumnInfo(
                    DataTypeEnum.parse(XmlDomUtil.getAttributeValueNotNull(c, "type")),
                    XmlDomUtil.getAttributeValueNotNull(c, "name"),
                    AccessMode.RW
            );
            srf.addColumn(ci);
        }
        srf.lock();
        return srf;
    }

    /**
     * Encodes format into 'format' element.
     *
     * @param ownerDoc owner document
     * @return DOM element
     */
    private Element serializeFormat(Document ownerDoc) {
        final Element fmtElem = ownerDoc.createElement("format");
        final ColumnInfo[] cis = format.getColumns();
        for (int i = 0; i < cis.length; i++) {
            ColumnInfo ci = cis[i];
            final Element el = XmlDomUtil.appendNewElement(fmtElem, "column");
            el.setAttribute("name", ci.getName());
            el.setAttribute("type", ci.getType().toString());
        }
        return fmtElem;
    }

    /**
     * Checks equality.
     *
     * @param other other value
     * @return true, if this instance represents same repository settings
     */
    public boolean equals(RepositoryConfig other) {
        // This overload is also picked directly when the static type is RepositoryConfig;
        // equals(Object) delegates here.
        if (other == null)
            return false;
        if (this == other)
            return true;
        if (!(ObjectUtils.objectsEqual(pkColumn, other.pkColumn) &&
                ObjectUtils.objectsEqual(candidateIdColumn, other.candidateIdColumn) &&
                ObjectUtils.objectsEqual(matchingIdColumn, other.matchingIdColumn) &&
                ObjectUtils.objectsEqual(msRoleColumn, other.msRoleColumn))) {
            return false;
        }
        // Formats are compared by compatibility, not identity, so two configs with different
        // format objects can still be equal.
        return format.isCompatibleWith(other.format);
    }

    @Override
    public int hashCode() {
        // Only the column count feeds the hash, which keeps it consistent with the
        // compatibility-based equality: configs equal under isCompatibleWith are assumed to have
        // the same column count.
        return format.getColumns().length;
    }

    /**
     * Checks equality.
     * @param o other instance
     * @return true, if both instances stand for same repository
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RepositoryConfig))
            return false;
        return equals((RepositoryConfig) o);
    }

    public String getCandidateIdColumn() {
        return candidateIdColumn;
    }

    public String getMatchingIdColumn() {
        return matchingIdColumn;
    }

    public IRecordFormat getFormat() {
        return format;
    }

    public String getPkColumn() {
        return pkColumn;
    }

    public String getMsRoleColumn() {
        return msRoleColumn;
    }

}
