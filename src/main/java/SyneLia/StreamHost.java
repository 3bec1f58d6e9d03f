package SyneLia;

/** The object a StreamFilter is attached to. */
interface StreamHost
{
}
