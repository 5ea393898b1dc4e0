/*
 * Saxon XML emitter that builds attribute indentation from either tabs or spaces, chosen at
 * construction, and exposes the inherited element stack to subclasses. When an attribute indent is
 * requested, a prefix of a newline-led buffer is returned, and the buffer grows by a fixed
 * increment whenever a deeper indent is needed.
 */
package com.garnolor.dqc.commons.xslt.serialize;

import java.util.Stack;

import net.sf.saxon.serialize.XMLEmitter;

/**
 * Custom XMLEmitter with additional features like tab indentation.
 */
@SuppressWarnings({"nullness", "unused"})
public class GarnolorXMLEmitter extends XMLEmitter {

    // Begins with a newline, so every prefix longer than zero starts a new line; the buffer only
    // ever grows.
    private String indentChars;
    private final String indentIncrement;

    public GarnolorXMLEmitter(boolean tabs) {
        if (tabs) {
            indentChars = "\n\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
            indentIncrement = "\t\t\t\t\t\t\t\t\t\t";
        } else {
            indentChars = "\n                                                          ";
            indentIncrement = "                     ";
        }
    }

    protected Stack<String> getElementStack() {
        return elementStack;
    }

    protected String getAttributeIndentString() {
        // A negative `indentForNextAttribute` means attributes stay on the same line, separated by
        // one space.
        if (indentForNextAttribute < 0) {
            return " ";
        } else {
            int indent = indentForNextAttribute;
            // Appends increments until the buffer is longer than `indent`, so `substring(0,
            // indent)` stays in range; the newline counts toward `indent`.
            while (indent >= indentChars.length()) {
                indentChars = indentChars + indentIncrement;
            }
            return indentChars.substring(0, indent);
        }
    }
}
