/*
 * Declares nothing beyond ProfileListener, whose members it inherits unchanged.
 */
package SyneLia;

public interface SessionListener extends ProfileListener
{
}
