package com.garnolor.dqc.tasks.common.abp.parser.configuration;

import com.garnolor.dqc.commons.annotations.ContentAssistInsert;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

import java.util.regex.Matcher;

/**
 * Represents component definition for parser. Component is subpart of whole pattern.
 * <li> All components of whole pattern must be defined
 * <li> Component represents part of whole pattern
 * <li> Each component has specific tokenizing behaviour which is defined in the component name.
 * <li> {&lt;COMPONENT_NAME&gt;} -> returns column value under tokenizing defined by &lt;COMPONENT_NAME&gt;
 * <li> {&lt;COMPONENT_NAME&gt;?nullReplacement} ->
 * 	returns column value for &lt;COMPONENT_NAME&gt; if
 * 		colum value is not null, returns nullReplacement otherwise
 * 	I. E. {&lt;COMPONENT_NAME&gt;?UNK} returns Tokenized component value or "UNK" if tokenized comonent value is null
 * <li> {&lt;SECOND_COMPONENT_NAME&lt;FIRST_COMPONENT_NAME&gt;} -> returns column value under tokenizing defined by &lt;FIRST_COMPONENT_NAME&gt;
 * 	then take result value of this component and tokenize this value by &lt;SECOND_COMPONENT_NAME&gt;
 * 	I. E. {Body<PhrasedNonPhrasedWord>} -> take result of PhrasedNonPhrasedWord component as row of body component,
 * 		tokenize it by the Body and use result of Body component (define some subset)
 * <li> {Components separated by + defines left and right subset of name of column: I. E.
 * 		we want to subset last 2 words of column SomeColumnName, the following definition will be sued:
 * 		{Name;2<EitherSepChars>+Name;1<EitherSepChars>}
 * </p>
 * 
 */
@DisplayExpression("${name}")
public class Component implements IValidatedConfigElement {
	/**
	 * A name must start with a letter and continue with letters, digits or underscores, e.g.
	 * "Name_2" matches while "2Name" and "my-name" do not.
	 */
	private static final java.util.regex.Pattern PATTERN_COMPONENT_NAME = java.util.regex.Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*");
	public static final int FLAG_MISMATCH=1;
	public static final ScoreExplanation SE_MISMATCH=new ScoreExplanation("PPV_MISMATCH", FLAG_MISMATCH);
	/**
	 * Component name which is used for referencing to generate pattern
	 */
	private String name;
	/**
	 * Name of column where is store part of pattern under this component
	 */
	private String storeParsedInto;
	/**
	 * Name of column where is store verified value of pattern under this component
	 */
	private String storeValidatedInto;
	/**
	 * Specify how the pattern is created from this component. See Example of constructs in the description of the class.
	 */
	private String definition;
	/**
	 * Component verifier join column with table data
	 */
	private Verifier verifier;

	/**
	 * The scorer is bound to the runtime class, so a subclass gets a scorer for the subclass
	 * rather than for Component.
	 */
	private final Scorer scorer=new Scorer(this.getClass());

	/**
	 * Default constructor
	 */
	public Component() {
	}

	/**
	 * 
	 * @param name
	 * 				Component name which is used for referencing to generate pattern
	 * @param definition
	 * 				Specify how the pattern is created from this component. See Example of constructs in the description of the class.
	 * @param store
	 * 				Name of column where is store part of pattern under this component
	 * @param verifier
	 * 				Component verifier join column with table data
	 */
	public Component(String name, String definition, String store, Verifier verifier) {
		super();
		this.name = name;
		this.definition = definition;
		this.storeParsedInto = store;
		this.verifier=verifier;
	}

	/**
	 * @return Specify how the pattern is created from this component. See Example of constructs in the description of the class.
	 */
	@Required
	@DoNotValidate
	@ContentAssistInsert(ignoredContent=".*}[A-Za-z0-9 -]*")
	@DynamicValueList(parameter="component", source="com.garnolor.dqc.tasks.common.abp.parser.configuration.ComponentNamesProvider")
	public String getDefinition() {
		return definition;
	}

	/**
	 * @param definition Specify how the pattern is created from this component. See Example of constructs in the description of the class.
	 */
	public void setDefinition(String definition) {
		this.definition = definition;
	}

	/**
	 * @return Component name which is used for referencing to generate pattern
	 */
	@DisplayPriority(priority=10)
	@Required
	public String getName() {
		return name;
	}

	/**
	 * @param name Component name which is used for referencing to generate pattern
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Name of column where is store part of pattern under this component
	 */
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	public String getStoreParsedInto() {
		return storeParsedInto;
	}

	/**
	 * @param storeInto Name of column where is store part of pattern under this component
	 */
	public void setStoreParsedInto(String storeInto) {
		this.storeParsedInto = storeInto;
	}

	/**
	 * @param storeValidateInto Name of column where is store verified value of pattern under this component
	 */
	public void setStoreValidatedInto(String storeValidateInto) {
		this.storeValidatedInto = storeValidateInto;
	}

	/**
	 * @return Name of column where is store verified value of pattern under this component
	 */
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	public String getStoreValidatedInto() {
		return storeValidatedInto;
	}

	/**
	 * @return Component verifier join column with table data
	 */
	public Verifier getVerifier() {
		return verifier;
	}

	/**
	 * @param verifier Component verifier join column with table data
	 */
	public void setVerifier(Verifier verifier) {
		this.verifier = verifier;
	}

	public Scorer getScorer() {
		return scorer;
	}

	/**
	 * Creates component for store trash into given column.
	 * This component will store no data.
	 * @param trashColumn Column name where will be stored trash.
	 * @return Trash component.
	 */
	public final static Component createTrashComponent(String trashColumn) {
		// The trash column is required because it becomes both the storage column and part of the
		// generated name "trash_into_" plus the column.
		AssertUtil.assertNotNull(trashColumn, "CODE: required to trash into null column!");
		// An empty definition and no verifier mean this component stores nothing of its own; it
		// only names the column that receives leftover data.
		return new Component("trash_into_"+trashColumn
				, "", trashColumn, null);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if(this==obj) return true;
		if(!(obj instanceof Component)) return false;
		Component other=(Component)obj;
		// Equality ignores the name and the validated column: two components with different names
		// but the same parsed column, definition and verifier are equal, which the validator uses
		// to spot duplicate components.
		return eq(storeParsedInto, other.storeParsedInto)
			&& eq(definition, other.definition)
			&& eq(verifier, other.verifier)
			;
	}

	private static boolean eq(Object o1, Object o2) {
		// Two nulls are equal, and a null never equals a non-null value.
		if(o1==null || o2==null)
			return o1==o2;
		return o1.equals(o2);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash uses exactly the fields compared in equals, so equal components hash alike; the
		// multipliers only spread the values.
		return hc(storeParsedInto, 941)
			+ hc(definition, 789)
			+ hc(verifier, 231)
			;
	}

	private static int hc(Object o, int q) {
		return o==null? 0: o.hashCode()*q;
	}

	public void validate(final IValidationContext ctx, final PathContext path) {
		// A missing name is not reported here; only a present name is checked against the allowed
		// pattern.
		if(this.getName()==null) return;

		Matcher matcher = PATTERN_COMPONENT_NAME.matcher(this.getName());
		if(!matcher.matches()){
			ctx.addMessage(Severity.ERROR, "tasks.genericParser.componentNameInvalid",
    				new Object[] {this.getName()},
    				path.addProperty("name").getPath());
		}
	}
}
