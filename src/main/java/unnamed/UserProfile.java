package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds a user's personal information. It contains many methods to access to each piece of information stored in the object.
 */
public final class UserProfile extends ParamSet {
	/**
	 * Constructor of UserProfile.
	 * @param params values that override the empty defaults
	 */
    public UserProfile(Hashtable params) {
        // Every known key starts as an empty string, so each getter returns "" rather than null
        // when the server sent no value.
        this.params.put("dpn", "");
        this.params.put("ged", "");
        this.params.put("eml", "");
        this.params.put("dob", "");
        this.params.put("yid", "");
        this.params.put("cit", "");
        this.params.put("mob", "");

        // Entries from params override the defaults and may add keys beyond the seven listed.
        Enumeration keyEnumer = params.keys();
        while (keyEnumer.hasMoreElements()) {
            Object key = keyEnumer.nextElement();
            Object value = params.get(key);
            this.params.put(key, value);
        }
    }

    /**
     * This method gets the display name got from the stored information.
     * @return displayName
     */
    public final String getDisplayName() {
        return (String) this.params.get("dpn");
    }

    public final String getGender() {
        return (String) this.params.get("ged");
    }

    public final String getEmail() {
        return (String) this.params.get("eml");
    }

    /**
     * This method gets the birthday got from the stored information.
     * @return birthdate as day-month-year, or the stored value if it cannot be reordered
     */
    public final String getBirthday() {
    	// Expects a year-first date with a four-digit year at 0-3, month at 5-6 and day at 8-9.
    	// For example, "1990-07-25" becomes "25-07-1990". A shorter value makes substring throw,
    	// and the stored value is returned trimmed.
    	String birthday = (String) this.params.get("dob");
    	birthday = birthday.trim();
        try {
            StringBuffer newBirthday = new StringBuffer();
            newBirthday.append(birthday.substring(8, 10));
            newBirthday.append("-");
            newBirthday.append(birthday.substring(5, 7));
            newBirthday.append("-");
            newBirthday.append(birthday.substring(0, 4));
            return newBirthday.toString();
        } catch (Exception e) {
            return birthday;
        }
    }

    public final String getYahooId() {
        return (String) this.params.get("yid");
    }

    public final String getCity() {
        return (String) this.params.get("cit");
    }

    public final String getMobile() {
        return (String) this.params.get("mob");
    }

}
