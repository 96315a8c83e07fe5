/*
 * Blank-string checks that treat null, empty and whitespace-only text alike, plus a main method
 * that prints both checks for four sample inputs.
 */
package visu.platform.base.manager.util;

public class StringUtil {
	public StringUtil() {
		super();
	}
	
	public static boolean isNullOrTrimEmpty(String checkStr) {
		// Null is tested first, so trim() is never called on null. "   " trims to empty and counts
		// as blank, while " a " does not.
		if(null == checkStr || checkStr.isEmpty() || checkStr.trim().isEmpty()) {
			return true;		
		}
		return false;
	}
	
	public static boolean isNotNullOrTrimEmpty(String checkStr) {
		return !isNullOrTrimEmpty(checkStr);
	}	

	/**
	 * Expected output is true, true, true, false, then the inverse: false, false, false, true.
	 */
	public static void main(String[] args) {
		new StringUtil();
		String nullStr = null;
		String nullEmptyStr = "";
		String nullblankeStr = "          ";
		String comStr = "sdf";
		
		System.out.println(StringUtil.isNullOrTrimEmpty(nullStr));
		System.out.println(StringUtil.isNullOrTrimEmpty(nullEmptyStr));
		System.out.println(StringUtil.isNullOrTrimEmpty(nullblankeStr));
		System.out.println(StringUtil.isNullOrTrimEmpty(comStr));
		
		System.out.println(StringUtil.isNotNullOrTrimEmpty(nullStr));
		System.out.println(StringUtil.isNotNullOrTrimEmpty(nullEmptyStr));
		System.out.println(StringUtil.isNotNullOrTrimEmpty(nullblankeStr));
		System.out.println(StringUtil.isNotNullOrTrimEmpty(comStr));
	}

}
