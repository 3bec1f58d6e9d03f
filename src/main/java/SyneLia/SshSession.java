package SyneLia;

/** The SSH connection a channel belongs to. */
public class SshSession
{
}
