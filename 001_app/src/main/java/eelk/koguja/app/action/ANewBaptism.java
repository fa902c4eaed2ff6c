/*
 * Runs the baptism-creation sequence from the main window. The sequence is built on the first run
 * and the same object is reused on every later run.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqNewBaptism;
import eelk.koguja.app.seq.Sequence;

/**
 * Allows creating a new baptism object.
 */
public class ANewBaptism extends AAbstractAction
{
	private SeqNewBaptism seqNewBaptism;

	public ANewBaptism(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		if (seqNewBaptism == null)
		{
			seqNewBaptism = new SeqNewBaptism(getShell());
		}
		Sequence.execSequence(seqNewBaptism);
	}
}
