/*
 * Parses PayTask's string into a map from each key to its value.
 */
package com.valnonor.sdk.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses the string PayTask returns: "resultStatus={9000};memo={...};result={...}".
 */
public class AlipayResult {
	private final Map<String, String> values = new HashMap<>();

	public AlipayResult(String raw) {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			// The part resultStatus={9000} gives open 12, key resultStatus and value 9000; a part
			// lacking a key or a closing brace is skipped.
			int open = part.indexOf("={");
			if (open > 0 && part.endsWith("}")) {
				values.put(part.substring(0, open), part.substring(open + 2, part.length() - 1));
			}
		}
	}

	public String getResultStatus() {
		return values.get("resultStatus");
	}
}
