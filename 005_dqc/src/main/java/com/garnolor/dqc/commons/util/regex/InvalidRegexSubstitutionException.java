package com.garnolor.dqc.commons.util.regex;

/**
 * Exception used to signalize invalid substitution expression.
 *
 */
public class InvalidRegexSubstitutionException extends Exception
{
	private static final long serialVersionUID = -1811166252120643136L;
    
    /**
     * The message is the only detail carried; no cause is ever attached.
     */
    public InvalidRegexSubstitutionException(String strMessage)
    {
        super(strMessage);
    }   
}
