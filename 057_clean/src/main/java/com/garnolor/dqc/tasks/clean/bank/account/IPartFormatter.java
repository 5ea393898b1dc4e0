/*
 * Contract for rendering one piece of the output text from a parsed account.
 */
package com.garnolor.dqc.tasks.clean.bank.account;

public interface IPartFormatter {
	String format(ValidateBankAccountNumberCZInstance.ParseResult result);
}
