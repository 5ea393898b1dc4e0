/*
 * Validates the string produced by the rz expression for each row, tries to repair it if it fails,
 * and writes the accepted value to the outRz column together with score flags. validate builds
 * rzConfig (component set, lengths and pattern lists) only when the district lookup file exists,
 * and createFilter then needs that config: it creates the component factory and compiles both
 * pattern lists before building the per-run filter instance. Each row goes through filterRow, then
 * processRz: it first matches the raw value against new-style and then old-style patterns, and
 * then tries character-swap repairs for each style. Outcomes are recorded as bit flags in an
 * RZInfo and passed to the scorer in bindResult.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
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
import com.garnolor.dqc.model.expressions.util.IExpression.IExpressionInstance;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.common.validators.ValidatorComponentAlphabet;
import com.garnolor.dqc.tasks.common.validators.ValidatorComponentArray;
import com.garnolor.dqc.tasks.common.validators.ValidatorComponentFactory;
import com.garnolor.dqc.tasks.common.validators.ValidatorComponentFactory.IValidatorComponent;
import com.garnolor.dqc.tasks.common.validators.ValidatorComponentLookup;
import com.garnolor.dqc.tasks.common.validators.ValidatorPattern;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the step configuration (bindings, lookup file, omit flag) and the scorer; the inner filter
 * instance reads these outer fields for every row.
 */
@DisplayName("label.validateRZSK")
@Algorithm(smallIcon = "icons/ValidateSKRZAlgorithm.small.png",
           largeIcon = "icons/ValidateSKRZAlgorithm.large.png",
           category = @AlgorithmCategory("category.business_cars"))
