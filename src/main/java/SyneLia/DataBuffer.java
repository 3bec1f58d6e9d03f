package SyneLia;

/** The packet code's name for TextBuffer. */
class DataBuffer extends TextBuffer
{
}
