package com.garnolor.dqc.tasks.io.gdr.reader.reader;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;

import java.math.BigInteger;

/**
 * Interface defining reading of big integer numbers from Generic Data Reader
 *
 */
@AvailableImplementations({BinaryIntegerReader.class, PackedIntegerReader.class, ZonedIntegerReader.class})
public interface IBigIntegerReader extends IFieldReader<BigInteger> {
}
