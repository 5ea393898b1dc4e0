/*
 * Splits each input record's account balance and accrued amount into debit or credit accounting
 * entries, following a table of mapping rules, and passes every input record through unchanged.
 * The configuration object holds the rule array and six column names. TheInstance binds those
 * columns on the input format and wraps each rule in a MappingRuleRuntime. run resets the shared
 * sorting store and feeds each record to every runtime, which writes its entries into the store.
 * It then hands the store to flushResults and closes the accounting and pass-through outputs. A
 * record that matches several rules yields entries for each of them.
 */
package com.garnolor.dqc.tasks.experimental.reconcile;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Account-pairing algorithm (reconcile). SPARK doesn't work.
 */
@Algorithm(largeIcon = "icons/MappedReconcileAlgorithm.large.png", category = @AlgorithmCategory(value = "category.business_finance", smallIcon = "icons/category.finance.small.png"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class MappedReconcileAlgorithm extends AbstractReconcileAlgorithm {
	// Rules are tested in array order against every record and there is no stop at the first
	// match, so overlapping rules each add their own entries.
	private MappingRule[] rules;

	// These hold input column names, not values: the four STRING columns are compared with each
	// rule's match values, and the two FLOAT columns supply the amounts that are booked.
	private String assetClass;
	private String groupAccountType;
	private String productType;
	private String currency;
	private String accountBalance;
	private String accruedAmount;

	public MappedReconcileAlgorithm() {
		super("ER0Gjobodf");
	}

	// Each element becomes one MappingRuleRuntime, in the same order.
	@Required
	@Expanded(expandInTree = true)
	public MappingRule[] getRules() {
		return rules;
	}
	
	public void setRules(MappingRule[] rules) {
		this.rules = rules;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@DisplayPriority(priority = 10)
	@Required
	public String getAssetClass() {
		return assetClass;
	}

	public void setAssetClass(String assetClass) {
		this.assetClass = assetClass;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@DisplayPriority(priority = 20)
	@Required
	public String getGroupAccountType() {
		return groupAccountType;
	}

	public void setGroupAccountType(String groupAccountType) {
		this.groupAccountType = groupAccountType;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@DisplayPriority(priority = 30)
	@Required
	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@DisplayPriority(priority = 40)
	@Required
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	// This column is read as a decimal amount; a negative value is booked as a debit and zero or a
	// positive value as a credit, under the rule's account-balance account.
	@Column(expectedColumnTypes = DataTypeEnum.FLOAT)
	@DisplayPriority(priority = 50)
	@Required
	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	// Booked like the account balance, but under the rule's accrued-amount account.
	@Column(expectedColumnTypes = DataTypeEnum.FLOAT)
	@DisplayPriority(priority = 60)
	@Required
	public String getAccruedAmount() {
		return accruedAmount;
	}

	public void setAccruedAmount(String accruedAmount) {
		this.accruedAmount = accruedAmount;
	}

	@Override
	protected IComplexStep createInstance(AbstractReconcileAlgorithm cfg,
			IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp, IQueueInputEndpoint outAccEp, IAlgorithmContext context) {
		// The cast assumes cfg is a MappedReconcileAlgorithm; any other subclass would raise
		// ClassCastException here.
		return new TheInstance((MappedReconcileAlgorithm) cfg, inEp, outEp,
				outAccEp, context);
	}

	// One execution instance; its read bindings are resolved once against the input format, so
	// per-record reads do not look up column names again.
	public class TheInstance extends AbstractInstance {
		private StringBinding tigerAssetClassIdBinding;
		private StringBinding groupAccountTypeIdBinding;
		private StringBinding productTypeIdBinding;
		private StringBinding currencyBinding;
		private DoubleBinding accountBalanceBinding;
		private DoubleBinding accruedAmountBinding;

		/**
		 * One runtime per configured rule, in the order of getRules.
		 */
		private MappingRuleRuntime[] runtimes;

		public TheInstance(MappedReconcileAlgorithm cfg,
				IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp, IQueueInputEndpoint outAccEp, IAlgorithmContext context) {
			super(cfg, inEp, outEp, outAccEp, context);

			runtimes = setupRuntimes(cfg.getRules());

			// Column names come from the enclosing algorithm's fields, because this is an inner
			// class, not from cfg; all six bindings are read-only.
			tigerAssetClassIdBinding = in.getRecordFormat()
					.createStringBinding(assetClass, AccessMode.READ);
			groupAccountTypeIdBinding = in.getRecordFormat()
					.createStringBinding(groupAccountType, AccessMode.READ);
			productTypeIdBinding = in.getRecordFormat().createStringBinding(
					productType, AccessMode.READ);
			currencyBinding = in.getRecordFormat().createStringBinding(
					currency, AccessMode.READ);
			accountBalanceBinding = in.getRecordFormat().createDoubleBinding(
					accountBalance, AccessMode.READ);
			accruedAmountBinding = in.getRecordFormat().createDoubleBinding(
					accruedAmount, AccessMode.READ);
		}

		/**
		 * Wraps the rules one to one; an empty rule array gives no runtimes, so records are only
		 * passed through.
		 */
		private MappingRuleRuntime[] setupRuntimes(MappingRule[] rules) {
			MappingRuleRuntime[] runtimes = new MappingRuleRuntime[rules.length];
			for (int i = 0; i < runtimes.length; i++) {
				runtimes[i] = new MappingRuleRuntime(rules[i]);
			}
			return runtimes;
		}

		@Override
		public void run() throws Exception {
			// The store is shared and reset before use, so entries from any earlier run are
			// dropped before this one writes.
			SortingObjectStore store = sharedStore.get();
			try {
				store.reset();

				IRecord rec[];
				while ((rec = inEp.getBatch()) != null) {
					for (int j = 0; j < rec.length; j++) {
						// Every record reaches the pass-through output before the rules are
						// evaluated, whether or not any rule matches.
						outBatcher.addRecord(rec[j]);

						IRecord r = rec[j];
						for (int i = 0; i < runtimes.length; i++) {
							// The returned match flag is ignored, so all rules are evaluated for
							// each record.
							runtimes[i].execute(r, store);
						}
					}
				}

				// flushResults runs only after getBatch returns null, so it sees the entries from
				// every record.
				flushResults(store);

				accountingRecords.flush();
				accountingRecords.close();

			outBatcher.flush();
				outBatcher.close();
			} catch (InterruptedException e) {
				throw new WrappingRuntimeException(e);
			} catch (Exception e) {
				throw new WrappingRuntimeException(e);
			}
		}

		private class MappingRuleRuntime {
			private MappingRule rule;

			public MappingRuleRuntime(MappingRule rule) {
				this.rule = rule;
			}

			/**
			 * Returns true when the rule matched; a match writes at most two entries, one for each
			 * non-null amount.
			 */
			public boolean execute(IRecord rec, SortingObjectStore store)
					throws IOException {
				if (!matchesRule(rec)) {
					return false;
				}

				writeAccountBalance(rec, store);
				writeAccruedAmount(rec, store);
				return true;
			}

			/**
			 * All four columns must match; the first mismatch returns false without reading the
			 * remaining columns.
			 */
			private boolean matchesRule(IRecord rec) {
				if (!valueMatch(rule.getAssetClass(),
						tigerAssetClassIdBinding.getString(rec))) {
					return false;
				}
				if (!valueMatch(rule.getGroupAccountType(),
						groupAccountTypeIdBinding.getString(rec))) {
					return false;
				}
				if (!valueMatch(rule.getProductType(),
						productTypeIdBinding.getString(rec))) {
					return false;
				}
				if (!valueMatch(rule.getCurrency(), currencyBinding.getString(rec))) {
					return false;
				}

				return true;
			}

			/**
			 * Equality ignores case and two nulls count as a match; a defined value against a null
			 * column value gives false from equalsIgnoreCase.
			 */
			private boolean valueMatch(String defined, String actual) {
				if (defined == null && actual == null) {
					return true;
				}

				return defined.equalsIgnoreCase(actual);
			}

			/**
			 * Builds one entry and keeps the sign as read: an amount of -12.5 sets the debit field
			 * to -12.5, while 0 or 7 sets the credit field; the account field gets the rule's
			 * account-balance string, and a null balance writes nothing.
			 */
			private void writeAccountBalance(IRecord rec, SortingObjectStore store)
					throws IOException {
				IRecord accountRec = accountFormat.createNewRecord();
				BigDecimal value = accountBalanceBinding.getDouble(rec);
				if (value == null) {
					return;
				}

				if (value.doubleValue() < 0) {
					debitBindig.set(accountRec, value);
				} else {
					creditBindig.set(accountRec, value);
				}
				accountBindig.set(accountRec, rule.getAccountBalance());

				store.write(accountRec);
			}

			/**
			 * Works like writeAccountBalance but uses the accrued column and the rule's accrued
			 * account; the two writes are independent, so a null accrued amount still leaves the
			 * balance entry written.
			 */
			private void writeAccruedAmount(IRecord rec, SortingObjectStore store)
					throws IOException {
				IRecord accountRec = accountFormat.createNewRecord();
				BigDecimal value = accruedAmountBinding.getDouble(rec);
				if (value == null) {
					return;
				}

				if (value.doubleValue() < 0) {
					debitBindig.set(accountRec, value);
				} else {
					creditBindig.set(accountRec, value);
				}

				accountBindig.set(accountRec, rule.getAccruedAmount());

				store.write(accountRec);
			}

		}
	}

}
