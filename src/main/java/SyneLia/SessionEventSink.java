/*
 * Declares nothing beyond ProfileEventSink; SessionSettings sends its notifyEvent calls here.
 */
package SyneLia;

public interface SessionEventSink extends ProfileEventSink
{
}
