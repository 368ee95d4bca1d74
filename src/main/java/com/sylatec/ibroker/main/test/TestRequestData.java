/*
 * Sorted string-to-string map that silently refuses null or empty values.
 */
package com.sylatec.ibroker.main.test;

import java.util.TreeMap;

public class TestRequestData extends TreeMap<String,String> {
    @Override  
    public String put(String key, String value) {  
         // Returns null without changing the map, so an existing entry for that key keeps its old
         // value.
         if (value == null || value.isEmpty()) return null;  
         return super.put(key,value);  
     }
}
