/*
 * Checks the current user's rights through database functions and issues document numbers. Each
 * check method defines a local IRunnableWithProgress that opens its own connection and calls one
 * stored function. The runnable writes the boolean result into a static field, because a local
 * class cannot assign the enclosing method's locals. The method hands the runnable to
 * Operation.run, then reads that field, shows an information dialog if it is false, and returns
 * it. Any SQLException sets the field to false, so a database failure is reported to the caller as
 * a denial. getNextDocNr instead runs directly on the caller's thread and passes exceptions
 * through.
 */
package eelk.koguja.app.util.util;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.util.IDbUtil;
import eelk.koguja.lib.util.Resources;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class DbUtil implements IDbUtil {
	/**
	 * Passed to SwtExceptionHandler so that statement failures are logged under this class.
	 */
	private static final Logger logger = LogManager.getLogger(DbUtil.class);

	/** is current user superuser */
	private static boolean isSuperuser;

	/** check congregation operations */
	private static boolean checkUserCong;

	/** check person object operations */
	private static boolean checkUserPerson;

	/** check baptism object operations */
	private static boolean checkUserBaptism;

	/** check confirmation object operations */
	private static boolean checkUserConfirmation;
	
	/** check wedding object operations */
	private static boolean checkUserWedding;
	
	/** check funeral object operations */
	private static boolean checkUserFuneral;

	/** check donation object operations */
	private static boolean checkUserDonation;

	/**
	 * Convenience form that always shows the restricted-operation dialog when the user is not a
	 * superuser.
	 */
	public static boolean isSuperuser(Shell shell) {
		return isSuperuser(shell, true);
	}

	/**
	 * Check if user belong to superuser group.
	 * @param isErrorRaised when it is true an information dialog is shown if user is not superuser
	 * @return true if user is superuser
	 */
	public static boolean isSuperuser(Shell shell, boolean isErrorRaised) {
		// JDBC call escape syntax: the leading ? is the function's return value, so it is bound as
		// out parameter 1.
		String sql = "{? = call is_superuser()}";

		// A local class cannot assign this method's locals, so the outcome is passed back through
		// the static isSuperuser field.
		class OpenOperation implements IRunnableWithProgress {

			@Override
			public void run(IProgressMonitor monitor) {
				// The total work is UNKNOWN because the task is a single database call with no
				// countable steps.
				monitor.beginTask(Resources.getMsgString("CreatingObject"), IProgressMonitor.UNKNOWN);
				try (Connection cn = Session.sconnection()) {
					try (CallableStatement st = Session.prepareCall(cn, sql)) {
						int so = 0;
						so++;
						st.registerOutParameter(so, Types.BOOLEAN);
						st.execute();
						// Reads index 1, the out parameter registered as BOOLEAN above.
						isSuperuser = st.getBoolean(1);
						monitor.done();
					} catch (SQLException e) {
						isSuperuser = false;
						monitor.done();
						SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Create"));
					}
				} catch (SQLException e) {
					isSuperuser = false;
					e.printStackTrace();
				}
			}

		};
		
		// The static field is read right after this call, so the check relies on the runnable
		// having finished by the time Operation.run returns.
		Operation.run(shell, true, new OpenOperation());
		// After a statement failure the user first sees the error from the inner catch and then,
		// when isErrorRaised is true, this restricted-operation message as well.
		if (!isSuperuser && isErrorRaised) {
			MessageDialog.openInformation(shell, Resources.getInfoMsgTitle(), Resources.getErrString("RestrictedOperation"));
		}
		return isSuperuser;
	}

	/**
	 * Unlike the other checks, this one takes no object id and tests the permission against the
	 * session's current congregation.
	 */
	public static boolean checkUserCong(final Permission permission, Shell shell) {

		class OpenOperation implements IRunnableWithProgress {

			@Override
			public void run(IProgressMonitor monitor) {
				// The empty message key gives this task no specific progress title.
				monitor.beginTask(Resources.getMsgString(""), IProgressMonitor.UNKNOWN);
				String sql = "{? = call check_user_cong(?, ?, ?)}";
				try (Connection cn = Session.sconnection()) {
					try (CallableStatement st = Session.prepareCall(cn, sql)) {
						int so = 0;
						// Parameter layout shared by every check_user_* call below: 1 is the
						// boolean result, 2 the permission code, 3 the target id, 4 a fixed false
						// flag.
						so++;
						st.registerOutParameter(so, Types.BOOLEAN);
						so++;
						st.setInt(so, permission.getCode());
						so++;
						// Needs Session.current() to have a congregation set; if it is null, this
						// line throws before the call runs.
						st.setInt(so, Session.current().getCongregation().getId());
						so++;
						st.setBoolean(so, false);
						st.execute();
						checkUserCong = st.getBoolean(1);
						monitor.done();
					} catch (SQLException ex) {
						checkUserCong = false;
						monitor.done();
						SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Create"));
					}
				} catch (SQLException e) {
					checkUserCong = false;
					e.printStackTrace();
				}
			}

		};

		Operation.run(shell, true, new OpenOperation());

		if (!checkUserCong) {
			String msg = "";
			// Picks the message key from the permission; any value other than these four leaves
			// msg empty, and that empty key is still passed to the dialog.
			if (permission == Permission.Read) {
				msg = "Err.NoReadAccess.Congregation";
			} else if (permission == Permission.Write) {
				msg = "Err.NoWriteAccess.Congregation";
			} else if (permission == Permission.Delete) {
				msg = "Err.NoDeleteAccess.Congregation";
			} else if (permission == Permission.Admin) {
				msg = "Err.NoAdminAccess.Congregation";
			}
			GuiUtil.informationDialog(shell, msg);
		}
		return checkUserCong;
	}

	/**
	 * Check if current user has enough rights granted for reading, writing and deleting
	 * data according to permission level of related congregation.
	 * @param permission required operation: read, write, delete or admin
	 * @param personId person id
	 * @param shell
	 * @return true if user has enough priviledges and false otherwise
	 */
	public static boolean checkUserPerson(final Permission permission, final int personId, Shell shell) {

		// Same pattern as the congregation check, but it tests the given person id and uses
		// message keys ending in .Person.
		class OpenOperation implements IRunnableWithProgress {
	
			@Override
			public void run(IProgressMonitor monitor) {
				monitor.beginTask(Resources.getMsgString("Load.PersonAccess"), IProgressMonitor.UNKNOWN);
				String sql = "{? = call check_user_person(?, ?, ?)}";
				try (Connection cn = Session.sconnection()) {
					try (CallableStatement st = Session.prepareCall(cn, sql)) {
						int so = 0;
						so++;
						st.registerOutParameter(so, Types.BOOLEAN);
						so++;
						st.setInt(so, permission.getCode());
						so++;
						st.setInt(so, personId);
						so++;
						st.setBoolean(so, false);
						st.execute();
						checkUserPerson = st.getBoolean(1);
						// This explicit close is followed by the try-with-resources close, which
						// under JDBC has no effect on a statement that is already closed.
						st.close();
						monitor.done();
					} catch (SQLException ex) {
						checkUserPerson = false;
						monitor.done();
						SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Create"));
					}
				} catch (SQLException e) {
					checkUserPerson = false;
					e.printStackTrace();
				}
			}
	
		};

		Operation.run(shell, true, new OpenOperation());
		// The dialog is always shown on denial; this method has no flag to suppress it, unlike
		// isSuperuser.
		if (!checkUserPerson) {
			String msg = "";
			if (permission == Permission.Read) {
				msg = "Err.NoReadAccess.Person";
			} else if (permission == Permission.Write) {
				msg = "Err.NoWriteAccess.Person";
			} else if (permission == Permission.Delete) {
				msg = "Err.NoDeleteAccess.Person";
			} else if (permission == Permission.Admin) {
				msg = "Err.NoAdminAccess.Person";
			}
			GuiUtil.informationDialog(shell, msg);
		}
		return checkUserPerson;
	}

	/**
	 * Check if current user has enough rights granted for reading, writing and deleting
	 * data according to permission level of related congregation.
	 * @param permission required operation: read, write, delete or admin
	 * @param baptismId baptism id
	 * @param shell
	 * @return true if user has enough priviledges and false otherwise
	 */
	public static boolean checkUserBaptism(final Permission permission, final int baptismId, Shell shell) {

		// Same flow for a baptism id; the result goes to checkUserBaptism and the failure keys end
		// in .Baptism.
		class OpenOperation implements IRunnableWithProgress {
	
			@Override
			public void run(IProgressMonitor monitor) {
				monitor.beginTask(Resources.getMsgString("Load.BaptismAccess"), IProgressMonitor.UNKNOWN);
				String sql = "{? = call check_user_baptism(?, ?, ?)}";
				try (Connection cn = Session.sconnection()) {
					try (CallableStatement st = Session.prepareCall(cn, sql)) {
						int so = 0;
						so++;
						st.registerOutParameter(so, Types.BOOLEAN);
						so++;
						st.setInt(so, permission.getCode());
						so++;
						st.setInt(so, baptismId);
						so++;
						st.setBoolean(so, false);
						st.execute();
						checkUserBaptism = st.getBoolean(1);
						st.close();
						monitor.done();
					} catch (SQLException ex) {
						checkUserBaptism = false;
						monitor.done();
						SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Create"));
					}
				} catch (SQLException e) {
					checkUserBaptism = false;
					e.printStackTrace();
				}
			}
	
		};

		Operation.run(shell, true, new OpenOperation());

		// A false result here can mean either a real denial or a failed call, since both catches
		// set the field to false.
		if (!checkUserBaptism) {
			String msg = "";
			if (permission == Permission.Read) {
				msg = "Err.NoReadAccess.Baptism";
			} else if (permission == Permission.Write) {
				msg = "Err.NoWriteAccess.Baptism";
			} else if (permission == Permission.Delete) {
				msg = "Err.NoDeleteAccess.Baptism";
			} else if (permission == Permission.Admin) {
				msg = "Err.NoAdminAccess.Baptism";
			}
			GuiUtil.informationDialog(shell, msg);
		}
		return checkUserBaptism;
	}

	/**
	 * Check if current user has enough rights granted for reading, writing and deleting
	 * data according to permission level of related congregation.
	 * @param permission required operation: read, write, delete or admin
	 * @param confirmationId confirmation id
	 * @param shell
	 * @return true if user has enough priviledges and false otherwise
	 */
	public static boolean checkUserConfirmation(final Permission permission, final int confirmationId, Shell shell) {

		// Same flow for a confirmation id, with the stored function check_user_confirmation.
		class OpenOperation implements IRunnableWithProgress {
	
			@Override
			public void run(IProgressMonitor monitor) {
				monitor.beginTask(Resources.getMsgString("Load.ConfirmationAccess"), IProgressMonitor.UNKNOWN);
				String sql = "{? = call check_user_confirmation(?, ?, ?)}";
				try (Connection cn = Session.sconnection()) {
					try (CallableStatement st = Session.prepareCall(cn, sql)) {
						int so = 0;
						so++;
						st.registerOutParameter(so, Types.BOOLEAN);
						so++;
						st.setInt(so, permission.getCode());
						so++;
						st.setInt(so, confirmationId);
						so++;
						st.setBoolean(so, false);
						st.execute();
						checkUserConfirmation = st.getBoolean(1);
						st.close();
						monitor.done();
					} catch (SQLException ex) {
						checkUserConfirmation = false;
						monitor.done();
						SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Create"));
					}
				} catch (SQLException e) {
					checkUserConfirmation = false;
					e.printStackTrace();
				}
			}
	
		};

		Operation.run(shell, true, new OpenOperation());

		// The message key is selected only after Operation.run has filled checkUserConfirmation.
		if (!checkUserConfirmation) {
			String msg = "";
			if (permission == Permission.Read) {
				msg = "Err.NoReadAccess.Confirmation";
			} else if (permission == Permission.Write) {
				msg = "Err.NoWriteAccess.Confirmation";
			} else if (permission == Permission.Delete) {
				msg = "Err.NoDeleteAccess.Confirmation";
			} else if (permission == Permission.Admin) {
				msg = "Err.NoAdminAccess.Confirmation";
			}
			GuiUtil.informationDialog(shell, msg);
		}
		return checkUserConfirmation;
	}

	/**
	 * Check if current user has enough rights granted for reading, writing and deleting
	 * data according to permission level of related congregation.
	 * @param permission required operation: read, write, delete or admin
	 * @param weddingId wedding id
	 * @param shell
	 * @return true if user has enough priviledges and false otherwise
	 */
	public static boolean checkUserWedding(final Permission permission, final int weddingId, Shell shell) {

		// Same flow for a wedding id, with the stored function check_user_wedding and keys ending
		// in .Wedding.
		class OpenOperation implements IRunnableWithProgress {
	
			@Override
			public void run(IProgressMonitor monitor) {
				monitor.beginTask(Resources.getMsgString("Load.WeddingAccess"), IProgressMonitor.UNKNOWN);
				String sql = "{? = call check_user_wedding(?, ?, ?)}";
				try (Connection cn = Session.sconnection()) {
					try (CallableStatement st = Session.prepareCall(cn, sql)) {
						int so = 0;
						so++;
						st.registerOutParameter(so, Types.BOOLEAN);
						so++;
						st.setInt(so, permission.getCode());
						so++;
						st.setInt(so, weddingId);
						so++;
						st.setBoolean(so, false);
						st.execute();
						checkUserWedding = st.getBoolean(1);
						st.close();
						monitor.done();
					} catch (SQLException ex) {
						checkUserWedding = false;
						monitor.done();
						SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Create"));
					}
				} catch (SQLException e) {
					checkUserWedding = false;
					e.printStackTrace();
				}
			}
	
		};

		Operation.run(shell, true, new OpenOperation());

		if (!checkUserWedding) {
			String msg = "";
			if (permission == Permission.Read) {
				msg = "Err.NoReadAccess.Wedding";
			} else if (permission == Permission.Write) {
				msg = "Err.NoWriteAccess.Wedding";
			} else if (permission == Permission.Delete) {
				msg = "Err.NoDeleteAccess.Wedding";
			} else if (permission == Permission.Admin) {
				msg = "Err.NoAdminAccess.Wedding";
			}
			GuiUtil.informationDialog(shell, msg);
		}
		return checkUserWedding;
	}

	/**
	 * Check if current user has enough rights granted for reading, writing and deleting
	 * data according to permission level of related congregation.
	 * @param permission required operation: read, write, delete or admin
	 * @param funeralId funeral id
	 * @param shell
	 * @return true if user has enough priviledges and false otherwise
	 */
	public static boolean checkUserFuneral(final Permission permission, final int funeralId, Shell shell) {

		// Same flow for a funeral id; the outcome is kept in checkUserFuneral until the next
		// funeral check overwrites it.
		class OpenOperation implements IRunnableWithProgress {
	
			@Override
			public void run(IProgressMonitor monitor) {
				monitor.beginTask(Resources.getMsgString("Load.FuneralAccess"), IProgressMonitor.UNKNOWN);
				String sql = "{? = call check_user_funeral(?, ?, ?)}";
				try (Connection cn = Session.sconnection()) {
					try (CallableStatement st = Session.prepareCall(cn, sql)) {
						int so = 0;
						so++;
						st.registerOutParameter(so, Types.BOOLEAN);
						so++;
						st.setInt(so, permission.getCode());
						so++;
						st.setInt(so, funeralId);
						so++;
						st.setBoolean(so, false);
						st.execute();
						checkUserFuneral = st.getBoolean(1);
						st.close();
						monitor.done();
					} catch (SQLException ex) {
						checkUserFuneral = false;
						monitor.done();
						SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Create"));
					}
				} catch (SQLException e) {
					checkUserFuneral = false;
					e.printStackTrace();
				}
			}
	
		};

		Operation.run(shell, true, new OpenOperation());

		if (!checkUserFuneral) {
			String msg = "";
			if (permission == Permission.Read) {
				msg = "Err.NoReadAccess.Funeral";
			} else if (permission == Permission.Write) {
				msg = "Err.NoWriteAccess.Funeral";
			} else if (permission == Permission.Delete) {
				msg = "Err.NoDeleteAccess.Funeral";
			} else if (permission == Permission.Admin) {
				msg = "Err.NoAdminAccess.Funeral";
			}
			GuiUtil.informationDialog(shell, msg);
		}
		return checkUserFuneral;
	}

	/**
	 * Same flow for a donation id, with the stored function check_user_donation and keys ending in
	 * .Donation.
	 */
	public static boolean checkUserDonation(final Permission permission, final int donationId, Shell shell) {

		class OpenOperation implements IRunnableWithProgress {
	
			@Override
			public void run(IProgressMonitor monitor) {
				monitor.beginTask(Resources.getMsgString("Load.DonationAccess"), IProgressMonitor.UNKNOWN);
				String sql = "{? = call check_user_donation(?, ?, ?)}";
				try (Connection cn = Session.sconnection()) {
					try (CallableStatement st = Session.prepareCall(cn, sql)) {
						int so = 0;
						so++;
						st.registerOutParameter(so, Types.BOOLEAN);
						so++;
						st.setInt(so, permission.getCode());
						so++;
						st.setInt(so, donationId);
						so++;
						st.setBoolean(so, false);
						st.execute();
						checkUserDonation = st.getBoolean(1);
						st.close();
						monitor.done();
					} catch (SQLException ex) {
						checkUserDonation = false;
						monitor.done();
						SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Create"));
					}
				} catch (SQLException e) {
					checkUserDonation = false;
					e.printStackTrace();
				}
			}
	
		};

		Operation.run(shell, true, new OpenOperation());

		if (!checkUserDonation) {
			String msg = "";
			if (permission == Permission.Read) {
				msg = "Err.NoReadAccess.Donation";
			} else if (permission == Permission.Write) {
				msg = "Err.NoWriteAccess.Donation";
			} else if (permission == Permission.Delete) {
				msg = "Err.NoDeleteAccess.Donation";
			} else if (permission == Permission.Admin) {
				msg = "Err.NoAdminAccess.Donation";
			}
			GuiUtil.informationDialog(shell, msg);
		}
		return checkUserDonation;
	}

	/**
	 * Asks get_next_doc_nr for the next document number for a prefix, on the caller's thread
	 * without a progress monitor; if the function returns SQL NULL, getString yields null and so
	 * does this method.
	 */
	public static String getNextDocNr(String docNrPrefix) throws SQLException {
		String docNr = null;
		String sql = "{? = call get_next_doc_nr(?)}";

		try (Connection cn = Session.sconnection()) {
			try (CallableStatement st = Session.prepareCall(cn, sql)) {
				int so = 0;
				so++;
				st.registerOutParameter(so, Types.VARCHAR);
				so++;
				st.setString(so, docNrPrefix);
				st.execute();
				docNr = st.getString(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

		return docNr;
	}


}
