/*
 * Maps each field data type to a reader that decodes values of that type. Each decimal variant
 * reuses the reader of its integer form and wraps it in a FixedFractionalReader, so integer
 * decoding and decimal scaling stay in separate objects. The two factory methods match each other
 * case for case: one builds readers from an XML element and the other builds them with no element.
 * A new constant must be added to both switches, or calls for it end in IllegalStateException.
 */
package com.garnolor.dqc.gdr;

import com.garnolor.dqc.gdr.reader.BinaryIntegerReader;
import com.garnolor.dqc.gdr.reader.FillerReader;
import com.garnolor.dqc.gdr.reader.FixedFractionalReader;
import com.garnolor.dqc.gdr.reader.IFieldReader;
import com.garnolor.dqc.gdr.reader.PackedIntegerReader;
import com.garnolor.dqc.gdr.reader.ParameterizedFillerReader;
import com.garnolor.dqc.gdr.reader.StringReader;
import com.garnolor.dqc.gdr.reader.ZonedIntegerReader;

import org.w3c.dom.Element;

public enum DataType {

    STRING,
    FILLER,
    PACKEDINTEGER,
    PACKEDDECIMAL,
    ZONEDINTEGER,
    ZONEDDECIMAL,
    BINARYINTEGER,
    BINARYDECIMAL,
    PARAMETERIZEDFILLER,
    ;

    /**
     * For the decimal types, the same element goes to both the inner integer reader and the
     * fractional wrapper, so both are built from one definition.
     */
    public IFieldReader<?> getReader(Element el) {
        switch (this) {
            case STRING:
                return new StringReader(el);
            case FILLER:
                return new FillerReader(el);
            case PACKEDINTEGER:
                return new PackedIntegerReader(el);
            case PACKEDDECIMAL:
                return new FixedFractionalReader(new PackedIntegerReader(el), el);
            case ZONEDINTEGER:
                return new ZonedIntegerReader(el);
            case ZONEDDECIMAL:
                return new FixedFractionalReader(new ZonedIntegerReader(el), el);
            case BINARYINTEGER:
                return new BinaryIntegerReader(el);
            case BINARYDECIMAL:
                return new FixedFractionalReader(new BinaryIntegerReader(el), el);
            case PARAMETERIZEDFILLER:
                return new ParameterizedFillerReader(el);
            default:
                throw new IllegalStateException("Unhandled data type: '" + this + "'");
        }
    }

    /**
     * Gives the same type-to-reader mapping as getReader(Element) but passes no element to the
     * constructors, so any change to one switch must be made in the other as well.
     */
    public IFieldReader<?> getReader() {
        switch (this) {
            case STRING:
                return new StringReader();
            case FILLER:
                return new FillerReader();
            case PACKEDINTEGER:
                return new PackedIntegerReader();
            case PACKEDDECIMAL:
                return new FixedFractionalReader(new PackedIntegerReader());
            case ZONEDINTEGER:
                return new ZonedIntegerReader();
            case ZONEDDECIMAL:
                return new FixedFractionalReader(new ZonedIntegerReader());
            case BINARYINTEGER:
                return new BinaryIntegerReader();
            case BINARYDECIMAL:
                return new FixedFractionalReader(new BinaryIntegerReader());
            case PARAMETERIZEDFILLER:
                return new ParameterizedFillerReader();
            default:
                throw new IllegalStateException("Unhandled data type: '" + this + "'");
        }
    }
}
