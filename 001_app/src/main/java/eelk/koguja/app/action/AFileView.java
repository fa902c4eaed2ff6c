package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.util.util.ImageFactory;

/**
 * Opens the selected object of the current mode read-only.
 */
public class AFileView extends AFileModify
{
	public AFileView(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
		readOnly = true;
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.VIEW));
	}
}
