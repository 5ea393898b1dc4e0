/*
 * Names the two extract modes, full and incremental, as enum constants.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.extract;

public enum ExtractMode {
    FULL,
    INCREMENTAL
}
