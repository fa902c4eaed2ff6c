/*
 * Backs a drop-down action for creating new records. The constructor builds six child ANew actions
 * once in init and attaches a MenuCreator. Pressing the button runs the child that matches the
 * main view's current search mode. The drop-down lists all six, so a record of any kind can be
 * started whatever the mode. The popup is kept in miPopup, rebuilt each time it opens and freed by
 * dispose.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.util.util.ImageFactory;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.util.Resources;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * This action will be called out when clicking on the New push button in main
 * menu.
 * It will call the appropriate new object action depending on the mode of main
 * view.
 */
public class AFileNew extends AAbstractAction
{
	/**
	 * Popup currently built by MenuCreator.getMenu; null before the first open and after dispose.
	 */
	private Menu miPopup;
	/**
	 * Child actions are created once in init and shared by run and by the popup items, so both
	 * paths run the same instances.
	 */
	private ANewPerson actNewPerson;
	private ANewBaptism actNewBaptism;
	private ANewConfirmation actNewConf;
	private ANewWedding actNewWed;
	private ANewFuneral actNewFuneral;
	private ANewDonation actNewDonation;

	public AFileNew(final DlgMain dlgMain, final String name)
	{
		// The drop-down style makes the action ask the menu creator installed in init for its
		// popup.
		super(dlgMain, name, AAbstractAction.AS_DROP_DOWN_MENU);

		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.NEW));
		// init uses getMainDlg(), so it runs after the super constructor has stored the dialog.
		init();
	}

	@Override
	public void run()
	{
		// The mode is read at click time, so switching tabs changes which record type the button
		// creates; a mode matching no branch does nothing.
		final VMain.SearchMode mode = DlgMain.instance().getVMain().getMode();

		if (mode.equals(VMain.SearchMode.PERSON))
		{
			actNewPerson.run();
		}
		else if (mode.equals(VMain.SearchMode.BAPTISM))
		{
			actNewBaptism.run();
		}
		else if (mode.equals(VMain.SearchMode.CONFIRMATION))
		{
			actNewConf.run();
		}
		else if (mode.equals(VMain.SearchMode.WEDDING))
		{
			actNewWed.run();
		}
		else if (mode.equals(VMain.SearchMode.FUNERAL))
		{
			actNewFuneral.run();
		}
		else if (mode.equals(VMain.SearchMode.DONATION))
		{
			actNewDonation.run();
		}
	}

	private void init()
	{
		// Each child's name and the matching popup item's text come from the same resource key.
		actNewPerson = new ANewPerson(getMainDlg(), Resources.getString("MainMenu.miFile.actFileNewPerson")); //$NON-NLS-1$
		actNewBaptism = new ANewBaptism(getMainDlg(), Resources.getString("MainMenu.miFile.actFileNewBaptism")); //$NON-NLS-1$
		actNewConf = new ANewConfirmation(getMainDlg(), Resources.getString("MainMenu.miFile.actFileNewConf")); //$NON-NLS-1$
		actNewWed = new ANewWedding(getMainDlg(), Resources.getString("MainMenu.miFile.actFileNewWedding")); //$NON-NLS-1$
		actNewFuneral = new ANewFuneral(getMainDlg(), Resources.getString("MainMenu.miFile.actFileNewFuneral")); //$NON-NLS-1$
		actNewDonation = new ANewDonation(getMainDlg(), Resources.getString("MainMenu.miFile.actFileNewDonation")); //$NON-NLS-1$
		setMenuCreator(new MenuCreator());
	}

	/**
	 * Builds the popup for the drop-down arrow and turns an item click into a run of the action
	 * stored on that item.
	 */
	private class MenuCreator implements IMenuCreator, SelectionListener
	{

		@Override
		public void dispose()
		{
			// The null check makes dispose harmless when called twice or before any menu exists.
			if (miPopup != null)
			{
				miPopup.dispose();
				miPopup = null;
			}
		}

		@Override
		public Menu getMenu(final Control parent)
		{
			// Freeing the previous menu first keeps each open from leaving an old Menu alive.
			dispose();
			miPopup = new Menu(parent);

			MenuItem item = new MenuItem(miPopup, SWT.NULL);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewPerson")); //$NON-NLS-1$
			// Storing the action as item data lets widgetSelected run it without any lookup by
			// text or index.
			item.setData(actNewPerson);

			item = new MenuItem(miPopup, SWT.NULL);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewBaptism")); //$NON-NLS-1$
			item.setData(actNewBaptism);

			item = new MenuItem(miPopup, SWT.NULL);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewConf")); //$NON-NLS-1$
			item.setData(actNewConf);

			item = new MenuItem(miPopup, SWT.NULL);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewWedding")); //$NON-NLS-1$
			item.setData(actNewWed);

			item = new MenuItem(miPopup, SWT.NULL);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewFuneral")); //$NON-NLS-1$
			item.setData(actNewFuneral);

			item = new MenuItem(miPopup, SWT.NULL);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewDonation")); //$NON-NLS-1$
			item.setData(actNewDonation);

			// This one listener serves all six items.
			for (final MenuItem mi : miPopup.getItems())
			{
				mi.addSelectionListener(this);
			}

			return miPopup;
		}

		@Override
		public Menu getMenu(final Menu parent)
		{
			// Only the Control variant builds a menu; asked for a submenu, the creator returns
			// null.
			return null;
		}

		@Override
		public void widgetSelected(final SelectionEvent e)
		{
			// The item's data is cast to Action, which holds for the six items built in getMenu
			// because each one carries a child action.
			if (e.getSource() instanceof MenuItem)
			{
				((Action) ((MenuItem) e.getSource()).getData()).run();
			}
		}

		@Override
		public void widgetDefaultSelected(final SelectionEvent e)
		{
			// A default selection behaves exactly like a normal click.
			widgetSelected(e);
		}
	}
}
