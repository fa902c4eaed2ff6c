/*
 * Deletes the records selected in the main view's current result list. run reads the selection and
 * picks the delete sequence that matches the view's search mode. It hands that sequence the whole
 * selection and removes those rows from the current result composite only when the sequence
 * reports SeqCompleted.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqDelete;
import eelk.koguja.app.seq.SeqDeleteBaptism;
import eelk.koguja.app.seq.SeqDeleteConfirmation;
import eelk.koguja.app.seq.SeqDeleteDonation;
import eelk.koguja.app.seq.SeqDeleteFuneral;
import eelk.koguja.app.seq.SeqDeletePerson;
import eelk.koguja.app.seq.SeqDeleteWedding;
import eelk.koguja.app.seq.Sequence;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.search.Result;

import java.util.List;

public class AFileDelete extends AAbstractAction
{
	public AFileDelete(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		final List<Result> lst = getMainView().getCurrentSelectedResults();

		// An empty selection stops here with an information dialog, before any sequence is built.
		if (lst.size() == 0)
		{
			GuiUtil.informationDialog(getShell(), "Msg.Modify.ObjectNotFound"); //$NON-NLS-1$
			return;
		}

		final VMain.SearchMode mode = getMainView().getMode();
		SeqDelete seq = null;

		if (mode.equals(VMain.SearchMode.PERSON))
		{
			seq = new SeqDeletePerson(getShell());
		}
		else if (mode.equals(VMain.SearchMode.BAPTISM))
		{
			seq = new SeqDeleteBaptism(getShell());
		}
		else if (mode.equals(VMain.SearchMode.CONFIRMATION))
		{
			seq = new SeqDeleteConfirmation(getShell());
		}
		else if (mode.equals(VMain.SearchMode.WEDDING))
		{
			seq = new SeqDeleteWedding(getShell());
		}
		else if (mode.equals(VMain.SearchMode.FUNERAL))
		{
			seq = new SeqDeleteFuneral(getShell());
		}
		else if (mode.equals(VMain.SearchMode.DONATION))
		{
			seq = new SeqDeleteDonation(getShell());
		}

		// Every selected result is passed, so selecting three rows deletes all three in one
		// sequence run.
		seq.setObjects(lst);
		// Any outcome other than SeqCompleted leaves the displayed list untouched, so the rows
		// stay visible when the deletion does not complete.
		if (Sequence.execSequence(seq).equals(Sequence.SeqResult.SeqCompleted))
		{
			getMainView().getResultComposite().getCurrent().removeSelectedResults();
		}
	}
}
