package SyneLia;

import java.util.ArrayList;
import java.util.List;

/** rsb:enum: as rsb:call, over the values of the current item's attribute attr; each value is an item with _value. */
public class EnumElement extends CallElement
{
	public EnumElement(ParseContext tag) throws BaseQueryError
	{
		super(tag, "attr");
	}

	@Override
	protected List<HttpSession> items(ScriptContext context) throws TaskException
	{
		String attr = source.evaluate(context);
		List<HttpSession> items = new ArrayList<HttpSession>();
		for (String v; (v = context.getCurrentItem().get(attr + "#" + (items.size() + 1))) != null;) {
			HttpSession item = new HttpSession();
			item.put("_value", v);
			items.add(item);
		}
		return items;
	}
}
