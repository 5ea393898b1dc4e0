/*
 * Checked signal for HTTP 404, thrown by JsonRest.checkWithNotFound.
 */
package com.garnolor.dqc.commons.http;

public class NotFoundException extends Exception
{
	private static final long serialVersionUID = 2329086513627288558L;
}