public class ValidateSKRZAlgorithm extends FilterStepConfigBase implements
		IValidatedConfigElement {

	/**
	 * rz and prodYear are expressions evaluated per row; prodYear must yield an Integer or null,
	 * because checkInputBinds casts its result.
	 */
	private String rz;
	private String prodYear;
	private String vehicleType;
	private String outRz;
	/**
	 * Old-style matches with a production year above this, for example 1998, get FLAG_BAD_YEAR;
	 * 1997 itself passes.
	 */
	private final int SPZ_TYPE_CHANGE_YEAR = 1997;

	/**
	 * Passed to verifyYear; only RZ_TYPE_OLD can trigger the year check, so RZ_TYPE_NEW never sets
	 * FLAG_BAD_YEAR.
	 */
	private final int RZ_TYPE_OLD = 0;
	private final int RZ_TYPE_NEW = 1;
	/**
	 * One scorer per step; each filter instance derives its own ScorerInstance from the source
	 * record format.
	 */
	private final Scorer scorer = new Scorer(getClass());

	/**
	 * @return the scorer
	 */
	public Scorer getScorer() {
		return scorer;
	}

	private String districtLookupFileName;
	/**
	 * Defaults to true: a row whose value is not accepted gets null written instead of its
	 * original input.
	 */
	private boolean omitInvalidRZ = true;
	/**
	 * Assigned only in validate, and createFilter dereferences it, so validate must have run with
	 * an existing lookup file first.
	 */
	private RZValidatorConfig rzConfig;
	/**
	 * Set in createFilter before createPatternInstances runs, because every pattern instance is
	 * created against this factory.
	 */
	private ValidatorComponentFactory compFactory = null;
	/**
	 * The vectors are index-aligned pairs. DVector[i] swaps with AVector[i], so '0' pairs with 'O'
	 * and '5' with 'S'. NAVector and NNVector hold the same pairs without the O/0 pair.
	 */
	private final String AVector = "OSZI";
	private final String DVector = "0521";
	private final String NAVector = "SZI";
	private final String NNVector = "521";
	/**
	 * Selects the direction in getChangedChar: DA maps DVector to AVector, AD the reverse, NA maps
	 * NNVector to NAVector and AN the reverse.
	 */
	private final int CHNG_DA = 0;
	private final int CHNG_AD = 1;
	private final int CHNG_NA = 2;
	private final int CHNG_AN = 3;

	public ValidateSKRZAlgorithm() {
		super("ER0Dbs+LC0Dbs0TL");
	}

	/**
	 * Builds the full rule set from districtLookupFileName, so it is only called after validate
	 * has confirmed that the file exists.
	 */
	private RZValidatorConfig createRZConfig() {
		RZValidatorConfig rc = new RZValidatorConfig();

		rc.setAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		// Components are keyed by their char. 'C' looks up the district file, 'W' accepts the
		// given alphabet (which omits X), and 'U' accepts the codes in OLD_SK_DISTRICTS.
		rc.setComponents(new IValidatorComponent[] {
				new ValidatorComponentLookup('C', districtLookupFileName),
				new ValidatorComponentAlphabet('W',"ABCDEFGHIJKLMNOPQRSTUVWYZ"),
				new ValidatorComponentArray('U', OLD_SK_DISTRICTS)
		});

		// These bounds agree with validateLength, which lets the fix methods assume a length of
		// exactly 6 or 7.
		rc.setMinLength(6);
		rc.setMaxLength(7);
		String tDipl = "RZ_DIPLOMATIC";
		String tComm = "RZ_COMMON";
		String tEPol = "RZ_EXC_POLICE";
		String tEOth = "RZ_EXC_OTHER";
		String tENTest = "RZ_NEW_TESTING";
		String tHist = "RZ_HISTORIC";
		String tSport = "RZ_SPORT";
		String tNonTech = "RZ_NONTECH";
		String tExp = "RZ_IND_EXPORT";
		String tApp = "VT_APPEND";

		// All new-style patterns are tested and any single match accepts the value. The second
		// argument is a type label; only the last pattern passes null there and VT_APPEND as the
		// third argument.
		rc.setRzPatterns(new ValidatorPattern[] {
			new ValidatorPattern("CCDDDAA",tComm,null),
			new ValidatorPattern("CCWAAAA",tComm,null),
			new ValidatorPattern("CCWAAAN",tComm,null),
			new ValidatorPattern("CCWAANN",tComm,null),
			new ValidatorPattern("\\C\\DDDDDD",tDipl,null),
			new ValidatorPattern("\\C\\CDDDDD",tDipl,null),
			new ValidatorPattern("\\E\\EDDDDD",tDipl,null),
			new ValidatorPattern("\\Z\\ZDDDDD",tDipl,null),
			new ValidatorPattern("\\PADDDDD",tEPol,null),
			new ValidatorPattern("\\PDDDDD",tEPol,null),
			new ValidatorPattern("\\BDDDDD",tEPol,null),
			new ValidatorPattern("CC\\XADDD",tEOth,null),
			new ValidatorPattern("CC\\XDDD",tEOth,null),
			new ValidatorPattern("CC\\VADDD",tExp,null),
			new ValidatorPattern("CC\\VDDD",tExp,null),
			new ValidatorPattern("CC\\MADDD",tENTest,null),
			new ValidatorPattern("CC\\MDDD",tENTest,null),
			new ValidatorPattern("CC\\HADDD",tHist,null),
			new ValidatorPattern("CC\\HDDD",tHist,null),
			new ValidatorPattern("CC\\SADDD",tSport,null),
			new ValidatorPattern("CC\\SDDD",tSport,null),
			new ValidatorPattern("\\CADDDDD",tNonTech,null),
			new ValidatorPattern("\\CDDDDD",tNonTech,null),
			new ValidatorPattern("AADDD\\YA",null,tApp),
		});

		String tOld = "RZ_OLD_STYLE";

		// Old-style patterns, used only by doVerifyOldStyle; each one uses the 'U' district
		// component.
		rc.setOldPatterns(new ValidatorPattern[] {
			new ValidatorPattern("UUDDDD",tOld,null),
			new ValidatorPattern("UUADDDD",tOld,null),
			new ValidatorPattern("DDUUDD",tOld,null),
			new ValidatorPattern("DDUUADD",tOld,null),
		});

		return rc;
	}

	/**
	 * Returns without building rzConfig when the file name is blank, the file is missing, or the
	 * path cannot be resolved; in those cases the config is not validated.
	 */
	public void validate(IValidationContext ctx, PathContext path) {
		if (StringUtil.trimToNull(districtLookupFileName) == null)
			return;
		try {
			IFileSystem fileSystem = ctx.getValidateContext().getModelContext()
					.getFileSystem();
			File districtLookupFile = fileSystem.getFile(districtLookupFileName);
			if (districtLookupFile == null || !districtLookupFile.exists())
				return;
		}
		catch (PathException e) {
			return;
		}
		// Rebuilt on every validation, so edits to the lookup file name take effect the next time
		// validation runs.
		rzConfig = createRZConfig();
		if (rzConfig != null)
			rzConfig.validate(ctx, path);
	}

	private ValidatorPattern.ValidatorPatternInstance[] createPatternInstances(
			ValidatorPattern[] patterns) {
		// A null or empty pattern list yields an empty array, so getMatchingPatterns then finds no
		// match rather than failing.
		ValidatorPattern.ValidatorPatternInstance[] pInstances = new ValidatorPattern.ValidatorPatternInstance[0];
		if (patterns != null && patterns.length > 0) {
			pInstances = new ValidatorPattern.ValidatorPatternInstance[patterns.length];
			for (int i = 0; i < patterns.length; i++) {
				pInstances[i] = patterns[i].createInstace(compFactory);
			}
		}
		return pInstances;

	}

	/**
	 * Per-run filter. The pattern arrays are compiled once, and fresh RZInfo objects are created
	 * for every row.
	 */
	private class ValidateSKRZAlgorithmInstance extends FilterStepBase {
		private final IExpressionInstance rzBindExpr;
		private final IExpressionInstance prodYearExpr;
		private final StringBinding rzOutBind;
		private final ScorerInstance si;
		private final ValidatorPattern.ValidatorPatternInstance[] patternInstances;
		private final ValidatorPattern.ValidatorPatternInstance[] oldPatternInstances;

		public ValidateSKRZAlgorithmInstance(IAlgorithmContext ctx,
				ValidatorPattern.ValidatorPatternInstance[] pInstances,
				ValidatorPattern.ValidatorPatternInstance[] oldPInstances) throws Exception {
			this.rzOutBind = StepCreationHelper
					.possiblyCreateStringWrBinding(
							getSourceEndpoint(), outRz);
			this.si = scorer.createInstance(getSourceEndpoint()
					.getRecordFormat());
			this.rzBindExpr = StepCreationHelper
					.createSimpleExpressionInstance(
							ValidateSKRZAlgorithm.this, rz, ctx);
			this.prodYearExpr = StepCreationHelper
			.createSimpleExpressionInstance(
					ValidateSKRZAlgorithm.this, prodYear, ctx);
			this.patternInstances = pInstances;
			this.oldPatternInstances = oldPInstances;
			IProcessContext pCtx = ctx.getProcessContext();
			// Starts the shared component factory for this process and registers a handler that
			// stops it when the process context disposes its handlers.
			compFactory.start(pCtx);
			pCtx.addDisposableHandler(new IDisposableHandler() {

				public void dispose() throws Exception {
					compFactory.stop();
				}
			});
		}

		/**
		 * An unaccepted value has a null outRZ. It is written as the original input only when
		 * omitInvalidRZ is false; otherwise null is written. Scoring happens in either case.
		 */
		private void bindResult(IRecord row, RZInfo rzInfo) {
			if (rzInfo.getOutRZ() == null && !isOmitInvalidRZ()) {
				rzOutBind.set(row, rzInfo.getInRZ());
			} else {
				rzOutBind.set(row, rzInfo.getOutRZ());
			}
			si.score(row, rzInfo.getFlags());
		}

		private ValidatorPattern.ValidatorPatternInstance[] getMatchingPatterns(
				String rz, ValidatorPattern.ValidatorPatternInstance[] instances) {
			// Keeps every matching instance in order; callers only test whether the result is
			// empty.
			List matching = new ArrayList();

			for (int i = 0; i < instances.length; i++) {
				if (instances[i].verifyValue(rz))
					matching.add(instances[i]);
			}
			return (ValidatorPattern.ValidatorPatternInstance[]) matching
					.toArray(new ValidatorPattern.ValidatorPatternInstance[matching
							.size()]);
		}

		/**
		 * Checks that the length is between 6 and 7 inclusive; for example, "BA123" has length 5
		 * and fails.
		 */
		private boolean validateLength(RZInfo rzInfo) {
			int inRZ = rzInfo.getInRZ().length();
			return rzConfig.getMinLength() <= inRZ
					&& rzConfig.getMaxLength() >= inRZ;
		}

		private boolean checkAlphanumChars(RZInfo rInfo) {
			// The whole input must pass the component registered under 'X', or processRz stops
			// with FLAG_UNKNOWN_RZ.
			IValidatorComponent cInstance = compFactory.getComponent('X');
			if (!cInstance.verify(rInfo.getInRZ())) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Mutates rInfo by swapping a digit at position 0, and at position 1 when the length is 7,
		 * for its paired letter, then sets FLAG_FIXED. doVerifyRZ ignores the boolean result, so
		 * only the mutation matters.
		 */
		private boolean validateLawRulesNew(RZInfo rInfo) {
			//musi byt min 6, max 7
			IValidatorComponent aVerifier = compFactory.getComponent('A');
			char c = rInfo.getInRZ().charAt(0);
			//prvý znak
			if (!aVerifier.verify(c)) {
				String fixed = fix(CHNG_DA, rInfo.getInRZ(), new int[]{0});
				if (fixed == null)
					return false;
				rInfo.setInRZ(fixed);
				rInfo.scoreFlag(FLAG_FIXED);
			}

			//retazec ma dlzku 7
			if (rInfo.getInRZ().length() == 7) {
				//druhý znak
				c = rInfo.getInRZ().charAt(1);
				if (!aVerifier.verify(c)) {
					String fixed = fix(CHNG_DA, rInfo.getInRZ(), new int[]{1});
					if (fixed == null)
						return false;
					rInfo.setInRZ(fixed);
					rInfo.scoreFlag(FLAG_FIXED);
				}
			}
			return true;
		}

		public boolean doVerifyOldStyle(RZInfo rzInfo) {
			// On a match the input becomes the output and the old-style year rule is applied.
			ValidatorPattern.ValidatorPatternInstance[] patterns = getMatchingPatterns(
					rzInfo.getInRZ(), oldPatternInstances);
			if (patterns.length > 0) {
				rzInfo.setOutRZ(rzInfo.getInRZ());
				verifyYear(rzInfo, RZ_TYPE_OLD);
				return true;
			}
			return false;
		}

		private void verifyYear(RZInfo info, int rzType) {
			// Already flagged values are skipped. An inYear of -1 means no year was supplied, so
			// no check is made.
			if (info.hasFlags(FLAG_BAD_YEAR))
				return;
			if (info.getInYear() > -1) {
				if (rzType == RZ_TYPE_OLD && info.getInYear() > SPZ_TYPE_CHANGE_YEAR)
					info.scoreFlag(FLAG_BAD_YEAR);
			}
		}

		private boolean doVerifyRZ(RZInfo rzInfo) {
			//zaciatocne pravidla zakona
			validateLawRulesNew(rzInfo);
			ValidatorPattern.ValidatorPatternInstance[] patterns = getMatchingPatterns(
					rzInfo.getInRZ(), patternInstances);
			if (patterns.length >= 1) {
				rzInfo.setOutRZ(rzInfo.getInRZ());
				verifyYear(rzInfo, RZ_TYPE_NEW);
				return true;
			}
			return false;
		}

		/**
		 * Change single char to other.
		 */
		private char getChangedChar(int changeType, char c) {
			// Example: CHNG_DA with '5' finds index 1 in "0521" and returns 'S'; with 'X' it finds
			// nothing and returns 0.
			String vFrom = null;
			String vTo = null;
			if (changeType == CHNG_DA) {
				vFrom = DVector;
				vTo = AVector;
			}
			else if (changeType == CHNG_AD) {
				vFrom = AVector;
				vTo = DVector;
			}
			else if (changeType == CHNG_AN) {
				vFrom = NAVector;
				vTo = NNVector;
			}
			else if (changeType == CHNG_NA) {
				vFrom = NNVector;
				vTo = NAVector;
			}

			if (vFrom != null && vTo != null) {
				int vPos = vFrom.indexOf(Character.toUpperCase(c));
				// The char 0 is the "no mapping" sentinel that fix tests for. The input is
				// upper-cased first, so a lowercase 'o' also maps to '0'.
				return vPos > -1 ? vTo.charAt(vPos) : 0;
			}
			else
				return 0;
		}

		/**
		 * Change chars of string at given indexes to other chars
		 */
		private String fix(int changeType, String string, int[] positions) {
			// Returns null when there are no positions or when none of them held a swappable char.
			// Otherwise every swappable position is replaced and the rest are left as they are.
			if (positions == null || positions.length == 0)
				return null;
			StringBuffer bfr = new StringBuffer(string);
			char cc;
			boolean replaceFound = false;
			for (int i = 0; i < positions.length; i++) {
				// Reads from the unmodified input, so each position is mapped independently of the
				// earlier replacements.
				cc = getChangedChar(changeType, string.charAt(positions[i]));
				if (cc != 0) {
					replaceFound = true;
					bfr.setCharAt(positions[i], cc);
				}
			}
			return replaceFound ? bfr.toString() : null;
		}

		private String fix6CharsNew(String input) {
			IValidatorComponent aVerifier = compFactory.getComponent('A');
			IValidatorComponent dVerifier = compFactory.getComponent('D');
			// When the 'D' component rejects the last three chars, positions 3 to 5 are swapped
			// letter to digit. Otherwise a digit at position 1 or 2 becomes a letter, depending on
			// which neighbour the 'A' component already accepts.
			if (!dVerifier.verify(input.substring(3)))
				return fix(CHNG_AD, input, new int[]{3, 4, 5});
			boolean secondIsLtr = aVerifier.verify(input.charAt(1));
			boolean thirdIsLtr = aVerifier.verify(input.charAt(2));

			if (!secondIsLtr && !thirdIsLtr) {
				return null;
			}

			if (secondIsLtr)
				return fix(CHNG_DA, input, new int[]{2});
			else
				return fix(CHNG_DA, input, new int[]{1});
		}

		private String fix7CharsNew(String input) {
			IValidatorComponent aVerifier = compFactory.getComponent('A');
			// Example: "BA1O2YK" with 'A' accepting 'A' and position 5 being 'Y'. 'K' has no
			// mapping, so fix7th is null; positions 2 to 4 then give "BA102YK", which is returned.
			if (!aVerifier.verify(input.charAt(1))) {
				return fix(CHNG_DA, input, new int[]{1});
			}
			else if (Character.toUpperCase(input.charAt(5)) == 'Y') {
				String fix7th = fix(CHNG_DA, input, new int[]{6});
				boolean changed = false;
				if (fix7th != null) {
					input = fix7th;
					changed = true;
				}
				String fix234 = fix(CHNG_AD, input, new int[]{2,3,4});
				if (fix234 != null)
					return fix234;
				else
					return changed ? fix7th : null;
			}
			else
				return null;
		}

		/**
		 * processRz has already limited the length to 6 or 7, so any value that is not 6 chars
		 * long is 7.
		 */
		private String tryToFixNew(RZInfo rzInfo) {

			//minimal alebo max: 6 alebo 7 znakov
			if (rzInfo.getInRZ().length() == 6) {
				return fix6CharsNew(rzInfo.getInRZ());
			}
			else {
				return fix7CharsNew(rzInfo.getInRZ());
			}
		}

		private String tryFix6CharsOld(String string) {
			IValidatorComponent aVerifier = compFactory.getComponent('A');
			IValidatorComponent dVerifier = compFactory.getComponent('D');
			// The four branches are tried in order. Digits at both ends mean the middle becomes
			// letters, trailing digits mean the leading chars become letters, and leading letters
			// mean the remaining chars become digits; the first branch that applies decides the
			// result.
			if (dVerifier.verify(string.substring(0, 2)) && dVerifier.verify(string.substring(4, 6)))
				return fix(CHNG_DA, string, new int[]{2,3});
			else if (dVerifier.verify(string.substring(2, 6)))
				return fix(CHNG_DA, string, new int[]{0,1});
			else if (aVerifier.verify(string.substring(0, 2)))
				return fix(CHNG_AD, string, new int[]{2,3,4,5});
			else if (aVerifier.verify(string.substring(2, 4)))
				return fix(CHNG_AD, string, new int[]{0,1,4,5});
			return null;
		}

		private String tryFix7CharsOld(String string) {
			IValidatorComponent aVerifier = compFactory.getComponent('A');
			IValidatorComponent dVerifier = compFactory.getComponent('D');
			// Mirrors tryFix6CharsOld with seven-character offsets; the first condition that holds
			// decides the result, even when that fix returns null.
			if (dVerifier.verify(string.substring(0, 2)) && dVerifier.verify(string.substring(5, 7)))
				return fix(CHNG_DA, string, new int[]{2,3,4});
			else if (dVerifier.verify(string.substring(3, 7)))
				return fix(CHNG_DA, string, new int[]{0,1,2});
			else if (aVerifier.verify(string.substring(0, 3)))
				return fix(CHNG_AD, string, new int[]{3,4,5,6});
			else if (aVerifier.verify(string.substring(2, 5)))
				return fix(CHNG_AD, string, new int[]{0,1,5,6});
			return null;
		}

		private String tryToFixOld(RZInfo rzInfo) {

			//vystupom z tejto metody je slovensky sprav. registr. cislo
			//v starom tvare

			//min 6 max 7
			if (rzInfo.getInRZ().length() == 6) {
				return tryFix6CharsOld(rzInfo.getInRZ());
			}
			else
				return tryFix7CharsOld(rzInfo.getInRZ());
		}

		/**
		 * Uses separate copies so that validateLawRulesNew's mutations on the new-style attempt
		 * cannot leak into the old-style attempt or into the caller's RZInfo.
		 */
		private RZInfo processRZRaw(RZInfo startInfo) {
			//two alternative RZ infos
			RZInfo infoNew = startInfo.createCopy();
			RZInfo infoOld = startInfo.createCopy();
			//raw input
			if (doVerifyRZ(infoNew)) {
				infoNew.setOutRZ(infoNew.getInRZ());
				return infoNew;
			}
			if (doVerifyOldStyle(infoOld)) {
				infoOld.setOutRZ(infoOld.getInRZ());
				return infoOld;
			}
			else
				return null;

		}

		/**
		 * Works from fresh copies of the unrepaired input. FLAG_FIXED is set as soon as a fix
		 * exists, but a copy is only returned if the repaired value then matches.
		 */
		private RZInfo processRZFixed(RZInfo startInfo){
			//two alternative RZ infos
			RZInfo infoNew = startInfo.createCopy();
			RZInfo infoOld = startInfo.createCopy();
			//fixed input
			String fixedNew = tryToFixNew(infoNew);
			if (fixedNew != null) {
				infoNew.scoreFlag(FLAG_FIXED);
				infoNew.setInRZ(fixedNew);
				if (doVerifyRZ(infoNew)) {
					infoNew.setOutRZ(fixedNew);
					return infoNew;
				}
			}
			String fixedOld = tryToFixOld(infoOld);
			if (fixedOld != null) {
				infoOld.scoreFlag(FLAG_FIXED);
				infoOld.setInRZ(fixedOld);
				if (doVerifyOldStyle(infoOld)) {
					infoOld.setOutRZ(fixedOld);
					return infoOld;
				}
			}
			return null;
		}

		private RZInfo processRz(RZInfo rzInfo) {

			// A length failure or an 'X' rejection returns the original info with only that flag
			// set, and no repair is attempted.
			if(!validateLength(rzInfo)){
				rzInfo.scoreFlag(FLAG_BAD_FORMAT);
				return rzInfo;
			}
			else if (!checkAlphanumChars(rzInfo)){
				//obsahuje čudné znaky
				rzInfo.scoreFlag(FLAG_UNKNOWN_RZ);
				return rzInfo;
			}
			// Order matters: the raw value is matched before any repair, so a valid input is never
			// altered by the fix heuristics.
			RZInfo resultInfo = processRZRaw(rzInfo);
			if (resultInfo != null)
				return resultInfo;
			resultInfo = processRZFixed(rzInfo);
			if (resultInfo != null)
				return resultInfo;
			//this is suspicious
			rzInfo.scoreFlag(FLAG_SUSPICIOUS);
			return rzInfo; //pouzivat originál
		}

		private void checkInputBinds(RZInfo info, IRecord row) {
			// -1 means "no year"; it stays -1 when prodYear is unset or evaluates to null, so
			// verifyYear skips the check.
			info.setInYear(-1);
			//checking production year binding
			if (!(StringUtil.trimToNull(prodYear) == null)) {
				if (prodYearExpr.evaluate(new IRecord[]{row}) == null){
					info.scoreFlag(FLAG_YEAR_MISSING);
					return;
				}
				// Evaluates the expression a second time for the value; a non-Integer result would
				// fail the cast.
				int pYear = ((Integer) prodYearExpr.evaluate(new IRecord[]{row})).intValue();
				info.setInYear(pYear);
			}
			//nothing else to check
		}

		public void filterRow(IRecord row) {
			// The bound value must evaluate to a String or null, because of this cast.
			String inRz = (String) rzBindExpr.evaluate(new IRecord[] {row});
			RZInfo rzInfo = new RZInfo(inRz, 0);

			//check input bindings
			checkInputBinds(rzInfo, row);
			// A null or empty value is flagged FLAG_NULL and skips processRz; the year flags from
			// checkInputBinds are still kept.
			if (inRz != null && !"".equals(inRz))
				rzInfo = processRz(rzInfo);
			else {
				rzInfo.scoreFlag(FLAG_NULL);
			}
			bindResult(row, rzInfo);
		}
	}

	/**
	 * Each flag is a distinct bit, so flags combine by OR; for example, FLAG_FIXED plus
	 * FLAG_BAD_YEAR gives 2 | 64 = 66.
	 */
	private static final int FLAG_NULL = 1;
	private static final int FLAG_FIXED = 1 << 1;
	private static final int FLAG_UNKNOWN_RZ = 1 << 2;
	private static final int FLAG_SUSPICIOUS = 1 << 3;
	private static final int FLAG_BAD_FORMAT = 1 << 4;

	private static final int FLAG_BAD_YEAR = 1 << 6;
	private static final int FLAG_YEAR_MISSING = 1 << 8;

	/**
	 * Accepted codes for the 'U' component, which the old-style patterns use.
	 */
	private static final String[] OLD_SK_DISTRICTS = new String[] { "BB", "BC",
			"BJ", "BA", "BL", "BT", "BH", "BY", "CA", "DK", "DS", "GA", "HN",
			"KN", "KE", "KS", "LV", "LM", "LC", "MT", "MI", "NR", "NI", "NZ",
			"PP", "PX", "PO", "PD", "RS", "RV", "SE", "SN", "SL", "SK", "TO",
			"TV", "TN", "TT", "VK", "VV", "ZV", "ZH", "ZA", "ZI" };

	/**
	 * Each explanation pairs a result key with one flag bit from above.
	 */
	public static final ScoreExplanation SE_NULL = new ScoreExplanation(
			"RZ_NULL", FLAG_NULL);
	public static final ScoreExplanation SE_UNKNOWN = new ScoreExplanation(
			"RZ_UNKNOWN", FLAG_UNKNOWN_RZ);
	public static final ScoreExplanation SE_BAD_FORMAT = new ScoreExplanation(
			"RZ_BAD_FORMAT", FLAG_BAD_FORMAT);
	public static final ScoreExplanation SE_FIXED = new ScoreExplanation(
			"RZ_FIXED", FLAG_FIXED);
	public static final ScoreExplanation SE_SUSPICIOUS = new ScoreExplanation(
			"RZ_SUSP", FLAG_SUSPICIOUS);
	/**
	 * rok vyroby pre stary SPZ > 1997
	 */
	public static final ScoreExplanation SE_BAD_YEAR = new ScoreExplanation(
			"RZ_BAD_YEAR", FLAG_BAD_YEAR);
	public static final ScoreExplanation SE_YEAR_MISSING = new ScoreExplanation(
			"RZ_YEAR_MISSING", FLAG_YEAR_MISSING);

	/**
	 * Bits 5 and 7 fill the gaps between the earlier flags, so bits 0 to 8 are all distinct.
	 */
	private static final int FLAG_BAD_TYPE = 1 << 5;
	private static final int FLAG_TYPE_MISSING = 1 << 7;

	public static final ScoreExplanation SE_BAD_TYPE = new ScoreExplanation(
			"RZ_BAD_TYPE", FLAG_BAD_TYPE);
	public static final ScoreExplanation SE_TYPE_MISSING = new ScoreExplanation(
			"RZ_TYPE_MISSING", FLAG_TYPE_MISSING);

	/**
	 * Mutable per-row result: the current (possibly repaired) input, the accepted output, the flag
	 * bits and the production year.
	 */
	private class RZInfo {
		private String inRZ;
		private String outRZ;
		private int flags;
		private int inYear;

		public RZInfo(){

		}

		/**
		 * A field-by-field copy; the strings are immutable, so alternative attempts on copies can
		 * diverge without affecting the source.
		 */
		public RZInfo createCopy(){
			RZInfo ri = new RZInfo();
			ri.inRZ = inRZ;
			ri.outRZ = outRZ;
			ri.flags = flags;
			ri.inYear = inYear;
			return ri;
		}

		/**
		 * True only if every bit in the mask is set; with flags 66, hasFlags(64) is true but
		 * hasFlags(65) is false.
		 */
		public boolean hasFlags(int flags) {
			return (this.flags & flags) == flags;
		}

		/**
		 * startScore becomes the initial flag set; filterRow passes 0. inYear stays 0 until
		 * checkInputBinds sets it.
		 */
		public RZInfo(String inRZ, int startScore) {
			super();
			this.inRZ = inRZ;
			this.flags = startScore;
		}

		/**
		 * @return the flags
		 */
		public int getFlags() {
			return flags;
		}

		/**
		 * @return the inRZ
		 */
		public String getInRZ() {
			return inRZ;
		}

		/**
		 * @param inRZ
		 *            the inRZ to set
		 */
		public void setInRZ(String inRZ) {
			this.inRZ = inRZ;
		}

		/**
		 * @return the outRZ
		 */
		public String getOutRZ() {
			return outRZ;
		}

		/**
		 * @param outRZ
		 *            the outRZ to set
		 */
		public void setOutRZ(String outRZ) {
			this.outRZ = outRZ;
		}

		public void scoreFlag(int flag) {
			// OR-ing makes repeated calls with the same flag harmless.
			this.flags |= flag;
		}

		/**
		 * @return the inYear
		 */
		public int getInYear() {
			return inYear;
		}

		/**
		 * @param inYear the inYear to set
		 */
		public void setInYear(int inYear) {
			this.inYear = inYear;
		}

	}

	/**
	 * @return the rz
	 */
	@Required
	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getRz() {
		return rz;
	}

	/**
	 * @param rz
	 *            the rz to set
	 */
	public void setRz(String rz) {
		this.rz = rz;
	}

	/**
	 * @return the prodYear
	 */
	@Expression(simple=true,returnType=DataTypeEnum.INTEGER)
	@PropertyCategory("propertyCategory.bindings")
	public String getProdYear() {
		// Evaluated in checkInputBinds; a null result sets FLAG_YEAR_MISSING instead of a year.
		return prodYear;
	}

	/**
	 * @param prodYear
	 *            the prodYear to set
	 */
	public void setProdYear(String prodYear) {
		this.prodYear = prodYear;
	}

	@Expression(simple=true,returnType=DataTypeEnum.INTEGER)
	@PropertyCategory("propertyCategory.bindings")
	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getOutRz() {
		// The column written by bindResult with the accepted value, the original input, or null.
		return outRz;
	}

	/**
	 * @param outRz
	 *            the outRz to set
	 */
	public void setOutRz(String outRz) {
		this.outRz = outRz;
	}

	/**
	 * @return the districtLookupFileName
	 */
	@Required
	@LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = { })
	@FileName(existing = true, extension = "lkp")
	@DisableProtocol(resource = true)
	public String getDistrictLookupFileName() {
		// When blank or missing on disk, validate leaves rzConfig unbuilt.
		return districtLookupFileName;
	}

	/**
	 * @param districtLookupFileName
	 *            the districtLookupFileName to set
	 */
	public void setDistrictLookupFileName(String districtLookupFileName) {
		this.districtLookupFileName = districtLookupFileName;
	}

	/**
	 * @return whether invalid RZ are left out of the output
	 * 
	 */
	public boolean isOmitInvalidRZ() {
		// Read for every row in bindResult, so it decides what an unaccepted value writes.
		return omitInvalidRZ;
	}

	/**
	 * when true, for invalid RZ null is returned
	 * 
	 * @param omitInvalidRZ
	 *            the omitInvalidRZ to set
	 */
	public void setOmitInvalidRZ(boolean omitInvalidRZ) {
		this.omitInvalidRZ = omitInvalidRZ;
	}

	public IFilterStep createFilter(EndPointMapping[] mappings,
			IAlgorithmContext context) throws Exception {
		// The factory must exist before the patterns are compiled, because createPatternInstances
		// hands it to each pattern.
		compFactory = ValidatorComponentFactory.getFactory(rzConfig
				.getComponents(), rzConfig.getAlphabet());
		return new ValidateSKRZAlgorithmInstance(context, createPatternInstances(rzConfig.getRzPatterns()), createPatternInstances(rzConfig.getOldPatterns()));
	}

}
