/*
 * Factory that returns a streaming parser reading events from the given stream on demand.
 */
package com.garnolor.dqc.commons.util.xml.parsing.stax;

import com.garnolor.dqc.commons.util.xml.parsing.IXmlParser;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlParserFactory;

import java.io.InputStream;

public class StaxXmlParserFactory implements IXmlParserFactory
{

    @Override
    public IXmlParser createParser(InputStream is) throws Exception
    {

        return new StaxXmlParser(is);
    }
}
