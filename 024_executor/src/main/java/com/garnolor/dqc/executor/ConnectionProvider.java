package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.http.SimpleConnectionProvider;
import com.garnolor.dqc.commons.http.UserNameConnectionProvider;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PrefixConfigStore;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.secure.SymmetricSecureUtils;

import java.lang.reflect.Constructor;

/** Supports several implementations of authentication. */
public class ConnectionProvider {

	/** Known method to access a gateway over HTTP. */
	public static enum AuthType {
		NONE, BASIC, KEYCLOAK, BEARER, KERBEROS
	}

	/**
	 * Tries to create http connection provider bound to current authentication method
	 * @param conf config with properties related to connection provider implementation
	 * @param user user name to use
	 * @param password password of connection
	 * @return http connection provider instance
	 * @throws Exception
	 */
	public static IHttpConnectionProvider createProvider(IConfigStore conf, String user, String password) throws Exception {
		// The password arrives encrypted and is decrypted before any provider sees it, including a
		// custom authClass.
		password = SymmetricSecureUtils.decryptString(password);
		// Both keys are read before the store is wrapped, so they are looked up without the "auth"
		// prefix while provider settings are read with it.
		String authClass = conf.getValue("authClass");
		String authType = conf.getValue("authType");
		
		conf = new PrefixConfigStore(conf, "auth");
		// A configured authClass wins over authType and must have a public constructor taking
		// (IConfigStore, String, String).
		if(authClass != null) {
			Class<IHttpConnectionProvider> cpClass = (Class<IHttpConnectionProvider>)Class.forName(authClass);
			Constructor<IHttpConnectionProvider> cons = cpClass.getConstructor(IConfigStore.class, String.class, String.class);
			return cons.newInstance(conf, user, password);
		}
		
		AuthType auth = AuthType.NONE;
		if(authType != null) {
			// Matching is case-insensitive; an unknown name throws IllegalArgumentException from
			// valueOf.
			auth = AuthType.valueOf(authType.toUpperCase());
		}
		switch(auth) {
			case NONE: return new SimpleConnectionProvider();
			case BASIC: return new UserNameConnectionProvider(user, password);
			case KEYCLOAK: return new KeycloakConnectionProvider(conf, user, password);
			case BEARER: return new BearerConnectionProvider(conf, user, password);
			// KERBEROS is a known type but always fails here.
			case KERBEROS: throw new IllegalStateException("Kerberos authentication for executor is not supported.");
			default: return new SimpleConnectionProvider();
		}
	}

	/** Set properties of object taken from config */
	public static <T> T setupBean(T bean, IConfigStore conf) throws Exception {
		Class<?> beanClass = bean.getClass();
		for(PropertyDescriptor pd : ReflectionUtil.getPropertyDescriptors(beanClass)) {
			if(pd.getWriteMethod() != null) {
				String name = pd.getName();
				Class<?> propType = pd.getPropertyType();
				
				if(ReflectionUtil.isSimple(propType)) {					
					String strVal = conf.getValue(name);
					if(strVal != null) {
						ReflectionUtil.setProperty(bean, name, strVal);
					}
				}
			}
		}
		return bean;
	}
}
