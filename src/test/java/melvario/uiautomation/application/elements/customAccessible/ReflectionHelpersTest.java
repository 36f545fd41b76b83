/*
 * Checks that ReflectionHelpers.callMethod finds ArrayList.add for a BigDecimal argument and
 * returns its boxed result, that a failed static call gives null, and that isAssignableFrom tests
 * an object against a class name, including JDK interfaces.
 */
package melvario.uiautomation.application.elements.customAccessible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;

public class ReflectionHelpersTest {

	@Test
	public void callMethodTakesAnyNumberAndAFailedCallGivesNull() {
		ArrayList<Object> list = new ArrayList<Object>();
		// add returns true, boxed as Boolean.TRUE, and the BigDecimal is stored unchanged.
		assertEquals(Boolean.TRUE, ReflectionHelpers.callMethod(list, "add", new Object[] { new BigDecimal("1.5") }));
		assertEquals(new BigDecimal("1.5"), list.get(0));
		// An instance method called without a target fails inside invoke.
		assertNull(ReflectionHelpers.callStaticMethod(String.class, "length", null));
	}

	@Test
	public void isAssignableFromChecksPlatformClassesToo() {
		// ArrayList implements List but not Map, so only the first check holds.
		assertTrue(ReflectionHelpers.isAssignableFrom(new ArrayList<Object>(), "java.util.List"));
		assertFalse(ReflectionHelpers.isAssignableFrom(new ArrayList<Object>(), "java.util.Map"));
	}
}
