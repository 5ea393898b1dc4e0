package com.garnolor.dqc.addresses.commons.automaton;

/**
 * Interface for string acceptor 
 * 
 */
public interface IFiniteStateAutomaton {
    /**
     * Returns whether this automaton is in final state and the accepted word can be labeled with any output 
     * @return whether last word was accepted
     */
    public boolean isInFinalState();
    /**
     * Accepts given word and changes it state accordingly
     * @param word given word
     * @return whether given word was consumed by this automaton
     */
    public boolean accept(String word);
}
