package com.garnolor.dqc.tasks.common.validators;

import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validators.ValidatorComponentFactory.IValidatorComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: A single structure pattern.<br>
 */
public class ValidatorPattern {

    /**
     * Rozsirena klasifikace (ano/ne).
     */
    private String rzType = null;

    /**
     * Pattern string.
     */
    private String value;

    /**
     * Vehicle type (viz ciselnik vehicletype).
     */
    private String vehicleType = null;


    /**
     * Constructor used by IOC.
     */
    public ValidatorPattern() {
        super();
    }

    /**
     * Constructor.
     *
     * @param value string value this pattern defines
     * @param rzType defines if pattern is for extended classification
     * @param vehicleType which type of vehicle this pattern specifies
     */
    public ValidatorPattern(String value, String rzType, String vehicleType) {
        this.value = value;
        this.rzType = rzType;
        this.vehicleType = vehicleType;
    }


    /**
     * Checks that the pattern value is written correctly.
     *
     * @param cFactory factory used to get components
     * 
     * @return <code>true</code> if pattern is valid, <code>false</code> otherwise
     */
    public boolean validate(ValidatorComponentFactory cFactory, IValidationContext ctx, PathContext path, Object patternIdx) {
        // Only the component IDs are checked here; compiling the pattern is left to the instance
        // constructor.
        return ValidatorPatternValueCompiler.validatePatternValue(value, cFactory, ctx, path, patternIdx);
    }


    /**
     * Validates all patterns, stopping at the first invalid one.
     * 
     * @param cFactory factory used to get components
     * @param validatorPatterns array of patterns which should be validated
     * @param ctx  validation context providing runtime information and used to report validation results
     * @param path objects rule path
     * 
     * @return <code>true</code> if {@link ValidatorPattern}s are valid, <code>false</code> otherwise
     */
    public static boolean validateRZPatterns(ValidatorComponentFactory cFactory, ValidatorPattern[] validatorPatterns,
            IValidationContext ctx, PathContext path) {
        // Null or no patterns counts as valid.
        if (validatorPatterns == null || validatorPatterns.length == 0) return true;
        for (int i = 0; i < validatorPatterns.length; i++) {
            // Only the first invalid pattern is reported; the rest are not checked.
            if (!validatorPatterns[i].validate(cFactory, ctx,
                    path.addProperty("patterns").addIndex(i), i))
                return false;
        }
        return true;
    }


    /**
     * Creates a new instance of {@link ValidatorPatternInstance}.
     *
     * @param factory factory used to get components
     * @return new instance of {@link ValidatorPatternInstance}
     */
    public ValidatorPatternInstance createInstance(ValidatorComponentFactory factory) {
        // createInstace below does the same thing.
        return new ValidatorPatternInstance(this, factory);
    }


    /**
     * Gets the type of Rozsirena automatika.
     *
     * @return the type of Rozsirena automatika
     */
    public String getRzType() {
        return rzType;
    }


    /**
     * Sets the type of Rozsirena automatika.
     *
     * @param rzType the type of Rozsirena automatika to set
     */
    public void setRzType(String rzType) {
        this.rzType = rzType;
    }


    /**
     * Gets the value of this pattern.
     *
     * @return pattern value
     */
    public String getValue() {
        return value;
    }


    /**
     * Sets the value of this pattern.
     *
     * @param value pattern value
     */
    public void setValue(String value) {
        this.value = value;
    }


    /**
     * Gets the type of vehicle.
     *
     * @return the type of vehicle
     */
    public String getVehicleType() {
        return vehicleType;
    }


    /**
     * Sets the type of vehicle.
     *
     * @param vehicleType the type of vehicle to set
     */
    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }


    /**
     * Gets a compiled instance of this pattern.
     *
     * @param cFactory factory for creation of compiled pattern
     * @return compiled instance of this pattern
     */
    public ValidatorPatternInstance createInstace(ValidatorComponentFactory cFactory) {
        return new ValidatorPatternInstance(this, cFactory);
    }

    public interface IValidatorPatternInstance {
       public boolean verifyValue(String value);
   }
    /**
     * Description: A single pattern instance. This may be used to validate string values which are assumed to match
     * the pattern.<br>
     */
    public class ValidatorPatternInstance implements IValidatorPatternInstance {
        /**
         * Buffer of position hints.
         */
        private final List positionHints;

        /**
         * Length of values matching the pattern.
         */
        private int patternChars;

        /**
         * List of components.
         */
        private final List components;

        /**
         * backref to ValidatorPattern which created this instance
         */
        private final ValidatorPattern patternConfig;

        /**
         * Constructor. This function sets pattern for later parsing and fixes all parameters except for the string being
         * validated.
         *
         * @param pattern a pattern to compile
         * @param factory factory used to get components
         */
        public ValidatorPatternInstance(ValidatorPattern pattern, ValidatorComponentFactory factory) {
            this.patternConfig = pattern;
            ValidatorPatternValueCompiler pvc = new ValidatorPatternValueCompiler();
            positionHints = new ArrayList();
            components = new ArrayList();
            // The compiler fills both lists in parallel, so index i of positionHints holds the
            // start and stop of component i.
            pvc.compilePatternValue(pattern.value, factory, components, positionHints);
            // An empty pattern leaves positionHints empty and this get throws; the last hint's
            // stop gives the length, e.g. "DDLL" ends at 3, so 4 chars.
            int[] lastStop = (int[]) positionHints.get(positionHints.size() - 1);
            patternChars = lastStop[1] + 1;
        }


        /**
         * Verifies if the specified value matches the pattern.
         *
         * @param value string to verify the pattern
         * @return <code>true</code> if <code>value</code> matches the pattern, <code>false</code> otherwise
         * 
         * {@inheritDoc}
         */
        public boolean verifyValue(String value) {
            if (value == null) return false;
            if ("".equals(value)) return false;
            // Only values of exactly the pattern length are checked, so the ranges below always
            // fit inside the value.
            if (value.length() != patternChars) return false;

            StringBuffer sb = new StringBuffer(value);
            for (int i = 0; i < components.size(); i++) {
                int[] startStop = (int[]) positionHints.get(i);
                IValidatorComponent component = (IValidatorComponent) components.get(i);
                // A null component from an unknown pattern char throws here; validate catches this
                // case earlier.
                if (!component.verify(sb.substring(startStop[0], startStop[1] + 1))) {
                    return false;
                }
            }
            return true;
        }

        public ValidatorPattern getPatternConfig() {
            return patternConfig;
        }
        
        public String toString() {
            StringBuffer bfr= new StringBuffer();
            IValidatorComponent component;
            int hints[];
            for (int i = 0; i < components.size(); i++) {
                component = (IValidatorComponent)components.get(i);
                hints = (int[])positionHints.get(i);
                // A run from 2 to 4 prints its ID three times, rebuilding the pattern text; fixed
                // chars print with a backslash.
                for (int j = 0; j <= hints[1]-hints[0]; j++) {
                    bfr.append(component.getIdChar());
                }
            }
            return bfr.toString();
        }
    }

}
