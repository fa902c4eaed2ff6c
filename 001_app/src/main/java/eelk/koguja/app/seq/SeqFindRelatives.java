/*
 * Finds a person's relatives up to a given level and shows them in a result view. execute loads
 * the list through MPerson inside Operation. Only on success does it replace the view's rows and
 * set its title. setPersonResult is optional and only affects how the person is named in that
 * title.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.util.util.Operation;
import eelk.koguja.app.view.VResult;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.search.PersonResult;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/** Shows the persons related to the person within the level of relation in the person result table. */
public class SeqFindRelatives extends Sequence
{
	private final VResult personResultView;
	private final int personId;
	private final int level;
	/**
	 * Used only for the title; while it is null, the title shows the bare person id instead of a
	 * name.
	 */
	private PersonResult personResult;

	public SeqFindRelatives(final Shell shell, final VResult personResultView, final int personId, final int level)
	{
		super(shell);
		this.personResultView = personResultView;
		this.personId = personId;
		this.level = level;
	}

	public void setPersonResult(final PersonResult personResult)
	{
		this.personResult = personResult;
	}

	@Override
	protected SeqResult execute()
	{
		final List<PersonResult> list = new ArrayList<>();
		if (!Operation.run(getShell(), false, m -> {
			// The total is UNKNOWN because the number of relatives is not known before
			// findRelatives returns.
			m.beginTask(Resources.getMsgString("Searching"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
			try
			{
				list.addAll(MPerson.instance().findRelatives(personId, level));
			}
			catch (final SQLException e)
			{
				// Wrapping the SQLException lets Operation treat the task as failed, so execute
				// returns SeqFailed and leaves the view unchanged.
				throw new InvocationTargetException(e);
			}
		}))
		{
			return SeqResult.SeqFailed;
		}
		personResultView.setResults(list);
		// For example, with no person result and id 42 the name is "42"; otherwise first and last
		// name are joined and trimmed, so a missing part leaves no stray space.
		final String name = personResult == null ? String.valueOf(personId)
			: (Util.d(personResult.firstName) + " " + Util.d(personResult.lastName)).trim(); //$NON-NLS-1$
		// The name fills the first placeholder of Relatives.Title and the level fills the second.
		personResultView.setTitle(MessageFormat.format(Resources.getString("Relatives.Title"), name, level)); //$NON-NLS-1$
		return SeqResult.SeqCompleted;
	}
}
