/*
 * Encrypts a source stream as it is read. Input is pulled in chunks of up to 8192 bytes, and each
 * chunk goes through a CBC/PKCS7 cipher set to include the IV. Callers get the resulting
 * ciphertext. read first hands out ciphertext left over from the previous call, then refills and
 * encrypts until the request is met or the source ends.
 */
package SyneLia;

import java.io.IOException;
import java.io.InputStream;

class EncryptingInputStream extends InputStream {
	private InputStream source;
	private SymmetricCipher cipher;
	private byte[] inBuf;
	private int inLen;
	private byte[] outBuf;
	private int outPos;
	private boolean eof;
	
	public EncryptingInputStream(InputStream in, byte[] key) {
		source = in;
		cipher = new SymmetricCipher();
		cipher.setCipherMode("CBC");
		cipher.setPadding("PKCS7");
		cipher.setKey(key);
		cipher.configure("IncludeIV=true");
		
		inBuf = new byte[8192];
	}
	
	private void fillBuffer() throws IOException {
		// Fill up the buffer
		inLen = 0;
		int over = inBuf.length;
		// A single source read may return fewer bytes than asked for, so this loops until the
		// buffer is full. A return of 0 or -1 counts as end of input.
		while (inLen < over) {
			int count = source.read(inBuf, inLen, over - inLen);
			if (count <= 0) {
				eof = true;
				break;
			}
			
			inLen += count;
		}
	}
	
	private void processBlock() {
		// Process block
		if (inLen < inBuf.length) {
			byte[] b = new byte[inLen];
			System.arraycopy(inBuf, 0, b, 0, inLen);
			outBuf = cipher.encrypt(b, eof);
		} else {
			outBuf = cipher.encrypt(inBuf, eof);
		}
		
		outPos = 0;
	}
	
	@Override
	public int read(byte[] buf, int offset, int length) throws IOException {
		if (length == 0) {
			return 0;
		}
		
		// eof is only set inside fillBuffer, and processBlock always runs right after it, so
		// outBuf is non-null whenever this test reaches it.
		if (eof && outPos == outBuf.length) {
			return -1;
		}
		
		int read = 0;
		if (outBuf != null && outPos < outBuf.length) {
			int min = Math.min(outBuf.length - outPos, length - read);
			System.arraycopy(outBuf, outPos, buf, offset, min);
			outPos += min;
			
			read += min;
		}
		
		while (read < length) {
			if (eof) {
				break;
			}
			
			fillBuffer();
			processBlock();
			
			// Ciphertext for one chunk can be longer than 8192 bytes because of padding and the
			// IV. outPos records how much of it was handed out, so the next call resumes from
			// there.
			int min = Math.min(outBuf.length, length - read);
			System.arraycopy(outBuf, 0, buf, offset + read, min);
			outPos = min;
			
			read += min;
		}
		
		return read;
	}
	
	@Override
	public void close() throws IOException {
		source.close();
		super.close();
	}
	
	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		int res = read(b);
		
		if (res == -1) {
			return -1;
		}
		
		// Masking turns the signed byte into the 0-255 range that InputStream.read must return.
		return b[0] & 0xFF;
	}
}
