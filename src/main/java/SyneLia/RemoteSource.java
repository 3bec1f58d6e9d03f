package SyneLia;

/** A source that lives on another host. */
interface RemoteSource extends Source
{
}
