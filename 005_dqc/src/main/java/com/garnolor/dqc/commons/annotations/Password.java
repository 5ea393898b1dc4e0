package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Annotation used to mark String field/method to be edited as passwords. Usually the text is hidden to the user but to be sure that no one looks to it, it
 * should always be encrypted before it is sent over the network. The flag <code>encrypt</code> signals that passed data are already encrypted.
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
public @interface Password {

    /**
     * Flag marking, that passed data have already been encrypted and should be decrypted.
     *
     * Passed data may be returned for example from the {@link Password} adaptive property.
     *
     * To simulate behavior over the network, value of the field is encrypted. This is done by binding field to its AdaptiveProperty once. Encryption and
     * decryption for different kind of bindings is done as stated below:
     *
     * <pre>
     * structure        ap second att.    ap first att.
     *
     * encrypt=false    encrypted         encrypted
     * encrypt=true     encrypted         nonencrypted(already)
     * </pre>
     *
     * Setting this flag negates binding result and binds each field separately. Keeping this flag false allows us to modify structures containing {@link Password}
     * annotation easily but cost of that is that it is not possible to have in structure separately 2 bindings (one normal, for execution; second encrypted, for
     * API, because in second attempt, password is decrypted twice and thus corrupted).
     *
     * @return <code>true</code> if already encrypted data are used
     */
    public boolean encrypt() default false;
}
