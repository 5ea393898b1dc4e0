/*
 * Returns its fixed text whatever the parsed account is; it supplies the literal text between
 * format blocks.
 */
package com.garnolor.dqc.tasks.clean.bank.account;

public class StaticPartFormatter implements IPartFormatter {
	private String text;
	
	public StaticPartFormatter(String text) {
		this.text = text;
	}

	public String format(ValidateBankAccountNumberCZInstance.ParseResult result) {
		return text;
	}
}
