package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Items built from the server's shapes in ../shared/API.md 2.2. */
public class ItemDataFactoryTest {

    /**
     * Every test goes through the getInstance singleton, so all of them use the same factory. A
     * JsonException from malformed text propagates and fails the test.
     */
    private static ParamSet create(int type, String json) throws JsonException {
        return ItemDataFactory.getInstance().createItem(type, new JsonObject(json));
    }

    @Test
    public void buildsAUser() throws Exception {
        UserInfo user = (UserInfo) create(0,
                "{\"uid\":\"7\",\"urn\":\"lan\",\"avt\":\"http://img/7.png\",\"dpn\":\"  Tr\\u1ea7n Lan \"}");
        assertEquals("7", user.getUid());
        assertEquals("lan", user.getUrn());
        assertEquals("http://img/7.png", user.getAvatar());
        assertEquals("Trần Lan", user.getDisplayName());
    }

    @Test
    public void buildsAPhotoPostWithItsAttachment() throws Exception {
        JsonObject att = new JsonObject();
        att.put("nam", "Album");
        att.put("cap", "Caption");
        att.put("des", "c&agrave; ph&ecirc;");
        String med = "[{\"href\":\"zm://Photo/9/55\",\"src\":\"http://img/t.png\"}]";
        // The med array is appended by cutting the closing brace off att's text. att then ends up
        // as JSON object text, which is stored as a plain string value under att.
        String attText = att.toString().substring(0, att.toString().length() - 1) + ",\"med\":" + med + "}";
        JsonObject post = new JsonObject("{\"fei\":\"100\",\"fui\":\"9\",\"fdn\":\"Minh\",\"avt\":\"a\","
                + "\"aid\":\"1\",\"aci\":\"72\",\"ojid\":\"55\",\"msg\":\"Xin ch&agrave;o\",\"toc\":3,\"lik\":\"4\","
                + "\"isl\":\"1\",\"ctd\":\"2012-05-06 07:08:09\"}");
        post.put("att", attText);
        // Serializing and reparsing post means the factory receives att as escaped text, not as a
        // nested object, and has to parse it itself.
        PostInfo info = (PostInfo) ItemDataFactory.getInstance().createItem(2, new JsonObject(post.toString()));
        assertEquals("100", info.getFei());
        assertEquals("9", info.getFui());
        assertEquals("72", info.getAci());
        assertEquals("Xin chào", info.getMsg());
        assertEquals("3", info.getToc());
        // The input has no iak key, so this checks that 0 is what the post reads when the key is
        // absent.
        assertEquals("0", info.getIak());
        assertEquals("Album", info.getNam());
        assertEquals("cà phê", info.getDes());
        // src and href are taken from the single entry of the med array.
        assertEquals("http://img/t.png", info.getSrc());
        assertEquals("zm://Photo/9/55", info.getHref());
    }

    @Test
    public void postMessageWithEntitiesInAnyOrderAndATrailingAmpersand() throws Exception {
        PostInfo info = (PostInfo) create(2, "{\"fei\":\"101\",\"msg\":\"C&agrave; ph&ecirc; & tr&agrave; nh&eacute; &\"}");
        // Known entities are decoded wherever they appear. A bare ampersand, even as the last
        // character, is kept as it is.
        assertEquals("Cà phê & trà nhé &", info.getMsg());
    }

    @Test
    public void buildsAComment() throws Exception {
        FeedEventData comment = (FeedEventData) create(6, "{\"cid\":\"5\",\"fid\":\"100\",\"oid\":\"55\","
                + "\"uid\":\"3\",\"fdn\":\"Hoa\",\"tdn\":\"\",\"con\":\"Hay qu\\u00e1\",\"sck\":\"tok\","
                + "\"avt\":\"http://img/3.png\",\"tim\":\"2012-05-06 07:08:09\"}");
        assertEquals("5", comment.getCid());
        assertEquals("Hay quá", comment.getCon());
        assertEquals("tok", comment.getSck());
        assertEquals("3", comment.getAuthorId());
        // formatTime renders the tim value as hour:minute followed by day-month, dropping the
        // seconds and the year.
        assertEquals("Lúc 07:08  06-05", comment.formatTime());
    }

    @Test
    public void unknownTypeOrNullGivesNull() throws Exception {
        assertNull(create(42, "{}"));
        // A null object returns null rather than throwing.
        assertNull(ItemDataFactory.getInstance().createItem(0, null));
    }
}
