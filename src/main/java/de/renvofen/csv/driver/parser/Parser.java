package de.renvofen.csv.driver.parser;

/**
 * Package-intern
 * Ein Zustand der Transition-State-Machine. ParserContext reicht jedes Zeichen
 * einer Zeile an den aktuellen Zustand weiter und ruft am Zeilenende eol() auf.
 *
 */
public interface Parser
{
   void readFeldbegrenzer(char fb) throws ParserException;

   void readDatenfeldtrenner(char dft) throws ParserException;

   void eol() throws ParserException;

   void read(char c) throws ParserException;

   void stepInAction();

   void stepOutAction();
}
