/*
 * Runtime form of one proposal rule: a compiled condition decides whether the rule applies to an
 * attribute vector, and an on-disk vector index supplies candidate id arrays when it does. The
 * constructor first compiles the rule's condition against its own AddressDotSourceProvider, then
 * opens the index and the key accessor in start. It then builds accessors that turn zip, city and
 * street attribute values back into strings for the condition. Those steps use the parent's
 * component factory, so the parent must already hold it.
 */
package com.garnolor.dqc.addresses.commons.runtime;

import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.ProposalEngine;
import com.garnolor.dqc.addresses.commons.model.ProposalRule;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.model.etalon.IndexedSet;
import com.garnolor.dqc.addresses.commons.model.etalon.VectorIndexLookup;
import com.garnolor.dqc.addresses.commons.model.uiradr.UirAdrComponents;
import com.garnolor.dqc.addresses.commons.runtime.components.DictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.addresses.commons.runtime.components.mapping.AttributeAccessor;
import com.garnolor.dqc.addresses.commons.runtime.components.mapping.ComponentAttributeListAccessor;
import com.garnolor.dqc.addresses.commons.runtime.components.mapping.IAttributeAccessor;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProposalRuleRuntime implements IRuleRuntime {

    public static final int PRE_HASH_LEN = 100000;

    private VectorIndexLookup proposalIndexLookup;

    private ProposalRule cfg;
    private String folderName;
    private File folder;
    private ProposalEngineRuntime parent;

    private ComponentAttributeListAccessor ala = null;

    private AddressDotSourceProvider adsp;
    private IExpression.IExpressionInstance expr;

    private final IAttributeAccessor zipAccessor;
    private final IAttributeAccessor cityAccessor;
    private final IAttributeAccessor streetAccessor;

    public ProposalRuleRuntime(ProposalRule proposalRule, String folderName, ProposalEngineRuntime parent,
        final IProcessContext ctx)
    {
        this.cfg = proposalRule;
        this.folderName = folderName;
        this.parent = parent;

        adsp = new AddressDotSourceProvider();
        try {
            // A condition that fails to compile surfaces as an unchecked WrappingRuntimeException,
            // which aborts construction.
            expr = new ExpressionCompiler(adsp).compile(proposalRule.getWhen()).createInstance(ctx);
        } catch (ExpressionConfigException e) {
            throw new WrappingRuntimeException(e);
        }

        start(ctx);

        zipAccessor = createAttributeAccessor(UirAdrComponents.PSC);
        cityAccessor = createAttributeAccessor(UirAdrComponents.OBEC);
        streetAccessor = createAttributeAccessor(UirAdrComponents.ULICE);

        // The handler captures ctx and calls stop when the process context disposes its handlers.
        ctx.addDisposableHandler(new IDisposableHandler() {
            public void dispose() throws Exception {
                stop(ctx);
            }
        });
    }

    private IAttributeAccessor createAttributeAccessor(DictionaryEntityComponent comp) {
        // The cast requires a dictionary runtime for the id; PSC, OBEC and ULICE are all declared
        // as dictionary components.
        final DictionaryAddressComponentRuntime dacr =
            (DictionaryAddressComponentRuntime) parent.getComponentFactory().getComponentById(comp.getId());
        return new AttributeAccessor(dacr);
    }

    /**
     * All four records are built identically from the "aa" format and passed in pa, ua, aa, ca
     * order, matching the source names the condition was compiled against. The condition must
     * evaluate to a Boolean, or the cast fails.
     */
    public boolean matches(int[] attrs) {

        IRecord pa = createDummyRecord(attrs);
        IRecord ua = createDummyRecord(attrs);
        IRecord aa = createDummyRecord(attrs);
        IRecord ca = createDummyRecord(attrs);

        return ((Boolean) expr.evaluate(new IRecord[] { pa, ua, aa, ca })).booleanValue();
    }

    /**
     * Only zip, city and street are filled; the other six columns keep whatever values a new
     * record starts with.
     */
    private IRecord createDummyRecord(int[] attrs) {

        IDotSource ds = adsp.getSource("aa");
        IRecord rec = ds.getRecordFormat().createNewRecord();

        adsp.zip.set(rec, zipAccessor.getCorrespondingString(attrs));
        adsp.city.set(rec, cityAccessor.getCorrespondingString(attrs));
        adsp.street.set(rec, streetAccessor.getCorrespondingString(attrs));

        return rec;
    }

    /**
     * The accessor expands the attributes into one or more key vectors, and each is looked up in
     * the index. Lookups that return null are skipped, and every array found is appended, so the
     * result is a flat List of int arrays.
     */
    public Object process(int[] attrs) {

        List sets = new ArrayList();

        int[][] lists = ala.getList(attrs);

        for(int j=0;j<lists.length;j++) {

            int[][] ary = proposalIndexLookup.getIndexedValues(lists[j]);
            if (ary!=null) {
                for(int i = 0; i<ary.length;i++) {
                    sets.add(ary[i]);
                }
            }
        }

        return sets;
    }

    /**
     * Any failure while resolving the folder, the index file or the components is rethrown as a
     * RuntimeException.
     */
    private void start(IProcessContext context) {

        try {

            this.folder = context.getFileSystem().getFile(folderName);

            IndexedSet indexedSet =
                ProposalEngine.getIndexedSet(cfg.getIndexedSet());

            File f = AddressFileUtils.getFile(folder, indexedSet.getFriendlyName() + ".ixs",
                "cifIndex,cif", true);
            // The key length equals the number of input components, and the data length is 1.
            proposalIndexLookup = new VectorIndexLookup(indexedSet.getInComponents().length,1,f, context);

            IAddressComponentRuntime[] comps = getComponents(indexedSet);

            ala = new ComponentAttributeListAccessor(comps);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns one more slot than there are input components: the inputs sit in configured order at
     * indexes 0 to n-1 and the out component at index n, so two inputs give a three-element array.
     */
    private IAddressComponentRuntime[] getComponents(IndexedSet indexedSet) {

        IAddressComponentFactory cf = parent.getComponentFactory();

        EntityComponent[] inComponents = indexedSet.getInComponents();

        IAddressComponentRuntime[] comps = new IAddressComponentRuntime[inComponents.length + 1];

        for(int i = 0; i < inComponents.length; i++) {
            comps[i] = cf.getComponentById(inComponents[i].getId());
        }

        // the out component goes last
        comps[comps.length - 1] = cf.getComponentById(indexedSet.getOutComponent().getId());

        return comps;
    }

    private void stop(IProcessContext context) throws Exception {

        // nothing
    }

}
