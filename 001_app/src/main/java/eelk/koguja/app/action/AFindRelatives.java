/*
 * Finds the relatives of one selected person up to a level of relation fixed at construction. run
 * requires exactly one selected person result. It then builds a SeqFindRelatives from the person
 * result list, that person's id and the level, attaches the selected PersonResult and executes it.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqFindRelatives;
import eelk.koguja.app.seq.Sequence;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.search.PersonResult;
import eelk.koguja.lib.search.Result;

import java.util.List;

public class AFindRelatives extends AAbstractAction
{
	/**
	 * Depth of the search; ARelativesButton creates instances with 1, 2 and 3.
	 */
	private final int levelOfRelation;

	public AFindRelatives(final DlgMain dlgMain, final String name, final int levelOfRelations)
	{
		super(dlgMain, name);
		this.levelOfRelation = levelOfRelations;
	}

	@Override
	public void run()
	{
		final List<Result> results = DlgMain.instance().getVMain().getSelectedResults(VMain.SearchMode.PERSON);
		// Zero selected persons and two or more selected persons both give the same message, and
		// nothing runs.
		if (results.size() != 1)
		{
			GuiUtil.informationDialog(getShell(), "Msg.PersonResult.NonSingleSel"); //$NON-NLS-1$
			return;
		}

		final int personId = results.get(0).getId();
		// Passes the whole PERSON result list along with the single chosen id.
		final SeqFindRelatives s = new SeqFindRelatives(getShell(), getMainView().getResultComposite().
				getResult(VMain.SearchMode.PERSON), personId, levelOfRelation);

		// Casts the single PERSON-mode result to PersonResult before attaching it.
		s.setPersonResult((PersonResult) results.get(0));
		Sequence.execSequence(s);
	}
}
