/*
 * Saxon `XMLIndenter` that reads two extra namespaced output properties, `line-length` and
 * `indent-spaces`, into integers and exposes them through getters. The values only reflect
 * configuration after `setOutputProperties` has run; the factory calls it right after
 * construction. Until then, or when a property is missing, negative or not an integer, the
 * defaults 65535 and 3 apply.
 */
package com.garnolor.dqc.commons.xslt.serialize;

import com.garnolor.dqc.commons.util.StringUtil;

import java.util.Properties;

import net.sf.saxon.serialize.XMLEmitter;
import net.sf.saxon.serialize.XMLIndenter;

/**
 * Custom XMLIndenter with additional features like line length and indentation level.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GarnolorXMLIndenter extends XMLIndenter {

    // Used when `line-length` is absent, negative or unparsable.
    private static final int LINE_LENGTH_DEFAULT = 65535;
    private static final int INDENTATION_DEFAULT = 3;
    private int lineLength = LINE_LENGTH_DEFAULT;
    private int indentation = INDENTATION_DEFAULT;

    public GarnolorXMLIndenter(XMLEmitter next) {
        super(next);
    }

    protected int getIndentation() {
        return indentation;
    }

    protected int getLineLength() {
        return lineLength;
    }

    @Override
    public void setOutputProperties(Properties props) {
        // The superclass applies the standard output properties first; the extension values are
        // then read from the same `Properties` object.
        super.setOutputProperties(props);
        String lineLengthStr = props.getProperty("{" + GarnolorSerializerFactory.NAMESPACE + "}line-length");
        if (!StringUtil.isEmpty(lineLengthStr)) {
            try {
                lineLength = Integer.parseInt(lineLengthStr);
                // Only negative values fall back; zero is kept as-is. For example, "80" gives 80,
                // "-1" gives 65535, and "abc" is caught below and also gives 65535.
                if (lineLength < 0) {
                    lineLength = LINE_LENGTH_DEFAULT;
                }
            } catch (NumberFormatException e) {
                lineLength = LINE_LENGTH_DEFAULT;
            }
        }
        String indentSpacesStr = props.getProperty("{" + GarnolorSerializerFactory.NAMESPACE + "}indent-spaces");
        if (!StringUtil.isEmpty(indentSpacesStr)) {
            try {
                // The same rules apply to indentation: "4" gives 4, "-2" or "x" gives 3.
                indentation = Integer.parseInt(indentSpacesStr);
                if (indentation < 0) {
                    indentation = INDENTATION_DEFAULT;
                }
            } catch (NumberFormatException e) {
                indentation = INDENTATION_DEFAULT;
            }
        }
    }
}
