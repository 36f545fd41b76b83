/*
 * Unit tests of expiry in AutoCleanupConcurrentDictionary: an entry past its age stays while the
 * dictionary holds no more than its minimum, and is dropped once a newer put takes the count past
 * it.
 */
package melvario.uiautomation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AutoCleanupConcurrentDictionaryTest {

	@Test
	public void keepsExpiredEntriesUpToTheMinimumSize() throws Exception {
		// With 2 and 10, the 30 ms sleep ages "a", yet the put of "b" only brings the size to 2,
		// so "a" must survive.
		AutoCleanupConcurrentDictionary<String, Integer> dictionary = new AutoCleanupConcurrentDictionary<>(2, 10);
		dictionary.put("a", 1);
		Thread.sleep(30);
		dictionary.put("b", 2);
		assertEquals(Integer.valueOf(1), dictionary.get("a"));
		assertEquals(2, dictionary.entrySet().size());
	}

	@Test
	public void dropsOnlyExpiredEntriesPastTheMinimumSize() throws Exception {
		// With 1 and 50, "old" is 100 ms old when "new" makes two entries, so only "new" may
		// remain.
		AutoCleanupConcurrentDictionary<String, Integer> dictionary = new AutoCleanupConcurrentDictionary<>(1, 50);
		dictionary.put("old", 1);
		Thread.sleep(100);
		dictionary.put("new", 2);
		assertNull(dictionary.get("old"));
		assertEquals(Integer.valueOf(2), dictionary.get("new"));
		assertEquals(1, dictionary.entrySet().size());
	}
}
