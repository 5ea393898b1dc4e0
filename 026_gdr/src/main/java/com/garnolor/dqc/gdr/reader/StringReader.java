/*
 * Reads a fixed number of bytes as text in a configured or caller-supplied encoding and cuts
 * padding bytes off both ends. The padding is kept both as the configured text and as a decoded
 * int code, and read compares each byte against that code. Settings missing from configuration are
 * filled from read's arguments.
 */
package com.garnolor.dqc.gdr.reader;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.member.IHoldsEncoding;
import com.garnolor.dqc.gdr.member.IHoldsPaddingCharacter;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Reads raw text up to a specified number of bytes and trims the padding character from both ends.
 */
public class StringReader implements IFieldReader<String>, IHoldsPaddingCharacter, IHoldsEncoding {
	private int size;
	private String encoding;
	private String paddingCharacter;
	private Integer paddingCharacterInternal = null;

	public StringReader() {
	}

	public StringReader(Element el) {
		size = XmlDomUtil.getAttributeValueAsInt(el, "size");
		setPaddingCharacter(XmlDomUtil.getAttributeValue(el, "paddingCharacter"));
		setEncoding(XmlDomUtil.getAttributeValue(el, "encoding"));
	}

	public String read(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter)
					throws IOException, GDRException {

		// A missing encoding is replaced by the caller's and stored, so later calls reuse the
		// first caller's encoding.
		if (this.encoding == null) {
			this.encoding = encoding;
		}
		// The caller's padding replaces the code on every call, but only when no padding text is
		// configured. Configured text that failed to decode keeps the code null, which turns off
		// trimming.
		if (this.paddingCharacter == null) {
			this.paddingCharacterInternal = paddingCharacter;
		}
		byte[] buf = new byte[size];
		stream.read(buf, 0, size);
		int l = 0;
		int r = buf.length;
		// without a padding character nothing is trimmed
		if (paddingCharacterInternal != null) {
			for (l = 0; l < buf.length; l++) {
				// Compares the unsigned byte value, so padding such as 0xFF also matches.
				if ((buf[l] & 0xff) != paddingCharacterInternal) {
					break;
				}
			}
			// Example: size 5, padding 0x20 and the bytes of " ab  " give l=1 and r=3, so "ab".
			// Bytes that are all padding give l=5 and r=5, an empty string.
			for (r = buf.length; r-1 >= l; r--) {
				if ((buf[r-1] & 0xff) != paddingCharacterInternal) {
					break;
				}
			}
		}
		return new String(buf, l, r - l, this.encoding);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getPaddingCharacter() {
		return paddingCharacter;
	}

	public void setPaddingCharacter(String paddingCharacter) {
		this.paddingCharacter = paddingCharacter;
		if (paddingCharacter == null || paddingCharacter.length() == 0) {
			paddingCharacterInternal = null;
		} else if (paddingCharacter.length() == 1) {
			// A single character is taken as its own code, so "5" means 53, not 5.
			paddingCharacterInternal = (int)paddingCharacter.charAt(0);
		} else {
			try {
				// Longer text is read as a number, so "0x40" or "#40" is 64 and "010" is octal 8.
				// Text that cannot be parsed leaves no padding.
				paddingCharacterInternal = Integer.decode(paddingCharacter);
			} catch (NumberFormatException e) {
				paddingCharacterInternal = null;
			}
		}
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public Integer getPaddingCharacterInternal() {
		return paddingCharacterInternal;
	}
}
