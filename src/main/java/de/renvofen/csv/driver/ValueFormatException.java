package de.renvofen.csv.driver;

/**
 * Ein Wert kann nicht in den angefragten Typ umgewandelt werden
 *
 */
public class ValueFormatException extends Exception
{
   public ValueFormatException(String message)
   {
      super(message);
   }

   public ValueFormatException(Throwable cause)
   {
      super(cause);
   }
}
