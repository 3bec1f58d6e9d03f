package SyneLia;

/**
 * Yes or no value of one privilege in a grant table row.
 */
enum PrivilegeFlag
{
	YES, NO
}
