/*
 * Holds one key and one value set once in the constructor; with no setters, both getters keep
 * returning them, and either may be null.
 */
package library;

/**
 * A key with its value, as MultiMap takes and gives them.
 */
public class KeyValuePair<K, V> {
	private K key;
	private V value;

	public KeyValuePair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
