package ai.utils.grid;

public class CharUtil {
	
	/**
	 * @return true for Chinese characters, CJK punctuation and full-width forms
	 */
	public static boolean isChinese(Character c) {
		if (c == null) {
			return false;
		}
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN
				|| (c >= '\u3000' && c <= '\u303F') || (c >= '\uFF00' && c <= '\uFFEF');
	}
}
