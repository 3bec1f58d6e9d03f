package SyneLia;

/** The filter inputs of the operations, as parallel lists: input name, column name, data type, default value. */
public class FilterDefaults
{
	public static final String[] PARAM_NAMES = { "searchterms", "id", "user_id", "screen_name", "min_id", "max_id", "nextpagetoken", "include_entities", "includedeleted" };
	public static final String[] COLUMN_NAMES = { "SearchTerms", "Id", "UserId", "ScreenName", "MinId", "MaxId", "NextPageToken", "IncludeEntities", "IncludeDeleted" };
	public static final String[] DATA_TYPES = { "string", "long", "long", "string", "long", "long", "string", "boolean", "boolean" };
	public static final String[] DEFAULT_VALUES = { "", "", "", "", "", "", "", "", "false" };
}
