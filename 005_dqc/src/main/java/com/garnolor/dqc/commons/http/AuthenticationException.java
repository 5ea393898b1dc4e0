package com.garnolor.dqc.commons.http;

/**
 * Thrown when a server refuses the credentials or the authentication sequence cannot be completed.
 */
public class AuthenticationException extends Exception
{

	private static final long serialVersionUID = -1542466306524624637L;

	public AuthenticationException(String message)
	{
		super(message);
	}

	/**
	 * The message is the cause's toString.
	 */
	public AuthenticationException(Throwable cause)
	{
		super(cause);
	}

	public AuthenticationException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
