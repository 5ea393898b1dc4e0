/*
 * Converts an existing gdr-level field reader into the matching task-level wrapper so it can be
 * validated and edited as configuration.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.reader;

public class ReaderUtil {
    private ReaderUtil() {

    }

    /**
     * Tests the runtime type against seven gdr reader classes in order and wraps the same object,
     * not a copy, in the first matching wrapper. A null argument matches none of the instanceof
     * checks.
     */
    public static IFieldReader<?> transform(com.garnolor.dqc.gdr.reader.IFieldReader<?> oldReader) {
        if (oldReader instanceof com.garnolor.dqc.gdr.reader.BinaryIntegerReader) {
            return new BinaryIntegerReader((com.garnolor.dqc.gdr.reader.BinaryIntegerReader) oldReader);
        } else if (oldReader instanceof com.garnolor.dqc.gdr.reader.FillerReader) {
            return new FillerReader((com.garnolor.dqc.gdr.reader.FillerReader) oldReader);
        } else if (oldReader instanceof com.garnolor.dqc.gdr.reader.FixedFractionalReader) {
            return new FixedFractionalReader((com.garnolor.dqc.gdr.reader.FixedFractionalReader) oldReader);
        } else if (oldReader instanceof com.garnolor.dqc.gdr.reader.PackedIntegerReader) {
            return new PackedIntegerReader((com.garnolor.dqc.gdr.reader.PackedIntegerReader) oldReader);
        } else if (oldReader instanceof com.garnolor.dqc.gdr.reader.ParameterizedFillerReader) {
            return new ParameterizedFillerReader((com.garnolor.dqc.gdr.reader.ParameterizedFillerReader) oldReader);
        } else if (oldReader instanceof com.garnolor.dqc.gdr.reader.StringReader) {
            return new StringReader((com.garnolor.dqc.gdr.reader.StringReader) oldReader);
        } else if (oldReader instanceof com.garnolor.dqc.gdr.reader.ZonedIntegerReader) {
            return new ZonedIntegerReader((com.garnolor.dqc.gdr.reader.ZonedIntegerReader) oldReader);
        }

        // Reached for null or for any other reader type, and the exception carries no message.
        throw new IllegalArgumentException();
    }
}
