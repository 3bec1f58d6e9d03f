package SyneLia;

public class BufferedPacket extends Packet
{
	public BufferedPacket(Object obj, Object obj1)
	{
		// Passes 6 as the third constructor argument and uses a 2048-byte buffer.
		super(obj, obj1, 6);
		setBufferSize(2048);
	}
}
