package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.clean.config.Action;
import com.garnolor.dqc.tasks.clean.config.ActionInstance;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.io.IOException;

@Algorithm(largeIcon = "icons/SmartSwapNameSurnameAlgorithm.large.png", category = @AlgorithmCategory(value = "category.business_clients"))
public class SmartSwapNameSurnameAlgorithm extends FilterStepConfigBase implements IValidatedConfigElement {

	private static final int FLAG_SWAP = 1;

	private static final int FLAG_UNDECIDABLE = 2;

	public static final ScoreExplanation SE_SWAP = new ScoreExplanation("SNS_SWAP", FLAG_SWAP);

	public static final ScoreExplanation SE_UNDECIDABLE = new ScoreExplanation("SNS_UNDECIDABLE", FLAG_UNDECIDABLE);

	private String firstName;

	private String lastName;

	private String firstNameOut;

	private String lastNameOut;

	private String firstNameLookupFileName;

	private String lastNameLookupFileName;

	private final Scorer scorer = new Scorer(getClass());

	private Action[] actions;

	/**
	 * Create new algorithm.
	 */
	public SmartSwapNameSurnameAlgorithm() {
		super("ER0Qbsuz");
		actions = new Action[0];
	}

	/**
	 * @see IValidatedConfigElement#validate(IValidationContext, PathContext)
	 */
	@Override
	public void validate(final IValidationContext ctx, final PathContext path) {
		for (int i = 0; i < actions.length; i++) {
			validateActions(actions[i], ctx, i);
		}
	}

	private void validateActions(final Action action, final IValidationContext ctx, final int index) {
		final PathContext path = new PathContext().addProperty("actions").addIndex(index);
		try {
			// Scoring entries are checked by asking the scorer for their mask. Any exception
			// counts as an invalid entry.
			scorer.getMaskFor(action.getScoringEntry());
		} catch (final Exception e) {
			// "Invalid scoring entry in the action.",
			ctx.addMessage(Severity.ERROR, "clean.names.action.invalidScoringEntry",
					new Object[] { action.getScoringEntry() }, path.addProperty("scoringEntry").getPath());
		}
		if (!isValidFLSpec(action.getFIsIn())) {
			// "Invalid content of the FIsIn field, only symbols 'f', 'l' and '-' are supported."
			ctx.addMessage(
					Severity.ERROR,
					"clean.names.action.invalidFLSpec",
					new Object[] { action.getFIsIn() },
					path.addProperty("FIsIn").getPath());
		}
		if (!isValidFLSpec(action.getLIsIn())) {
			// "Invalid content of the LIsIn field, only symbols 'f', 'l' and '-' are supported."
			ctx.addMessage(
					Severity.ERROR,
					"clean.names.action.invalidFLSpec",
					new Object[] { action.getLIsIn() },
					path.addProperty("LIsIn").getPath());
		}
	}

	private boolean isValidFLSpec(final String spec) {
		// A null guard is accepted because a null spec is treated as empty (found in neither
		// lookup). An empty string passes the loop for the same reason.
		if (spec == null) {
			return true;
		}
		// '-' is valid only on its own. Inside a longer string it fails the per-character test.
		if (spec.equals("-")) {
			return true;
		}
		final int l = spec.length();
		for (int i = 0; i < l; i++) {
			final char c = spec.charAt(i);
			if (c != 'f' && c != 'l') {
				return false;
			}
		}
		return true;
	}

	private class TheInstance extends FilterStepBase {

		private final IExpression.IExpressionInstance bFnExpr;

		private final IExpression.IExpressionInstance bLnExpr;

		private final StringBinding bFnOut = StepCreationHelper.createStringWrBinding(getSourceEndpoint(), firstNameOut);

		private final StringBinding bLnOut = StepCreationHelper.createStringWrBinding(getSourceEndpoint(), lastNameOut);

		private ScorerInstance si = SmartSwapNameSurnameAlgorithm.this.scorer.createInstance(getSourceEndpoint()
				.getRecordFormat());

		private final TableLookup fnLookup;

		private final TableLookup snLookup;

		private final ActionInstance actions[][][][];

		public TheInstance(final IAlgorithmContext ctx) throws Exception {
			bFnExpr = StepCreationHelper.createSimpleExpressionInstance(SmartSwapNameSurnameAlgorithm.this, firstName, ctx);
			bLnExpr = StepCreationHelper.createSimpleExpressionInstance(SmartSwapNameSurnameAlgorithm.this, lastName, ctx);
			//open lookups
			final IFileSystem fs = getModel().getModelContext().getFileSystem();
			final IProcessContext pCtx = ctx.getProcessContext();
			try {
				fnLookup = LookupFactory.createTableLookup(fs.getFile(firstNameLookupFileName), pCtx);
				snLookup = LookupFactory.createTableLookup(fs.getFile(lastNameLookupFileName), pCtx);
			} catch (PathException e) {
				// PathException is rethrown unchecked with only its message, so its stack trace is
				// lost.
				throw new IllegalStateException(e.getMessage());
			}

			actions = hashActions(SmartSwapNameSurnameAlgorithm.this.actions, scorer);

		}

