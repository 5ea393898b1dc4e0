/*
 * Single test that decides whether a word is acceptable as a token.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

public interface IAcceptor {
    boolean accept(String word);
}
