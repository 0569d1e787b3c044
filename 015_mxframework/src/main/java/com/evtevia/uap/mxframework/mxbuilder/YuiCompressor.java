/*
 * Declares only an empty main method and a class-level java.util.logging logger.
 */
package com.evtevia.uap.mxframework.mxbuilder;

import java.util.logging.Logger;

public class YuiCompressor 
{

  public static void main(String[] args) 
  {
  }

	private static Logger logger = Logger.getLogger(YuiCompressor.class.getName());

	
}