		/**
		 * Hash actions into easily queriable structure indexed by <br>
		 * <code>[first name in first name lookup][first name in last name lookup][last name in first name lookup]
		 * [last name in last name lookup]</code> where each index is:
		 * <ul>
		 * <li>0 - name is missing, or the guard is '-'</li>
		 * <li>1 - name is not found</li>
		 * <li>2 - name is found</li>
		 * </ul>
		 * Default actions are added first, configured actions may override them.
		 * 
		 * @param actions
		 * @param scorer
		 * @return hashed action instances
		 */
		private ActionInstance[][][][] hashActions(final Action[] actions, final Scorer scorer) {
			// The array is 3x3x3x3, indexed by 0 for missing or '-', 1 for not found, and 2 for
			// found. Cells left without an action stay null and produce no swap with a mask of 0.
			final ActionInstance[][][][] out = new ActionInstance[3][3][3][3];
			// Defaults go in first so that configured actions with the same guards overwrite them
			// in the later loop.
			addDefaults(out);
			for (int i = 0; i < actions.length; i++) {
				final Action a = actions[i];
				addAction(out, a.getFIsIn(), a.getLIsIn(), new ActionInstance(a, scorer));
			}
			return out;
		}

		private void addDefaults(final ActionInstance[][][][] out) {
			addAction(out, "", "", new ActionInstance(false, FLAG_UNDECIDABLE));
			addAction(out, "", "f", new ActionInstance(true, FLAG_SWAP));
			addAction(out, "", "fl", new ActionInstance(true, FLAG_SWAP));

			addAction(out, "l", "l", new ActionInstance(false, FLAG_UNDECIDABLE));
			addAction(out, "l", "f", new ActionInstance(true, FLAG_SWAP));
			addAction(out, "l", "fl", new ActionInstance(true, FLAG_SWAP));

			addAction(out, "f", "f", new ActionInstance(false, FLAG_UNDECIDABLE));
			addAction(out, "fl", "f", new ActionInstance(true, FLAG_SWAP));
			addAction(out, "fl", "fl", new ActionInstance(false, FLAG_UNDECIDABLE));

			addAction(out, "-", "f", new ActionInstance(false, FLAG_UNDECIDABLE));
			addAction(out, "", "-", new ActionInstance(true, FLAG_SWAP));
			addAction(out, "l", "-", new ActionInstance(true, FLAG_SWAP));
			addAction(out, "fl", "-", new ActionInstance(true, FLAG_SWAP));

		}

		private void addAction(final ActionInstance[][][][] out, final String fIsIn, final String lIsIn,
				final ActionInstance ai) {
			final int ff = getConfigScore(fIsIn, "f");
			final int fl = getConfigScore(fIsIn, "l");
			final int lf = getConfigScore(lIsIn, "f");
			final int ll = getConfigScore(lIsIn, "l");
			// A '-' guard yields 0 for both letters of that name, so "-" never needs to be
			// combined with f or l.
			out[ff][fl][lf][ll] = ai;
		}

		/**
		 * @see IFilterStep#filterRow(IRecord)
		 */
		@Override
		public void filterRow(final IRecord row) {
			try {
				String fn = (String) bFnExpr.evaluate(row);
				String ln = (String) bLnExpr.evaluate(row);
				final String[] outs = new String[4];
				final int ff = getScore(fn, fnLookup, outs, 0);
				final int fl = getScore(fn, snLookup, outs, 1);
				final int lf = getScore(ln, fnLookup, outs, 2);
				final int ll = getScore(ln, snLookup, outs, 3);
				ActionInstance ai = null;
				// The lookup scores range from 1 to 4. The threshold begins at 2, where any match
				// counts as found, and rises to 4, where only an exact match counts. It stops at
				// the first cell that is empty or not undecidable. If every level is undecidable,
				// the level-4 action remains.
				for (int i = 2; i <= 4; i++) {
					ai = actions[treshold(ff, i)][treshold(fl, i)][treshold(lf, i)][treshold(ll, i)];
					// The comparison is against the whole mask equal to FLAG_UNDECIDABLE, so a
					// configured action whose mask merely includes that bit also ends the search.
					if (ai == null || ai.getMask() != FLAG_UNDECIDABLE) {
						break;
					}
				}
				int mask = 0;
				if (ai != null) {
					if (ai.isSwap()) {
						// On a swap the new first name is the last name's match in the first-name
						// lookup (outs[2]), and the new last name is the first name's match in the
						// last-name lookup (outs[1]).
						fn = outs[2];
						ln = outs[1];
						mask |= FLAG_SWAP;
					} else {
						// A null input leaves its outs slot unset, so the matching output is
						// written as null.
						fn = outs[0];
						ln = outs[3];
					}
					mask |= ai.getMask();
				} else {
					fn = outs[0];
					ln = outs[3];
				}
				si.score(row, mask);
				bFnOut.setString(row, fn);
				bLnOut.setString(row, ln);
			} catch (final IOException e) {
				throw new RuntimeException(e);
			}

		}

