/*
 * Abstract base for events passed to IEventListener.changed; it declares no members.
 */
package com.garnolor.dqc.model.environment;

public abstract class PurityEvent {
}
