/*
 * Input filter that allows one digit after the decimal point, trimming what the user types once
 * the existing text already has that digit.
 */
package com.torvaren.signatureapp.sz.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入框类型限制
 */

public class LengthFilter implements InputFilter {
	private static final int DECIMAL_DIGITS = 1; // 小数保留位

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// 判断是否全都删除了
	if("".equals(source.toString())){
		
			return "";
		}
		// 判断dest是否包含“.”、包含就不用在输入。
		String dValue = dest.toString();
		System.out.println("dValue========"+dValue);
		String[] splitArray = dValue.split("\\.");
		// split drops trailing empty strings, so "3." yields one part and the first decimal digit
		// is accepted.
		if (splitArray.length > 1) {
			String dotValue = splitArray[1];
			// diff equals the number of existing decimals. For dest "3.5" and typed "7", diff is
			// 1, so subSequence(0, 0) returns "" and the keystroke is dropped.
			int diff = (dotValue.length() + 1) - DECIMAL_DIGITS;
			System.out.println("diff========"+diff);
			if (diff > 0) {
				System.out.println("source.subSequence(start, end - diff)========"+source.subSequence(start, end - diff));
				return source.subSequence(start, end - diff);
			}
		}
		return null; // 这里返回null，表明接受用户的输入
	}
}
