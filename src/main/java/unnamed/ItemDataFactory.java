/*
 * Turns a parsed JsonObject into a typed ParamSet by copying the fields for a numeric type code
 * into a Hashtable, which the chosen info class receives. Missing keys become empty strings and
 * several name fields are trimmed. Post messages and descriptions pass through decodeEntities,
 * which swaps a fixed set of accented HTML entities and &#64; for their characters using the
 * paired entity and character arrays. One shared instance is created on the first getInstance
 * call. Errors never escape createItem: they are logged and give a null result.
 */
package unnamed;

import java.util.Hashtable;

public final class ItemDataFactory {

    /**
     * Created lazily by getInstance and then returned on every later call.
     */
    private static ItemDataFactory instance = null;

    public static ItemDataFactory getInstance() {
        if (instance == null) {
            instance = new ItemDataFactory();
        }
        return instance;
    }
    /**
     * Each entity array pairs by index with the matching character array below, so &Aacute; at
     * index 1 becomes Á. Both arrays must keep the same length and order, or an entity maps to the
     * wrong character.
     */
    private String[] upperAGraveEntities = {"&Agrave;", "&Aacute;", "&Acirc;", "&Atilde;"};
    private String[] lowerAGraveEntities = {"&agrave;", "&aacute;", "&acirc;", "&atilde;"};
    private String[] upperEGraveEntities = {"&Egrave;", "&Eacute;", "&Ecirc;"};
    private String[] lowerEGraveEntities = {"&egrave;", "&eacute;", "&ecirc;"};
    private String[] upperIGraveEntities = {"&Igrave;", "&Iacute;"};
    private String[] lowerIGraveEntities = {"&igrave;", "&iacute;"};
    private String[] upperOGraveEntities = {"&Ograve;", "&Oacute;", "&Ocirc;", "&Otilde;"};
    private String[] lowerOGraveEntities = {"&ograve;", "&oacute;", "&ocirc;", "&otilde;"};
    private String[] upperUGraveEntities = {"&Ugrave;", "&Uacute;"};
    private String[] lowerUGraveEntities = {"&ugrave;", "&uacute;"};

    /**
     * Index-aligned replacements for the entity arrays above.
     */
    private String[] upperAGraveChars = {"À", "Á", "Â", "Ã"};
    private String[] lowerAGraveChars = {"à", "á", "â", "ã"};
    private String[] upperEGraveChars = {"È", "É", "Ê"};
    private String[] lowerEGraveChars = {"è", "é", "ê"};
    private String[] upperIGraveChars = {"Ì", "Í"};
    private String[] lowerIGraveChars = {"ì", "í"};
    private String[] upperOGraveChars = {"Ò", "Ó", "Ô", "Õ"};
    private String[] lowerOGraveChars = {"ò", "ó", "ô", "õ"};
    private String[] upperUGraveChars = {"Ù", "Ú"};
    private String[] lowerUGraveChars = {"ù", "ú"};

