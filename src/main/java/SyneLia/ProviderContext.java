package SyneLia;

/** The context of a data set that a provider answers without operators. */
public class ProviderContext<T> {
}
