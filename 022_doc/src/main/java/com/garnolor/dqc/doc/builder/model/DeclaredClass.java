/*
 * Represents a class declared in a documentation source file, optionally backed by an XML
 * fragment, with a display name resolved once at construction through StepInfoProvider. Instances
 * form a usage graph. addUsageReference records both directions, and getReferencingClasses and
 * getReferencedClasses return sorted copies. getUsingAlgorithms walks incoming references
 * transitively to collect algorithms and caches the result until a new reference arrives.
 * mergeClass fills sections of this class's fragment from another class's fragment.
 */
package com.garnolor.dqc.doc.builder.model;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.HumanReadableUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.classes.info.Refiller;
import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeclaredClass implements IReferenceAnchorSourceElement, IAlgorithmNames {
    private final String className;
    private final SourceFile declaringFile;
    private final Element xmlFragment;
    /**
     * Classes that reference this one; since equals is not overridden, membership is by identity.
     */
    private final Set<DeclaredClass> uses = new HashSet<DeclaredClass>();
    /**
     * Classes this one references, kept as the mirror of other instances' uses sets.
     */
    private final Set<DeclaredClass> usedClasses = new HashSet<DeclaredClass>();
    /**
     * Lazily built cache for getUsingAlgorithms; null means it must be rebuilt.
     */
    private Set<DeclaredAlgorithm> usingAlgorithms;
    private DeclaredClass sup = null;
    private final StepInfoProvider coreClassesInfoProvider;
	private final String displayName;

    DeclaredClass(String className, SourceFile declaringFile, Element xmlFragment, StepInfoProvider coreClassesInfoProvider) {
    	this.coreClassesInfoProvider = coreClassesInfoProvider;
        AssertUtil.assertNotNull(className, "no className?");
        AssertUtil.assertNotNull(declaringFile, "no declaring file?");

        this.className = className;
        this.declaringFile = declaringFile;
        this.xmlFragment = xmlFragment;
        // Resolved once here; getDisplayName only returns this stored value, which
        // DeclaredClassComparator uses for ordering.
        this.displayName = createDisplayName(coreClassesInfoProvider, className);
    }

    DeclaredClass(String className, SourceFile declaringFile, StepInfoProvider coreClassesInfoProvider) {
        this(className, declaringFile, null, coreClassesInfoProvider);
    }

    @Override
    public String getClassName() {
        return className;
    }

    /**
     * Returns the part after the last dot, e.g. "a.b.Foo" gives "Foo"; a name without a dot is
     * returned whole.
     */
    public String getClassShortName() {
        int p = className.lastIndexOf('.');
        if (p >= 0) {
            return className.substring(p + 1);
        }
        return className;
    }

    public boolean isSharedClass() {
        return Refiller.isSharedClassName(className);
    }
    
	/**
	 * Falls back to a name derived from the class name when the provider returns null.
	 */
	private static String createDisplayName(StepInfoProvider coreClassesInfoProvider, String className) {
    	String displayName = coreClassesInfoProvider.getDisplayName(className);
    	if (displayName != null) {
    		return displayName;
    	}
    	return HumanReadableUtils.classNameToReadableStepName(className);
    }
    

    /**
	 * @return human readable name of the class.
	 */
    @Override
	public String getDisplayName() {
		return displayName;
	}

    public String getIconName() {
        return coreClassesInfoProvider.getIconName(className);
    }

    public SourceFile getDeclaringFile() {
        return declaringFile;
    }

    public DeclaredClass[] getReferencingClasses() {
        DeclaredClass[] out = uses.toArray(new DeclaredClass[uses.size()]);
        Arrays.sort(out, DeclaredClassComparator.INSTANCE);
        return out;
    }

    public DeclaredClass[] getReferencedClasses() {
        DeclaredClass[] out = usedClasses.toArray(new DeclaredClass[0]);
        Arrays.sort(out, DeclaredClassComparator.INSTANCE);
        return out;
    }

    /**
     * Rebuilds the cache only when it is null; each call still returns a fresh sorted array.
     */
    public DeclaredAlgorithm[] getUsingAlgorithms() {
        if (usingAlgorithms == null) {
            usingAlgorithms = new HashSet<DeclaredAlgorithm>();

            Set<DeclaredClass> alreadyAskedClasses = new HashSet<DeclaredClass>();
            addUsingAlgorithms(this, alreadyAskedClasses, usingAlgorithms);
        }
        DeclaredAlgorithm[] out = usingAlgorithms.toArray(new DeclaredAlgorithm[0]);
        Arrays.sort(out, DeclaredClassComparator.INSTANCE);
        return out;
    }

    /**
     * Algorithms among the referencing classes are collected, and the walk does not continue past
     * them; other referencers are searched recursively. alreadyAskedClasses stops the recursion
     * from looping on cycles, e.g. A referenced by B and B referenced by A.
     */
    private static void addUsingAlgorithms(DeclaredClass classToGetUsingAlgorithms, Set<DeclaredClass> alreadyAskedClasses, Set<DeclaredAlgorithm> usingAlgorithms) {
        alreadyAskedClasses.add(classToGetUsingAlgorithms);

        DeclaredClass[] dcs = classToGetUsingAlgorithms.getReferencingClasses();
        for (int i = 0; i < dcs.length; i++) {
            if (dcs[i] instanceof DeclaredAlgorithm) {
                usingAlgorithms.add((DeclaredAlgorithm)dcs[i]);
            } else if (!alreadyAskedClasses.contains(dcs[i])) {//is not algorithm
                addUsingAlgorithms(dcs[i], alreadyAskedClasses, usingAlgorithms);
            }
        }
    }



    @Override
    public ReferenceAnchor declareAnchor(String id) {
        return declaringFile.declareAnchor(id, this);
    }

    public void addUsageReference(DeclaredClass usedBy) {
        AssertUtil.assertNotNull(usedBy, "no reference?");
        // A duplicate reference returns early, so the cached algorithm set is kept; a new
        // reference clears it because the set of users changed.
        if (uses.contains(usedBy)) return;

        usingAlgorithms = null;

        uses.add(usedBy);
        usedBy.usedClasses.add(this);
    }

    public Element getXmlFragment() {
        return xmlFragment;
    }

    public DeclaredClass getSuper() {
        return sup;
    }

    public void setSuper(DeclaredClass sup) {
        this.sup = sup;
    }

    @Override
    public String toString() {
        return className + " in " + declaringFile.getFullName();
    }

    public void mergeClass(DeclaredClass clazz) {
        if (clazz ==  null) {
            return;
        }
        // Merging needs a destination fragment, so a class without one ignores the call.
        if (xmlFragment ==  null) {
            return;
        }

        Element fragment = clazz.getXmlFragment();
        mergeElement(fragment, xmlFragment, "properties", "name");
        mergeElement(fragment, xmlFragment, "endpoints", "name");
        mergeElement(fragment, xmlFragment, "scoring", "name");
    }

    /**
     * When only the source has the elemName section, it is deep-copied whole. Otherwise, source
     * children whose idAttrName value is not already in the destination are appended; e.g.
     * destination properties a, b and source b, c add only c. importNode is needed because the
     * source may belong to another Document.
     */
    private void mergeElement(Element srcElem, Element dstElem, String elemName, String idAttrName) {
        Document doc = dstElem.getOwnerDocument();
        Element srcSubElem =  XmlDomUtil.getSingleChild(srcElem, elemName, false);
        Element dstSubElem =  XmlDomUtil.getSingleChild(dstElem, elemName, false);
        if ((dstSubElem == null) && (srcSubElem != null)) {
            dstElem.appendChild(doc.importNode(srcSubElem, true));
            return;
        }
        if (srcSubElem == null) {
            return;
        }
        Element[] srcElements = XmlDomUtil.getChildElements(srcSubElem);
        Element[] dstElements = XmlDomUtil.getChildElements(dstSubElem);
        Map<String, Element> existingElems = new HashMap<String, Element>();
        for (Element el : dstElements) {
            String idValue = XmlDomUtil.getAttributeValue(el, idAttrName);
            existingElems.put(idValue, el);
        }
        for (Element el : srcElements) {
            String idValue = XmlDomUtil.getAttributeValue(el, idAttrName);
            if (!existingElems.containsKey(idValue)) {
                dstSubElem.appendChild(doc.importNode(el, true));
            }
        }
    }

    public String getDisplayNameForProperty(String propName){
        return coreClassesInfoProvider.getDisplayNameForProperty(className, propName);
    }
}
