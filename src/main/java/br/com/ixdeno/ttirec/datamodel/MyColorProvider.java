/*
 * Declares an empty class that holds no state or behaviour.
 */
package br.com.ixdeno.ttirec.datamodel;

public class MyColorProvider
{
}
