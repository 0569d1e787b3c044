/*
 * Flags strings that look like SQL injection before they are placed into field names, table names
 * or WHERE clauses; true means the input is rejected. The one-argument checks run a fixed
 * deny-list regex. The two-argument variants take a configured pattern. A blank pattern defers to
 * the fixed check. Otherwise the configured regex is tried, and if it finds nothing,
 * sqlCommentCharCheck removes paired quotes and comments, then looks for leftover symbols and
 * keywords. Every pattern is case-insensitive with DOTALL.
 */
package com.evtevia.uap.mxframework.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <pre>
 * 此工具类 判定输入的内容是否包含sql关键字 防注入
 * 
 **/
public class SqlUtils {

	private static final Log log = LogFactory.getLog(SqlUtils.class);

	// 字段名匹配正则表达式在platform-config.xml中配置项
	public static final String MX_SQL_FIELDNAME_PATTERN = "MX_SQL_FIELDNAME_PATTERN";
	// 表名匹配正则表达式在platform-config.xml中配置项
	public static final String MX_SQL_TABLENAME_PATTERN = "MX_SQL_TABLENAME_PATTERN";
	// WHERE子句匹配正则表达式在platform-config.xml中配置项
	public static final String MX_SQL_WHERE_PATTERN = "MX_SQL_WHERE_PATTERN";

	/**
	 * Rejects a semicolon, a single quote, --, any block comment, a whole-word keyword, or a word
	 * starting with dba_, all_ or user_. For example, order passes because or only matches as a
	 * whole word, while a or b and user_id are both rejected.
	 */
	private static String reg = "(?:;)|(?:')|(?:--)|(/\\*(?:.|[\\n\\r])*?\\*/)|(\\b(select|update|and|or|delete|insert|trancate|char|into|substr|ascii|declare|exec|count|master|into|drop|execute)\\b)"
			+ "|(\\b(dba_))|(\\b(all_))|(\\b(user_))";

	/**
	 * Same text as reg, compiled separately for table names.
	 */
	private static String sTableName = "(?:;)|(?:')|(?:--)|(/\\*(?:.|[\\n\\r])*?\\*/)|(\\b(select|update|and|or|delete|insert|trancate|char|into|substr|ascii|declare|exec|count|master|into|drop|execute)\\b)"
			+ "|(\\b(dba_))|(\\b(all_))|(\\b(user_))";

	/**
	 * The WHERE variant leaves out the single quote and the words and and or, so x = 'a' and y = 1
	 * passes this check.
	 */
	private static String whereReg = "(?:;)|(?:--)|(/\\*(?:.|[\\n\\r])*?\\*/)|(\\b(select|update|delete|insert|trancate|char|into|substr|ascii|declare|exec|count|master|into|drop|execute)\\b)"
			+ "|(\\b(dba_))|(\\b(all_))|(\\b(user_))";

	// 检查符号是否成对出现，或者存在关键字符号( * 等)
	private static String symbolPair = "(?s)'.*?'|\\/\\*.*?\\*\\/";
	/**
	 * Applied after paired quotes and comments are removed, so any quote or * still present means
	 * an unpaired quote, an unclosed comment or a bare star.
	 */
	private static String symbol = "(')|(\\*)|(\\*\\/)|(--)|;";
	private static String keyword = "\\b(select|update|delete|insert|trancate|char|into|substr|ascii|declare|exec|count|master|into|drop|execute)\\b";

