/*
 * Holds a visited user's id, avatar and display name, unchanged after construction; the owner
 * argument is not stored.
 */
package unnamed;

/**
 * One visited user on MainController's navigation stack.
 */
final class NavEntry {

    private final String uid;
    private final String avatar;
    private final String displayName;

    NavEntry(MainController owner, String uid, String avatar, String displayName) {
        this.uid = uid;
        this.avatar = avatar;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }
}
