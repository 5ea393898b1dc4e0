/*
 * Lookup of async writer endpoints by name, used by the step at validation and at run time.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter.service;

import com.garnolor.dqc.tasks.experimental.asyncwriter.IAsyncEndPoint;

public interface IAsyncWriterServiceRegistry {
	IAsyncEndPoint findEndPoint(String name);
}
