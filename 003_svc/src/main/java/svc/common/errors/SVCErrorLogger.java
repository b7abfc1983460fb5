/*
 * Writes an SVCError's toString text at error level to a Log4j logger, optionally with an
 * exception's stack trace.
 */
package svc.common.errors;

import org.apache.log4j.Logger;

public final class SVCErrorLogger {

private SVCErrorLogger(){};
	public static void logError(SVCError err,Logger logger){
		logger.error(err.toString());
	}
	
	public static void logError(SVCError err,Logger logger,Exception ex){
		logger.error(err.toString(),ex);
	}	
}
