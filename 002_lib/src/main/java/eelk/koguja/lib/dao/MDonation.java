/*
 * Reads and writes donation records, opening one database connection per call through Session.
 * Listings and single reads query SQL views, searches select from database functions, and create,
 * modify and delete call stored functions, committing on success and rolling back when the call
 * fails. The static helpers serve listing, reporting and numbering. The instance methods implement
 * the IDao contract and are reached through the singleton from instance(). isDirty links the two
 * sides by loading the stored row with get and comparing modification times, and each SQLException
 * caught here is printed and rethrown to the caller.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomDonation;
import eelk.koguja.lib.model.DomDonationHistory;
import eelk.koguja.lib.model.DomDonationWithTypeName;
import eelk.koguja.lib.model.DomDonationsSum;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.DonationExpression;
import eelk.koguja.lib.search.DonationHistoryResult;
import eelk.koguja.lib.search.DonationResult;
import eelk.koguja.lib.util.Util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Implements IDao with DomDonation as the stored object, DonationExpression as the search input
 * and DonationResult as the search row type.
 */
public class MDonation implements IDao<DomDonation, DonationExpression, DonationResult> {

    /**
     * Holds the single instance handed out by instance(); it stays null until the first call.
     */
    private static MDonation theInstance;

    private DataSource dataSource;

    private MDonation() {
    }

    /**
     * Returns the shared instance, creating it on the first call and returning that same object
     * afterwards.
     */
    public static MDonation instance() {
        if (theInstance == null) {
            theInstance = new MDonation();
        }
        return theInstance;
    }

    @Override
	public void setDataSource(DataSource ds) {
        this.dataSource = ds;
    }

    /**
     * listMyDonations võtab parameetriks isiku ID ja 
     * tagastab tema annetuste nimekirja. Kui ID on null, tagastab kõik annetused.
     * 
     * @param personId
     * 	
     * @return annetuste nimekiri, uuemad eespool
     */
    public static List<DomDonationWithTypeName> listMyDonations(Integer personId) throws SQLException {
    	List<DomDonationWithTypeName> lst = new ArrayList<DomDonationWithTypeName>();
    	// With a null personId no WHERE clause is added, so every donation in the view is
    	// returned.
    	String sql = "SELECT * FROM v_donations_and_types";
    	if (personId!=null) {
    		sql += " WHERE person_id = ?";
    	}
    	// Newest first; listMyDonationsSumByYear relies on this order to keep all donations of one
    	// year next to each other.
    	sql += " ORDER BY donation_date DESC";
    	try ( 
    		Connection connection = Session.sconnection(); 
    		PreparedStatement ps = Session.prepareStatement(connection, sql) 
    		) {
			// Parameter index counter; it only advances when the person filter is added, so the
			// bound index always matches the number of placeholders in the SQL.
			int id = 0;
			if (personId!=null) {
    			id++; ps.setObject(id, personId, Types.INTEGER);
    		}
    		ResultSet rs = ps.executeQuery();
    		while (rs.next()) {
    			lst.add(new DomDonationWithTypeName(rs));
    		}
    		rs.close();
        } catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return lst;
	}
    
    /**
     * listMyDonationsSumByYear juhtumil kui kasutajal on ühe aasta sees mitu annetust
     * salvestatakse DomDonationsSumile uue valiga 
     * kus kirjas on mitut annetust summa ja summa laius sellest aastast.
     * 
     * @param personId
     * @return annetuste nimekiri koos aastasummadega
     */

