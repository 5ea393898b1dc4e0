/*
 * Holds one expression rule for ReconcileAlgorithm: a condition, an amount, an account number
 * expression and a debit-or-credit side, plus an optional display name. The runtime compiles the
 * three expressions once and uses the side string only to choose between the debit and credit
 * groups.
 */
package com.garnolor.dqc.tasks.experimental.reconcile;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

public class ReconciliationRule {
	/**
	 * A descriptive label; ReconcileAlgorithm books entries from accountNumber, not from this
	 * name.
	 */
	private String accountName;
	private ExpressionWrapper accountNumber;
	/**
	 * Compared with DebitCredit.DEBIT ignoring case; any other value places the rule in the credit
	 * group.
	 */
	private String debitCredit;
	/**
	 * Its result is written to the entry exactly as evaluated, so the sign is whatever the
	 * expression returns.
	 */
	private ExpressionWrapper amount;
	private ExpressionWrapper when;
	
	@DisplayPriority(priority = 10)
	public String getAccountName() {
		return accountName;
	}
	
	public void setAccountNumber(ExpressionWrapper accountNumber) {
		this.accountNumber = accountNumber;
	}

	@Required
	@DisplayPriority(priority = 20)
	@Expression(returnType=DataTypeEnum.STRING)
	public ExpressionWrapper getAccountNumber() {
		return accountNumber;
	}
	
	public void setAccountName(String name) {
		this.accountName = name;
	}
	
	@Required
	@ValueList(source = "com.garnolor.dqc.tasks.experimental.reconcile.DebitCredit.getAvailableValues", caseInsensitive = true)
	@DisplayPriority(priority = 30)
	public String getDebitCredit() {
		return debitCredit;
	}
	public void setDebitCredit(String debitCredit) {
		this.debitCredit = debitCredit;
	}
	
	@Required
	@Expression(returnType=DataTypeEnum.FLOAT)
	@DisplayPriority(priority = 40)
	public ExpressionWrapper getAmount() {
		return amount;
	}
	public void setAmount(ExpressionWrapper amount) {
		this.amount = amount;
	}
	
	/**
	 * The rule writes an entry only when this evaluates to Boolean TRUE for the record.
	 */
	@Required
	@Expression(returnType=DataTypeEnum.BOOLEAN)
	@DisplayPriority(priority = 50)
	public ExpressionWrapper getWhen() {
		return when;
	}
	public void setWhen(ExpressionWrapper when) {
		this.when = when;
	}
}
