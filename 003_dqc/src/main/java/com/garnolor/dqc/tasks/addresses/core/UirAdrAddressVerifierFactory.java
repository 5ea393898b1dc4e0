/*
 * Builds address verifiers from an XML configuration element and checks that same configuration
 * for the validation framework. init reads properties and child elements into fields: the data
 * folder (required), replacement entries, context replacement file names, an approximate-match
 * count, two flags, and a ProposalEngine built from proposalRule elements. createVerifier resolves
 * the optional context files against the given process context and passes every field into a new
 * SimpleUirAdrAddressVerifier, so init must run before it. validate re-checks the same fields
 * (folder, context files, dictionary metadata, proposal rules, replacements) and reports problems
 * as error messages on the validation context instead of throwing.
 */
package com.garnolor.dqc.tasks.addresses.core;

import com.garnolor.dqc.addresses.commons.internal.verifier.ReplacementDbEntry;
import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.ProposalEngine;
import com.garnolor.dqc.addresses.commons.model.ProposalRule;
import com.garnolor.dqc.addresses.commons.model.etalon.IndexedSet;
import com.garnolor.dqc.addresses.commons.runtime.AddressDotSourceProvider;
import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.addresses.model.IAddressVerifier;
import com.garnolor.dqc.tasks.addresses.model.IAddressVerifierFactory;
import com.garnolor.dqc.tasks.addresses.model.UirAddrMetadataHelper;
import com.garnolor.dqc.tasks.addresses.model.UirAdrCompilationInfo;
import com.garnolor.dqc.tasks.addresses.verifier.SimpleUirAdrAddressVerifier;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;
import com.garnolor.dqc.tasks.common.validation.FileNameValidator;
import com.garnolor.dqc.tasks.common.validation.FolderNameValidator;
import com.garnolor.dqc.tasks.common.validation.LookupFileValidator;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class UirAdrAddressVerifierFactory implements IAddressVerifierFactory {

  public static final String COMP_DISTRICT = "DISTRICT";
  public static final String COMP_CITY = "CITY";
  public static final String COMP_POST_OFFICE = "POST_OFFICE";
  public static final String COMP_CITY_DISTRICT = "CITY_DISTRICT";
  public static final String COMP_STREET = "STREET";
  public static final String COMP_ZIP = "ZIP";
  public static final String COMP_CITY_PART = "CITY_PART";


  /**
   * Contains the mapping of components names to identifiers used in dictionaries.
   */
  private static final Map componentNamesToIds = new HashMap();

  static {
    // Runs once at class load. No method in this class writes to the map afterwards, so lookups
    // and getAvailableComponents see exactly these seven keys.
    componentNamesToIds.put(COMP_DISTRICT, new Integer(0));
    componentNamesToIds.put(COMP_CITY, new Integer(1));
    componentNamesToIds.put(COMP_POST_OFFICE, new Integer(8));
    componentNamesToIds.put(COMP_CITY_DISTRICT, new Integer(2));
    componentNamesToIds.put(COMP_STREET, new Integer(3));
    componentNamesToIds.put(COMP_ZIP, new Integer(6));
    componentNamesToIds.put(COMP_CITY_PART, new Integer(12));

  }

  private static final String PROP_VERIFIER = "verifier";

  /**
   * Names of properties, child elements and attributes read from the configuration. The same names
   * are reused as path steps, so validation messages point at the matching configuration entry.
   */
  private static final String PROP_NUM_COMPONENTS_MATCHED_APPROXIMATIVELY = "numComponentsMatchedApproximatively";
  private static final String PROP_CLEAN_ACCIDENTAL_CZECH_LETTERS = "cleanAccidentialCzechLetters";
  private static final String PROP_DATA_FOLDER = "dataFolder";
  private static final String PROP_REPLACEMENTS = "replacements";
  private static final String PROP_ADDRESS_COMPONENT = "addressComponent";
  private static final String PROP_FULL_REPLACEMENTS = "fullReplacements";
  private static final String PROP_PARTIAL_REPLACEMENTS = "partialReplacements";
  private static final String PROP_STREET_CONTEXT_REPLACEMENTS = "streetContextReplacements";
  private static final String PROP_CITY_DISTRICT_CONTEXT_REPLACEMENTS = "cityDistrictContextReplacements";
  private static final String PROP_PROPOSAL_RULE = "proposalRule";
  private static final String PROP_INDEXED_SET = "indexedSet";
  private static final String PROP_WHEN = "when";


  /**
   * State filled by init and shared by createVerifier and validate. Until init runs, every field
   * keeps its default (null, false or 0).
   */
  private String dataFolder;
  private ReplacementDbEntry[] replacements;
  private boolean updateMissingAddressFields;
  private String streetContextReplacements;
  private String cityDistrictContextReplacements;
  private int numComponentsMatchedApproximatively;
  private boolean cleanAccidentialCzechLetters;
  private ProposalEngine proposalEngine;

  public UirAdrAddressVerifierFactory() {
  }

  /**
   * Throws CifConfigException only when dataFolder is absent. Defaults apply otherwise:
   * updateMissingAddressFields false, numComponentsMatchedApproximatively 0, the cleaning flag
   * true. A replacements element with an unknown component, or with neither replacement file,
   * fails with IllegalStateException from createRepEntry instead.
   */
  public void init(Element configElement) throws CifConfigException {
    Map properties = ConfigUtil.readProperties(configElement);
    dataFolder = (String) properties.get(PROP_DATA_FOLDER);
    if (dataFolder == null) {
      throw new CifConfigException("UirAdr verifier needs " + PROP_DATA_FOLDER + " property");
    }

    updateMissingAddressFields = ConfigUtil.getPropertyAsBoolean(properties, "updateMissingAddressFields", false);

    Element[] repElems = ConfigUtil.getChildElementsByTagName(configElement, PROP_REPLACEMENTS);
    // The array is sized to the element count, so a configuration with no replacements elements
    // yields an empty array rather than null.
    replacements = new ReplacementDbEntry[repElems.length];
    for (int i = 0; i < repElems.length; i++) {
      replacements[i] = createRepEntry(repElems[i]);
    }

    // Kept as raw names here. They are resolved to files per process context in createVerifier and
    // checked in validateContextReplacements.
    streetContextReplacements = (String) properties.get(PROP_STREET_CONTEXT_REPLACEMENTS);
    cityDistrictContextReplacements = (String) properties.get(PROP_CITY_DISTRICT_CONTEXT_REPLACEMENTS);

    numComponentsMatchedApproximatively = ConfigUtil.getPropertyAsInt(properties, PROP_NUM_COMPONENTS_MATCHED_APPROXIMATIVELY, 0);

    cleanAccidentialCzechLetters = ConfigUtil.getPropertyAsBoolean(properties, PROP_CLEAN_ACCIDENTAL_CZECH_LETTERS, true);

    Element[] ruleElems = ConfigUtil.getChildElementsByTagName(configElement, PROP_PROPOSAL_RULE);
    ProposalRule[] proposalRules = new ProposalRule[ruleElems.length];
    for (int i = 0; i < ruleElems.length; i++) {
      proposalRules[i] = createProposalRule(ruleElems[i]);
    }
    // The engine receives the data folder and the rules in document order. validateProposalEngine
    // later reads these same rules back from it.
    proposalEngine = new ProposalEngine(dataFolder, proposalRules);

  }

  /**
   * Builds a new verifier on each call, resolving the two context replacement names through the
   * file system of the context passed in. A null name becomes a null File argument. A
   * PathException from resolving either name is rethrown unchecked as WrappingRuntimeException.
   */
  public IAddressVerifier createVerifier(IProcessContext ctx) {
    try {
      File fileCMCtx = null;
      if (cityDistrictContextReplacements != null) {
        fileCMCtx = ctx.getFileSystem().getFile(cityDistrictContextReplacements);
      }
      File fileSCtx = null;
      if (streetContextReplacements != null) {
        fileSCtx = ctx.getFileSystem().getFile(streetContextReplacements);
      }
      // The street-context file is passed before the city-district one, the reverse of the order
      // in which they are resolved above.
      return new SimpleUirAdrAddressVerifier(dataFolder,
                                             replacements,
                                             updateMissingAddressFields,
                                             fileSCtx,
                                             fileCMCtx,
                                             numComponentsMatchedApproximatively,
                                             cleanAccidentialCzechLetters,
                                             proposalEngine,
                                             ctx);


    } catch (PathException e) {
      throw new WrappingRuntimeException(e);
    }
  }

  /**
   * Creates replacement entry from configuration element.
   * Name of the address component is mapped to its identifier.
   *
   * @param elem XML representation of replacement entry.
   * @return new created replacement entry
   */
  private ReplacementDbEntry createRepEntry(Element elem) {
    String compName = ConfigUtil.getAttributeValueNotNull(elem, PROP_ADDRESS_COMPONENT);
    // Maps a name to its identifier, for example STREET to 3. An unknown name such as STREETS
    // throws IllegalStateException inside the lookup itself.
    Integer attr = getAddressComponentAttributeId(compName);
    if (attr == null) {
      throw new IllegalStateException("unsupported address component: '" + compName + "'");
    }
    String partial = ConfigUtil.getAttributeValue(elem, PROP_PARTIAL_REPLACEMENTS);
    String full = ConfigUtil.getAttributeValue(elem, PROP_FULL_REPLACEMENTS);
    // At least one of the two file names must be present. Either may be null on its own;
    // validateReplacementFile then skips it.
    if (full == null && partial == null) {
      throw new IllegalStateException("You must provide at least " +
                                             PROP_PARTIAL_REPLACEMENTS + " or " +PROP_FULL_REPLACEMENTS);
    }

    return new ReplacementDbEntry(attr, partial, full);
  }

  /**
   * Both attributes are read with the NotNull helper. validateRule separately reports a null when
   * or indexedSet as an error message.
   */
  private ProposalRule createProposalRule(Element elem) {
    String when = ConfigUtil.getAttributeValueNotNull(elem, PROP_WHEN);
    String ixsName = ConfigUtil.getAttributeValueNotNull(elem, PROP_INDEXED_SET);
    return new ProposalRule(when, ixsName);
  }

  /**
   * Strict lookup: any name outside the seven keys, including null, throws IllegalStateException
   * rather than returning null. For example, CITY_PART gives 12 and ZIP gives 6.
   */
  public static Integer getAddressComponentAttributeId(String compName) {
    if (!componentNamesToIds.containsKey(compName)) {
      throw new IllegalStateException("Invalid component name: " + compName);
    }
    return (Integer) componentNamesToIds.get(compName);
  }

  /**
   * Returns the map's own key set, so iteration order follows HashMap hashing, not the declaration
   * order of the constants.
   */
  public static Collection getAvailableComponents() {
    return componentNamesToIds.keySet();
  }

  /**
   * The folder name is checked first. If dataFolder cannot be resolved to a File, validation
   * returns at once and skips every later check, including the ones that do not use the folder.
   * Otherwise the context files, dictionary metadata, proposal rules and replacements are checked
   * in that order.
   */
  public void validate(IValidationContext ctx, PathContext path) {
    PathContext dataFolderPath = path.addProperty(PROP_DATA_FOLDER);
    FolderNameValidator.validate(dataFolder, null, true, ctx, dataFolderPath);
    File dataFolderFile = null;
    try {
      dataFolderFile = ctx.getValidateContext().getModelContext().getFileSystem().getFile(dataFolder);
    } catch (PathException e) {
      return;
    }
    validateContextReplacements(ctx, path);
    validateDictionary(dataFolderFile, ctx, dataFolderPath);
    validateProposalEngine(dataFolderFile, ctx, path);
    validateReplacements(ctx, path.addProperty(PROP_REPLACEMENTS));
  }

  /**
   * A folder that is not a directory is skipped silently. Otherwise the folder must contain
   * version.metadata.xml, which must parse and state a from-version equal to the compatibility
   * version. Any failure is added as an ERROR message; nothing is thrown to the caller.
   */
  public static void validateDictionary(File folder, IValidationContext ctx, PathContext path) {
    if (!folder.isDirectory()) return;
    try {
      File info = new File(folder, "version.metadata.xml");
      if (!info.exists()) {
        // error: dictionary metadata missing
        ctx.addMessage(Severity.ERROR, "uiradr.infoFile.missing", null, path.getPath());
        return;
      }
      Element root = XmlDomUtil.createRootElement(info.toURL());
      UirAdrCompilationInfo uaci = UirAddrMetadataHelper.parseInfo(root);
      if (uaci == null) {
        // error: cannot parse dictionary metadata
        ctx.addMessage(Severity.ERROR, "uiradr.infoFile.parseError", null, path.getPath());
        return;
      }

      String pcv = UirAddrMetadataHelper.getUACompatibilityVersion();
      // Exact string comparison. The message arguments carry the dictionary's from-version first,
      // then the required version.
      if (!pcv.equals(uaci.getFromVersion().toString())) {
        // error: not compatible UA version
        ctx.addMessage(Severity.ERROR, "uiradr.infoFile.uaNotCompatible", new Object[] { uaci.getFromVersion().toString(), pcv }, path.getPath());
      }

    } catch (Exception e) {
      // error: cannot parse dictionary metadata
      e.printStackTrace();
      // Catches every exception from toURL, XML parsing or metadata access, including one from a
      // null from-version, and reports it as a parse error with the exception message as its
      // argument.
      ctx.addMessage(Severity.ERROR, "uiradr.infoFile.parseError", new Object[] { e.getMessage() }, path.getPath());
    }
  }

  private void validateContextReplacements(IValidationContext ctx, PathContext path) {
    validateFilename(cityDistrictContextReplacements, ctx, path.addProperty(PROP_CITY_DISTRICT_CONTEXT_REPLACEMENTS));
    validateFilename(streetContextReplacements, ctx, path.addProperty(PROP_STREET_CONTEXT_REPLACEMENTS));
  }

  /**
   * Each entry reports at its index. The missing-both error does not stop the per-file checks,
   * which ignore null names.
   */
  private void validateReplacements(IValidationContext ctx, PathContext path) {
    if (replacements == null) {
      return;
    }
    for (int i = 0; i < replacements.length; i++) {
      PathContext currPath = path.addIndex(i);
      ReplacementDbEntry replEntry = replacements[i];
      if (replEntry.getPartialReplacementsFileName() == null && replEntry.getFullReplacementsFileName() == null) {
        // error: you must enter at least one replacement
        ctx.addMessage(Severity.ERROR, "uiradr.replacement.anyReplacementRequired", null, currPath.getPath());
      }

      validateReplacementFile(replEntry.getPartialReplacementsFileName(), ctx, currPath.addProperty(PROP_PARTIAL_REPLACEMENTS));
      validateReplacementFile(replEntry.getFullReplacementsFileName(), ctx, currPath.addProperty(PROP_FULL_REPLACEMENTS));
    }
  }

  /**
   * Returns true for a null name, since the file is optional, and for an existing file. Otherwise
   * it adds exactly one error (missing file or unresolvable name) and returns false, so callers
   * can skip further checks on that file.
   */
  private boolean validateFilename(String name, IValidationContext ctx, PathContext path) {
    if (name == null) {
      return true;
    }
    try {
      File file = ctx.getValidateContext().getModelContext().getFileSystem().getFile(name);
      if (file.exists()) {
        return true;
      }
      ctx.addMessage(Severity.ERROR, "uiradr.replacement.missingFile", new Object[] { name }, path.getPath());
      return false;
    } catch (PathException e) {
      // error: invalid filename
      ctx.addMessage(Severity.ERROR, "uiradr.replacement.invalidFileSpecification", new Object[] { name }, path.getPath());
      return false;
    }
  }

  private void validateReplacementFile(String name, IValidationContext ctx, PathContext path) {
    if (name == null) {
      return;
    }
    // Only files that exist reach the lookup validator, so a missing file produces one message,
    // not two.
    if (!validateFilename(name, ctx, path)) {
      // already handled
      return;
    }
    LookupFileValidator.validate(name, LookupFileType.TL, DataTypeEnum.STRING, new DataTypeEnum[] { DataTypeEnum.STRING }, false, ctx, path);
  }

  /**
   * Rules are checked only when the data folder is an existing directory, because their index
   * files are looked up inside it. Each rule reports at its position in the engine's rule array.
   */
  private void validateProposalEngine(File dataFolderFile, IValidationContext ctx, PathContext path) {
    if (!dataFolderFile.isDirectory()) {
      return;
    }

    ProposalRule[] rules = proposalEngine.getProposalRules();
    for (int i = 0; i < rules.length; i++) {
      validateRule(rules[i], dataFolderFile, ctx, path.addIndex(i));
    }

  }

  /**
   * The when expression is compiled against AddressDotSourceProvider only to detect
   * ExpressionConfigException. The compiled result is discarded.
   */
  private void validateRule(ProposalRule rule, File dataFolderFile, IValidationContext ctx, PathContext path) {
    PathContext whenPath = path.addProperty(PROP_WHEN);
    if (rule.getWhen() == null) {
      ctx.addMessage(Severity.ERROR, "uiradr.rule.whenMissing", null, whenPath.getPath());
    } else {

      try {
        new ExpressionCompiler(new AddressDotSourceProvider()).compile(rule.getWhen());
      } catch (ExpressionConfigException e) {
        ctx.addMessage(Severity.ERROR, "uiradr.rule.whenInvalid", new Object[] { rule.getWhen() }, whenPath.getPath());
      }
    }

    if (rule.getIndexedSet() == null) {
      ctx.addMessage(Severity.ERROR, "uiradr.rule.indexedSetMissing", null, path.getPath());
    } else {
      IndexedSet ixs = ProposalEngine.getIndexedSet(rule.getIndexedSet());
      // Only the found file's simple name is kept, and it is joined to the configured dataFolder
      // string rather than to dataFolderFile's path. For example, dataFolder "dict" and a file
      // named "x.ixs" give "dict/x.ixs", while "dict/" gets no second slash.
      String indexFilename = dataFolder;
      if (!indexFilename.endsWith("/")) {
        indexFilename += "/";
      }
      File f = AddressFileUtils.getFile(dataFolderFile, ixs.getFriendlyName() + ".ixs", "cifIndex,cif", false);
      indexFilename += f.getName();

      // Messages from this check are reported at the rule's own path, not under an indexedSet
      // property.
      FileNameValidator.validate(indexFilename, null, false, true, "cifIndex,cif", ctx, path, false);

    }

  }

}
