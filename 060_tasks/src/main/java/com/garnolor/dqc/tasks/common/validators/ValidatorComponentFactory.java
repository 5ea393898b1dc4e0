package com.garnolor.dqc.tasks.common.validators;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Description: Creates and holds {@link IValidatorComponent}s needed to validate specified value.<br>
 */
public class ValidatorComponentFactory {

    /**
     * Single alphabet verifier.
     */
    private IValidatorComponent ALPHABET_VERIFIER = null;

    /**
     * Constructor. This is private use {@link #getFactory(IValidatorComponent[], String)} method to get its instance.
     */
    private ValidatorComponentFactory() { }


    /**
     * Verify if the string consists of valid components.
     *
     * @param string    string to verify
     * @param verifier  component allowed to be in the string
     * @return  <code>true</code> if the string is valid
     */
    private static boolean verify(String string, IValidatorComponent verifier) {
        // An empty string is rejected, so every component in this file needs at least one matching
        // character.
        if (string == null || string.length() == 0) {
            return false;
        }
        // The copy is only read; each character must pass, so a single failure rejects the whole
        // string.
        StringBuffer s = new StringBuffer(string);
        for (int i = 0; i < s.length(); i++) {
            if (!verifier.verify(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Internal validator component verifying whether the characters are digits.
     */
    private static IValidatorComponent DIGIT_VERIFIER = new ValidatorComponentBase('D') {
        public boolean verify(char character) {
            // Character.isDigit accepts Unicode digits from any script, not only ASCII 0-9.
            return Character.isDigit(character);
        }

        public boolean verify(String value) {
            return ValidatorComponentFactory.verify(value, this);
        }
    };

    /**
     * Internal validator component verifying whether the characters are natural number digits.
     */
    private static IValidatorComponent NATURAL_DIGIT_VERIFIER = new ValidatorComponentBase('N') {
        public boolean verify(char character) {
            // Zero is excluded, e.g. "305" fails on the middle char; non-ASCII digits pass because
            // they all sort above '0'.
            return Character.isDigit(character) && character > '0';
        }

        public boolean verify(String value) {
            return ValidatorComponentFactory.verify(value, this);
        }
    };

    /**
     * Internal validator component verifying whether the character is letter.
     */
    private static IValidatorComponent LETTER_VERIFIER = new ValidatorComponentBase('L') {
        public boolean verify(char character) {
            return Character.isLetter(character);
        }

        public boolean verify(String value) {
            return ValidatorComponentFactory.verify(value, this);
        }
    };

    /**
     * Internal validator component verifying whether the character is alphanumeric.
     */
    private IValidatorComponent ALPHANUM_VERIFIER = new ValidatorComponentBase('X') {
        // This verifier is an instance field so it can read this factory's alphabet verifier,
        // which differs per factory.
        public boolean verify(char character) {
            boolean isGood = DIGIT_VERIFIER.verify(character);
            if (!isGood) {
                // The alphabet verifier is checked only when it is set; getFactory sets it before
                // anything is registered.
                isGood = (ALPHABET_VERIFIER != null) ? ALPHABET_VERIFIER.verify(character) : false;
            }
            return isGood;
        }

        public boolean verify(String value) {
            return ValidatorComponentFactory.verify(value, this);
        }
    };

    /**
     * Map of components.
     */
    private Map mapping = new HashMap();

    /**
     * Registers specific {@link IValidatorComponent} in {@link #mapping} for later usage in routines.
     *
     * @param cComponent component to register
     */
    private void registerComponent(IValidatorComponent cComponent) {
        // A later component with the same ID replaces the earlier one in the mapping.
        mapping.put(cComponent.getIdChar(), cComponent);
    }


    /**
     * Registers standard components (digit, natural digit, letter, alphabet and alphanumeric verifiers).
     */
    private void registerStandardComponents() {
        registerComponent(DIGIT_VERIFIER);
        registerComponent(NATURAL_DIGIT_VERIFIER);
        registerComponent(LETTER_VERIFIER);
        // This registration must run after getFactory has set the alphabet verifier, otherwise
        // getIdChar is called on null.
        registerComponent(ALPHABET_VERIFIER);
        registerComponent(ALPHANUM_VERIFIER);
    }

    /**
     * Registers user {@link IValidatorComponent}s in {@link #mapping} for later usage in routines.
     *
     * @param userComps user components to register
     */
    private void addUserComponents(IValidatorComponent[] userComps) {
        if (userComps == null || userComps.length <= 0) {
            return;
        }
        for (int i = 0; i < userComps.length; i++) {
            // User components are added after the standard ones, so a user ID such as 'D'
            // overrides the built-in one.
            mapping.put(userComps[i].getIdChar(), userComps[i]);
        }
    }

    /**
     * Retrieves an instance of {@link ValidatorComponentFactory}. It is responsible for registering all user
     * components and standard components in a way you may use their character ID alias directly in patterns.
     *
     * @param userComps array of user components (may be <code>null</code> or empty)
     * @param alphabet  alphabet string for {@link ValidatorComponentAlphabet} component
     * @return instance of {@link ValidatorComponentFactory}
     */
    public static ValidatorComponentFactory getFactory(IValidatorComponent[] userComps, String alphabet) {
        ValidatorComponentFactory cFactory = new ValidatorComponentFactory();
        // The alphabet verifier must be set before registerStandardComponents, which reads it.
        cFactory.ALPHABET_VERIFIER = new ValidatorComponentAlphabet('A', alphabet);
        cFactory.registerStandardComponents();
        cFactory.addUserComponents(userComps);
        return cFactory;
    }


    /**
     * Starts all validator components.
     *
     * @param ctx execution context
     * @throws Exception in case of unexpected situation
     */
    public void start(IProcessContext ctx) throws Exception {
        // HashMap order is unspecified, so components start in no particular order and must not
        // depend on each other.
        Set keys = mapping.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String cKey = (String) it.next();
            IValidatorComponent cInstance = (IValidatorComponent) mapping.get(cKey);
            cInstance.start(ctx);
        }
    }


    /**
     * Stops all validator components.
     *
     * @throws Exception in case of unexpected situation
     */
    public void stop() throws Exception {
        // The order is unspecified, as in start.
        Set keys = mapping.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String cKey = (String) it.next();
            IValidatorComponent cInstance = (IValidatorComponent) mapping.get(cKey);
            cInstance.stop();
        }
    }


    /**
     * Returns an instance of element validator defined by character ID.
     *
     * @param charId character ID
     * @return instance of element validator or <code>null</code> when element validator has not been found
     */
    public IValidatorComponent getComponent(char charId) {
        // Only single-character IDs can be found here, so fixed-char verifiers keyed "\\x" are
        // never returned.
        return (IValidatorComponent) mapping.get(Character.toString(charId));
    }

    /**
     * Gets {@link IValidatorComponent} allowing exactly one specified char.
     *
     * @param reqChar   only char to allow
     * @return component allowing one char
     */
    public IValidatorComponent getFixedCharVerifier(char reqChar) {
        return new FixedCharVerifier(reqChar);
    }

    /**
     * This component allows exactly one specified char.
     */
    private class FixedCharVerifier extends ValidatorComponentBase {

        /**
         * Only allowed char.
         */
        private char c;

        /**
         * Constructor setting up only allowed char.
         *
         * @param reqChar char to be allowed
         */
        public FixedCharVerifier(char reqChar) {
            // The backslash prefix keeps this ID from ever matching a one-char registered key.
            super('\\' + Character.toString(reqChar));
            c = reqChar;
        }

        /**
         * Verify only allowed char.
         * {@inheritDoc}
         */
        public boolean verify(char checked) {
            return c == checked;
        }

        /**
         * Verify only string containing the only allowed char.
         * {@inheritDoc}
         */
        public boolean verify(String str) {
            // Only exactly one character is accepted; a null string throws here.
            if (str.length() != 1) return false;
            return verify(str.charAt(0));
        }

    }

    /**
     * Description: This interface defines a pattern component which verifies parts of values.<br>
     */
    public static interface IValidatorComponent {

        /**
         * Verifies validity of a character.
         *
         * @param character a character to validate
         * @return <code>true</code> if character is valid, <code>false</code> otherwise
         */
        public boolean verify(char character);


        /**
         * Verifies validity of a string.
         *
         * @param value a string to validate
         * @return <code>true</code> if string is valid, <code>false</code> otherwise
         */
        public boolean verify(String value);


        /**
         * Starts this instance for a subsequent execution. It initializes all state specific fields.
         *
         * @param ctx environment runtime context
         * @throws Exception if a problem occurs
         */
        public void start(IProcessContext ctx) throws Exception;


        /**
         * Method should free all resource instances acquired by {@link #start(IProcessContext)} method.
         *
         * @throws Exception if a problem occurs
         */
        public void stop() throws Exception;


        /**
         * Gets character used as ID of the verifier.
         *
         * @return character used as ID of the verifier
         */
        public String getIdChar();


        /**
         * Validates whether verification settings are set correctly. The result of validation is stored using
         * validation context.
         *
         * @param ctx  validation context providing runtime information and used to report validation results
         * @param path objects rule path
         * @return <code>true</code> if validation was passed, <code>false</code> otherwise
         */
        public boolean validate(IValidationContext ctx, PathContext path);

    }


    /**
     * Browses through all {@link IValidatorComponent}s registered in this factory and validates their validity. It uses
     * their {@link IValidatorComponent#validate(IValidationContext, PathContext)} functionality.
     *
     * @param ctx  validation context providing runtime information and used to report validation results
     * @param path objects rule path
     * @return <code>true</code> if validation was passed, <code>false</code> otherwise
     */
    public boolean validate(IValidationContext ctx, PathContext path) {
        Set keys = mapping.keySet();
        Iterator it = keys.iterator();
        // Validation does not stop at the first failure, so every component can report its own
        // messages.
        boolean isOK = true;
        while (it.hasNext()) {
            String key = (String) it.next();
            IValidatorComponent vComp = (IValidatorComponent) mapping.get(key);
            if (!vComp.validate(ctx, path)) {
                isOK = false;
            }
        }
        return isOK;
    }

}
