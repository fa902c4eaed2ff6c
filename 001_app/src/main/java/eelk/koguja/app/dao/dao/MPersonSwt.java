package eelk.koguja.app.dao.dao;

import eelk.koguja.lib.dao.MPerson;

/**
 * Person data-access object of the program.
 */
public class MPersonSwt extends MPerson
{
	private static MPersonSwt theInstance;

	protected MPersonSwt()
	{
	}

	public static MPersonSwt instance()
	{
		if (theInstance == null)
		{
			theInstance = new MPersonSwt();
		}
		return theInstance;
	}
}
