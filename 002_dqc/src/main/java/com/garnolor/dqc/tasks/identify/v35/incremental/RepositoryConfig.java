/*
 * Holds the record format of a repository together with the names of its primary-key, candidate-id
 * and client-id columns. readFromXml builds an instance from a repository element and toXml writes
 * one back in the same layout, with parseFormat and serializeFormat handling the column list. Two
 * configs are equal when the three column names match and their formats are compatible.
 */
package com.garnolor.dqc.tasks.identify.v35.incremental;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Configuration of repository. Contains its format and other variable metadata.
 *
 */
public class RepositoryConfig {

	private final IRecordFormat format;

	private final String pkColumn;

	private final String candidateIdColumn, clientIdColumn;

	public RepositoryConfig(IRecordFormat fmt, String pkColumn, String candidateIdColumn,
		String clientIdColumn) {
		this.format = fmt;
		this.pkColumn = pkColumn;
		this.candidateIdColumn = candidateIdColumn;
		this.clientIdColumn = clientIdColumn;
	}


	/**
	 * XML file format:
	 * <pre>
	 * &lt;parent element&gt;
	 * 	&lt;repository pkColumn="full name"&gt;
	 * 		&lt;format&gt;
	 * 			&lt;column type="int" name="col1"/&gt;
	 * 			&lt;column type="date" name="col2"/&gt;
	 * 			&lt;column type="string" name="col3"/&gt;
	 * 		&lt;/format&gt;
	 * 		&lt;usage candidateIdColumn="col1" clientIdColumn="col2"/&gt;
	 * 	&lt;/repository&gt;
	 * &lt;/parent element&gt;
	 * </pre>
	 */
	public static RepositoryConfig readFromXml(Element elem) {
		// Compares the local name, so a namespace prefix on the element does not affect the check.
		AssertUtil.assertEquals(elem.getLocalName(), "repository",
			"root element must be 'repository'");
		IRecordFormat fmt = parseFormat(XmlDomUtil.getSingleChild(elem, "format", true));
		// All three column-name attributes are required.
		String pkColumn = XmlDomUtil.getAttributeValueNotNull(elem, "pkColumn");
		Element usage = XmlDomUtil.getSingleChild(elem, "usage", true);
		String candidateIdColumn = XmlDomUtil.getAttributeValueNotNull(usage, "candidateIdColumn");
		String clientIdColumn = XmlDomUtil.getAttributeValueNotNull(usage, "clientIdColumn");
		return new RepositoryConfig(fmt, pkColumn, candidateIdColumn, clientIdColumn);
	}

	public Element toXml(Document ownerDoc) {
		Element el = ownerDoc.createElement("repository");
		el.setAttribute("pkColumn", pkColumn);
		el.appendChild(serializeFormat(ownerDoc));
		Element usage = ownerDoc.createElement("usage");
		usage.setAttribute("candidateIdColumn", candidateIdColumn);
		usage.setAttribute("clientIdColumn", clientIdColumn);
		el.appendChild(usage);
		return el;
	}

	private static IRecordFormat parseFormat(Element fmtElem) {
		StandardRecordFormat srf = new StandardRecordFormat();
		Element[] columns = XmlDomUtil.getChildElementsByTagName(fmtElem, "column");
		for (int i=0; i<columns.length; ++i) {
			Element c = columns[i];
			// "date" type is mapped to DAY
			String type = XmlDomUtil.getAttributeValueNotNull(c, "type");
			// Every column is created with read-write access, in document order; types other than
			// "date" go through DataTypeEnum.parse.
			ColumnInfo ci = new ColumnInfo(
				"date".equals(type) ? DataTypeEnum.DAY : DataTypeEnum.parse(type),
				XmlDomUtil.getAttributeValueNotNull(c, "name"),
				AccessMode.RW);
			srf.addColumn(ci);
		}
		return srf;
	}

	/**
	 * Writes each column's type using the enum's string form, so a column read as "date" comes
	 * back out as the string of DAY rather than "date".
	 */
	private Element serializeFormat(Document ownerDoc) {
		Element fmtElem = ownerDoc.createElement("format");
		ColumnInfo[] cis = format.getColumns();
		for (int i=0; i<cis.length; ++i) {
			ColumnInfo ci = cis[i];
			Element el = XmlDomUtil.appendNewElement(fmtElem, "column");
			el.setAttribute("name", ci.getName());
			el.setAttribute("type", ci.getType().toString());
		}
		return fmtElem;
	}

	/**
	 * Column names are compared in a way that treats two nulls as matching; the formats are
	 * compared last, and only for compatibility, not identity.
	 */
	public boolean equals(RepositoryConfig other) {
		if (null == other) return false;
		if (false == ObjectUtils.objectsEqual(pkColumn, other.pkColumn)
			|| false == ObjectUtils.objectsEqual(candidateIdColumn, other.candidateIdColumn)
			|| false == ObjectUtils.objectsEqual(clientIdColumn, other.clientIdColumn)) {
			return false;
		}
		return format.isCompatibleWith(other.format);
	}

	/**
	 * Uses only the column count, so configs with the same number of columns share a hash whatever
	 * their names or types.
	 */
	public int hashCode() {
		return format.getColumns().length;
	}

	/**
	 * Routes to the typed overload; a null argument fails the instanceof check and gives false.
	 */
	public boolean equals(Object o) {
		if (false == o instanceof RepositoryConfig) return false;
		return equals((RepositoryConfig)o);
	}

	public String getCandidateIdColumn() {
		return candidateIdColumn;
	}

	public String getClientIdColumn() {
		return clientIdColumn;
	}

	public IRecordFormat getFormat() {
		return format;
	}

	public String getPkColumn() {
		return pkColumn;
	}

}
