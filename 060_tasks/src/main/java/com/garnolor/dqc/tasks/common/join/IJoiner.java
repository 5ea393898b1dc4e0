/*
 * Contract for joining numbered data flows by key: each source submits keyed rows and then
 * finishes, and IJoinClient receives the joined row arrays for each key.
 */
package com.garnolor.dqc.tasks.common.join;

public interface IJoiner<K> {

    public void open() throws Exception;

    public void submitData(int source, K key, Object data) throws Exception;

    public void finishData(int source) throws Exception;

    public void close() throws Exception;

    public interface IJoinClient<K> {

        public void submitJoined(K key, Object[][] data) throws Exception;

        public void finishData() throws Exception;

    }

}
