/*
 * Converts a JSON object into a HashMap tree, where nested objects become HashMaps and nested
 * arrays become Object arrays. It offers typed getters, a setter and serialisation back to JSON.
 * The numeric and boolean getters parse the stored value's string form. On a missing key or a
 * parse failure they log the error and fall back to the default. A parse failure during
 * construction leaves an empty map or a null entry instead of throwing.
 */
package com.evdetix.shared;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JniBridgeParameter {
	/**
	 * Every constructor that completes leaves this non-null.
	 */
	private HashMap<String, Object> _rootMap = null;
	
	public JniBridgeParameter() {
		init();
	}
	
	public JniBridgeParameter(String jsonString) {
		init(jsonString);
	}
	
	public JniBridgeParameter(JSONObject rootObject) {
		init(rootObject);
	}
	
	public boolean getBooleanForKey(String key) {
		return this.getBooleanForKey(key, false);
	}
	
	public boolean getBooleanForKey(String key, boolean defaultValue) {
		boolean ret = defaultValue;
		
		try {
			// A missing key gives null, whose toString throws, so the default is kept. Any other
			// text than "true" in any case, such as a stored 1, gives false instead of the
			// default.
			ret = Boolean.parseBoolean(_rootMap.get(key).toString());
		} catch (Exception ex) {
			Log.e(this.toString(), ex.getMessage());
		}
		
		return ret;
	}
	
	public int getIntForKey(String key) {
		return this.getIntForKey(key, 0);
	}
	
	public int getIntForKey(String key, int defaultValue) {
		int ret = defaultValue;
		
		try {
			// Parsing the string form means a stored 3.5 fails and returns the default, while a
			// stored string "42" yields 42.
			ret = Integer.parseInt(_rootMap.get(key).toString());
		} catch (Exception ex) {
			Log.e(this.toString(), ex.getMessage());
		}
		
		return ret;
	}
	
	public long getLongForKey(String key) {
		return this.getLongForKey(key, 0);
	}
	
	public long getLongForKey(String key, long defaultValue) {
		long ret = defaultValue;
		
		try {
			ret = Long.parseLong(_rootMap.get(key).toString());
		} catch (Exception ex) {
			Log.e(this.toString(), ex.getMessage());
		}
		
		return ret;
	}
	
	public double getDoubleForKey(String key) {
		return this.getDoubleForKey(key, 0);
	}
	
	public double getDoubleForKey(String key, double defaultValue) {
		double ret = defaultValue;
		
		try {
			ret = Double.parseDouble(_rootMap.get(key).toString());
		} catch (Exception ex) {
			Log.e(this.toString(), ex.getMessage());
		}
		
		return ret;
	}
	
	public String getStringForKey(String key) {
		return this.getStringForKey(key, "");
	}
	
	public String getStringForKey(String key, String defaultValue) {
		String ret = defaultValue;

		try {
			// A value that is not a String throws ClassCastException before assignment, so the
			// default survives. A missing key or a stored null is also replaced by the default.
			ret = (String)_rootMap.get(key);
			if (ret == null) {
				ret = defaultValue;
			}
		} catch (Exception ex) {
			Log.e(this.toString(), ex.getMessage());
		}
		
		return ret;
	}
	
	public Object getValueForKey(String key) {
		return this.getValueForKey(key, null);
	}
	
	public Object getValueForKey(String key, Object defaultValue) {
		Object ret = defaultValue;
		
		try {
			// A missing key returns null even when a different default was passed. Nested values
			// come back as stored: a HashMap for an object, an Object[] for an array.
			ret = _rootMap.get(key);
		} catch (Exception ex) {
			Log.e(this.toString(), ex.getMessage());
		}
		
		return ret;
	}
	
	public void setValueForKey(String key, Object value) {
		try {
			_rootMap.put(key, value);
		} catch (Exception ex) {
			Log.e(this.toString(), ex.getMessage());
		}
	}
	
	public String getJsonString() {
		String ret = "{}";
		
		try {
			JSONObject jsonObject = new JSONObject();
			Set<String> subKeys = _rootMap.keySet();
			
			for (String subKey : subKeys) {
				// Nested maps and arrays are written as JSON objects and arrays again.
				Object subValue = this._rootMap.get(subKey);
				jsonObject.put(subKey, subValue instanceof HashMap || subValue instanceof Object[] ? JSONObject.wrap(subValue) : subValue);
			}
			
			// If building the JSON throws, ret stays "{}", so callers always get an object string.
			ret = jsonObject.toString();
			if (ret == null || "" == ret) {
				ret = "{}";
			}
		} catch (Exception ex) {
			Log.e(this.toString(), ex.getMessage());
		}
		
		return ret;
	}
	
	private void init() {
		_rootMap = new HashMap<String, Object>();
	}
	
	private void init(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			// Invalid JSON is logged and replaced by an empty map, so every getter then returns
			// its default.
			init(jsonObject);
		} catch (Exception ex) {
			Log.e(this.toString(), ex.getMessage());
			
			init();
		}
	}
	
	private void init(JSONObject rootObject) {
		_rootMap = getMapFromJsonObject(rootObject);
	}
	
    private HashMap<String, Object> getMapFromJsonObject(JSONObject jsonObject) {
    	HashMap<String, Object> ret = new HashMap<String, Object>();
    	
        Iterator<String> iterator = jsonObject.keys();
        while(iterator.hasNext()) {
        	String subKey = iterator.next();
        	
    		try {
    			Object subObject = jsonObject.get(subKey);
    			
    			// Dispatch goes by simple class name, so only JSONObject and JSONArray values are
    			// descended into. All other values are stored unchanged.
    			String subObjectType = subObject.getClass().getSimpleName();
    			
    			if ("JSONObject".equals(subObjectType)) {
    				ret.put(subKey, getMapFromJsonObject((JSONObject)subObject));
    				
    			} else if ("JSONArray".equals(subObjectType)) {
    				ret.put(subKey, getArrayFromJsonArray((JSONArray)subObject));
    				
    			} else {
    				ret.put(subKey, subObject);
    			}
    		} catch (Exception ex) {
    			Log.e(this.toString(), ex.getMessage());
    			
    			// A failed entry keeps its key with a null value.
    			ret.put(subKey, null);
    		}
        }
        
        return ret;
    }

    private Object[] getArrayFromJsonArray(JSONArray jsonArray) {
    	// The array is sized up front, so a failed element leaves null in its slot and the length
    	// always matches the JSON array.
    	Object[] ret = new Object[jsonArray.length()];
    	
		for(int i = 0; i < jsonArray.length(); i++) {
    		try {
				Object subObject = jsonArray.get(i);
				
				String subObjectType = subObject.getClass().getSimpleName();
				
				if ("JSONObject".equals(subObjectType)) {
					ret[i] = getMapFromJsonObject((JSONObject)subObject);
					
				} else if ("JSONArray".equals(subObjectType)) {
					ret[i] = getArrayFromJsonArray((JSONArray)subObject);
					
				} else {
					ret[i] = subObject;
				}
    		} catch (Exception ex) {
    			Log.e(this.toString(), ex.getMessage());
    			
    			ret[i] = null;
    		}
    	}
    	
    	return ret;
    }
}
