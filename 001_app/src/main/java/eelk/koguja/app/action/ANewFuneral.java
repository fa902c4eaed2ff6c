/*
 * Runs the funeral-creation sequence from the main window. The sequence is built on the first run
 * and the same object is reused on every later run.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqNewFuneral;
import eelk.koguja.app.seq.Sequence;

/**
 * Allows creating a new funeral object.
 */
public class ANewFuneral extends AAbstractAction
{
	private SeqNewFuneral seqNewFuneral;

	public ANewFuneral(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		if (seqNewFuneral == null)
		{
			seqNewFuneral = new SeqNewFuneral(getShell());
		}
		Sequence.execSequence(seqNewFuneral);
	}
}
