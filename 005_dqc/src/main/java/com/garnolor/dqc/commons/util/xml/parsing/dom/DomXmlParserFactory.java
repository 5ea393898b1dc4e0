/*
 * Factory that parses the stream eagerly into a DOM tree and returns the DOM-backed parser.
 */
package com.garnolor.dqc.commons.util.xml.parsing.dom;

import com.garnolor.dqc.commons.util.xml.parsing.IXmlParser;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlParserFactory;

import java.io.InputStream;

public class DomXmlParserFactory implements IXmlParserFactory
{

    @Override
    public IXmlParser createParser(InputStream is) throws Exception
    {

        return new DomXmlParser(is);
    }
}
