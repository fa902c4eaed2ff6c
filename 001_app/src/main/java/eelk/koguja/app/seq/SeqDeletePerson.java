/*
 * Delete sequence for persons: the person DAO removes records and DbUtil.checkUserPerson decides,
 * per id, whether the user may delete.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.model.DomPerson;

import org.eclipse.swt.widgets.Shell;

public class SeqDeletePerson extends SeqDelete<DomPerson>
{
	public SeqDeletePerson(final Shell shell)
	{
		super(shell, MPerson.instance(), DbUtil::checkUserPerson);
	}
}
