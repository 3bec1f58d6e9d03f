package SyneLia;

/**
 * ProtocolEvents under a listener name; it adds no callbacks.
 */
public interface ProtocolListener extends ProtocolEvents
{
}
