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
	private final Map<K, V> forward = new HashMap<K, V>();
	private final Map<V, K> backward;
	private final HashBiMap<V, K> inverse;

	public HashBiMap()
	{
		backward = new HashMap<V, K>();
		inverse = new HashBiMap<V, K>(this);
	}

	private HashBiMap(HashBiMap<V, K> other)
	{
		backward = null;
		inverse = other;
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

	private Map<K, V> keyToValue()
	{
		return (backward != null) ? forward : inverse.backward;
	}

	private Map<V, K> valueToKey()
	{
		return (backward != null) ? backward : inverse.forward;
	}

	public V put(K key, V value)
	{
		V old = keyToValue().remove(key);
		if (old != null)
			valueToKey().remove(old);
		K oldKey = valueToKey().remove(value);
		if (oldKey != null)
			keyToValue().remove(oldKey);
		keyToValue().put(key, value);
		valueToKey().put(value, key);
		return old;
	}

	public V get(Object key)
	{
		return keyToValue().get(key);
	}

	public V remove(Object key)
	{
		V value = keyToValue().remove(key);
		if (value != null)
			valueToKey().remove(value);
		return value;
	}

	public boolean containsValue(Object value)
	{
		return valueToKey().containsKey(value);
	}

	public Set<K> keySet()
	{
		return keyToValue().keySet();
	}

	public HashBiMap<V, K> inverse()
	{
		return inverse;
	}
}
