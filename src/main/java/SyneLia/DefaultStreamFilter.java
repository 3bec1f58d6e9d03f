package SyneLia;

/**
 * Adds nothing to FilterBase; all behavior is inherited.
 */
class DefaultStreamFilter
	extends FilterBase
{
}
