package SyneLia;

/** Access to a ValueHolder's value, as its createInstance gives it. */
public interface HolderAccess
{
}
