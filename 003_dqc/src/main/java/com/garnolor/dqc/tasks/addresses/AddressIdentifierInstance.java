/*
 * Runs address identification on each record. The configured layout template turns the row into
 * one address text, the worker parses and verifies it, four scorers record the outcome, and the
 * chosen address's components, ids, score, parsed values and clean values are written back through
 * output bindings. Each alternative proposal is written into its own copy of the input row and
 * queued on a separate proposals endpoint through a batcher. That batcher is flushed after every
 * row and closed in onFinish. Bindings, worker and scorers are built once in the constructor and
 * reused for every row.
 */
package com.garnolor.dqc.tasks.addresses;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.BooleanBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.model.AddressInfo;
import com.garnolor.dqc.tasks.addresses.model.AddressScoreValues;
import com.garnolor.dqc.tasks.addresses.model.AnalyzedAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.ScoreExplanationProvider;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;
import com.garnolor.dqc.tasks.addresses.verifier.TriState;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplateInstance;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

public class AddressIdentifierInstance extends FilterStepBase {

	/**
	 * Turns the numeric score written to the errors column into a text explanation, using the
	 * values defined in AddressScoreValues.
	 */
	private final ScoreExplanationProvider sep = new ScoreExplanationProvider(AddressScoreValues.class);

	private final AddressIdentifierWorker worker;
	private final ColumnBoundTemplateInstance layoutInstance;
	private final ScorerInstance si;
	private final ScorerInstance attributeSi;
	private final ScorerInstance parserSi;
	private final ScorerInstance ambiguitySi;

	/**
	 * Receives the copied proposal rows for the proposals endpoint; it must be closed in onFinish
	 * so queued rows are not left behind.
	 */
	private final QueueBatcher proposalsBatcher;

	/**
	 * Single-column output bindings; the save methods call set on these unconditionally, so each
	 * must hold the wrapped binding built in createBindings.
	 */
	private StringBinding errorsBind;
	private StringBinding errorExplanationBind;
	private StringBinding parserRuleNameBind;
	private BooleanBinding hasStreetsBind;
	private StringBinding trashedBind;
	private ComponentOutputBindings componentBindings;
	private IProcessContext context;

	/**
	 * Bindings are created before the worker so the output columns are resolved from the source
	 * endpoint first. The main scorer and the layout use cfg.getFmt(), while the attribute, parser
	 * and ambiguity scorers are built for the source endpoint's record format.
	 */
	public AddressIdentifierInstance(AddressIdentifier cfg, IQueueInputEndpoint outProposalsEp, IProcessContext ctx) {
		createBindings(cfg);
		context = ctx;
		worker = new AddressIdentifierWorker(cfg, ctx);
		layoutInstance = cfg.layout.newInstance(cfg.getFmt());
		si = cfg.getScorer().createInstance(cfg.getFmt());
		attributeSi = cfg.getAttributeScorer().createInstance(cfg.getSourceEndpoint().getRecordFormat());
		parserSi = cfg.getParserScorer().createInstance(cfg.getSourceEndpoint().getRecordFormat());
		ambiguitySi = cfg.getAmbiguityScorer().createInstance(cfg.getSourceEndpoint().getRecordFormat());

		proposalsBatcher = new QueueBatcher(outProposalsEp, 25);
	}

	@Override
	public void filterRow(IRecord row) {
		// The layout evaluates the row to a single address string; the worker returns the best
		// verified address plus any alternative proposals.
		final SimpleAddressPack ai = worker.identifyAddress(layoutInstance.evaluate(row));
		// Each scorer gets a different part of the result: the attribute scorer gets the numeric
		// score, the main scorer the events, the parser scorer the parser score, and the ambiguity
		// scorer the ambiguity score.
		attributeSi.score(row, ai.getAddress().getScore());
		si.score(row, ai.getAddress().getEvents());
		parserSi.score(row, ai.getParsedAddress().getParserScore());
		ambiguitySi.score(row, ai.getAddress().getAmbiguousScore());

		// The main row is written before the proposals are saved, so every proposal copy starts
		// from a row that already holds the best address and scores; saveAddress then overwrites
		// the address columns in the copy.
		saveAddress(ai, row);
		try {
			saveProposals(ai.getProposals(), row);
		} catch (InterruptedException e) {
			// The checked InterruptedException from queueing proposals is rethrown unchecked,
			// because filterRow cannot declare it.
			throw new IllegalStateException("interrupted!");
		}
	}

	@Override
	public void onFinish() {
		try {
			// Closing hands over any proposal rows still held by the batcher; an interruption here
			// is reported through the process context instead of being thrown.
			proposalsBatcher.close();
		} catch (InterruptedException ex) {
			context.getErrorProcessingSupport().reportError(RuntimeErrorSeverity.ERROR, ex, "runtime.error.dli.error_while_flushing");
		}
	}

	private void createBindings(AddressIdentifier cfg) {
		EndPoint ep = cfg.getSourceEndpoint();
		this.errorsBind = createPossibleStringBinding(ep, cfg.getErrors());
		this.errorExplanationBind = createPossibleStringBinding(ep, cfg.getErrorExplanation());
		this.parserRuleNameBind = createPossibleStringBinding(ep, cfg.getParserRuleName());
		this.hasStreetsBind = createPossibleBooleanBinding(ep, cfg.getHasStreets());
		this.trashedBind = createPossibleStringBinding(ep, cfg.getTrashed());
		this.componentBindings = new ComponentOutputBindings(ep, cfg.getOutputComponents());
	}

