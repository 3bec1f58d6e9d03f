package SyneLia;

/** Listens to an AS2 send (As2SendAdapter) or an AS4 build (As4MessageSetup). */
public interface MessageListener extends MessageCallbacks, ForwardingListener
{
}
