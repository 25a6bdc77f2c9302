/*
 * Holds command id strings; CMD_OPEN is the id given to the support-contact action.
 */
package br.com.ixdeno.ttirec;

public interface ICommandIds
{
	public static final String CMD_OPEN = "TTIRec.open";
	public static final String CMD_OPEN_MESSAGE = "TTIRec.openMessage";
}
