/*
 * Gives the JsonCallbacks events another type name, adding no methods.
 */
package SyneLia;

public interface JsonHandler extends JsonCallbacks
{
}
