package com.garnolor.dqc.expressions.model.util.services;

/**
 * Service for getting sequence number seeded by supplied name.
 * 
 *
 */
public interface INamedSequenceService {

    /**
     * Get next sequence number
     * 
     * @return next number in sequence
     */
    int evaluate();
    
}
