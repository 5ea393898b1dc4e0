/*
 * Finds a stream's encoding in one of two ways. The first reads an XML declaration through a StAX
 * reader with DTD and external entity support turned off. The second reads a byte order mark. Both
 * consume bytes from the stream.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DetectEncoding {

    public static String detectXmlEncoding(InputStream is) throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newFactory();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader reader = factory.createXMLStreamReader(is);
        // Returns the encoding named in the XML declaration; StAX reports null when the
        // declaration names none.
        return reader.getCharacterEncodingScheme();
    }

    public static String detectBOMEncoding(InputStream is) throws IOException {
        // Up to four bytes are read and not pushed back. At end of stream read returns -1, which
        // matches no mark, so the method returns null.
        int b0 = is.read();
        int b1 = is.read();
        // check the two-byte UTF-16 marks before reading any further bytes
        if ((b0 == 0xFE) && (b1 == 0xFF)) {
            return "UTF-16BE";
        }
        if ((b0 == 0xFF) && (b1 == 0xFE)) {
            return "UTF-16LE";
        }
        int b2 = is.read();
        if ((b0 == 0xEF) && (b1 == 0xBB) && (b2 == 0xBF)) {
            return "UTF-8";
        }
        int b3 = is.read();
        if ((b0 == 0x00) && (b1 == 0x00) && (b2 == 0xFE) && (b3 == 0xFF)) {
            return "UTF-32BE";
        }
        if ((b0 == 0xFF) && (b1 == 0xFE) && (b2 == 0x00) && (b3 == 0x00)) {
            return "UTF-32LE";
        }
        return null;
    }

}
