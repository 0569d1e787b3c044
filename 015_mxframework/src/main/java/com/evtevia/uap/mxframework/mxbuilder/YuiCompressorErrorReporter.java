/*
 * Routes Rhino parser diagnostics to commons-logging: warnings at warn level, errors and runtime
 * errors at error level.
 */
package com.evtevia.uap.mxframework.mxbuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

/**
 * 压缩脚本时的警告和错误写入日志
 */
public class YuiCompressorErrorReporter implements ErrorReporter {

	private static final Log log = LogFactory.getLog(YuiCompressorErrorReporter.class);

	public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
		log.warn(format(message, sourceName, line, lineOffset));
	}

	public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
		log.error(format(message, sourceName, line, lineOffset));
	}

	/**
	 * Logs first, then returns the exception instead of throwing it, leaving the throw to the
	 * calling parser.
	 */
	public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource,
			int lineOffset) {
		error(message, sourceName, line, lineSource, lineOffset);
		return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
	}

	private String format(String message, String sourceName, int line, int lineOffset) {
		// A negative line means no position is known, so only the message is logged; otherwise the
		// output reads, e.g., app.js [12:5] missing ;.
		return line < 0 ? message : sourceName + " [" + line + ":" + lineOffset + "] " + message;
	}
}
