/*
 * Provides the getProposalCount expression function. Its first argument names a supporting vector
 * in the reference data, and the remaining arguments give one value per input component of that
 * vector. createFunctor picks the vector at compile time and declines, by returning null, any call
 * it cannot bind. Each functor instance then fetches the AddressEtalonRuntime from its execution
 * context and resolves the vector's components once. On each evaluation it turns the values into
 * keys and asks the runtime for the proposal count.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.functions;

import com.garnolor.dqc.addresses.commons.model.SupportingVectorDefinition;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.internal.elements.functions.FunctorFactoryBase;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.AbstractExpressionInstance;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.AddressEtalonRuntime;

public class GetProposalCountFunctorFactory extends FunctorFactoryBase {

    private final ReferenceDataDefinition etalon;

    public GetProposalCountFunctorFactory(ReferenceDataDefinition etalon) {

        super("getProposalCount");
        this.etalon = etalon;

        // Registers the function's signature in the base factory, with an integer result and
        // variadic string-like arguments.
        addSignature("integer", "string name, String value, ...");
    }

    @Override
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {

        // A null return means this factory does not match the call. For example, with a vector "v"
        // that has 2 input components, getProposalCount('v', a, b) binds, but
        // getProposalCount('v', a) is rejected here because 1 does not equal 2.
        if (args.length < 1) {
            return null;
        }

        for (int i = 0; i < args.length; i++) {
            if (!CastUtil.isConvertable(args[i].getType(), DataTypeEnum.STRING)) {
                return null;
            }
        }

        SupportingVectorDefinition svd = this.getVectorByName(args[0]);
        if (svd == null) {
            return null;
        }

        if (svd.getInComponents().length != args.length - 1) {
            return null;
        }

        return new GPCFunctor(args, svd);
    }

    private SupportingVectorDefinition getVectorByName(IGeneralExpression expr) {

        if (etalon == null) {
            return null;
        }
        // The name argument is optimized first so that a constant name expression can fold to a
        // Literal. Any non-literal name makes the call unbindable, since the vector must be known
        // at compile time.
        expr = expr.optimize();
        if (!(expr instanceof Literal)) {
            return null;
        }

        String name = (String) ((Literal) expr).getValue();
        // Linear scan that returns the first supporting vector whose name equals the literal. If
        // none matches, the method returns null.
        for (int i = 0; i < etalon.getSupportingVectors().length; i++) {
            if (etalon.getSupportingVectors()[i].getName().equals(name)) {
                return etalon.getSupportingVectors()[i];
            }
        }

        return null;
    }

    public class GPCFunctor implements IGeneralFunctor {

        private final IGeneralExpression[] expressions;
        private final SupportingVectorDefinition vectorDefinition;

        public GPCFunctor(IGeneralExpression[] expressions, SupportingVectorDefinition vectorDefinition) {

            this.expressions = expressions;
            this.vectorDefinition = vectorDefinition;
        }

        @Override
        public void acceptVisitor(IExpressionTreeVisitor visitor) {

            // Visits this node before and after its arguments, with the arguments taken in their
            // declared order, name first.
            visitor.visitPreorder(this);
            for (int i = 0; i < expressions.length; i++) {
                expressions[i].acceptVisitor(visitor);
            }
            visitor.visitPostorder(this);
        }

        @Override
        public IGeneralExpression.IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {

            return new GPCFunctorInstance(ctx, vectorDefinition);
        }

        @Override
        public RuntimeDataType getType() {

            // The result type is always INTEGER, whatever the arguments.
            return RuntimeDataType.valueOf(DataTypeEnum.INTEGER);
        }

        @Override
        public IGeneralExpression optimize() {

            // Returns itself unchanged, so the argument expressions are not optimized here.
            return this;
        }

        public class GPCFunctorInstance extends AbstractExpressionInstance {

            private IGeneralExpression.IGeneralExpressionInstance[] exprInstances;
            private AddressEtalonRuntime etalonRuntime;
            private final DictionaryEntityComponent[] components;

            public GPCFunctorInstance(IExpressionExecutionContext ctx, SupportingVectorDefinition vectorDefinition) {

                // Creates one instance per argument, including the name argument at index 0, so
                // instance i lines up with expression i.
                exprInstances = new IGeneralExpression.IGeneralExpressionInstance[expressions.length];
                for (int i = 0; i < exprInstances.length; i++) {
                    exprInstances[i] = expressions[i].createInstance(ctx);
                }

                // The runtime must come from the context that DLIExpressionCompiler injects. With
                // any other context the lookup yields null and the assertion below stops
                // construction.
                etalonRuntime = ctx.getAttribute(AddressEtalonRuntime.class, "*");
                AssertUtil.assertNotNull(etalonRuntime, "CODE: etalon runtime cannot be null");
                components = getComponents(vectorDefinition, etalonRuntime);


            }

            private DictionaryEntityComponent[] getComponents(SupportingVectorDefinition vectorDefinition, AddressEtalonRuntime etalon) {

                IAddressComponentFactory cf = etalon.getAddressComponentFactory();
                EntityComponentReference[] inComps = vectorDefinition.getInComponents();

                DictionaryEntityComponent[] result = new DictionaryEntityComponent[inComps.length];
                for (int i = 0; i < inComps.length; i++) {
                    // Each input component's id is resolved through the runtime's component
                    // factory and cast to DictionaryEntityComponent, in the vector's own component
                    // order.
                    result[i] = (DictionaryEntityComponent) cf.getComponentConfig(inComps[i].getId());
                }
                return result;
            }

            @Override
            public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {

                visitor.visitPreorder(this);
                for (int i = 0; i < exprInstances.length; i++) {
                    exprInstances[i].acceptVisitor(visitor);
                }
                visitor.visitPostorder(this);
            }

            @Override
            public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {

                // The vector name is evaluated again for every record. A null name short-circuits
                // to a null result before any value is evaluated.
                String vectorName = (String) exprInstances[0].evaluate(rec, evalContext);
                if (vectorName == null) {
                    return null;
                }

                // Values are evaluated in argument order, from argument 1 onward, so value i
                // corresponds to input component i.
                String[] values = new String[exprInstances.length - 1];
                for (int i = 0; i < values.length; i++) {
                    values[i] = (String) exprInstances[i + 1].evaluate(rec, evalContext);
                }
                int[] attrs = convertToAttributes(components, values);
                // The runtime receives the evaluated name together with one key per input
                // component and returns the count, which is then boxed as the integer result.
                int count = etalonRuntime.getAddressProposalCount(vectorName, attrs);

                return new Integer(count);
            }

            private int[] convertToAttributes(DictionaryEntityComponent[] addressComponents, String[] values) {

                int attrs[] = new int[values.length];
                // Components and values have equal length because createFunctor accepted only
                // calls whose argument count is the vector's input component count plus one.
                // Position i pairs component i with value i to obtain that component's key.
                for (int i = 0; i < addressComponents.length; i++) {
                    attrs[i] = etalonRuntime.getKey(addressComponents[i], values[i]);
                }
                return attrs;
            }
        }
    }
}
