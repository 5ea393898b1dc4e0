/*
 * Lists the two posting sides as enum constants and returns their names as strings, debit first.
 */
package com.garnolor.dqc.tasks.experimental.reconcile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum DebitCredit {
	DEBIT,	CREDIT;

	public static Collection<String> getAvailableValues() {
		List<String> l = new ArrayList<String>(); 
		l.add(DEBIT.toString());
		l.add(CREDIT.toString());
		return l;
	}
		
}
