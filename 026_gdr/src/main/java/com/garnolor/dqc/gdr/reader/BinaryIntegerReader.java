/*
 * Decodes a fixed-width sign-and-magnitude integer, where the top bit of the most significant byte
 * is the sign. Width, byte order and signedness come from an XML element or the setters. read
 * takes size bytes, puts them in big-endian order and builds a BigInteger from the sign and the
 * magnitude.
 */
package com.garnolor.dqc.gdr.reader;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;

import java.io.IOException;
import java.math.BigInteger;

import org.w3c.dom.Element;

/**
 * Reads binary integers stored as sign bit and magnitude
 */
public class BinaryIntegerReader implements IFieldReader<BigInteger> {
	//todo nejaky lepsi nazev
	private static final int SIGNUM_BIT = 0x80;

	private int size;
	private boolean bigEndian;
	private boolean signed;

	public BinaryIntegerReader() {
	}

	public BinaryIntegerReader(Element el) {
		size = XmlDomUtil.getAttributeValueAsInt(el, "size");
		String end = XmlDomUtil.getAttributeValueNotNull(el, "endian");
		String sgn = XmlDomUtil.getAttributeValue(el, "signed");
		// Endian must be BIG or LITTLE, ignoring case, or construction fails. Signed stays true
		// unless the attribute says false.
		if ("BIG".equalsIgnoreCase(end))
			bigEndian = true;
		else if ("LITTLE".equalsIgnoreCase(end))
			bigEndian = false;
		else
			throw new IllegalStateException("Invalid endianity value: '" + end + "'");
		if ("false".equalsIgnoreCase(sgn))
			signed = false;
		else
			signed = true;
	}

	public BigInteger read(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter)
					throws IOException, GDRException {
		if (size == 0)
			return BigInteger.ZERO;
		byte[] buf = new byte[size];
		stream.read(buf, 0, size);
		if (!bigEndian)
			reverse(buf);
		int signum = 1;
		// Example: signed big-endian bytes 0x80 0x05 give signum -1 and magnitude 0x00 0x05, so
		// -5. Bytes 0x80 0x00 give zero, because a zero magnitude drops the sign.
		if (signed && (buf[0] & SIGNUM_BIT) != 0) {
			signum = -1;
			buf[0] &= ~SIGNUM_BIT;
		}
		return new BigInteger(signum, buf);
	}

	private void reverse(byte[] buf) {
		int l = buf.length;
		int c = l / 2;
		for (int i = 0; i < c; i++) {
			byte t = buf[l - i - 1];
			buf[l - i - 1] = buf[i];
			buf[i] = t;
		}
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isBigEndian() {
		return bigEndian;
	}

	public void setBigEndian(boolean bigEndian) {
		this.bigEndian = bigEndian;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}
}
