/*
 * Joins the gdr-level field reader contract with IValidatedConfigElement, so each listed reader
 * both reads a typed value and validates its own settings.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.reader;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;

@AvailableImplementations({BinaryIntegerReader.class, FillerReader.class, FixedFractionalReader.class,
    PackedIntegerReader.class, ParameterizedFillerReader.class, StringReader.class,
    ZonedIntegerReader.class})
public interface IFieldReader<T> extends com.garnolor.dqc.gdr.reader.IFieldReader<T>, IValidatedConfigElement {
}
