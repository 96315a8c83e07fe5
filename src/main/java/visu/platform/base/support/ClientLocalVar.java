/*
 * Holds one value in a static synchronized map under the fixed key 777, so every instance shares
 * the same slot. get() fills it from initialValue() only when the key is absent, and a stored null
 * is returned as is.
 */
package visu.platform.base.support;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ClientLocalVar {
	private static Map values=Collections.synchronizedMap(new HashMap());
	public ClientLocalVar(){
		
	}
	public Object get() {
		int clientId=777;
		Object o=values.get(clientId);
		if(o==null && !values.containsKey(clientId)){			
			o=initialValue();
			values.put(clientId,o);
			
		}		
		return o;
	}
	public void set(Object newValue) {
		int clientId=777;
		values.put(clientId, newValue);

	}
	public Object initialValue(){
		return null;
	}
	

}
