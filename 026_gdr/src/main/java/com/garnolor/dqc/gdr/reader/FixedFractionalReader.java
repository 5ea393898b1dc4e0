/*
 * Turns an integer read by a wrapped reader into a decimal by placing an implied decimal point
 * fractionalDigits places from the right. read passes all of its arguments to the wrapped reader
 * unchanged, so that reader decides how many bytes are taken and how the digits are coded.
 */
package com.garnolor.dqc.gdr.reader;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.w3c.dom.Element;

/**
 * Reads fixed decimal number (no decimal point in the stream)
 */
public class FixedFractionalReader implements IFieldReader<BigDecimal> {
	private IFieldReader<BigInteger> intReader;
	private int fractionalDigits;

	public FixedFractionalReader() {
	}

	public FixedFractionalReader(IFieldReader<BigInteger> intReader) {
		// A scale of 0 keeps the integer value as it is.
		this(intReader, 0);
	}

	public FixedFractionalReader(IFieldReader<BigInteger> intReader, int fractionalDigits) {
		this.intReader = intReader;
		this.fractionalDigits = fractionalDigits;
	}

	public FixedFractionalReader(IFieldReader<BigInteger> intReader, Element el) {
		this(intReader, XmlDomUtil.getAttributeValueAsInt(el, "fractionalDigits"));
	}

	public BigDecimal read(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter)
					throws IOException, GDRException {
		// intReader must be set before read, since the default constructor leaves it null.
		BigInteger integer = intReader.read(stream, owner, encoding, paddingCharacter);
		// The value is integer × 10^-fractionalDigits. For example, 12345 with 2 gives 123.45, and
		// a negative count such as -1 gives 123450.
		return new BigDecimal(integer, fractionalDigits);
	}

	public IFieldReader<BigInteger> getIntReader() {
		return intReader;
	}

	public void setIntReader(IFieldReader<BigInteger> intReader) {
		this.intReader = intReader;
	}

	public int getFractionalDigits() {
		return fractionalDigits;
	}

	public void setFractionalDigits(int fractionalDigits) {
		this.fractionalDigits = fractionalDigits;
	}
}
