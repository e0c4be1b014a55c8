/*
 * Regex helpers for html and addresses. They strip tags down to text, collect img src values in
 * order, and check an email's shape.
 */
package com.weltedex.htw.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringOper {

	/**
	 * Group 1 is the src value, quoted or not, and stops at a quote, whitespace or '>'. Because
	 * whitespace must come before src, data-src does not match.
	 */
	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

	/**
	 * 去掉html中的script、style和全部标签，只留文字
	 */
	public static String Html2Text(String html) {
		if (html == null) {
			return "";
		}
		// script and style blocks are removed with their contents first; the last step alone would
		// strip only their tags and leave the code as text. Entities such as &amp; stay as they
		// are.
		return html.replaceAll("(?is)<script[^>]*>.*?</script>", "")
				.replaceAll("(?is)<style[^>]*>.*?</style>", "")
				.replaceAll("(?s)<[^>]*>", "");
	}

	/**
	 * html中全部img的src地址，按出现顺序
	 */
	public static List<String> getImgStr(String html) {
		List<String> list = new ArrayList<String>();
		if (html != null) {
			Matcher m = IMG_SRC.matcher(html);
			while (m.find()) {
				list.add(m.group(1));
			}
		}
		return list;
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	}
}
