package net.renlenix.socks.keyed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for KeyedObject managed classes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(ParserOfs.class)
public @interface ParserOf 
{
	/**
	 * The key name.
	 *
	 * @return the string
	 */
	String value();
}
