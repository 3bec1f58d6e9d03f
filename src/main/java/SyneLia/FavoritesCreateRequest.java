package SyneLia;

/** Marks a status (id) as a favourite of the authenticating user: one row, the status. */
public class FavoritesCreateRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			checkRequired("id");
			call("POST", "https://api.twitter.com/1.1/favorites/create.json", inputs("id", "include_entities"), null, "/json", null);
		} catch (Exception e) {
			throw new ApiException(StringUtils.getErrorMessage(e));
		}
	}

	@Override
	public String getName()
	{
		return "";
	}
}