    /**
     * Returns null for a null object, for a type other than 0, 2 to 4 or 6 to 10, for a type 8
     * object without profile, or on any exception. pr is assigned only as the last step of each
     * case, so a throw always leaves it null.
     */
    public final ParamSet createItem(int type, JsonObject obj) {
        if (obj == null) {
            return null;
        }
        ParamSet pr = null;
        String key = "";
        // Most fields default to an empty string when absent, and iak defaults to 0, so readers
        // get a string for those keys.
        Hashtable hs = new Hashtable();
        try {
            switch (type) {
                // User entry, where the display name dpn is trimmed.
                case 0:
                    key = "uid";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "urn";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "avt";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "dpn";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key).trim() : "");

                    pr = new UserInfo(hs);
                    break;

                // Post entry. Author fields fui and fdn are trimmed, msg is entity-decoded, and
                // iak falls back to 0.
                case 2:
                    key = "aid";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "fei";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "aci";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "ojid";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "avt";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "fui";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key).trim() : "");
                    key = "fdn";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key).trim() : "");
                    key = "msg";
                    hs.put(key, (obj.hasKey(key)) ? decodeEntities(obj.getString(key)) : "");
                    key = "toc";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "lik";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "iak";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "0");
                    key = "isl";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "ctd";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");

                    // The attachment arrives as a JSON string under att and is parsed on its own.
                    // If reading or parsing it throws JsonException, nam, cap and des are reset to
                    // empty strings, but href and src are not reset.
                    try {
                        JsonObject objAtt = new JsonObject(obj.getString("att"));
                        key = "nam";
                        hs.put(key, (objAtt.hasKey(key)) ? objAtt.getString(key) : "");
                        key = "cap";
                        hs.put(key, (objAtt.hasKey(key)) ? objAtt.getString(key) : "");
                        key = "href";
                        // href is read with getRaw, unlike the text fields, and the media entry
                        // read below can replace it.
                        hs.put(key, (objAtt.hasKey(key)) ? objAtt.getRaw(key) : "");
                        key = "des";
                        hs.put(key, (objAtt.hasKey(key)) ? decodeEntities(objAtt.getString(key)) : "");

                        // A JsonException while reading med blanks href and src, so a post with
                        // attachment text but no media still has both keys.
                        try {
                            JsonArray array = objAtt.getArray("med");
                            for (int i = 0; i < array.size(); i++) {
                                JsonObject objMedia = array.get(0);
                                key = "href";
                                hs.put(key, (objMedia.hasKey(key)) ? objMedia.getRaw(key) : "");
                                key = "src";
                                hs.put(key, (objMedia.hasKey(key)) ? objMedia.getRaw(key) : "");
                            }
                        } catch (JsonException e) {
                            hs.put("href", "");
                            hs.put("src", "");
                        }
                    } catch (JsonException e) {
                        hs.put("nam", "");
                        hs.put("cap", "");
                        hs.put("des", "");
                    }

                    pr = new PostInfo(hs);
                    break;
                // Album entry. A thumbnail URL ending in 182_0.jpg gets that ending changed to
                // 110_0.jpg, so a_182_0.jpg becomes a_110_0.jpg, and other URLs pass unchanged.
                case 3:
                    key = "id";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "name";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "thumbnail_url";
                    String l = (obj.hasKey(key)) ? obj.getString(key) : "";
                    if (l.endsWith("182_0.jpg")) {
                        l = TextUtils.replaceFirst(l, "182_0.jpg", "110_0.jpg");
                    }
                    hs.put(key, l);
                    key = "totalimages";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");

                    pr = new AlbumInfo(hs);
                    break;
                // Article entry. The JSON key tim is stored under time here, while types 6 and 7
                // keep it as tim.
                case 4:
                    key = "bid";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "con";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "dpn";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key).trim() : "");
                    key = "sco";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "tim";
                    hs.put("time", (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "tit";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");

                    pr = new ArticleInfo(hs);
                    break;
                // Feed event entry, where both names fdn and tdn are trimmed.
                case 6:
                    key = "con";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "oid";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "fid";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "uid";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "fdn";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key).trim() : "");
                    key = "cid";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "tdn";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key).trim() : "");
                    key = "sck";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "avt";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "tim";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    pr = new FeedEventData(hs);
                    break;
                // Message entry holding body, appId and tim.
                case 7:
                    key = "body";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "appId";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "tim";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");

                    pr = new MessageParams(hs);
                    break;
                // Profile entry read from the nested profile object. Without it this case adds
                // nothing and the result is null.
                case 8:
                    if (obj.hasKey("profile")) {
                        JsonObject profile = obj.getObject("profile");
                        key = "dpn";
                        hs.put(key, (profile.hasKey(key)) ? profile.getString(key).trim() : "");
                        key = "eml";
                        hs.put(key, (profile.hasKey(key)) ? profile.getString(key) : "");
                        key = "ged";
                        hs.put(key, (profile.hasKey(key)) ? profile.getString(key) : "");
                        key = "cit";
                        hs.put(key, (profile.hasKey(key)) ? profile.getString(key) : "");
                        key = "dob";
                        hs.put(key, (profile.hasKey(key)) ? profile.getString(key) : "");

                        // The contact object is read only when contact exists and its string form
                        // is not 0, so mob and yid can be absent from the table.
                        if (obj.hasKey("contact") && !obj.getString("contact").equals("0")) {
                            JsonObject contact = obj.getObject("contact");
                            key = "mob";
                            hs.put(key, (contact.hasKey(key)) ? contact.getString(key) : "");
                            key = "yid";
                            hs.put(key, (contact.hasKey(key)) ? contact.getString(key) : "");
                        }

                        pr = new UserProfile(hs);
                    }
                    break;
                // Ad configuration entry holding iurl, appId and aurl.
                case 9:
                    key = "iurl";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "appId";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "aurl";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    pr = new AdConfig(hs);
                    break;

                // Flattened post built into the same PostInfo as type 2. Here the attachment
                // fields sit directly on obj and are read with getRaw, msg is not entity-decoded,
                // and only fdn is trimmed.
                case 10:
                    key = "aid";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "fei";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "aci";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "avt";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "fui";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "fdn";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key).trim() : "");
                    key = "msg";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "toc";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "lik";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "iak";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "0");
                    key = "isl";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");
                    key = "ctd";
                    hs.put(key, (obj.hasKey(key)) ? obj.getString(key) : "");

                    key = "nam";
                    hs.put(key, (obj.hasKey(key)) ? obj.getRaw(key) : "");
                    key = "cap";
                    hs.put(key, (obj.hasKey(key)) ? obj.getRaw(key) : "");
                    key = "des";
                    hs.put(key, (obj.hasKey(key)) ? obj.getRaw(key) : "");
                    key = "href";
                    hs.put(key, (obj.hasKey(key)) ? obj.getRaw(key) : "");
                    key = "src";
                    hs.put(key, (obj.hasKey(key)) ? obj.getRaw(key) : "");

                    pr = new PostInfo(hs);
                    break;
                default:
                    pr = null;
                    break;
            }
        } catch (Exception e) {
            Logger2.logError("ItemDataFactory.createItem() - " + e.getMessage());
        }
        return pr;
    }

    /**
     * Replaces the supported accented entities and "&#64;" with their characters. Each pass
     * handles the text starting at one '&'. Example: "caf&eacute;" gives pre "caf", then
     * "&eacute;" becomes "é", and the result is "café".
     */
    private String decodeEntities(String text) {
        String s1 = text;
        int iAmp = s1.indexOf("&");
        // Text without any '&' is returned as given, without building a buffer.
        if (iAmp < 0) {
            return s1;
        }

        // buff collects the finished output. After each pass, s1 holds the rest of the text
        // starting at the '&' being examined.
        StringBuffer buff = new StringBuffer("");
        // &#64; is the shortest handled entity at five characters, so an '&' with fewer characters
        // after it ends the loop and is copied unchanged. For example, a & b has only 3 characters
        // from its '&' and comes back as it was.
        while (iAmp != -1 && s1.length() - iAmp >= 5) {
            String pre = s1.substring(0, iAmp);
            buff.append(pre);
            // Cutting off the prefix means later passes only search text from this '&' on, and
            // output already in buff is never examined again.
            s1 = s1.substring(iAmp, s1.length());
            // Kept to tell whether this pass replaced anything.
            String before = s1;
            // The character after '&' picks the table to try. &amp; picks the lowercase a table,
            // finds no match and passes through unchanged, and characters with no case change
            // nothing.
            char c = s1.charAt(1);
            switch (c) {
                case 'A': {
                    String itemToBeReplaced = upperAGraveEntities[0];
                    String itemToReplace = upperAGraveChars[0];
                    String tmp = s1;
                    // Tries the entities in table order and keeps the first replacement that
                    // changes s1. If none does, tmp equals s1 and the text is left as it was.
                    for (int i = 0; i < upperAGraveEntities.length; i++) {
                        itemToBeReplaced = upperAGraveEntities[i];
                        itemToReplace = upperAGraveChars[i];
                        tmp = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                        if (!tmp.equals(s1)) {
                            break;
                        }
                    }
                    s1 = tmp;
                    break;

                }//AGrave

                // Same search over the three E entities: for &Ecirc;t, &Egrave; and &Eacute;
                // change nothing, then &Ecirc; gives Êt and ends the loop.
                case 'E': {
                    String itemToBeReplaced = upperEGraveEntities[0];
                    String itemToReplace = upperEGraveChars[0];
                    String tmp = s1;
                    for (int i = 0; i < upperEGraveEntities.length; i++) {
                        itemToBeReplaced = upperEGraveEntities[i];
                        itemToReplace = upperEGraveChars[i];
                        tmp = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                        if (!tmp.equals(s1)) {
                            break;
                        }
                    }
                    s1 = tmp;
                    break;

                }//EGrave

                case 'I': {
                    String itemToBeReplaced = upperIGraveEntities[0];
                    String itemToReplace = upperIGraveChars[0];
                    String tmp = s1;
                    for (int i = 0; i < upperIGraveEntities.length; i++) {
                        itemToBeReplaced = upperIGraveEntities[i];
                        itemToReplace = upperIGraveChars[i];
                        tmp = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                        if (!tmp.equals(s1)) {
                            break;
                        }
                    }
                    s1 = tmp;
                    break;

                }//IGrave

                case 'O': {
                    String itemToBeReplaced = upperOGraveEntities[0];
                    String itemToReplace = upperOGraveChars[0];
                    String tmp = s1;
                    for (int i = 0; i < upperOGraveEntities.length; i++) {
                        itemToBeReplaced = upperOGraveEntities[i];
                        itemToReplace = upperOGraveChars[i];
                        tmp = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                        if (!tmp.equals(s1)) {
                            break;
                        }
                    }
                    s1 = tmp;
                    break;

                }//OGrave

                case 'U': {
                    String itemToBeReplaced = upperUGraveEntities[0];
                    String itemToReplace = upperUGraveChars[0];
                    String tmp = s1;
                    for (int i = 0; i < upperUGraveEntities.length; i++) {
                        itemToBeReplaced = upperUGraveEntities[i];
                        itemToReplace = upperUGraveChars[i];
                        tmp = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                        if (!tmp.equals(s1)) {
                            break;
                        }
                    }
                    s1 = tmp;
                    break;

                }//Ugrave

                // Lowercase tables work like the uppercase ones, using the lower arrays paired by
                // index.
                case 'a': {
                    String itemToBeReplaced = lowerAGraveEntities[0];
                    String itemToReplace = lowerAGraveChars[0];
                    String tmp = s1;
                    for (int i = 0; i < lowerAGraveEntities.length; i++) {
                        itemToBeReplaced = lowerAGraveEntities[i];
                        itemToReplace = lowerAGraveChars[i];
                        tmp = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                        if (!tmp.equals(s1)) {
                            break;
                        }
                    }
                    s1 = tmp;
                    break;

                }//AGrave				

                case 'e': {
                    String itemToBeReplaced = lowerEGraveEntities[0];
                    String itemToReplace = lowerEGraveChars[0];
                    String tmp = s1;
                    for (int i = 0; i < lowerEGraveEntities.length; i++) {
                        itemToBeReplaced = lowerEGraveEntities[i];
                        itemToReplace = lowerEGraveChars[i];
                        tmp = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                        if (!tmp.equals(s1)) {
                            break;
                        }
                    }
                    s1 = tmp;
                    break;

                }//EGrave

                case 'i': {
                    String itemToBeReplaced = lowerIGraveEntities[0];
                    String itemToReplace = lowerIGraveChars[0];
                    String tmp = s1;
                    for (int i = 0; i < lowerIGraveEntities.length; i++) {
                        itemToBeReplaced = lowerIGraveEntities[i];
                        itemToReplace = lowerIGraveChars[i];
                        tmp = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                        if (!tmp.equals(s1)) {
                            break;
                        }
                    }
                    s1 = tmp;
                    break;

                }//IGrave

                case 'o': {
                    String itemToBeReplaced = lowerOGraveEntities[0];
                    String itemToReplace = lowerOGraveChars[0];
                    String tmp = s1;
                    for (int i = 0; i < lowerOGraveEntities.length; i++) {
                        itemToBeReplaced = lowerOGraveEntities[i];
                        itemToReplace = lowerOGraveChars[i];
                        tmp = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                        if (!tmp.equals(s1)) {
                            break;
                        }
                    }
                    s1 = tmp;
                    break;

                }//OGrave

                case 'u': {
                    String itemToBeReplaced = lowerUGraveEntities[0];
                    String itemToReplace = lowerUGraveChars[0];
                    String tmp = s1;
                    for (int i = 0; i < lowerUGraveEntities.length; i++) {
                        itemToBeReplaced = lowerUGraveEntities[i];
                        itemToReplace = lowerUGraveChars[i];
                        tmp = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                        if (!tmp.equals(s1)) {
                            break;
                        }
                    }
                    s1 = tmp;
                    break;

                }//UGrave

                // 'Y' and 'y' fall through to the "&#64;" replacement
                case 'Y':
                    String itemToBeReplaced = "&Yacute;";
                    String itemToReplace = "Ý";
                    s1 = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                case 'y':
                    itemToBeReplaced = "&yacute;";
                    itemToReplace = "ý";
                    s1 = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                // Only the numeric entity for @ is handled, and other &# sequences are left as
                // they were.
                case '#':
                    itemToBeReplaced = "&#64;";
                    itemToReplace = "@";
                    s1 = TextUtils.replaceFirst(s1, itemToBeReplaced, itemToReplace);
                    break;

                default:
                    break;
            }

            // Searching from index 1 skips the current leading '&', which stays in s1 when nothing
            // was replaced. A candidate may be found further on, so after a replacement the
            // search starts at 0 again.
            iAmp = s1.indexOf("&", s1.equals(before) ? 1 : 0);
        }
        // Whatever follows the last examined '&', including any entity that was not replaced, is
        // appended as it was.
        buff.append(s1);
        return buff.toString();
    }
}
