package com.garnolor.dqc.addresses.commons.searching;

/**
 * Interval
 */
public interface IInterval {


	/**
	 * Startovaci index intervalu
	 */
	public int getStart();

	/**
	 * Ukazuje prave za posledni hodnotu
	 */
	public int getEnd();

	/**
	 * Vraci <code>true</code> pokud tento interval ma neprazdny prunik s parametrem,
	 */
	public boolean isIntersects(IInterval other);

}
