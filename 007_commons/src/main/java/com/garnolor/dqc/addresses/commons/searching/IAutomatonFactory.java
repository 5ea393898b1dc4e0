/*
 * Produces an approximating automaton for a search string; acceptsFull selects full or partial
 * acceptance.
 */
package com.garnolor.dqc.addresses.commons.searching;

import com.garnolor.dqc.addresses.commons.automaton.IApproximatingAutomaton;

/**
 * Factory na pripravu automatu.
 */
public interface IAutomatonFactory {
	public IApproximatingAutomaton getAutomaton(String what, boolean acceptsFull);
}
