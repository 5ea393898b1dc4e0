/*
 * Books accounting entries from expression-based rules: a rule's boolean condition selects input
 * records, its amount expression gives the value and its account expression gives the account.
 * When an instance is created, the rules are split into debit and credit groups and compiled into
 * ReconciliationRuleRuntime objects bound to the matching debit or credit field. run passes every
 * input record through unchanged and applies all debit runtimes, then all credit runtimes, to it.
 * Matches are written into the shared sorting store, and flushResults is called once input ends,
 * before both outputs are closed.
 */
package com.garnolor.dqc.tasks.experimental.reconcile;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression.IExpressionInstance;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Account-pairing algorithm (reconcile). SPARK doesn't work.
 * 
 */
@Algorithm(largeIcon = "icons/ReconcileAlgorithm.large.png", category = @AlgorithmCategory(value = "category.business_finance", smallIcon = "icons/category.finance.small.png"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class ReconcileAlgorithm extends AbstractReconcileAlgorithm {
	// May be null, in which case both runtime arrays stay empty and records pass through with no
	// entries.
	private ReconciliationRule[] rules;

	public ReconcileAlgorithm() {
		super("ER0Gjobodf");
	}

	@Expanded(expandInTree = true)
	public ReconciliationRule[] getRules() {
		return rules;
	}

	public void setRules(ReconciliationRule[] rules) {
		this.rules = rules;
	}

	@Override
	protected IComplexStep createInstance(AbstractReconcileAlgorithm cfg,
			IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp,
			IQueueInputEndpoint outAccEp, IAlgorithmContext context) {
		return new TheInstance((ReconcileAlgorithm) cfg, inEp, outEp,
				outAccEp, context);
	}

	public class TheInstance extends AbstractInstance {
		/**
		 * The empty defaults keep the loops in run valid when setupRules returns early on null
		 * rules.
		 */
		private ReconciliationRuleRuntime[] debitRuntimes = new ReconciliationRuleRuntime[0];
		private ReconciliationRuleRuntime[] creditRuntimes = new ReconciliationRuleRuntime[0];

		public TheInstance(ReconcileAlgorithm cfg, IQueueOutputEndpoint inEp,
				IQueueInputEndpoint outEp, IQueueInputEndpoint outAccEp, IAlgorithmContext context) {
			super(cfg, inEp, outEp, outAccEp, context);

			setupRules(cfg, context.getProcessContext());
		}

		private void setupRules(ReconcileAlgorithm cfg, IProcessContext ctx) {
			List debits = new ArrayList();
			List credits = new ArrayList();
			ReconciliationRule[] rules = cfg.getRules();
			if (rules == null) {
				return;
			}

			for (int i = 0; i < rules.length; i++) {
				// Any value equal to DEBIT ignoring case, such as "debit", makes a debit rule;
				// every other value goes to the credit group.
				if (rules[i].getDebitCredit().equalsIgnoreCase(
						DebitCredit.DEBIT.toString())) {
					debits.add(rules[i]);
				} else {
					credits.add(rules[i]);
				}
			}
			// Raw lists become typed arrays, and each group's runtimes write into their own
			// binding, debit or credit.
			debitRuntimes = createRuleRuntimes((ReconciliationRule[]) debits
					.toArray(new ReconciliationRule[debits.size()]),
					debitBindig, ctx);
			creditRuntimes = createRuleRuntimes((ReconciliationRule[]) credits
					.toArray(new ReconciliationRule[credits.size()]),
					creditBindig, ctx);
		}

		/**
		 * Compiles each rule once against the process context, so evaluation for every record
		 * reuses the same expression instances.
		 */
		private ReconciliationRuleRuntime[] createRuleRuntimes(
				ReconciliationRule[] rules, DoubleBinding binding,
				IProcessContext ctx) {
			ReconciliationRuleRuntime[] runtimes = new ReconciliationRuleRuntime[rules.length];
			for (int i = 0; i < runtimes.length; i++) {
				runtimes[i] = new ReconciliationRuleRuntime(rules[i], binding,
						ctx);
			}

			return runtimes;
		}

		@Override
		public void run() {
			SortingObjectStore store = sharedStore.get();
			try {
				// Clears any leftover entries before this run writes its own.
				store.reset();

				IRecord rec[];
				while ((rec = inEp.getBatch()) != null) {
					for (int j = 0; j < rec.length; j++) {
						outBatcher.addRecord(rec[j]);

						// Expressions evaluate over an array of records, so each input record is
						// wrapped in a one-element array.
						IRecord r[] = new IRecord[] { rec[j] };
						// For each record all debit rules run before any credit rule, and every
						// matching rule writes its own entry.
						for (int i = 0; i < debitRuntimes.length; i++) {
							debitRuntimes[i].execute(r, store);
						}
						for (int i = 0; i < creditRuntimes.length; i++) {
							creditRuntimes[i].execute(r, store);
						}
					}
				}

				// Called only after the input queue is exhausted, so every entry is in the store.
				flushResults(store);

			// Here the pass-through output is closed before the accounting output.
			outBatcher.flush();
				outBatcher.close();

				accountingRecords.flush();
				accountingRecords.close();
			} catch (InterruptedException e) {
				throw new WrappingRuntimeException(e);
			} catch (Exception e) {
				throw new WrappingRuntimeException(e);
			}
		}

		/**
		 * One compiled rule; whether it writes to the debit or credit field is fixed at
		 * construction by the group it was sorted into.
		 */
		public class ReconciliationRuleRuntime {
			private IExpressionInstance whenInstance;
			private IExpressionInstance amountInstance;
			private DoubleBinding creditDebitBinding;
			private IExpressionInstance accountNumberIntance;

			public ReconciliationRuleRuntime(ReconciliationRule rule,
					DoubleBinding binding, IProcessContext ctx) {
				accountNumberIntance = rule.getAccountNumber().compile()
						.createInstance(ctx);
				whenInstance = rule.getWhen().compile().createInstance(ctx);
				amountInstance = rule.getAmount().compile().createInstance(ctx);
				creditDebitBinding = binding;
			}

			public boolean execute(IRecord rec[], SortingObjectStore store)
					throws IOException {
				// Only Boolean.TRUE passes; false, null or a non-boolean result skips the rule
				// without writing an entry.
				Object cond = whenInstance.evaluate(rec);
				if (!Boolean.TRUE.equals(cond)) {
					return false;
				}

				IRecord accountRec = accountFormat.createNewRecord();
				// The amount is written unchanged, sign included, into the group's field; the cast
				// requires the expression to yield a BigDecimal.
				BigDecimal amount = (BigDecimal) amountInstance.evaluate(rec);
				creditDebitBinding.set(accountRec, amount);
				// The cast requires the account expression to yield a String.
				String accountNumber = (String) accountNumberIntance
						.evaluate(rec);
				accountBindig.set(accountRec, accountNumber);

				store.write(accountRec);
				return true;
			}
		}
	}
}
