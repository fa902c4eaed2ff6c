/*
 * Checked exception carrying the int id of an object that was not found, readable through
 * getObjectID.
 */
package eelk.koguja.lib.model;

@SuppressWarnings("WeakerAccess")
public class ObjectNotFound extends Exception {

    static final long serialVersionUID = -4491574886833572237L;

    private final int objectID;

    public ObjectNotFound(int objectID) {
        this.objectID = objectID;
    }

    public int getObjectID() {
        return objectID;
    }
}
