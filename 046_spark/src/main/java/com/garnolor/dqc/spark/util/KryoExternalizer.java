/*
 * Builds externalizers that serialize their held value with an adjusted Kryo. kryo() wraps the
 * inherited instantiator, and newKryo applies the adjustments to each Kryo it creates. apply
 * creates an externalizer and fills it in one step.
 */
package com.garnolor.dqc.spark.util;

import com.esotericsoftware.kryo.Kryo;
import com.twitter.chill.Externalizer;
import com.twitter.chill.IKryoRegistrar;
import com.twitter.chill.KryoInstantiator;

import java.util.regex.Pattern;

import org.objenesis.strategy.InstantiatorStrategy;

/**
 * Externalizer whose Kryo instances use this class loader and serialize
 * {@link Pattern} objects with {@link AtaRegexSerializer}.
 */
public class KryoExternalizer<T> extends Externalizer<T> {

	public static <T> KryoExternalizer<T> apply(T object) {
		KryoExternalizer<T> ext = new KryoExternalizer<>();
		ext.set(object);
		return ext;
	}


	@Override
	public KryoInstantiator kryo() {
		// Wrapping the parent's instantiator keeps its settings and registrations and adds two
		// changes on top.
		return new AdaptedKryoInstantiator(super.kryo());
	}

	private class AdaptedKryoInstantiator extends KryoInstantiator {
		private static final long serialVersionUID = 2601982429939697166L;
		private final KryoInstantiator delegate;

		public AdaptedKryoInstantiator(final KryoInstantiator delegate) {
			this.delegate = delegate;
		}

		@Override
		public Kryo newKryo() {
			Kryo kryo = delegate.newKryo();
			// getClass() here refers to the inner class, so classes are resolved with the loader
			// that loaded it rather than Kryo's default.
			kryo.setClassLoader(getClass().getClassLoader());
			// Pattern values inside the held object are written as text plus flags and compiled
			// again when read.
			kryo.register(Pattern.class, AtaRegexSerializer.INSTANCE);

			return kryo;
		}

		@Override
		public KryoInstantiator setInstantiatorStrategy(InstantiatorStrategy inst) {
			// The setters forward to the delegate and return whatever it returns.
			return delegate.setInstantiatorStrategy(inst);
		}

		@Override
		public KryoInstantiator setReferences(boolean ref) {
			return delegate.setReferences(ref);
		}

		@Override
		public KryoInstantiator setRegistrationRequired(boolean req) {
			return delegate.setRegistrationRequired(req);
		}

		@Override
		public KryoInstantiator withRegistrar(IKryoRegistrar r) {
			return delegate.withRegistrar(r);
		}
	}

}
