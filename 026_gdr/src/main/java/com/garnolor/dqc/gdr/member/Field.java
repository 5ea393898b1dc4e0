/*
 * Reads one typed value from the stream and records it in the owning container with its offset and
 * length. The constructor maps the type attribute to a DataType and takes that type's reader.
 * readContent hands the decoding to that reader, passing on the encoding and padding character
 * supplied by the parent.
 */
package com.garnolor.dqc.gdr.member;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.DataType;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IFieldData;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.gdr.reader.IFieldReader;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Internal class representing a particular data member.
 */
public class Field extends MemberBase implements IMember {

	public Field() {
	}

	public Field(Element el) throws GDRException {
		name = XmlDomUtil.getAttributeValueNotNull(el, "name");
		String typeString = XmlDomUtil.getAttributeValueNotNull(el, "type");
		try {
			// The attribute is upper-cased before the enum lookup, so its case does not matter.
			// Any lookup failure is reported as an unknown data type.
			type = DataType.valueOf(typeString.toUpperCase());
		} catch (Exception e) {
			throw new GDRException("Unknown data type: " + typeString);
		}
		reader = type.getReader(el);
	}

	private String name;
	private DataType type;
	private IFieldReader<?> reader;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DataType getType() {
		return type;
	}

	public void setType(DataType type) {
		this.type = type;
	}

	public IFieldReader<?> getReader() {
		return reader;
	}

	public void setReader(IFieldReader<?> reader) {
		this.reader = reader;
	}

	public static final String VALUE_INVALID = "<invalid>";

	@Override
	public void readContent(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter,
			boolean allowErrors) throws IOException, GDRException {
		long ofs = stream.getOffset();
		try {
			Object data = reader.read(stream, owner, encoding, paddingCharacter);
			owner.appendField(this, data, ofs, stream.getOffset() - ofs);
		} catch (GDRException e) {
			// The field name is added to the error path before the allowErrors check. With
			// allowErrors set, the field is still recorded, holding VALUE_INVALID and the bytes
			// consumed before the failure, with the error attached.
			e.appendPathFirstToken(name);
			if (!allowErrors)
				throw e;
			IFieldData fd = owner.appendField(this, VALUE_INVALID, ofs, stream.getOffset() - ofs);
			fd.setError(e);
		}
	}
}
