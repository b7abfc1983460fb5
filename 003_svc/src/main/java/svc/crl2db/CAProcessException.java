/*
 * Checked exception raised by CAManager; an integer type code lets callers tell an already-stored
 * CA apart from general processing errors.
 */
package svc.crl2db;

public class CAProcessException extends Exception
{

	public static final int ERROR_CA_PROCESS = 0;

	public static final int ERROR_CA_ALREADY_EXIST = 1;

	public static final int ERROR_CA_WRONG_FILE = 2;

	/**
	 * Only the (String, int) constructor sets this; every other constructor leaves
	 * ERROR_CA_PROCESS.
	 */
	private int myType = ERROR_CA_PROCESS;

	public CAProcessException()
	{
		super();
	}

	public CAProcessException(String arg0, int type)
	{
		super(arg0);
		this.myType = type;
	}

	public CAProcessException(String arg0)
	{
		super(arg0);
	}

	public CAProcessException(Throwable arg0)
	{
		super(arg0);
	}

	public CAProcessException(String arg0, Throwable arg1)
	{
		super(arg0, arg1);
	}

	public int getType()
	{
		return myType;
	}
}
