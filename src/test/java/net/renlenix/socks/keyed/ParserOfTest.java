/*
 * Checks that ParserOf can be repeated on a type and that getAnnotationsByType yields both values
 * in declaration order.
 */
package net.renlenix.socks.keyed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

@ParserOf("first")
@ParserOf("second")
class ParserOfTest
{
	@Test
	void repeatedKeysAreReadAtRunTime()
	{
		assertArrayEquals(new Object[] {"first", "second"},
			Arrays.stream(ParserOfTest.class.getAnnotationsByType(ParserOf.class)).map(ParserOf::value).toArray());
	}
}
