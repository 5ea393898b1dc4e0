/*
 * Creates a parser for the XML document read from a stream.
 */
package com.garnolor.dqc.commons.util.xml.parsing;

import java.io.InputStream;

public interface IXmlParserFactory
{
    IXmlParser createParser(InputStream is) throws Exception;
}
