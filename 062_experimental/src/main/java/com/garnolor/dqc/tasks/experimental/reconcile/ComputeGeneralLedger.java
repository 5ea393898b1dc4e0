/*
 * Sums credit and debit postings from input records into a configured tree of general-ledger
 * accounts and emits one total row per account. The configuration object holds the account tree
 * and three expressions (account number, credit amount, debit amount), and checks that account
 * numbers are unique across the whole tree. createComplexStep resolves the queue endpoints before
 * building ComputeGeneralLedgerInstance, which reads them through package-private getters. The
 * instance copies the tree into AccountNode objects indexed by number. It passes every input
 * record through to the optional plain output and accumulates amounts, and after input ends it
 * writes rolled-up totals to the computed output.
 */
package com.garnolor.dqc.tasks.experimental.reconcile;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@Algorithm(smallIcon = "icons/ComputeGeneralLedger.small.png", largeIcon = "icons/ComputeGeneralLedger.large.png", category = @AlgorithmCategory("category.business_finance"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class ComputeGeneralLedger extends ComplexStepConfigBase implements IValidatedConfigElement {
	// Column names of the computed output; they must match the columns created in
	// setupCalculatedOutputFormat, because the runtime bindings are looked up by these names.
	private static final String COMP_ACC_ID = "accountNumber";
	private static final String COMP_ACC_NAME = "accountName";
	private static final String COMP_ACC_CREDIT = "cumulatedCredit";
	private static final String COMP_ACC_DEBIT = "cumulatedDebit";

	// The plain output mirrors this endpoint's record format through InListener, while outComputed
	// gets the fixed four-column format.
	private final EndPoint in = new EndPoint(this, "in", true, false, 1);
	private final EndPoint out = new EndPoint(this, "out", false, false, 0);
	private final EndPoint outComputed = new EndPoint(this, "out_computed",	false, false, 1);

		
	// Top-level accounts of the tree; never null, because the field starts empty and setAccounts
	// replaces null with NO_ACCOUNTS.
	private GlAccount[] accounts = new GlAccount[0];
	private String glAccount;
	private String creditValue;	
	private String debitValue;	

	// Queues resolved in createComplexStep; they stay null until it runs, so the runtime instance
	// may only be built after these assignments.
	private IQueueOutputEndpoint inputQueueEP;
	private IQueueInputEndpoint outputQueueEP;
	private IQueueInputEndpoint outputCalculatedQueueEP;
				
	public ComputeGeneralLedger() {
		super("ER0Gjobodf");
		// The computed format is fixed at construction, so its columns do not depend on the input;
		// the listener then keeps the pass-through output's format in step with whatever arrives
		// on in.
		setupCalculatedOutputFormat();
		in.addRecordFormatListener(new InListener());
	}	
		
	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		inputQueueEP = this.<IQueueOutputEndpoint>findOutQueue(in, epm);
		outputQueueEP = this.<IQueueInputEndpoint>findInQueue(out, epm, false);
		// run treats the plain output queue as possibly null but always writes to this one.
		outputCalculatedQueueEP = this.<IQueueInputEndpoint>findInQueue(outComputed, epm, true);
		// Created last because the instance constructor reads the three queues through the getters
		// below.
		return new ComputeGeneralLedgerInstance(this, context);
	}
	
	IQueueOutputEndpoint getInputQueueEndPoint() {
		return inputQueueEP;
	}

	IQueueInputEndpoint getNormalOutputQueueEP() {
		return outputQueueEP;
	}
	
	IQueueInputEndpoint getCalculatedOutputQueueEP() {
		return outputCalculatedQueueEP;
	}

	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[]{in, out, outComputed};
	}

	public EndPoint getCalculatedOutputEndPoint() {
		return outComputed;
	}
	
	@Expanded(expandInTree = true)
	@Required
	public GlAccount[] getAccounts() {
		return accounts;
	}
	
	public void setAccounts(GlAccount[] accounts) {
		// Null is mapped to the shared empty array so the step constructor and validation can
		// iterate without null checks.
		if (accounts != null) {
			this.accounts = accounts;
		} else {
			this.accounts = GlAccount.NO_ACCOUNTS;
		}
	}
	
	@Required
	@Expression(simple=true, returnType=DataTypeEnum.FLOAT)
	@PropertyCategory("propertyCategory.bindings")
	public String getCreditValue() {
		return creditValue;
	}
	
	public void setCreditValue(String creaditValue) {
		creditValue = creaditValue;
	}

	@Required
	@Expression(simple=true, returnType=DataTypeEnum.FLOAT)
	@PropertyCategory("propertyCategory.bindings")
	public String getDebitValue() {
		return debitValue;
	}
	
	public void setDebitValue(String debitValue) {
		this.debitValue = debitValue;
	}

	@Required
	@Expression(simple=true, returnType=DataTypeEnum.LONG)
	@PropertyCategory("propertyCategory.bindings")
	public String getGlAccount() {
		return glAccount;
	}
	
	public void setGlAccount(String glAccount) {
		this.glAccount = glAccount;
	}
	
	
	// First validation pass: walks the tree depth-first, putting each account number into
	// processed on first sight and into errors on every later sight; accounts with a null number
	// are skipped along with their children. E.g. roots 100 and 200 with a child 100 under 200
	// leave errors = {100}.
	private void validateAccountNumbers(GlAccount[] accounts, Set processed, Set errors) {
		if (accounts == null || accounts.length == 0) {
			return;
		}
		
		for (int i=0; i<accounts.length; i++) {
			Long accNumber = accounts[i].getAccountNumber();
			if (accNumber != null) {
				if (processed.contains(accNumber)) {
					errors.add(accNumber);
				} else {
					processed.add(accNumber);
				}
				validateAccountNumbers(accounts[i].getChildren(), processed, errors);
			}
		}
	}

	// Second pass: walks the same tree and adds an ERROR message at the accountNumber property of
	// every account whose number is in conflicting, so every occurrence of a duplicate is marked,
	// including the first one. The path grows by the index and then the children property at each
	// level.
	private void markConflicting(GlAccount[] accounts, Set conflicting, IValidationContext ctx, PathContext path) {
		if (accounts == null || accounts.length == 0) {
			return;
		}
		
		for (int i=0; i<accounts.length; i++) {
			PathContext pctx = path.addIndex(i);
			Long accNumber = accounts[i].getAccountNumber();
			if (accNumber != null) {
				if (conflicting.contains(accNumber)) {
					ctx.addMessage(Severity.ERROR, "computeGL.duplicatedAccount", new Object[] {accNumber}, pctx.addProperty(COMP_ACC_ID).getPath());
				}				
				markConflicting(accounts[i].getChildren(), conflicting, ctx, pctx.addProperty("children"));
			}
		}
	}

	// Duplicates must be reported because the runtime map keeps only one node per number, so
	// postings for that number would reach only the last node created.
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		Set processed = new HashSet();
		Set conflicting = new HashSet();
		
		validateAccountNumbers(getAccounts(), processed, conflicting);
		markConflicting(getAccounts(), conflicting, ctx, path.addProperty("accounts"));
	}

	// Builds and locks the four-column computed output format: account number (long), name
	// (string), and cumulated credit and debit (float).
	private void setupCalculatedOutputFormat() {
		StandardRecordFormat orf = new StandardRecordFormat();
		orf.addColumn(new ColumnInfo(DataTypeEnum.LONG, "accountNumber", AccessMode.RW));
		orf.addColumn(new ColumnInfo(DataTypeEnum.STRING, "accountName", AccessMode.RW));
		orf.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "cumulatedCredit", AccessMode.RW));
		orf.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "cumulatedDebit", AccessMode.RW));
		orf.lock();
		
		outComputed.setRecordFormat(orf);
	}


	// Runtime part: built once with the resolved queues and compiled expressions, then run()
	// consumes the input and emits totals.
	public static class ComputeGeneralLedgerInstance extends ComplexStepBase {
		private IExpression.IExpressionInstance accountBinding;
		private IExpression.IExpressionInstance creditBinding;
		private IExpression.IExpressionInstance debitBinding;
		
		private DoubleBinding bOutCredit;
		private DoubleBinding bOutDebit;
		private LongBinding bOutId;
		private StringBinding bOutName;

		IQueueOutputEndpoint in;
		IQueueInputEndpoint out;
		IQueueInputEndpoint outComputed;
		
		private IRecordFormat computedRecordFormat;
		
		/**
		 * Maps each account number, as a BigInteger to match what the account expression yields,
		 * to its node; roots keeps the top-level nodes in configuration order for the final walk.
		 */
		private HashMap accMap = new HashMap();
		private List roots = new ArrayList();

		public ComputeGeneralLedgerInstance(ComputeGeneralLedger config, IAlgorithmContext context) throws Exception {
			in = config.getInputQueueEndPoint();
			out = config.getNormalOutputQueueEP();
			outComputed = config.getCalculatedOutputQueueEP();
			
			accountBinding = StepCreationHelper.createSimpleExpressionInstance(config, config.getGlAccount(), context );
			creditBinding = StepCreationHelper.createSimpleExpressionInstance(config, config.getCreditValue(), context);
			debitBinding = StepCreationHelper.createSimpleExpressionInstance(config, config.getDebitValue(), context);
			computedRecordFormat = config.getCalculatedOutputEndPoint().getRecordFormat();
			
			// Write bindings are created once here and reused for every summary record in
			// outputNodeValues.
			bOutCredit = computedRecordFormat.createDoubleBinding(COMP_ACC_CREDIT, AccessMode.WRITE);
			bOutDebit = computedRecordFormat.createDoubleBinding(COMP_ACC_DEBIT, AccessMode.WRITE);
			bOutId = computedRecordFormat.createLongBinding(COMP_ACC_ID, AccessMode.WRITE);
			bOutName = computedRecordFormat.createStringBinding(COMP_ACC_NAME, AccessMode.WRITE);
									
			// Mirrors the configured tree into AccountNode objects and registers every node in
			// accMap as it is created.
			GlAccount[] cAccounts = config.getAccounts();
			for (int i=0; i<cAccounts.length; i++) {
				AccountNode an = createAccountNode(cAccounts[i].getAccountNumber(), cAccounts[i].getName());
				roots.add(an);					
				createChildren(an, cAccounts[i].getChildren());
			}
		}
		
		private AccountNode createAccountNode(Long number, String name) {
			// The Long from the configuration is converted to BigInteger so it can be found by the
			// values the account expression returns in run.
			BigInteger accNumber = BigInteger.valueOf(number.longValue());			
			AccountNode an = new AccountNode(accNumber, name);
			accMap.put(accNumber, an);
			return an;
		}
		
		private void createChildren(AccountNode parent, GlAccount[] children) {
			if (children == null || children.length == 0) {
				return;
			}
			
			for (int i=0; i<children.length; i++) {
				AccountNode an = createAccountNode(children[i].getAccountNumber(), children[i].getName());
				parent.addChild(an);
				createChildren(an, children[i].getChildren());
			}
		}
		
		public void run() throws Exception {
			// Pass-through batching is set up only when the plain output queue is connected.
			QueueBatcher outBatcher = null;
			if (out != null) {
				outBatcher = new QueueBatcher(out, 20);
			}
			QueueBatcher outComputedBatcher = new QueueBatcher(outComputed, 20);
			
			IRecord[] batch = null;
			// Loops until getBatch returns null, which marks the end of input; totals are written
			// only after that, so the computed output receives nothing until all input has been
			// read.
			while ((batch =in.getBatch())!=null) {
				for (int i = 0; i < batch.length; i++) {
					if (outBatcher != null) {
						// Every input record is forwarded unchanged, whether or not its account is
						// known.
						outBatcher.addRecord(batch[i]);
					}
					
					BigInteger account = (BigInteger)accountBinding.evaluate(new IRecord[] {batch[i]});
					BigDecimal creditAdd = (BigDecimal)creditBinding.evaluate(new IRecord[] {batch[i]});
					BigDecimal debitAdd = (BigDecimal)debitBinding.evaluate(new IRecord[] {batch[i]});
					
					// Records whose account number is null or not in the configured tree add
					// nothing to the totals; a null credit or debit just leaves that side
					// unchanged.
					AccountNode aNode = (AccountNode)accMap.get(account);
					if (aNode != null) {
						if (creditAdd != null) {
							aNode.addCreaditValue(creditAdd);
						}
						if (debitAdd != null) {
							aNode.addDebitValue(debitAdd);
						}
					}
				}
			}
			
			// The pass-through output is flushed before the summaries are computed and flushed.
			if (outBatcher != null) {
				outBatcher.flush();
			}			
			calculateSummaries(outComputedBatcher);
			
			outComputedBatcher.flush();
		}
		
		/**
		 * Walks each root's subtree in configuration order; a root's SummaryResult is discarded
		 * because reportNode has already emitted that root's row.
		 */
		private void calculateSummaries(QueueBatcher batcher) throws Exception {			
			Iterator it = roots.iterator();
			
			while (it.hasNext()) {
				AccountNode an = (AccountNode)it.next();
				reportNode(an, batcher);
			}			
		}
		
		// Emits the node's totals including all its descendants, children first
		private SummaryResult reportNode(AccountNode node, QueueBatcher outComputedBatcher) throws Exception {
			// Starts from the node's own postings and adds each child's subtree totals. E.g. a
			// parent with its own credit 5 and children totalling 3 and 2 gets a row with credit
			// 10.
			AccountNode[] children = node.getChildren();
			BigDecimal totalCredit = node.getCreditValue();
			BigDecimal totalDebit = node.getDebitValue();
			
			for (int i=0; i<children.length; i++) {
				SummaryResult sr = reportNode(children[i], outComputedBatcher);
				totalCredit = totalCredit.add(sr.credit);
				totalDebit = totalDebit.add(sr.debit);
			}
									
			outputNodeValues(node, totalCredit, totalDebit, outComputedBatcher);
			
			return new SummaryResult(totalCredit, totalDebit);
		}
		
		private void outputNodeValues(AccountNode node, BigDecimal credit, BigDecimal debit, QueueBatcher outComputedBatcher) throws Exception {
			// Writes one row with the node's subtree totals to the computed output through the
			// bindings created in the constructor.
			IRecord newOne = computedRecordFormat.createNewRecord();
			
			bOutCredit.set(newOne, credit);
			bOutDebit.set(newOne, debit);
			bOutId.set(newOne, node.getId());
			bOutName.set(newOne, node.getName());
			
			outComputedBatcher.addRecord(newOne);
		}
		
	}
	
	// Per-run node that holds its own credit and debit sums, both starting at zero, and its
	// children in insertion order.
	private static class AccountNode {
		private BigDecimal valueCredit = new BigDecimal("0");
		private BigDecimal valueDebit = new BigDecimal("0");
		public List children = new ArrayList();
		private BigInteger id;
		private String name;
		
		public AccountNode(BigInteger id, String name) {
			this.id = id;
			this.name = name;
		}
		
		public void addChild(AccountNode node) {
			children.add(node);
		}
		
		/**
		 * Returns a fresh array copy, so callers iterating it do not see later additions.
		 */
		public AccountNode[] getChildren() {
			return (AccountNode[])children.toArray(new AccountNode[children.size()]);
		}
		
		public void addCreaditValue(BigDecimal value) {
			// BigDecimal is immutable, so the sum is reassigned; amounts are added exactly,
			// without rounding.
			valueCredit = valueCredit.add(value);
		}

		public void addDebitValue(BigDecimal value) {
			valueDebit = valueDebit.add(value);
		}
		
		public BigDecimal getCreditValue() {
			return valueCredit;
		}

		public BigDecimal getDebitValue(){
			return valueDebit;
		}
		
		public BigInteger getId() {
			return id;
		}
		
		public String getName() {
			return name;
		}
	}

	// Pair of subtree totals passed back up the recursion in reportNode.
	private static class SummaryResult {
		private BigDecimal credit;
		private BigDecimal debit;
		
		public SummaryResult(BigDecimal creditValue, BigDecimal debitValue) {
			credit = creditValue;
			debit = debitValue;
		}
	}
	
	// Whenever the input format changes, the plain output is given the same format, since records
	// are forwarded unchanged.
	private class InListener implements IRecordFormatListener {

		@Override
		public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
			out.setRecordFormat(in.getRecordFormat());
		}
		
	}
	
}
