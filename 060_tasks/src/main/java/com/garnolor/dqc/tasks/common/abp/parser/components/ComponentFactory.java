/*
 * Keeps a map from component ids to component infos and builds components from them by id. The
 * constructor fills in the built-in ids, with "WHATEVER" and "*" mapping to the same class. Any
 * later registration or added info with an existing id replaces the earlier entry. createComponent
 * throws PatternFormatException for an unknown id, while createParsingComponents throws
 * IllegalStateException and returns components only for infos that implement
 * IParseDelegatingComponent. User-defined components are wrapped in UserDefinedComponentInfo,
 * which receives the tokenizer and this factory.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.tasks.common.abp.components.commonComponents.AlphaNumWord;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.Digit;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.IntegerComponent;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.InterlacedWord;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.Letter;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.MultiWord;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.NaturalNumber;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.RealNumber;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.Regexp;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.RomanNumber;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.WhatEverComponent;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.Word;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Component;
import com.garnolor.dqc.tasks.common.abp.parser.pattern.PatternFormatException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ComponentFactory {

    /**
     * Raw map from id string to IGenericComponentInfo; as a HashMap it keeps no order, so
     * getRegisteredComponentNames returns names in no fixed order.
     */
    private HashMap components = new HashMap();
    
    public static ComponentFactory createInstance() {
        return new ComponentFactory();
    }

    /**
     * Protected, so instances come from createInstance or subclasses; each construction builds a
     * fresh registry holding the built-ins.
     */
    protected ComponentFactory() {
        registerComponent(new DefaultComponentInfo("LETTER", Letter.class));
        registerComponent(new DefaultComponentInfo("WORD", Word.class));
        registerComponent(new DefaultComponentInfo("MULTIWORD", MultiWord.class));
        registerComponent(new DefaultComponentInfo("INTERLACED_WORD", InterlacedWord.class));
        registerComponent(new DefaultComponentInfo("ANWORD", AlphaNumWord.class));
        registerComponent(new DefaultComponentInfo("DIGIT", Digit.class));
        registerComponent(new DefaultComponentInfo("NUMBER", NaturalNumber.class));
        registerComponent(new DefaultComponentInfo("INTEGER", IntegerComponent.class));
        registerComponent(new DefaultComponentInfo("REAL_NUMBER", RealNumber.class));
        registerComponent(new DefaultComponentInfo("ROMAN_NUMBER", RomanNumber.class));
        registerComponent(new DefaultComponentInfo("REGEXP", Regexp.class));
        registerComponent(new DefaultComponentInfo("WHATEVER", WhatEverComponent.class));
        registerComponent(new DefaultComponentInfo("*", WhatEverComponent.class));
    }

    /**
     * Looks up the info and asks it for a new component; for DefaultComponentInfo that is a new
     * reflective instance on each call.
     */
    public IGenericComponent createComponent(String componentId) throws PatternFormatException {
        IGenericComponentInfo cinfo = (IGenericComponentInfo) components.get(componentId);
        if(cinfo == null) {
            throw new PatternFormatException("Component named '" + componentId + "' not found!");
        }

        return cinfo.createComponent();
    }

    public IGenericComponent[] createParsingComponents(String componentId) {
        IGenericComponentInfo cinfo = (IGenericComponentInfo) components.get(componentId);
        if(cinfo == null) {
            throw new IllegalStateException("Component named '" + componentId + "' not found!");
        }
        if(cinfo instanceof IParseDelegatingComponent) {
            return ((IParseDelegatingComponent)cinfo).createParsingComponents();
        }

        // Infos that do not delegate parsing yield null, so callers must check for it.
        return null;
    }

    public FinalComponent createFinalComponent() {
        return new FinalComponent();
    }

    public StringComponent createStringComponent(String token) {
        return new StringComponent(token);
    }

    public void addComponents(IGenericComponentInfo[] components) {
        for(int i = 0; i < components.length; i++) {
            IGenericComponentInfo comp = components[i];
            // A duplicate id overwrites the previous info, whether built-in or added earlier.
            this.components.put(comp.getId(), comp);
        }
    }

    public void addComponent(IGenericComponentInfo comp) {
        components.put(comp.getId(), comp);
    }

    public void addComponents(Component[] components, ITokenizer tokenizer) throws Exception {
        IGenericComponentInfo[] infos = new IGenericComponentInfo[components.length];
        for(int i = 0; i < infos.length; i++) {
            // Components are registered in array order, so a later one with the same id replaces
            // an earlier one; each info is given the tokenizer and this factory.
            addComponent(new UserDefinedComponentInfo(components[i], tokenizer, this));
        }
    }

    public void registerComponent(IGenericComponentInfo info) {
        // Same effect as addComponent; the constructor uses this form for the built-ins.
        components.put(info.getId(), info);
    }

    /**
     * Copies the current keys into a new array, so later registrations do not change a returned
     * array.
     */
    public String[] getRegisteredComponentNames() {
        List l = new ArrayList();
        Set keys = components.keySet();
        for(Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            l.add(name);
        }
        return (String[]) l.toArray(new String[l.size()]);
    }
}
