/*
 * A unit of work run by TTIAction; execute may throw any exception.
 */
package br.com.ixdeno.ttirec.actions;

public interface TTIActionDelegator 
{
	public void execute() throws Exception;
}
