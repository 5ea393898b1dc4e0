/*
 * Spring placeholder configurer that passes every merged local property value through
 * SymmetricSecureUtils.decryptString before placeholders are resolved.
 */
package com.garnolor.dqc.web.spring.support;

import com.garnolor.dqc.commons.util.secure.SymmetricSecureUtils;

import java.io.IOException;
import java.util.Properties;

import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

public class EncryptablePropertySourcesPlaceholderConfigurer extends PropertySourcesPlaceholderConfigurer {

    @Override
    protected String convertPropertyValue(String originalValue) {
        return SymmetricSecureUtils.decryptString(originalValue);
    }

    @Override
    protected Properties mergeProperties() throws IOException {
        Properties mergedProps = super.mergeProperties();
        // convertProperties calls convertPropertyValue on each entry and stores the result in
        // place, so the returned Properties already hold decrypted values.
        convertProperties(mergedProps);
        return mergedProps;
    }
}
