package SyneLia;

/** A request made in a session with configuration C. */
public interface SessionRequest<C>
{
}
