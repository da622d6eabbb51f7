/*
 * Static helpers that read or update the stored office record for the current id, which
 * BGQShare.getQID(context) supplies to every method except getCount. Each method builds its own
 * BgqDBHelper, performs one query or update, and closes the helper in a finally block, so no
 * connection or state is shared between calls. Any exception is printed and swallowed, and the
 * caller gets a default instead: null for strings and the record, 0 for numbers, false for flags,
 * or no effect for setters.
 */
package com.zenrovel.neitong.db;

import android.content.Context;

import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.model.share.BGQShare;

public class BGQUtils {

	/**
	 * Stores 1 as the location value for the current id, which is the only value isLocationOpen
	 * reports as open.
	 */
	public static void openLocation(Context context) {
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			dbHelper.updateLocation(BGQShare.getQID(context), 1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The close has its own try so that a failure while closing is printed, not thrown,
			// and cannot replace the result already computed.
			try {
				// The helper is still null here when its constructor threw, so there is nothing to
				// close.
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}


	/**
	 * Stores 0 for the location, so isLocationOpen returns false afterwards.
	 */
	public static void closeLocation(Context context) {
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			dbHelper.updateLocation(BGQShare.getQID(context), 0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}


	public static String getQname(Context context) {
		String result = null;
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			OfficeQ office = dbHelper.getOfficeQ(BGQShare.getQID(context));
			// If getOfficeQ returns null, this dereference throws, the catch prints it, and the
			// method returns null.
			result = office.QName;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return result;
	}


	/**
	 * Returns the whole record rather than one field; the result is null when the lookup throws.
	 */
	public static OfficeQ getOffice(Context context) {
		OfficeQ result = null;
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			result = dbHelper.getOfficeQ(BGQShare.getQID(context));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Counts without using the current id; a result of 0 can mean either an empty count or a
	 * failed query.
	 */
	public static int getCount(Context context) {
		int result = 0;
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			result = dbHelper.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Returns 0 when the lookup fails, so a caller cannot tell a failure from a stored time of 0.
	 */
	public static long getDataTime(Context context) {
		long result = 0;
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			OfficeQ office = dbHelper.getOfficeQ(BGQShare.getQID(context));
			result = office.dataTime;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return result;
	}


	public static String getUDID(Context context) {
		String result = null;
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			OfficeQ office = dbHelper.getOfficeQ(BGQShare.getQID(context));
			result = office.UDID;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return result;
	}


	public static String getQcode(Context context) {
		String result = null;
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			OfficeQ office = dbHelper.getOfficeQ(BGQShare.getQID(context));
			result = office.QCode;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}


	public static String getRootID(Context context) {
		String result = null;
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			OfficeQ office = dbHelper.getOfficeQ(BGQShare.getQID(context));
			result = office.rootID;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return result;
	}


	public static boolean isLocationOpen(Context context) {
		boolean result = false;
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			OfficeQ office = dbHelper.getOfficeQ(BGQShare.getQID(context));
			// Only exactly 1 counts as open; 0, any other stored value, or a failed lookup all
			// give false.
			if (office.isOpen == 1) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}


	public static boolean isSeeModifyUDID(Context context) {
		boolean result = false;
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			OfficeQ office = dbHelper.getOfficeQ(BGQShare.getQID(context));
			// Follows the same rule as isLocationOpen: true only for a stored 1.
			if (office.isSeeModifyUDID == 1) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}


	public static void setModifyUDID(Context context, boolean isModifyUDID) {
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			// Maps true to 1 and false to 0, the values that isSeeModifyUDID reads back.
			dbHelper.updateSeeModifyUDID(BGQShare.getQID(context), isModifyUDID ? 1 : 0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}


	/**
	 * Writes the given UDID for the current id; a failed write is only printed, so the caller is
	 * never told that nothing changed.
	 */
	public static void setUDID(Context context, String UDID) {
		BgqDBHelper dbHelper = null;
		try {
			dbHelper = new BgqDBHelper(context);
			dbHelper.updateUDID(BGQShare.getQID(context), UDID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dbHelper != null)
					dbHelper.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

}