	// 字段名校验
	private static Pattern sqlPattern = Pattern.compile(reg,
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	// 表名校验
	private static Pattern tableNamePattern = Pattern.compile(sTableName,
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	// WHERE子句
	private static Pattern whereSqlPattern = Pattern.compile(whereReg,
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	// WHERE校验符号等
	private static Pattern symbolPattern = Pattern.compile(symbol,
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	// WHERE校验关键字
	private static Pattern keywordPattern = Pattern.compile(keyword,
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * Null returns false. An empty string also returns false, since every alternative needs at
	 * least one character.
	 */
	public static boolean sqlInj(String str) {
		if (str == null) {
			return false;
		}
		Matcher m = sqlPattern.matcher(str);
		if (m.find()) {
			return true;
		}

		return false;
	}

	public static boolean sqlInjForTableName(String str) {
		if (str == null) {
			return false;
		}
		Matcher m = tableNamePattern.matcher(str);
		if (m.find()) {
			return true;
		}

		return false;
	}

	public static boolean sqlInjForWhere(String str) {
		if (str == null) {
			return false;
		}
		Matcher m = whereSqlPattern.matcher(str);
		if (m.find()) {
			return true;
		}

		return false;
	}

	/**
	 * @param str 需要校验的字段名字符串
	 * @param pattern 字段名需要匹配的正则表达式
	 * @return 返回true则表示存在非法字段名,false表示所有字段名合法
	 */
	public static boolean sqlInjForFieldName(String str, String pattern) {
		// The configured pattern is compiled on every call, and an invalid regex throws
		// PatternSyntaxException to the caller.
		log.debug("pattern:" + pattern);
		log.debug("match str:" + str);
		// With no configured pattern, the fixed check decides alone and the symbol and keyword
		// checks are skipped.
		if (pattern == null || "".equals(pattern)) {
			// 校验传递过来字段名是否有问题
			return SqlUtils.sqlInj(str);
		} else {

			Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE
					| Pattern.DOTALL);

			if (str == null) {
				return false;
			}
			Matcher m = p.matcher(str);

			// A match means rejection, so the configured pattern must describe forbidden text, not
			// the allowed shape of a name.
			if (m.find()) {
				return true;
			}
		}

		return sqlCommentCharCheck(str);
	}

	/**
	 * 
	 * @param str 整个WHERE子句
	 * @param pattern WHERE子句正则表达试匹配方式
	 * @return 返回true则表示整个SQL可能存在注入，false表示合法WHERE子句
	 */
	public static boolean sqlInjForWhere(String str, String pattern) {
		log.debug("pattern:" + pattern);
		log.debug("match str:" + str);
		// Same flow as sqlInjForFieldName, but the fallback is the WHERE pattern, which permits
		// quotes and and/or.
		if (pattern == null || "".equals(pattern)) {
			// 校验传递过来事WHERE子句是否有问题
			return SqlUtils.sqlInjForWhere(str);
		} else {

			Pattern wp = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE
					| Pattern.DOTALL);

			if (str == null) {
				return false;
			}
			Matcher m = wp.matcher(str);

			if (m.find()) {
				return true;
			}
		}

		return sqlCommentCharCheck(str);
	}

	/**
	 * @param str 需要校验的表名字符串
	 * @param pattern 表名需要匹配的正则表达式
	 * @return 返回true则表示存在非法表名,false表示所有表名合法
	 */
	public static boolean sqlInjForTableName(String str, String pattern) {
		log.debug("pattern:" + pattern);
		log.debug("match str:" + str);
		// The blank-pattern fallback here uses tableNamePattern.
		if (pattern == null || "".equals(pattern)) {
			// 校验传递过来表名是否有问题
			return SqlUtils.sqlInjForTableName(str);
		} else {

			Pattern tp = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE
					| Pattern.DOTALL);

			if (str == null) {
				return false;
			}
			Matcher m = tp.matcher(str);

			if (m.find()) {
				return true;
			}
		}

		return sqlCommentCharCheck(str);
	}

	/**
	 * 检查字段名称中是否包含符号(主要是检查成对和未闭合符号)
	 * 
	 */
	static boolean sqlCommentCharCheck(String src) {
		// Null or empty input has nothing to inspect and passes.
		if (src == null || "".equals(src)) {
			return false;
		}

		// First make sure that all the open and close symbols match up.
		String result = src.replaceAll(symbolPair, "");
		log.debug("Result after remove valid symbol:" + result);

		// For example, a = 'x;y' becomes a = , so its semicolon is allowed, while a = 'x has no
		// closing quote, keeps its quote and is rejected.
		Matcher m = symbolPattern.matcher(result);
		if (m.find()) {
			log.debug("***FOUND UNCLOSED OR FORBIDDEN SYMBOL:" + m.group());
			return true;
		}

		// Check for any remaining keywords.
		return sqlKeywordCheck(result);
	}

	/**
	 * Keywords inside quoted strings were removed earlier, so name = 'select' passes while name =
	 * select is rejected.
	 */
	static boolean sqlKeywordCheck(String src) {
		if (src == null || "".equals(src)) {
			return false;
		}
		log.debug("keyword str:" + src);
		Matcher m = keywordPattern.matcher(src);
		if (m.find()) {
			log.debug("***FOUND FORBIDDEN KEYWORD:" + m.group());
			return true;
		}
		return false;
	}
}
