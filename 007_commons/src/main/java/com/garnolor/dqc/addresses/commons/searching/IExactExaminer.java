package com.garnolor.dqc.addresses.commons.searching;

import java.util.ArrayList;
import java.util.List;

/**
 * Rozhrani exact examineru.
 */
public interface IExactExaminer {

	/**
	 * Shared mutable list; callers must not add to it.
	 */
	public static final List EMPTY_RESULT = new ArrayList();

	public static final IExactExaminer NO_EXAMINING_EXAMINER =
			new IExactExaminer() {
				@Override
				public List examine(String target) {
					// Always returns the same shared empty list.
					return EMPTY_RESULT;  //nic nehleda
				}
			};


	/**
	 * Vraci seznam nalezenych vyskytu v targetu
	 */
	public List examine(String target);

}
