/*
 * Checks a parser configuration and reports each problem as a message to an IValidationContext,
 * tied to a property path under the root path given at construction. Components are checked for
 * repeated names, blank definitions, components equal by store column, definition and verifier,
 * and a validated-store column without a verifier. Pattern groups are compiled pattern by pattern
 * and checked for missing patterns and repeated names or definitions. The public validate methods
 * check only the pattern groups.
 */
package com.garnolor.dqc.tasks.common.abp.parser.configuration;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.pattern.IPatternCompiler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Validates content of openly editable {@link ParserConfig}
 * reporting injection of based upon some table.
 * 
 * TODO: some validations missing!
 */
public class ParserConfigValidator {
	private final IFileSystem fileSystem;
	private final IPatternCompiler patternCompiler;
	private final ITokenizer tokenizer;

	private final PathContext rootPath;

	public ParserConfigValidator(IFileSystem fileSystem,
			IPatternCompiler patternCompiler, ITokenizer tokenizer, PathContext rootPath) {
		this.fileSystem=fileSystem;

		this.patternCompiler=patternCompiler;
		this.tokenizer=tokenizer;

		this.rootPath=rootPath;
	}

	/**
	 * Performs data independent validation.
	 * @param ctx Validation context.
	 * @param components Components to validate.
	 */
	public void validateComponents(final IValidationContext ctx, Component[] components, IRecordFormat rfmt, String[] bindings) {
		// Component messages go under the "components" property, indexed by position in the array.
		validateComponents(ctx, components, rfmt, bindings, rootPath.addProperty("components"));
	}

	/**
	 * @param ctx Validation context.
	 * @param patternGroups Patterngroups to validate.
	 */
	public void validatePatterns(final IValidationContext ctx, PatternGroup[] patternGroups) {
		validatePatterns(ctx, patternGroups, rootPath.addProperty("patternGroups"));
	}

	/**
	 * @param ctx Validation context.
	 * @param cfg Parser configuration.
	 */
	public void validate(final IValidationContext ctx, ParserConfig cfg, IRecordFormat rfmt, String[] bindings) {
		// Only the pattern groups are checked here; the record format and bindings are not read,
		// so components are checked only through validateComponents.
		validatePatterns(ctx, cfg.getPatternGroups(), rootPath.addProperty("patternGroups"));
	}

	public void validate(final IValidationContext ctx, ParserConfig cfg, IRecordFormat rfmt) {
		validate(ctx, cfg, rfmt, null);
	}

	//internal ////////////////////////////////////////////////////////////////

	private void validateComponents(final IValidationContext ctx, Component[] components, IRecordFormat rfmt, String[] bindings, PathContext path) {
		// Null or empty input adds no messages.
		if(components==null || components.length==0) return;
		Set componentNames = new HashSet();
		Map componentSet = new HashMap();
		for(int i=0; i<components.length; i++) {
			PathContext indexPath=path.addIndex(i);
			Component comp=components[i];
			// Set.add returns false for a name already seen, so the error is reported at each
			// later repeat, not at the first occurrence; two null names also collide.
			if(!componentNames.add(comp.getName())) {
				ctx.addMessage(Severity.ERROR, "tasks.genericParser.dupliciteComponentName",
						new Object[] {comp.getName()},
					indexPath.addProperty("name").getPath()
				);
			}
			// A null, empty or whitespace-only definition counts as missing.
			if(StringUtil.trimToNull(comp.getDefinition())==null) {
				ctx.addMessage(Severity.ERROR, "tasks.genericParser.noDefinition",
						null,
						indexPath.addProperty("definition").getPath()
					);
			}
			// Component.equals compares store column, definition and verifier but not the name, so
			// two components with different names and the same three values warn here; put returns
			// the earlier one, whose definition is reported beside the current one.
			Component prev = (Component)componentSet.put(comp, comp);
			if (prev != null) {
				ctx.addMessage(Severity.WARNING, "tasks.genericParser.dupliciteComponent",
						new Object[] {prev.getDefinition(), comp.getDefinition()},
						indexPath.addProperty("definition").getPath()
					);
			}
    		ModelMessages mmscorer = new ModelMessages();
    		if (mmscorer.isFatal())
    			ctx.getMessages().addMessages(mmscorer);

    		validateValidatedStoreInto(ctx, comp, indexPath);
		}
	}

