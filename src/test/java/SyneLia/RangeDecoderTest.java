/*
 * Round-trips 3000 symbols through the xz library's range encoder and RangeDecoder, so that the
 * decoder must read back exactly what was written. Every tenth symbol is a 20-bit direct value,
 * and the rest are bits coded with eight adaptive probabilities.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.tukaani.xz.rangecoder.RangeEncoderToStream;

class RangeDecoderTest
{
	@Test
	void decodesWhatTheLzmaRangeEncoderWrote() throws Exception
	{
		Random rnd = new Random(7);
		int[] values = new int[3000];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		RangeEncoderToStream enc = new RangeEncoderToStream(out);
		short[] probs = new short[8];
		RangeDecoder.initProbs(probs);
		for (int i = 0; i < values.length; i++) {
			// Indexes 9, 19, 29 and so on take direct bits, so both kinds of coding are
			// interleaved in one stream.
			if (i % 10 == 9) {
				values[i] = rnd.nextInt(1 << 20);
				enc.encodeDirectBits(values[i], 20);
			} else {
				values[i] = rnd.nextInt(10) < 8 ? 0 : 1;
				enc.encodeBit(probs, i % 8, values[i]);
			}
		}
		enc.finish();

		RangeDecoder dec = new RangeDecoder();
		dec.setInput(new ByteArrayInputStream(out.toByteArray()));
		dec.initCode();
		// The probabilities are reset so the decoder adapts from the same start the encoder had;
		// stale ones would misread the bits.
		RangeDecoder.initProbs(probs);
		for (int i = 0; i < values.length; i++)
			assertEquals(values[i], i % 10 == 9 ? dec.decodeDirectBits(20) : dec.decodeBit(probs, i % 8), "symbol " + i);
	}
}