    public static List<DomDonationsSum> listMyDonationsSumByYear(Integer personId)
			throws SQLException {
		// The list arrives sorted by date descending, so a change of year marks the end of a year
		// group, and a year can never reappear later.
		List<DomDonationWithTypeName> lst = MDonation.listMyDonations(personId);
    	List <DomDonationsSum> sumList = new ArrayList<DomDonationsSum>(); 
    	DomDonationsSum sumYear = null;
    	Calendar cal;
		for (DomDonationWithTypeName donation : lst) {
			// A fresh Calendar in the JVM default time zone is used for each donation, so the year
			// is taken in that zone.
			cal = java.util.Calendar.getInstance();
			cal.setTime(donation.getDonationDate());
			// The donation belongs to the year group already open, so it is added to that group's
			// total instead of starting a new one.
			if (sumYear!=null && cal.get(java.util.Calendar.YEAR) == sumYear.getYear()){ 
				sumYear.add(donation); 
			}
			else {
				if (sumYear!=null && sumYear.isSum()) {
					// The total is inserted getSumOf() places before the end, which puts it ahead
					// of that many single rows. For example, with [d1, d2] from the same year and
					// getSumOf() of 2, it is inserted at index 0, giving [sum, d1, d2].
					sumList.add(sumList.size()-sumYear.getSumOf(), sumYear);
				}
				// Starts a new year group from the current donation. A group that isSum() rejects
				// is dropped without a total row.
				sumYear = new DomDonationsSum(donation); 
			}
			// Every donation also gets its own single-donation entry, whether or not a total row
			// is added for its year.
			sumList.add(new DomDonationsSum(donation));
		}
		
		// The last year group is flushed here because no later change of year triggers the
		// insertion inside the loop.
		if (sumYear!=null && sumYear.isSum()) {
				sumList.add(sumList.size()-sumYear.getSumOf(), sumYear);
		}
		
		return sumList;
	}
    
