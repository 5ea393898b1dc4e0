/*
 * Decodes zoned decimal, where each byte carries one digit in its low nibble and a zone in its
 * high nibble, and the last byte's zone may carry the sign. read gathers the digits as text, puts
 * a minus in front for a negative zone and parses the result. Any byte that check rejects raises
 * GDRException with a hex dump.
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
 * Reads integers in zoned bcd format
 */
public class ZonedIntegerReader implements IFieldReader<BigInteger> {
	/**
	 * Read once, when the class loads, from the ZonedBCD.lenient system property. When it is true,
	 * a 0x40 byte is taken as digit 0 with zone 0xF.
	 */
	private static final boolean LENIENT = Boolean.getBoolean("ZonedBCD.lenient");
	private int size;
	private boolean signed;

	public ZonedIntegerReader() {
	}

	public ZonedIntegerReader(Element el) {
		size = XmlDomUtil.getAttributeValueAsInt(el, "size");
		signed = XmlDomUtil.getAttributeValueAsBoolean(el, "signed", true);
	}

	public BigInteger read(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter)
			throws IOException, GDRException {
		if (size == 0)
			return BigInteger.ZERO;
		byte[] buf = new byte[size];
		stream.read(buf, 0, size);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < buf.length; i++) {
			int v = buf[i] & 0xff;
			if (LENIENT && v == 0x40)
				v = 0xf0;
			int hi = v >> 4;
			int lo = v & 0xf;
			check(lo <= 9, buf);
			sb.append((char)('0' + lo));
			if (i < buf.length - 1) {
				//EBCDIC (f0-f9) or ASCII (30-39) digits
				check(hi == 0xf || hi == 0x3, buf);
			}
			else {
				// Unsigned accepts a last zone of 0xF, 0x3 or 0xC, all positive. Example: signed
				// F1 F2 D3 give -123, and unsigned 31 32 33 give 123.
				if (!signed)
					check(hi == 0xf || hi == 0x3 || hi == 0xc, buf);
				else {
					// When signed the last zone is not checked; zone 0xB or 0xD marks a negative
					// value.
					if (hi == 0xb || hi == 0xd) //negative
						sb.insert(0, '-');
				}
			}
			}
		return new BigInteger(sb.toString());
	}

	private void check(boolean cond, byte[] buf) throws GDRException {
		if (!cond)
			throw new GDRException("Invalid zoned bcd: hex(" + ReadUtils.hexDump(buf) + ")");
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
