/*
 * Container that lets ParserOf repeat on one type; the compiler wraps repeated uses here, readable
 * at runtime.
 */
package net.renlenix.socks.keyed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Container for repeated ParserOf annotations.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParserOfs
{
    /**
     * Filled only when ParserOf appears more than once on a type.
     */
    ParserOf[] value();
}
