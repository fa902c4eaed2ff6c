/*
 * The first dialog at startup. OK calls Session.login. On success the dialog closes through
 * super.okPressed. On failure it shows the error with the exception message, clears the password
 * and stays open for another try.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.util.Resources;

import java.sql.SQLException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for user name and password and logs in; stays open until the login succeeds or is cancelled.
 */
public class DlgLogin extends Dialog
{
	private Text txtUser;
	private Text txtPassword;

	public DlgLogin()
	{
		// No parent shell, since this dialog opens before the main window exists.
		super((Shell) null);
	}

	@Override
	protected void configureShell(final Shell shell)
	{
		super.configureShell(shell);
		shell.setText(Resources.getString("DlgLogin.title")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(final Composite parent)
	{
		final Composite area = (Composite) super.createDialogArea(parent);
		((GridLayout) area.getLayout()).numColumns = 2;
		new Label(area, SWT.NONE).setText(Resources.getString("DlgLogin.lblUser")); //$NON-NLS-1$
		txtUser = new Text(area, SWT.BORDER);
		txtUser.setLayoutData(new GridData(200, SWT.DEFAULT));
		new Label(area, SWT.NONE).setText(Resources.getString("DlgLogin.lblPassword")); //$NON-NLS-1$
		txtPassword = new Text(area, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(200, SWT.DEFAULT));
		return area;
	}

	@Override
	protected void okPressed()
	{
		try
		{
			// The user name is trimmed; the password is sent exactly as typed.
			Session.login(txtUser.getText().trim(), txtPassword.getText());
			super.okPressed();
		}
		catch (final SQLException e)
		{
			MessageDialog.openError(getShell(), Resources.getString("DlgLogin.title"), //$NON-NLS-1$
					Resources.getErrString("Login") + "\n\n" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			// Clears the password and moves the focus there, ready for a retry.
			txtPassword.setText(""); //$NON-NLS-1$
			txtPassword.setFocus();
		}
	}
}
