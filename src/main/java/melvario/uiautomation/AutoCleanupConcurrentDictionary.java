/*
 * Keeps values in one concurrent map and their put times in a second map under the same keys. put
 * records the time, stores the value, and sweeps for expired entries only when the value map has
 * grown past minimumSize. The sweep walks the time map and removes each stale key from both maps.
 * get and entrySet read the value map directly and never check age, so an expired entry stays
 * visible until a later put triggers a sweep.
 */
package melvario.uiautomation;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe map whose entries expire entryExpiration milliseconds after they were put. Expired
 * entries are dropped when a put finds more than minimumSize entries, so nothing is dropped while
 * the dictionary holds no more than the minimum size.
 */
public class AutoCleanupConcurrentDictionary<K, V> {

	private final int minimumSize;
	private final int entryExpiration;
	private final Map<K, V> values = new ConcurrentHashMap<K, V>();
	private final Map<K, Long> putTimes = new ConcurrentHashMap<K, Long>();

	public AutoCleanupConcurrentDictionary(int minimumSize, int entryExpiration) {
		this.minimumSize = minimumSize;
		this.entryExpiration = entryExpiration;
	}

	public V get(K key) {
		return values.get(key);
	}

	public void put(K key, V value) {
		long now = System.currentTimeMillis();
		// The time is stored before the value. Example with minimumSize 2 and entryExpiration
		// 1000: a third put at t=5000 sweeps and drops every entry put before t=4000.
		putTimes.put(key, now);
		values.put(key, value);
		if (values.size() > minimumSize) {
			removeExpired(now);
		}
	}

	public Set<Map.Entry<K, V>> entrySet() {
		return values.entrySet();
	}

	private void removeExpired(long now) {
		Iterator<Map.Entry<K, Long>> it = putTimes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<K, Long> entry = it.next();
			// The comparison is strict, so an entry exactly entryExpiration milliseconds old
			// survives this sweep.
			if (now - entry.getValue() > entryExpiration) {
				values.remove(entry.getKey());
				it.remove();
			}
		}
	}
}