		private int treshold(final int v, final int l) {
			// A score of 0 (missing name) always maps to index 0, which is the same index a '-'
			// guard produces.
			if (v == 0) {
				return 0;
			} else if (v >= l) {
				return 2;
			} else {
				return 1;
			}
		}

		private int getConfigScore(String spec, final String lookFor) {
			if (spec == null) {
				spec = "";
			}
			if (spec.equals("-")) {
				return 0;
			}
			// A null or empty spec produces 1 for both letters, so that guard means found in
			// neither lookup.
			return spec.indexOf(lookFor) >= 0 ? 2 : 1;
		}

		private int getScore(final String name, final TableLookup lookup, final String[] outs, final int index)
				throws IOException {
			if (name == null) {
				return 0;
			}
			final Object[] keyA = new Object[1];
			// A null result means there is no candidate at all. The raw name is kept as that
			// slot's output and the score is 1.
			final TableRecord[] res = lookup.getRecords(name, keyA);
			if (res == null) {
				outs[index] = name;
				return 1;
			}
			final String bestBet = res[0].getOriginalStringKey();
			// A distance of 0 counts as an exact match and scores 4, the only value that survives
			// threshold level 4.
			if (res[0].getDistance() == 0) {
				outs[index] = bestBet;
				return 4; //exact match found
			}
			// The repeated-character check is case-insensitive after uppercasing and scores 3,
			// ranking it between an exact match and any fuzzy match.
			final String bbRepeat = TextUtils.removeRepeatedChars(bestBet).toUpperCase();
			final String nameRepeat = TextUtils.removeRepeatedChars(name).toUpperCase();
			if (bbRepeat.equals(nameRepeat)) {
				outs[index] = bestBet;
				return 3; //exact match after repeated chars removed
			} else {
				// Any other candidate scores 2, and the lookup's key still replaces the input name
				// in outs.
				outs[index] = bestBet; //TODO should we take match even when it is not specified? the best match can map to something completely different from supplied name
				return 2; //no exact match found
			}
		}
	}

	@Required
	@DisableProtocol(resource = true)
	@FileName(extension = "lkp")
	@LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING)
	public String getFirstNameLookupFileName() {
		return firstNameLookupFileName;
	}

	public void setFirstNameLookupFileName(final String firstNameLookupFileName) {
		this.firstNameLookupFileName = firstNameLookupFileName;
	}

	@Required
	@DisableProtocol(resource = true)
	@FileName(extension = "lkp")
	@LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING)
	public String getLastNameLookupFileName() {
		return lastNameLookupFileName;
	}

	public void setLastNameLookupFileName(final String lastNameLookupFileName) {
		this.lastNameLookupFileName = lastNameLookupFileName;
	}

	public Scorer getScorer() {
		return scorer;
	}

	/**
	 * Actions determine whether the names should/should not be swapped and assign scores to individual records,
	 * depending on where the first and last name were found in the lookups.
	 * <p>
	 * <code>FIsIn</code>/<code>LIsIn</code> - guard for the first / last name input. The guard is either:
	 * <ul>
	 * <li>a symbol '-' which means that the name is missing, or</li>
	 * <li>a combination of characters 'f' and 'l', where 'f' means the name was found in the first name lookup and
	 * 'l' means the name was found in the last name lookup.</li>
	 * </ul>
	 * <code>scoringEntry</code> - name of the scorer entry used for evaluating the result of the action<br>
	 * Configured actions override the default ones with the same guards.
	 * 
	 * @return actions
	 */
	@Expanded
	@DisplayPriority(priority = 11000)
	public Action[] getActions() {
		return actions;
	}

	public void setActions(Action[] actions) {
		// A null is stored as an empty array so that validate and hashActions can iterate without
		// null checks.
		if (actions == null) {
			actions = new Action[0];
		}
		this.actions = actions;
	}

	/**
	 * first name
	 * 
	 * @return firstName
	 */
	@Required
	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	/**
	 * last name
	 * 
	 * @return lastName
	 */
	@Required
	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getLastName() {
		return lastName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	/**
	 * firstname output
	 * 
	 * @return firstNameOut
	 */
	@Required
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getFirstNameOut() {
		return firstNameOut;
	}

	public void setFirstNameOut(final String firstNameOut) {
		this.firstNameOut = firstNameOut;
	}

	/**
	 * lastname output
	 * 
	 * @return lastNameOut
	 */
	@Required
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getLastNameOut() {
		return lastNameOut;
	}

	public void setLastNameOut(final String lastNameOut) {
		this.lastNameOut = lastNameOut;
	}

	@Override
	public IFilterStep createFilter(final EndPointMapping[] mappings, final IAlgorithmContext context) throws Exception {
		return new TheInstance(context);
	}
}
