/*
 * Declares an empty class with no fields or methods.
 */
package br.com.ixdeno.ttirec.datamodel;

public class TreeManagerStructure {
}
