package SyneLia;

/** The upload code's name for TextBuffer, a growable byte buffer. */
class ByteBuilder extends TextBuffer
{
}
