/*
 * Keeps one shared login session and serves as the callback for background requests. Each request
 * is enqueued on BackgroundTaskQueue with this object as its listener; onSuccess or onFailure
 * copies the result into fields and announces a numeric state through setState to every registered
 * ActionListener. Login runs as a chain: LoginRequest, then ItemLoader for the user, then
 * FriendListRequest. After that chain, credentials, user and friends are written to SessionStore,
 * so that restoreSession can rebuild the session without the network. stateLock guards session
 * fields and storeLock serializes store access, with storeLock taken first where both are held.
 */
package unnamed;

import com.ralravel.me.main.ZingMeMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SessionHandler
    implements LineListener
{

    /**
     * Guards username, sessionKey, token, state and most result fields; setState also takes it, so
     * callers that already hold it simply re-enter the same lock.
     */
    public final Object stateLock;
    /**
     * sessionId is the construction time in milliseconds as decimal text. photoQuality and
     * photoSize start at 1 until restoreSession or saveSettings replaces them.
     */
    public SessionHandler()
    {
        comments = new ObjectList();
        stateLock = new Object();
        listenerLock = new Object();
        storeLock = new Object();
        sessionKey = "";
        sessionId = new Long(System.currentTimeMillis()).toString();
        unreadCount = 0;
        showAvatars = true;
        showThumbnails = true;
        photoQuality = Integer.parseInt(new String("1"));
        photoSize = Integer.parseInt(new String("1"));
    }

    /**
     * Created on first call and reused afterwards, so every caller shares the same session state
     * and listener list.
     */
    public static SessionHandler getInstance()
    {
        if(instance == null)
            instance = new SessionHandler();
        return instance;
    }

    /**
     * pendingRequest is cleared first so that cancelRequest no longer targets the failed request.
     * The method then branches on the request type: login and user-load failures end in state 5,
     * and a feed failure falls back to the stored feed cache. Most other failures just show a
     * message, and some types get no reaction at all.
     */
    public final void onFailure(Event event)
    {
        synchronized(stateLock)
        {
            pendingRequest = null;
        }
        if(event instanceof LoginRequest)
        {
            MainController.getInstance().showPhoto();
            setState(5);
            return;
        }
        if(event instanceof ItemLoader)
        {
            setState(5);
            return;
        }
        if(event instanceof FeedRequest)
        {
            // A non-null ownerId selects the profile blob, otherwise the general feed blob; state
            // 32 announces a restored cache, and the offline screen is shown when nothing could be
            // restored.
            if(!restoreCache(((FeedRequest)event).ownerId != null))
            {
                MainController.getInstance().showOffline();
                return;
            } else
            {
                setState(32);
                return;
            }
        }
        // Friend-list and unread-count failures fall through with no reaction, as do logout
        // failures below.
        if(!(event instanceof FriendListRequest) && !(event instanceof UnreadNotificationRequest))
        {
            if(event instanceof FeedDetailRequest)
            {
                MainController.getInstance().showMessage("Kh\u00f4ng t\u1ea3i \u0111\u01b0\u1ee3c d\u1eef li\u1ec7u!");
                return;
            }
            if(event instanceof DeleteFeedTask)
            {
                MainController.getInstance().showMessage("Kh\u00f4ng th\u00e0nh c\u00f4ng.\nB\u1ea1n vui l\u00f2ng th\u1eed l\u1ea1i!");
                return;
            }
            if(event instanceof AddCommentRequest)
            {
                MainController.getInstance().showMessage("Kh\u00f4ng th\u00e0nh c\u00f4ng.\nB\u1ea1n vui l\u00f2ng th\u1eed l\u1ea1i!");
                return;
            }
            if(event instanceof VoteRequest)
            {
                MainController.getInstance().goBack();
                MainController.getInstance().showMessage("Kh\u00f4ng th\u00e0nh c\u00f4ng.\nB\u1ea1n vui l\u00f2ng th\u1eed l\u1ea1i!");
                return;
            }
            if(event instanceof UserBlockInfoRequest)
            {
                MainController.getInstance().showMessage("Kh\u00f4ng th\u00e0nh c\u00f4ng.");
                return;
            }
            if(!(event instanceof LogoutRequest))
            {
                if(event instanceof VersionCheckTask)
                {
                    // A failed version check marks the app offline, but a saved session, if one is
                    // present, still logs in from the store through onLoggedIn.
                    MainController.getInstance().online = false;
                    if(restoreSession())
                    {
                        onLoggedIn();
                        return;
                    }
                    return;
                }
                if(event instanceof DeleteCommentRequest)
                {
                    MainController.getInstance().showMessage("Kh\u00f4ng th\u00e0nh c\u00f4ng.");
                    return;
                }
                if(event instanceof VersionCheckTask)
                {
                    MainController.getInstance().online = false;
                    MainController.getInstance().navigateTo(0);
                    return;
                }
            }
        }
    }

    /**
     * Each branch stores the request's result, mostly under stateLock, and then calls setState
     * with the code that listeners react to. A successful login chains to ItemLoader (state 3),
     * ItemLoader chains to FriendListRequest (state 6), and the friend list gives state 7 and is
     * then written to the store.
     */
    public final void onSuccess(Event event)
    {
        if(event instanceof LoginRequest)
        {
            LoginRequest loginrequest = (LoginRequest)event;
            synchronized(stateLock)
            {
                username = loginrequest.getUid();
                sessionKey = loginrequest.getSessionKey();
                // Both the uid and the session key must be non-empty for the session to continue;
                // otherwise the app returns to screen 0 with an error message and no state is
                // announced.
                if(username.length() > 0 && sessionKey.length() > 0)
                {
                    pendingRequest = new ItemLoader(username, this);
                    BackgroundTaskQueue.getInstance().enqueue(pendingRequest);
                    setState(3);
                } else
                {
                    MainController.getInstance().navigateTo(0);
                    MainController.getInstance().showMessage("B\u1ea1n nh\u1eadp sai \"T\u00ean \u0111\u0103ng nh\u1eadp\" ho\u1eb7c \"M\u1eadt kh\u1ea9u\"");
                }
            }
        } else
        if(event instanceof ItemLoader)
        {
            ItemLoader dataloadtask = (ItemLoader)event;
            synchronized(stateLock)
            {
                user = dataloadtask.result;
                setState(6);
                // The next link in the chain loads the friend list for the user just received;
                // pendingRequest points to it so cancelRequest can stop it.
                pendingRequest = new FriendListRequest(user.getUid(), 1, 500, this);
                BackgroundTaskQueue.getInstance().enqueue(pendingRequest);
            }
        } else
        if(event instanceof FriendListRequest)
        {
            FriendListRequest friendlistrequest = (FriendListRequest)event;
            synchronized(stateLock)
            {
                friends = friendlistrequest.friends;
                friendCount = friendlistrequest.totalCount;
                // State 7 is announced before the save block, so listeners can still read friends
                // before it is cleared at the end of a successful save.
                setState(7);
            }
            // Locks are taken in the order storeLock then stateLock, the same order used by
            // restoreSession and hasSavedSession, so these nested acquisitions cannot wait on each
            // other in reverse.
            synchronized(storeLock)
            {
                synchronized(stateLock)
                {
                    try
                    {
                        SessionStore sessionstore = new SessionStore();
                        sessionstore.open(true);
                        sessionstore.setUserName(username);
                        sessionstore.setSessionToken(sessionKey);
                        sessionstore.setToken(token);
                        sessionstore.setExpiry(sessionTime);
                        ObjectList objectlist = new ObjectList(1);
                        objectlist.add(user);
                        // The user is stored as a one-element list so that restoreSession can read
                        // it back with deserializeUsers and take item 0.
                        byte abyte0[] = SessionHandler.serializeUsers(objectlist);
                        sessionstore.setUserBlob(abyte0);
                        byte abyte1[] = SessionHandler.serializeUsers(friends);
                        sessionstore.setFriendsBlob(abyte1);
                        sessionstore.setFriendCount(friends.size);
                        sessionstore.closeStore();
                        // friends is dropped only after every write succeeds; loadPageRange and
                        // restoreSession later reload pages of it from the store. If any write
                        // throws, friends is kept and the error is only logged.
                        friends = null;
                    }
                    catch(Exception exception)
                    {
                        Logger2.logError("SessionHandler.onSuccess() - I/O data error.");
                    }
                }
            }
        } else
        if(event instanceof CommentRequest)
        {
            synchronized(stateLock)
            {
                CommentRequest commentrequest = (CommentRequest)event;
                // storedCache is handed out once through takeStoredCache; payload stays null when
                // the reply has no posts.
                storedCache = commentrequest.posts;
                // the new post heads the reply's list
                payload = storedCache == null || storedCache.size == 0 ? null : (PostInfo)storedCache.items[0];
                setState(16);
            }
        } else
        if(event instanceof FeedRequest)
        {
            synchronized(stateLock)
            {
                FeedRequest feedrequest = (FeedRequest)event;
                // The feed list waits in storedCache until takeStoredCache collects it or
                // saveCache writes it to the store.
                storedCache = feedrequest.items;
                setState(8);
            }
        } else
        if(event instanceof FeedCommentListRequest)
        {
            synchronized(stateLock)
            {
                FeedCommentListRequest feedcommentlistrequest = (FeedCommentListRequest)event;
                // comments is replaced, not appended to; takeComments hands it out once.
                comments = feedcommentlistrequest.comments;
                commentCount = feedcommentlistrequest.total;
                setState(9);
            }
        } else
        if(event instanceof PostCommentRequest)
        {
            synchronized(stateLock)
            {
                PostCommentRequest postcommentrequest = (PostCommentRequest)event;
                postedComment = postcommentrequest.comment;
                setState(10);
            }
        } else
        if(event instanceof VoteRequest)
        {
            synchronized(stateLock)
            {
                setState(11);
            }
        } else
        if(event instanceof AlbumListRequest)
        {
            AlbumListRequest albumlistrequest = (AlbumListRequest)event;
            albumCount = albumlistrequest.total;
            // Album results are written without taking stateLock, unlike the branches around this
            // one.
            albumList = albumlistrequest.albums;
            setState(12);
            return;
        } else
        if(event instanceof PhotoListRequest)
        {
            synchronized(stateLock)
            {
                PhotoListRequest photolistrequest = (PhotoListRequest)event;
                photoCount = photolistrequest.total;
                photoList = photolistrequest.photos;
                setState(13);
            }
        } else
        if(event instanceof BlogListRequest)
        {
            synchronized(stateLock)
            {
                BlogListRequest bloglistrequest = (BlogListRequest)event;
                blogCount = bloglistrequest.totalCount;
                blogs = bloglistrequest.blogs;
                setState(14);
            }
        } else
        if(event instanceof PhotoUploadRequest)
        {
            synchronized(stateLock)
            {
                PhotoUploadRequest photouploadrequest = (PhotoUploadRequest)event;
                payload = photouploadrequest.uploadedPhoto;
                setState(15);
            }
        } else
        if(event instanceof DeleteFeedTask)
        {
            synchronized(stateLock)
            {
                setState(17);
            }
        } else
        if(event instanceof UnreadNotificationRequest)
        {
            synchronized(stateLock)
            {
                UnreadNotificationRequest unreadnotificationrequest = (UnreadNotificationRequest)event;
                unreadCount = unreadnotificationrequest.unreadCount;
                setState(18);
            }
        } else
        if(event instanceof NotificationListTask)
        {
            synchronized(stateLock)
            {
                NotificationListTask notificationlisttask = (NotificationListTask)event;
                notifications = notificationlisttask.items;
                setState(19);
            }
        } else
        if(event instanceof FeedDetailRequest)
        {
            FeedDetailRequest feeddetailrequest = (FeedDetailRequest)event;
            synchronized(stateLock)
            {
                commentCount = feeddetailrequest.totalComments;
                comments = feeddetailrequest.comments;
                payload = feeddetailrequest.feedItem;
                setState(20);
            }
        } else
        if(event instanceof AddCommentRequest)
        {
            // A successful added comment carries no data; only state 21 is announced.
            setState(21);
            return;
        } else
        if(event instanceof BlogCommentListRequest)
        {
            BlogCommentListRequest blogcommentlistrequest = (BlogCommentListRequest)event;
            synchronized(stateLock)
            {
                commentCount = blogcommentlistrequest.totalCount;
                comments = blogcommentlistrequest.comments;
                setState(22);
            }
        } else
        if(event instanceof UserBlockInfoRequest)
        {
            synchronized(stateLock)
            {
                UserBlockInfoRequest userblockinforequest = (UserBlockInfoRequest)event;
                profile = userblockinforequest.result;
                setState(23);
            }
        } else
        if(event instanceof DeletePostRequest)
        {
            synchronized(stateLock)
            {
                DeletePostRequest deletepostrequest = (DeletePostRequest)event;
                blogs = deletepostrequest.items;
                // comments is cleared along with the blog list update, so a later takeComments
                // returns null until comments are loaded again.
                comments = null;
                setState(24);
            }
        } else
        if(event instanceof PhotoDetailTask)
        {
            synchronized(stateLock)
            {
                PhotoDetailTask imageurlrequest = (PhotoDetailTask)event;
                imageUrl = imageurlrequest.url;
                setState(26);
            }
        } else
        if(event instanceof LogoutRequest)
        {
            synchronized(stateLock)
            {
                setState(30);
            }
        } else
        if(event instanceof CommentDeleteRequest)
        {
            synchronized(stateLock)
            {
                CommentDeleteRequest commentdeleterequest = (CommentDeleteRequest)event;
                // A reply that arrives but reports the comment as not deleted shows a message and
                // announces no state.
                if(commentdeleterequest.deleted)
                    setState(28);
                else
                    MainController.getInstance().showMessage("Kh\u00f4ng th\u00e0nh c\u00f4ng");
            }
        } else
        if(event instanceof UserLookupRequest)
        {
            UserLookupRequest userinforequest = (UserLookupRequest)event;
            // The looked-up user waits in pendingUser until takePendingUser collects it, and is
            // replaced by the next lookup.
            pendingUser = userinforequest.user;
            setState(29);
            return;
        } else
        if(event instanceof DeleteCommentRequest)
        {
            setState(31);
            return;
        } else
        if(event instanceof VersionCheckTask)
        {
            VersionCheckTask versionchecktask = (VersionCheckTask)event;
            tip = versionchecktask.tip;
            notice = versionchecktask.notice;
            // unreadCount is taken from the version reply's code, so the first takeUnreadCount
            // after start-up returns it.
            unreadCount = versionchecktask.code;
            // Both the update prompt and the login happen only when a saved session can be
            // restored; without one the app goes to screen 0.
            if(restoreSession())
            {
                String s = ZingMeMidlet.getInstance().getAppProperty("MIDlet-Version");
                // s1 is the server's version. The prompt appears whenever s1 differs from the
                // installed MIDlet-Version as a plain string, unless s1 is empty or the literal
                // text null.
                String s1 = versionchecktask.version;
                // a newer version than the installed one is offered for download
                if(!s1.equals("null") && !s1.equals("") && !s.equals(s1))
                {
                    MainController.getInstance().navigateTo(0);
                    String s2 = (new StringBuffer()).append("\u0110\u00e3 c\u00f3 phi\u00ean b\u1ea3n m\u1edbi ").append("Version ").append(versionchecktask.version).toString();
                    String s3 = (new StringBuffer()).append(s2).append("\nH\u00e3y ch\u1ecdn \"\u0110\u1ed3ng \u00fd\" \u0111\u1ec3 t\u1ea3i phi\u00ean b\u1ea3n m\u1edbi nh\u1ea5t").toString();
                    // downloadUrl is kept so that getDownloadUrl can supply it after the dialog
                    // closes; the dialog's commands go to MainController as its listener.
                    downloadUrl = versionchecktask.downloadUrl;
                    MainController maincontroller = MainController.getInstance();
                    AlertScreen messagedialog = new AlertScreen("Th\u00f4ng b\u00e1o");
                    messagedialog.setMessage(s3);
                    messagedialog.addCommand(Commands.DOWNLOAD_UPDATE);
                    messagedialog.addCommand(Commands.CANCEL);
                    messagedialog.setListener(maincontroller);
                    ZingMeMidlet.getInstance().displayCurrent(messagedialog);
                    return;
                }
                // With no update to offer, the restored session goes straight to states 6 and 7.
                onLoggedIn();
                return;
            }
            MainController.getInstance().navigateTo(0);
        }
    }

    public final String getDownloadUrl()
    {
        return downloadUrl;
    }

    /**
     * Only the most recently enqueued request is tracked; onFailure clears it but onSuccess does
     * not, so it may already be finished.
     */
    public final void cancelRequest()
    {
        if(pendingRequest != null)
            pendingRequest.cancel();
    }

    /**
     * Logs an error but still returns null when no user has been loaded or restored.
     */
    public final synchronized UserInfo getUser()
    {
        if(user == null)
            Logger2.logError("Something wrong: loggedin user data was lost.");
        return user;
    }

    /**
     * Hands the value out once: a second call returns null until another UserLookupRequest
     * succeeds.
     */
    public final UserInfo takePendingUser()
    {
        UserInfo userinfo = pendingUser;
        pendingUser = null;
        return userinfo;
    }

    public final int getFriendCount()
    {
        return friendCount;
    }

    /**
     * Returns the count and resets it to 0, so each unread count is reported only once.
     */
    public final int takeUnreadCount()
    {
        int i = unreadCount;
        unreadCount = 0;
        return i;
    }

    public final String getNotice()
    {
        return notice;
    }

    public final synchronized String getSessionId()
    {
        return sessionId;
    }

    public final synchronized String getSessionKey()
    {
        return sessionKey;
    }

    public final synchronized String getToken()
    {
        return token;
    }

    /**
     * Code 0 means logged out: username, sessionKey and token are wiped before the state changes.
     * Listeners are called in list order under listenerLock after this method releases its own
     * hold on stateLock. A caller that already holds stateLock keeps holding it during the
     * callbacks.
     */
    public final void setState(int i)
    {
        synchronized(stateLock)
        {
            if(i == 0)
            {
                sessionKey = "";
                token = "";
                username = "";
            }
            state = i;
        }
        synchronized(listenerLock)
        {
            // Every listener receives every code; each listener picks out the codes it cares
            // about.
            for(int j = 0; j < listeners.size; j++)
                ((ActionListener)listeners.items[j]).handleAction(i);

        }
    }

    public final PostInfo getPayload()
    {
        return payload;
    }

    public final ObjectList takeStoredCache()
    {
        // Returns the list and clears it, so a saveCache call afterwards writes nothing.
        ObjectList objectlist = storedCache;
        storedCache = null;
        return objectlist;
    }

    public final int getAlbumCount()
    {
        return albumCount;
    }

    // index of the last album page (10 albums a page); the album pager wraps past it
    public final int getAlbumPageCount()
    {
        // Example: albumCount 25 gives 24 / 10 = 2, so pages 0 to 2; albumCount 0 gives -1 / 10,
        // which Java truncates to 0.
        return (albumCount - 1) / 10;
    }

    public final FeedEventData takePostedComment()
    {
        FeedEventData feedeventdata = postedComment;
        postedComment = null;
        return feedeventdata;
    }

    public final synchronized String getUsername()
    {
        // The name is returned only once state is 3 or higher, which login success sets; before
        // that callers get an empty string.
        if(state >= 3)
            return username;
        else
            return "";
    }

    public final ObjectList getFriends()
    {
        return friends;
    }

    public final ObjectList takeComments()
    {
        ObjectList objectlist = comments;
        // Hands the list out once; the next call returns null until a comment list or feed detail
        // arrives.
        comments = null;
        return objectlist;
    }

    /**
     * The reply comes back through onSuccess as state 8, or on failure through restoreCache;
     * pendingFlag keeps profileFeed.
     */
    public final void loadFeed(String viewerId, String ownerId, boolean profileFeed)
    {
        pendingFlag = profileFeed;
        pendingRequest = new FeedRequest(viewerId, ownerId, "0", 0, 10, this);
        BackgroundTaskQueue.getInstance().enqueue(pendingRequest);
    }

    /**
     * flag selects the profile blob or the general cache blob, and items are built as
     * ItemDataFactory type 10. The method returns true only when at least one item was read, and
     * false on empty data or any store error.
     */
    private boolean restoreCache(boolean flag)
    {
        try
        {
            SessionStore sessionstore = new SessionStore();
            sessionstore.open(true);
            byte abyte0[];
            if(flag)
                abyte0 = sessionstore.getProfileBlob();
            else
                abyte0 = sessionstore.getCacheBlob();
            sessionstore.closeStore();
            storedCache = SessionHandler.deserializeUsers(abyte0, 10);
            return storedCache.size > 0;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    /**
     * Writes storedCache to the blob chosen by flag. When nothing is cached, the store is only
     * opened and closed. Errors are ignored.
     */
    public final void saveCache(boolean flag)
    {
        try
        {
            SessionStore sessionstore = new SessionStore();
            sessionstore.open(true);
            if(storedCache != null)
            {
                byte abyte0[];
                if(flag)
                {
                    abyte0 = SessionHandler.serializeUsers(storedCache);
                    sessionstore.setProfileBlob(abyte0);
                } else
                {
                    abyte0 = SessionHandler.serializeUsers(storedCache);
                    sessionstore.setCacheBlob(abyte0);
                }
            }
            sessionstore.closeStore();
        }
        catch(Exception exception) { }
    }

    public final void saveSettings(boolean thumbnails, boolean avatars, int quality, int size)
    {
        // The in-memory settings change even if the store write below fails; the booleans are
        // stored as 1 or 0.
        showAvatars = avatars;
        showThumbnails = thumbnails;
        photoQuality = quality;
        photoSize = size;
        try
        {
            SessionStore sessionstore = new SessionStore();
            sessionstore.open(true);
            sessionstore.setShowAvatars(!avatars ? 0 : 1);
            sessionstore.setShowThumbnails(!thumbnails ? 0 : 1);
            sessionstore.setPhotoQuality(quality);
            sessionstore.setPhotoSize(size);
            sessionstore.closeStore();
        }
        catch(Exception exception) { }
    }

    /**
     * Removes the whole store, including credentials, caches and settings; any error is ignored.
     */
    public static void clearStorage()
    {
        try
        {
            SessionStore sessionstore = new SessionStore();
            sessionstore.open(true);
            sessionstore.deleteStore();
        }
        catch(Exception exception) { }
    }

    /**
     * Credentials are cleared first, so a failed read leaves the session logged out. The method
     * returns true only when session key, token and username are all non-empty. In that case the
     * first record of the user blob becomes user and friends becomes the first page of 50 stored
     * friends. Any exception closes the store and returns false.
     */
    private boolean restoreSession()
    {
        synchronized(stateLock)
        {
            username = "";
            sessionKey = "";
            token = "";
            sessionTime = 0L;
        }
        synchronized(storeLock)
        {
            SessionStore sessionstore = new SessionStore();
            try
            {
                sessionstore.open(true);
                synchronized(stateLock)
                {
                    username = sessionstore.getUserName();
                    sessionKey = sessionstore.getSessionToken();
                    token = sessionstore.getToken();
                    sessionTime = sessionstore.getExpiry();
                    showAvatars = sessionstore.showsAvatars();
                    showThumbnails = sessionstore.showsThumbnails();
                    photoQuality = sessionstore.getPhotoQuality();
                    photoSize = sessionstore.getPhotoSize();
                }
                if(sessionKey.length() > 0 && token.length() > 0 && username.length() > 0)
                {
                    byte abyte0[] = sessionstore.getUserBlob();
                    ObjectList objectlist = SessionHandler.deserializeUsers(abyte0, 0);
                    user = (UserInfo)objectlist.items[0];
                    friendCount = sessionstore.getFriendCount();
                    byte abyte1[] = sessionstore.getFriendsBlob();
                    // Page 1 with 50 entries a page, so stored friends 1 to 50 are loaded.
                    ObjectList objectlist1 = SessionHandler.deserializePage(abyte1, 0, 50, 1);
                    friends = objectlist1;
                    sessionstore.closeStore();
                    return true;
                }
                sessionstore.closeStore();
            }
            catch(Exception exception2)
            {
                sessionstore.closeStore();
                return false;
            }
        }
        return false;
    }

    /**
     * Besides answering, this overwrites sessionKey with the stored token; it is cleared first, so
     * a store error makes the result false.
     */
    public final boolean hasSavedSession()
    {
        synchronized(stateLock)
        {
            sessionKey = "";
        }
        synchronized(storeLock)
        {
            try
            {
                SessionStore sessionstore = new SessionStore();
                sessionstore.open(true);
                synchronized(stateLock)
                {
                    sessionKey = sessionstore.getSessionToken();
                }
                sessionstore.closeStore();
            }
            catch(Exception exception1) { }
        }
        if(sessionKey.equals(""))
            return false;
        else
            return true;
    }

    /**
     * Announces 6 then 7, the same pair a live login produces. Holding stateLock keeps another
     * thread's setState from landing between them.
     */
    private void onLoggedIn()
    {
        MainController.getInstance();
        synchronized(stateLock)
        {
            setState(6);
            setState(7);
        }
    }

    /**
     * i is the page size and j the one-based page number; friends is replaced by that page. The
     * method returns true only if the page holds at least one user, and false on any store error.
     */
    public final boolean loadPageRange(int i, int j)
    {
        try
        {
            SessionStore sessionstore = new SessionStore();
            sessionstore.open(true);
            byte abyte0[] = sessionstore.getFriendsBlob();
            ObjectList objectlist = SessionHandler.deserializePage(abyte0, 0, i, j);
            friends = objectlist;
            sessionstore.closeStore();
            if(friends.size > 0)
                return true;
        }
        catch(Exception exception) { }
        return false;
    }

    /**
     * Scans the stored friend records in order and returns the first user whose uid equals s. It
     * returns null when no record matches, when a record fails to parse, or when the store cannot
     * be opened.
     */
    public static UserInfo findUser(String s)
    {
        try
        {
            SessionStore sessionstore = new SessionStore();
            sessionstore.open(true);
            byte abyte0[] = sessionstore.getFriendsBlob();
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            try
            {
                while(datainputstream.available() > 0)
                {
                    String s1 = datainputstream.readUTF();
                    JsonObject jsonobject = new JsonObject(s1);
                    UserInfo userinfo = (UserInfo)ItemDataFactory.getInstance().createItem(0, jsonobject);
                    if(userinfo.getUid().equals(s))
                    {
                        sessionstore.closeStore();
                        return userinfo;
                    }
                }
            }
            catch(Exception exception1) { }
            sessionstore.closeStore();
            return null;
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    /**
     * State 27 is announced while holding stateLock, like every other state change.
     */
    public final void markLoading()
    {
        synchronized(stateLock)
        {
            setState(27);
        }
    }

    public final void markReady()
    {
        synchronized(stateLock)
        {
            setState(7);
        }
    }

    /**
     * Each entry becomes key=value, and the entries are joined with no separator in the order
     * StringList.sort leaves them, followed by s. For example, entries sorted as a=1 and b=2 with
     * s = k hash the UTF-8 bytes of a=1b=2k. An empty table returns an empty string without
     * hashing. A digest failure returns null.
     */
    public final synchronized String signRequest(Hashtable hashtable, String s)
    {
        Object obj = new String("");
        if(hashtable.size() == 0)
            return ((String) (obj));
        StringList stringlist = new StringList();
        Enumeration enumeration = hashtable.keys();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            String s1 = (String)enumeration.nextElement();
            String s2 = (String)hashtable.get(s1);
            stringlist.items.addElement((new StringBuffer()).append(s1).append("=").append(s2).toString());
        } while(true);
        stringlist.sort();
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < stringlist.items.size(); i++)
            stringbuffer.append((String)stringlist.items.elementAt(i));

        stringbuffer.append(s);
        Md5Digest md5digest = new Md5Digest();
        try
        {
            md5digest.reset();
            byte abyte0[] = stringbuffer.toString().getBytes("UTF-8");
            md5digest.update(abyte0, 0, abyte0.length);
            md5digest.finish();
        }
        catch(Exception exception)
        {
            Logger2.logError((new StringBuffer()).append("Could not find the requested message digest method: ").append(exception.toString()).toString());
            return null;
        }
        obj = md5digest.digestHex();
        return ((String) (obj));
    }

    /**
     * Each item is written with writeUTF as its JSON text: a two-byte length followed by modified
     * UTF-8. An item that fails to serialize is logged and skipped, so the output can hold fewer
     * records than the list.
     */
    private static byte[] serializeUsers(ObjectList objectlist)
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        for(int i = 0; i < objectlist.size; i++)
            try
            {
                dataoutputstream.writeUTF(((ParamSet)objectlist.items[i]).toJson());
            }
            catch(Exception exception)
            {
                Logger2.logError((new StringBuffer()).append("error ").append(exception.toString()).toString());
            }

        Logger2.log((new StringBuffer()).append(" ").append(bytearrayoutputstream.toByteArray().length).toString());
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * i is the ItemDataFactory type used for every record. Records are read until no bytes remain,
     * and the first error stops the loop, returning what was read so far.
     */
    private static ObjectList deserializeUsers(byte abyte0[], int i)
    {
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        ObjectList objectlist = new ObjectList();
        try
        {
            while(datainputstream.available() > 0) 
            {
                String s = datainputstream.readUTF();
                JsonObject jsonobject = new JsonObject(s);
                Object obj = ItemDataFactory.getInstance().createItem(i, jsonobject);
                objectlist.add(obj);
            }
        }
        catch(Exception exception) { }
        return objectlist;
    }

    // Reads page k (1-based) of j entries; stops at the first error
    private static ObjectList deserializePage(byte abyte0[], int i, int j, int k)
    {
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        ObjectList objectlist = new ObjectList();
        int l = 0;
        // Example: j = 50 and k = 1 give a start of 1, so records 1 to 50 are kept and record 51
        // ends the loop. k = 2 gives a start of 51, keeping records 51 to 100.
        int i1 = j * (k - 1) + 1;
        do
        {
            l++;
            try
            {
                if(datainputstream.available() <= 0)
                    return objectlist;
                String s = datainputstream.readUTF();
                // Records before the start index are still read so that the stream advances past
                // them, but they are not parsed.
                if(l >= i1)
                    if(l >= i1 + j)
                        break;
                    else
                    {
                        JsonObject jsonobject = new JsonObject(s);
                        Object obj = ItemDataFactory.getInstance().createItem(0, jsonobject);
                        objectlist.add(obj);
                    }
            }
            catch(Exception exception)
            {
                return objectlist;
            }
        } while(true);
        return objectlist;
    }

    private final Object listenerLock;
    private final Object storeLock;
    private String username;
    private String sessionKey;
    /**
     * Saved with the session by the friend-list branch, read back by restoreSession, which needs
     * it non-empty, and cleared by setState(0).
     */
    public String token = "YOUR_APP_SECRET";
    private long sessionTime;
    /**
     * Last code passed to setState; getUsername reads it.
     */
    public int state = 0;
    private UserInfo user;
    private UserInfo pendingUser;
    /**
     * Most recent request enqueued by this handler, the one that cancelRequest cancels.
     */
    public Event pendingRequest;
    public int friendCount;
    private int unreadCount;
    private ObjectList comments;
    public ObjectList friends = new ObjectList();
    private ObjectList storedCache;
    private static SessionHandler instance;
    public ObjectList albumList;
    public ObjectList photoList;
    public ObjectList listeners = new ObjectList();
    public PostInfo payload;
    public UserProfile profile;
    private FeedEventData postedComment;
    public String imageUrl;
    public int albumCount;
    public int photoCount;
    public int blogCount;
    public int commentCount;
    public ObjectList blogs;
    public ObjectList notifications;
    private String notice;
    private String downloadUrl;
    private String sessionId;
    private boolean pendingFlag;
    public boolean showAvatars;
    public boolean showThumbnails;
    public int photoQuality;
    public int photoSize;
    public String tip;

}
