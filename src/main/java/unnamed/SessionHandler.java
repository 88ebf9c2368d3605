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

    public final Object stateLock;
    public SessionHandler()
    {
        secondaryData = new ObjectList();
        stateLock = new Object();
        codeLock = new Object();
        storeLock = new Object();
        password = "";
        sessionId = new Long(System.currentTimeMillis()).toString();
        pendingCode = 0;
        soundEnabled = true;
        vibrateEnabled = true;
        volume = Integer.parseInt(new String("1"));
        quality = Integer.parseInt(new String("1"));
    }

    public static SessionHandler getInstance()
    {
        if(instance == null)
            instance = new SessionHandler();
        return instance;
    }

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

    public final void onSuccess(Event event)
    {
        if(event instanceof LoginRequest)
        {
            LoginRequest loginrequest = (LoginRequest)event;
            synchronized(stateLock)
            {
                username = loginrequest.getUid();
                password = loginrequest.getSessionKey();
                if(username.length() > 0 && password.length() > 0)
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
                pendingRequest = new FriendListRequest(user.getUid(), 1, 500, this);
                BackgroundTaskQueue.getInstance().enqueue(pendingRequest);
            }
        } else
        if(event instanceof FriendListRequest)
        {
            FriendListRequest friendlistrequest = (FriendListRequest)event;
            synchronized(stateLock)
            {
                pageData = friendlistrequest.friends;
                userLevel = friendlistrequest.totalCount;
                setState(7);
            }
            synchronized(storeLock)
            {
                synchronized(stateLock)
                {
                    try
                    {
                        SessionStore sessionstore = new SessionStore();
                        sessionstore.open(true);
                        sessionstore.setUserName(username);
                        sessionstore.setSessionToken(password);
                        sessionstore.setDeviceId(token);
                        sessionstore.setExpiry(sessionTime);
                        ObjectList objectlist = new ObjectList(1);
                        objectlist.add(user);
                        byte abyte0[] = SessionHandler.serializeUsers(objectlist);
                        sessionstore.setSessionBlob(abyte0);
                        byte abyte1[] = SessionHandler.serializeUsers(pageData);
                        sessionstore.setSettingsBlob(abyte1);
                        sessionstore.setLaunchCount(pageData.size);
                        sessionstore.closeStore();
                        pageData = null;
                    }
                    catch(Exception exception)
                    {
                        Logger2.logError("ZingMeSessionHandler.storeSession() - I/O data error.");
                    }
                }
            }
        } else
        if(event instanceof CommentRequest)
        {
            synchronized(stateLock)
            {
                CommentRequest bloglistrequest = (CommentRequest)event;
                storedCache = bloglistrequest.posts;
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
                storedCache = feedrequest.items;
                setState(8);
            }
        } else
        if(event instanceof FeedCommentListRequest)
        {
            synchronized(stateLock)
            {
                FeedCommentListRequest secondarylistrequest = (FeedCommentListRequest)event;
                secondaryData = secondarylistrequest.comments;
                totalCount = secondarylistrequest.total;
                setState(9);
            }
        } else
        if(event instanceof PostCommentRequest)
        {
            synchronized(stateLock)
            {
                PostCommentRequest feedeventrequest = (PostCommentRequest)event;
                bundle = feedeventrequest.comment;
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
            counter = albumlistrequest.total;
            albumList = albumlistrequest.albums;
            setState(12);
            return;
        } else
        if(event instanceof PhotoListRequest)
        {
            synchronized(stateLock)
            {
                PhotoListRequest photolistrequest = (PhotoListRequest)event;
                total = photolistrequest.total;
                photoList = photolistrequest.photos;
                setState(13);
            }
        } else
        if(event instanceof BlogListRequest)
        {
            synchronized(stateLock)
            {
                BlogListRequest commentlistrequest = (BlogListRequest)event;
                totalComments = commentlistrequest.totalCount;
                comments = commentlistrequest.blogs;
                setState(14);
            }
        } else
        if(event instanceof PhotoUploadRequest)
        {
            synchronized(stateLock)
            {
                PhotoUploadRequest postrequest = (PhotoUploadRequest)event;
                payload = postrequest.uploadedPhoto;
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
                pendingCode = unreadnotificationrequest.unreadCount;
                setState(18);
            }
        } else
        if(event instanceof NotificationListTask)
        {
            synchronized(stateLock)
            {
                NotificationListTask photofeedrequest = (NotificationListTask)event;
                photos = photofeedrequest.items;
                setState(19);
            }
        } else
        if(event instanceof FeedDetailRequest)
        {
            FeedDetailRequest feeddetailrequest = (FeedDetailRequest)event;
            synchronized(stateLock)
            {
                totalCount = feeddetailrequest.totalComments;
                secondaryData = feeddetailrequest.comments;
                payload = feeddetailrequest.feedItem;
                setState(20);
            }
        } else
        if(event instanceof AddCommentRequest)
        {
            setState(21);
            return;
        } else
        if(event instanceof BlogCommentListRequest)
        {
            BlogCommentListRequest moreitemsrequest = (BlogCommentListRequest)event;
            synchronized(stateLock)
            {
                totalCount = moreitemsrequest.totalCount;
                secondaryData = moreitemsrequest.comments;
                setState(22);
            }
        } else
        if(event instanceof UserBlockInfoRequest)
        {
            synchronized(stateLock)
            {
                UserBlockInfoRequest userblockinforequest = (UserBlockInfoRequest)event;
                extraInfo = userblockinforequest.result;
                setState(23);
            }
        } else
        if(event instanceof DeletePostRequest)
        {
            synchronized(stateLock)
            {
                DeletePostRequest postcommentrequest = (DeletePostRequest)event;
                comments = postcommentrequest.items;
                secondaryData = null;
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
                CommentDeleteRequest statusrequest = (CommentDeleteRequest)event;
                if(statusrequest.deleted)
                    setState(28);
                else
                    MainController.getInstance().showMessage("Kh\u00f4ng th\u00e0nh c\u00f4ng");
            }
        } else
        if(event instanceof UserLookupRequest)
        {
            UserLookupRequest userinforequest = (UserLookupRequest)event;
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
            VersionCheckTask loginrequest = (VersionCheckTask)event;
            tip = loginrequest.tip;
            notice = loginrequest.notice;
            pendingCode = loginrequest.code;
            if(restoreSession())
            {
                String s = ZingMeMidlet.getInstance().getAppProperty("MIDlet-Version");
                String s1 = loginrequest.version;
                // a newer version than the installed one is offered for download
                if(!s1.equals("null") && !s1.equals("") && !s.equals(s1))
                {
                    MainController.getInstance().navigateTo(0);
                    String s2 = (new StringBuffer()).append("\u0110\u00e3 c\u00f3 phi\u00ean b\u1ea3n m\u1edbi ").append("Version ").append(loginrequest.version).toString();
                    String s3 = (new StringBuffer()).append(s2).append("\nH\u00e3y ch\u1ecdn \"\u0110\u1ed3ng \u00fd\" \u0111\u1ec3 t\u1ea3i phi\u00ean b\u1ea3n m\u1edbi nh\u1ea5t").toString();
                    downloadUrl = loginrequest.downloadUrl;
                    MainController maincontroller = MainController.getInstance();
                    AlertScreen messagedialog = new AlertScreen("Th\u00f4ng b\u00e1o");
                    messagedialog.setMessage(s3);
                    messagedialog.addCommand(Commands.DOWNLOAD_UPDATE);
                    messagedialog.addCommand(Commands.CANCEL);
                    messagedialog.setListener(maincontroller);
                    ZingMeMidlet.getInstance().displayCurrent(messagedialog);
                    return;
                }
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

    public final void cancelRequest()
    {
        if(pendingRequest != null)
            pendingRequest.cancel();
    }

    public final synchronized UserInfo getUser()
    {
        if(user == null)
            Logger2.logError("Something wrong: loggedin user data was lost.");
        return user;
    }

    public final UserInfo takePendingUser()
    {
        UserInfo userinfo = pendingUser;
        pendingUser = null;
        return userinfo;
    }

    public final int getUserLevel()
    {
        return userLevel;
    }

    public final int takePendingCode()
    {
        int i = pendingCode;
        pendingCode = 0;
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

    public final synchronized String getPassword()
    {
        return password;
    }

    public final synchronized String getToken()
    {
        return token;
    }

    public final void setState(int i)
    {
        synchronized(stateLock)
        {
            if(i == 0)
            {
                password = "";
                token = "";
                username = "";
            }
            state = i;
        }
        synchronized(codeLock)
        {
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
        ObjectList objectlist = storedCache;
        storedCache = null;
        return objectlist;
    }

    public final int getCounter()
    {
        return counter;
    }

    // index of the last album page (10 albums a page); the album pager wraps past it
    public final int getAlbumPageCount()
    {
        return (counter - 1) / 10;
    }

    public final FeedEventData takeBundle()
    {
        FeedEventData feedeventdata = bundle;
        bundle = null;
        return feedeventdata;
    }

    public final synchronized String getUsername()
    {
        if(state >= 3)
            return username;
        else
            return "";
    }

    public final ObjectList getSecondaryData()
    {
        return pageData;
    }

    public final ObjectList takeSecondaryData()
    {
        ObjectList objectlist = secondaryData;
        secondaryData = null;
        return objectlist;
    }

    public final void login(String s, String s1, boolean flag)
    {
        pendingFlag = flag;
        pendingRequest = new FeedRequest(s, s1, "0", 0, 10, this);
        BackgroundTaskQueue.getInstance().enqueue(pendingRequest);
    }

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

    public final void saveSettings(boolean flag, boolean flag1, int i, int j)
    {
        soundEnabled = flag1;
        vibrateEnabled = flag;
        volume = i;
        quality = j;
        try
        {
            SessionStore sessionstore = new SessionStore();
            sessionstore.open(true);
            sessionstore.setStatusFlag(!flag1 ? 0 : 1);
            sessionstore.setNotifyFlag(!flag ? 0 : 1);
            sessionstore.setMaxItems(i);
            sessionstore.setRefreshCount(j);
            sessionstore.closeStore();
        }
        catch(Exception exception) { }
    }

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

    private boolean restoreSession()
    {
        synchronized(stateLock)
        {
            username = "";
            password = "";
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
                    password = sessionstore.getSessionToken();
                    token = sessionstore.getDeviceId();
                    sessionTime = sessionstore.getExpiry();
                    soundEnabled = sessionstore.isStatusFlag();
                    vibrateEnabled = sessionstore.isNotifyFlag();
                    volume = sessionstore.getMaxItems();
                    quality = sessionstore.getRefreshCount();
                }
                if(password.length() > 0 && token.length() > 0 && username.length() > 0)
                {
                    byte abyte0[] = sessionstore.getSessionBlob();
                    ObjectList objectlist = SessionHandler.deserializeUsers(abyte0, 0);
                    user = (UserInfo)objectlist.items[0];
                    userLevel = sessionstore.getLaunchCount();
                    byte abyte1[] = sessionstore.getSettingsBlob();
                    ObjectList objectlist1 = SessionHandler.deserializePage(abyte1, 0, 50, 1);
                    pageData = objectlist1;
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

    public final boolean hasSavedPassword()
    {
        synchronized(stateLock)
        {
            password = "";
        }
        synchronized(storeLock)
        {
            try
            {
                SessionStore sessionstore = new SessionStore();
                sessionstore.open(true);
                synchronized(stateLock)
                {
                    password = sessionstore.getSessionToken();
                }
                sessionstore.closeStore();
            }
            catch(Exception exception1) { }
        }
        if(password.equals(""))
            return false;
        else
            return true;
    }

    private void onLoggedIn()
    {
        MainController.getInstance();
        synchronized(stateLock)
        {
            setState(6);
            setState(7);
        }
    }

    public final boolean loadPageRange(int i, int j)
    {
        try
        {
            SessionStore sessionstore = new SessionStore();
            sessionstore.open(true);
            byte abyte0[] = sessionstore.getSettingsBlob();
            ObjectList objectlist = SessionHandler.deserializePage(abyte0, 0, i, j);
            pageData = objectlist;
            sessionstore.closeStore();
            if(pageData.size > 0)
                return true;
        }
        catch(Exception exception) { }
        return false;
    }

    public static UserInfo findUser(String s)
    {
        try
        {
            SessionStore sessionstore = new SessionStore();
            sessionstore.open(true);
            byte abyte0[] = sessionstore.getSettingsBlob();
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

    private static byte[] serializeUsers(ObjectList objectlist)
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        for(int i = 0; i < objectlist.size; i++)
            try
            {
                dataoutputstream.writeUTF(((ParamSet)objectlist.items[i]).toQueryString());
            }
            catch(Exception exception)
            {
                Logger2.logError((new StringBuffer()).append("error ").append(exception.toString()).toString());
            }

        Logger2.log((new StringBuffer()).append(" ").append(bytearrayoutputstream.toByteArray().length).toString());
        return bytearrayoutputstream.toByteArray();
    }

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
        int i1 = j * (k - 1) + 1;
        do
        {
            l++;
            try
            {
                if(datainputstream.available() <= 0)
                    return objectlist;
                String s = datainputstream.readUTF();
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

    private final Object codeLock;
    private final Object storeLock;
    private String username;
    private String password;
    public String token = "YOUR_APP_SECRET";
    private long sessionTime;
    public int state = 0;
    private UserInfo user;
    private UserInfo pendingUser;
    public Event pendingRequest;
    public int userLevel;
    private int pendingCode;
    private ObjectList secondaryData;
    public ObjectList pageData = new ObjectList();
    private ObjectList storedCache;
    private static SessionHandler instance;
    public ObjectList albumList;
    public ObjectList photoList;
    public ObjectList listeners = new ObjectList();
    public PostInfo payload;
    public UserProfile extraInfo;
    private FeedEventData bundle;
    public String imageUrl;
    public int counter;
    public int total;
    public int totalComments;
    public int totalCount;
    public ObjectList comments;
    public ObjectList photos;
    private String notice;
    private String downloadUrl;
    private String sessionId;
    private boolean pendingFlag;
    public boolean soundEnabled;
    public boolean vibrateEnabled;
    public int volume;
    public int quality;
    public String tip;

}
