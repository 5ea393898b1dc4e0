/*
 * Checks that an exception thrown by the join client while joined data is delivered resurfaces
 * from finishData on the caller's thread. The runtime properties are a proxy that answers every
 * lookup with the default passed in as its second argument, except "hashJoin.parallel", which gets
 * 1.
 */
package com.garnolor.dqc.tasks.common.join;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class LeftHashJoinTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void errorOfParallelWorkerIsThrownOnFinish() throws Exception {
        // one join thread; every other property keeps its default
        IRuntimeProperties props = (IRuntimeProperties) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IRuntimeProperties.class}, (p, m, a) -> "hashJoin.parallel".equals(a[0]) ? 1 : a[1]);
        IJoiner.IJoinClient<String> client = new IJoiner.IJoinClient<String>() {
            @Override
            public void submitJoined(String key, Object[][] data) {
                // Throws for every joined key, so the one submitted record is enough to make the
                // join fail.
                throw new IllegalStateException("join failed");
            }

            @Override
            public void finishData() {
            }
        };
        // Keys are strings ordered by compareTo, with one string data column.
        LeftHashJoin<String> join = new LeftHashJoin<>(String::compareTo, Serialize.STRING, new ISerializer[] {Serialize.STRING}, 0,
                client, new DefaultPerformanceSettings(1, props), DefaultTemporaryFileProvider.getInstance());
        join.open();
        join.submitData(0, "a", "1");

        // The client's exception arrives as the same type with its message unchanged.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> join.finishData(0));
        assertEquals("join failed", e.getMessage());
        join.close();
    }
}
