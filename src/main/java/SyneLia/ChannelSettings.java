package SyneLia;

/** Settings of a channel. */
public interface ChannelSettings
{
	// In milliseconds; defaultValue when not set.
	long getKeyUpdateTimeout(long defaultValue);
}
