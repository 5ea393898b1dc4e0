/*
 * Keyed multimap for join lookups: add data per key, call finish, then query all values of a key
 * through getters.
 */
package com.garnolor.dqc.tasks.common.join;

public interface IJoinerMap<K,D> {

    public void open() throws Exception;

    public void add(K key, D data) throws Exception;

    public void finish() throws Exception;

    public void close() throws Exception;

    public IJoinerMapGetter<K,D> createGetter();

    public interface IJoinerMapGetter<K,D> {

        public D[] get(K key) throws Exception;

    }

}
