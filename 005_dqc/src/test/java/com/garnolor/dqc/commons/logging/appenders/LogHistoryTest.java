/*
 * Checks that after setMaxSize(0) a history built with room for 3 returns no entries: neither the
 * entry added before the change nor the one added after it.
 */
package com.garnolor.dqc.commons.logging.appenders;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class LogHistoryTest {

    @Test
    void zeroMaxSizeKeepsNoHistory() {
        LogHistory history = new LogHistory(3);
        history.add(Level.INFO, null, "first", null);
        history.setMaxSize(0);
        history.add(Level.INFO, null, "second", null);
        assertFalse(history.getHistory().iterator().hasNext());
    }
}
