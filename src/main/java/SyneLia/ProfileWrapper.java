/*
 * Owns a ProfileSettings object, fills it with off or empty defaults at construction and exposes
 * its named values as strings. It also forwards the settings' event callbacks to an optional
 * listener. The settings receive this wrapper as event sink and, unless another owner is given, as
 * owner.
 */
package SyneLia;

public class ProfileWrapper implements ProfileEventSink
{
    private ProfileSettings nativeSettings = null;
    private ProfileListener listener = null;

    public ProfileWrapper()
    {
        this((ProfileListener)null);
    }

    public ProfileWrapper(ProfileListener listener)
    {
        this(listener, null);
    }

    public ProfileWrapper(ProfileListener listener, Object owner)
    {
        this.listener = listener;

        try
        {
            // A null owner falls back to the wrapper itself.
            nativeSettings = new ProfileSettings(this, owner == null ? this : owner);

            // Defaults are applied while configuring is set. A SenderException from any setter
            // leaves the remaining defaults unapplied.
            nativeSettings.configuring = true;

            nativeSettings.setEnabled(false);
            nativeSettings.setMode(2);
            nativeSettings.setKey("".getBytes());
            nativeSettings.setData("".getBytes());
            nativeSettings.setName("");
            nativeSettings.setSignature("".getBytes());
            nativeSettings.setStrict(false);
        }
        catch (SenderException ex)
        {
        }

        // Cleared outside the try, so the flag is reset even when a setter throws and the defaults
        // stop partway.
        nativeSettings.configuring = false;
    }

    public String getString(String name)
    {
        try
        {
            return nativeSettings.getValue(name);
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
