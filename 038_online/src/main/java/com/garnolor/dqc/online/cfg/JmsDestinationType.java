/*
 * The two JMS destination kinds, used for both the input and the output destinations of
 * GenericJmsMethod.
 */
package com.garnolor.dqc.online.cfg;

public enum JmsDestinationType {
    QUEUE,
    TOPIC
}
