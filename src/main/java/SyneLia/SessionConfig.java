package SyneLia;

/** The configuration a session client is made with. */
public class SessionConfig
{
}
