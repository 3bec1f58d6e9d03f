/*
 * Turns RSBScript source into an executable record tree. parseScript feeds the text into a
 * ParseSession, wrapped in an rsb:script root element when wrapScript is set, and the session
 * calls back into this object's element and text handlers. Literal text, comments and processing
 * instructions become rsb:print children of the current parse context, and further text is
 * appended to the open print node while its parent stays current. Handler errors collect in
 * errorLog and are raised together after feeding ends. finishParse then takes the root context's
 * node as the document, which render walks with the script's directory pushed.
 */
package SyneLia;

import java.util.Vector;

public class RsbScriptParser implements ParseEventHandler, TextEventHandler
{

  /**
   * Holds the last print node created and the context it was added to. emitText appends to this
   * node, instead of creating a new one, only while printParent is still the current context and
   * printNode is not null.
   */
  private PrintNode printNode; 
  private String errorLog;
  private ParseContext printParent;

  public ParseContext root = null;
  public ScriptDocument document = null;
  private String scriptFile;
  private String baseUri = null;
  public boolean wrapScript = true;
  private ParseSession context;
  /**
   * textBuffer holds text that has not been emitted yet. textPending records that text, a comment
   * or a processing instruction was emitted since the last element boundary, which makes the next
   * start or end element flush the buffer.
   */
  private StringBuffer textBuffer = new StringBuffer();
  private boolean textPending = false;
  private String sourceText = "";
  private boolean validateOnParse = false;
  private String encodingName = null;

  private String pendingHeader = null;
  private String pendingFooter = null;
  /**
   * startElement clears this for void elements, so appendText ignores text until the next
   * endElement sets it back.
   */
  private boolean emitText = true;

  public RsbScriptParser(String inputScriptFile)
  {
    // Resolves the file to a path and takes that path's directory as base URI; the two-argument
    // constructor stores both values exactly as given.
    if (inputScriptFile != null)
    {
      scriptFile = ScriptFiles.resolvePath(null, inputScriptFile);
      baseUri = ScriptFiles.getDirectory(scriptFile);
    }

    printParent = null;
    printNode = null;
  }

  public RsbScriptParser(String inputScriptFile, String parserBaseUri)
  {
    scriptFile = inputScriptFile;
    baseUri = parserBaseUri;
    printParent = null;
    printNode = null;
  }

  @Override
  public ScriptDocument getDocument()
  {
    return document;
  }

  /**
   * Processes parsed script document to template output.
   *
   * @param state
   */
  @Override
  public void render(RenderState state) throws FilterException
  {
    try
    {
      // The base directory is pushed only when known and is popped in finally, so the directory
      // stack stays balanced even when rendering throws.
      if (baseUri != null)
        state.directories.push(baseUri);

      if (document != null)
        document.render(state);
    }
    finally
    {
      if (baseUri != null)
        state.directories.pop();
    }
  }

  private void parseSource(String sourcePath) throws FilterException
  {
    String source = null;
    // Reads the file with the configured encoding, or with ReportFactory.DEFAULT when none is set,
    // and parses it with no header or footer.
    if (StringUtils.isEmpty(encodingName))
      source = ScriptFiles.readFile(null, sourcePath, ReportFactory.DEFAULT);
    else
      source = ScriptFiles.readFile(null, sourcePath, encodingName);

    parseScript(baseUri, sourcePath, source, null, null);
  }

  private void flushText()
  {
    // Emits the buffer up to its last line break and drops a carriage return just before it. For
    // example, "a\r\nb\r\n" has its last newline at index 5 and a carriage return at 4, so
    // "a\r\nb" is emitted. Without any line break the whole buffer is emitted.
    int position = textBuffer.lastIndexOf("\n");
    String rawText = null;
    if (position != -1)
    {
      if (position > 0 && textBuffer.charAt(position-1) == '\r')
        position--;
      rawText = textBuffer.substring(0, position);
    }
    else
    {
      rawText = textBuffer.toString();
    }
    emitText(rawText);
  }

