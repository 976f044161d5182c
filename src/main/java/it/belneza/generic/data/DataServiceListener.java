/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package it.belneza.generic.data;

public interface DataServiceListener {
}
