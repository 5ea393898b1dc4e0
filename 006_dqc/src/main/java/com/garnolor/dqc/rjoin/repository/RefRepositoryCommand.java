/*
 * Names the SQL commands that RefRepositoryCommands keys its query templates by.
 */
package com.garnolor.dqc.rjoin.repository;

public enum RefRepositoryCommand
{
    JOINDATA,
    JOINKEYS,
    JOINEXPK,
    JOINKCNT,
    DISTKEY,
    EXPANDPKS,
    CLEARWPK,
    CLEARWDKEY,
    CLEARWKEY;
}
