/*
 * Range decoder for an arithmetic-coded byte stream in the LZMA style. initCode must run after
 * setInput and before any decode call. decodeBit decodes adaptive bits against 11-bit
 * probabilities kept in a caller's array, and decodeDirectBits decodes bits at a fixed probability
 * of one half. Both refill code one byte at a time whenever range drops below 2^24.
 */
package SyneLia;

import java.io.IOException;
import java.io.InputStream;

public class RangeDecoder
{
  int range;
  int code;
  InputStream input;

  public final void setInput(InputStream inputStream)
  {
    this.input = inputStream;
  }

  public final void releaseInput()
  {
    this.input = null;
  }

  public final void initCode() throws IOException
  {
    this.code = 0;
    // -1 has all 32 bits set, the widest range when read as unsigned.
    this.range = -1;

    // Five bytes are shifted in; the first falls out of the 32-bit code, leaving the last four.
    for (int i = 0; i < 5; i++)
      this.code = (this.code << 8 | this.input.read());
  }

  public final int decodeDirectBits(int numBits)
    throws IOException
  {
    int result = 0;
    int count = numBits;
    while (count != 0)
    {
      this.range >>>= 1;
      // b is 1 when code is below the halved range, which gives a 0 bit; b - 1 is then 0 and code
      // is unchanged, while for b = 0 the mask is all ones and range is subtracted.
      int b = this.code - this.range >>> 31;
      this.code -= (this.range & b - 1);
      result = result << 1 | 1 - b;

      if ((this.range & 0xFF000000) == 0)
      {
        this.code = (this.code << 8 | this.input.read());
        this.range <<= 8;
      }

      count--; }

    return result;
  }

  public int decodeBit(short[] probs, int index) throws IOException {
    int prob = probs[index];
    int newBound = (this.range >>> 11) * prob;

    // Unsigned comparison of code against the bound.
    if ((this.code ^ 0x80000000) < (newBound ^ 0x80000000))
    {
      this.range = newBound;
      // With 2048 standing for certainty, each update moves the probability 1/32 of the gap: from
      // 1024, a 0 bit gives 1056 and a 1 bit gives 992.
      probs[index] = (short)(prob + (2048 - prob >>> 5));
      if ((this.range & 0xFF000000) == 0)
      {
        this.code = (this.code << 8 | this.input.read());
        this.range <<= 8;
      }

      return 0;
    }
    this.range -= newBound;
    this.code -= newBound;
    probs[index] = (short)(prob - (prob >>> 5));
    if ((this.range & 0xFF000000) == 0)
    {
      this.code = (this.code << 8 | this.input.read());
      this.range <<= 8;
    }

    return 1;
  }

  /**
   * 1024 is half of 2048, so every bit starts equally likely.
   */
  public static void initProbs(short[] probs)
  {
    for (int i = 0; i < probs.length; i++)
      probs[i] = 1024;
  }
}
