/*
 * Tests whether a string is null or holds only whitespace, and gives the negation; main prints the
 * results for null, empty, blank and non-blank input.
 */
package visu.platform.base.support;

public class StringUtil {

	public static boolean isNullOrTrimEmpty(String checkStr) {
		// trim strips only characters at or below U+0020, so a string made of other Unicode spaces
		// counts as not empty.
		if (null == checkStr || checkStr.isEmpty() || checkStr.trim().isEmpty()) {
			return true;
		}
		return false;
	}

	public static boolean isNotNullOrTrimEmpty(String checkStr) {
		return !isNullOrTrimEmpty(checkStr);
	}

	public static void main(String[] args) {
		StringUtil su = new StringUtil();

		System.out.println(su.isNullOrTrimEmpty(null));
		System.out.println(su.isNullOrTrimEmpty(""));
		System.out.println(su.isNullOrTrimEmpty("          "));
		System.out.println(su.isNullOrTrimEmpty("sdf"));

		System.out.println(su.isNotNullOrTrimEmpty(null));
		System.out.println(su.isNotNullOrTrimEmpty(""));
		System.out.println(su.isNotNullOrTrimEmpty("          "));
		System.out.println(su.isNotNullOrTrimEmpty("sdf"));
	}

}
