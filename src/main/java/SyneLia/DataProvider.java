/*
 * Marker interface that declares no methods.
 */
package SyneLia;

public interface DataProvider
{
}
