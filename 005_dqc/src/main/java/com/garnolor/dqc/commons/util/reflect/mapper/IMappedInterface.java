package com.garnolor.dqc.commons.util.reflect.mapper;

/**
 * A "marker" interface that is used to mark interfaces whose implementation is handled by the reflector.
 */
public interface IMappedInterface {

    /**
     * This is made to be a public method just to "reserve" the method name in the
     * marked interface (i.e. callers should possibly avoid declaring methods of
     * the same name in the mapped interface. Tha behaviour is undefined if they
     * do... ;))
     */
    ReflectionClassMapper classMapper();

}
