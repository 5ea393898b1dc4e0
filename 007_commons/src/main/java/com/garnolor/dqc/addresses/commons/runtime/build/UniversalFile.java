package com.garnolor.dqc.addresses.commons.runtime.build;

/**
 * UniversalFile wraps some configuration related to work with universal.cif file
 *
 */
public class UniversalFile {
	/** File encoding of the universal.cif */
	public final static String ENCODING = "US-ASCII"; //$NON-NLS-1$

	/** Filename of the universal.cif */
	public final static String FILENAME = "universal.cif"; //$NON-NLS-1$

	/**
	 * Holds only constants; the throw also blocks creation through reflection.
	 */
	private UniversalFile() {
		throw new IllegalStateException("Never ever create me."); //$NON-NLS-1$
	}
}
