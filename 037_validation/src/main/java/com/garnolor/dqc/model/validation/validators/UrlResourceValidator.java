/*
 * Checks that a property value names a configured URL resource whose authentication configuration
 * is of a type the property allows. The instance validate hands off to the static validate. That
 * method evaluates the value through the context, looks the name up through the model context's
 * contributed IUrlResourceSupport, and passes the resource's auth config to
 * validateAuthentication. validateAuthentication compares that config against the interfaces
 * registered in the static authIdToInfo map for the ids listed in the property's
 * SupportedAuthentications annotation. Each failed check adds one ERROR message and ends
 * validation of the value.
 */
package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.annotations.SupportedAuthentications;
import com.garnolor.dqc.commons.auth.IAuthConfig;
import com.garnolor.dqc.commons.auth.IBasicAuthConfig;
import com.garnolor.dqc.commons.auth.IInternalJwtAuthConfig;
import com.garnolor.dqc.commons.auth.INoneAuthConfig;
import com.garnolor.dqc.commons.auth.IOpenIdConnectAuthConfig;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.environment.contribution.IUrlResourceSupport;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Validator for property referencing an URLResource
 */
public class UrlResourceValidator implements IValidator {

    // the shared map is filled once when the class is initialized
    public UrlResourceValidator() {
    }

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // The annotation argument is not used; the static overload works from the property
        // descriptor alone.
        validate(value, pd, ctx, path);
    }

    /**
     * Validate link to URL resource using model context.
     *
     * @param value value (or expression) resolving to the name of a configured URL resource, this method handles
     *              non-literal expressions gracefully and skips them
     * @param pd    descriptor of property with the URL resource link
     * @param ctx   validation context
     * @param path  path pointing to the URL resource link
     */
    public static void validate(Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        IEvaluationResult result = ctx.evaluate(value, pd);
        value = result.getValue();

        // Null values, evaluation errors and values that are not static are skipped without any
        // message.
        if (value == null || result.isError() || !result.isStatic()) {
            return;
        }

        if (!(value instanceof String)) {
            ctx.addMessage(Severity.ERROR, "validator.invalid_url", new Object[]{value}, path);
            return;
        }

        String urlName = (String) value;

        IUrlResourceSupport urlSupport = ctx.getValidateContext().getModelContext().getContributedSupport(IUrlResourceSupport.class);
        // Without a contributed support no name can be resolved, so the name itself becomes the
        // message argument.
        if (urlSupport == null) {
            ctx.addMessage(Severity.ERROR, "validator.url_resource_support_unavailable", new Object[]{urlName}, path);
            return;
        }

        IUrlResource resource = urlSupport.getUrlByName(urlName);
        if (resource == null) {
            ctx.addMessage(Severity.ERROR, "validator.url_must_exist", new Object[]{urlName}, path);
            return;
        }

        IAuthConfig authConfig = resource.getAuthConfig();
        validateAuthentication(authConfig, urlName, pd, ctx, path);
    }

    /**
     * Pairs the message key of a readable label with the config interface that isInstance tests
     * against.
     */
    private static class AuthInfo {
        private final String messageKey;
        private final Class<?> interfaceClass;

        public AuthInfo(String messageKey, Class<?> interfaceClass) {
            this.messageKey = messageKey;
            this.interfaceClass = interfaceClass;
        }
    }

    /**
     * Keys are the ids written in SupportedAuthentications, matched after trimming.
     */
    private static final Map<String, AuthInfo> authIdToInfo = new LinkedHashMap<>();

    static {
        authIdToInfo.put("none", new AuthInfo("label.authentication.none", INoneAuthConfig.class));
        authIdToInfo.put("basic", new AuthInfo("label.authentication.basic", IBasicAuthConfig.class));
        authIdToInfo.put("openidconnect", new AuthInfo("label.authentication.openidconnect", IOpenIdConnectAuthConfig.class));
        authIdToInfo.put("internaljwt", new AuthInfo("label.authentication.internaljwt", IInternalJwtAuthConfig.class));
    }

    private static void validateAuthentication(IAuthConfig authConfig, String urlName, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // This check runs before the annotation lookup, so a resource without an auth config is
        // rejected even when the property lists no supported authentications.
        if (authConfig == null) {
            ctx.addMessage(Severity.ERROR, "validator.url_auth_required", new Object[]{urlName}, path);
            return;
        }

        // pd may be null when the public static validate is called directly; a missing or empty
        // annotation accepts any non-null auth config.
        SupportedAuthentications auths = pd != null ? pd.getAnnotation(SupportedAuthentications.class) : null;
        if (auths == null || auths.value().length == 0) {
            return;
        }
        boolean valid = false;

        // Accepts on the first listed id whose interface the config implements. For ids {"basic",
        // " openidconnect"} and an IOpenIdConnectAuthConfig, "basic" fails, the trimmed second id
        // matches, and the loop breaks.
        for (String authId : auths.value()) {
            AuthInfo authInfo = authIdToInfo.get(authId.trim());
            valid = authInfo.interfaceClass.isInstance(authConfig);
            if (valid) {
                break;
            }
        }

        if (!valid) {
            // Labels follow annotation order and are joined with ", ", so the message lists every
            // allowed authentication.
            List<String> authLabels = new ArrayList<>(auths.value().length);
            for (String authId : auths.value()) {
                AuthInfo authInfo = authIdToInfo.get(authId.trim());
                String label = PluginConfiguration.getInstance().getMessageResources().getMessage(authInfo.messageKey);
                authLabels.add(label);
            }
            String supportedAuths = StringUtil.join(authLabels, ", ");

            ctx.addMessage(Severity.ERROR, "validator.url_unsupported_authentication", new Object[]{urlName, supportedAuths}, path);
        }
    }

}
