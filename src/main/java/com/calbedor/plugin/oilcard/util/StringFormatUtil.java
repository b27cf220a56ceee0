package com.calbedor.plugin.oilcard.util;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

public class StringFormatUtil {
	/**
	 * Steps down from 30 in steps of 0.1 until str fits in width, or until one more step would
	 * leave no size at all (a width of zero or less, before layout). The view keeps the size
	 * reached.
	 */
	public static float getTextSize(TextView view, int width, String str) {
		float size = 0.0f;
		float i = 30.0f;
		while (true) {
			view.setTextSize(i);
			Paint pFont = view.getPaint();
			size = pFont.measureText(str);
			if (size <= width || i <= 0.1f) {
				break;
			} else {
				i = (float) (i - 0.1);
			}
		}

		return i;

	}

	/**
	 * 格式化 数字分隔符字符串
	 * @param str
	 * @param splitCharacterNum
	 * @return
	 */
	public static String formatNumberGroup(String str, int splitCharacterNum) {
		String destStr = "";
		if (TextUtils.isEmpty(str)) {
			return destStr;
		}
		if (splitCharacterNum <= 0) {
			// 分隔字符数小于等于0时 不处理 原字符串参加
			destStr = str;
		} else {
			int strLength = str.length();
			StringBuffer sb = new StringBuffer();
			// A string no longer than one group is returned unchanged.
			if (strLength <= splitCharacterNum) {
				destStr = str;
			} else {
				// Inserts a space after every splitCharacterNum characters but not after the last
				// one. For example, "12345678" with 4 gives "1234 5678".
				for (int i = 0, j = 1; i != strLength; i++, j++) {
					sb.append(str.charAt(i));
					if ((j % splitCharacterNum == 0) && (i != strLength - 1)) {
						sb.append(" ");
					}
				}
				destStr = sb.toString();
			}

		}
		return destStr;
	}

	/**
	 * Removes only ASCII spaces. A null argument throws.
	 */
	public static String removeAllSpace(String str) {
		return str.replace(" ", "");
	}
}
