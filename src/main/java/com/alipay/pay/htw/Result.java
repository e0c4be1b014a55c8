/*
 * Parses a payment return string of the form key={value};key={value} into status, memo and result;
 * any missing key, or a null input, leaves that field empty.
 */
package com.alipay.pay.htw;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回串 resultStatus={..};memo={..};result={..} 的解析，"9000" 为支付成功
 */
public class Result {

	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public Result(String raw) {
		if (raw == null) {
			return;
		}
		// The lazy group plus the lookahead for ';' or end lets a value hold braces:
		// 'memo={a}b};result={x}' gives memo 'a}b'; a repeated key keeps its last value.
		Matcher m = Pattern.compile("(resultStatus|memo|result)=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL).matcher(raw);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("memo".equals(m.group(1))) {
				memo = m.group(2);
			} else {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * 结果说明：result 为空时为 memo
	 */
	public String getResult() {
		return result.length() > 0 ? result : memo;
	}
}
