package SyneLia;

/** The base of the handlers; it has no members of its own. */
class HandlerBase
{
}
