/*
 * Maps a column type to the strategy that parses and formats its text.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model;

import com.garnolor.dqc.io.parse.IParseStrategy;

public interface IParseStrategyFactory {
    IParseStrategy createParseStrategy(RuianColumnType type);
}