    /**
     * listINF4ReportDonations tagastab annedustest:
     *  person_firstname,
     *  person_lastname,
     *  person_code,
     *  amount,
     *  congregation_id,
     *  donation_from,
     *  is_tax_returned 
     * 
     * @param congId
     * @return
     * @throws SQLException
     */
    public static List<DomDonation> listINF4ReportDonations(int congId) throws SQLException {
    	List<DomDonation> result = new ArrayList<DomDonation>();
    	// Selects only the seven report columns, sorted by last name and then first name, for one
    	// congregation.
    	final String sql =
    		"SELECT " +
			"  person_firstname, " +
			"         person_lastname, " +
			"         person_code, " +
			"         amount, " +
			"         congregation_id, " +
			"         donation_from, " +
			"         is_tax_returned " +
			"    FROM v_inf4_donations " +
			"   WHERE congregation_id = ?" +
			" ORDER BY person_lastname ASC, " +
			"         person_firstname ASC";
    	try (
        		Connection connection = Session.sconnection(); 
        		PreparedStatement ps = Session.prepareStatement(connection, sql);
        		) {
			int id = 0;
			id++; ps.setInt(id, congId);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// The same seven column names are passed as a set to DomDonation, together with
				// the row this query produced.
				result.add(new DomDonation(rs, Util.createStringSet(
					"person_firstname",
					"person_lastname",
					"person_code",
					"amount",
					"congregation_id",
					"donation_from",
					"is_tax_returned"
					)));
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
    	return result;
    }
    
    /**
     * getLastYear1 kasutab baasi päringut, mis tagastab eelmise aasta
     *  
     * @return eelmine aasta stringina
     * 
     * @throws SQLException 
     */
	public static String getLastYear1() throws SQLException {
    	String result = null;
    	// The year comes from the database server's current_date, so it follows the server's
    	// clock. The alias current_year carries the previous year's value.
    	final String sql = "SELECT date_part('year',current_date)-1 as current_year";
    	try (
        		Connection connection = Session.sconnection(); 
        		PreparedStatement ps = Session.prepareStatement(connection, sql);
        		) {
    			ResultSet rs = ps.executeQuery();
    			// The query yields a single row, so the loop just reads its value. With no row,
    			// the result stays null.
    			while (rs.next()) {
    				result = rs.getString("current_year");
    			}
    			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
    	return result;
    }
    
    public static int getLastYear() {
    	// Uses the JVM clock and default time zone; for example, a current year of 2024 gives
    	// 2023.
    	Calendar cal = Calendar.getInstance();
    	cal.add(Calendar.YEAR,  -1);
    	return cal.get(Calendar.YEAR);
    }
    
    /** isDirty testib, kas objekt on koherentsuses andmebaasis salvestatud objektiga.
     * Objektil peavad olema id ja modified_on määratud.
     * 
     * @param donation
     * @return
     * @throws SQLException
     */
	public static boolean isDirty(DomDonation donation) throws SQLException {
    	if (donation == null) return false;
		DomDonation d = null;
    	try {
			// A donation whose id no longer has a stored row counts as not dirty.
			d = MDonation.instance().get(donation.getId());
		} catch (ObjectNotFound e) {
			return false;
		}
    	// True only when the stored copy was modified after the copy in hand, meaning another save
    	// happened after it was loaded.
    	return donation.getModified_on().before(d.getModified_on());
    }
	
	/** järgmise annetuse dokumendinumbri getter.
	 * parameetriks on koguduse id, number saadakse baasi funktsioonist get_next_donation_doc_nr.
	 * 
	 * @param congregation
	 * @return
	 */
    public static String getNextDocNr(Integer congregation) throws SQLException {
    	String result = null;
		// JDBC call escape with the function's return value in slot 1, so the congregation id
		// becomes parameter 2.
		final String sql = "{?=call get_next_donation_doc_nr(?)}";
    	try (
        		Connection connection = Session.sconnection(); 
        		CallableStatement cs = Session.prepareCall(connection, sql)
        		) {
			int id = 0;
			id++; cs.registerOutParameter(id, Types.VARCHAR);
			// setObject with Types.INTEGER sends a null congregation as a typed SQL NULL instead
			// of failing on unboxing.
			id++; cs.setObject(id, congregation, Types.INTEGER);
			cs.execute();
			result = cs.getString(1);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
    }
    
/** getDonationHistory tagastab
 * 
 * id, donation_id, doc_nr, 
 * type_id, is_mbs_donation, intended_use_id,
 * donation_from,
 * person_id, person_firstname, person_lastname, person_birthdate, person_code, 
 * group_id, group_name, 
 * congregation_id,
 * donation_date, donation_object,
 * amount, is_approx_amount, is_tax_returned,
 * payment_method, book, page, comment, 
 * modified_comment, modified_on, modified_by 
 * 	  
 * @param donationId
 * @return
 * @throws SQLException
 */
    public static List<DomDonationHistory> getDonationHistory(int donationId) throws SQLException {
    	List<DomDonationHistory> result = new ArrayList<DomDonationHistory>();
    	// Returns every history row of one donation.
    	final String sql = " SELECT * FROM v_my_donations_history WHERE donation_id = ? ";
    	try (
    		Connection connection = Session.sconnection(); 
    		PreparedStatement ps = Session.prepareStatement(connection, sql) 
    		) {
			int id = 0;
			id++; ps.setObject(id, donationId, Types.INTEGER);
			ResultSet rs = ps.executeQuery();
			// The column set is built once and shared by every history object built in the loop.
			Set<String> cols = Util.createStringSet(
				"id", "donation_id", "doc_nr", 
				"type_id", "is_mbs_donation", "intended_use_id",
				"donation_from",
				"person_id", "person_firstname", "person_lastname", "person_birthdate", "person_code", 
				"group_id", "group_name",
				"congregation_id",
				"donation_date", "donation_object",
				"amount", "is_approx_amount", "is_tax_returned",
				"payment_method", "book", "page", "comment", 
				"modified_comment", "modified_on", "modified_by");
			while (rs.next()) {
				result.add(new DomDonationHistory(rs, cols));
			}
			rs.close();
        } catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
    }

	@Override
	public int create(DomDonation donation) throws SQLException {
		int result = 0;
		// One return slot plus seventeen inputs; the order in which the parameters are set below
		// must match the create_donation signature exactly.
		final String sql = "{?=call create_donation(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
    	try (
        		Connection connection = Session.sconnection()
        		) {
			try (
					CallableStatement cs = Session.prepareCall(connection, sql)
					) {
				int id = 0;
				id++; cs.registerOutParameter(id, Types.INTEGER);
				// Nullable wrapper values are sent with setNull, because passing a null Integer or
				// Boolean to setInt or setBoolean would throw a NullPointerException on unboxing.
				if (donation.getCongregationId()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getCongregationId());
				}
				id++; cs.setString(id, donation.getDocNr());
				if (donation.getTypeId()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getTypeId());
				}
				if (donation.getIntendedUseId()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getIntendedUseId());
				}
				if (donation.getDonationFrom()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getDonationFrom());
				}
				if (donation.getPersonId()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getPersonId());
				}
				if (donation.getGroupId()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getGroupId());
				}
				id++; cs.setString(id, donation.getGroupName());
				id++; cs.setDate(id, donation.getDonationDate());
				id++; cs.setString(id, donation.getDonationObject());
				if (donation.getAmount()==null) {
					// A missing amount is sent as a REAL null, while a present amount goes as
					// BigDecimal.
					id++; cs.setNull(id, java.sql.Types.REAL);
				} else {
					id++; cs.setBigDecimal(id, donation.getAmount());
				}
				if (donation.getIsApproxAmount()==null) {
					id++; cs.setNull(id, Types.BOOLEAN);
				} else {
					id++; cs.setBoolean(id, donation.getIsApproxAmount());
				}
				if (donation.getIsTaxReturned()==null) {
					id++; cs.setNull(id, Types.BOOLEAN);
				} else {
					id++; cs.setBoolean(id, donation.getIsTaxReturned());
				}
				if (donation.getPaymentMethod()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getPaymentMethod());
				}
				id++; cs.setString(id, donation.getComment());
				id++; cs.setString(id, donation.getBook());
				id++; cs.setString(id, donation.getPage());
				cs.execute();
				// getInt returns 0 for an SQL NULL, so getObject is checked before the new id is
				// stored on the donation. In that case the method still returns 0.
				result = cs.getInt(1);
				if (cs.getObject(1)!=null)
					donation.setId(result);
			} catch (SQLException e) {
				// Rolls back before rethrowing, so the commit below is reached only after the call
				// succeeded.
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
		  connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	@Override
	public void modify(DomDonation donation) throws SQLException {
		// One return slot plus eighteen inputs: the donation id comes first, the remaining fields
		// follow in the same order as in create but without the document number, and the modified
		// comment comes last.
		final String sql = "{?=call modify_donation(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
    	try (
        		Connection connection = Session.sconnection()
        		) {
			try (
					CallableStatement cs = Session.prepareCall(connection, sql)
					) {
				int id=0;
				id++; cs.registerOutParameter(id, Types.INTEGER);
				id++; cs.setInt(id, donation.getId());
				if (donation.getCongregationId()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getCongregationId());
				}
				if (donation.getTypeId()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getTypeId());
				}
				if (donation.getIntendedUseId()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getIntendedUseId());
				}
				if (donation.getDonationFrom()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getDonationFrom());
				}
				if (donation.getPersonId()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getPersonId());
				}
				if (donation.getGroupId()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getGroupId());
				}
				id++; cs.setString(id, donation.getGroupName());
				id++; cs.setDate(id, donation.getDonationDate());
				id++; cs.setString(id, donation.getDonationObject());
				if (donation.getAmount()==null) {
					id++; cs.setNull(id, java.sql.Types.REAL);
				} else {
					id++; cs.setBigDecimal(id, donation.getAmount());
				}
				if (donation.getIsApproxAmount()==null) {
					id++; cs.setNull(id, Types.BOOLEAN);
				} else {
					id++; cs.setBoolean(id, donation.getIsApproxAmount());
				}
				if (donation.getIsTaxReturned()==null) {
					id++; cs.setNull(id, Types.BOOLEAN);
				} else {
					id++; cs.setBoolean(id, donation.getIsTaxReturned());
				}
				if (donation.getPaymentMethod()==null) {
					id++; cs.setNull(id, Types.INTEGER);
				} else {
					id++; cs.setInt(id, donation.getPaymentMethod());
				}
				id++; cs.setString(id, donation.getComment());
				id++; cs.setString(id, donation.getBook());
				id++; cs.setString(id, donation.getPage());
				// The modified comment is the final argument, matching the last placeholder of
				// modify_donation.
				id++; cs.setString(id, donation.getModifiedComment());
				cs.execute();
			} catch (SQLException e) {
				// Rolls back the failed call before rethrowing; commit runs only after a
				// successful execute.
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public DomDonation get(int objectID) throws SQLException, ObjectNotFound {
		DomDonation result = null;
		// Loads from v_my_donations, and only the first matching row is used.
		final String sql = "SELECT * FROM v_my_donations WHERE id = ?";
    	try (
    		Connection connection = Session.sconnection(); 
    		PreparedStatement ps = Session.prepareStatement(connection, sql) 
    		) {
			int id = 0;
			id++; ps.setInt(id, objectID);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				result = new DomDonation(rs);
			}
			rs.close();
        } catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		// No matching row is reported as ObjectNotFound, and this happens after the connection has
		// been closed.
		if (result==null)
			throw new ObjectNotFound(objectID);
		return result;
	}

	/** kustutab annetuse baasi funktsiooniga delete_donation
	 * 
	 */
	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {
		// Has no return slot, so the object id is parameter 1.
		final String sql = "{call delete_donation(?)}";
    	try (
    		Connection connection = Session.sconnection()
    		) {
			try (
					CallableStatement cs = Session.prepareCall(connection, sql)
					) {
				int id = 0;
				id++; cs.setInt(id, objectID);
				cs.execute();
			} catch (SQLException e) {
				// Rolls back the failed deletion before rethrowing, so commit runs only after the
				// call succeeded.
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
			connection.commit();
        } catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}
/**
 * otsib annetusi baasi funktsiooniga f_search_donation, andes parameetriteks DonationExpression väljade väärtused.
 * Kui searchHistory on tõene, otsitakse ajaloost (searchHistory).
 */
	@Override
	public List<DonationResult> search(DonationExpression e) throws SQLException {
		// A null searchHistory value counts as false, so the plain donation search runs.
		if (e.searchHistory.getValue()!=null && e.searchHistory.getValue()) {
			return searchHistory(e);
		}
		final String sql =
		" SELECT " + DonationResult.getFields() + " FROM f_search_donation(?, ?, ?, ?, ?, ?, ?, ?, ?)" ;
    	try (
    		Connection connection = Session.sconnection(); 
    		PreparedStatement ps = Session.prepareStatement(connection, sql) 
    		) {
			int id = 0;
			// The nine arguments are bound in the order of f_search_donation. Filter values that
			// are not set go through setObject with an explicit SQL type, so they are sent as
			// typed nulls.
			id++; ps.setObject(id, e.donationFrom.getValue(), 	  Types.INTEGER);
			id++; ps.setString(id, Util.metaToDb(e.lastName.getValue()));
			id++; ps.setString(id, Util.metaToDb(e.firstName.getValue()));
			id++; ps.setObject(id, e.group.getValue(), 			  Types.INTEGER);
			id++; ps.setDate(id,   e.dateFrom.getValue());
			id++; ps.setDate(id,   e.dateTo.getValue());
			id++; ps.setObject(id, e.congregation.getValue(),      Types.INTEGER);
			id++; ps.setObject(id, e.amountFrom.getValue(),      Types.REAL);
			id++; ps.setObject(id, e.amountTo.getValue(),      Types.REAL);
			ResultSet rs = ps.executeQuery();
			List<DonationResult> list = DonationResult.fromResultSet(rs);
			rs.close();
			return list;
        } catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		}
    }
	
	/**
	 * Takes the same first nine arguments in the same order as search, then adds historyFrom and
	 * historyTo. The rows are built by DonationHistoryResult but returned as a list of
	 * DonationResult.
	 */
	public List<DonationResult> searchHistory(DonationExpression e) throws SQLException {
		final String sql =
			" SELECT " + DonationResult.getFields() + " FROM f_search_donation_history(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" ;
    	try (
    		Connection connection = Session.sconnection(); 
    		PreparedStatement ps = Session.prepareStatement(connection, sql) 
    		) {
			int id = 0;
			id++; ps.setObject(id, e.donationFrom.getValue(), 	  Types.INTEGER);
			id++; ps.setString(id, Util.metaToDb(e.lastName.getValue()));
			id++; ps.setString(id, Util.metaToDb(e.firstName.getValue()));
			id++; ps.setObject(id, e.group.getValue(), 			  Types.INTEGER);
			id++; ps.setDate(id,   e.dateFrom.getValue());
			id++; ps.setDate(id,   e.dateTo.getValue());
			id++; ps.setObject(id, e.congregation.getValue(),      Types.INTEGER);
			id++; ps.setObject(id, e.amountFrom.getValue(),      Types.REAL);
			id++; ps.setObject(id, e.amountTo.getValue(),      Types.REAL);
			// The two history date bounds occupy the last two placeholders, after the nine shared
			// filters.
			id++; ps.setDate(id,   e.historyFrom.getValue());
			id++; ps.setDate(id,   e.historyTo.getValue());
			ResultSet rs = ps.executeQuery();
			List<DonationResult> list = DonationHistoryResult.historyFromResultSet(rs);
			rs.close();
			return list;
        } catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		}
    }
}
