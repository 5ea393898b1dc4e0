/*
 * Step instance that reads its data from the input stream handed to runStream.
 */
package com.garnolor.dqc.tasks.common.hadoop;

import java.io.InputStream;

public interface IMRStreamReaderInstance
{
	public void runStream(InputStream in) throws Exception;
}
