package com.garnolor.dqc.gdr.reader;

import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;

import java.io.IOException;

/**
 * Each call consumes its field's bytes from the current stream position, so readers must be called
 * in field order.
 */
public interface IFieldReader<T> {
	/**
	 * Reads the number of bytes as specified by an implementation of this
	 * interface from an input stream.
	 *
	 * @param stream            stream to which current position the reading happens
	 * @param owner             container which contains the current field
	 * @param encoding          text encoding provided by configuration
	 * @param paddingCharacter  padding character byte or null if not defined
	 *
	 * @return value of read field
	 *
	 * @throws IOException raised if it is not possible to read the required number
	 * 				of bytes from the input stream
	 */
	T read(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter)
					throws IOException, GDRException;
}
