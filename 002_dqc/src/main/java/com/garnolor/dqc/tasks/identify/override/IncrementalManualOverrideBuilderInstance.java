/*
 * Applies rule rows to the unify repository in one transaction and then, if an output queue
 * exists, writes every stored rule back out. run reads each row through the type, child and parent
 * bindings and builds a rule. It updates that rule, or deletes it when the delete expression is
 * true and the stored rule for that child matches exactly. Rows that yield no rule don't stop the
 * loop, but they make the whole transaction roll back at the end. createRecord reverses the
 * bindings to turn stored rules back into rows.
 */
package com.garnolor.dqc.tasks.identify.override;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.identify.repository.IRepository;
import com.garnolor.dqc.tasks.identify.repository.RepositoryFactory;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;

public class IncrementalManualOverrideBuilderInstance extends ComplexStepBase {
	
	private final IQueueOutputEndpoint inEp;
	private final IQueueInputEndpoint outEp;
	private final IRecordFormat fmt;
	private final StringBinding bType;
	private final StringBinding bParent;
	private final StringBinding bChild;
	private final Binding bDel;
	private final RepositoryProperties rprop;
	private final IAlgorithmContext context;

	public IncrementalManualOverrideBuilderInstance(IncrementalManualOverrideBuilder cfg, IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp, IAlgorithmContext context) throws Exception {
		this.context = context;
		rprop = cfg.getRepository();
		
		this.inEp = inEp;
		this.outEp = outEp;

		// Output records use out's format, which mirrors the input format, so the same bindings
		// work for both reading and writing.
		fmt = cfg.out.getRecordFormat();

		bType = StepCreationHelper.createStringReadWrBinding(cfg.in, cfg.getTypeColumn());
		bParent = StepCreationHelper.createStringReadWrBinding(cfg.in, cfg.getParentRecordPkColumn());
		bChild = StepCreationHelper.createStringReadWrBinding(cfg.in, cfg.getChildRecordPkColumn());
		bDel = StepCreationHelper.createExpressionBinding(StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getDeleteColumn(), context));
	}

	@Override
	public void run() throws Exception {
		IProcessContext pc = context.getProcessContext();
		IRepository rep = RepositoryFactory.createUnifyRepository(pc.getModelContext(), rprop, null, context.getPerformanceSettings());
		ILocLogger logger = pc.getLocalizedLogger();
		rep.setLogger(logger);
		int cntUpd = 0;
		int cntDel = 0;
		int cntNoDel = 0;
		boolean ok = false;
		boolean errors = false;
		boolean tranStarted = false;
		try {
			rep.open();
			IRecord[] data;
			while ((data = inEp.getBatch()) != null) {
				for (int i = 0; i < data.length; i++) {
					IRecord r = data[i];
					// A null rule marks a row that could not be turned into a rule; it is only
					// flagged here, so the remaining rows are still read before failing.
					MORule rule = ManualOverrideBuilderInstance.createRule(bType.getString(r), bChild.getString(r), bParent.getString(r), pc);
					if (rule == null) {
						errors = true;
					} else {
						// The transaction starts with the first valid rule, so input with no valid
						// rule never opens one and the finally block skips both commit and
						// rollback.
						if (!tranStarted) {
							rep.startTransaction();
							tranStarted = true;
						}
						Boolean del = (Boolean)bDel.get(r);
						if (del != null && del.booleanValue()) {
							// The stored rule is looked up by child key, and deletion happens only
							// when type, parent and child all match; otherwise the row is counted
							// in cntNoDel and logged.
							MORule rrule = rep.getMORule(rule.getChildKey());
							if (rrule == null || !rule.equals(rrule)) {
								cntNoDel++;
								if (rrule == null) {
									logger.warn("identify.mob_notfound", new Object[]{rule});
								} else {
									logger.warn("identify.mob_notmatch", new Object[]{rule, rrule});
								}
							} else {
								cntDel++;
								rep.deleteMORule(rule);
							}
						} else {
							cntUpd++;
							rep.updateMORule(rule);
						}
					}
				}
			}
			// Throwing here leaves ok false, so the finally block rolls back every update and
			// delete made in this run.
			if (errors) {
				throw new IllegalStateException("Errors in input data");
			}
			ok = true;
			logger.debug("identify.mob_infoinc", new Object[]{Integer.valueOf(cntUpd), Integer.valueOf(cntDel),Integer.valueOf(cntNoDel)});
		} finally {
			if (tranStarted) {
				if (ok) {
					logger.debug("identify.mob_commit");
					rep.commitTransaction();
				} else {
					logger.debug("identify.mob_rollback");
					rep.rollbackTransaction();
				}
			}
			// Waits for the transaction first so the exported list reflects the commit or
			// rollback; this also runs while an exception is propagating.
			if (outEp != null) {
				rep.waitTransaction();
				outputRules(rep);
			}
			rep.close();
		}
	}

	private void outputRules(IRepository rep) throws Exception {
		// Rules are sent in batches of 100, and flush sends the last partial batch.
		QueueBatcher qb = new QueueBatcher(outEp, 100);
		MORule[] rules = rep.getMORules();
		for (int i = 0; i < rules.length; i++) {
			qb.addRecord(createRecord(rules[i]));
		}
		qb.flush();
	}
	
	private IRecord createRecord(MORule rule) {
		IRecord rec = fmt.createNewRecord();
		int type = rule.getType();
		bType.setString(rec, MORule.getStringFromType(type));
		bChild.setString(rec, rule.getChildKey());
		// R->C rules have no parent key, so the parent column stays unset for them.
		if (type != MORule.TYPE_R_TO_C) {
			bParent.setString(rec, rule.getParentKey());
		}
		return rec;
	}
	
}
