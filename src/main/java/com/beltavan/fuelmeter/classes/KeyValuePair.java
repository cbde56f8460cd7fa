/*
 * Holds a pair of strings whose toString shows only the key, so ArrayAdapter's default rendering
 * displays the key.
 */
package com.beltavan.fuelmeter.classes;

public class KeyValuePair {

    String _key, _val;

    public KeyValuePair(String key, String val)
    {
        _key = key;
        _val = val;
    }

    public String getKey()
    {
        return _key;
    }

    public String getValue()
    {
        return _val;
    }
    @Override
    public String toString(){
        // Throws NullPointerException if the pair was built with a null key.
        return _key.toString();
    }
    public String[] toArray(){
    	return new String[] { _key, _val };
    }
}
