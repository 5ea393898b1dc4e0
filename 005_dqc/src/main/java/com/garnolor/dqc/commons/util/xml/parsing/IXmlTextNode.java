/*
 * Child node that carries only character data, no markup.
 */
package com.garnolor.dqc.commons.util.xml.parsing;

public interface IXmlTextNode extends IXmlNode
{
    
    String getText();
}
