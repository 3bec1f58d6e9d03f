/*
 * Declares nothing beyond AS4Callbacks, whose members it inherits unchanged.
 */
package SyneLia;

public interface ServiceListener extends AS4Callbacks
{
}
