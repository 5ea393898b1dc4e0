package com.garnolor.dqc.commons.xslt;

import java.io.InputStream;

import javax.xml.transform.stream.StreamSource;

/**
 * Stylesheet source which marks the stylesheet as XSLT 2.0: {@link TransformerFactoryImpl}
 * compiles it with Saxon, with the custom functions and serializer. Other sources are compiled as
 * XSLT 1.0.
 */
public class Xslt2Source extends StreamSource {

    /**
     * @param inputStream stylesheet content
     * @param systemId base for the relative URIs of the stylesheet (includes, imports, document())
     */
    public Xslt2Source(InputStream inputStream, String systemId) {
        // Only the class marks the stylesheet as 2.0; the stream content is not inspected.
        super(inputStream, systemId);
    }

}
