/*
 * Packet created with type 6 and a 2048-byte buffer.
 */
package SyneLia;

public class BufferedPacket extends Packet
{
	public BufferedPacket(Object source, Object owner)
	{
		super(source, owner, 6);
		setBufferSize(2048);
	}
}
