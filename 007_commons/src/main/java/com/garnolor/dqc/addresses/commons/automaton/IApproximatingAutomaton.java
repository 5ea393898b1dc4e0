package com.garnolor.dqc.addresses.commons.automaton;

import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;

/**
 * An automaton that accepts words approximately and reports the edit effort in a similarity
 * vector. The constants below index into the array returned by getSimilarity.
 */
public interface IApproximatingAutomaton extends IFiniteStateAutomaton {
    /*
     * Similarity vector, this vector has 4 elements saying how much you need to do 
     * to change the input to other form, the index values are as follows
     * 
     * E - how many symbols I need to Erase  
     * Z - how many symbols I need to end with Z 
     * D - how many symbols I need to Delete from the middle of the word (Z, C...) 
     */
    public static final int E = 0;
    public static final int Z = 1;
    public static final int D = 2;
    /**
     * X is the fourth slot of the similarity vector, so the array has four elements, indexed 0 to
     * 3.
     */
    public static final int X = 3;

    public int[] getSimilarity();

    /**
     * @return min depth from which the some of the output parts are valid
     */
    public int getFrom();

    /**
     * @return max depth till which the some of the output parts are valid
     */
    public int getEnd();

    /**
     * Register boundary aware tokenizer and accept only valid tokens including their boundaries (beginning and ending)
     * @param useBoundaries whether boundaries are taken into account
     * @param tokenizer tokenizer that is able to change the boundaries
     */
    public void setBoundaryAware(boolean useBoundaries, ITokenizer tokenizer);
}
