/*
 * Plain holder of public, mutable settings set to their defaults; callers change the fields
 * directly before use.
 */
package com.evtevia.uap.mxframework.mxbuilder;

/**
 * YUI Compressor 的压缩选项
 */
public class Options {
	public String charset = "UTF-8";
	public int lineBreakPos = -1;
	public boolean munge = true;
	public boolean verbose = false;
	public boolean preserveAllSemiColons = false;
	public boolean disableOptimizations = false;
}
