/*
 * Deletes the selected records of one type. execute first checks delete permission for every
 * selected id, then asks once for confirmation showing the record count. It then deletes all
 * records inside one database task and refreshes the main view's results. setObjects must be
 * called before execute, because execute iterates the objects list directly.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.dao.IDao;
import eelk.koguja.lib.model.BusinessObject;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.IDbUtil.Permission;
import eelk.koguja.lib.util.Resources;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/** Deletes the selected records after the user has confirmed it. */
public abstract class SeqDelete<T extends BusinessObject> extends SeqRecord<T>
{
	private List<Result> objects;

	protected SeqDelete(final Shell shell, final IDao<T, ?, ?> dao, final Access access)
	{
		super(shell, dao, access);
	}

	public void setObjects(final List<Result> objects)
	{
		this.objects = objects;
	}

	@Override
	protected SeqResult execute()
	{
		// All permission checks run before the dialog, so one refused id aborts the whole deletion
		// before anything is asked or deleted.
		for (final Result r : objects)
		{
			if (!access.check(Permission.Delete, r.getId(), getShell()))
			{
				return SeqResult.SeqFailed;
			}
		}
		if (!MessageDialog.openQuestion(getShell(), Resources.getInfoMsgTitle(),
			MessageFormat.format(Resources.getMsgString("Delete.Confirm"), objects.size())))
		{
			return SeqResult.SeqCancelled;
		}
		// The deletions run in a single task, so the first failing delete throws out of the loop
		// and the records after it are left untouched.
		if (!db(() -> {
			for (final Result r : objects)
			{
				delete(r.getId());
			}
		}))
		{
			return SeqResult.SeqFailed;
		}
		refresh();
		return SeqResult.SeqCompleted;
	}

	/** Deletes one record; throws when it is still there afterwards. */
	public void delete(final int id) throws SQLException
	{
		try
		{
			dao.delete(id);
			// Reading the record back checks the deletion: ObjectNotFound is the expected outcome
			// and returns normally.
			dao.get(id);
		}
		catch (final ObjectNotFound e)
		{
			return;
		}
		// Reached only when get still found the record, so the failed deletion is reported as an
		// SQLException that stops the task.
		throw new SQLException(Resources.getErrString("NotDeleted"));
	}
}
