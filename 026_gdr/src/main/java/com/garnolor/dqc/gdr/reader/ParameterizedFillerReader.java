/*
 * Skips a number of bytes that is worked out at read time from a value the owning container holds
 * under the name sizeParameter, plus a constant delta. The value is parsed from its text form as a
 * long, so it must already be present in the owner when read is called.
 */
package com.garnolor.dqc.gdr.reader;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Skips bytes and discards them. Size is specified as a sum of a "size parameter" taken from a member and
 * a constant delta.
 */
public class ParameterizedFillerReader implements IFieldReader<String> {
	private int delta;
	private String sizeParameter;

	public ParameterizedFillerReader() {
	}

	public ParameterizedFillerReader(Element el) {
		// Delta defaults to 0 when the attribute is absent, while sizeParameter is required.
		delta = XmlDomUtil.getAttributeValueAsInt(el, "delta", 0);
		sizeParameter = XmlDomUtil.getAttributeValueNotNull(el, "sizeParameter");
	}

	public String read(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter)
					throws IOException, GDRException {
		// Example: a value of "10" with delta -2 skips 8 bytes, while "3" with delta -5 gives -2
		// and fails.
		long size = evaluateSize(owner) + delta;
		if (size < 0) {
			throw new GDRException("Total parameterized filler size must be non-negative");
		}
		stream.skip(size);
		return "(ignored " + size + " bytes)";
	}

	private long evaluateSize(IMemberDataContainer owner) throws GDRException {
		Object val = owner.getFieldValue(sizeParameter);
		if (val == null) {
			throw new GDRException("Missing value of " + sizeParameter);
		}
		try {
			// Parsing goes through toString, so a value whose text is not a plain integer, such as
			// "12.50", raises GDRException instead of being rounded.
			return Long.parseLong(val.toString());
		} catch (NumberFormatException e) {
			throw new GDRException("Value of " + sizeParameter + " (" + val.toString() + ") is not an integer.");
		}
	}

	public int getDelta() {
		return delta;
	}

	public void setDelta(int delta) {
		this.delta = delta;
	}

	public String getSizeParameter() {
		return sizeParameter;
	}

	public void setSizeParameter(String sizeParameter) {
		this.sizeParameter = sizeParameter;
	}

}