	private void validateValidatedStoreInto(final IValidationContext ctx, Component comp, PathContext path) {
		// A non-blank validated-store column needs a verifier; the error points at the verifier
		// property.
		if(StringUtil.trimToNull(comp.getStoreValidatedInto())!=null && comp.getVerifier()==null) {
			ctx.addMessage(Severity.ERROR, "tasks.genericParser.componentVerifierRequired", new Object[] {
			},
					path
						.addProperty("verifier")
						.getPath()
					);
		}
	}

	private void validatePatterns(final IValidationContext ctx, PatternGroup[] patternGroups, PathContext path) {
		// An empty array gets one warning, and the method returns before the all-empty check
		// below.
		if (patternGroups.length == 0) {
			ctx.addMessage(Severity.WARNING, "tasks.genericParser.noPatterns",
					new Object[0],
					path.getPath()
					);
		}
		for(int i=0; i<patternGroups.length; i++) {
			validatePatternGroup(ctx, patternGroups[i], path.addIndex(i));
		}
		if (patternGroups.length == 0) {
			return;
		}
		// Stays true only when every group has a null or empty pattern array; for two such groups
		// one warning is added for the whole list.
		boolean allGroupsEmpty=true;
		for(int i=0; i<patternGroups.length; i++) {
			Pattern[] groupPatterns = patternGroups[i].getPatterns();
			if (groupPatterns != null && groupPatterns.length != 0){
				allGroupsEmpty = false;
				break;
			}
		}
		if (allGroupsEmpty) {
			ctx.addMessage(Severity.WARNING, "tasks.genericParser.noPatterns",
					new Object[0],
					path.getPath());
		}
	}

	private void validatePatternGroup(final IValidationContext ctx, PatternGroup group, PathContext path) {
		Pattern[] patterns = group.getPatterns();
		// Groups without patterns are skipped; the caller reports the all-empty case once.
		if(patterns==null || patterns.length==0) return;
		PathContext patternsPath=path.addProperty("patterns");
		// Compile errors are recorded before the duplicate checks below.
		group.validate(ctx, path, this.patternCompiler);
		// check duplicates names, definitions
		for(int i=0; i<patterns.length; i++) {
			// emty definition?
			if(StringUtil.trimToNull(patterns[i].getDefinition())==null) {
				ctx.addMessage(Severity.ERROR, "tasks.genericParser.noDefinition",
					null,
					patternsPath
						.addIndex(i)
						.addProperty("definition")
						.getPath()
					);
			}

			else {
    			// name collision?
    			for(int j=i+1; j<patterns.length; j++) {
    				// Names are compared only from a pattern with a non-blank definition to the
    				// patterns after it; the warning sits at the later index and quotes the
    				// earlier one's 1-based position, so equal names at indexes 0 and 2 give a
    				// warning on index 2 citing position 1.
    				if(ObjectUtils.objectsEqual(patterns[i].getName(), patterns[j].getName())) {
    					ctx.addMessage(Severity.WARNING, "tasks.genericParser.duplicitePatternName",
    						new Object[] {patterns[i].getName(), new Integer(i+1)},
    						patternsPath
    							.addIndex(j)
    							.addProperty("name")
    							.getPath()
    						);
    				}
    			}
			}
		}
		// definition collision?
		for(int i=0; i<patterns.length; i++) {
			// Definitions are compared for every pair, without the blank skip used for names;
			// equal definitions at 0, 1 and 2 give warnings at 1 and 2 citing position 1, and one
			// more at 2 citing position 2.
			for(int j=i+1; j<patterns.length; j++) {
				if(ObjectUtils.objectsEqual(patterns[i].getDefinition(), patterns[j].getDefinition())) {
					ctx.addMessage(Severity.WARNING, "tasks.genericParser.duplicitePattern",
						new Object[] {patterns[i].getDefinition(), new Integer(i+1)},
						patternsPath
							.addIndex(j)
							.addProperty("definition")
							.getPath()
						);
				}
			}
		}
	}
}
