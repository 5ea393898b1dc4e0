/*
 * Holds one rule for MappedReconcileAlgorithm: four match values that must equal, ignoring case, a
 * record's asset class, group account type, product type and currency columns, plus two account
 * identifiers. Those identifiers are written onto the balance entry and the accrued-amount entry.
 * The properties are plain bean fields edited through the annotated getters, whose display
 * priorities order them from 10 to 60.
 */
package com.garnolor.dqc.tasks.experimental.reconcile;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;

public class MappingRule {
	/**
	 * A null here matches only a record whose column value is also null.
	 */
	private String assetClass;
	private String groupAccountType;
	private String productType;
	private String currency;
	/**
	 * Both account strings are copied as-is into the account field of the entries; nothing here
	 * validates them.
	 */
	private String accountBalance;
	private String accruedAmount;

	@Required
	@DisplayPriority(priority = 10)
	@DisplayName("TIGER_ASSET_CLASS_ID")
	public String getAssetClass() {
		return assetClass;
	}

	public void setAssetClass(String assetClass) {
		this.assetClass = assetClass;
	}

	@Required
	@DisplayPriority(priority = 20)
	@DisplayName("GROUP_ACCOUNT_TYPE_ID")
	public String getGroupAccountType() {
		return groupAccountType;
	}

	public void setGroupAccountType(String groupAccountType) {
		this.groupAccountType = groupAccountType;
	}

	@Required
	@DisplayPriority(priority = 30)
	@DisplayName("PRODUCT_TYPE_ID")
	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	@Required
	@DisplayPriority(priority = 40)
	@DisplayName("CCY")
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Required
	@DisplayPriority(priority = 50)
	@DisplayName("ACCOUNT_BALANCE")
	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	@Required
	@DisplayPriority(priority = 60)
	@DisplayName("ACCRUED_AMOUNT")
	public String getAccruedAmount() {
		return accruedAmount;
	}

	public void setAccruedAmount(String accruedAmount) {
		this.accruedAmount = accruedAmount;
	}

}
