/*
 * Sends a direct message. After checking that recipient_id and text are given, it builds the
 * message_create event as JSON and POSTs it as the request body. It reads the new event from
 * /json/event and rethrows any exception as an ApiException.
 */
package SyneLia;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.Hashtable;

/** Sends a direct message (text) to a user (recipient_id): one row, the new message event. */
public class DirectMessageSendRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			checkRequired("recipient_id");
			checkRequired("text");
			ObjectNode event = JsonNodeFactory.instance.objectNode();
			// Builds {"event":{"type":"message_create","message_create":{}}}; create points at the
			// inner message_create object, which the next two lines fill.
			ObjectNode create = event.putObject("event").put("type", "message_create").putObject("message_create");
			create.putObject("target").put("recipient_id", getInput("recipient_id"));
			create.putObject("message_data").put("text", getInput("text"));
			// The query parameters are empty because the recipient and text travel only in the
			// JSON body.
			call("POST", "https://api.twitter.com/1.1/direct_messages/events/new.json", new Hashtable(), event.toString(), "/json/event", null);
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
