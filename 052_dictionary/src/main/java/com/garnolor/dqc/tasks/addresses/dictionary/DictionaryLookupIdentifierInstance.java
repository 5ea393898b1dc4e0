/*
 * Identifies addresses in each input row against a reference dictionary, then writes the best
 * match back into that row and emits one extra record per accepted proposal. For each row, the
 * layout runtime reads a proto-address, and a per-thread worker searches, scores and rates
 * proposals into an AddressPack. The row then gets the best proposal, the classifications and the
 * effective proposal count, and copies of the untouched input row carry the individual proposals
 * to a batched output queue. The constructor builds the runtimes that all threads share, while the
 * worker, record descriptor formatter and proposal count runtime are created lazily per thread.
 * Group ids come from one AtomicLong shared by all threads, and onFinish must run last to flush
 * any batched proposal records.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.model.OrderableFormat;
import com.garnolor.dqc.addresses.commons.model.ProposalFormat;
import com.garnolor.dqc.addresses.commons.model.components.ComponentMapping;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.EtalonMetadata;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.runtime.components.DictionaryAddressComponentRuntime;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IProtoAddress;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.AddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.SupportingVectorEngine;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.ExplanationRecordPack;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.IAddressProposalEvaluator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RaterEngine;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.Rating;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RatingCase;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RatingRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RecordPackFormat;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.ScoringRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.AhoCorasickMethod;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.BoundaryAwareMethod;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ComposedSearchMethod;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.LookupApproxSearchMethodDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.LookupExactSearchMethodDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.SingleComponentElementSearchMethod;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.WordAwareMethod;
import com.garnolor.dqc.tasks.addresses.dictionary.runtimes.AddressElementAnalyzer;
import com.garnolor.dqc.tasks.addresses.dictionary.runtimes.AddressLayoutRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.runtimes.IInputAddressAnalyzer;
import com.garnolor.dqc.tasks.addresses.dictionary.runtimes.LimitRatedProposalsRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.runtimes.ProposalCountRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.runtimes.SingleComponentElementAnalyzer;
import com.garnolor.dqc.tasks.addresses.dictionary.runtimes.TheWorker;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.AhoCorasickMethodRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.BoundaryAwareMethodRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.ComposedSearchRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.LookupApproxMethodRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.LookupExactMethodRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.SearchMethodFactory;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.WordAwareMethodRuntime;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runtime instance of dictionary lookup identifier.
 */
public class DictionaryLookupIdentifierInstance extends FilterStepBase {

  public static final int RATE_FOR_ERROR = 200;

  private DictionaryLookupIdentifier cfg;
  private EtalonMetadata metadata;
  private SearchMethodFactory searchMethodFactory;

  /**
   * Shared etalon runtime used by the search method creators, the input analyzers and the
   * number-component lookup; each worker builds its own separate AddressEtalonRuntime from the
   * same components and metadata.
   */
  private final IAddressEtalonRuntime addressEtalonRtm;
  private final AddressLayoutRuntime addrLayoutRuntime;
  private SupportingVectorEngine supportingVectorEngine;
  /**
   * Collects proposal records before handing them to the proposals endpoint; built with a fixed 25
   * passed to QueueBatcher.
   */
  private final QueueBatcher outputPropsBatcher;
  
  /**
   * One writer per configured component output mapping, each copying one proposal component into
   * one string column of the source record.
   */
  private final ComponentColumnWriter[] writers;
  
  /**
   * Index-aligned with cfg.getRatings(), with the worker's rater engines and with the array
   * returned by AddressPack.getClassification().
   */
  private final IntBinding[] classificationBindings;
  private final StringBinding outPatternBind;
  private final StringBinding outComponentPatternBind;
  private final StringBinding outSupportingVectorNameBind;
  private final IntBinding outScoreBind;
  private final StringBinding outExplanationBind;
  private final IntBinding outProposalCountBind;
  /**
   * Bound on the proposals output format, not on the source endpoint, with Binding.NO_BINDING as
   * the fallback when the descriptor column is not configured.
   */
  private final Binding recDescBind;

