package SyneLia;

/** The clause of a statement a ClauseItem belongs to. */
public enum ClauseType
{
	Where
}
