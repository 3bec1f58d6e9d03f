/*
 * Tests the script engine from parsing to output. Scripts come from text or from files through
 * RsbScriptParser, run against a ScriptContext whose output run() captures as UTF-8 text, and read
 * their inputs from the _input partition. The tests cover parse errors, file includes, format
 * templates with pipe evaluators, calls to connector operations, the else, last and continue tags,
 * input loops that collect rows, and tag names resolved by prefix.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptEngineTest
{
	/**
	 * A fresh temporary directory for each test holds the script files it writes.
	 */
	@TempDir
	Path dir;

	Path write(String name, String text) throws Exception
	{
		Path f = dir.resolve(name);
		// Parent directories are created so that names such as sub/b.rsb can be written.
		Files.createDirectories(f.getParent());
		return Files.writeString(f, text);
	}

	static ScriptContext context()
	{
		// Every reference is null; run() sets the output before each execution.
		return new ScriptContext(null, null, null, null, null, 0);
	}

	static RsbScriptParser text(String source) throws FilterException
	{
		RsbScriptParser p = new RsbScriptParser(null);
		p.parseScript(null, "t", source, null, null);
		return p;
	}

	static RsbScriptParser file(Path f) throws FilterException
	{
		// parse() reads the file given to the constructor, and a missing file makes it throw, as
		// the first test checks.
		RsbScriptParser p = new RsbScriptParser(f.toString());
		p.parse();
		return p;
	}

	static String run(CompiledScript script, ScriptContext ctx) throws TaskException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output goes to a buffer for this one execution and is decoded as UTF-8.
		ctx.output = out;
		script.execute(ctx);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void parsesTextCommentsAndInstructionsToPrintNodesAndRefusesMalformedScripts() throws Exception
	{
		RsbScriptParser p = text("A<!-- c -->B<?pi x?>");
		// The root's first child holds the top-level nodes: the text, the comment and the
		// instruction each become a PrintNode, so they print verbatim.
		List<ParseContext> nodes = p.root.getChildren().get(0).getChildren();
		assertEquals(3, nodes.size());
		assertTrue(nodes.stream().allMatch(n -> n.element instanceof PrintNode));
		assertEquals("A<!-- c -->B<?pi x?>", run(p, context()));
		ScriptContext colors = context();
		// Three values under color# make a list, so rsb:enum prints its body once per value.
		for (String c : new String[] {"red", "green", "blue"})
			colors.getPartition("_input").put("color#", c);
		assertEquals("Colors: ***.", run(text("Colors: <rsb:enum attr=\"color\">*</rsb:enum>."), colors));
		assertEquals("Total: <!-- n --> 3 items", run(text("Total: <!-- n --> 3 items"), context()));
		assertEquals("Hi", run(file(write("page.rsb", "Hi\n")), context()));

		FilterException e = assertThrows(FilterException.class, () -> text("a\n<rsb:if attr='x'>b"));
		assertEquals("rsb:parse", e.getCode());
		assertEquals("The element rsb:if is not closed. (line 2)", e.getMessage());
		e = assertThrows(FilterException.class, () -> text("x\n\n<rsb:else/>"));
		String m = "rsb:else can not be used here. (line 3)";
		// This message appears twice, after the tag name and between newlines.
		assertEquals("\nrsb:else -- " + m + " -- " + m + "\n", e.getMessage());
		assertThrows(FilterException.class, () -> text("<rsb:nosuch/>"));
		assertThrows(FilterException.class, () -> file(dir.resolve("none.rsb")));
	}

	@Test
	void includeRunsFilesRelativeToTheIncludingScriptCachedAndGuarded() throws Exception
	{
		RsbScriptParser main = file(write("main.rsb", "A<rsb:include file=\"sub/b.rsb\"/>D"));
		write("sub/b.rsb", "B<rsb:include file=\"c.rsb\">");
		write("sub/c.rsb", "C");
		// b.rsb finds c.rsb in its own folder sub, not in main's folder.
		assertEquals("ABCD", run(main, context()));
		// An include with no file prints nothing.
		assertEquals("AD", run(text("A<rsb:include/>D"), context()));
		// The main script already parsed keeps its included scripts, so a rewrite has no effect,
		// while a newly parsed main.rsb looks for the file again and fails.
		write("sub/b.rsb", "X");
		assertEquals("ABCD", run(main, context()));
		Files.delete(dir.resolve("sub/b.rsb"));
		assertTrue(assertThrows(FilterException.class, () -> run(file(dir.resolve("main.rsb")), context())).getMessage().contains("does not exist"));

		// A script that includes itself is refused at run time as a circular reference.
		RsbScriptParser loop = file(write("loop.rsb", "x<rsb:include file=\"loop.rsb\"/>"));
		FilterException e = assertThrows(FilterException.class, () -> run(loop, context()));
		assertTrue(e.getMessage().startsWith("Unable to include file because scripts circular references."));

		Path abs = write("abs.rsb", "T");
		RsbScriptParser local = new RsbScriptParser(null);
		// An absolute path with resolvelocal is read directly, and readContent returns the file's
		// text.
		local.parseScript(dir.toString(), "q", "<rsb:include file=\"" + abs + "\" resolvelocal=\"true\"/>", null, null);
		IncludeTag include = (IncludeTag) local.root.getChildren().get(0).getChildren().get(0).element;
		assertEquals("T", include.readContent());
		// size is not an attribute include accepts, so parsing fails.
		assertThrows(FilterException.class, () -> text("<rsb:include file=\"a\" size=\"1\"/>"));
	}

	@Test
	void formatterStringsReadItemsThroughEvaluators() throws Exception
	{
		ScriptContext ctx = context();
		ctx.getPartition("_input").put("name", "ada");
		ctx.getPartition("feed").put("title", " News ");
		// Bracketed names are read from _input, or from a named partition with a dot, and passed
		// through pipe evaluators; brackets escaped with backslashes print literally, and [missing
		// | def('none')] gives none.
		assertEquals("Hi ADA, News|none [x]",
			new FormatTemplate("Hi [name | toupper], [feed.title | trim]|[missing | def('none')] \\[x\\]", null).evaluate(ctx));
		// Evaluator arguments may be quoted with single or double quotes.
		assertEquals("a-b", new FormatTemplate("[name | replace('ada', \"a-b\")]", null).evaluate(ctx));
		// Backslashes that do not come before a bracket are kept, and text with no items evaluates
		// even with a null context.
		assertEquals("C:\\dir\\", new FormatTemplate("C:\\dir\\", null).evaluate(null));
		// An unclosed bracket, an empty item, an unknown evaluator and def with no argument each
		// fail at construction.
		for (String bad : new String[] {"[name", "[]", "[name | nosuch]", "[name | def]"})
			assertThrows(BaseQueryError.class, () -> new FormatTemplate(bad, null), bad);
		// A template with an item needs a context, so evaluating with null fails.
		assertThrows(BaseQueryError.class, () -> new FormatTemplate("[name]", null).evaluate(null));
	}

	@Test
	void callRunsTheNamedOperationAndTheBodyOncePerRow() throws Exception
	{
		StandInApi api = StandInApi.start(0);
		try {
			String config = ConnectorTaskTest.USER + "api_base_url=" + api.baseUrl();
			ScriptContext ctx = new ScriptContext(new TwitterConnector(config, "http://host/app"), null, null, null, null, 8);
			// finishInputs() runs after the inputs are put and before the script runs.
			ctx.getPartition("_input").put("screen_name", "cara_ops,bob_codes");
			ctx.finishInputs();
			// The lookup returns two rows: the first has id 101 and prints A, the second prints B,
			// and rsb:last adds "." once after the final row.
			assertEquals("AB.", run(text("<rsb:call op=\"twitterUserLookup\"><rsb:equals attr=\"id\" value=\"101\">A<rsb:else>B</rsb:else>"
				+ "</rsb:equals><rsb:last>.</rsb:last></rsb:call>"), ctx));
			assertTrue(assertThrows(BaseQueryError.class, () -> run(text("<rsb:call op=\"noSuchOp\"/>"), ctx)).getMessage().contains("not known"));
		} finally {
			api.stop();
		}
	}

	@Test
	void elseLastAndContinueRunUnderTheirParentsOnly() throws Exception
	{
		ScriptContext ctx = context();
		HttpSession in = ctx.getPartition("_input");
		in.put("a", "2");
		for (String id : new String[] {"1", "2", "3"})
			in.put("ids#", id);
		// With a=2, equals 1 fails so else prints n, exists prints E, case matches 2 in "1,2" and
		// prints C, and if notequals 2 is false so its else prints i.
		assertEquals("nECi", run(text("<rsb:equals attr=\"a\" value=\"1\">y<rsb:else>n</rsb:else></rsb:equals>"
			+ "<rsb:exists attr=\"a\">E<rsb:else>e</rsb:else></rsb:exists><rsb:case attr=\"a\" value=\"1,2\">C</rsb:case>"
			+ "<rsb:if attr=\"a\" value=\"2\" operator=\"notequals\">I<rsb:else>i</rsb:else></rsb:if>"), ctx));
		// Over ids 1, 2 and 3, continue skips the rest of the body for 1, so v prints for 2 and 3,
		// and last adds ! on the final item.
		assertEquals("vv!", run(text("<rsb:enum attr=\"ids\"><rsb:equals attr=\"_value\" value=\"1\"><rsb:continue/></rsb:equals>"
			+ "v<rsb:last>!</rsb:last></rsb:enum>"), ctx));

		// Each misused else, last or continue fails at parse time with these messages, and the api
		// prefix is checked like rsb.
		String[][] wrong = {{"<rsb:last/>", "rsb:last can only be within rsb:call or rsb:enum."},
			{"<api:enum attr=\"ids\"><api:else/></api:enum>", "api:else can not be used here."},
			{"<rsb:enum attr=\"ids\"><rsb:last x=\"1\"/></rsb:enum>", "rsb:last should not have any attributes."},
			{"<rsb:continue x=\"1\"/>", "rsb:continue should not have any attributes."}};
		for (String[] w : wrong)
			assertTrue(assertThrows(FilterException.class, () -> text(w[0])).getMessage().contains(w[1]), w[0]);
		// A continue outside any loop parses but fails when run, with its tag as the error code.
		FilterException e = assertThrows(FilterException.class, () -> run(text("<rsb:continue/>"), ctx));
		assertEquals("rsb:continue", e.getCode());
	}

	@Test
	void inputLoopHandsOnAndKeepsTheItemsItsScriptGivesOut() throws Exception
	{
		ScriptContext ctx = context();
		ctx.getPartition("_input").put("ids#", "1");
		ctx.getPartition("_input").put("ids#", "2");
		Path unit = write("items.rsb", "<rsb:script passthrough=\"all\"><rsb:enum attr=\"[_input]\"/></rsb:script>");
		List<HttpSession> seen = new ArrayList<HttpSession>();
		ctx.enter((ElementAction) (c, item) -> seen.add(item));
		new InputLoopTag(ctx, unit.toString(), "ids").evaluate(ctx, true);
		assertEquals(2, seen.size());
		// Two ids reach the action registered with enter(), while ctx.rows keeps the three rows
		// the script gives out.
		assertEquals(3, ctx.rows.size());
		assertEquals("2", ctx.rows.get(0).get("ids#2"));
		assertEquals("2", ctx.rows.get(2).get("_value"));

		ctx.rows.clear();
		// With no attribute named and a script without passthrough, no rows are kept.
		new InputLoopTag(ctx, write("plain.rsb", "<rsb:enum attr=\"ids\"/>").toString()).evaluate(ctx, true);
		assertEquals(0, ctx.rows.size());
		// A missing script file fails already in the constructor.
		assertThrows(TaskException.class, () -> new InputLoopTag(ctx, dir.resolve("none.rsb").toString()));
	}

	static ParseContext tag(String prefix, String local)
	{
		// A bare parse node with only the qualified name, prefix and local name set, which is
		// enough for name resolution.
		return new ParseContext(null, null, prefix + ":" + local, prefix, local, new Vector(), new Vector(), -1, -1, null, 0);
	}

	@Test
	void tagNamesAreQualifiedByPrefix()
	{
		// Resolver for the include tag with its rsb and api forms, and with inc as the name
		// matchesHost accepts whatever its case.
		HostUrlResolver names = new HostUrlResolver("include", "rsb:include", "api:include", null, "inc");
		// With no node the rsb form comes back; arc keeps the node's own local name, and the
		// unknown prefix foo is given the tag name include.
		assertEquals("rsb:include", names.resolveUrl(null));
		assertEquals("api:include", names.resolveUrl(tag("api", "include")));
		assertEquals("arc:incl", names.resolveUrl(tag("arc", "incl")));
		assertEquals("foo:include", names.resolveUrl(tag("foo", "x")));
		assertNull(names.urlFor("arc:x"));
		assertTrue(names.matchesHost("INC"));
		assertFalse(names.matchesHost("other"));
		// withScheme keeps the prefix and swaps the local name, an empty prefix reads as rsb, and
		// foo is not a known prefix.
		assertEquals("api:call", HostUrlResolver.withScheme("api:last", "call"));
		assertEquals("rsb", HostUrlResolver.getScheme(":x"));
		assertFalse(HostUrlResolver.hasKnownScheme("foo:x"));
	}
}
