package com.garnolor.dqc.commons.util.xml.parsing.stax;

import com.garnolor.dqc.commons.util.xml.parsing.IXmlTextNode;

/**
 * Text or CDATA content of an element, as read by the parser.
 */
public class TextNode implements IXmlTextNode
{

    private final String text;

    public TextNode(String text)
    {
        this.text = text;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public String toString()
    {
        // Yields the text unchanged, without quotes or a type label.
        return text;
    }
}
