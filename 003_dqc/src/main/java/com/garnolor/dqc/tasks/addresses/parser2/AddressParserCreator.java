/*
 * Builds an AddressParser from pattern definitions. Each definition string is compiled into a list
 * of component creators. Each creator then makes a component for the given process context, and
 * the components of one pattern form one AddressPatternInstance. Configuration errors from
 * compiling or creating components reach callers of createParser as IllegalStateException.
 */
package com.garnolor.dqc.tasks.addresses.parser2;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.model.IAddressParser;
import com.garnolor.dqc.tasks.addresses.parser2.components.AddressComponentBase;
import com.garnolor.dqc.tasks.addresses.parser2.components.AddressComponentFactory;
import com.garnolor.dqc.tasks.addresses.parser2.components.FinalComponent;
import com.garnolor.dqc.tasks.addresses.parser2.components.StringComponent;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.IAddressComponentCreator;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import java.util.ArrayList;
import java.util.List;

public class AddressParserCreator {
    private final AddressComponentFactory componentFactory;

    public AddressParserCreator(AddressComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }
    
	public IAddressParser createParser(AddressPattern[] addressDefinitions, IProcessContext ctx) {
		try
		{
			AddressPatternInstance[] patternInstances = new AddressPatternInstance[addressDefinitions.length];
			for (int i=0; i<patternInstances.length; i++) {
			    patternInstances[i] = createInstance(addressDefinitions[i], ctx);	
			}		
			return new AddressParser(patternInstances);
		}
		catch(CifConfigException e)
		{
			// Wrapping the checked error means callers of createParser need not declare it, and
			// one bad pattern aborts the whole parser.
			throw new IllegalStateException(e);
		}
	}
    
	public AddressPatternInstance createInstance(AddressPattern pattern, IProcessContext ctx) throws CifConfigException {
		IAddressComponentCreator[] ccs = compileDefinition(pattern.getDefinition());
		AddressComponentBase[] components = new AddressComponentBase[ccs.length];
		for (int i=0; i<components.length; i++) {
		    components[i] = ccs[i].createInstance(ctx);
		}
		return new AddressPatternInstance(pattern.getRuleName(), components);
	}
	
	/**
	 * Scans left to right. Spaces are dropped, a backslash escapes one of { } \, and braces
	 * enclose a component definition. A run of letters or digits becomes one literal, and any
	 * other character is its own literal. For example, "{street} 12a, {city}" yields the street
	 * component, literal "12a", literal ",", the city component and then the final component.
	 */
	public IAddressComponentCreator[] compileDefinition(String format) throws CifConfigException {
		int pos = 0;
		List<IAddressComponentCreator> components = new ArrayList<IAddressComponentCreator>();
		char[] formatArray = format.toCharArray();
		while (pos < formatArray.length) {
			char c = formatArray[pos];
			if (c == ' ') {
				pos++;
				continue;
			}
			if (c == '\\') {
				pos++;
				if (pos >= formatArray.length) throw new CifConfigException("Tried to escape end of line!");
				c = formatArray[pos];
				if (c == '{' || c == '}' || c == '\\') {
					components.add(new StringComponent(String.valueOf(c)));
					pos++;
					continue;
				}
				throw new CifConfigException("Invalid character escaped (" + c + "). Currently supported is one of the following: { } \\");
			}
			if (c == '{') {
				// Finds the first closing brace after the opening one, so braces cannot nest, and
				// a backslash-brace inside a definition still ends it.
				int p2 = format.indexOf('}', pos);
				if (p2 < 0) throw new CifConfigException("Component substitution '" + format + "' is invalid");
				
				// Empty braces "{}" add nothing.
				if (p2 - pos > 1) {
					components.add(createComponent(format.substring(pos + 1, p2)));
				}
				pos = p2 + 1;
				continue;
			}
			if (Character.isLetterOrDigit(c)) {
				StringBuffer sb = new StringBuffer();
				do {
					sb.append(c);
					pos++;
					if (pos >= formatArray.length) break;
					c = formatArray[pos];
				} while (Character.isLetterOrDigit(c)); 
				components.add(new StringComponent(sb.toString()));
				continue;
			}
			components.add(new StringComponent(String.valueOf(c)));
			pos++;
		}
		// Every compiled list ends with a FinalComponent, even for an empty or all-space format.
		components.add(new FinalComponent());
		return components.toArray(new IAddressComponentCreator[components.size()]);
	}
	
	/**
	 * Splits "id!data" (match required) or "id:data" (match optional) at the first marker. '!' is
	 * searched first, so in "a:b!c" the id is "a:b" and the data comes from "c". Without either
	 * marker, the whole definition is the id and data stays null.
	 */
	private IAddressComponentCreator createComponent(String definition) throws CifConfigException {
		String data = null;
		boolean isMatchRequired;
		String componentId;
		int p;

		p = definition.indexOf('!');
		if (p >= 0) {
			componentId = definition.substring(0, p);
			isMatchRequired = true;
			data = StringUtil.trimToNull((definition + " ").substring(p+1));
		}
		else {
			p = definition.indexOf(':');
			if (p < 0) {
				componentId = definition;
    		}
			else {
				componentId = definition.substring(0, p);
				data = StringUtil.trimToNull((definition + " ").substring(p+1));
			}
			isMatchRequired = false;
		}
		
		return componentFactory.createComponent(componentId, isMatchRequired, data);
	}
}
