/*
 * Contract for an engine that is fed records by write and then, in process, delivers them to
 * clients grouped by group key. A group is delivered either as one submitSingleItem call or as
 * startGroup, a submitItem per record and finishGroup, and finish ends a client's work.
 */
package com.garnolor.dqc.io.data.grouping;

public interface IGroupingEngine<G, O, D> {
    long size();
    void reset() throws Exception;

    void write(G group, O orderKey, D data) throws Exception;
    void process(IClient<G, O, D> ... client) throws Exception;
    void close() throws Exception;

    interface IClient<G, O, D> {
        void submitSingleItem(G group, O orderKey, D data) throws Exception;

        void startGroup(G group) throws Exception;
        void submitItem(O orderKey, D data) throws Exception;
        void finishGroup() throws Exception;

        void finish() throws Exception;
    }
}
