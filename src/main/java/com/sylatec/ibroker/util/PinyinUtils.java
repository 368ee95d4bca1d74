/*
 * Converts Chinese text to uppercase pinyin by walking it character by character. Each character
 * in the range U+4E00–U+9FA5 is replaced by the first reading pinyin4j returns, and every other
 * character is copied unchanged. Null, empty or the literal text "null" gives "*".
 */
package com.sylatec.ibroker.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音工具类
 * 
 */
public class PinyinUtils {

	/**
	 * 
	 * 取得中文的拼音，例如“汉”－> "HAN"
	 * 
	 * @param inputString
	 *            原始中文字符串
	 * 
	 * @return 拼音字符串，输入为空时返回:"*"
	 */
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		String output = "";
		// Trimming happens only after this check, so a whitespace-only string passes it and yields
		// "" instead of "*".
		if (inputString != null && inputString.length() > 0 && !inputString.equals("null")) {
			char[] input = inputString.trim().toCharArray();
			try {

				for (char curchar : input) {
					if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
						String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
						// For a character with several readings, only the first array entry is
						// kept.
						output += temp[0];
					} else
						output += java.lang.Character.toString(curchar);
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}

		} else {
			return "*";
		}

		// Non-Chinese letters are raised too, e.g. "a汉" becomes "AHAN".
		return output.toUpperCase();

	}

	/**
	 * Same walk as getPingYin, but with pinyin4j's default output format instead of the uppercase,
	 * toneless format set there.
	 */
	public static String getPingYin2(String inputString) {
		String output = "";
		if (inputString != null && inputString.length() > 0 && !inputString.equals("null")) {
			char[] input = inputString.trim().toCharArray();
			for (char curchar : input) {
				if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar);
					output += temp[0];
				} else
					output += java.lang.Character.toString(curchar);
			}
		} else {
			return "*";
		}
		return output.toUpperCase();

	}

}
