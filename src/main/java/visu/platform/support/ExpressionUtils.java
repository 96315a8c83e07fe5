/*
 * Rewrites spreadsheet-style formulas. Dollar signs are stripped first, then each SUM(range) is
 * expanded into an explicit sum of cell references.
 */
package visu.platform.support;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtils {
	
	public static String parseSum(String expr){
		Pattern pattern = Pattern.compile("SUM\\([A-Z0-9:]*\\)");
		Matcher matcher = pattern.matcher(expr);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String group = matcher.group();
			// "SUM(A1:A3)" gives ["A1","A3"], and a single cell such as SUM(B2) is treated as
			// B2:B2.
			String[] array = group.substring(4, group.length()-1).split(":");
			if(array.length == 1) array = new String[]{array[0], array[0]};
			StringBuffer sumbf = new StringBuffer();
			sumbf.append("(");
			// The first character is the column and the rest is the row, so A1:A3 expands to
			// (A1+A2+A3). A start row greater than the end row yields just (end).
			for(int i = Integer.parseInt(array[0].substring(1));i<Integer.parseInt(array[1].substring(1)) ;i++){
				sumbf.append(array[0].substring(0,1)+i+"+");
			}
			sumbf.append(array[1]);
			sumbf.append(")");
			matcher.appendReplacement(sb, sumbf.toString());
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
	
	public static String clear$String(String expr){
		// "$B$2" becomes "B2", which the SUM pattern can then match.
		return Matcher.quoteReplacement(expr).replace("\\$", "");
	}
	
	public static String parserExcelExpr(String expr){
		return parseSum(clear$String(expr));
	}
	
	public static boolean isExpression(Object expr){
		if(expr != null && expr instanceof String && ((String)expr).matches("^[A-Z].*")){
			return true;
		}
		return false;
	}
	
	public static void main(String[] args) {
		String  cell = "6.524058138E7";

		String aa = null;
		if(null != cell && cell.indexOf(".") != -1 && cell.indexOf("E") != -1 ){
			BigDecimal df = new BigDecimal(cell);
			System.out.println(df.toPlainString());
		}
		System.out.println(Matcher.quoteReplacement("$B$2"));
		System.out.println("$B$2".replaceAll("\\$", ""));
	}
	
	
}
