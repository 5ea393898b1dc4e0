/*
 * Lists the three values for the canopy clustering step's type, which defaults to TIGHT.
 */
package com.garnolor.dqc.tasks.match;

public enum Type {
    MULTIPLICATIVE,
    UNION,
    TIGHT
}
