package com.garnolor.dqc.io.commons;

import java.io.IOException;
import java.io.OutputStream;

/** Basic Response methods used by standard libraries. */
public interface IResponse {


	public OutputStream getOutputStream() throws IOException;

	/**
	 * Add appends a further value for the header, while set replaces any value already held.
	 */
	public void addResponseHeader(String headerName, Object value);

	public void setResponseHeader(String headerName, Object value);

	/** Commits header. Calling this method is optional.
	 * It's usefull for flushing output before starting long write to OutputStream. */
	public void commitHeader() throws IOException;
}
