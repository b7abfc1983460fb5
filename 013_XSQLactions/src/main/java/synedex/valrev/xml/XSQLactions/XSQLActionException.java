package synedex.valrev.xml.XSQLactions;

import java.io.Serializable;

class XSQLActionException extends Exception implements Serializable
{

/**
 *  To create an exception with a message.
 *
 */
  public XSQLActionException(String message)
  {
    super(message);
  }

}
