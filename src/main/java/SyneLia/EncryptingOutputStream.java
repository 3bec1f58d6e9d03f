/*
 * Encrypts everything written to it with a CBC, PKCS7-padded cipher under the given key, and
 * passes the ciphertext to the wrapped stream in 8 KB chunks. A full buffer is encrypted only when
 * more data arrives; flush encrypts the partial chunk as non-final, and close encrypts what
 * remains as final and closes the wrapped stream.
 */
package SyneLia;

import java.io.IOException;
import java.io.OutputStream;

class EncryptingOutputStream extends OutputStream
{
	private SymmetricCipher cipher;
	private OutputStream out;
	private byte[] buffer;
	private int bufferPos;

	public EncryptingOutputStream(OutputStream stream, byte[] key)
	{
		out = stream;

		cipher = new SymmetricCipher();
		cipher.setCipherMode("CBC");
		cipher.setPadding("PKCS7");
		cipher.setKey(key);
		cipher.configure("IncludeIV=true");

		buffer = new byte[8 * 1024];
		bufferPos = 0;
	}

	private void flushBlock(boolean isFinal)
		throws IOException
	{
		byte[] encryptedBlock;

		if (bufferPos < buffer.length)
		{
			// Partial block.
			byte[] plaintexBlock = new byte[bufferPos];
			System.arraycopy(buffer, 0, plaintexBlock,
				0, bufferPos);

			encryptedBlock = cipher.encrypt(plaintexBlock, isFinal);
		}
		else
		{
			// Full block.
			encryptedBlock = cipher.encrypt(buffer, isFinal);
		}
		
		out.write(encryptedBlock, 0, encryptedBlock.length);

		bufferPos = 0;
	}

	@Override
	public void write(byte[] b, int off, int len)
		throws IOException
	{
		int writePos = 0;
		int writeLen;

		while (writePos < len)
		{
			// If buffer is full, flush to output stream.
			if (bufferPos == buffer.length)
				flushBlock(false);

			writeLen = Math.min(buffer.length - bufferPos, len-writePos);
			System.arraycopy(b, off+writePos, buffer, bufferPos, writeLen);
			writePos += writeLen;
			bufferPos += writeLen;
		}
	}

	@Override
	public void flush()
		throws IOException
	{
		// Flush everything to output stream.
		flushBlock(false);
		out.flush();

		super.flush();
	}

	@Override
	// Close everything and release resources.
	public void close()
		throws IOException
	{
		// Flush everything to output stream.
		flushBlock(true);
		out.close();

		super.close();
	}

	@Override
	public void write(int b)
		throws IOException
	{
		// Write one byte.
		byte array[] = new byte[1];
		array[0] = (byte)b;
		write(array, 0, array.length);
	}
}
