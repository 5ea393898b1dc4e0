/*
 * Builds an anonymous AbstractRepositoryService whose addFormat always throws SQLException, and
 * checks that setFormat passes that exception on without adding the format to the list returned by
 * getFormats.
 */
package com.garnolor.dqc.repository;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.repository.impl.RecordMeta;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AbstractRepositoryServiceTest {

    @Test
    void failedFormatStoreLeavesCacheUnchanged() throws Exception {
        // loadFormats returns no formats, so the list starts empty and any entry seen after
        // setFormat could only come from the failed store.
        AbstractRepositoryService svc = new AbstractRepositoryService(new DefaultProcessContextImpl(),
                DefaultPerformanceSettings.INSTANCE, null) {
            protected String[] loadFormats() { return new String[0]; }
            protected void addFormat(int fmid, String fmt) throws SQLException { throw new SQLException("down"); }
            protected void flushLastId(long lastId) { }
            public ISerializer<RecordMeta> getMetaSerializer() { return null; }
            public String clipPk(String pk) { return pk; }
            public String clipKey(String index) { return index; }
            public IRepositoryAccessor getAccessor(IProcessContext pc) { return null; }
        };
        assertThrows(SQLException.class, () -> svc.setFormat("f1"));
        // The count is still zero after the failure, which shows the in-memory list grows only
        // when addFormat succeeds.
        assertEquals(0, svc.getFormats().length);
        // dispose is still called to release the service after the failed store.
        svc.dispose();
    }
}
