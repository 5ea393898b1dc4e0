/*
 * Source of the root element of one parsed XML document.
 */
package com.garnolor.dqc.commons.util.xml.parsing;

import javax.xml.stream.XMLStreamException;

public interface IXmlParser
{
    
    IXmlElement getRootElement() throws XMLStreamException;
}
