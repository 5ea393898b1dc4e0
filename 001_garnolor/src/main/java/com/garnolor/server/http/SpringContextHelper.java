/*
 * Registers an object as a named singleton in a Spring bean factory unless a singleton of that
 * name already exists; any exception is printed and not rethrown.
 */
package com.garnolor.server.http;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class SpringContextHelper {
    public static void registerSingleton(ConfigurableListableBeanFactory beanFactory, String beanName, Object singletonObject) {
        try {
            if (!beanFactory.containsSingleton(beanName)) {
                beanFactory.registerSingleton(beanName, singletonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
