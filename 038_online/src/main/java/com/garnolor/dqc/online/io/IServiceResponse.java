/*
 * Exposes a response body stream plus a way to report errors.
 */
package com.garnolor.dqc.online.io;

import java.io.OutputStream;

public interface IServiceResponse {
	OutputStream getOutputStream();
	void reportError(Throwable error);
}
