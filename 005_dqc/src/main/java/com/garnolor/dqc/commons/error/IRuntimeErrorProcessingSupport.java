/*
 * Declares nothing beyond the runtime error reporting contract it extends.
 */
package com.garnolor.dqc.commons.error;

public interface IRuntimeErrorProcessingSupport extends IRuntimeErrorReportSupport
{

}
