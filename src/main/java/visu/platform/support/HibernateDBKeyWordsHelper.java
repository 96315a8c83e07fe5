/*
 * Wraps SQL reserved words in square brackets for the Sybase and SQL Server dialects and returns
 * SQL for other dialects unchanged. keywordsProcess picks a word list by exact dialect class name.
 * It then runs keywordReplace on each word, first in its listed case and then in lower case.
 * keywordReplace uses getSubStrPosInStr to find each occurrence and brackets only those not
 * touching a letter, digit or underscore.
 */
package visu.platform.support;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.hibernate.dialect.Dialect;

public class HibernateDBKeyWordsHelper {

	public  static String [] getSybaseReservedWords()
	{
		return new  String [] 
	    { 
	    "RULE",
	    "KEY",
	    "VALUE",
	    "ROWCOUNT",	    
	    };
	}
	
	public  static String [] getSQLServerReservedWords()
	{
		return new  String [] 
	    { 
	    "RULE",
	    "KEY", 
	    "ROWCOUNT", 	    
	    };
	}
	
	/**
	 * hibernate数据库保留词处理
	 * 
	 * @return
	 */
	public static String keywordsProcess(Dialect dialect, String sql) 
	{
		String processedSql = sql;
		// This is an exact class-name comparison, so subclasses of these dialects are not matched.
		if (dialect.getClass().getName()
				.equals("org.hibernate.dialect.SybaseDialect")) {
			String[] sybaseKeywords = HibernateDBKeyWordsHelper
					.getSybaseReservedWords();
			for (int i = 0; i < sybaseKeywords.length; i++)
			{
				processedSql = HibernateDBKeyWordsHelper.keywordReplace(processedSql,
						sybaseKeywords[i]);
				processedSql = HibernateDBKeyWordsHelper.keywordReplace(processedSql,
						sybaseKeywords[i].toLowerCase());
			}
		}
		else if (dialect.getClass().getName()
				.equals("org.hibernate.dialect.SQLServerDialect")) {
			String[] sqlServerReservedWords = HibernateDBKeyWordsHelper
					.getSQLServerReservedWords();
			for (int i = 0; i < sqlServerReservedWords.length; i++)
			{
				processedSql = HibernateDBKeyWordsHelper.keywordReplace(processedSql,
						sqlServerReservedWords[i]);
				processedSql = HibernateDBKeyWordsHelper.keywordReplace(processedSql,
						sqlServerReservedWords[i].toLowerCase());
			}
		} 
		
		return processedSql;
	}
	
	
	/**
	 * 保留词处理，用方括号括起独立出现的关键词
	 * @param sql
	 * @param keyWord
	 * @return
	 */
	public static String keywordReplace(String sql,String keyWord)
	{
		// The added space keeps a final piece when the word ends the SQL. For example, "KEY=1 AND
		// KEY" with "KEY" gives positions [0,10] and pieces ["", "=1 AND ", " "], so the result is
		// "[KEY]=1 AND [KEY] ".
		String [] sqlClips=(sql+" ").split(keyWord);
		int []pos=HibernateDBKeyWordsHelper.getSubStrPosInStr(sql,keyWord);
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<pos.length;i++)
		{
			// Only the one character on each side is checked. An empty prefix or suffix at the
			// SQL's start or end does not match the word pattern, so a keyword there can still be
			// bracketed.
			String keyWordPrefix=pos[i]>0?sql.substring(pos[i]-1, pos[i]):"";
			String keyWordSuffix=pos[i]+keyWord.length()<sql.length()?sql.substring(pos[i]+keyWord.length(), pos[i]+keyWord.length()+1):"";
			String pat="^\\w+$";
			Pattern pattern=Pattern.compile(pat);
			boolean prefixIsPat=pattern.matcher(keyWordPrefix).matches();
			boolean suffixIsPat=pattern.matcher(keyWordSuffix).matches();
			sb.append(sqlClips[i]);
			if(prefixIsPat==true||suffixIsPat==true)
			{
				//如果关键词两边是 数字(0-9)、英文字母(A-Z和a-z)或下划线（_）,则不做修改
				sb.append(sql.substring(pos[i], pos[i]+keyWord.length()));
			}
			else
			{
				sb.append("["+sql.substring(pos[i], pos[i]+keyWord.length())+"]");
			}
			
		
		}
		sb.append(sqlClips[sqlClips.length-1]);
		return sb.toString();
	}
	
	
	/**
	 * 查找子字符串在母字符串中的位置，可能有多个位置
	 * @param str
	 * @param substr
	 * @return
	 */
	public static int [] getSubStrPosInStr(String str,String substr)
	{
		int startPos=0;
		int foundPos=-1;
		int count=0;
		java.util.List<Integer> foundItems=new ArrayList<Integer>();
		do
		{
			foundPos=str.indexOf(substr, startPos);
			if(foundPos>-1)
			{
				// Restarting one past the hit also finds overlapping occurrences.
				startPos=foundPos+1;
				count++;	
				foundItems.add(foundPos);
			}	
		}
		while(foundPos>-1&&startPos<str.length());
		
		Object [] objs= foundItems.toArray();
		int []pos=new int[objs.length];
		for(int i=0;i<pos.length;i++)
		{
			pos[i]=(Integer)objs[i];
		}
		return pos;
	}

}
