package eelk.koguja.lib.util;

public interface IDbUtil {
	/** Access levels; the code is the permission argument of the check_user_* database functions. */
	enum Permission {
		Read(0), Write(1), Delete(3), Admin(2);

		private final int code;

		Permission(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
