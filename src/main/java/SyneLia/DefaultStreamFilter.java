package SyneLia;

/**
 * Adds nothing to StreamFilter; all behavior is inherited.
 */
class DefaultStreamFilter
	extends StreamFilter
{
}
