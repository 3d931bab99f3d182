package com.selravik.common.utils.datastructures;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Two-way map: each key has one value and each value one key.
 * {@link #inverse()} looks a key up by its value.
 */
public class HashBiMap<K, V>
{
	private final Map<K, V> forward;
	private final Map<V, K> backward;
	/**
	 * Both views share the same two maps, so a put or remove through either one is seen by the
	 * other.
	 */
	private final HashBiMap<V, K> inverse;

	public HashBiMap()
	{
		forward = new HashMap<K, V>();
		backward = new HashMap<V, K>();
		// The inverse is built once and points back to this object, so inverse().inverse() is this
		// same map.
		inverse = new HashBiMap<V, K>(backward, forward, this);
	}

	/** The inverse view: the same two maps, the other way round */
	private HashBiMap(Map<K, V> forward, Map<V, K> backward, HashBiMap<V, K> inverse)
	{
		this.forward = forward;
		this.backward = backward;
		this.inverse = inverse;
	}

	/**
	 * Creates a new two-way map holding the entries of the given map
	 */
	public static <K, V> HashBiMap<K, V> create(Map<K, V> map)
	{
		HashBiMap<K, V> biMap = new HashBiMap<K, V>();
		for (Map.Entry<K, V> entry : map.entrySet())
		{
			biMap.put(entry.getKey(), entry.getValue());
		}
		return biMap;
	}

	/**
	 * Clears the key's old value and the value's old key before storing, so each side stays
	 * one-to-one. Putting a value already held by another key silently drops that key. Returns the
	 * key's previous value, or null.
	 */
	public V put(K key, V value)
	{
		V old = forward.remove(key);
		if (old != null)
			backward.remove(old);
		K oldKey = backward.remove(value);
		if (oldKey != null)
			forward.remove(oldKey);
		forward.put(key, value);
		backward.put(value, key);
		return old;
	}

	public V get(Object key)
	{
		return forward.get(key);
	}

	public V remove(Object key)
	{
		// Removes the pair from both maps, so containsValue and the inverse stop seeing it too.
		V value = forward.remove(key);
		if (value != null)
			backward.remove(value);
		return value;
	}

	public boolean containsValue(Object value)
	{
		return backward.containsKey(value);
	}

	public Set<K> keySet()
	{
		return forward.keySet();
	}

	public HashBiMap<V, K> inverse()
	{
		return inverse;
	}
}
