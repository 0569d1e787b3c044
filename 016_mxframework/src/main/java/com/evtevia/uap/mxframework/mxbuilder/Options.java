/*
 * Mutable YUI Compressor settings read through public fields; a lineBreakPos of -1 inserts no line
 * breaks.
 */
package com.evtevia.uap.mxframework.mxbuilder;

/**
 * YUI Compressor的压缩参数, 默认值与其命令行相同
 */
public class Options {

    public String charset = "UTF-8";

    public int lineBreakPos = -1;

    public boolean munge = true;

    public boolean verbose = false;

    public boolean preserveAllSemiColons = false;

    public boolean disableOptimizations = false;
}