  private void emitText(String text)
  {
    try
    {
      ParseContext current = context.current;
      // With no current context the text is silently dropped.
      if (current == null)
        return;

      if (printParent == current && printNode != null)
      {
        printNode.appendText(text);
      }
      else
      {
        // Otherwise creates an rsb:print context carrying the text, attaches it and adds it under
        // the current context, then records it as the open print node for following text.
        ParseContext printContext = new ParseContext(current, "http://www.scriptops.example/ns?RsbOps/v2/", "rsb:print", "rsb", "print", new Vector(), new Vector(), -1, -1, context, context.offset);
        printContext.content.append(text);
        ContextManager.attach(printContext);

        current.addChild(printContext);

        printParent = current;
        printNode = (PrintNode)printContext.node;
      }
    }
    catch (FilterException fe)
    {
      // A failure does not stop parsing; it is appended to errorLog, which parseScript checks
      // after all input has been fed.
      errorLog += "Code: " + fe.getCode() + "\nMessage: " + ErrorUtil.getMessage(fe) + "\n";
    }
  }

  @Override
  public void appendText(String text)
  {
    if (!emitText)
      return;

    if (text == null || text.length() == 0)
      return;

    // Text is emitted at once and the buffer is cleared, so only text added through bufferText
    // stays buffered for flushText.
    textBuffer.append(text);
    emitText(textBuffer.toString());
    textPending = true;
    textBuffer.setLength(0);
  }

  @Override
  public void onSkipped(String text)
  {
  }

  @Override
  public void endElement(String uri, String tagName, String fullTag, boolean isVoid)
  {
    // Pending buffered text is flushed before the element closes, then the state is reset so that
    // text after this element is handled fresh.
    if (textPending && emitText)
      flushText();

    emitText = true;
    textBuffer.setLength(0);
    textPending = false;

    ParseContext current = context.current;
    try
    {
      ContextManager.attach(current);
      // Clearing printNode keeps later text from being appended to a print node that came before
      // this closing tag.
      if (printNode != null)
        printNode = null;
    }
    catch (FilterException fe)
    {
      errorLog += fe.getCode() + " -- " + fe.getDetail() + " -- " + ErrorUtil.getMessage(fe) + "\n";
    }
  }

  @Override
  public void onDeclaration(String declaration)
  {
  }

  @Override
  public void onError(int lineNumber, String message)
  {
  }

  @Override
  public void onAttributes(String attrs, String[] matches)
  {
  }

  @Override
  public void bufferText(String text)
  {
    // Only appends; flushText emits this text later when an element starts or ends, and only if
    // textPending is set.
    textBuffer.append(text);
  }

  @Override
  public void emitComment(String comment)
  {
    if (comment == null || comment.length() == 0)
      return;

    ParseContext current = context.current;
    if (current == null)
      return;

    try
    {
      ParseContext printContext = new ParseContext(current, "http://www.scriptops.example/ns?RsbOps/v2/", "rsb:print", "rsb", "print", new Vector(), new Vector(), -1, -1, context, context.offset);
      // The comment is re-enclosed in <! and > so it prints as written, and it always gets its own
      // print node, stored as printNode.
      printContext.content.append("<!" + comment + ">");
      ContextManager.attach(printContext);

      current.addChild(printContext);
      printNode = (PrintNode)printContext.node;
    }
    catch (FilterException fe)
    {
      errorLog += "Code: " + fe.getCode() + "\nMessage: " + ErrorUtil.getMessage(fe) + "\n";
    }

    // Marking text as pending makes the next element boundary flush the text buffer.
    textPending = true;
  }

  @Override
  public void emitProcessingInstruction(String instruction)
  {
    if (instruction == null || instruction.length() == 0)
      return;

    ParseContext current = context.current;
    if (current == null)
      return;

    try
    {
      ParseContext printContext = new ParseContext(current, "http://www.scriptops.example/ns?RsbOps/v2/", "rsb:print", "rsb", "print", new Vector(), new Vector(), -1, -1, context, context.offset);
      // The instruction is re-enclosed in <? and ?> and printed verbatim in its own print node.
      printContext.content.append("<?" + instruction + "?>");
      ContextManager.attach(printContext);

      current.addChild(printContext);
      printNode = (PrintNode)printContext.node;
    }
    catch (FilterException fe)
    {
      errorLog += "Code: " + fe.getCode() + "\nMessage: " + ErrorUtil.getMessage(fe) + "\n";
    }

    textPending = true;
  }

