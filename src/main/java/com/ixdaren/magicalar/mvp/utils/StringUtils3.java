package com.ixdaren.magicalar.mvp.utils;

public class StringUtils3 {
	public enum CharType{
		DELIMITER,
		NUM,
		LETTER,
		OTHER,
		CHINESE,
		typ
	}
	/**
	 * Classifies by code range. 0x4E00–0x9FBB is CHINESE. Full-width letters and digits map to
	 * LETTER/NUM, and other full-width forms to DELIMITER. Printable ASCII is split the same way.
	 * In Latin-1, 0xC0–0xFF counts as LETTER. Space and control characters fall to OTHER.
	 */
	public static CharType checkType(char c){
		CharType type = CharType.OTHER;
		//常用汉字的编码是连续的
		if(c >= 0x4e00 && c<= 0x9fbb){
			type = CharType.CHINESE;
		}else if(c >= 0xff00 && c <= 0xffef){
			//看看是不是全角
			if((c >= '\uff21' && c <= '\uff3a') || (c >= '\uff41' && c <= '\uff5a')){
				type = CharType.LETTER;
			}else if(c >= 0xFF10 && c <= 0xFF19){
				type = CharType.NUM;
			}else{
				//剩下都是全角标点
				type = CharType.DELIMITER;
			}
		}else if(c >= '!' && c <= '~'){//是半角
			if(c >= '0' && c <= '9'){
				type = CharType.NUM;
			}else if((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')){
				type = CharType.LETTER;
			}else{//去除了字母和阿拉伯数字，剩下都是半角标点
				type = CharType.DELIMITER;
			}
		}else if(c >= '\u00a1' && c <= '\u00ff'){//latin1
			if(c >= '\u00c0' && c <= '\u00ff'){
				type = CharType.LETTER;
			}else{
				type = CharType.DELIMITER;
			}
		}else{
			type = CharType.OTHER;
		}
		return type;
	}
	/**
	 * Broader than checkType: CJK punctuation, general punctuation and all half/full-width forms
	 * also return true.
	 */
	public static boolean isChinese(char ch) {
		Character.UnicodeBlock b = Character.UnicodeBlock.of(ch);
		if (b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| b == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}
}
