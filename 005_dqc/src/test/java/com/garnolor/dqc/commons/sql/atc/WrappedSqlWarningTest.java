/*
 * Checks how a wrapped SQL warning links to the warning it wraps.
 */
package com.garnolor.dqc.commons.sql.atc;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.sql.SQLWarning;

import org.junit.jupiter.api.Test;

class WrappedSqlWarningTest {

    @Test
    void warningChainEndsAfterWrappedWarning() {
        SQLWarning warning = new SQLWarning("w");
        WrappedSqlWarning wrapped = new WrappedSqlWarning(warning, "select 1");
        // The wrapper's next warning is the wrapped one, and wrapping leaves that warning's own
        // chain empty.
        assertSame(warning, wrapped.getNextWarning());
        assertNull(warning.getNextWarning());
    }
}