  @Override
  public void onEntity(String entity, String decl)
  {
  }

  @Override
  public void startElement(String uri, String tagName, String fullTag, boolean isVoid)
  {
    if (textPending && emitText)
      flushText();

    // For a void element, appendText discards any text until the next endElement.
    if (VoidElements.INSTANCE.isVoid(tagName))
    {
      emitText = false;
    }

    textBuffer.setLength(0);
    textPending = false;
  }

  @Override
  public void onEndNamespace(String declaration, String value)
  {
  }

  /**
   * Determines whether the assigned filename exists.
   *
   * @return boolean indicating if script file exists.
   */
  public boolean fileExists()
  {
    if ((scriptFile == null) || (scriptFile.equals("")))
    {
      return false;
    }

    // Any exception from the existence check counts as the file not existing.
    FileAccess checker = new FileAccess(null);
    try
    {
      if (checker.exists(scriptFile, ""))
        return true;
    }
    catch (Exception e)
    {
    }

    return false;
  }

  /**
   * Parses RSBScript file to create executable record tree.
   */
  public void parse() throws FilterException
  {
    // A missing or empty name and a nonexistent file are rejected with distinct messages before
    // the file is read.
    if ((scriptFile == null) || (scriptFile.equals("")))
    {
      throw new FilterException("rsb:parse", "The script filename should be specified.");
    }

    if (!fileExists())
    {
      throw new FilterException("rsb:parse", "The file '" + scriptFile + "' does not exist.");
    }

    parseSource(scriptFile);
  }

  public void parseScript(String baseUriPath, String scriptName, String source, String header, String footer) throws FilterException
  {
    try
    {
      // Replaces the base URI set by the constructor, so render later pushes this path instead.
      baseUri = baseUriPath;

      //parse record tree from script
      context = new ParseSession(this, this);
      context.setValidate(validateOnParse);
      context.setTrackLines(true);

      if (scriptName == null)
      {
        scriptName = "";
      }
      context.scriptName = scriptName;
      context.baseUri = baseUriPath;
      HostUrlResolver.registerSchemes(context);

      errorLog = "";

      sourceText = source;
      if (wrapScript)
      {
        // The wrapper declares both the rsb and RSB prefixes on one namespace and gives the fed
        // fragments a single root.
        context.feed("<rsb:script xmlns:rsb=\"http://www.scriptops.example/ns?RsbOps/v2/\" xmlns:RSB=\"http://www.scriptops.example/ns?RsbOps/v2/\">");
      }

      if (header != null)
        context.feed(header);

      // Captured after the wrapper and header are fed and before the source, so the session can
      // tell the prepended input apart from the script.
      context.endOffset = context.offset - 1;
      context.baseOffset = context.startOffset;

      // Resets emitText in case a void element in an earlier parse left it cleared.
      emitText = true;
      context.feed(source);
      if (footer != null)
      {
        context.feed(footer);
      }

      if (wrapScript)
      {
        context.feed("</rsb:script>");
      }

      // All handler errors are raised together as one FilterException before the tree is finished.
      if (!errorLog.equals(""))
      {
        throw new FilterException("rsb:parse", "\n" + errorLog);
      }

      finishParse();

      if (document == null)
      {
        throw new FilterException("rsb:parse", "The RSBScript being parsed is not a well structured XML document.");
      }
    }
    catch (FilterException e)
    {
      // FilterExceptions pass through unchanged; any other exception is wrapped together with the
      // collected log.
      throw e;
    }
    catch (Exception e)
    {
      throw new FilterException("rsb:parse", "\n" + errorLog + "\n " + ErrorUtil.getMessage(e));
    }
  }

  private void finishParse() throws FilterException
  {
    // After finishing, the session's current context is taken as the root and its node is cast to
    // ScriptDocument. A node of another type throws ClassCastException, which parseScript wraps as
    // a FilterException.
    context.finish("/");

    root = context.current;
    document = (ScriptDocument)root.node;
  }
}
