/*
 * Common supertype of the element and text nodes produced by child iteration.
 */
package com.garnolor.dqc.commons.util.xml.parsing;

public interface IXmlNode
{
    
}
