/*
 * Checks Utilities.equalsOrMatch: "*" matches any run of characters, including none, and "?"
 * matches exactly one character. A backslash, or a doubled star, makes a wildcard literal, and a
 * null value matches an empty pattern.
 */
package melvario.uiautomation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilitiesTest {

	@Test
	public void starMatchesAnyRunAndQuestionMarkOneCharacter() {
		assertTrue(Utilities.equalsOrMatch("Yellow", "Ye*"));
		assertTrue(Utilities.equalsOrMatch("Yellow", "*low"));
		assertTrue(Utilities.equalsOrMatch("Yellow", "Y*l*w"));
		assertTrue(Utilities.equalsOrMatch("", "*"));
		assertTrue(Utilities.equalsOrMatch("West", "We?t"));
		// "Wet" is one character short: "?" must take the "t", leaving nothing for the final "t".
		assertFalse(Utilities.equalsOrMatch("Wet", "We?t"));
		assertFalse(Utilities.equalsOrMatch("Yellow", "Ye*x"));
		assertTrue(Utilities.equalsOrMatch(null, ""));
	}

	@Test
	public void backslashAndDoubleStarMakeWildcardsLiteral() {
		assertTrue(Utilities.equalsOrMatch("a*b", "a\\*b"));
		assertFalse(Utilities.equalsOrMatch("axb", "a\\*b"));
		assertTrue(Utilities.equalsOrMatch("a?", "a\\?"));
		assertFalse(Utilities.equalsOrMatch("ab", "a\\?"));
		// "**" stands for one literal star, so "axb" does not match.
		assertTrue(Utilities.equalsOrMatch("a*b", "a**b"));
		assertFalse(Utilities.equalsOrMatch("axb", "a**b"));
	}
}
