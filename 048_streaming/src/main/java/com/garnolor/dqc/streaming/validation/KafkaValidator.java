/*
 * Checks Kafka settings in the model: validate confirms that a statically known Kafka resource
 * name is contributed by the model's IKafkaSupport, and the consumer and producer methods feed
 * property sets to Kafka's own config classes so that their parsing reports invalid values. Each
 * finding is added to the validation context as an ERROR message instead of being thrown.
 * validName only tests a name against the allowed characters.
 */
package com.garnolor.dqc.streaming.validation;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.streaming.config.IKafkaSupport;
import com.garnolor.dqc.streaming.config.KafkaConnectionResource;
import com.garnolor.dqc.streaming.io.KafkaProperty;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.config.ConfigException;

/**
 * Kafka connection validator
 *
 *
 */
public class KafkaValidator implements IValidator {

    /**
     * Letters, digits, comma, dot, underscore and hyphen are allowed, at least one of them;
     * String.matches anchors the pattern to the whole name.
     */
    private static String KAFKA_NAME_LEGAL_SYMBOLS = "[a-z,.A-Z0-9\\_\\-]+";

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // The annotation is not used; the checks run in the static overload.
        validate(value, pd, ctx, path);
    }


    /**
     * Validates whether a kafka resource is set.
     *
     * @param value The value of the description.
     * @param pd The description.
     * @param ctx The validation context.
     * @param path The context.
     */
    public static void validate(Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {

        // Evaluation resolves the property's value first; the lookup only runs for a non-null,
        // error-free result that the context reports as static, so other results pass without a
        // message.
        IEvaluationResult result = ctx.evaluate(value, pd);
        value = result.getValue();
        if (value != null && !result.isError() && result.isStatic()) {
            String name = (String) value;
            IKafkaSupport support = ctx.getValidateContext().getModelContext().getContributedSupport(IKafkaSupport.class);
            if (support == null) {
                // A model without Kafka support gets the same message as an unknown name, since no
                // resource can be found either way.
                ctx.addMessage(Severity.ERROR, "validator.kafka_must_exist", new Object[] {name}, path.getPath());
                return;
            }
            KafkaConnectionResource kafkaConnection = support.getResource(name);
            if (kafkaConnection == null) {
                ctx.addMessage(Severity.ERROR, "validator.kafka_must_exist", new Object[] {name}, path.getPath());
                return;
            }
        }
    }

    /**
     * Validates whether consumer properties are correct.
     *
     * @param properties The properties.
     * @param ctx The validation context.
     * @param path The context.
     */
    @SuppressWarnings("unchecked")
    public static void validateConsumerProperties(Properties properties, IValidationContext ctx, PathContext path) {
          try {
            // Map.class selects the constructor that takes a config map; Properties is a Map, so
            // it can be passed directly.
            Constructor<ConsumerConfig> cs = ConsumerConfig.class.getDeclaredConstructor(Map.class);
            if (!cs.isAccessible()) {
                // Lets newInstance succeed even when that constructor is not public.
                cs.setAccessible(true);
            }
            // Constructing the config runs Kafka's parsing of every defined key; e.g.
            // session.timeout.ms set to "abc" throws a ConfigException because the value is not an
            // integer.
            cs.newInstance(properties);
        } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException e) {
        } catch (InvocationTargetException e) {
            // Reflection wraps the constructor's exception, so the cause is unwrapped and its
            // message becomes the argument of the error.
            if (e.getTargetException() instanceof ConfigException) {
                ctx.addMessage(Severity.ERROR, "hadoop.kafka.invalidConfig", new Object[] {e.getTargetException().getMessage()}, path);
            }
            if (e.getTargetException() instanceof IllegalArgumentException) {
                ctx.addMessage(Severity.ERROR, "hadoop.kafka.invalidConfig", new Object[] {e.getTargetException().getMessage()}, path);
            }
        }
    }

    private static Properties getProperties(KafkaProperty[] properties) {
        Properties originalProps = new Properties();
        if (properties != null) {
            for (int i = 0; i < properties.length; i++) {
                originalProps.put(StringUtil.nvl(new String[] {properties[i].getKey(), ""}), StringUtil.nvl(new String[] {properties[i].getValue(), ""}));
            }
        }
        return originalProps;
    }

    /**
     * Validates whether producer properties are correct.
     *
     * @param properties The properties.
     * @param ctx The validation context.
     * @param path The context.
     */
    @SuppressWarnings("unchecked")
    public static void validateProducerProperties(Properties properties, IValidationContext ctx, PathContext path) {
          try {
            // Same reflective check as for consumers, run against Kafka's producer settings; e.g.
            // acks set to "maybe" fails the allowed-values check.
            Constructor<ProducerConfig> cs = ProducerConfig.class.getDeclaredConstructor(Map.class);
            if (!cs.isAccessible()) {
                cs.setAccessible(true);
            }
            cs.newInstance(properties);
        } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException e) {
        } catch (InvocationTargetException e) {
            if (e.getTargetException() instanceof ConfigException) {
                ctx.addMessage(Severity.ERROR, "hadoop.kafka.invalidConfig", new Object[] {e.getTargetException().getMessage()}, path);
            }
            if (e.getTargetException() instanceof IllegalArgumentException) {
                ctx.addMessage(Severity.ERROR, "hadoop.kafka.invalidConfig", new Object[] {e.getTargetException().getMessage()}, path);
            }
        }
     }


    public static boolean validName(String name) {
        // e.g. "orders-v1.raw" matches, while "orders topic" fails on the space.
        return StringUtil.nvl(new String[] {name, ""}).matches(KAFKA_NAME_LEGAL_SYMBOLS);
    }
}