  private final IProcessContext context;
  private PerformanceCounters perfCounters;
  /**
   * Lazily creates one TheWorker per thread on its first get(), so scoring and rating runtimes are
   * never shared between threads. createWorker reads cfg, metadata, supportingVectorEngine,
   * numberComponents and searchMethodFactory, so get() must not be called before the constructor
   * has finished.
   */
  private final AtcThreadLocal<TheWorker> worker = new AtcThreadLocal<TheWorker>() {
    public TheWorker get() {
      TheWorker w = super.get();
      if(w == null) {
        w = createWorker(context);
        set(w);
      }
      return w;
    }
  };
  /**
   * Kept per thread because newGroup puts the formatter into a group state that later
   * getDescriptor calls read.
   */
  private final AtcThreadLocal<RecordDescriptorFormatter> recDescFormatter = new AtcThreadLocal<RecordDescriptorFormatter>() {
    public RecordDescriptorFormatter get() {
      RecordDescriptorFormatter rdf = super.get();
      if (rdf == null) {
        rdf = new RecordDescriptorFormatter();
        set(rdf);
      }
      return rdf;
    }
  };
  /**
   * Per-thread limit evaluator; it is built from the aggregated rating, rating and scoring sources
   * of cfg.
   */
  private final AtcThreadLocal<ProposalCountRuntime> proposalCountRuntime = new AtcThreadLocal<ProposalCountRuntime>() {
    public ProposalCountRuntime get() {
      ProposalCountRuntime pcr = super.get();
      if(pcr == null) {
        pcr = createProposalCountRuntime();
        set(pcr);
      }
      return pcr;
    }
  };

  /**
   * Components whose proposals are mapped to numbers; computed once in the constructor and handed
   * to every worker.
   */
  private IAddressComponentRuntime[] numberComponents;
  private RecordPackFormat aggPackFormat;

  /**
   * Starts at 1, and getAndIncrement gives each proposal group a distinct id across threads: the
   * first group with proposals gets 1, the next 2, and so on.
   */
  private final AtomicLong groupIdSeed = new AtomicLong(1);

  private TheWorker getWorker() {
    return worker.get();
  }

  private RecordDescriptorFormatter getRecDescFormatter() {
    return recDescFormatter.get();
  }

  private ProposalCountRuntime getProposalCountRuntime() {
    return proposalCountRuntime.get();
  }

