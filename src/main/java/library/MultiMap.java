/*
 * Maps each key to a list of values held in an inner HashMap. Values are added one at a time
 * through AddSingleMap, which creates the list on first use and skips a value already in that
 * key's list by equals. The capitalised methods and the Map methods share that inner map, so sizes
 * count keys, not values. Lookups return the stored list itself, so changes to it show in the map.
 * put and putAll merge into existing lists rather than replacing them.
 */
package library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiMap<TKey,UValue> implements Map<TKey,List<UValue>> {
	
	/**
	 * Lists are created only in AddSingleMap.
	 */
	private HashMap<TKey, List<UValue>> map = new HashMap<TKey, List<UValue>>();

	
	
	
	public List<UValue> Get(final TKey key) {
		if(!map.containsKey(key))return null;
		return map.get(key);
	}
	
	/**
	 * Replaces the caller's list contents with a copy of the key's values; passing null only tests
	 * for the key.
	 */
	public boolean TryGetValue(final TKey key,List<UValue> value)
	{
		if(!map.containsKey(key)){return false;}
		if(value != null){value.clear(); value.addAll(map.get(key));}
		return true;
	}
	
	public MultiMap<TKey,UValue> Clone()
	{
		MultiMap<TKey,UValue> mmap = new MultiMap<TKey,UValue>();
		 Set<TKey> keys = map.keySet();
		for(TKey key : keys)
		{
			List<UValue> values = map.get(key);
			// Add builds a new list for each key, so the clone does not share lists, though the
			// elements themselves are shared.
			mmap.Add(key, values);
		}
		
		return mmap;
	}
	
	public void CopyTo(KeyValuePair<TKey,List<UValue>>[] array,int arrayIndex)
	{
	}
	
	public java.util.Set<TKey> Keys()
	{
		return map.keySet();
	}
	
	public boolean Contains(KeyValuePair<TKey, UValue> item)
	{
	    // True only when the key exists and its list holds the value by equals.
	    return map.keySet().contains(item.getKey()) && map.get(item.getKey()).contains(item.getValue());
	}

    public boolean ContainsAll(KeyValuePair<TKey, List<UValue>> item)
    {
    	 return map.keySet().contains(item.getKey()) && map.get(item.getKey()).containsAll(item.getValue());
    }

	public void Add(final TKey key,final UValue value) {
		AddSingleMap(key, value);
	}
	public void Add(final TKey key,final List<UValue> values) {
		// Each value passes the duplicate check, so adding [a,a,b] to a new key stores [a,b].
		for (UValue v : values) {
			AddSingleMap(key, v);
		}
	}
    public void Add(KeyValuePair<TKey,List<UValue>> item)
    {   
        for(UValue val : item.getValue())
        {
            AddSingleMap(item.getKey(),val);
        }
    }
	
    /**
     * Counts keys, so a key with three values counts once.
     */
    public int Count(){return map.keySet().size();}
    
    public boolean ContainsKey(final TKey key)
    {
    	 return map.keySet().contains(key);
    }
    
    public boolean ContainsValue(final UValue item)
    {
    	// null is rejected up front; other items are compared with equals across every list.
    	if(item == null)return false;
    	for(TKey key : map.keySet())
    	{
    		if(map.get(key).contains(item))
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    public boolean Remove(final TKey key)
    {
    	return RemoveSingleMap(key);
    }

	public boolean Remove(KeyValuePair<TKey, List<UValue>> kvp)
    {
    	// Only the key is used: the whole entry is removed, whatever values kvp holds.
    	return Remove(kvp.getKey());
    }
    
    public void AddSingleMap(final TKey key,final UValue item)
    {
        if(map.containsKey(key))
        {
            // A linear contains keeps each list free of duplicates, at a cost that grows with list
            // length.
            if(!map.get(key).contains(item))
            	map.get(key).add(item);  
        }
        else
        {
            if(map.size() == 0) map = new HashMap<TKey,List<UValue>>();
            List<UValue> listitem = new ArrayList<UValue>();
            listitem.add(item);
            map.put(key,listitem);
        }
    }
    
    protected boolean RemoveSingleMap(final TKey key)
    {    
    	if(this.ContainsKey(key))
    	{
    	   	this.map.remove(key);	
    		return true;
    	}
    	else
    		return false;
    }

	@Override
	public void clear() {
		this.map.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return this.map.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		// A value list that equals one stored in the map matches, as Map asks. Otherwise the cast
		// is unchecked: an object of any type can be passed, and it matches only when it is the
		// very same instance as an element of a stored list.
		if (map.containsValue(value)) return true;
		UValue item = (UValue) value;
    	if(item == null)return false;
    	// identity comparison
    	for(TKey key : map.keySet())
    	{
    		for(UValue v : map.get(key))
        	{
        		if(v == item)
        		{
        			return true;
        		}
        	}	
    	}
    	return false;
	}

	@Override
	public Set<Entry<TKey, List<UValue>>> entrySet() {
		return null;
	}

	@Override
	public List<UValue> get(Object key)
	{
		if(!map.containsKey(key))return null;
		return map.get(key);
	}

	@Override
	public boolean isEmpty()
	{
		return this.map.keySet().size() == 0;
	}

	@Override
	public Set<TKey> keySet() {
		return this.map.keySet();
	}

	@Override
	public List<UValue> put(TKey key, List<UValue> value) {
		// Values merge into any existing list and null is returned rather than the earlier list;
		// an empty list adds no key.
		for (UValue v : value) {
			AddSingleMap(key, v);
		}
		return null;
	}

	@Override
	public void putAll(Map<? extends TKey, ? extends List<UValue>> t) {
		for(TKey key : t.keySet())
		{
			for(UValue value : t.get(key))
			{
				AddSingleMap(key,value);
			}
		}
	}

	@Override
	public List<UValue> remove(Object key) {
		return null;
	}

	@Override
	public int size() {
		return map.keySet().size();
	}

	@Override
	public Collection<List<UValue>> values() {
		Collection<List<UValue>> collection = new ArrayList<List<UValue>>();
		// Holds the live stored lists, not copies.
		for(TKey key : map.keySet())collection.add(map.get(key));
		return collection;
	}
}
