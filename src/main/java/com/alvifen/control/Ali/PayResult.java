/*
 * Splits a raw payment result on semicolons and keeps the text inside the braces of the
 * resultStatus and result fields, dropping memo and any other field.
 */
package com.alvifen.control.Ali;

/*
 * 支付宝返回结果: resultStatus={...};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			// resultStatus is tested first because it also starts with "result". In the other
			// order it would fall to the result branch and overwrite result with an empty string.
			if (part.startsWith("resultStatus"))
				resultStatus = getValue(part, "resultStatus");
			else if (part.startsWith("result"))
				result = getValue(part, "result");
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Cuts at the last closing brace, so "result={a}b}" gives "a}b". A value holding ';' has
		// already been split apart, and a part without the prefix or a closing brace gives "".
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length())
			return "";
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
