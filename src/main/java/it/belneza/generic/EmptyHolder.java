/*
 * Declares a public final class with no members or behaviour.
 */
package it.belneza.generic;

public final class EmptyHolder {

}
