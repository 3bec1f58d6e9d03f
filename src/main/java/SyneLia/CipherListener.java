/*
 * Gathers every cipher callback under one listener type and adds none.
 */
package SyneLia;

public interface CipherListener extends CipherEvents
{
}
