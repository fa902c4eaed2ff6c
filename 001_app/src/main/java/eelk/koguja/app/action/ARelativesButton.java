/*
 * Drop-down action that offers relative searches at three levels. init creates three
 * AFindRelatives actions with levels 1, 2 and 3 and installs a MenuCreator. Clicking the button
 * runs the level 1 search, while the drop-down lists all three and runs the one picked. The popup
 * is kept in miPopup, rebuilt on each open and freed by dispose.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.util.util.ImageFactory;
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
 * This action will be called out when clicking on the Relatives push button in toolbar.
 */
public class ARelativesButton extends AAbstractAction
{
	/**
	 * Current popup; null before the first open and after dispose.
	 */
	private Menu miPopup;
	private AFindRelatives actFindLevel1;
	private AFindRelatives actFindLevel2;
	private AFindRelatives actFindLevel3;

	public ARelativesButton(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name, AAbstractAction.AS_DROP_DOWN_MENU);

		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.FINDRELATIVES));
		init();
	}

	private void init()
	{
		// Each action's name and the text of its popup item come from the same resource key, as
		// with Level1 here and in getMenu.
		actFindLevel1	= new AFindRelatives(getMainDlg(), Resources.getString("MainToolbar.RelativesButton.Level1"), 1); //$NON-NLS-1$
		actFindLevel2	= new AFindRelatives(getMainDlg(), Resources.getString("MainToolbar.RelativesButton.Level2"), 2); //$NON-NLS-1$
		actFindLevel3	= new AFindRelatives(getMainDlg(), Resources.getString("MainToolbar.RelativesButton.Level3"), 3); //$NON-NLS-1$

		// Installing the creator is what gives the drop-down arrow a menu to show.
		setMenuCreator(new MenuCreator());
	}

	@Override
	public void run()
	{
		// A plain button press searches at level 1; the deeper levels are reached only through the
		// popup.
		actFindLevel1.run();
	}

	private class MenuCreator implements IMenuCreator, SelectionListener
	{

		@Override
		public void dispose()
		{
			if (miPopup != null)
			{
				miPopup.dispose();
				miPopup = null;
			}
		}

		@Override
		public Menu getMenu(final Control parent)
		{
			// Releases the menu built by the previous open before creating a new one.
			dispose();
			miPopup = new Menu(parent);

			MenuItem item = new MenuItem(miPopup, SWT.NULL);
			item.setText(Resources.getString("MainToolbar.RelativesButton.Level1")); //$NON-NLS-1$
			// The AFindRelatives instance stored here is the one widgetSelected runs when this
			// item is clicked.
			item.setData(actFindLevel1);

			item = new MenuItem(miPopup, SWT.NULL);
			item.setText(Resources.getString("MainToolbar.RelativesButton.Level2")); //$NON-NLS-1$
			item.setData(actFindLevel2);

			item = new MenuItem(miPopup, SWT.NULL);
			item.setText(Resources.getString("MainToolbar.RelativesButton.Level3")); //$NON-NLS-1$
			item.setData(actFindLevel3);

			// One listener, this creator, handles all three items.
			for (MenuItem mi : miPopup.getItems())
			{
				mi.addSelectionListener(this);
			}

			return miPopup;
		}

		@Override
		public Menu getMenu(final Menu parent)
		{
			// No submenu form is offered; only the Control variant returns a menu.
			return null;
		}

		@Override
		public void widgetSelected(SelectionEvent e)
		{
			// The item's data is the AFindRelatives action attached in getMenu, so the cast to
			// Action holds for these three items.
			if (e.getSource() instanceof MenuItem)
			{
				((Action)((MenuItem) e.getSource()).getData()).run();
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e)
		{
			// A default selection is treated like a normal click.
			widgetSelected(e);
		}
	}
}
