package eelk.koguja.app.dao.dao;

import eelk.koguja.lib.dao.MPerson;

/**
 * The person data-access object as the program's views use it (VWeddingPreview).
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