  /**
   * The order of assignments matters: metadata must exist before addressEtalonRtm, which the
   * component writers, the search method creators and getNumberComponents then rely on. The
   * worker-only fields must be set before the first row is processed.
   */
  public DictionaryLookupIdentifierInstance(DictionaryLookupIdentifier cfg, IQueueInputEndpoint outPropEp, IRecordFormat fmt, IAlgorithmContext aCtx) {
    this.context = aCtx.getProcessContext();
    
    this.cfg = cfg;
    outputPropsBatcher = new QueueBatcher(outPropEp, 25);
    
    // The dot-source provider comes from the target endpoint's record format, while the output
    // bindings below use the source endpoint.
    final IDotSourceProvider dsp = DotSourceProvider.getDSPForFormat(cfg.getTargetEndpoint().getRecordFormat());
    addrLayoutRuntime = new AddressLayoutRuntime(cfg.getInputLayout(), dsp, context);
    
    // Each classification column is wrapped with wrapNullBinding, as are most output bindings
    // below, so an unconfigured column still yields a binding object; the score binding is the
    // exception and comes from possiblyCreateIntBinding.
    classificationBindings = new IntBinding[cfg.getRatings().length];
    for (int i=0; i<classificationBindings.length; i++) {
      classificationBindings[i] = StepCreationHelper.wrapNullBinding(StepCreationHelper.createIntReadWrBinding(cfg.getSourceEndpoint(), cfg.getRatings()[i].getClassificationColumn()));
    }
    this.outPatternBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(cfg.getSourceEndpoint(), cfg.getOutPattern()));
    this.outComponentPatternBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(cfg.getSourceEndpoint(), cfg.getOutComponentPattern()));
    this.outSupportingVectorNameBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(cfg.getSourceEndpoint(), cfg.getOutSupportingVectorName()));
    this.outScoreBind = StepCreationHelper.possiblyCreateIntBinding(cfg.getSourceEndpoint(), cfg.getScore(), AccessMode.RW);
    this.outExplanationBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringReadWrBinding(cfg.getSourceEndpoint(), cfg.getExplanation()));
    this.outProposalCountBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createIntReadWrBinding(cfg.getSourceEndpoint(), cfg.getOutProposalCount()));
    this.recDescBind = StepCreationHelper.createBinding(cfg.outProposals.getRecordFormat(), cfg.getRecordDescriptorColumn(), AccessMode.WRITE, Binding.NO_BINDING);
    
    this.aggPackFormat = new RecordPackFormat(cfg.aggregRatingDsp().getAddressSources());

    // Assumes cfg adapts to IDictionaryBasedEtalonProvider; the cast fails if adaptTo returns
    // another type.
    metadata = ((IDictionaryBasedEtalonProvider) cfg.adaptTo(IDictionaryBasedEtalonProvider.class)).getMetadata();
    addressEtalonRtm = new AddressEtalonRuntime(cfg.getComponents(), metadata, context);
    // One supporting vector engine, built over the shared etalon runtime, is passed to every
    // worker.
    supportingVectorEngine = new SupportingVectorEngine(metadata.getReferenceData().getSupportingVectors(), addressEtalonRtm, cfg.getSupportingVectorCases(), cfg.getMaxScoreToAcceptVector(), context);
    perfCounters = new PerformanceCounters(aCtx.getMonitoringSupport());

    writers = createComponentWriters(cfg);

    searchMethodFactory = setupSearchMethodFactory(cfg);

    numberComponents = getNumberComponents();
  }

  /**
   * Its getLimit result is read by getEffectiveProposalCount, where a negative value means that no
   * limit applies.
   */
  private ProposalCountRuntime createProposalCountRuntime() {
    return new ProposalCountRuntime(cfg.getLimitOutputProposals(), cfg.aggregRatingDsp(), cfg.ratingDsp(), cfg.scoringDsp(),
            context);
  }

  private LimitRatedProposalsRuntime createLimitRatedProposalsRuntime() {
    return new LimitRatedProposalsRuntime(cfg.getLimitRatedProposals(), cfg.aggregRatingDsp(), cfg.ratingDsp(), context);
  }

  /**
   * The scoring runtimes are created once per worker and shared by all of its rater engines, one
   * engine per rating configuration. A rating configuration with no ratings gets a single dummy
   * rating, so every engine has at least one RatingRuntime.
   */
  private TheWorker createWorker(IProcessContext ctx) {
    final ScoringRuntime[] sr = createScoringRuntimes(cfg, ctx);
    RaterEngine[] raterEngines = new RaterEngine[cfg.getRatings().length];
    for (int i=0; i<raterEngines.length; i++) {
      RatingRuntime[] rr = createRatingRuntimes(ensureRating(cfg.getRatings()[i].getRatings(), cfg), aggPackFormat, ctx);
      raterEngines[i] = new RaterEngine(sr, rr, cfg.scoringDsp(), cfg.ratingDsp(), cfg.aggregRatingDsp());
    }

    IAddressEtalonRuntime addressEtalonRuntime = new AddressEtalonRuntime(cfg.getComponents(), metadata, context);

    IInputAddressAnalyzer inputAnalyzer = createAddressAnalyzer(cfg, context);
    // The evaluator comes from the expert settings' evaluator definition rather than from this
    // class.
    IAddressProposalEvaluator proposalEvaluator = cfg.getExpertSettings().getEvaluatorDefinition().createEvaluator(cfg, context);
    LimitRatedProposalsRuntime limitRatedProposalsRuntime = createLimitRatedProposalsRuntime();

    // Computed once per worker from the rating expressions, so TheWorker knows whether the
    // possibleProposalsIndicator output column is ever read.
    boolean getPossibleProposals = usesPossibleProposalsIndicator(cfg.getRatings());
    return new TheWorker(sr, cfg.scoringDsp(), supportingVectorEngine, cfg.doGetSuppVectorCasesDsp(), raterEngines, proposalEvaluator, inputAnalyzer, addressEtalonRuntime, numberComponents, limitRatedProposalsRuntime, perfCounters, getPossibleProposals);
  }

  /**
   * This method checks whether the RatingCase[] uses possibleProposalsIndicator AddressSource or not.
   * @param ratingCases RatingCase[]
   * @return boolean
   */
  private boolean usesPossibleProposalsIndicator(RatingCase[] ratingCases) {
    // A null ratings array returns false; the nested loops return true at the first expression
    // that reads out.possibleProposalsIndicator.
    if (ratingCases == null) return false;
    for (int j = 0; j < ratingCases.length; j++) {
      Rating[] ratings = ratingCases[j].getRatings();
      for (int i = 0; i < ratings.length; i++) {
        // If compiling fails, safeCompile falls back to FALSE for the condition and to NULL for
        // the rate. A fallback literal reads no columns, so a broken expression never counts as
        // using the indicator.
        IExpression expr = ExpressionWrapper.safeCompile(ratings[i].getWhen(), Literal.FALSE);
        ColumnValue[] columnValues = DqcExpressionHelper.getColumnValues(expr);
        if (usesColumn(columnValues, "possibleProposalsIndicator", "out")) return true;
        expr = ExpressionWrapper.safeCompile(ratings[i].getRate(), Literal.NULL);
        columnValues = DqcExpressionHelper.getColumnValues(expr);
        if (usesColumn(columnValues, "possibleProposalsIndicator", "out")) return true;
      }
    }
    return false;
  }

  /**
   * Checks whether the columnValues contain given colName and sourceName
   * @param columnValues ColumnValues
   * @param colName String
   * @param sourceName String
   * @return boolean
   */
  private boolean usesColumn(ColumnValue[] columnValues, String colName, String sourceName) {
    // Both names are required; the column values array itself is not null-checked.
    AssertUtil.assertNotNull(colName, "Column name to be searched must not be null!");
    AssertUtil.assertNotNull(sourceName, "Source name to be searched must not be null!");
    for (int i = 0; i < columnValues.length; i++) {
      // A match needs both the column name and the data source's identification name, so a column
      // of the same name from another source does not count.
      if (colName.equals(columnValues[i].getColumnName()) && sourceName.equals(columnValues[i].getDataSource().getSourceIdentificationName())) {
        return true;
      }
    }
    return false;
  }

  /** Return those components which should be converted to numerical values */
  private IAddressComponentRuntime[] getNumberComponents() {
    // Each component usage adds at most one entry. A usage is added directly when it is flagged
    // mapToNumber and its runtime is a dictionary component. Otherwise, if its config is a union,
    // the union's runtime is added when any member is itself listed in cfg.getComponents(), is
    // flagged mapToNumber and is a dictionary component. Example: union U over A (mapped,
    // dictionary) and B adds U once, while B alone adds nothing.
    List<IAddressComponentRuntime> numberList = new ArrayList<IAddressComponentRuntime>();
    EntityComponentUsage[] componentUsages = cfg.getComponents();
    for (int i = 0; i < componentUsages.length; i++) {
      IAddressComponentRuntime compRtm = addressEtalonRtm.getAddressComponentFactory().getComponentById(componentUsages[i].getId());
      if (componentUsages[i].isMapToNumber() && compRtm instanceof DictionaryAddressComponentRuntime) {
        // direct dictionary component
        numberList.add(compRtm);
      } else {
        // may be a union of dictionary components
        EntityComponent compConfig = compRtm.getConfig();
        // A usage that is neither a qualifying dictionary component nor a union is skipped.
        if (compConfig instanceof UnionEntityComponent) {
          UnionEntityComponent uec = (UnionEntityComponent)compConfig;
          EntityComponentReference[] refs = uec.getComponents();
          for (int j = 0; j < refs.length; j++) {
            IAddressComponentRuntime refComp = addressEtalonRtm.getAddressComponentFactory().getComponentById(refs[j].getId());
            // Yields null when the union member is not among the configured usages, and the member
            // is then ignored.
            EntityComponentUsage refUsage = findUsage(componentUsages, refComp.getConfig().getId());
            if (refUsage != null && refUsage.isMapToNumber() && refComp instanceof DictionaryAddressComponentRuntime) {
              // the union contains a dictionary component whose proposals should be converted to numbers
              numberList.add(compRtm);
              // Stops after the first qualifying member so the same union is not added twice.
              break;
            }
          }
        }
      }
    }

    return numberList.toArray(new IAddressComponentRuntime[numberList.size()]);
  }

  /** Return config of used component by given id */
  private EntityComponentUsage findUsage(EntityComponentUsage[] componentUsages, String id) {
    // Linear scan that returns the first usage with an equal id, or null when none matches.
    for (int i = 0; i < componentUsages.length; i++) {
      if (componentUsages[i].getId().equals(id)) return componentUsages[i];
    }
    return null;
  }

  /**
   * Returns the SearchMethodFactory with all methods registered.
   * @param cfg
   * @return SearchMethodFactory
   */
  private SearchMethodFactory setupSearchMethodFactory(DictionaryLookupIdentifier cfg) {
    // Each registration maps a definition class to a creator bound to the shared etalon runtime.
    // The boundary-aware and word-aware creators also get the etalon's tokenizer config.
    IDictionaryBasedEtalonProvider etalonProvider = (IDictionaryBasedEtalonProvider) cfg.adaptTo(IDictionaryBasedEtalonProvider.class);
    AssertUtil.assertNotNull(etalonProvider, "CODE: etalon provider cannot bet null");
    SearchMethodFactory methodFactory = new SearchMethodFactory();
    methodFactory.registerMethod(AhoCorasickMethod.class, new AhoCorasickMethodRuntime.MethodCreator(this.addressEtalonRtm));
    methodFactory.registerMethod(BoundaryAwareMethod.class, new BoundaryAwareMethodRuntime.MethodCreator(this.addressEtalonRtm, etalonProvider.getEtalon().getTokenizerConfig()));
    methodFactory.registerMethod(WordAwareMethod.class, new WordAwareMethodRuntime.MethodCreator(this.addressEtalonRtm, etalonProvider.getEtalon().getTokenizerConfig()));
    // The composed method receives this same factory instance, so its nested definitions resolve
    // through the registrations made here, including those added after it.
    methodFactory.registerMethod(ComposedSearchMethod.class, new ComposedSearchRuntime.MethodCreator(this.addressEtalonRtm, methodFactory));
    methodFactory.registerMethod(LookupExactSearchMethodDefinition.class, new LookupExactMethodRuntime.MethodCreator(this.addressEtalonRtm));
    methodFactory.registerMethod(LookupApproxSearchMethodDefinition.class, new LookupApproxMethodRuntime.MethodCreator(this.addressEtalonRtm));
    return methodFactory;
  }

  /**
   * Construction of {@link IInputAddressAnalyzer} for input address processing.
   * @param cfg configuration of step instance
   * @return {@link IInputAddressAnalyzer} responsible for extraction of protoatom from input
   */
  private IInputAddressAnalyzer createAddressAnalyzer(DictionaryLookupIdentifier cfg, IProcessContext ctx) {
    // The analyzer reads the input elements of the layout and uses the expert settings' input
    // search method.
    InputLayout inputLayout = cfg.getInputLayout();
    ISearchMethodDefinition method = cfg.getExpertSettings().getInputSearchMethod();
    return createAnalyzer(inputLayout, method, cfg.getComponents(), ctx);
  }

  /**
   * This method creates correct {@link IInputAddressAnalyzer} for given extraction method.
   * Returns instance of {@link AddressElementAnalyzer} for any extraction method that is not
   * SingleComponentElementSearchMethod and {@link SingleComponentElementAnalyzer} for SingleComponentElementSearchMethod
   * extraction method definition.
   * @param inputLayout InputLayout
   * @param methodDefinition ISearchMethodDefinition
   * @return IInputAddressAnalyzer
   */
  private IInputAddressAnalyzer createAnalyzer(InputLayout inputLayout, ISearchMethodDefinition methodDefinition, EntityComponentUsage[] components, IProcessContext ctx) {
    // Apart from the single-component case, every input element gets the same method definition.
    // Both analyzers use this.searchMethodFactory, which the constructor assigns before any worker
    // exists.
    InputElement[] elems = inputLayout.getElements();
    if (methodDefinition instanceof SingleComponentElementSearchMethod) {
      return new SingleComponentElementAnalyzer(elems, addressEtalonRtm, components, this.searchMethodFactory, ctx);
    }
    else {
      ISearchMethodDefinition[] methods = new ISearchMethodDefinition[elems.length];
      for (int i=0; i<methods.length; i++)
        methods[i] = methodDefinition;
      return new AddressElementAnalyzer(elems, methods, addressEtalonRtm, components, this.searchMethodFactory, ctx);
    }
  }

  private ScoringRuntime[] createScoringRuntimes(DictionaryLookupIdentifier cfg, IProcessContext ctx){
    // One pack format, built from the scoring sources, is shared by all scoring runtimes of this
    // worker; there is one runtime per scoring definition.
    RecordPackFormat scoringPackFormat = new RecordPackFormat(cfg.scoringDsp().getAddressSources());
    ScoringRuntime[] srs = new ScoringRuntime[cfg.getScoring().length];
    for (int i = 0; i < srs.length; i++) {
      srs[i] = new ScoringRuntime(cfg.getScoring()[i], scoringPackFormat, ctx);
    }
    return srs;
  }

  /**
   * One RatingRuntime per rating, all using the aggregated-rating pack format passed in by
   * createWorker.
   */
  private RatingRuntime[] createRatingRuntimes(Rating[] rating, RecordPackFormat packFormat, IProcessContext ctx) {
    RatingRuntime[] rr = new RatingRuntime[rating.length];
    for (int i=0; i<rr.length; i++) {
      rr[i] = new RatingRuntime(rating[i], ctx, packFormat);
    }
    return rr;
  }

  private Rating[] ensureRating(Rating[] rating, DictionaryLookupIdentifier cfg) {
    // Returns the configured array when it is non-empty; a null or empty array is replaced by one
    // dummy rating.
    if (rating != null && rating.length > 0) return rating;
    return new Rating[] {createDummyRating(cfg)};
  }

  /**
   * The dummy always applies ("true") and rates NULL, and its property contexts point at the first
   * rating path so any reported error refers to a real config location.
   */
  private Rating createDummyRating(DictionaryLookupIdentifier cfg) {
    final Rating rating = new Rating();
    //It is correct. We do not handle sintatic errors in expressions and because of that the expression has to be valid.
    rating.setWhen(new ExpressionWrapper("true")); //NOSONAR
    rating.setRate(new ExpressionWrapper("NULL")); //NOSONAR
    rating.getRate().setPropertyContext(cfg, "/rating/rating[0]/rate");
    rating.getWhen().setPropertyContext(cfg, "/rating/rating[0]/when");
    return rating;
  }
  
  private ComponentColumnWriter[] createComponentWriters(DictionaryLookupIdentifier cfg) {
    // Reads the proposal format of the reference data again; the cast to OrderableFormat assumes
    // that format supports per-component bindings.
    EtalonMetadata metadata = ((IDictionaryBasedEtalonProvider) cfg.adaptTo(IDictionaryBasedEtalonProvider.class)).getMetadata();
    ReferenceDataDefinition etalon = metadata.getReferenceData();
    ProposalFormat format = etalon.doGetProposalFormat();
    IRecordFormat fmt = cfg.getSourceEndpoint().getRecordFormat();
    ComponentMapping[] componentMappings = cfg.getComponentOutputMapping();
    ComponentColumnWriter[] result = new ComponentColumnWriter[componentMappings.length];
    for (int i=0; i<result.length; i++) {
      ComponentMapping mapping = componentMappings[i];
      // Pairs an RW string binding on the mapped source column with the proposal-format binding
      // for the mapped component id.
      result[i] = new ComponentColumnWriter(fmt.createStringBinding(mapping.getColumn(), AccessMode.RW), ((OrderableFormat)format).createBinding(mapping.getComponentId()));
    }
    return result;
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.expressions.model.runtime.IFilter#filterRow(com.garnolor.dqc.model.elements.data.IRecord)
   */
  @Override
  public void filterRow(IRecord row) {
    // processRow has already written results into row itself; only the returned proposal records
    // go to the batcher.
    final IRecord[] props = processRow(row);
    try {
      for (int j=0; j<props.length; j++)
        outputPropsBatcher.addRecord(props[j]);
    } catch (InterruptedException e) {
      // An interruption while queueing becomes an unchecked exception that aborts this row.
      throw new IllegalStateException("interrupted!");
    }
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.expressions.model.runtime.IFilter#onFinish()
   */
  @Override
  public void onFinish() {
    // Pushes any proposal records still held by the batcher; an interruption here is reported as
    // an error instead of being thrown.
    try {
      outputPropsBatcher.flush();
    } catch (InterruptedException ex) {
      context.getErrorProcessingSupport().reportError(RuntimeErrorSeverity.ERROR, ex, "runtime.error.dli.error_while_flushing", new Object[0]);
    }
  }
  
  private IRecord[] processRow(IRecord row) {
    // The layout runtime must always return a proto-address; null fails the assertion.
    IProtoAddress protoAddress = addrLayoutRuntime.readAddress(row);
    AssertUtil.assertNotNull(protoAddress, "Protoaddress is null, why?");
    AddressPack ap = new AddressPack(row, protoAddress);
    // After this call the pack holds the proposals, the best explanation and the classifications.
    getWorker().process(ap);

    // The copy is taken before generateOutput, so proposal rows start from the original input
    // values rather than from the best proposal's values.
    final IRecord rowCopy = row.createCopy();
    final int proposalCount = getEffectiveProposalCount(ap);
    generateOutput(row, ap, proposalCount);
    // Only the classifications and the proposal count are carried from the updated row into the
    // template for the proposal rows.
    prepareProposalTemplateRow(row, rowCopy);

    return createProposalRows(rowCopy, ap, proposalCount);
  }

  /**
   * A negative limit keeps every proposal; otherwise the smaller value wins. Example: limit 3 with
   * 5 proposals gives 3, limit -1 gives 5, limit 0 gives 0 and so no proposal rows.
   */
  private int getEffectiveProposalCount(AddressPack ap) {
    int limit = getProposalCountRuntime().getLimit(ap);
    if (limit < 0)
      return ap.getProposalCount();
    else
      return Math.min(limit, ap.getProposalCount());
  }

  private void prepareProposalTemplateRow(IRecord row, IRecord copy) {
    for (int i=0; i<classificationBindings.length; i++)
      classificationBindings[i].set(copy, classificationBindings[i].getInteger(row));
    outProposalCountBind.set(copy, outProposalCountBind.getInteger(row));
  }

  /** Generate multiple rows for the proposals */
  private IRecord[] createProposalRows(IRecord row, AddressPack ap, int proposalCount) {
    // No group id is consumed and no descriptor group is started when there is nothing to emit.
    if (proposalCount == 0) {
      return new IRecord[0];
    } else {
      // create multiple rows for the proposals, then copy all data from the input "row" template
      final IRecord[] rows = new IRecord[proposalCount];
      final long groupId = groupIdSeed.getAndIncrement();
      final RecordDescriptorFormatter rdf = getRecDescFormatter();
      // The group is opened with its id and expected size before any descriptor is read for its
      // rows.
      rdf.newGroup(String.valueOf(groupId), proposalCount);
      int cnt = 0;
      for (ExplanationRecordPack prop : ap.getProposalExplanations()) {
        if (cnt >= proposalCount) break; // there might be more proposals, but the limit might be lower
        // Each proposal gets a fresh copy of the template so writes to one row never leak into
        // another.
        rows[cnt] = row.createCopy();
        writeProposal(rows[cnt], prop.getExpl());
        recDescBind.set(rows[cnt], rdf.getDescriptor());

        cnt++;
      }
      return rows;
    }
  }


  /**
   * writes the proposal into the row - does not change other columns than the explanation
   * @param row The output record which will be written into.
   * @param expl the explanation
   */
  private void writeProposal(IRecord row, AddressExplanation expl) {
    // Component columns are overwritten by the proposal, while score and explanation are added to
    // the template's values.
    for (int i=0; i<writers.length; i++) {
      writers[i].writeComponentValue(row, expl.getProposal());
    }
    //may check that out pattern is the same context
    outPatternBind.set(row, expl.getPattern());
    outComponentPatternBind.set(row, expl.getComponentPattern());
    outSupportingVectorNameBind.set(row, expl.getProposal().getSupportingVectorName());
    Integer originalScore = outScoreBind.getInteger(row);
    Integer newScore = expl.getScore();
    // Example: an original score of 10 and a proposal score of 5 give 15; a null original with 5
    // gives 5.
    int score = (originalScore == null ? 0 : originalScore.intValue()) + (newScore == null ? 0 :newScore.intValue());
    String originalExplanation = outExplanationBind.getString(row);
    String newExplanation = expl.getExplanation();
    FastStringBuffer explanationBuffer = new FastStringBuffer();
    // The texts are joined with a space and trimmed, so a missing original explanation does not
    // leave a leading space.
    explanationBuffer.append(originalExplanation == null ? "" : originalExplanation)
            .append(" ")
            .append(newExplanation == null ? "" : newExplanation);
    // The score stays null only when both parts are null.
    outScoreBind.setInteger(row, originalScore == null && newScore == null ? null : new Integer(score)); 
    outExplanationBind.setString(row, explanationBuffer.toString().trim());
  }
  
  private void generateOutput(IRecord row, AddressPack ap, int proposalCount) {
    // write only the best explanation
    writeToColumns(row, ap.getBestExplanation());

    for (int i=0; i<classificationBindings.length; i++)
      classificationBindings[i].setInteger(row, ap.getClassification()[i]);
    // Stores the limited count, which also decides how many proposal rows createProposalRows
    // builds.
    outProposalCountBind.setInt(row, proposalCount);
  }


  /**
   * Unlike writeProposal, this replaces the score and explanation outright instead of combining
   * them with the row's values.
   */
  private void writeToColumns(IRecord row, AddressExplanation best) {
    if(best == null) return;
    for (int i=0; i<writers.length; i++) {
      writers[i].writeComponentValue(row, best.getProposal());
    }
    //may check that out pattern is the same context
    outPatternBind.set(row, best.getPattern());
    outComponentPatternBind.set(row, best.getComponentPattern());
    outSupportingVectorNameBind.set(row, best.getProposal().getSupportingVectorName());
    outScoreBind.setInteger(row, best.getScore()); 
    outExplanationBind.set(row, best.getExplanation());
  }
  


}
