// Stand-in for the host's handler of slave data: it takes the object, throws on none, and builds
// the success and failure maps.
package com.me.opmanager.itomee.fw;

import java.util.Map;

public class ITOMEECommHandler {
	private static ITOMEECommHandler instance = new ITOMEECommHandler();

	public static ITOMEECommHandler getInstance() {
		return instance;
	}

	public Object processDataFromSlave(Object data) {
		if(data == null) {
			throw new IllegalArgumentException("No data from slave");
		}
		return data;
	}

	public Map getSuccessMap(Map response, Object result) {
		response.put("status", "success");
		response.put("result", result);
		return response;
	}

	public Map getFailureMap(Map response, Exception ex, Object result) {
		response.put("status", "failure");
		response.put("error", String.valueOf(ex.getMessage()));
		return response;
	}
}
