/*
 * Owns a SessionSettings object, fills it with empty strings, zero ports and timeout, an empty key
 * and a disabled flag, and exposes its named values as strings. It also forwards the settings'
 * event callbacks to an optional listener. The settings receive this wrapper as event sink and,
 * unless another owner is given, as owner.
 */
package SyneLia;

public class SessionWrapper implements SessionEventSink
{
    private SessionSettings nativeState = null;
    private SessionListener listener = null;

    public SessionWrapper()
    {
        this((SessionListener)null);
    }

    public SessionWrapper(SessionListener listener)
    {
        this(listener, null);
    }

    public SessionWrapper(SessionListener listener, Object owner)
    {
        this.listener = listener;

        try
        {
            // A null owner falls back to the wrapper itself.
            nativeState = new SessionSettings(this, owner == null ? this : owner);

            // Defaults are applied while configuring is set. A SenderException from any setter
            // leaves the remaining defaults unapplied.
            nativeState.configuring = true;

            nativeState.setEnabled(false);
            nativeState.setHost("");
            nativeState.setUser("");
            nativeState.setPassword("");
            nativeState.setDomain("");
            nativeState.setPath("");
            nativeState.setProxyHost("");
            nativeState.setProxyUser("");
            nativeState.setPort(0);
            nativeState.setProxyPassword("");
            nativeState.setProxyPort(0);
            nativeState.setKey("".getBytes());
            nativeState.setCharset("");
            nativeState.setLocale("");
            nativeState.setTimeout(0);
        }
        catch (SenderException ex)
        {
        }

        // Cleared outside the try, so the flag is reset even when a setter throws and the
        // remaining defaults are skipped.
        nativeState.configuring = false;
    }

    public String getString(String name)
    {
        try
        {
            return nativeState.getValue(name);
        }
        catch (SenderException ex)
        {
            // getString declares no checked exceptions, so the wrapper type must be unchecked for
            // this line to compile.
            throw new RuntimeSendException(ex);
        }
    }

    @Override
    public void notifyEvent(int eventId, String message)
    {
        // Without a listener, events are dropped silently.
        if (listener != null)
        {
            listener.onEvent(eventId, message);
        }
    }
}
