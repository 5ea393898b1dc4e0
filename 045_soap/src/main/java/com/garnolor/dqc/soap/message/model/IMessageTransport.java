/*
 * A marker type with no members, which transport classes implement to tag a message model.
 */
package com.garnolor.dqc.soap.message.model;

public interface IMessageTransport 
{
}
