/*
 * Base for a communication client or server, owning its state, its connections and a worker thread
 * pool. The constructor marks the node RUNNING and starts the pool, whose logger passes on only
 * warnings and fatal messages. stop lets just one caller proceed. It hands each open connection to
 * a DisconnecterThread on the pool and blocks until every one has removed itself from a shared
 * set. Then it stops the pool and marks the node STOPPED through fireStopped. Subclasses share the
 * connections set and lock on it while using it.
 */
package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.threads.ThreadPool;
import com.garnolor.dqc.communication.common.IConnection;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract client or server.
 */
public abstract class AbstractEndImpl implements IAbstractNode, IConnectionListener {

    /** State of this end. */
    protected CommunicationNodeState state = CommunicationNodeState.STOPPED;

    /** Main logger. */
    protected final ICommunicationLogger logger;

    /** Created connections. */
    protected final Set<IConnection> connections = new HashSet<IConnection>();

    /**
     * Runs the disconnect tasks submitted by stop and is handed to subclasses through
     * getThreadPool.
     */
    private final ThreadPool threadPool;

    /**
     * Constructor of all listener's components.
     *
     * @param logger main logger
     * @param threadNamePrefix prefix of thread pool thread names
     */
    public AbstractEndImpl(ICommunicationLogger logger, String threadNamePrefix) {
        this.logger = logger;
        // The state is RUNNING from construction on, so stop may be called at once.
        state = CommunicationNodeState.RUNNING;
        // Debug and info messages are dropped; warn and fatal go to the communication logger, with
        // a null throwable when none is given.
        this.threadPool = new ThreadPool(5, threadNamePrefix, new ILogger() {

            public void debug(String msg) {
            }

            public void debug(String msg, Throwable throwable) {
            }

            public void fatal(String msg) {
                logger.fatal(msg, null);
            }

            public void fatal(String msg, Throwable throwable) {
                logger.fatal(msg, throwable);
            }

            public void info(String msg) {
            }

            public void info(String msg, Throwable throwable) {
            }

            public void warn(String msg) {
                logger.warn(msg, null);
            }

            public void warn(String msg, Throwable throwable) {
                logger.warn(msg, throwable);
            }

            // The naming and child-logger methods return null.
            public String getName() {
                return null;
            }

            public ILogger createSubLogger(String name) {
                return null;
            }

            public Collection<ILogger> getChildren() {
                return null;
            }
        });
        // The pool is started here, before stop can submit any task to it.
        threadPool.start();
    }

    /**
     * {@inheritDoc}
     */
    public void stop(long timeoutMillis) throws CommunicationException {
        // requestStop checks and sets STOPPING under one lock, so a second or later call returns
        // at once without waiting.
        if (!this.requestStop()) {
            //stop is in progress now
            return;
        }

        //close all connection
        final Set<DisconnecterThread> discons = Collections.synchronizedSet(new HashSet<DisconnecterThread>());
        synchronized (connections) {
            for (final IConnection c : connections) {
                // Each disconnect gets half the timeout and the pool stop gets the other half,
                // e.g. 10000 ms gives 5000 ms each.
                DisconnecterThread dThread = new DisconnecterThread(c, timeoutMillis / 2, logger, discons);
                // The task is added before it is submitted; a fast task could otherwise remove
                // itself first and leave a stale entry that stop waits on forever.
                synchronized (discons) {
                    discons.add(dThread);
                }

                try {
                    threadPool.execute(dThread);
                } catch (InterruptedException e) {
                    // A task that was never run is taken out of the set, so the wait below does
                    // not depend on it.
                    logger.fatal("Cannot execute disconnecter thread", e);
                    synchronized (discons) {
                        discons.remove(dThread);
                    }
                }
            }
        }

        //wait for all connection to close
        synchronized (discons) {
            // The size is checked again after every wake, because waiters are notified only once
            // the set becomes empty and interrupts are ignored.
            while (discons.size() > 0) {
                try {
                    discons.wait();
                } catch (InterruptedException e) {
                    //try again, if there are some others
                }
            }
        }

        // The pool is stopped only after all disconnect tasks have finished.
        threadPool.stop(timeoutMillis / 2);
        // After this the state is STOPPED, and requestStop still refuses later calls.
        this.fireStopped();
    }

    /**
     * Uses the same lock on this as getState and setState.
     */
    private synchronized boolean requestStop() {
        if (this.state == CommunicationNodeState.STOPPING || this.state == CommunicationNodeState.STOPPED) {
            return false;
        }
        this.state = CommunicationNodeState.STOPPING;
        return true;
    }

    /**
     * Called after client or server finished stop actions.
     *
     */
    protected void fireStopped() {
        // The state is set to STOPPED here; later stop calls are still refused by requestStop.
        setState(CommunicationNodeState.STOPPED);

    }

    /**
     * {@inheritDoc}
     */
    public ThreadPool getThreadPool() {
        return this.threadPool;
    }

    /**
     * {@inheritDoc}
     */
    public ICommunicationLogger getLogger() {
        return logger;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized CommunicationNodeState getState() {
        return state;
    }

    /**
     * Sets the state of communication node.
     *
     * @param communicationState new state
     */
    protected synchronized void setState(CommunicationNodeState communicationState) {
        this.state = communicationState;
    }
}
