package de.renvofen.csv.driver.parser;

/**
 * Syntaxfehler beim Parsen einer CSV-Quelle
 *
 */
public class ParserException extends Exception
{
   public ParserException(String message)
   {
      super(message);
   }
}
