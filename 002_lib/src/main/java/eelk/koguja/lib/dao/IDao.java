package eelk.koguja.lib.dao;

import eelk.koguja.lib.model.ObjectNotFound;

import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

/**
 * Data access of one kind of object.
 * @param <T> the domain object
 * @param <E> its search expression
 * @param <R> its search result
 */
public interface IDao<T, E, R> {
	void setDataSource(DataSource ds);

	/** @return the id of the new object */
	int create(T object) throws SQLException;

	T get(int objectID) throws SQLException, ObjectNotFound;

	void modify(T object) throws SQLException;

	void delete(int objectID) throws SQLException, ObjectNotFound;

	List<R> search(E expression) throws SQLException;
}
