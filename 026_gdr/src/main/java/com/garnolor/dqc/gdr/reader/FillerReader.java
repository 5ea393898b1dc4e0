/*
 * Moves the stream past size bytes without turning them into a value. read returns a note such as
 * "(ignored 4 bytes)" as the field's value and does not use the owner, encoding or padding
 * arguments.
 */
package com.garnolor.dqc.gdr.reader;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Skips a fixed number of bytes and discards them
 */
public class FillerReader implements IFieldReader<String> {
	private int size;

	public FillerReader() {
	}

	public FillerReader(Element el) {
		// The default constructor leaves size at 0 until setSize is called.
		size = XmlDomUtil.getAttributeValueAsInt(el, "size");
	}

	public String read(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter)
					throws IOException, GDRException {
		stream.skip(size);
		return "(ignored " + size + " bytes)";
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
