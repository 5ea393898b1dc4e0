package com.garnolor.dqc.commons.util.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Utility for XML save and compression.
 */
public class XmlCompressor {

    /**
     * Restores XML from gzip into DOM.
     * @param gzipped gzipped bytes.
     * @return Root element of restored XML.
     * @throws SAXException Paring exception. Shouldn't occur.
     * @throws IOException Thrown if underlying streams fail.
     */
    public static Element restoreCompressedXml(byte[] gzipped) throws SAXException, IOException {
        InputStream is = new GZIPInputStream(new ByteArrayInputStream(gzipped));
        // The stream is handed on to the parser without being closed here.
        return XmlDomUtil.createRootElementFromStream(is);
    }

    /**
     * Saves XML DOM into GZIP format (UTF-8).
     * @param el Root element to save.
     * @return Gzipped content.
     */
    public static byte[] saveAndCompress(Element el){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bytes);
            XmlWriter writer = new XmlWriter(gzipOutputStream, "UTF-8");
            XmlPrinter.printXml(el, writer);
            // Flushes the writer's buffer into the gzip stream before close writes the gzip
            // trailer; without it the output would be cut short.
            writer.flush();
            gzipOutputStream.close();
        } catch (IOException e) {
            // Writing only to memory, so an IOException is treated as an unexpected state.
            throw new IllegalStateException("IOException shouldn't occur here");
        }
        return bytes.toByteArray();
    }
}