	private StringBinding createPossibleStringBinding(EndPoint ep, String columnName) {
		return StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, columnName));
	}

	private BooleanBinding createPossibleBooleanBinding(EndPoint ep, String columnName) {
		return StepCreationHelper.wrapNullBinding(StepCreationHelper.createBoolWrBinding(ep, columnName));
	}

	/**
	 * Writes one address pack into the row: the verified values, ids, score, raw parsed values and
	 * cleaned values, then the street flag and the trashed text.
	 */
	private void saveAddress(SimpleAddressPack ai, IRecord row) {
		saveOutValues(ai.getAddress(), row);
		saveIds(ai.getAddress(), row);
		saveScore(ai.getAddress(), row);
		saveParsedValues(ai.getParsedAddress(), row);
		saveCleanInfo(ai.getCleanAddress(), row);

		// Maps the three-valued flag to a nullable Boolean: TRUE gives true, FALSE gives false,
		// and any other state writes null into the column.
		Boolean hasStreets = null;
		if (ai.getAddress().isHasStreets() == TriState.FALSE) {
			hasStreets = Boolean.FALSE;
		} else if (ai.getAddress().isHasStreets() == TriState.TRUE) {
			hasStreets = Boolean.TRUE;
		}
		hasStreetsBind.set(row, hasStreets);
		trashedBind.set(row, ai.getParsedAddress().getTrashed());
	}

	private void saveOutValues(AddressInfo ai, IRecord row) {
		componentBindings.districtBind.set(row, ai.getDistrict());
		componentBindings.localityBind.set(row, ai.getLocality());
		componentBindings.localityPartBind.set(row, ai.getLocalityPart());
		componentBindings.streetBind.set(row, ai.getStreet());
		componentBindings.streetNumberBind.set(row, ai.getStreetNumber());
		componentBindings.landRegistryNumberBind.set(row, ai.getLandRegistryNumber());
		componentBindings.postalCodeBind.set(row, ai.getPostalCode());
		componentBindings.postOfficeBind.set(row, ai.getPostOffice());
		componentBindings.cityPartBind.set(row, ai.getCityPart());
	}

	private void saveIds(AnalyzedAddressInfo ai, IRecord row) {
		componentBindings.addressIdBind.set(row, ai.getAddressId());
		componentBindings.streetIdBind.set(row, ai.getStreetId());
		componentBindings.localityPartIdBind.set(row, ai.getLocalityPartId());
		componentBindings.localityIdBind.set(row, ai.getLocalityId());
	}

	private void saveScore(AnalyzedAddressInfo ai, IRecord row) {
		// The score goes out as decimal text, so a score of 12 is written as "12" next to its
		// explanation from sep.
		this.errorsBind.set(row, Integer.toString(ai.getScore()));
		this.errorExplanationBind.set(row, sep.explain(ai.getScore()));
	}

	private void saveParsedValues(ParsedAddressInfo parsedValues, IRecord row) {
		this.parserRuleNameBind.set(row, parsedValues.getRuleName());
		componentBindings.districtOrigBind.set(row, parsedValues.getDistrict());
		componentBindings.localityOrigBind.set(row, parsedValues.getLocality());
		componentBindings.localityPartOrigBind.set(row, parsedValues.getLocalityPart());
		componentBindings.streetOrigBind.set(row, parsedValues.getStreet());
		componentBindings.streetNumberOrigBind.set(row, parsedValues.getStreetNumber());
		componentBindings.landRegistryNumberOrigBind.set(row, parsedValues.getLandRegistryNumber());
		componentBindings.postalCodeOrigBind.set(row, parsedValues.getPostalCode());
		componentBindings.postOfficeOrigBind.set(row, parsedValues.getPostOffice());
		componentBindings.cityPartOrigBind.set(row, parsedValues.getCityPart());
	}

	/**
	 * A missing clean address is replaced by an empty AddressInfo, so the clean columns are still
	 * written for every row instead of keeping earlier values.
	 */
	private void saveCleanInfo(AddressInfo clean, IRecord row) {
		if(clean == null) {
			clean = new AddressInfo();
		}
		if(clean != null) {
			componentBindings.districtCleanBind.set(row, clean.getDistrict());
			componentBindings.localityCleanBind.set(row, clean.getLocality());
			componentBindings.localityPartCleanBind.set(row, clean.getLocalityPart());
			componentBindings.regionCleanBind.set(row, clean.getRegion());
			componentBindings.streetCleanBind.set(row, clean.getStreet());
			componentBindings.streetNumberCleanBind.set(row, clean.getStreetNumber());
			componentBindings.landRegistryNumberCleanBind.set(row, clean.getLandRegistryNumber());
			componentBindings.postalCodeCleanBind.set(row, clean.getPostalCode());
			componentBindings.postOfficeCleanBind.set(row, clean.getPostOffice());
			componentBindings.cityPartCleanBind.set(row, clean.getCityPart());
		}
	}

	/**
	 * With an empty proposals array nothing is queued, but flush still runs.
	 */
	private void saveProposals(SimpleAddressPack[] proposals, IRecord row) throws InterruptedException {
		for (int i = 0; i < proposals.length; ++i) {
			// Each proposal gets its own copy of the incoming row, so the proposal's values never
			// overwrite the main row.
			IRecord propRow = row.createCopy();
			saveAddress(proposals[i], propRow);
			proposalsBatcher.addRecord(propRow);
		}
		// Flushing after every input row pushes that row's proposals out instead of leaving them
		// in the batcher until a later row.
		proposalsBatcher.flush();
	}
}
