/*
 * Base class for the parser states of the CSV state machine. Each input event (field delimiter,
 * separator, end of line, other character) throws a ParserException by default, naming the current
 * line and column, and the enter and leave hooks do nothing. A state subclass overrides only the
 * events that are legal in it, so every event it leaves out is a syntax error.
 */
package de.renvofen.csv.driver.parser;

/**
 * Eine Defaultimplementierung fuer die Parser-Klasse mit Exceptions fuer
 * nicht implementierte Methoden
 *
 *
 */
public abstract class AbstractParser implements Parser
{
   
   protected ParserContext context;
   
   public AbstractParser(ParserContext context)
   {
      this.context = context;
   }

   @Override
   public void readFeldbegrenzer(char fb) throws ParserException
   {
      throw new ParserException("Nicht implementierte Methode readFeldbegrenzer() in diesem Zustand ("
         + context.getCursorPositionWithLine() + ")");
   }

   @Override
   public void readDatenfeldtrenner(char dft) throws ParserException
   {
      throw new ParserException("Nicht implementierte Methode readDatenfeldtrenner() in diesem Zustand ("
         + context.getCursorPositionWithLine() + ")");
   }

   @Override
   public void eol() throws ParserException
   {
      throw new ParserException("Nicht implementierte Methode readDatensatztrenner() in diesem Zustand ("
         + context.getCursorPositionWithLine() + ")");
   }

   @Override
   public void read(char c) throws ParserException
   {
      throw new ParserException("Nicht implementierte Methode read() in diesem Zustand ("
         + context.getCursorPositionWithLine() + ")");
   }

   /**
    * ParserContext.setNewParserState calls this when the state becomes current and calls
    * stepOutAction when it is left; both hooks are empty unless a state overrides them.
    */
   @Override
   public void stepInAction()
   {
   }

   @Override
   public void stepOutAction()
   {
   }

}
