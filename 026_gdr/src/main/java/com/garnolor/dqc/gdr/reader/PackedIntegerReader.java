/*
 * Decodes packed decimal, where each byte holds two digit nibbles with the high one first and the
 * last nibble may be a sign instead. read collects the digits as text, puts a minus in front for a
 * negative sign and parses the text into a BigInteger. A non-digit nibble anywhere else raises
 * GDRException with a hex dump of the bytes.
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
 * Reads integers in packed BCD format
 */
public class PackedIntegerReader implements IFieldReader<BigInteger> {
	private int size;
	private boolean signed;

	public PackedIntegerReader() {
	}
	
	public PackedIntegerReader(Element el) {
		size = XmlDomUtil.getAttributeValueAsInt(el, "size");
		String sgn = XmlDomUtil.getAttributeValue(el, "signed");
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
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < buf.length; i++) {
			int hi = (buf[i] & 0xF0) >> 4;
			int lo = buf[i] & 0x0F;
			check(hi, buf);
			sb.append((char)('0' + hi));
			if (i < buf.length - 1) {
				check(lo, buf);
				sb.append((char)('0' + lo));
			}
			else {
				// A digit in the last nibble is kept. When signed, any value from 0xA to 0xF is a
				// sign: 0xB or 0xD means negative and the rest mean positive. When unsigned, only
				// 0xF is accepted and other values fail check.
				if (lo <= 9)
					sb.append((char) ('0' + lo));
				else {
					if (signed || lo == 0xf) { //unsigned may end on PLUS
						// Example: signed bytes 0x12 0x3D give "123" and then -123, while 0x12
						// 0x34 give 1234.
						if (lo == 0xb || lo == 0xd) //negative sign nibble
							sb.insert(0, '-');
					}
					else
						check(lo, buf);
				}
			}
		}
		return new BigInteger(sb.toString());
	}

	private void check(int v, byte[] buf) throws GDRException {
		if (v > 9)
			throw new GDRException("Invalid packed bcd: hex(" + ReadUtils.hexDump(buf) + ")");
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}
}
