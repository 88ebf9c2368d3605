package unnamed;

import com.ralravel.me.main.ZingMeMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Implements six listener and handler interfaces so that forms, items, alerts and the camera
 * screen can all be given this one object as their listener.
 */
public final class MainController implements SelectionListener, ActionListener, ResultListener, ItemListener, ItemCommandListener, StreamHandler {

   /**
    * Last request put on BackgroundTaskQueue by the handlers; CANCEL calls cancel() on it, so
    * handlers assign it just before enqueueing.
    */
   Event currentTask;
   /**
    * Cached feed page of the user's own photo posts, shown as screen 4; paging disposes and nulls
    * it so showPhotosPage rebuilds it from the next stored result.
    */
   private CommentPage photosPage;
   /**
    * Cached feed page of the user on top of navigationStack, shown as screen 9.
    */
   private CommentPage wallPage;
   /**
    * Cached profile form of the user on top of navigationStack (screen 8); nulled whenever that
    * user changes so showScreen(8) rebuilds it for the new one.
    */
   private Form photoForm;
   /**
    * Cached feed page requested with no target user (screen 3), paged by friendPage and the friend
    * cursors.
    */
   private CommentPage friendsPage;
   /**
    * Comment list shared by screens 12, 18 and 19; its last two items are an input field and a
    * send item, and sendComment and the insert positions count from the end on that basis.
    */
   private Form contentList;
   /**
    * Album list for screens 6 and 10; its focused item supplies the title of the photo grid.
    */
   private Form albumForm;
   /**
    * Blog list (screen 5); its focused TwoLineItem picks the blog that comments are added to or
    * deleted from.
    */
   private Form blogListForm;
   /**
    * Preview form for a captured image (screen 17); item 0 is the caption field read when the send
    * item is clicked.
    */
   private Form imageForm;
   /**
    * File upload form (screen 15): item 1 holds the path and item 4 the caption, the indexes that
    * UPLOAD and CHOOSE_FILE read.
    */
   private Form commentForm;
   /**
    * Blog text screen (screen 16); its second-to-last item is the comment input field.
    */
   private PagedListScreen blogDetailForm;
   /**
    * Popup menu used by screens 11, 20 to 23, 25 and 27 to 29; its item count tells the click
    * handler which optional entries were left out.
    */
   private Form actionMenuForm;
   private Form appListForm;
   private ImageMenu homeMenu;
   /**
    * Photo grid (screen 13), built once per photo list and nulled before a new list is shown.
    */
   private PhotoGridScreen photoViewForm;
   /**
    * Single reusable waiting screen shared by showLoading and hideLoading.
    */
   private TimerScreen loadingScreen;
   /**
    * Scratch reference to the text field a handler is currently reading.
    */
   private InputField inputField;
   /**
    * Placeholder avatar a fifth of the screen width wide, set by loadUserHeader and used as the
    * initial image of feed post avatars.
    */
   public static Image avatarPlaceholder;
   /**
    * Placeholder an eighth of the screen width wide, used for comment avatars.
    */
   private static Image smallAvatar;
   private Image iconAction; // ico_action.png
   private Image iconPhoto; // ico_photo.png
   private Image iconBlog; // ico_blog.png
   private Image iconInfo; // ico_info.png
   private Image iconProfile; // ico_profile.png
   private Image iconComment; // ico_comt.png
   private Image iconLiked; // ico_liked.png
   private Image iconBlogSmall; // ico_blog_s.png
   private Image iconPhotoSmall; // ico_photo_s.png
   private Image iconAlbumSmall; // ico_album_s.png
   private Image iconSource; // ico_source.png
   private Image iconCamera; // ico_camera.png
   private Image iconNotify; // ico_notify.png
   private Image iconActionAlt; // ico_action.png
   /**
    * Feed item the user last opened; comment, like and delete handlers take its key, owner and
    * object ids, and its counters are adjusted when comments are posted or deleted.
    */
   private OptionItem currentItem;
   /**
    * Camera screen (screen 14); stopped and nulled by goBack when leaving it.
    */
   private CameraScreen uploadForm;
   /**
    * Number of valid entries in screenHistory; after a pop, screenHistory[historyDepth] is the
    * entry just removed, which goBack shows.
    */
   private int historyDepth;
   /**
    * Screen id last passed to showScreen; most handlers switch on it to decide what a command
    * means.
    */
   private int currentScreen;
   /**
    * Target handed to navigateTo; reset to 40 once the screen has been shown.
    */
   private int pendingScreen;
   // Back stack of screen ids
   private int[] screenHistory = new int[50];
   /**
    * Zero-based page of 50 friends on home tab 2; requests and loadPageRange use pageIndex + 1 as
    * the one-based page.
    */
   public int pageIndex;
   /**
    * Zero-based album page; requests send albumPage + 1 and showAlbum compares albumCount in steps
    * of 10.
    */
   private int albumPage;
   /**
    * Zero-based blog page, sent as blogPage + 1 with 10 entries per page.
    */
   private int blogPage;
   /**
    * friendPage, photoPage and wallPageIndex count NEXT/PREVIOUS steps and are copied into the
    * page's pageIndex; the requests themselves use the cursors below.
    */
   private int friendPage;
   private int photoPage;
   private int wallPageIndex;
   /**
    * Comment page counter; the view-more item is offered only while it stays below 10.
    */
   private int commentPage;
   /**
    * Feed id of the first item on the friends feed page, sent with direction 1 for PREVIOUS;
    * nextFriendCursor holds the last item's id and is sent with direction 0 for NEXT.
    */
   private String prevFriendCursor;
   private String nextFriendCursor;
   /**
    * Same pair of first and last feed ids for the own photo feed.
    */
   private String prevPhotoCursor;
   private String nextPhotoCursor;
   /**
    * Same pair of first and last feed ids for the wall.
    */
   private String prevWallCursor;
   private String nextWallCursor;
   /**
    * Comment id of the first comment in the last loaded batch, sent as the starting point of the
    * next feed comment request.
    */
   private String commentCursor;
   /**
    * Logged-in user, set by onLoggedIn and nulled by LOGOUT; many handlers dereference it, so they
    * have to run after login.
    */
   private UserInfo userAccount;
   /**
    * Shared instance created lazily by getInstance.
    */
   private static MainController instance;
   /**
    * 1 after OLDER and 2 after NEWER on the friend list; handleAction code 7 switches to tab 2 and
    * redisplays the home menu whenever it is not 0.
    */
   private int browseDirection;
   /**
    * Which feed request is outstanding: 0 to 2 friends feed (first page, next, previous), 3 to 5
    * own photo feed, 6 to 8 wall; handleAction code 8 routes on it and the show methods reverse
    * results for 2, 5 and 8.
    */
   private int listMode;
   /**
    * 0 for a first album page, other values for OLDER/NEWER paging; handleAction code 12 resets
    * albumPage only for 0.
    */
   private int albumListMode;
   /**
    * 0 for a first blog page, other values for paging; handleAction code 14 resets blogPage only
    * for 0.
    */
   private int blogListMode;
   /**
    * Stack of NavEntry objects for users opened from lists, links and search; the top entry owns
    * the profile and wall screens.
    */
   private ObjectList navigationStack;
   /**
    * Kept equal to navigationStack.size by pushUser, popUser and clearStack.
    */
   private int stackSize;
   /**
    * Set by goBack on the profile screen when more than one user is stacked; the next wall result
    * (listMode 6) pops the top user before the wall is built.
    */
   private boolean pendingPop;
   /**
    * Label of the notification entry in the home action list, carrying the unread count when there
    * is one.
    */
   private String notifyTitle;
   /**
    * Refresh timer started on the first home display while online; LOGOUT cancels and nulls it.
    */
   private Timer refreshTimer;
   /**
    * Guards notifyTitle updates and the notification list request.
    */
   private Object notifyLock;
   /**
    * Guards listenActive and the stream handling in onStream against CANCEL on the camera screen.
    */
   private Object inputLock;
   /**
    * User whose albums, blogs and uploads are requested; home tabs set it to the own uid, the
    * profile menu to the stacked user, routeOption to the linked user.
    */
   private String currentTargetId;
   /**
    * Owner id from the part of an "owner/object" link before the slash, or the album owner; paired
    * with targetName in detail, photo and comment requests.
    */
   private String targetUser;
   /**
    * Object id from the part of such a link after the slash, or the key of the selected album.
    */
   private String targetName;
   boolean refreshEnabled;
   /**
    * Created in startRefreshTimer, so setRefreshing depends on the timer having been started
    * first.
    */
   Object refreshLock;
   /**
    * When false, onStream drops the captured stream and goes back; CANCEL on the camera screen
    * clears it and showScreen(14) sets it again.
    */
   private boolean listenActive;
   /**
    * Text of the last search; a null or empty keyword shows an alert instead of loading friends.
    */
   private String searchKeyword;
   /**
    * Total comment count the session reported for the open post; compared with 2 comments per page
    * to decide on the view-more item.
    */
   private int commentLimit;
   /**
    * Image bytes awaiting upload, from the camera or a file; closed and nulled on BACK, CANCEL and
    * handleAction code 15.
    */
   private InputStream imageStream;
   /**
    * Profile links of the current item as "uid/name" strings: routeOption takes the uid before the
    * first slash, addProfileLinks shows the name after it.
    */
   private String[] contentLines;
   /**
    * refreshCounter and refreshInterval are reset to 0 and 20000 when the refresh timer starts.
    */
   int refreshCounter;
   int refreshInterval;
   /**
    * Unread count last shown, so handleAction code 18 rebuilds the menu and vibrates only when the
    * count changes to a positive value.
    */
   private int lastNotifyCount;
   /**
    * Connectivity flag; while false the wall requests fall back to the offline alert and the
    * refresh timer is not started.
    */
   public boolean online;
   /**
    * true for an upload started by UPLOAD on screen 15, false for one sent from the camera
    * preview; handleAction code 15 chooses its alert by it.
    */
   private boolean pendingUpload;
   /**
    * false while a tip link sits at index 0 of home tab 0, which moves the status field from index
    * 0 to index 1.
    */
   private boolean tipHidden;
   /**
    * Lets wall display and the pendingPop pop in handleAction exclude CANCEL on the profile
    * screen.
    */
   private Object menuLock;

   /**
    * Creates the shared instance on first call and returns the same one afterwards.
    */
   public static MainController getInstance() {
        if (instance == null) {
            instance = new MainController();
        }
        return instance;
    }

    /**
     * Sets counters and flags, loads the menu icons and adds the instance to SessionHandler's
     * listener list.
     */
    public MainController() {
    	historyDepth = 0;
    	pageIndex = 0;
    	friendPage = 0;
    	photoPage = 0;
    	wallPageIndex = 0;
    	commentPage = 0;
    	browseDirection = 0;
    	listenActive = true;
    	online = true;
    	lastNotifyCount = 0;
    	navigationStack = new ObjectList();
    	stackSize = 0;
    	notifyTitle = " Thông báo ";
    	notifyLock = new Object();
    	inputLock = new Object();
    	pendingPop = false;
    	pendingUpload = false;
    	tipHidden = true;
    	menuLock = new Object();

         // One try covers all icon loads, so a missing resource leaves that icon and every one
         // loaded after it null.
         try {
			 iconActionAlt = Image.createImage("/ico_action.png");
			 iconAction = iconActionAlt;
			 iconPhoto = Image.createImage("/ico_photo.png");
			 iconBlog = Image.createImage("/ico_blog.png");
			 iconInfo = Image.createImage("/ico_info.png");
			 iconComment = Image.createImage("/ico_comt.png");
			 iconLiked = Image.createImage("/ico_liked.png");
			 iconProfile = Image.createImage("/ico_profile.png");
			 iconSource = Image.createImage("/ico_source.png");
			 iconCamera = Image.createImage("/ico_camera.png");
			 iconNotify = Image.createImage("/ico_notify.png");
			 iconAlbumSmall = Image.createImage("/ico_album_s.png");
			 iconPhotoSmall = Image.createImage("/ico_photo_s.png");
			 Image.createImage("/ico_upload_s.png");
			 iconBlogSmall = Image.createImage("/ico_blog_s.png");
		 } catch (IOException e) {
		 }

         SessionHandler session = SessionHandler.getInstance();
         session.listeners.add(this);
    }

    /**
     * Reacts to a numeric action code by reading the stored result from SessionHandler and showing
     * the screen for it; for codes above 5 the loading timer is stopped afterwards, and the method
     * returns true for every code.
     */
    public final boolean handleAction(int action) {
    	switch (action) {
	        // Code 5 shows the offline alert; being 5 it leaves the loading timer running.
	        case 5:
	        	showOffline();
	        	break;
	        // Code 6 stores the logged-in user and opens home.
	        case 6:
	        	onLoggedIn();
	        	break;
	        // Code 7 fills tab 2 with the loaded friend page; after OLDER/NEWER it also selects
	        // that tab and redisplays the home menu over the loading screen.
	        case 7:
	        	switch (browseDirection) {
		        	case 0:
		        		loadFriendsList();
		        		break;
		        	default:
		        		homeMenu.selectTab(2);
        				loadFriendsList();
        				ZingMeMidlet.getInstance().displayCurrent(homeMenu);
		        		break;
	        	}
	            break;
	        // Code 8 routes a feed page by listMode: first pages (0, 3, 6) reset the counter and
	        // use navigateTo so the page enters history, while NEXT/PREVIOUS results step the
	        // counter and rebuild the same screen through showScreen without touching history.
	        case 8:
	        	switch (listMode) {
	            	case 0:
	            		friendPage = 0;
	            		SessionHandler.getInstance().saveCache(false);
	            		friendsPage = null;
	            		navigateTo(3);
	            		break;
	            	case 1:
	            		// The old page is disposed and nulled so showFriendsPage builds a new one
	            		// from the stored result.
	            		friendPage++;
	    		        friendsPage.dispose();
	    		        friendsPage = null;
	    		        showScreen(3);
	            		break;
	            	case 2:
	            		friendPage--;
	    		        friendsPage.dispose();
	    		        friendsPage = null;
	    		        showScreen(3);
	    		        break;
	            	case 3:
	            		photoPage = 0;
	            		SessionHandler.getInstance().saveCache(true);
	            		photosPage = null;
	            		navigateTo(4);
		                break;
	            	case 4:
	            		photoPage++;
	    		        photosPage.dispose();
	    		        photosPage = null;
	    		        showScreen(4);
	            		break;
	            	case 5:
	            		photoPage--;
	    		        photosPage.dispose();
	    		        photosPage = null;
	    		        showScreen(4);
	            		break;
	            	case 6:
	            		// Under menuLock a pending pop removes the user being left before the wall
	            		// of the user below is built, and photoForm is nulled afterwards so the
	            		// profile is rebuilt for the new top entry.
	            		synchronized (menuLock) {
	            			if (pendingPop) {
	    	            		popUser();
	    	            	}
	    		        	if (online) {
	    		        		wallPageIndex = 0;
	    		        		wallPage = null;
	    		        		navigateTo(9);
	    		        	} else {
	    		        		showOffline();
	    		        	}
	            			if (pendingPop) {
	    	                	photoForm = null;
	    	                	pendingPop = false;
	    	            	}
	            		}
	            		break;
	            	case 7:
	            		// Wall paging needs a connection; offline only the alert is shown and the
	            		// counter stays.
	            		if (online) {
	            			wallPageIndex++;
	    		        	wallPage.dispose();
	    		        	wallPage = null;
	    		        	showScreen(9);
	    		        	break;
	    			    }
	            		showOffline();
	            		break;
	            	case 8:
	            		if (online) {
	            			wallPageIndex--;
	    		        	wallPage.dispose();
	    		        	wallPage = null;
	    		        	showScreen(9);
	    		        	break;
	    			    }
	            		showOffline();
	            		break;
	            	default:
	            		break;
		        }
	        	break;
	        // Code 9 merges an older comment batch into the open list, or builds screen 12 when no
	        // list exists.
	        case 9:
	        	if (contentList != null) {
	        		refreshContentList();
	        		break;
	        	}
	        	showScreen(12);
	            break;
	        // Code 10 inserts the posted comment before the trailing input field and send item and
	        // raises the comment counter on the item and on its copy in the feed page below; a
	        // null result shows a failure alert.
	        case 10:
	        	{
		        	FeedEventData feedData;
		            if ((feedData = SessionHandler.getInstance().takePostedComment()) != null) {
		            	LabeledItem item = createFeedItem(feedData, 0);
		                item.addCommand(Commands.DELETE_COMMENT);
		                item.setListener(this);
		                contentList.insertItem(contentList.size() - 2, item);
		                if (currentItem != null) {
		                	currentItem.adjustCount(1);
		                }
		                showScreen(currentScreen);
		                // screenHistory[historyDepth - 1] is the screen under the comment list,
		                // i.e. the feed page holding the same item under currentItem.getKey().
		                if (historyDepth > 0) {
		                	switch (screenHistory[historyDepth - 1]) {
			                    case 3:
			                        friendsPage.adjustCount(currentItem.getKey(), 1);
			                        break;
			                    case 4:
			                        photosPage.adjustCount(currentItem.getKey(), 1);
			                        break;
			                    case 9:
			                        wallPage.adjustCount(currentItem.getKey(), 1);
			                        break;
			                    default:
				                    break;
			                }
			            }
		                break;
		            }
		            showMessage("Không thành công");
		            break;
	        	}
	      // Code 11 flips the like state on the opened item, then goBack returns to the feed, so
	      // currentScreen in the switch names the page whose copy of the item is flipped as well.
	      case 11:
	    	   if (currentItem != null) {
	    		   currentItem.toggleLiked();
	           }
	           goBack();
	           switch (currentScreen) {
		           case 3:
		               friendsPage.toggleLiked();
		               break;
		           case 4:
		               photosPage.toggleLiked();
		               break;
		           case 9:
		               wallPage.toggleLiked();
		               break;
		           default:
		               break;
	           }
	           break;
	      // Code 12: a first album page goes to screen 6 when requested from home tab 1 and to
	      // screen 10 when requested from a profile; paged results rebuild whichever album screen
	      // is current.
	      case 12:
	    	  switch (albumListMode) {
	    		  case 0:
	    			  albumPage = 0;
		              albumForm = null;
		              if (currentScreen == 1 && homeMenu.getSelectedTab() == 1) {
		            	  navigateTo(6);
		                  break;
		              }
		              if (currentScreen == 8) {
		            	  navigateTo(10);
		              }
	    			  break;
	    		  default:
		              albumForm = null;
		              if (currentScreen == 6) {
		                  navigateTo(6);
		                  break;
		              }
		              if (currentScreen == 10) {
		            	  navigateTo(10);
		              }
		              break;
	    	  }
	    	  break;
	      // Codes 13 and 25 drop the old grid so showScreen(13) builds a new one from the fresh
	      // photo list.
	      case 13:
	      	  photoViewForm = null;
	          navigateTo(13);
	          break;
	      // Code 14 rebuilds the blog list, resetting blogPage for a first page.
	      case 14:
	    	  switch (blogListMode) {
	    		  case 0:
	    			  blogPage = 0;
	    			  blogListForm = null;
	    			  navigateTo(5);
	    			  break;
	    		  default:
	    			  blogListForm = null;
	    			  navigateTo(5);
	    			  break;
	    	  }
	    	  break;
	      // Code 15: with pendingUpload set the single-OK alert appears; otherwise one history
	      // entry is popped and the BACK/RETRY alert shown. The image stream is then released and
	      // the session payload added to the cached feed pages.
	      case 15:
	          if (pendingUpload) {
	              showUploadDoneAlert();
	          } else {
	              if (historyDepth > 0) {
	              	historyDepth--;
	              	currentScreen = screenHistory[historyDepth];
	              }
	              showRetryPrompt();
	          }
	          try {
	              if (imageStream != null) {
	                  imageStream.close();
	                  imageStream = null;
	              }
	          } catch (Exception e) {
	          }
	          if (friendsPage != null) {
	              friendsPage.addItem(SessionHandler.getInstance().getPayload());
	          }
	          if (photosPage != null) {
	              photosPage.addItem(SessionHandler.getInstance().getPayload());
	          }
	          break;
	      // Code 16: from home the photo feed is rebuilt and a first friends page gets the
	      // payload; from a profile the wall of the stacked user is reloaded, or the offline alert
	      // shown.
	      case 16:
	          showLoading();
	          if (currentScreen == 1) {
	        	  photosPage = null;
	              navigateTo(4);
	              if (friendsPage != null && friendPage == 0) {
	            	  friendsPage.addItem(SessionHandler.getInstance().getPayload());
	              }
	              break;
	          }
	          if (currentScreen == 8) {
	        	  listMode = 6;
	              wallPageIndex = 0;
	              if (online) {
	            	  wallPage = null;
	            	  navigateTo(9);
	            	  break;
	              }
	              showOffline();
	          }
	          break;
	      // Code 17 removes the selected entry from the page being shown, then reports success.
	      case 17:
	    	  switch (currentScreen) {
	            case 3:
	            	friendsPage.removeCurrent();
	                break;
	            case 4:
	            	photosPage.removeCurrent();
	                break;
	            case 9:
	            	wallPage.removeCurrent();
	                break;
	            default:
	                break;
	          }
	          showMessage("Thành công");
	          break;
	      // Code 18: when the unread count changed and is positive, the label is rewritten and the
	      // home action list rebuilt under notifyLock, then the phone vibrates.
	      case 18:
	    	  {
		          setRefreshing(true);
		          int pendingCount = SessionHandler.getInstance().takeUnreadCount();
		          if (lastNotifyCount != pendingCount && pendingCount > 0) {
		              lastNotifyCount = pendingCount;
		              synchronized (notifyLock) {
		                  notifyTitle = " Thông báo (" + pendingCount + ")";
		                  buildHomeMenu();
		              }
		              ZingMeMidlet.getInstance().vibrate();
		          }
		          break;
	    	  }
	      // Code 19 disposes the old notification form and opens screen 2, which rebuilds from the
	      // new list.
	      case 19:
	    	  if (appListForm != null) {
	    		  appListForm.dispose();
	    	  }
	          navigateTo(2);
	          break;
	      // Code 20 discards the old list so screen 19 is built from the new payload.
	      case 20:
	    	  if (contentList != null) {
	    		  contentList.dispose();
	    		  contentList = null;
	    	  }
	          showScreen(19);
	          break;
	      case 21:
	    	  showMessage("Thành công");
	          break;
	      // Code 22 appends more blog comments to the open list, or builds screen 18 when none is
	      // open.
	      case 22:
	    	  if (contentList != null) {
	    		  appendContent();
	    		  break;
	    	  }
	    	  navigateTo(18);
	          break;
	      // Codes 23, 24 and 27 open profile info, blog text and the friend search respectively.
	      case 23:
	    	  navigateTo(7);
	          break;
	      case 24:
	    	  navigateTo(16);
	          break;
	      case 25:
	    	  photoViewForm = null;
	          navigateTo(13);
	          break;
	      case 26:
	    	  showPhoto();
	          break;
	      case 27:
	          navigateTo(24);
	          break;
	      // Code 28 removes the selected comment and lowers the counters on the item and on its
	      // copy in the feed page below, mirroring code 10.
	      case 28:
	    	  showMessage("Thành công");
	    	  if (contentList != null) {
	    		  int selected = contentList.getSelectedIndex();
                  contentList.deleteItem(selected);
                  currentItem.adjustCount(-1);
	    	  }
	          if (historyDepth > 0) {
	        	  switch (screenHistory[historyDepth - 1]) {
	                  case 3:
	                	friendsPage.adjustCount(currentItem.getKey(), -1);
	                    break;
	                  case 4:
	                	photosPage.adjustCount(currentItem.getKey(), -1);
	                    break;
	                  case 9:
	                	wallPage.adjustCount(currentItem.getKey(), -1);
	                    break;
			          default:
				          break;
	        	  }
			  }
	          break;
	      // Code 29 pushes a looked-up user and shows their profile without adding a history
	      // entry, then releases the feed pages; without a user an alert appears.
	      case 29:
	    	  {
		          UserInfo user;
		          if ((user = SessionHandler.getInstance().takePendingUser()) != null) {
		              pushUser(new NavEntry(this, user.getUid(), user.getAvatar(), user.getDisplayName()));
		              photoForm = null;
		              showScreen(8);
		              blogListForm = null;
		              if (friendsPage != null) {
		            	  friendsPage.dispose();
		              }
		              if (photosPage != null) {
		            	  photosPage.dispose();
		              }
		              if (wallPage != null) {
		                  wallPage.dispose();
		                  wallPage = null;
		              }
		              break;
		          }
		          showMessage("");
		          break;
	    	  }
	      // Code 31 removes the selected comment without touching any counters.
	      case 31:
	          showMessage("Thành công");
	          if (contentList != null) {
	        	  int selected = contentList.getSelectedIndex();
                  contentList.deleteItem(selected);
	          }
	          break;
	      // Code 32 rebuilds the friends or photo feed from its first page according to the
	      // listMode family, then shows the offline alert on top.
	      case 32:
	    	  switch (listMode) {
		          case 0:
		          case 1:
		          case 2:
		              listMode = 0;
		              friendPage = 0;
		              friendsPage = null;
		              navigateTo(3);
		              break;
		          case 3:
		          case 4:
		          case 5:
		              listMode = 3;
		              photoPage = 0;
		              photosPage = null;
		              navigateTo(4);
		              break;
		          default:
			          showScreen(currentScreen);
			          break;
	    	  }
	          showOffline();
	          break;
	      default:
	          break;
	    }
        // For codes above 5 the loading screen's timer is stopped; hideLoading itself does not
        // change what is displayed.
        if (action > 5) {
        	hideLoading();
        }
        collectGarbage();
        return true;
    }

    /**
     * Empties the back stack; old array entries stay and are overwritten by later pushes.
     */
    private void resetHistory() {
    	historyDepth = 0;
    }

    /**
     * Pushes the screen being left, then shows the target. Nothing is pushed when the target is
     * the current screen, when the current screen is already on top, or once 49 entries are used.
     * Example: history [1], current 3, navigateTo(12) stores 3 at index 1 with depth 2; a later
     * goBack lowers depth to 1 and shows screenHistory[1], which is 3.
     */
    public final void navigateTo(int screen) {
    	if (historyDepth < 49 && currentScreen != screen) {
    		if (historyDepth == 0) {
    			screenHistory[0] = currentScreen;
    			historyDepth = 1;
    		} else if (historyDepth > 0 && currentScreen != screenHistory[historyDepth - 1]) {
    			screenHistory[historyDepth] = currentScreen;
    			historyDepth++;
    		}
        }

        pendingScreen = screen;
        // 40 marks that no screen switch is pending
        if (pendingScreen != 40) {
            showScreen(pendingScreen);
            pendingScreen = 40;
        }
    }

    /**
     * Sets currentScreen first, then builds or re-displays the form for that id; cached forms are
     * shown as they are, so callers null a field to get fresh data. Ids with no case only update
     * currentScreen.
     */
    private void showScreen(int screen) {
    	currentScreen = screen;
	   	switch (currentScreen) {
	        case 0:
	        	{
		            collectGarbage();
		            Form loginForm = new Form("", StyleRegistry.formLoginStyle);
		            loginForm.addCommand(Commands.EXIT);
		            loginForm.addCommand(Commands.LOGIN);
		            loginForm.setListener(this);
		            try {
		                Image image = Image.createImage("/logo.png");
		                loginForm.appendItem(new ImageItem(null, image, 1024, null, StyleRegistry.imageItemStyle));
		            } catch (IOException e) {}
		            loginForm.addText("", StyleRegistry.stringItemStyle);
		            // Items land as logo, text, user field, text, password field, so onResult
		            // reads the user at index 2 and the password at index 4; focus starts on the
		            // user field.
		            loginForm.appendItem(new InputField("", "", 50, 0, StyleRegistry.inputStyle));
		            loginForm.addText("", StyleRegistry.stringItemStyle);
		            loginForm.appendItem(new InputField("", "", 30, TextField.PASSWORD, StyleRegistry.inputStyle));
		            loginForm.setFocus(2);
		            ZingMeMidlet.getInstance().displayCurrent(loginForm);
		            collectGarbage();
		            break;
	        	}
	        case 1:
	            // Home is the root, so both the screen history and the user stack are emptied.
	            resetHistory();
	        	clearStack();
	            collectGarbage();
	            if (homeMenu != null) {
	                ZingMeMidlet.getInstance().displayCurrent(homeMenu);
	                break;
	            }
	            try {
	                // Tab order matches the builders below: 0 status and actions (buildHomeMenu),
	                // 1 own profile (loadUserHeader), 2 friends (loadFriendsList), 3 external apps
	                // (buildMainMenu).
	                Image[] images = {Image.createImage("/mnu_home.png"), iconProfile,
	                        Image.createImage("/mnu_friend.png"), Image.createImage("/mnu_apps.png")};
	                homeMenu = new ImageMenu(images, StyleRegistry.tabbedFormStyle);
	                homeMenu.addCommand(Commands.LOGOUT);
	                homeMenu.addCommand(Commands.EXIT);
	                homeMenu.addCommand(Commands.SETTINGS);
	                homeMenu.setListener(this);
	                RecordStoreCache cache = RecordStoreCache.getInstance();
	                cache.load();
	                buildHomeMenu();
	                if (userAccount != null) {
	                	loadUserHeader();
	                }
	                buildMainMenu();
	                // The refresh timer is created once; LOGOUT cancels and nulls it so the next
	                // login starts a new one.
	                if (online) {
	                	if (refreshTimer == null) {
	                		startRefreshTimer();
	                	}
	                	break;
	                }
	                showOffline();
	            } catch (IOException e) {}
	            break;
	        case 2:
	        	{
		            showLoading();
		            // A non-empty cached list is re-shown without building anything.
		            if (appListForm != null && appListForm.size() > 0) {
		                appListForm.show();
		                break;
		            }
		            appListForm = new Form("", StyleRegistry.formStyle);
		            SessionHandler session = SessionHandler.getInstance();
		            // The list is taken out of the session, so one batch of notifications builds
		            // the form once.
		            ObjectList list = session.notifications;
		            session.notifications = null;
		            try {
		                if (list != null && list.count() > 0) {
		                    // Viewing notifications resets the unread count, and at the end the
		                    // label and the home action list.
		                    lastNotifyCount = 0;
		                    int count = list.count();
		                    for (int i = 0; i < count; i++) {
		                    	MessageParams param = (MessageParams) list.get(i);
		                        PageCell icon = new PageCell(null, 16, 16, StyleRegistry.imageItemStyle);
		                        ListItem item = new ListItem(param.getAppId(), icon, param.getBody(),
		                                param.getTime(), 16, this, StyleRegistry.messageStyle);
		                        appListForm.appendItem(item);
		                        // Each item gets a 16x16 icon cell that ImageCache fills from a
		                        // URL built from the app id.
		                        String url = "http://static.example/icon/app/" + param.getAppId() + ".png";
		                        ImageCache.getInstance().loadImageDefault(icon, url, true);
		                    }
		                }
		            } catch (Exception e) {
		                Logger2.logError(e.getMessage());
		            }
		            appListForm.addCommand(Commands.BACK);
		            appListForm.addCommand(Commands.UPDATE);
		            appListForm.setListener(this);
		            ZingMeMidlet.getInstance().displayCurrent(appListForm);
		            notifyTitle = " Thông báo ";
		            buildHomeMenu();
		            break;
	        	}
	        case 3:
	        	showFriendsPage();
	        	break;
	        case 4:
	        	showPhotosPage();
	            break;
	        case 5:
	        	buildBlogPage();
	        	blogDetailForm = null;
	            break;
	        case 6:
	        	showAlbum();
	        	break;
	        case 7:
	        	buildProfile();
	            break;
	        case 8:
	        	{
		            if (photoForm != null) {
		            	ZingMeMidlet.getInstance().displayCurrent(photoForm);
		            	break;
		            }
		            collectGarbage();
		            if (stackSize > 0) {
		            	pageIndex = 0;
		                NavEntry entry = (NavEntry) navigationStack.get(stackSize - 1);
		                String title = "" + entry.getDisplayName();
		                photoForm = new Form(title, StyleRegistry.formStyle);
		                PageCell icon = new PageCell(null, 75, 75, StyleRegistry.imageItemStyle);
		                ListItem listItem = new ListItem(entry.getUid(), icon, entry.getDisplayName(), null, 75, null, StyleRegistry.messageStyle);
		                photoForm.appendItem(listItem);
		                ImageCache.getInstance().loadImageDefault(icon, entry.getAvatar(), true);
		                InputField field = new InputField("", "", 1000, 0, StyleRegistry.tbThinkStyle);
		                photoForm.appendItem(field);
		                CommandItem sendItem = new CommandItem("", null, this, StyleRegistry.sendItemStyle);
		                photoForm.appendItem(sendItem);
		                ResultList menu = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoiceStyle);
		                menu.append("", iconCamera, StyleRegistry.settingsItemStyle);
		                menu.append("", iconAction, StyleRegistry.settingsItemStyle);
		                menu.append(" Photo ", iconPhoto, StyleRegistry.settingsItemStyle);
		                menu.append(" Blog ", iconBlog, StyleRegistry.settingsItemStyle);
		                menu.append(" Thông tin ", iconInfo, StyleRegistry.settingsItemStyle);
		                menu.setListener((SelectionListener) this);
		                photoForm.appendItem(menu);
		                photoForm.addCommand(Commands.BACK);
		                photoForm.addCommand(Commands.PROFILE);
		                photoForm.setListener(this);
		                ZingMeMidlet.getInstance().displayCurrent(photoForm);
		                collectGarbage();
		                break;
		            }
		            // With no stacked user there is no profile to build, so an alert is displayed
		            // instead.
		            AlertScreen alert = new AlertScreen("", StyleRegistry.alertStyle);
		            alert.setMessage("");
		            ZingMeMidlet.getInstance().displayCurrent(alert);
		            break;
	        	}
	        case 9:
	        	showWall();
	        	break;
	        case 10:
	        	showAlbum();
	        	break;
	        case 11:
	        	showPostMenu();
	            break;
	        case 12:
	        	// Screen 12 shows the comments of currentItem, then disposes the cached feed pages
	        	// while keeping their references.
	        	showPostComments();
	        	if (friendsPage != null) {
	        		friendsPage.dispose();
	        	}
	            if (photosPage != null) {
	            	photosPage.dispose();
	            }
	            if (wallPage != null) {
	                wallPage.dispose();
	            }
	            break;
	        case 13:
	        	{
		    	  	// Built only while photoViewForm is null; the photo list is taken out of the
		    	  	// session and, when an album list exists, its focused item gives the title.
		    	  	collectGarbage();
		    	  	if (photoViewForm == null) {
		    	  		photoViewForm = new PhotoGridScreen("");
		    	  		SessionHandler session = SessionHandler.getInstance();
		                ObjectList photoList = session.photoList;
		                session.photoList = null;
		                if (photoList != null) {
		                	if (albumForm != null) {
		                		ListItem albumItem = (ListItem) albumForm.getFocusedItem();
		                		photoViewForm.setTitle(albumItem.getTitle());
		                	}
		                	photoViewForm.setItems(photoList);
		                	photoViewForm.showPage();
		                } else {
		                	photoViewForm.addText("Bạn không có quyền xem!");
		                }
		    	  	}
		    	    ZingMeMidlet.getInstance().displayCurrent(photoViewForm);
		            break;
	        	}
	        case 14:
	        	{
		            // Set here so the next capture is accepted by onStream.
		            listenActive = true;
		            if (uploadForm != null) {
		            	uploadForm.show();
		            	uploadForm.showOnDisplay();
		            	break;
		            }
	            	uploadForm = new CameraScreen();
	            	updateImageOptions();
	                uploadForm.listener = this;
	                uploadForm.addCommand(Commands.BACK);
	                // Any earlier capture command is removed before CAPTURE is added, leaving one
	                // on the screen.
	                CameraScreen form = uploadForm;
	                ExtendedCommand captureCommand = Commands.CAPTURE;
	                if (form.captureCommand != null) {
	                	form.removeCommand(form.captureCommand);
	                }
	                form.captureCommand = captureCommand;
	                if (captureCommand != null) {
	                	form.addCommand(captureCommand);
	                }
	                uploadForm.setListener(this);
	                uploadForm.show();
	                uploadForm.showOnDisplay();
	                uploadForm.startCamera();
		            break;
	        	}
	        case 15:
	            showFileUploadForm("");
	            break;
	        case 16:
	        	showBlogDetail();
	        	contentList = null;
	            break;
	        case 17:
	        	{
		            if (imageForm != null) {
		            	ZingMeMidlet.getInstance().displayCurrent(imageForm);
		            }
		            // Requires imageStream from onStream; the image is read into memory once.
		            if (imageStream != null) {
		                imageForm = new Form("", StyleRegistry.formStyle);
		                InputField field = new InputField("", "", 1000, 0, StyleRegistry.tbThinkStyle);
		                imageForm.appendItem(field);
		                CommandItem sendItem = new CommandItem("", null, this, StyleRegistry.sendItemStyle);
		                imageForm.appendItem(sendItem);
		                int width = Form.getContentWidth();
		                int height = imageForm.getContentHeight();
		                try {
		                    try {
		                        // available() bytes are read in one call, and the preview is
		                        // created only when the read returned all of them; it is scaled to
		                        // the form's content area.
		                        int available = imageStream.available();
		                        byte[] bytes = new byte[available];
		                        int read = imageStream.read(bytes);
		                        try {
		                            if (available == read) {
		                                Image image = Image.createImage(bytes, 0, read);
		                                image = PageCell.scaleImage(image, width, height);
		                                PageCell imageCell = new PageCell(image, StyleRegistry.imageItem1Style);
		                                imageForm.appendItem(imageCell);
		                            }
		                        } catch (Exception e) {}
		                        // Keep the bytes readable again for the upload
		                        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		                        imageStream = new DataInputStream(stream);
		                    } catch (OutOfMemoryError e) {}
		                } catch (Exception e) {}
		                // Reached even when reading failed or memory ran out, so the form shows
		                // without a preview in those cases.
		                imageForm.addCommand(Commands.BACK);
		                imageForm.setListener(this);
		                ZingMeMidlet.getInstance().displayCurrent(imageForm);
		            }
		            break;
	        	}
	        case 18:
	            showCommentList();
	            break;
	        case 19:
	            showFeedDetail();
	            break;
	        case 20:
	            showPhotoFeedOptions();
	            break;
	        case 21:
	            showBlogFeedOptions();
	            break;
	        case 22:
	            showLinkMenu();
	            break;
	        case 23:
	            showPhotoAlbumMenu();
	            break;
	        case 24:
	        	{
		        	collectGarbage();
		        	// The search screen indexes the session's friend list; without one a
		        	// placeholder text is shown.
		        	SearchScreen search = new SearchScreen(this);
		        	ObjectList sourceList;
		        	if ((sourceList = SessionHandler.getInstance().getFriends()) != null) {
		        		search.sourceItems = sourceList;
		        		search.buildIndex(search.sourceItems);
		        	} else {
		        		search.addText("", null);
		        	}
		        	ZingMeMidlet.getInstance().displayCurrent(search);
		        	break;
	        	}
	        case 25:
	            showSubjectMenu();
	            break;
	        case 27:
	            showAlbumFeedOptions();
	            break;
	        case 28:
	            showCommentOnlyMenu();
	            break;
	        case 29:
	            showBlogOptions();
	            break;
	        case 30:
	        	showSettings();
	            break;
	        case 32:
	            showFileBrowser();
	            break;
	        default:
	            break;
	    }
	   	collectGarbage();
    }

    /**
     * Pops one history entry and shows the screen it names, falling back to home (1) at depth 0;
     * queued downloads and background tasks are cleared first, and the form being left is disposed
     * after the previous one is shown. Example: history [1, 8], current 9: depth becomes 1, screen
     * 8 is shown and wallPage dropped.
     */
    public final void goBack() {
        showLoading();
        if (historyDepth > 0) {
            historyDepth--;
        }
        RequestQueue.getInstance().clear();
        BackgroundTaskQueue.getInstance().cancelAll();
        switch (currentScreen) {
	        // On home, back only empties the history.
	        case 1:
	            historyDepth = 0;
	            break;
	        case 2:
	            showScreen(1);
	            if (appListForm != null) {
	                appListForm.dispose();
	                appListForm = null;
	            }
	            break;
	        case 3:
	        	// When the pop leaves depth 0, home is shown rather than screenHistory[0].
	        	showScreen(historyDepth > 0 && historyDepth < 50 ? screenHistory[historyDepth] : 1);
	            if (friendsPage != null) {
	                friendsPage.dispose();
	            }
	            break;
	        case 4:
	        	showScreen(historyDepth > 0 && historyDepth < 50 ? screenHistory[historyDepth] : 1);
	            if (photosPage != null) {
	                photosPage.dispose();
	            }
	            break;
	        case 5:
	        	showScreen(historyDepth > 0 && historyDepth < 50 ? screenHistory[historyDepth] : 1);
	            if (blogListForm != null) {
	                blogListForm.dispose();
	                blogListForm = null;
	            }
	            break;
	        case 6:
	        	showScreen(historyDepth > 0 && historyDepth < 50 ? screenHistory[historyDepth] : 1);
	            if (stackSize > 0) {
	                currentTargetId = ((NavEntry) navigationStack.items[stackSize - 1]).getUid();
	            }
	            if (albumForm != null) {
	                albumForm.dispose();
	                albumForm = null;
	            }
	            break;
	        case 8:
	            // With more than one stacked user nothing is popped yet: a wall request for the
	            // user below is sent with listMode 6 and pendingPop, and handleAction code 8 pops
	            // the top entry when that feed arrives and opens it as screen 9.
	            if (stackSize > 1) {
	              // Reload the wall of the previous person in the stack
	              System.gc();
	              showLoading();
	              listMode = 6;
		          pendingPop = true;
		          wallPageIndex = 0;
	              NavEntry prevEntry = (NavEntry) navigationStack.items[stackSize - 2];
	              currentTask = new FeedRequest(userAccount.getUid(), prevEntry.getUid(), "0", 0, 10, SessionHandler.getInstance());
	              BackgroundTaskQueue.getInstance().enqueue(currentTask);
	              break;
	            }
	            // Leaving the last stacked profile empties the user stack and returns to the
	            // history entry.
	            clearStack();
	            currentScreen = historyDepth > 0 && historyDepth < 50 ? screenHistory[historyDepth] : 1;
	            showScreen(currentScreen);
	            photoForm = null;
	            wallPage = null;
	            break;
	        case 9:
	            // Back from the wall lands on the profile of the same user, rebuilt because
	            // photoForm was nulled.
	            photoForm = null;
	            showScreen(8);
	            if (wallPage != null) {
	                wallPage.dispose();
	                wallPage = null;
	            }
	            break;
	        case 10:
	        	showScreen(historyDepth > 0 && historyDepth < 50 ? screenHistory[historyDepth] : 1);
	            if (stackSize > 0) {
	                currentTargetId = ((NavEntry) navigationStack.items[stackSize - 1]).getUid();
	            }
	            if (albumForm != null) {
	                albumForm.dispose();
	                albumForm = null;
	            }
	            break;
	        case 12:
	            showScreen(screenHistory[historyDepth]);
	            if (contentList != null) {
	                contentList.dispose();
	                contentList = null;
	            }
	            break;
	        case 13:
	        	showScreen(historyDepth > 0 && historyDepth < 50 ? screenHistory[historyDepth] : 1);
	            if (photoViewForm != null) {
	                photoViewForm.dispose();
	                photoViewForm = null;
	            }
	            System.gc();
	            break;
	        case 14:
	        	showScreen(historyDepth > 0 && historyDepth < 50 ? screenHistory[historyDepth] : 1);
	            if (uploadForm != null) {
	                uploadForm.stopPreview();
	                uploadForm = null;
	            }
	            break;
	        case 16:
	        	showScreen(historyDepth > 0 && historyDepth < 50 ? screenHistory[historyDepth] : 1);
	            if (blogDetailForm != null) {
	                blogDetailForm.dispose();
	                blogDetailForm = null;
	            }
	            break;
	        case 18:
	        	showScreen(historyDepth > 0 && historyDepth < 50 ? screenHistory[historyDepth] : 1);
	            if (contentList != null) {
	                contentList.dispose();
	                contentList = null;
	            }
	            break;
	        default:
	        	currentScreen = historyDepth > 0 && historyDepth < 50 ? screenHistory[historyDepth] : 1;
	            showScreen(currentScreen);
	            break;
      }
      // Logs the new depth and the entry stored at it.
      Logger2.log("BACK" + historyDepth + " " + screenHistory[historyDepth]);
      System.gc();
    }

    /**
     * Asks the VM for a collection; called around steps that drop or build large forms.
     */
    static void collectGarbage() {
    	System.gc();
    }

    /**
     * A session at state 6 or above is only set back to 6; otherwise, under the session's state
     * lock, the token is reset and a LoginRequest for the entered credentials is enqueued.
     */
    private static void login(String username, String password, boolean remember) {
    	SessionHandler session = SessionHandler.getInstance();
        if (session.state >= 6) {
        	session.setState(6);
            return;
        }
        synchronized (session.stateLock) {
            session.token = new SessionHandler().token; // the app secret a new session starts with; setState(0) blanks it
            session.pendingRequest = new LoginRequest(username, password, session);
            BackgroundTaskQueue.getInstance().enqueue(session.pendingRequest);
        }
    }

    /**
     * userAccount is cached before showScreen(1), because building the profile tab reads it.
     */
    private void onLoggedIn() {
        userAccount = SessionHandler.getInstance().getUser();
        showScreen(1);
        System.gc();
    }

    /**
     * Fills tab 0 of the home menu. The first call adds an optional tip link, the status field,
     * the send item and the action list whose entries 0 to 3 onItemSelected maps to feed,
     * notifications, camera and file upload; later calls replace only that action list so its
     * label shows the current count.
     */
    private void buildHomeMenu() {
        int itemCount;
        // A non-empty tab 0 means the menu was built before.
        if ((itemCount = homeMenu.itemCount(0)) > 0) {
        	// Replace only the action list at the end of the first tab
            MenuContainer page = (MenuContainer) homeMenu.items.get(0);
            page.removeAt(itemCount - 1);
            if (homeMenu.shown) {
            	homeMenu.refresh();
            }
            ResultList list = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoiceStyle);
            list.append("", iconActionAlt, StyleRegistry.settingsItemStyle);
            list.append(notifyTitle, iconNotify, StyleRegistry.settingsItemStyle);
            list.append("", iconCamera, StyleRegistry.settingsItemStyle);
            list.append("", iconSource, StyleRegistry.settingsItemStyle);
            list.setListener((SelectionListener) this);
            homeMenu.insertItem(0, list, null);
            return;
        }
    	System.gc();
    	String tip;
    	// The tip appears only when the session tip is an http link; tipHidden becomes false so
    	// the send handler looks for the status field at index 1.
    	if ((tip = SessionHandler.getInstance().tip) != null && tip.startsWith("http://")) {
            tipHidden = false;
            Image image = null;
            try {
                image = Image.createImage("/ico_tip.png");
            } catch (Exception e) {}
            CommandItem tipItem = new CommandItem(tip, image, this, StyleRegistry.tipItemStyle);
            homeMenu.insertItem(0, tipItem, null);
        }
        InputField field = new InputField("", "", 1000, 0, StyleRegistry.tbThinkStyle);
        homeMenu.insertItem(0, field, null);
        CommandItem sendItem = new CommandItem("", null, this, StyleRegistry.sendItemStyle);
        homeMenu.insertItem(0, sendItem, null);
        ResultList list = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoiceStyle);
        list.append("", iconActionAlt, StyleRegistry.settingsItemStyle);
        int pendingCount;
        // Unread notifications at first build set the label and vibrate, and lastNotifyCount stops
        // code 18 from repeating that for the same count.
        if ((pendingCount = SessionHandler.getInstance().takeUnreadCount()) > 0) {
            lastNotifyCount = pendingCount;
            synchronized (notifyLock) {
                notifyTitle = " Thông báo (" + pendingCount + ")";
            }
            ZingMeMidlet.getInstance().vibrate();
        }
        list.append(notifyTitle, iconNotify, StyleRegistry.settingsItemStyle);
        list.append("", iconCamera, StyleRegistry.settingsItemStyle);
        list.append("", iconSource, StyleRegistry.settingsItemStyle);
        list.setListener((SelectionListener) this);
        homeMenu.insertItem(0, list, null);
    }

    /**
     * Fills tab 1 with the user's header, status field at index 1, send item and action list (0
     * photo feed, 1 albums, 2 blogs, 3 profile info); starts the friends feed load when no page is
     * cached and prepares both placeholder avatars.
     */
    private void loadUserHeader() {
    	showLoading();
        if (friendsPage == null) {
        	listMode = 0;
            friendPage = 0;
            SessionHandler.getInstance().loadFeed(userAccount.getUid(), null, false);
        }
        System.gc();
        homeMenu.selectTab(1);
        PageCell icon = new PageCell(null, 75, 75, StyleRegistry.imageItemStyle);
        ListItem listItem = new ListItem(userAccount.getUid(), icon, userAccount.getDisplayName(), null, 75, null, StyleRegistry.messageStyle);
        listItem.tag = userAccount.getAvatar();
        homeMenu.insertItem(1, listItem, null);
        InputField field = new InputField("", "", 1000, 0, StyleRegistry.tbThinkStyle);
        homeMenu.insertItem(1, field, null);
	    CommandItem sendItem = new CommandItem("", null, this, StyleRegistry.sendItemStyle);
	    homeMenu.insertItem(1, sendItem, null);
		ResultList list = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoiceStyle);
		list.append("", iconAction, StyleRegistry.settingsItemStyle);
	    list.append(" Photo ", iconPhoto, StyleRegistry.settingsItemStyle);
	    list.append(" Blog ", iconBlog, StyleRegistry.settingsItemStyle);
	    list.append(" Thông tin ", iconInfo, StyleRegistry.settingsItemStyle);
	    list.setListener((SelectionListener) this);
	    homeMenu.insertItem(1, list, null);
	    ImageCache.getInstance().loadImageDefault(icon, userAccount.getAvatar(), true);
	    homeMenu.addCommand(Commands.MY_PHOTOS);
	    try {
	    	// Placeholders scale with the screen: on a 240-pixel-wide screen they are 48 and 30
	    	// pixels square.
	    	int width = MainCanvas.getScreenWidth();
	    	Image image = Image.createImage("/noavatar_50x50.png");
	    	avatarPlaceholder = PageCell.scaleImage(image, width / 5, width / 5);
	    	smallAvatar = PageCell.scaleImage(image, width / 8, width / 8);
	    } catch (Exception e) {}
    }

    /**
     * Rebuilds tab 2 from the session's current friend page: a title with the one-based page
     * number and at most 50 friend items whose tags carry avatar URLs; running out of memory keeps
     * the items added so far.
     */
    private void loadFriendsList() {
        if (homeMenu != null && homeMenu.itemCount(2) > 0) {
        	homeMenu.selectTab(2);
        	((MenuContainer) homeMenu.items.get(2)).clear();
            System.gc();
        }
        ObjectList page;
        if ((page = SessionHandler.getInstance().friends) != null) {
        	StringItem title = new StringItem(null, "Bạn bè - Trang " + (pageIndex + 1), StyleRegistry.centerItemStyle);
            homeMenu.insertItem(2, title, null);
            int limit = Math.min(50, page.size);
            try {
                for (int i = 0; i < limit; i++) {
                    UserInfo userInfo = (UserInfo) page.items[i];
                    ListItem listItem = new ListItem(userInfo.getUid(), null, userInfo.getDisplayName(), null, 0, this, StyleRegistry.friendItemStyle);
                    listItem.tag = userInfo.getAvatar();
                    homeMenu.insertItem(2, listItem, null);
                }
            } catch (OutOfMemoryError e) {}
        }
    }

    /**
     * Fills tab 3 with four external-app entries in the order onItemSelected expects; one missing
     * icon skips the whole list.
     */
    private void buildMainMenu() {
    	System.gc();
        ResultList list = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoiceStyle);
        try {
            list.append(" Nông trại vui vẻ", Image.createImage("/ico_hh.png"), StyleRegistry.settingsItemStyle);
            list.append("", Image.createImage("/ico_carparking.png"), StyleRegistry.settingsItemStyle);
            list.append(" Tử vi hàng ngày", Image.createImage("/ico_tuvi.png"), StyleRegistry.settingsItemStyle);
            list.append("", Image.createImage("/ico_news.png"), StyleRegistry.settingsItemStyle);
            list.setListener((SelectionListener) this);
            homeMenu.insertItem(3, list, null);
        } catch (IOException e) {}
    }

    /**
     * Sets refreshEnabled under refreshLock.
     */
    private void setRefreshing(boolean flag) {
        synchronized (refreshLock) {
            refreshEnabled = true;
        }
    }

    /**
     * Schedules RefreshTask to run 15 seconds after the home screen first appears and then every 5
     * seconds, creating refreshLock before scheduling.
     */
    private void startRefreshTimer() {
    	RefreshTask task = new RefreshTask(this);
        refreshTimer = new Timer();
        try {
            refreshLock = new Object();
            refreshEnabled = true;
            refreshCounter = 0;
            refreshInterval = 20000;
            refreshTimer.schedule(task, 15000L, 5000L);
        } catch (Exception e) {}
    }

    /**
     * Re-shows the cached friends feed page or builds one from the session's stored list,
     * recording the first and last feed ids as the PREVIOUS and NEXT cursors. A null list shows an
     * alert over the empty page whose text depends on whether this is the first page.
     */
    private void showFriendsPage() {
    	System.gc();
		if (friendsPage != null) {
			friendsPage.show();
	        friendsPage.show();
	        return;
        }
    	friendsPage = new CommentPage("", StyleRegistry.formStyle);
    	friendsPage.addCommand(Commands.UPDATE);
        friendsPage.addCommand(Commands.BACK);
        friendsPage.setListener(this);
        ObjectList cursorList;
        if ((cursorList = SessionHandler.getInstance().takeStoredCache()) != null) {
        	int size = cursorList.size;
        	try {
                if (size > 0) {
                	if (listMode == 2) {
                		// Newer pages (PREVIOUS) arrive nearest first, so they are reversed
                		ObjectList reversed = new ObjectList(size);
                        // Example: [a, b, c] becomes [c, b, a], so prevFriendCursor is c's id and
                        // nextFriendCursor a's.
                        for (int i = size - 1; i >= 0; i--) {
                            reversed.add(cursorList.items[i]);
                        }
                        prevFriendCursor = ((PostInfo) reversed.items[0]).getFei();
                        nextFriendCursor = ((PostInfo) reversed.last()).getFei();
                        friendsPage.setItems(reversed);
                    } else {
                    	prevFriendCursor = ((PostInfo) cursorList.items[0]).getFei();
                        nextFriendCursor = ((PostInfo) cursorList.last()).getFei();
                        friendsPage.setItems(cursorList);
                    }
                    friendsPage.pageIndex = friendPage;
                    friendsPage.show();
                }
            } catch (ClassCastException e) {}
        	// Also reached after a ClassCastException, showing whatever was set before it.
        	friendsPage.show();
        } else {
        	AlertScreen alert = new AlertScreen("");
        	if (friendPage == 0) {
        		alert.setMessage("Không tải được dữ liệu");
        	} else {
        		alert.setMessage("");
        	}
            alert.setListener(this);
            alert.addCommand(Commands.BACK);
            ZingMeMidlet.getInstance().displayCurrent(alert, friendsPage);
        }
        System.gc();
    }

    /**
     * File browser (screen 32); an empty listing gets a notice.
     */
    private void showFileBrowser() {
    	FileBrowser browser;
    	if ((browser = new FileBrowser(this)).getEntryCount() == 0) {
    		browser.setNotice("", null);
    	}
    	browser.addCommand(Commands.BACK);
    	browser.setListener(this);
    	ZingMeMidlet.getInstance().displayCurrent(browser);
    }

    /**
     * Re-shows the cached upload form, or builds one with the given path: 0 text, 1 path field, 2
     * send item (opens the browser), 3 text, 4 caption field. UPLOAD is added only for .jpg or
     * .png paths, so a form built with an empty path lacks it until a file is chosen and the form
     * rebuilt.
     */
    private void showFileUploadForm(String path) {
    	if (commentForm != null) {
    		ZingMeMidlet.getInstance().displayCurrent(commentForm);
    		return;
    	}
    	System.gc();
    	commentForm = new Form("", StyleRegistry.formStyle);
    	commentForm.addText("");
    	InputField pathField = new InputField("", path, 1000, 0, StyleRegistry.tbThinkStyle);
    	commentForm.addItem(pathField, null);
    	CommandItem sendItem = new CommandItem("", null, this, StyleRegistry.sendItemStyle);
    	commentForm.addItem(sendItem, null);
    	commentForm.addText("");
    	InputField captionField = new InputField("", "", 1000, 0, StyleRegistry.tbThink1Style);
    	commentForm.addItem(captionField, null);
    	if (path.endsWith(".jpg") || path.endsWith(".png")) {
    		commentForm.addCommand(Commands.UPLOAD);
    	}
    	commentForm.addCommand(Commands.BACK);
    	commentForm.setListener(this);
    	ZingMeMidlet.getInstance().displayCurrent(commentForm);
    }

    /**
     * Blog list from the session: NEXT while blogCount exceeds the entries up to this page (10 per
     * page), PREVIOUS past page 0. Example: blogCount 25 gives NEXT on pages 0 and 1 (25 > 10, 25
     * > 20) but not on page 2 (25 > 30 fails). An empty list shows an alert whose text depends on
     * the page, a null list a permission alert.
     */
    private void buildBlogPage() {
    	System.gc();
    	if (blogListForm != null) {
    		ZingMeMidlet.getInstance().displayCurrent(blogListForm);
    		return;
    	}
    	ObjectList blogs = SessionHandler.getInstance().blogs;
    	blogListForm = new Form("Danh sách Blog", StyleRegistry.formStyle);
    	blogListForm.addCommand(Commands.BACK);
    	blogListForm.setListener(this);
    	if (blogs != null) {
    		int count;
    		if ((count = blogs.size) > 0) {
    			StringItem title = new StringItem(null, "Trang - " + (blogPage + 1), StyleRegistry.centerItemStyle);
    			title.setLayout(3);
    			blogListForm.addItem(title, null);
    			if (SessionHandler.getInstance().blogCount > 10 * (blogPage + 1)) {
    				blogListForm.addCommand(Commands.NEXT);
    			} else {
    				blogListForm.removeCommand(Commands.NEXT);
    			}
    			if (blogPage > 0) {
    				blogListForm.addCommand(Commands.PREVIOUS);
    			} else {
    				blogListForm.removeCommand(Commands.PREVIOUS);
    			}
    			for (int i = 0; i < count; i++) {
    				ArticleInfo entry = (ArticleInfo) blogs.items[i];
    				TwoLineItem article = new TwoLineItem(entry.getBid(), entry.getBid(), entry.getTitle(), entry.getDate(), entry.getContent(), this, StyleRegistry.messageStyle);
    				blogListForm.addItem(article, null);
    			}
    			ZingMeMidlet.getInstance().displayCurrent(blogListForm);
    		} else {
    			AlertScreen alert = new AlertScreen("");
    			if (blogPage > 0) {
    				alert.setMessage("");
    			} else {
    				alert.setMessage("Thành viên này chưa viết Blog!");
    			}
    			alert.setListener(this);
    			alert.addCommand(Commands.BACK);
    			ZingMeMidlet.getInstance().displayCurrent(alert, blogListForm);
    		}
    	} else {
    		AlertScreen alert = new AlertScreen("");
    		alert.setMessage("Bạn không có quyền xem!");
    		alert.setListener(this);
    		alert.addCommand(Commands.BACK);
    		ZingMeMidlet.getInstance().displayCurrent(alert, blogListForm);
    	}
    	System.gc();
    }

    /**
     * Same flow as showFriendsPage for the own photo feed, with listMode 5 marking a PREVIOUS
     * result that is reversed.
     */
    private void showPhotosPage() {
    	System.gc();
		if (photosPage != null) {
			photosPage.show();
	        photosPage.show();
	        return;
        }
    	photosPage = new CommentPage("", StyleRegistry.formStyle);
    	photosPage.addCommand(Commands.UPDATE);
        photosPage.addCommand(Commands.BACK);
        photosPage.setListener(this);
        photosPage.fromCache = true;
        ObjectList cursorList;
        if ((cursorList = SessionHandler.getInstance().takeStoredCache()) != null) {
        	int size = cursorList.size;
        	try {
                if (size > 0) {
                	if (listMode == 5) {
                		ObjectList reversed = new ObjectList(size);
                        for (int i = size - 1; i >= 0; i--) {
                            reversed.add(cursorList.items[i]);
                        }
                        prevPhotoCursor = ((PostInfo) reversed.items[0]).getFei();
                        nextPhotoCursor = ((PostInfo) reversed.last()).getFei();
                        photosPage.setItems(reversed);
                    } else {
                    	prevPhotoCursor = ((PostInfo) cursorList.items[0]).getFei();
                        nextPhotoCursor = ((PostInfo) cursorList.last()).getFei();
                        photosPage.setItems(cursorList);
                    }
                    photosPage.pageIndex = photoPage;
                    photosPage.show();
                }
            } catch (ClassCastException e) {}
        	photosPage.show();
        } else {
        	AlertScreen alert = new AlertScreen("");
        	if (photoPage == 0) {
        		alert.setMessage("Không tải được dữ liệu");
        	} else {
        		alert.setMessage("");
        	}
            alert.setListener(this);
            alert.addCommand(Commands.BACK);
            ZingMeMidlet.getInstance().displayCurrent(alert, photosPage);
        }
        System.gc();
    }

    /**
     * Re-shows or lazily builds the waiting screen with a CANCEL command, calling show() before
     * displaying it.
     */
    public final void showLoading() {
    	System.gc();
        if (this.loadingScreen != null) {
        	this.loadingScreen.show();
        	ZingMeMidlet.getInstance().displayCurrent(this.loadingScreen);
        	return;
        }
        this.loadingScreen = new TimerScreen(StyleRegistry.formWaitingStyle);
        this.loadingScreen.addCommand(Commands.CANCEL);
        this.loadingScreen.setListener(this);
        this.loadingScreen.show();
        ZingMeMidlet.getInstance().displayCurrent(this.loadingScreen);
    }

    /**
     * Stops the waiting screen's timer if it was started; the display is left as it is.
     */
    public final void hideLoading() {
    	TimerScreen screen;
    	if (this.loadingScreen != null && (screen = this.loadingScreen).started) {
        	screen.timer.cancel();
        	screen.started = false;
        	screen.timer = null;
        }
    }

    /**
     * Profile info (screen 7) from the session profile, which is cleared after reading so a later
     * visit needs a new request; a "null" mobile string is shown as empty, and a missing profile
     * gives a permission text.
     */
    private void buildProfile() {
    	System.gc();
    	Form form = new Form("Thông tin cá nhân", StyleRegistry.form2Style);
    	SessionHandler session = SessionHandler.getInstance();
    	UserProfile profile = session.profile;
    	session.profile = null;
    	if (profile != null) {
    		String gender = profile.getGender().equals("0") ? "" : "";
    		String birthday;
    		if ((birthday = profile.getBirthday()).endsWith("")) {
    		}
    		String mobile = profile.getMobile().equals("null") ? "" : profile.getMobile();
    		form.addItem(new StringItem("", profile.getDisplayName(), StyleRegistry.myStringItemStyle), null);
    		form.addItem(new StringItem("", gender, StyleRegistry.myStringItemStyle), null);
    		form.addItem(new StringItem("Tỉnh thành:", profile.getCity(), StyleRegistry.myStringItemStyle), null);
    		form.addItem(new StringItem("Ngày sinh:", birthday, StyleRegistry.myStringItemStyle), null);
    		form.addItem(new StringItem("Mobile:", mobile, StyleRegistry.myStringItemStyle), null);
    		form.addItem(new StringItem("", profile.getYahooId(), StyleRegistry.myStringItemStyle), null);
    		form.addItem(new StringItem("Email:", profile.getEmail(), StyleRegistry.myStringItemStyle), null);
    	} else {
    		form.addText("Bạn không có quyền xem!");
    	}
    	form.addCommand(Commands.BACK);
    	form.setListener(this);
    	ZingMeMidlet.getInstance().displayCurrent(form);
    }

    /**
     * Wall of the top stacked user: the cached page is re-shown, otherwise one is built from the
     * stored list with NEXT while wallPageIndex < 5 (so at most 5 forward steps) and PREVIOUS past
     * page 0; listMode 8 marks a reversed PREVIOUS result. With an empty user stack nothing is
     * displayed.
     */
    private void showWall() {
    	System.gc();
    	if (wallPage != null) {
    		wallPage.show();
    		wallPage.show();
    		return;
    	}
    	if (stackSize > 0) {
    		wallPage = new CommentPage(((NavEntry) navigationStack.items[stackSize - 1]).getDisplayName(), StyleRegistry.formStyle);
    		wallPage.addCommand(Commands.UPDATE);
    		wallPage.addCommand(Commands.BACK);
    		wallPage.addCommand(Commands.HOME);
    		wallPage.setListener(this);
    		ObjectList cursorList;
    		if ((cursorList = SessionHandler.getInstance().takeStoredCache()) != null) {
    			if (wallPageIndex < 5) {
    				wallPage.addCommand(Commands.NEXT);
    			}
    			if (wallPageIndex > 0) {
    				wallPage.addCommand(Commands.PREVIOUS);
    			}
    			int size = cursorList.size;
    			try {
    				if (size > 0) {
    					if (listMode == 8) {
    						ObjectList reversed = new ObjectList(size);
    						for (int i = size - 1; i >= 0; i--) {
    							reversed.add(cursorList.items[i]);
    						}
    						prevWallCursor = ((PostInfo) reversed.items[0]).getFei();
    						nextWallCursor = ((PostInfo) reversed.last()).getFei();
    						wallPage.setItems(reversed);
    					} else {
    						prevWallCursor = ((PostInfo) cursorList.items[0]).getFei();
    						nextWallCursor = ((PostInfo) cursorList.last()).getFei();
    						wallPage.setItems(cursorList);
    					}
    					wallPage.pageIndex = wallPageIndex;
    					wallPage.show();
    				} else {
    					wallPage.addText("Bạn không có quyền xem tường nhà người này!");
    				}
    			} catch (ClassCastException e) {}
    			wallPage.setListener(this);
    			wallPage.show();
    		} else {
    			AlertScreen alert = new AlertScreen("");
    			if (wallPageIndex == 0) {
    				alert.setMessage("Bạn không có quyền xem tường nhà người này!");
    			} else {
    				alert.setMessage("");
    			}
    			alert.setListener(this);
    			alert.addCommand(Commands.BACK);
    			ZingMeMidlet.getInstance().displayCurrent(alert, wallPage);
    		}
    		System.gc();
    	}
    }

    /**
     * Screen 12 for currentItem: the post item, a view-more item at index 1 while more pages are
     * expected, the comments, then the input field and send item. With 2 comments per page
     * view-more appears when commentLimit > 2 * (commentPage + 1): 7 comments on page 0 gives 7 >
     * 2. Delete is offered on the user's own comments or on any comment of the user's own post.
     */
    private void showPostComments() {
    	System.gc();
    	if (contentList != null) {
    		ZingMeMidlet.getInstance().displayCurrent(contentList);
    		return;
    	}
    	contentList = new Form("", StyleRegistry.formStyle);
    	contentList.addCommand(Commands.BACK);
    	contentList.setListener(this);
    	if (currentItem != null) {
    		// MORE is removed because the item is shown here as the post itself.
    		currentItem.removeCommand(Commands.MORE);
    		contentList.addItem(currentItem, StyleRegistry.messageStyle);
    		ObjectList comments;
    		if ((comments = SessionHandler.getInstance().takeComments()) != null) {
    			int count;
    			if ((count = comments.size) > 0) {
    				commentLimit = SessionHandler.getInstance().commentCount;
    				if (commentPage < 10 && commentLimit > 2 * (commentPage + 1)) {
    					contentList.addItem(new CommandItem("", null, this, StyleRegistry.viewMoreStyle), null);
    				}
    				commentCursor = ((FeedEventData) comments.items[0]).getCid();
    				for (int i = 0; i < count; i++) {
    					LabeledItem item = createFeedItem((FeedEventData) comments.items[i], i);
    					if (userAccount.getUid().equals(item.authorId) || userAccount.getUid().equals(currentItem.ownerId)) {
    						item.addCommand(Commands.DELETE_COMMENT);
    						item.setListener(this);
    					}
    					contentList.addItem(item, null);
    				}
    			}
    		}
    		contentList.addItem(new InputField("", "", 1000, 0, StyleRegistry.tbThinkStyle), null);
    		contentList.addItem(new CommandItem("", null, this, StyleRegistry.sendItemStyle), null);
    	} else {
    		contentList.addText("");
    	}
    	ZingMeMidlet.getInstance().displayCurrent(contentList);
    }

    /**
     * Inserts an older batch after the post and view-more item; inserting from last to first at a
     * fixed index keeps the batch order. When no further page is expected view-more is removed
     * first and insertion starts at 1: commentLimit 5 with commentPage 2 gives 5 <= 6. A null
     * batch only removes index 1.
     */
    private void refreshContentList() {
    	ObjectList comments;
    	if ((comments = SessionHandler.getInstance().takeComments()) != null) {
    		int count;
    		if ((count = comments.size) > 0) {
    			int index = 2;
    			if (commentPage > 10 || commentLimit <= 2 * (commentPage + 1)) {
    				contentList.deleteItem(1);
    				index = 1;
    			}
    			commentCursor = ((FeedEventData) comments.items[0]).getCid();
    			for (int i = count - 1; i >= 0; i--) {
    				LabeledItem item = createFeedItem((FeedEventData) comments.items[i], i);
    				if (userAccount.getUid().equals(item.authorId) || userAccount.getUid().equals(currentItem.ownerId)) {
    					item.addCommand(Commands.DELETE_COMMENT);
    					item.setListener(this);
    				}
    				contentList.insertItem(index, item);
    			}
    		}
    	} else {
    		contentList.deleteItem(1);
    	}
    	ZingMeMidlet.getInstance().displayCurrent(contentList);
    }

    /**
     * Blog comment list: size - 3 is the view-more item before the input field and send item; a
     * batch below the page size of 5, or past page 10, removes it first, then the comments go in
     * at that position in batch order and receive focus. A null batch only removes view-more.
     */
    private void appendContent() {
    	ObjectList comments = SessionHandler.getInstance().takeComments();
    	int index = contentList.size() - 3;
    	if (comments != null) {
    		int count;
    		if ((count = comments.size) > 0) {
    			if (commentPage > 10 || count < 5) {
    				contentList.deleteItem(index);
    			}
    			commentCursor = ((FeedEventData) comments.items[0]).getCid();
    			for (int i = count - 1; i >= 0; i--) {
    				LabeledItem item = createFeedItem((FeedEventData) comments.items[i], i);
    				if (userAccount.getUid().equals(item.authorId) || userAccount.getUid().equals(targetUser)) {
    					item.addCommand(Commands.DELETE_BLOG_COMMENT);
    					item.setListener(this);
    				}
    				contentList.insertItem(index, item);
    			}
    			contentList.setFocus(index);
    		}
    	} else {
    		contentList.deleteItem(index);
    	}
    	ZingMeMidlet.getInstance().displayCurrent(contentList);
    }

    /**
     * Screen 19 from the session payload: builds the post item with an avatar a fifth of the
     * screen wide, records its owner and object ids as targetUser and targetName for later paging,
     * and lays out comments like showPostComments. Without a payload the alert text depends on
     * whether the previous screen was the notification list (2); with empty history nothing is
     * shown.
     */
    private void showFeedDetail() {
    	System.gc();
    	if (contentList != null) {
    		ZingMeMidlet.getInstance().displayCurrent(contentList);
    		return;
    	}
    	contentList = new Form("", StyleRegistry.formStyle);
    	contentList.addCommand(Commands.BACK);
    	contentList.setListener(this);
    	int size = MainCanvas.getScreenWidth() / 5;
    	if (SessionHandler.getInstance().payload != null) {
    		currentItem = createOptionItem(SessionHandler.getInstance().payload, size);
    		contentList.addItem(currentItem, null);
    		targetUser = currentItem.ownerId;
    		targetName = currentItem.objectId;
    		ObjectList comments = SessionHandler.getInstance().takeComments();
    		int count = 0;
    		if (comments != null) {
    			count = comments.size;
    		}
    		if (count > 0) {
    			commentLimit = SessionHandler.getInstance().commentCount;
    			if (commentPage < 10 && commentLimit > 2 * (commentPage + 1)) {
    				contentList.addItem(new CommandItem("", null, this, StyleRegistry.viewMoreStyle), null);
    			}
    			commentCursor = ((FeedEventData) comments.items[0]).getCid();
    			for (int i = 0; i < count; i++) {
    				LabeledItem item = createFeedItem((FeedEventData) comments.items[i], i);
    				if (userAccount.getUid().equals(item.authorId) || userAccount.getUid().equals(currentItem.ownerId)) {
    					item.addCommand(Commands.DELETE_COMMENT);
    					item.setListener(this);
    				}
    				contentList.addItem(item, null);
    			}
    		}
    		contentList.addItem(new InputField("", "", 1000, 0, StyleRegistry.tbThinkStyle), null);
    		contentList.addItem(new CommandItem("", null, this, StyleRegistry.sendItemStyle), null);
    		ZingMeMidlet.getInstance().displayCurrent(contentList);
    		return;
    	}
    	if (historyDepth > 0) {
    		int previous = screenHistory[historyDepth - 1];
    		AlertScreen alert = new AlertScreen("");
    		if (previous == 2) {
    			alert.setMessage("Không tải được dữ liệu!");
    		} else {
    			alert.setMessage("Bạn không có quyền xem!");
    		}
    		alert.setListener(this);
    		alert.addCommand(Commands.BACK);
    		ZingMeMidlet.getInstance().displayCurrent(alert, contentList);
    	}
    }

    /**
     * Screen 18 (blog comments, 5 per page): view-more follows a full batch of 5 below page 10.
     * The input field and send item are appended even when an alert is shown instead, so the size
     * - 1 and size - 2 positions hold in the click handlers.
     */
    private void showCommentList() {
    	System.gc();
    	if (contentList != null) {
    		ZingMeMidlet.getInstance().displayCurrent(contentList);
    		return;
    	}
    	contentList = new Form("", StyleRegistry.formStyle);
    	ObjectList comments;
    	if ((comments = SessionHandler.getInstance().takeComments()) != null) {
    		int count;
    		if ((count = comments.size) > 0) {
    			commentCursor = ((FeedEventData) comments.items[0]).getCid();
    			for (int i = 0; i < count; i++) {
    				LabeledItem item = createFeedItem((FeedEventData) comments.items[i], i);
    				if (userAccount.getUid().equals(item.authorId) || userAccount.getUid().equals(targetUser)) {
    					item.addCommand(Commands.DELETE_BLOG_COMMENT);
    					item.setListener(this);
    				}
    				contentList.addItem(item, null);
    			}
    			if (commentPage < 10 && count == 5) {
    				contentList.addItem(new CommandItem("", null, this, StyleRegistry.viewMoreStyle), null);
    			}
    			ZingMeMidlet.getInstance().displayCurrent(contentList);
    		} else {
    			AlertScreen alert = new AlertScreen("");
    			if (commentPage > 0) {
    				alert.setMessage("");
    			} else {
    				alert.setMessage("Bài viết này chưa có bình luận!");
    			}
    			alert.setListener(this);
    			alert.addCommand(Commands.BACK);
    			ZingMeMidlet.getInstance().displayCurrent(alert, contentList);
    		}
    	} else {
    		AlertScreen alert = new AlertScreen("");
    		if (commentPage > 0) {
    			alert.setMessage("");
    		} else {
    			alert.setMessage("Bài viết này chưa có bình luận!");
    		}
    		alert.setListener(this);
    		alert.addCommand(Commands.BACK);
    		ZingMeMidlet.getInstance().displayCurrent(alert, contentList);
    	}
    	contentList.addItem(new InputField(null, "", 1000, 0, StyleRegistry.tbThinkStyle), null);
    	contentList.addItem(new CommandItem("", null, getInstance(), StyleRegistry.sendItemStyle), null);
    	contentList.addCommand(Commands.BACK);
    	contentList.setListener(this);
    }

    /**
     * Handles commands issued by screens, compared by identity with the Commands constants;
     * network commands show the loading screen, store the request in currentTask and enqueue it,
     * and handleAction continues once the result is reported.
     */
    public final void onResult(ExtendedCommand event, Callback view) {
    	if (event == Commands.LOGIN) {
    		Form form = (Form) view;
    		// Items 2 and 4 are the user and password fields placed by showScreen(0).
    		EditableTextField userField = (EditableTextField) form.getItem(2);
    		EditableTextField passField = (EditableTextField) form.getItem(4);
    		String username = userField.getText();
    		String password;
    		// Both fields must be non-empty, otherwise only an alert appears.
    		if (!(password = passField.getString()).equals("") && !username.equals("")) {
    			showLoading();
    			login(username, password, true);
    			collectGarbage();
    			return;
    		}
    		showMessage("");
    	} else if (event == Commands.SETTINGS) {
    		navigateTo(30);
    	} else if (event == Commands.EXIT) {
    		showExitConfirm();
    	} else if (event == Commands.BACK) {
    		// Queued downloads are cleared before goBack rebuilds the previous screen; afterwards
    		// the image stream and comment list are released so they are rebuilt next time.
    		showLoading();
    		clearDownloadQueue();
    		goBack();
    		try {
    			if (imageStream != null) {
    				imageStream.close();
    				imageStream = null;
    			}
    		} catch (Exception e) {}
    		if (contentList != null) {
    			contentList.dispose();
    			contentList = null;
    		}
    	} else if (event == Commands.POST_STATUS) {
    		String text;
    		if (!(text = ((TextInputScreen) view).getString()).equals("")) {
    			showLoading();
    			this.currentTask = new CommentRequest(text, null, SessionHandler.getInstance());
    			BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    			collectGarbage();
    			return;
    		}
    		showMessage("Bạn chưa nhập nội dung !");
    	} else if (event == Commands.POST_TO_FRIEND) {
    		String text;
    		if (!(text = ((TextInputScreen) view).getString()).equals("")) {
    			NavEntry entry = (NavEntry) navigationStack.get(stackSize - 1);
    			String uid = entry.getUid();
    			showLoading();
    			this.currentTask = new CommentRequest(text, uid, SessionHandler.getInstance());
    			BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    			collectGarbage();
    			return;
    		}
    		showMessage("Bạn chưa nhập nội dung !");
    	} else if (event == Commands.CANCEL) {
    		// CANCEL stops queued work and the session request, then re-shows the current screen:
    		// profile info goes back instead, the camera clears listenActive under inputLock so a
    		// late capture is dropped, and the profile takes menuLock so it cannot interleave with
    		// a wall result.
    		showLoading();
    		clearDownloadQueue();
    		cancelBackgroundTasks();
    		SessionHandler.getInstance().cancelRequest();
    		if (currentScreen == 7) {
    			goBack();
    		} else if (currentScreen == 14) {
    			synchronized (inputLock) {
    				listenActive = false;
    				showScreen(currentScreen);
    			}
    		} else if (currentScreen == 8) {
    			synchronized (menuLock) {
    				showScreen(currentScreen);
    			}
    		} else {
    			showScreen(currentScreen);
    		}
    		try {
    			if (imageStream != null) {
    				imageStream.close();
    				imageStream = null;
    			}
    		} catch (Exception e) {}
    		if (this.currentTask != null) {
    			this.currentTask.cancel();
    		}
    		hideLoading();
    	} else if (event == Commands.CAPTURE) {
    		collectGarbage();
    		showLoading();
    		uploadForm.capture();
    	} else if (event == Commands.CHOOSE_FILE) {
    		// The chosen path goes into the upload form's path field (index 1) before goBack
    		// returns to that form.
    		FileBrowser browser = (FileBrowser) view;
    		collectGarbage();
    		String path = browser.getSelectedPath();
    		InputField field = (InputField) commentForm.getItem(1);
    		field.setText(path);
    		goBack();
    	} else if (event == Commands.UPLOAD) {
    		// pendingUpload marks a file upload for handleAction code 15. Item 1 gives the path
    		// and item 4 the caption; the file is opened read-only and refused above 500 KB by its
    		// available() size, e.g. 600000 bytes / 1024 = 585 > 500.
    		pendingUpload = true;
    		if (currentTargetId != null) {
    			showLoading();
    			inputField = (InputField) commentForm.getItem(1);
    			String path;
    			if ((path = inputField.getText()).endsWith(".jpg") || path.endsWith(".png")) {
    				inputField = (InputField) commentForm.getItem(4);
    				showMessage(inputField.getText());
    				try {
    					showLoading();
    					FileConnection connection = (FileConnection) Connector.open(path, Connector.READ);
    					imageStream = connection.openInputStream();
    					// Files above 500 KB are not uploaded
    					if (imageStream.available() / 1024 > 500) {
    						showMessage("");
    					} else {
    						this.currentTask = new PhotoUploadRequest(currentTargetId, inputField.getText(), imageStream, SessionHandler.getInstance(), null);
    						BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    					}
    					connection.close();
    				} catch (IOException e) {}
    			}
    			// Clears whichever field inputField last referred to: the caption after a valid
    			// path, the path field otherwise.
    			inputField.setText("");
    			inputField.setString("");
    			inputField = null;
    		}
    		collectGarbage();
    	} else if (event == Commands.NEXT) {
    		// NEXT on a feed sends the last item's id with direction 0 for 10 items, and listMode
    		// tells handleAction which counter to advance; blogs page by number and feed comments
    		// by commentCursor.
    		switch (currentScreen) {
    			case 3:
    				showLoading();
    				listMode = 1;
    				this.currentTask = new FeedRequest(userAccount.getUid(), null, nextFriendCursor, 0, 10, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				return;
    			case 4:
    				showLoading();
    				listMode = 4;
    				this.currentTask = new FeedRequest(userAccount.getUid(), userAccount.getUid(), nextPhotoCursor, 0, 10, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				return;
    			case 5:
    				blogListMode = 1;
    				blogPage++;
    				if (currentTargetId != null) {
    					showLoading();
    					// Blog request type: 1 for the own blogs, 4 when findUser knows the
    					// target, 0 otherwise.
    					int type = 0;
    					if (currentTargetId.equals(userAccount.getUid())) {
    						type = 1;
    					} else {
    						if (SessionHandler.findUser(currentTargetId) != null) {
    							type = 4;
    						}
    					}
    					this.currentTask = new BlogListRequest(currentTargetId, type, blogPage + 1, 10, "simple", SessionHandler.getInstance());
    					BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    					return;
    				}
    				break;
    			case 9:
    				showLoading();
    				listMode = 7;
    				if (stackSize > 0) {
    					currentTargetId = ((NavEntry) navigationStack.get(stackSize - 1)).getUid();
    					if (currentTargetId != null) {
    						showLoading();
    						this.currentTask = new FeedRequest(userAccount.getUid(), currentTargetId, nextWallCursor, 0, 10, SessionHandler.getInstance());
    						BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    					}
    					return;
    				}
    				break;
    			case 12:
    				showLoading();
    				commentPage++;
    				this.currentTask = new FeedCommentListRequest(currentItem.getKey(), commentCursor, currentItem.getOwnerId(), 2, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				collectGarbage();
    				return;
    			case 18:
    				showLoading();
    				commentPage--;
    				if (commentPage < 0) {
    					commentPage = 0;
    				}
    				this.currentTask = new BlogCommentListRequest(targetUser, targetName, commentPage + 1, 5, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				return;
    			case 19:
    				showLoading();
    				commentPage++;
    				this.currentTask = new FeedCommentListRequest(targetName, commentCursor, targetUser, 2, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				collectGarbage();
    				return;
    			default:
    				return;
    		}
    	} else if (event == Commands.PREVIOUS) {
    		// PREVIOUS sends the first item's id with direction 1; listModes 2, 5 and 8 make the
    		// show methods reverse the result.
    		switch (currentScreen) {
    			case 3:
    				showLoading();
    				listMode = 2;
    				this.currentTask = new FeedRequest(userAccount.getUid(), null, prevFriendCursor, 1, 10, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				return;
    			case 4:
    				showLoading();
    				listMode = 5;
    				this.currentTask = new FeedRequest(userAccount.getUid(), userAccount.getUid(), prevPhotoCursor, 1, 10, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				return;
    			case 5:
    				showLoading();
    				blogListMode = 2;
    				blogPage--;
    				if (blogPage >= 0 && currentTargetId != null) {
    					int type = 0;
    					if (currentTargetId.equals(userAccount.getUid())) {
    						type = 1;
    					} else {
    						if (SessionHandler.findUser(currentTargetId) != null) {
    							type = 4;
    						}
    					}
    					this.currentTask = new BlogListRequest(currentTargetId, type, blogPage + 1, 10, "simple", SessionHandler.getInstance());
    					BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    					return;
    				}
    				break;
    			case 9:
    				listMode = 8;
    				if (stackSize > 0) {
    					currentTargetId = ((NavEntry) navigationStack.get(stackSize - 1)).getUid();
    					if (currentTargetId != null) {
    						showLoading();
    						this.currentTask = new FeedRequest(userAccount.getUid(), currentTargetId, prevWallCursor, 1, 10, SessionHandler.getInstance());
    						BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    					}
    					return;
    				}
    				break;
    			case 12:
    				showLoading();
    				commentPage--;
    				if (commentPage < 0) {
    					commentPage = 0;
    				}
    				// Stepping back on feed comments restarts from the newest batch, sent with a
    				// null cursor.
    				this.currentTask = new FeedCommentListRequest(currentItem.getKey(), null, currentItem.getOwnerId(), 2, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				collectGarbage();
    				return;
    			case 18:
    				showLoading();
    				commentPage++;
    				this.currentTask = new BlogCommentListRequest(targetUser, targetName, commentPage + 1, 5, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				return;
    			case 19:
    				commentPage--;
    				if (commentPage < 0) {
    					commentPage = 0;
    				}
    				showLoading();
    				this.currentTask = new FeedCommentListRequest(targetName, null, targetUser, 2, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				collectGarbage();
    				return;
    			default:
    				return;
    		}
    	} else if (event == Commands.OLDER) {
    		switch (currentScreen) {
    			// Friend pages of 50 wrap: with 120 friends the last index is 120 / 50 = 2, so
    			// OLDER from page 2 returns to 0. When loadPageRange reports the page available,
    			// markReady is called instead of sending a request.
    			case 1:
    				if (homeMenu.getSelectedTab() == 2) {
    					pageIndex++;
    					if (pageIndex > SessionHandler.getInstance().getFriendCount() / 50) {
    						pageIndex = 0;
    					}
    					browseDirection = 1;
    					if (SessionHandler.getInstance().loadPageRange(50, pageIndex + 1)) {
    						SessionHandler.getInstance().markReady();
    						return;
    					}
    					showLoading();
    					this.currentTask = new FriendListRequest(userAccount.getUid(), pageIndex + 1, 50, SessionHandler.getInstance());
    					BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    					return;
    				}
    				break;
    			case 6:
    				showLoading();
    				albumListMode = 1;
    				albumPage++;
    				// albumPage wraps to 0 once it exceeds getAlbumPageCount().
    				if (albumPage > SessionHandler.getInstance().getAlbumPageCount()) {
    					albumPage = 0;
    				}
    				this.currentTask = new AlbumListRequest(userAccount.getUid(), 1, albumPage + 1, 10, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				return;
    			case 10:
    				{
    					showLoading();
    					albumListMode = 1;
    					albumPage++;
    					if (albumPage > SessionHandler.getInstance().getAlbumPageCount()) {
    						albumPage = 0;
    					}
    					// Album request type: 1 for the own albums, 2 when findUser knows the
    					// target, 4 otherwise.
    					int type = 4;
    					if (currentTargetId.equals(userAccount.getUid())) {
    						type = 1;
    					} else {
    						if (SessionHandler.findUser(currentTargetId) != null) {
    							type = 2;
    						}
    					}
    					this.currentTask = new AlbumListRequest(currentTargetId, type, albumPage + 1, 10, SessionHandler.getInstance());
    					BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    					return;
    				}
    			default:
    				return;
    		}
    	} else if (event == Commands.NEWER) {
    		switch (currentScreen) {
    			case 1:
    				if (homeMenu.getSelectedTab() == 2) {
    					// NEWER stops at page 0 without a request.
    					pageIndex--;
    					browseDirection = 2;
    					if (pageIndex < 0) {
    						pageIndex = 0;
    					} else if (SessionHandler.getInstance().loadPageRange(50, pageIndex + 1)) {
    						SessionHandler.getInstance().markReady();
    					} else {
    						showLoading();
    						this.currentTask = new FriendListRequest(userAccount.getUid(), pageIndex + 1, 50, SessionHandler.getInstance());
    						BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    					}
    				}
    				collectGarbage();
    				return;
    			case 6:
    				showLoading();
    				albumListMode = 2;
    				albumPage--;
    				if (albumPage >= 0) {
    					this.currentTask = new AlbumListRequest(userAccount.getUid(), 1, albumPage + 1, 10, SessionHandler.getInstance());
    					BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    					return;
    				}
    				break;
    			case 10:
    				showLoading();
    				albumListMode = 2;
    				albumPage--;
    				if (albumPage >= 0) {
    					int type = 4;
    					if (currentTargetId.equals(userAccount.getUid())) {
    						type = 1;
    					} else {
    						if (SessionHandler.findUser(currentTargetId) != null) {
    							type = 2;
    						}
    					}
    					this.currentTask = new AlbumListRequest(currentTargetId, type, albumPage + 1, 10, SessionHandler.getInstance());
    					BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				}
    				break;
    			default:
    				break;
    		}
    	} else if (event == Commands.ADD_COMMENT) {
    		// An empty text shows an alert; otherwise the comment is posted on currentItem.
    		TextInputScreen screen;
    		if ((screen = (TextInputScreen) view).getString().equals("")) {
    			showMessage("");
    			return;
    		}
    		showLoading();
    		this.currentTask = new PostCommentRequest(currentItem.getKey(), screen.getString(), SessionHandler.getInstance());
    		BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    	} else if (event == Commands.HOME) {
    		// HOME returns to home, disposes the feed pages, drops the wall and profile, and
    		// empties history and user stack.
    		showScreen(1);
    		if (friendsPage != null) {
    			friendsPage.dispose();
    		}
    		if (photosPage != null) {
    			photosPage.dispose();
    		}
    		wallPage = null;
    		photoForm = null;
    		resetHistory();
    		clearStack();
    		collectGarbage();
    	} else if (event == Commands.PROFILE) {
    		// PROFILE opens home tab 1 and drops the friends feed and the wall.
    		homeMenu.selectTab(1);
    		showScreen(1);
    		if (friendsPage != null) {
    			friendsPage.dispose();
    			friendsPage = null;
    		}
    		if (wallPage != null) {
    			wallPage.dispose();
    			wallPage = null;
    		}
    		resetHistory();
    		clearStack();
    		collectGarbage();
    	} else if (event == Commands.OK) {
    		// OK dismisses an alert by cancelling queued work and re-showing the current screen.
    		clearDownloadQueue();
    		cancelBackgroundTasks();
    		showScreen(currentScreen);
    		hideLoading();
    		collectGarbage();
    	} else if (event == Commands.ADD_REPLY) {
    		TextInputScreen screen;
    		if ((screen = (TextInputScreen) view).getString().equals("")) {
    			showMessage("");
    			return;
    		}
    		showLoading();
    		// Reply posted on the object named by targetName.
    		this.currentTask = new PostCommentRequest(targetName, screen.getString(), SessionHandler.getInstance());
    		BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    	} else if (event == Commands.VIEW_COMMENTS) {
    		// Requests the first page of 5 comments of the blog named by targetUser and
    		// targetName.
    		showLoading();
    		commentPage = 0;
    		this.currentTask = new BlogCommentListRequest(targetUser, targetName, 1, 5, SessionHandler.getInstance());
    		BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    	} else if (event == Commands.UPDATE) {
    		switch (currentScreen) {
    			// UPDATE refetches the current list from its start: home loads up to 500 friends
    			// as one page, notifications 20 entries, feeds their first 10 items with cursor
    			// "0".
    			case 1:
    				homeMenu.selectTab(2);
    				this.currentTask = new FriendListRequest(userAccount.getUid(), 1, 500, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				break;
    			case 2:
    				showLoading();
    				synchronized (notifyLock) {
    					this.currentTask = new NotificationListTask(1, 20, SessionHandler.getInstance());
    					BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				}
    				break;
    			case 3:
    				showLoading();
    				listMode = 0;
    				friendPage = 0;
    				this.currentTask = new FeedRequest(userAccount.getUid(), null, "0", 0, 10, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				break;
    			case 4:
    				showLoading();
    				listMode = 3;
    				photoPage = 0;
    				this.currentTask = new FeedRequest(userAccount.getUid(), userAccount.getUid(), "0", 0, 10, SessionHandler.getInstance());
    				BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    				break;
    			case 9:
    				{
    					showLoading();
    					listMode = 6;
    					wallPageIndex = 0;
    					NavEntry entry = (NavEntry) navigationStack.get(stackSize - 1);
    					this.currentTask = new FeedRequest(userAccount.getUid(), entry.getUid(), "0", 0, 10, SessionHandler.getInstance());
    					BackgroundTaskQueue.getInstance().enqueue(this.currentTask);
    					break;
    				}
    			default:
    				return;
    		}
    	} else if (event == Commands.LOGOUT) {
    		// Clears stored data and session state, stops queued work and the timer, shows the
    		// login form and drops the cached forms and user so the next login rebuilds
    		// everything.
    		showLoading();
    		SessionHandler.clearStorage();
    		SessionHandler.getInstance().setState(0);
    		clearDownloadQueue();
    		cancelBackgroundTasks();
    		if (refreshTimer != null) {
    			refreshTimer.cancel();
    		}
    		refreshTimer = null;
    		showScreen(0);
    		homeMenu.dispose();
    		homeMenu = null;
    		friendsPage = null;
    		albumForm = null;
    		blogListForm = null;
    		contentList = null;
    		photosPage = null;
    		wallPage = null;
    		appListForm = null;
    		userAccount = null;
    		notifyTitle = " Thông báo ";
    		showScreen(0);
    		resetHistory();
    		clearStack();
    		collectGarbage();
    	} else if (event == Commands.SEARCH_CMD) {
    		// Calls markLoading when loadPageRange reports the 500-friend range available.
    		if (SessionHandler.getInstance().loadPageRange(500, 1)) {
    			SessionHandler.getInstance().markLoading();
    		}
    	} else if (event == Commands.DOWNLOAD_UPDATE) {
    		// Shows and opens the session's download URL through the platform, then clears storage
    		// and exits.
    		try {
    			showMessage(SessionHandler.getInstance().getDownloadUrl());
    			ZingMeMidlet.getInstance().platformRequest(SessionHandler.getInstance().getDownloadUrl());
    		} catch (ConnectionNotFoundException e) {
    			e.printStackTrace();
    		}
    		SessionHandler.clearStorage();
    		ZingMeMidlet.getInstance().exitZingMeMidlet();
    	} else if (event == Commands.RELOAD_FEED || event == Commands.FEED) {
    		showLoading();
    		listMode = 0;
    		SessionHandler.getInstance().loadFeed(userAccount.getUid(), null, false);
    	} else if (event == Commands.CONFIRM_EXIT) {
    		RecordStoreCache.getInstance().close();
    		ZingMeMidlet.getInstance().destroyApp(true);
    	} else if (event == Commands.CANCEL_EXIT) {
    		showScreen(currentScreen);
    	} else if (event == Commands.MY_PHOTOS) {
    		showLoading();
    		photoPage = 0;
    		listMode = 3;
    		SessionHandler.getInstance().loadFeed(userAccount.getUid(), userAccount.getUid(), true);
    	} else if (event == Commands.RETRY) {
    		clearDownloadQueue();
    		cancelBackgroundTasks();
    		showScreen(currentScreen);
    		hideLoading();
    		collectGarbage();
    	} else if (event == Commands.SAVE) {
    		// Reads the form built by showSettings: item 0 the two flags, item 1 the quality
    		// index, item 2 the size index; they are saved, applied to the camera and the form
    		// closed.
    		Form form = (Form) view;
    		boolean[] flags = new boolean[2];
    		ResultList imageOptions = (ResultList) form.getItem(0);
    		imageOptions.getSelectedFlags(flags);
    		ResultList quality = (ResultList) form.getItem(1);
    		ResultList size = (ResultList) form.getItem(2);
    		SessionHandler.getInstance().saveSettings(flags[0], flags[1], quality.getSelectedIndex(), size.getSelectedIndex());
    		updateImageOptions();
    		goBack();
    	}
    }

    /**
     * Handles commands attached to single items: friend paging from the friends tab (same logic as
     * OLDER/NEWER in onResult), comment deletion, own profile info and search.
     */
    public final void commandPerformed(ExtendedCommand event, Item source) {
    	if (event == Commands.OLDER) {
            pageIndex++;
            if (pageIndex > SessionHandler.getInstance().friendCount / 50) {
            	pageIndex = 0;
            }
            browseDirection = 1;
            if (SessionHandler.getInstance().loadPageRange(50, pageIndex + 1)) {
                SessionHandler.getInstance().markReady();
                return;
            }
            showLoading();
            currentTask = new FriendListRequest(userAccount.getUid(), pageIndex + 1, 50, SessionHandler.getInstance());
            BackgroundTaskQueue.getInstance().enqueue(currentTask);
            return;
        }
    	if (event == Commands.NEWER) {
            pageIndex--;
            browseDirection = 2;
            if (pageIndex < 0) {
            	pageIndex = 0;
            } else if (SessionHandler.getInstance().loadPageRange(50, pageIndex + 1)) {
                SessionHandler.getInstance().markReady();
            } else {
                showLoading();
                currentTask = new FriendListRequest(userAccount.getUid(), pageIndex + 1, 50, SessionHandler.getInstance());
                BackgroundTaskQueue.getInstance().enqueue(currentTask);
            }
            System.gc();
            return;
        }
    	if (event == Commands.DELETE_COMMENT) {
        	LabeledItem comment = (LabeledItem) source;
        	showLoading();
            // Feed comment deletion needs the comment's feed id, comment id and sck value plus the
            // user id and currentItem's object id.
            currentTask = new CommentDeleteRequest(comment.feedId, comment.commentId, userAccount.getUid(), comment.sck, currentItem.objectId, SessionHandler.getInstance());
        	BackgroundTaskQueue.getInstance().enqueue(currentTask);
        	return;
        }
    	if (event == Commands.DELETE_BLOG_COMMENT) {
    		LabeledItem comment = (LabeledItem) source;
    		showLoading();
    		// Without an open blog list the blog is the one named by targetUser and targetName;
    		// otherwise the focused list entry is used, with the comment author as first argument.
    		if (blogListForm == null) {
    			currentTask = new DeleteCommentRequest(targetUser, userAccount.getUid(), targetName, comment.commentId, SessionHandler.getInstance());
    			BackgroundTaskQueue.getInstance().enqueue(currentTask);
    			return;
    		}
    		TwoLineItem article = (TwoLineItem) blogListForm.getFocusedItem();
    		currentTask = new DeleteCommentRequest(comment.authorId, userAccount.getUid(), article.entryId, comment.commentId, SessionHandler.getInstance());
    		BackgroundTaskQueue.getInstance().enqueue(currentTask);
    	} else if (event == Commands.CONTINUE_CMD) {
    		// CONTINUE_CMD requests the user's own profile info.
    		currentTargetId = userAccount.getUid();
    		showLoading();
    		currentTask = new UserBlockInfoRequest(currentTargetId, userAccount.getUid(), SessionHandler.getInstance());
    		BackgroundTaskQueue.getInstance().enqueue(currentTask);
    	} else if (event == Commands.SEARCH_CMD) {
    		showLoading();
    		// The search keyword comes from the text field that issued the command.
    		searchKeyword = ((EditableTextField) source).getText();
    		if (searchKeyword == null || searchKeyword.equals("")) {
    			showMessage("");
    			return;
    		}
    		if (SessionHandler.getInstance().loadPageRange(500, 1)) {
    			SessionHandler.getInstance().markLoading();
    		}
    	}
    }

    /**
     * Builds the capture option string from the saved quality (0 to 2 map to jpeg quality 90, 60,
     * 40) and size (0 and 1 map to 640x480 and 320x240); e.g. quality 1 and size 1 give
     * "encoding=jpeg&quality=60&width=320&height=240". It reaches the camera only when one exists,
     * hence the call right after showScreen(14) creates it.
     */
    private void updateImageOptions() {
    	String options = null;
    	switch (SessionHandler.getInstance().photoQuality) {
    		case 0:
    			options = "encoding=jpeg&quality=90";
    			break;
    		case 1:
    			options = "encoding=jpeg&quality=60";
    			break;
    		case 2:
    			options = "encoding=jpeg&quality=40";
    			break;
    		default:
    			break;
    	}
    	switch (SessionHandler.getInstance().photoSize) {
    		case 0:
    			options = options + "&width=640&height=480";
    			break;
    		case 1:
    			options = options + "&width=320&height=240";
    			break;
    		default:
    			break;
    	}
    	if (this.uploadForm != null) {
    		this.uploadForm.imageOptions = options;
    	}
    }

    /**
     * Handles choice-list selections; the index is read per screen and, on home, per tab, matching
     * the list orders of buildHomeMenu, loadUserHeader, buildMainMenu and showScreen(8), while
     * popup menus pass it to routeOption.
     */
    public final void onItemSelected(Item source) {
    	int selected = ((ResultList) source).getSelectedIndex();
    	switch (currentScreen) {
    		case 1:
    			switch (homeMenu.currentTab) {
    				case 0:
    					// Tab 0 actions act for the logged-in user, so uploads from here target
    					// the own uid.
    					currentTargetId = userAccount.getUid();
    					switch (selected) {
    						case 0:
    							showLoading();
    							// Without a cached page the feed is loaded with listMode 0, and
    							// handleAction code 8 then navigates to screen 3.
    							if (friendsPage == null) {
    								listMode = 0;
    								friendPage = 0;
    								SessionHandler.getInstance().loadFeed(userAccount.getUid(), null, false);
    								return;
    							}
    							navigateTo(3);
    							return;
    						case 1:
    							showLoading();
    							synchronized (notifyLock) {
    								// The first use requests 20 notifications; a cached list is
    								// re-shown instead.
    								if (appListForm == null) {
    									currentTask = new NotificationListTask(1, 20, SessionHandler.getInstance());
    									BackgroundTaskQueue.getInstance().enqueue(currentTask);
    								} else {
    									navigateTo(2);
    								}
    							}
    							return;
    						case 2:
    							// Before the camera or the upload form opens, the feed pages,
    							// wall, grid and album list are released.
    							if (friendsPage != null) {
    								friendsPage.dispose();
    							}
    							if (photosPage != null) {
    								photosPage.dispose();
    							}
    							wallPage = null;
    							photoViewForm = null;
    							albumForm = null;
    							navigateTo(14);
    							return;
    						case 3:
    							if (friendsPage != null) {
    								friendsPage.dispose();
    							}
    							if (photosPage != null) {
    								photosPage.dispose();
    							}
    							wallPage = null;
    							photoViewForm = null;
    							albumForm = null;
    							navigateTo(15);
    							return;
    						default:
    							return;
    					}
    				case 1:
    					currentTargetId = userAccount.getUid();
    					switch (selected) {
    						case 0:
    							showLoading();
    							// listMode 3 makes the photo feed result open screen 4.
    							if (photosPage == null) {
    								photoPage = 0;
    								listMode = 3;
    								SessionHandler.getInstance().loadFeed(userAccount.getUid(), userAccount.getUid(), true);
    								return;
    							}
    							navigateTo(4);
    							return;
    						case 1:
    							showLoading();
    							if (photoViewForm == null) {
    								albumListMode = 0;
    								albumPage = 0;
    								contentList = null;
    								currentTask = new AlbumListRequest(userAccount.getUid(), 1, 0, 10, SessionHandler.getInstance());
    								BackgroundTaskQueue.getInstance().enqueue(currentTask);
    								return;
    							}
    							navigateTo(6);
    							return;
    						case 2:
    							System.gc();
    							showLoading();
    							if (blogListForm == null) {
    								blogPage = 0;
    								blogListMode = 0;
    								blogPage = 0;
    								currentTask = new BlogListRequest(userAccount.getUid(), 1, 1, 10, "simple", SessionHandler.getInstance());
    								BackgroundTaskQueue.getInstance().enqueue(currentTask);
    								return;
    							}
    							navigateTo(5);
    							return;
    						case 3:
    							showLoading();
    							currentTask = new UserBlockInfoRequest(userAccount.getUid(), userAccount.getUid(), SessionHandler.getInstance());
    							BackgroundTaskQueue.getInstance().enqueue(currentTask);
    							break;
    						default:
    							break;
    					}
    					return;
    				case 3:
    					// External apps open in the platform browser with a URL built from the
    					// user's urn; a missing handler is only printed.
    					switch (selected) {
    						case 0:
    							{
    								String key = "";
    								String url = "http://games.example/hh/" + userAccount.getUrn() + "" + key;
    								try {
    									ZingMeMidlet.getInstance().platformRequest(url);
    								} catch (ConnectionNotFoundException e) {
    									e.printStackTrace();
    								}
    								break;
    							}
    						case 1:
    							{
    								String key = "";
    								String url = "http://parking.example/" + userAccount.getUrn() + "" + key;
    								try {
    									ZingMeMidlet.getInstance().platformRequest(url);
    								} catch (ConnectionNotFoundException e) {
    									e.printStackTrace();
    								}
    								break;
    							}
    						case 2:
    							{
    								String key = "";
    								String url = "" + key;
    								try {
    									ZingMeMidlet.getInstance().platformRequest(url);
    								} catch (ConnectionNotFoundException e) {
    									e.printStackTrace();
    								}
    								break;
    							}
    						case 3:
    							{
    								String url = "http://news.example";
    								try {
    									ZingMeMidlet.getInstance().platformRequest(url);
    								} catch (ConnectionNotFoundException e) {
    									e.printStackTrace();
    								}
    								break;
    							}
    						default:
    							break;
    					}
    					return;
    				default:
    					return;
    			}
    		case 8:
    			// Profile menu entries act on the top stacked user: 0 camera, 1 wall (cached or
    			// loaded with listMode 6), 2 albums, 3 blogs, 4 profile info.
    			if (stackSize > 0) {
    				currentTargetId = ((NavEntry) navigationStack.items[stackSize - 1]).getUid();
    				switch (selected) {
    					case 0:
    						if (friendsPage != null) {
    							friendsPage.dispose();
    						}
    						if (photosPage != null) {
    							photosPage.dispose();
    						}
    						wallPage = null;
    						photoViewForm = null;
    						albumForm = null;
    						navigateTo(14);
    						return;
    					case 1:
    						showLoading();
    						if (wallPage == null) {
    							listMode = 6;
    							wallPageIndex = 0;
    							currentTask = new FeedRequest(userAccount.getUid(), currentTargetId, "0", 0, 10, SessionHandler.getInstance());
    							BackgroundTaskQueue.getInstance().enqueue(currentTask);
    							return;
    						}
    						wallPage.show();
    						return;
    					case 2:
    						{
    							showLoading();
    							if (photoViewForm == null) {
    								albumPage = 0;
    								albumListMode = 0;
    								int type = 4;
    								if (currentTargetId.equals(userAccount.getUid())) {
    									type = 1;
    								} else {
    									if (SessionHandler.findUser(currentTargetId) != null) {
    										type = 2;
    									}
    								}
    								currentTask = new AlbumListRequest(currentTargetId, type, 1, 10, SessionHandler.getInstance());
    								BackgroundTaskQueue.getInstance().enqueue(currentTask);
    								return;
    							}
    							navigateTo(10);
    							return;
    						}
    					case 3:
    						{
    							showLoading();
    							if (blogListForm == null) {
    								blogListMode = 0;
    								blogPage = 0;
    								contentList = null;
    								int type = 0;
    								if (currentTargetId.equals(userAccount.getUid())) {
    									type = 1;
    								} else {
    									if (SessionHandler.findUser(currentTargetId) != null) {
    										type = 4;
    									}
    								}
    								currentTask = new BlogListRequest(currentTargetId, type, 1, 10, "simple", SessionHandler.getInstance());
    								BackgroundTaskQueue.getInstance().enqueue(currentTask);
    								return;
    							}
    							navigateTo(5);
    							return;
    						}
    					case 4:
    						showLoading();
    						currentTask = new UserBlockInfoRequest(currentTargetId, userAccount.getUid(), SessionHandler.getInstance());
    						BackgroundTaskQueue.getInstance().enqueue(currentTask);
    						return;
    					default:
    						return;
    				}
    			}
    			return;
    		// Popup menus list profile links, and the selected index picks the contentLines entry.
    		case 11:
    		case 20:
    		case 21:
    		case 22:
    		case 23:
    		case 25:
    		case 27:
    		case 28:
    		case 29:
    			routeOption(selected);
    			return;
    		default:
    			break;
    	}
    }

    /**
     * Nulls every stored entry so the users can be collected, then resets both sizes.
     */
    private void clearStack() {
    	stackSize = 0;
    	for (int i = 0; i < navigationStack.size; i++) {
    		navigationStack.items[i] = null;
    	}
    	navigationStack.size = 0;
    }

    /**
     * stackSize rises in step with the list's own size.
     */
    private void pushUser(NavEntry entry) {
    	stackSize++;
        navigationStack.add(entry);
    }

    /**
     * Ignored on an empty stack.
     */
    private void popUser() {
    	if (stackSize > 0) {
    		stackSize--;
            navigationStack.removeAt(stackSize);
        }
    }

    /**
     * Alert with one OK command; OK re-shows currentScreen, so showing an alert does not change
     * the screen id.
     */
    public final void showMessage(String s) {
    	AlertScreen alert = new AlertScreen("");
        alert.setMessage(s);
        alert.addCommand(Commands.OK);
        alert.setListener(this);
        ZingMeMidlet.getInstance().displayCurrent(alert);
    }

    /**
     * Exit confirmation with CONFIRM_EXIT and CANCEL_EXIT.
     */
    private void showExitConfirm() {
    	AlertScreen alert = new AlertScreen("");
    	alert.setMessage("");
    	alert.addCommand(Commands.CONFIRM_EXIT);
    	alert.addCommand(Commands.CANCEL_EXIT);
    	alert.setListener(this);
    	ZingMeMidlet.getInstance().displayCurrent(alert);
    }

    /**
     * Alert offering BACK and RETRY.
     */
    private void showRetryPrompt() {
    	AlertScreen alert = new AlertScreen("");
    	alert.setMessage("");
    	alert.addCommand(Commands.BACK);
    	alert.addCommand(Commands.RETRY);
    	alert.setListener(this);
    	ZingMeMidlet.getInstance().displayCurrent(alert);
    }

    /**
     * Alert with a single OK, used when an upload from the file form completes.
     */
    private void showUploadDoneAlert() {
    	AlertScreen alert = new AlertScreen("");
    	alert.setMessage("");
    	alert.addCommand(Commands.OK);
    	alert.setListener(this);
    	ZingMeMidlet.getInstance().displayCurrent(alert);
    }

    /**
     * Builds the settings form in the item order SAVE reads: 0 two checkboxes for the thumbnail
     * and avatar flags, 1 three quality choices, 2 two size choices, each preselected from the
     * session.
     */
    private void showSettings() {
    	Form form = new Form("", StyleRegistry.formStyle);
    	ResultList imageOptions = new ResultList("", Choice.MULTIPLE, StyleRegistry.choiceStyle);
    	imageOptions.append("", null, StyleRegistry.settingsStyle);
    	imageOptions.setSelected(0, SessionHandler.getInstance().showThumbnails);
    	imageOptions.append("Avatar", null, StyleRegistry.settingsStyle);
    	imageOptions.setSelected(1, SessionHandler.getInstance().showAvatars);
    	form.addItem(imageOptions, null);
    	ResultList quality = new ResultList("", Choice.EXCLUSIVE, StyleRegistry.choiceStyle);
    	quality.append("", null, StyleRegistry.settingsStyle);
    	quality.append("Trung bình", null, StyleRegistry.settingsStyle);
    	quality.append("", null, StyleRegistry.settingsStyle);
    	quality.setSelected(SessionHandler.getInstance().photoQuality, true);
    	form.addItem(quality, null);
    	ResultList size = new ResultList("", Choice.EXCLUSIVE, StyleRegistry.choiceStyle);
    	size.append("", null, StyleRegistry.settingsStyle);
    	size.append("", null, StyleRegistry.settingsStyle);
    	size.setSelected(SessionHandler.getInstance().photoSize, true);
    	form.addItem(size, null);
    	form.addCommand(Commands.SAVE);
    	form.addCommand(Commands.BACK);
    	form.setListener(this);
    	ZingMeMidlet.getInstance().displayCurrent(form);
    }

    /**
     * Dispatches on the type of the clicked object: list items (friends, notifications, albums),
     * feed posts, command items (send, view-more and popup entries per screen), blog entries,
     * users from search and the file browser.
     */
    public final void onObjectSelected(Object o) {
        if (o instanceof ListItem) {
        	ListItem item = (ListItem) o;
            switch (currentScreen) {
                case 1:
                    showLoading();
		            // A friend picked from home is pushed on the user stack and the profile
		            // rebuilt for it.
		            pushUser(new NavEntry(this, item.getKey(), item.getTag(), item.getTitle()));
		            photoForm = null;
		            blogListForm = null;
		            currentTargetId = item.getKey();
		            navigateTo(8);
                    return;
                case 2:
            	    routeDetailItem(item);
            	    break;
                case 6:
                	{
	                	showLoading();
	                	clearDownloadQueue();
	                	cancelBackgroundTasks();
	                	targetUser = userAccount.getUid();
	            		targetName = item.getKey();
	            		int width = ImageMenu.getContentWidth();
	            		// Up to 200 photos of the album are requested, scaled to the menu content
	            		// width.
	            		currentTask = new PhotoListRequest(targetUser, targetName, 1, 200, false, width, SessionHandler.getInstance());
	            		BackgroundTaskQueue.getInstance().enqueue(currentTask);
	                    return;
                	}
                case 10:
	                showLoading();
	                if (stackSize > 0) {
	                	clearDownloadQueue();
	                	cancelBackgroundTasks();
		                targetUser = ((NavEntry) navigationStack.get(stackSize - 1)).getUid();
		                targetName = item.getKey();
		                int width = ImageMenu.getContentWidth();
		                currentTask = new PhotoListRequest(targetUser, targetName, 1, 200, false, width, SessionHandler.getInstance());
		                BackgroundTaskQueue.getInstance().enqueue(currentTask);
		                return;
	                }
	                break;
                default:
                	break;
            }
            return;
        }
        if (o instanceof OptionItem) {
        	// On screen 12 the post shown is currentItem itself, so clicks on it are ignored.
        	if (currentScreen == 12) {
        		return;
        	}
        	currentItem = (OptionItem) o;
        	String text = currentItem.getText();
        	contentLines = null;
        	// The owner is prepended as a profile link, so the owner comes first in contentLines
        	// and in every popup link list.
        	contentLines = TextUtils.parseProfiles("<a href=\"zm://Profile/" + currentItem.getOwnerId() + "\">" + currentItem.getDisplayName() + "" + text);
        	routeLink(text);
        	return;
        }
        if (o instanceof CommandItem) {
        	switch (currentScreen) {
        		case 1:
        			{
        				int tab = homeMenu.getSelectedTab();
        				String text = "";
        				if (tab == 0) {
        					// A click on the visible tip removes it for good before the notice
        					// opens.
        					if (!tipHidden && homeMenu.getSelectedIndex() == 0) {
        						// The tip link opens in the browser
        						tipHidden = true;
        						homeMenu.removeItem(0);
        						try {
        							ZingMeMidlet.getInstance().platformRequest(SessionHandler.getInstance().getNotice());
        							return;
        						} catch (ConnectionNotFoundException e) {
        							e.printStackTrace();
        							return;
        						}
        					}
        					if (tipHidden) {
        						inputField = (InputField) homeMenu.getItem(0);
        					} else {
        						inputField = (InputField) homeMenu.getItem(1);
        					}
        					text = inputField.getText();
        				} else if (tab == 1) {
        					inputField = (InputField) homeMenu.getItem(1);
        					text = inputField.getText();
        				}
        				// The field is cleared before the empty check, so its text is gone even
        				// when nothing is posted.
        				inputField.setText("");
        				inputField.setString("");
        				inputField = null;
        				if (text.equals("")) {
        					showMessage("Bạn chưa nhập nội dung !");
        					break;
        				}
        				showLoading();
        				currentTask = new CommentRequest(text, null, SessionHandler.getInstance());
        				BackgroundTaskQueue.getInstance().enqueue(currentTask);
        				collectGarbage();
        				return;
        			}
        		case 8:
        			{
        				inputField = (InputField) photoForm.getItem(1);
        				String text;
        				if ((text = inputField.getText()).equals("")) {
        					showMessage("Bạn chưa nhập nội dung !");
        				} else {
        					NavEntry entry = (NavEntry) navigationStack.get(stackSize - 1);
        					String uid = entry.getUid();
        					showLoading();
        					currentTask = new CommentRequest(text, uid, SessionHandler.getInstance());
        					BackgroundTaskQueue.getInstance().enqueue(currentTask);
        					collectGarbage();
        				}
        				inputField.setText("");
        				inputField.setString("");
        				inputField = null;
        				return;
        			}
        		case 11:
        			{
        				// Screen 11 holds comment, like and links; a single item means only the
        				// links list exists, so -1 makes the click do nothing.
        				int selected = actionMenuForm.getSelectedIndex();
        				if (actionMenuForm.size() == 1) {
        					selected = -1;
        				}
        				switch (selected) {
        					case 0:
        						// Posts without comments open screen 12 directly without a
        						// request.
        						if (currentItem.getCount() == 0) {
        							contentList = null;
        							showScreen(12);
        							break;
        						}
        						showLoading();
        						commentPage = 0;
        						currentTask = new FeedCommentListRequest(currentItem.getKey(), "0", currentItem.getOwnerId(), 2, SessionHandler.getInstance());
        						BackgroundTaskQueue.getInstance().enqueue(currentTask);
        						collectGarbage();
        						break;
        					case 1:
        						if (currentItem != null) {
        							showLoading();
        							// The vote sends the opposite of the current like state;
        							// handleAction code 11 then flips the local copies.
        							currentTask = new VoteRequest(currentItem.getKey(), !currentItem.isLiked(), SessionHandler.getInstance());
        							BackgroundTaskQueue.getInstance().enqueue(currentTask);
        							collectGarbage();
        						}
        						return;
        					default:
        						return;
        				}
        				break;
        			}
        		case 12:
        			// Index 1 holds the view-more item; the other command item on this screen is
        			// the send item.
        			if (contentList.getSelectedIndex() == 1) {
        				showLoading();
        				commentPage++;
        				currentTask = new FeedCommentListRequest(currentItem.getKey(), commentCursor, currentItem.getOwnerId(), 2, SessionHandler.getInstance());
        				BackgroundTaskQueue.getInstance().enqueue(currentTask);
        				collectGarbage();
        				break;
        			}
        			sendComment();
        			return;
        		case 15:
        			navigateTo(32);
        			break;
        		case 16:
        			{
        				if (blogDetailForm == null) {
        					return;
        				}
        				showLoading();
        				int count = blogDetailForm.size();
        				// The blog detail's comment field is its second-to-last item.
        				inputField = (InputField) blogDetailForm.getItem(count - 2);
        				saveComment(inputField);
        				inputField.setText("");
        				inputField.setString("");
        				inputField = null;
        				return;
        			}
        		case 17:
        			// pendingUpload false marks a camera upload for handleAction code 15.
        			pendingUpload = false;
        			if (imageStream != null && currentTargetId != null && imageForm != null) {
        				showLoading();
        				inputField = (InputField) imageForm.getItem(0);
        				currentTask = new PhotoUploadRequest(currentTargetId, inputField.getText(), imageStream, SessionHandler.getInstance(), null);
        				BackgroundTaskQueue.getInstance().enqueue(currentTask);
        			}
        			collectGarbage();
        			return;
        		case 18:
        			{
        				if (contentList == null) {
        					return;
        				}
        				showLoading();
        				int count = contentList.size();
        				int selected;
        				// On screen 18, size - 3 is the view-more item and size - 1 the send item.
        				if ((selected = contentList.getSelectedIndex()) == count - 3) {
        					commentPage++;
        					currentTask = new BlogCommentListRequest(targetUser, targetName, commentPage + 1, 5, SessionHandler.getInstance());
        					BackgroundTaskQueue.getInstance().enqueue(currentTask);
        					return;
        				}
        				if (selected == count - 1) {
        					inputField = (InputField) contentList.getItem(count - 2);
        					saveComment(inputField);
        					inputField.setText("");
        					inputField.setString("");
        					inputField = null;
        				}
        				return;
        			}
        		case 19:
        			if (contentList.getSelectedIndex() == 1) {
        				showLoading();
        				commentPage++;
        				currentTask = new FeedCommentListRequest(currentItem.getKey(), commentCursor, currentItem.getOwnerId(), 2, SessionHandler.getInstance());
        				BackgroundTaskQueue.getInstance().enqueue(currentTask);
        				collectGarbage();
        				break;
        			}
        			sendComment();
        			return;
        		case 20:
        			{
        				// Example: a photo post without comments has 3 items (photo, album,
        				// links), so a click on item 0 becomes 1 and opens the photo.
        				int selected = actionMenuForm.getSelectedIndex();
        				// Without the comment entry the indexes shift by one
        				if (actionMenuForm.size() == 3) {
        					selected++;
        				}
        				switch (selected) {
        					case 0:
        						if (currentItem.getCount() == 0) {
        							contentList = null;
        							showScreen(12);
        							break;
        						}
        						showLoading();
        						commentPage = 0;
        						currentTask = new FeedCommentListRequest(currentItem.getKey(), "0", currentItem.getOwnerId(), 2, SessionHandler.getInstance());
        						BackgroundTaskQueue.getInstance().enqueue(currentTask);
        						collectGarbage();
        						break;
        					case 1:
        						{
        							// The popup's entry is popped and currentScreen set to the
        							// screen below it, so the next navigateTo pushes that screen
        							// and BACK from the result skips the menu. Example: history
        							// [1, 3], current 20 becomes depth 1, current 3.
        							if (historyDepth > 0) {
        								historyDepth--;
        								currentScreen = screenHistory[historyDepth];
        							}
        							showLoading();
        							int width = ImageMenu.getContentWidth();
        							currentTask = new PhotoDetailTask(targetUser, targetName, width, SessionHandler.getInstance());
        							BackgroundTaskQueue.getInstance().enqueue(currentTask);
        							collectGarbage();
        							break;
        						}
        					case 2:
        						{
        							if (historyDepth > 0) {
        								historyDepth--;
        								currentScreen = screenHistory[historyDepth];
        							}
        							showLoading();
        							int width = ImageMenu.getContentWidth();
        							currentTask = new PhotoListRequest(targetUser, targetName, 1, 200, true, width, SessionHandler.getInstance());
        							BackgroundTaskQueue.getInstance().enqueue(currentTask);
        							break;
        						}
        					case 3:
        						if (currentItem != null) {
        							showLoading();
        							currentTask = new VoteRequest(currentItem.getKey(), !currentItem.isLiked(), SessionHandler.getInstance());
        							BackgroundTaskQueue.getInstance().enqueue(currentTask);
        							collectGarbage();
        						}
        						return;
        					default:
        						return;
        				}
        				break;
        			}
        		case 21:
        			{
        				int selected = actionMenuForm.getSelectedIndex();
        				// Without the comment entry the blog post menu has 2 items (blog entry,
        				// links), so the index shifts by one.
        				if (actionMenuForm.size() == 2) {
        					selected++;
        				}
        				switch (selected) {
        					case 0:
        						if (currentItem.getCount() == 0) {
        							contentList = null;
        							showScreen(12);
        							break;
        						}
        						showLoading();
        						commentPage = 0;
        						currentTask = new FeedCommentListRequest(currentItem.getKey(), "0", currentItem.getOwnerId(), 2, SessionHandler.getInstance());
        						BackgroundTaskQueue.getInstance().enqueue(currentTask);
        						collectGarbage();
        						break;
        					case 1:
        						showLoading();
        						if (historyDepth > 0) {
        							historyDepth--;
        							currentScreen = screenHistory[historyDepth];
        						}
        						currentTask = new DeletePostRequest(targetUser, targetName, SessionHandler.getInstance());
        						BackgroundTaskQueue.getInstance().enqueue(currentTask);
        						collectGarbage();
        						break;
        					case 2:
        						if (currentItem != null) {
        							showLoading();
        							currentTask = new VoteRequest(currentItem.getKey(), !currentItem.isLiked(), SessionHandler.getInstance());
        							BackgroundTaskQueue.getInstance().enqueue(currentTask);
        							collectGarbage();
        						}
        						return;
        					default:
        						return;
        				}
        				break;
        			}
        		case 22:
        			switch (actionMenuForm.getSelectedIndex()) {
        				case 0:
        					showLoading();
        					commentPage = 0;
        					currentTask = new FeedDetailRequest(targetUser, userAccount.getUid(), targetName, "1", SessionHandler.getInstance());
        					BackgroundTaskQueue.getInstance().enqueue(currentTask);
        					collectGarbage();
        					return;
        				default:
        					return;
        			}
        		case 23:
        			switch (actionMenuForm.getSelectedIndex()) {
        				case 0:
        					{
        						if (historyDepth > 0) {
        							historyDepth--;
        							currentScreen = screenHistory[historyDepth];
        						}
        						showLoading();
        						int width = ImageMenu.getContentWidth();
        						currentTask = new PhotoDetailTask(targetUser, targetName, width, SessionHandler.getInstance());
        						BackgroundTaskQueue.getInstance().enqueue(currentTask);
        						collectGarbage();
        						return;
        					}
        				case 1:
        					{
        						if (historyDepth > 0) {
        							historyDepth--;
        							currentScreen = screenHistory[historyDepth];
        						}
        						showLoading();
        						int width = ImageMenu.getContentWidth();
        						currentTask = new PhotoListRequest(targetUser, targetName, 1, 200, true, width, SessionHandler.getInstance());
        						BackgroundTaskQueue.getInstance().enqueue(currentTask);
        						break;
        					}
        				default:
        					return;
        			}
        			break;
        		case 25:
        			routeOption(actionMenuForm.getSelectedIndex());
        			return;
        		case 27:
        			{
        				int selected = actionMenuForm.getSelectedIndex();
        				// Without the comment entry the album menu has 2 items (album, links), so
        				// the index shifts by one.
        				if (actionMenuForm.size() == 2) {
        					selected++;
        				}
        				switch (selected) {
        					case 0:
        						if (currentItem.getCount() == 0) {
        							contentList = null;
        							showScreen(12);
        							break;
        						}
        						showLoading();
        						commentPage = 0;
        						currentTask = new FeedCommentListRequest(currentItem.getKey(), "0", currentItem.getOwnerId(), 2, SessionHandler.getInstance());
        						BackgroundTaskQueue.getInstance().enqueue(currentTask);
        						collectGarbage();
        						break;
        					case 1:
        						{
        							if (historyDepth > 0) {
        								historyDepth--;
        								currentScreen = screenHistory[historyDepth];
        							}
        							showLoading();
        							int width = ImageMenu.getContentWidth();
        							currentTask = new PhotoListRequest(targetUser, targetName, 1, 200, false, width, SessionHandler.getInstance());
        							BackgroundTaskQueue.getInstance().enqueue(currentTask);
        							break;
        						}
        					case 2:
        						if (currentItem != null) {
        							showLoading();
        							currentTask = new VoteRequest(currentItem.getKey(), !currentItem.isLiked(), SessionHandler.getInstance());
        							BackgroundTaskQueue.getInstance().enqueue(currentTask);
        							collectGarbage();
        						}
        						return;
        					default:
        						return;
        				}
        				break;
        			}
        		case 28:
        			switch (actionMenuForm.getSelectedIndex()) {
        				case 0:
        					showLoading();
        					commentPage = 0;
        					currentTask = new FeedDetailRequest(targetUser, userAccount.getUid(), targetName, "1", SessionHandler.getInstance());
        					BackgroundTaskQueue.getInstance().enqueue(currentTask);
        					collectGarbage();
        					break;
        				case 1:
        					if (currentItem != null) {
        						showLoading();
        						currentTask = new VoteRequest(currentItem.getKey(), !currentItem.isLiked(), SessionHandler.getInstance());
        						BackgroundTaskQueue.getInstance().enqueue(currentTask);
        						collectGarbage();
        					}
        					return;
        				default:
        					return;
        			}
        			break;
        		case 29:
        			showLoading();
        			// The popup's entry is popped from history before the request, as in the other
        			// popup cases.
        			if (historyDepth > 0) {
        				historyDepth--;
        				currentScreen = screenHistory[historyDepth];
        			}
        			currentTask = new DeletePostRequest(targetUser, targetName, SessionHandler.getInstance());
        			BackgroundTaskQueue.getInstance().enqueue(currentTask);
        			collectGarbage();
        			return;
        		default:
        			break;
        	}
        	return;
        }
        if (o instanceof TwoLineItem) {
        	showLoading();
        	TwoLineItem article = (TwoLineItem) o;
        	// A blog picked from the list records currentTargetId and its title value as
        	// targetUser and targetName for later comment requests, and enqueues a
        	// DeletePostRequest for them.
        	targetUser = currentTargetId;
        	targetName = article.getTitle();
        	currentTask = new DeletePostRequest(currentTargetId, article.getTitle(), SessionHandler.getInstance());
        	BackgroundTaskQueue.getInstance().enqueue(currentTask);
        	collectGarbage();
        	return;
        }
        if (o instanceof UserInfo) {
        	showLoading();
        	// A user picked from search removes the search screen from history, then opens that
        	// user's profile.
        	if (historyDepth > 0) {
        		historyDepth--;
        		currentScreen = screenHistory[historyDepth];
        	}
        	UserInfo user = (UserInfo) o;
        	NavEntry entry = new NavEntry(this, user.getUid(), user.getAvatar(), user.getDisplayName());
        	pushUser(entry);
        	photoForm = null;
        	blogListForm = null;
        	currentTargetId = entry.getUid();
        	navigateTo(8);
        	return;
        }
        if (o instanceof FileBrowser) {
        	FileBrowser browser = (FileBrowser) o;
        	String path = browser.getSelectedPath();
        	// The cached upload form is dropped so it is rebuilt with the chosen path, and the
        	// browser's entry is popped from history.
        	commentForm = null;
        	if (historyDepth > 0) {
        		currentScreen = screenHistory[historyDepth - 1];
        		historyDepth--;
        	}
        	showFileUploadForm(path);
        	collectGarbage();
        }
    }

    /**
     * Posts the text of the list's second-to-last item on currentItem's object; the field is
     * cleared first and an empty text shows an alert.
     */
    private void sendComment() {
    	showLoading();
    	int count = contentList.size();
        inputField = (InputField) contentList.getItem(count - 2);
        String text = inputField.getText();
        inputField.setText("");
        inputField.setString("");
        inputField = null;
    	if (!text.equals("")) {
    	    showLoading();
    	    currentTask = new PostCommentRequest(currentItem.objectId, text, SessionHandler.getInstance());
    	    BackgroundTaskQueue.getInstance().enqueue(currentTask);
    	    return;
    	}
    	showMessage("");
    }

    /**
     * Adds a blog comment: with an open blog list to its focused entry of currentTargetId,
     * otherwise to targetUser and targetName; a list with no focused entry sends nothing.
     */
    private void saveComment(InputField field) {
        String text = field.getText();
        if (blogListForm != null) {
        	TwoLineItem article;
            if ((article = (TwoLineItem) blogListForm.getFocusedItem()) != null) {
                currentTask = new AddCommentRequest(currentTargetId, article.entryId, text, SessionHandler.getInstance());
                BackgroundTaskQueue.getInstance().enqueue(currentTask);
            }
            return;
        }
        currentTask = new AddCommentRequest(targetUser, targetName, text, SessionHandler.getInstance());
        BackgroundTaskQueue.getInstance().enqueue(currentTask);
    }

    /**
     * Receives the captured image under inputLock, the lock CANCEL also takes: while listenActive
     * it replaces any preview form and opens screen 17 with the stream, otherwise the preview
     * stops and goBack runs.
     */
    public final void onStream(InputStream stream) {
    	hideLoading();
        synchronized (inputLock) {
            if (stream != null && listenActive) {
                imageStream = stream;
                if (imageForm != null) {
                	imageForm.dispose();
                	imageForm = null;
                }
                navigateTo(17);
            } else {
                uploadForm.stopPreview();
                goBack();
            }
        }
    }

    /**
     * Stops the camera preview and returns to the previous screen.
     */
    public final void onFinish() {
    	uploadForm.stopPreview();
        goBack();
    }

    /**
     * Screen 16 from the first blog in the session: the content is wrapped to the screen width
     * less 3 pixels and split into pages of 100 lines, rounded up: 250 lines give 250 / 100 = 2,
     * then 200 < 250 raises it to 3. VIEW_COMMENTS is offered once there is at least one page.
     */
    private void showBlogDetail() {
    	System.gc();
    	if (blogDetailForm != null) {
    		ZingMeMidlet.getInstance().displayCurrent(blogDetailForm);
    		return;
    	}
    	blogDetailForm = new PagedListScreen("");
    	ObjectList blogs;
    	if ((blogs = SessionHandler.getInstance().blogs) != null) {
    		if (blogs.size > 0) {
    			ArticleInfo entry = (ArticleInfo) blogs.items[0];
    			blogDetailForm.setTitle(entry.getTitle());
    			PagedListScreen form = blogDetailForm;
    			String content = entry.getContent();
    			form.dispose();
    			if (content != null) {
    				Font font = Font.getDefaultFont();
    				int width = MainCanvas.getScreenWidth();
    				form.lines = TextWrapper.wrap(content, font, width - 3, width - 3);
    			}
    			// 100 lines per page
    			form.pageCount = form.lines.length / 100;
    			if (form.pageCount * 100 < form.lines.length) {
    				form.pageCount++;
    			}
    			if (form.pageCount > 0) {
    				form.addCommand(Commands.VIEW_COMMENTS);
    			}
    			if (form.lines.length > 0) {
    				form.buildPage();
    			} else {
    				form.addText("Bạn không có quyền xem Blog  người này");
    			}
    		} else {
    			blogDetailForm.addText("Bạn không có quyền xem Blog  người này");
    		}
    	}
    	ZingMeMidlet.getInstance().displayCurrent(blogDetailForm);
    	System.gc();
    }

    /**
     * Album list: OLDER and a page title appear while albumCount exceeds the albums up to this
     * page (10 per page), e.g. 15 on page 0 since 15 > 10, and NEWER past page 0. The list is
     * taken out of the session; covers are a quarter of the screen width and loaded by position.
     */
    private void showAlbum() {
    	System.gc();
    	if (albumForm != null) {
    		ZingMeMidlet.getInstance().displayCurrent(albumForm);
    		photoViewForm = null;
    		return;
    	}
    	albumForm = new Form("Album", StyleRegistry.formStyle);
    	if (SessionHandler.getInstance().albumCount > 10 * (albumPage + 1)) {
    		StringItem title = new StringItem(null, "Trang - " + (albumPage + 1), StyleRegistry.centerItemStyle);
    		title.setLayout(3);
    		albumForm.addItem(title, null);
    		albumForm.addCommand(Commands.OLDER);
    	}
    	if (albumPage > 0) {
    		albumForm.addCommand(Commands.NEWER);
    	}
    	albumForm.addCommand(Commands.BACK);
    	albumForm.setListener(this);
    	int size = MainCanvas.getScreenWidth() / 4;
    	SessionHandler session = SessionHandler.getInstance();
    	ObjectList albums = session.albumList;
    	session.albumList = null;
    	if (albums != null) {
    		for (int i = 0; i < albums.size; i++) {
    			AlbumInfo album = (AlbumInfo) albums.items[i];
    			String title = album.getName() + " (" + album.getTotalImages() + ")";
    			PageCell cover = new PageCell(null, size, size, StyleRegistry.imageItemStyle);
    			ListItem item = new ListItem(album.getId(), cover, title, null, size, this, StyleRegistry.messageStyle);
    			ImageCache.getInstance().loadImage(cover, album.getThumbnailUrl(), i, false);
    			albumForm.addItem(item, null);
    		}
    	} else {
    		albumForm.addText("Bạn không có quyền xem!");
    	}
    	ZingMeMidlet.getInstance().displayCurrent(albumForm);
    }

    /**
     * With a URL only the loading screen is shown and loadImage is started; this method does not
     * call displayCurrent then. Without one the screen shows a failure text.
     */
    void showPhoto() {
    	System.gc();
    	SessionHandler session = SessionHandler.getInstance();
    	String url = session.imageUrl;
    	session.imageUrl = null;
    	ImageScreen screen = new ImageScreen("Photo", null);
    	screen.addCommand(Commands.OK);
    	screen.setListener(this);
    	if (url != null && !url.equals("")) {
    		showLoading();
    		screen.loadImage(url);
    		return;
    	}
    	screen.addText("Không tải được ảnh");
    	ZingMeMidlet.getInstance().displayCurrent(screen);
    }

    // Adds one entry per linked profile in contentLines
    private void addProfileLinks(ResultList links) {
    	// The name is the text after the first slash, so "12/name" gives "name"; a line without a
    	// slash is shown whole.
    	for (int i = 0; i < contentLines.length; i++) {
    		String line = contentLines[i];
    		int start = line.indexOf("/") + 1;
    		String name = line.substring(start);
    		links.append("  " + name.trim(), iconProfile, StyleRegistry.settingsItem1Style);
    	}
    }

    /**
     * The entry's label follows the current like state.
     */
    private void addLikeItem() {
    	if (currentItem.liked) {
    		actionMenuForm.addItem(new CommandItem("  Không thích", iconLiked, this, StyleRegistry.menuItemStyle), null);
    	} else {
    		actionMenuForm.addItem(new CommandItem("  Thích", iconLiked, this, StyleRegistry.menuItemStyle), null);
    	}
    }

    /**
     * The links list goes last, so the command items keep the indexes the click handlers count
     * from.
     */
    private void finishActionMenu(ResultList links) {
    	links.setListener((SelectionListener) this);
    	actionMenuForm.addItem(links, null);
    	actionMenuForm.addCommand(Commands.BACK);
    	actionMenuForm.setListener(this);
    	ZingMeMidlet.getInstance().displayCurrent(actionMenuForm);
    }

    /**
     * Screen 11: comment and like entries only when commentFlag ends in 1, then the links; the
     * click handler sees a one-item menu when they are left out.
     */
    private void showPostMenu() {
    	if (actionMenuForm != null) {
    		actionMenuForm.dispose();
    	}
    	actionMenuForm = new Form("", StyleRegistry.formPopupStyle);
    	if (currentItem.commentFlag.endsWith("1")) {
    		actionMenuForm.addItem(new CommandItem("  Bình luận", iconComment, this, StyleRegistry.menuItemStyle), null);
    		addLikeItem();
    	}
    	ResultList links = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoice1Style);
    	addProfileLinks(links);
    	finishActionMenu(links);
    }

    /**
     * Screen 28: a comment entry followed by the links.
     */
    private void showCommentOnlyMenu() {
    	if (actionMenuForm != null) {
    		actionMenuForm.dispose();
    	}
    	actionMenuForm = new Form("", StyleRegistry.formPopupStyle);
    	actionMenuForm.addItem(new CommandItem("  Bình luận", iconComment, this, StyleRegistry.menuItemStyle), null);
    	ResultList links = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoice1Style);
    	addProfileLinks(links);
    	finishActionMenu(links);
    }

    /**
     * Screen 22: a comment entry followed by the links.
     */
    private void showLinkMenu() {
    	System.gc();
    	if (actionMenuForm != null) {
    		actionMenuForm.dispose();
    	}
    	actionMenuForm = new Form("", StyleRegistry.formPopupStyle);
    	actionMenuForm.addItem(new CommandItem("  Bình luận", iconComment, this, StyleRegistry.menuItemStyle), null);
    	ResultList links = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoice1Style);
    	addProfileLinks(links);
    	finishActionMenu(links);
    	System.gc();
    }

    /**
     * Screen 25: one command item per profile link; a click passes its index to routeOption.
     */
    private void showSubjectMenu() {
    	System.gc();
    	if (actionMenuForm != null) {
    		actionMenuForm.dispose();
    	}
    	actionMenuForm = new Form("", StyleRegistry.formPopupStyle);
    	for (int i = 0; i < contentLines.length; i++) {
    		String line = contentLines[i];
    		int start = line.indexOf("/") + 1;
    		String name = line.substring(start);
    		actionMenuForm.addItem(new CommandItem("  " + name.trim(), iconProfile, this, StyleRegistry.menuItemStyle), null);
    	}
    	actionMenuForm.addCommand(Commands.BACK);
    	actionMenuForm.setListener(this);
    	ZingMeMidlet.getInstance().displayCurrent(actionMenuForm);
    	System.gc();
    }

    /**
     * Screen 23: photo entry, album entry, and the links only when there are any.
     */
    private void showPhotoAlbumMenu() {
    	System.gc();
    	if (actionMenuForm != null) {
    		actionMenuForm.dispose();
    	}
    	actionMenuForm = new Form("", StyleRegistry.formPopupStyle);
    	CommandItem albumItem = new CommandItem("  Xem Album", iconAlbumSmall, this, StyleRegistry.menuItemStyle);
    	CommandItem photoItem = new CommandItem("  Xem Photo", iconPhotoSmall, this, StyleRegistry.menuItemStyle);
    	actionMenuForm.addItem(photoItem, null);
    	actionMenuForm.addItem(albumItem, null);
    	ResultList links = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoice1Style);
    	addProfileLinks(links);
    	if (links.size() > 0) {
    		links.setListener((SelectionListener) this);
    		actionMenuForm.addItem(links, null);
    	}
    	actionMenuForm.addCommand(Commands.BACK);
    	actionMenuForm.setListener(this);
    	ZingMeMidlet.getInstance().displayCurrent(actionMenuForm);
    	System.gc();
    }

    /**
     * Screen 29: a blog entry followed by the links.
     */
    private void showBlogOptions() {
    	System.gc();
    	if (actionMenuForm != null) {
    		actionMenuForm.dispose();
    	}
    	actionMenuForm = new Form("", StyleRegistry.formPopupStyle);
    	actionMenuForm.addItem(new CommandItem("", iconBlogSmall, this, StyleRegistry.menuItemStyle), null);
    	ResultList links = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoice1Style);
    	addProfileLinks(links);
    	finishActionMenu(links);
    	System.gc();
    }

    /**
     * Screen 21: comment entry when commentFlag is "1", the blog entry, the like entry under the
     * same condition, then the links.
     */
    private void showBlogFeedOptions() {
    	System.gc();
    	if (actionMenuForm != null) {
    		actionMenuForm.dispose();
    	}
    	actionMenuForm = new Form("", StyleRegistry.formPopupStyle);
    	if (currentItem.commentFlag.equals("1")) {
    		actionMenuForm.addItem(new CommandItem("  Bình luận", iconComment, this, StyleRegistry.menuItemStyle), null);
    	}
    	actionMenuForm.addItem(new CommandItem("", iconBlogSmall, this, StyleRegistry.menuItemStyle), null);
    	if (currentItem.commentFlag.equals("1")) {
    		addLikeItem();
    	}
    	ResultList links = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoice1Style);
    	addProfileLinks(links);
    	finishActionMenu(links);
    	System.gc();
    }

    /**
     * Screen 20: comment entry when commentFlag is "1", photo and album entries, the like entry
     * under the same condition, then the links.
     */
    private void showPhotoFeedOptions() {
    	System.gc();
    	if (actionMenuForm != null) {
    		actionMenuForm.dispose();
    	}
    	actionMenuForm = new Form("", StyleRegistry.formPopupStyle);
    	if (currentItem.commentFlag.equals("1")) {
    		actionMenuForm.addItem(new CommandItem("  Bình luận", iconComment, this, StyleRegistry.menuItemStyle), null);
    	}
    	CommandItem photoItem = new CommandItem("  Xem Photo", iconPhotoSmall, this, StyleRegistry.menuItemStyle);
    	CommandItem albumItem = new CommandItem("  Xem Album", iconAlbumSmall, this, StyleRegistry.menuItemStyle);
    	actionMenuForm.addItem(photoItem, null);
    	actionMenuForm.addItem(albumItem, null);
    	if (currentItem.commentFlag.equals("1")) {
    		addLikeItem();
    	}
    	ResultList links = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoice1Style);
    	addProfileLinks(links);
    	finishActionMenu(links);
    	System.gc();
    }

    /**
     * Screen 27: comment entry when commentFlag is "1", the album entry, the like entry under the
     * same condition, then the links.
     */
    private void showAlbumFeedOptions() {
    	System.gc();
    	if (actionMenuForm != null) {
    		actionMenuForm.dispose();
    	}
    	actionMenuForm = new Form("", StyleRegistry.formPopupStyle);
    	if (currentItem.commentFlag.equals("1")) {
    		actionMenuForm.addItem(new CommandItem("  Bình luận", iconComment, this, StyleRegistry.menuItemStyle), null);
    	}
    	actionMenuForm.addItem(new CommandItem("  Xem Album", iconAlbumSmall, this, StyleRegistry.menuItemStyle), null);
    	if (currentItem.commentFlag.equals("1")) {
    		addLikeItem();
    	}
    	ResultList links = new ResultList(null, Choice.EXCLUSIVE, StyleRegistry.settingsChoice1Style);
    	addProfileLinks(links);
    	finishActionMenu(links);
    	System.gc();
    }

    /**
     * Alert with an OK command for working without a connection.
     */
    public final void showOffline() {
        AlertScreen alert = new AlertScreen("");
        alert.setMessage(" Không có mạng! Bạn đang hoạt động ở chế độ offline!");
        alert.addCommand(Commands.OK);
        alert.setListener(this);
        ZingMeMidlet.getInstance().displayCurrent(alert);
    }

    /**
     * Builds a feed post item from a PostInfo: header from the display name plus the message
     * unless it reads "null", body from name, caption and description joined by CRLF with markup
     * removed. A thumbnail cell twice the avatar size (48 gives 96) exists only with showAvatars,
     * a source URL and aci "72", and its image loads only if showThumbnails is also on. A null
     * entry returns null.
     */
    private OptionItem createOptionItem(PostInfo entry, int size) {
    	OptionItem item = null;
    	if (entry != null) {
    		PageCell avatar = new PageCell(avatarPlaceholder, size, size, StyleRegistry.imageItemStyle);
    		PageCell thumbnail = null;
    		String title = entry.getMsg();
    		String header = "" + entry.getFdn() + "";
    		if (!title.equals("null")) {
    			header = header + title;
    		}
    		String body = "";
    		if (!entry.getNam().equals("")) {
    			body = entry.getNam() + "\r\n";
    		}
    		if (!entry.getCap().equals("")) {
    			body = body + entry.getCap() + "\r\n";
    		}
    		if (!entry.getDes().equals("")) {
    			body = body + entry.getDes();
    		}
    		if (!body.equals("")) {
    			// Strip markup tags
    			body = TextUtils.stripBetween(body, "<", ">", "");
    		}
    		String thumbnailUrl;
    		try {
    			thumbnailUrl = entry.getSrc();
    		} catch (ClassCastException e) {
    			thumbnailUrl = "";
    		}
    		IconItem comments = new IconItem(entry.getToc(), iconComment, StyleRegistry.likeCommentStyle);
    		IconItem likes = new IconItem(entry.getLik(), iconLiked, StyleRegistry.likeCommentStyle);
    		if (SessionHandler.getInstance().showAvatars && !thumbnailUrl.equals("") && entry.getAci().equals("72")) {
    			thumbnail = new PageCell(null, size << 1, size << 1, StyleRegistry.imageItemStyle);
    		}
    		String avatarUrl = entry.getAvt();
    		item = new OptionItem(entry.getFei(), avatar, thumbnail, header, body, comments, likes, entry.isLiked(), entry.formatCreatedDate(), size, null, StyleRegistry.messageStyle);
    		item.ownerId = entry.getFui();
    		item.displayName = entry.getFdn();
    		item.commentFlag = entry.getIak();
    		item.objectId = entry.getOjid();
    		ImageCache.getInstance().loadImageDefault(avatar, avatarUrl, true);
    		if (SessionHandler.getInstance().showAvatars && !thumbnailUrl.equals("") && entry.getAci().equals("72") && SessionHandler.getInstance().showThumbnails) {
    			ImageCache.getInstance().loadImageDefault(thumbnail, thumbnailUrl, false);
    		}
    	}
    	return item;
    }

    /**
     * Builds a comment item: the commenter's name followed by the content, with an avatar cell an
     * eighth of the screen wide that keeps the placeholder unless showThumbnails is on; authorId
     * decides who may delete it.
     */
    private LabeledItem createFeedItem(FeedEventData data, int index) {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("");
    	buffer.append(data.getFdn());
    	buffer.append("");
    	String text = buffer.toString() + data.getCon();
    	int size = MainCanvas.getScreenWidth() / 8;
    	PageCell avatar = new PageCell(smallAvatar, size, size, StyleRegistry.avatarItemStyle);
    	LabeledItem item = new LabeledItem(avatar, text, data.getSck(), data.getFid(), data.getCid(), data.formatTime(), size, StyleRegistry.messageStyle);
    	item.authorId = data.getAuthorId();
    	if (SessionHandler.getInstance().showThumbnails) {
    		ImageCache.getInstance().loadImage(avatar, data.getAvt(), index, false);
    	}
    	return item;
    }

    /**
     * Drops queued image downloads.
     */
    private static void clearDownloadQueue() {
    	RequestQueue.getInstance().clear();
    }

    /**
     * Cancels every queued background task.
     */
    private static void cancelBackgroundTasks() {
    	BackgroundTaskQueue.getInstance().cancelAll();
    }

    /**
     * Chooses the popup for a clicked post by the first link found, in this order: the item's blog
     * link, a blog link in the text, the item's photo link, a photo link in the text, a thumbnail
     * link, a comment link in the content; otherwise menu 11 or 25 by comment flag. Links are
     * "owner/object" split at the first slash: "55/901" gives targetUser "55" and targetName
     * "901".
     */
    private void routeLink(String text) {
    	String link;
    	if (currentItem.blogLink != null && !(link = TextUtils.extractAfter(currentItem.blogLink, "zm://Blog/")).equals("")) {
    		showLoading();
    		int slash = link.indexOf("/");
    		targetUser = link.substring(0, slash);
    		targetName = link.substring(slash + 1);
    		navigateTo(21);
    		return;
    	}
    	if (!(link = TextUtils.extractAfter(text, "zm://Blog/")).equals("")) {
    		showLoading();
    		int slash = link.indexOf("/");
    		targetUser = link.substring(0, slash);
    		targetName = link.substring(slash + 1);
    		navigateTo(21);
    		return;
    	}
    	if (currentItem.photoLink != null && !(link = TextUtils.extractAfter(currentItem.photoLink, "zm://Photo/")).equals("")) {
    		showLoading();
    		int slash = link.indexOf("/");
    		targetUser = link.substring(0, slash);
    		targetName = link.substring(slash + 1);
    		navigateTo(20);
    		return;
    	}
    	if (!(link = TextUtils.extractAfter(text, "zm://Photo/")).equals("")) {
    		showLoading();
    		int slash = link.indexOf("/");
    		targetUser = link.substring(0, slash);
    		targetName = link.substring(slash + 1);
    		navigateTo(20);
    		return;
    	}
    	if (!(link = TextUtils.extractAfter(text, "zm://Thumbnail/")).equals("")) {
    		showLoading();
    		int slash = link.indexOf("/");
    		targetUser = link.substring(0, slash);
    		targetName = link.substring(slash + 1);
    		navigateTo(27);
    		return;
    	}
    	if (!(link = TextUtils.extractAfter(currentItem.content.getText(), "<a href=\"zm://Comment/")).equals("")) {
    		showLoading();
    		int slash = link.indexOf("/");
    		targetUser = link.substring(0, slash);
    		targetName = link.substring(slash + 1);
    		navigateTo(28);
    		return;
    	}
    	if (currentItem.commentFlag.endsWith("1")) {
    		navigateTo(11);
    		return;
    	}
    	navigateTo(25);
    }

    /**
     * Routes a clicked notification: photo links open menu 23, comment links 22, blog links 29,
     * and otherwise menu 25 when profile links were parsed.
     */
    private void routeDetailItem(ListItem item) {
    	String text = item.titleText.getText();
    	contentLines = null;
    	contentLines = TextUtils.parseProfiles(text);
    	String link;
    	if (!(link = TextUtils.extractAfter(text, "zm://Photo/")).equals("")) {
    		int slash = link.indexOf("/");
    		targetUser = link.substring(0, slash);
    		targetName = link.substring(slash + 1);
    		navigateTo(23);
    		return;
    	}
    	if (!(link = TextUtils.extractAfter(text, "zm://Comment/")).equals("")) {
    		int slash = link.indexOf("/");
    		targetUser = link.substring(0, slash);
    		targetName = link.substring(slash + 1);
    		navigateTo(22);
    		return;
    	}
    	if (!(link = TextUtils.extractAfter(text, "zm://Blog/")).equals("")) {
    		showLoading();
    		int slash = link.indexOf("/");
    		targetUser = link.substring(0, slash);
    		targetName = link.substring(slash + 1);
    		navigateTo(29);
    		return;
    	}
    	if (contentLines != null) {
    		navigateTo(25);
    	}
    }

    /**
     * Opens the profile behind contentLines[index]: the own uid returns to home tab 1, a user
     * known to findUser is pushed and shown as screen 8, and an unknown one is looked up, with
     * action code 29 handling the reply. An index past the list or a line without a slash does
     * nothing; after either profile is shown the feed pages and the wall are released.
     */
    private void routeOption(int index) {
    	currentTargetId = null;
    	if (index < contentLines.length) {
    		String line;
    		int slash;
    		if ((slash = (line = contentLines[index]).indexOf("/")) != -1) {
    			currentTargetId = line.substring(0, slash);
    			if (userAccount.getUid().equals(currentTargetId)) {
    				homeMenu.selectTab(1);
    				homeMenu.setFocus(0);
    				photoForm = null;
    				showScreen(1);
    			} else {
    				UserInfo friend;
    				if ((friend = SessionHandler.findUser(currentTargetId)) == null) {
    					showLoading();
    					currentTask = new UserLookupRequest(currentTargetId, SessionHandler.getInstance());
    					BackgroundTaskQueue.getInstance().enqueue(currentTask);
    					return;
    				}
    				pushUser(new NavEntry(this, friend.getUid(), friend.getAvatar(), friend.getDisplayName()));
    				photoForm = null;
    				showScreen(8);
    			}
    			if (friendsPage != null) {
    				friendsPage.dispose();
    			}
    			if (photosPage != null) {
    				photosPage.dispose();
    			}
    			if (wallPage != null) {
    				wallPage.dispose();
    				wallPage = null;
    			}
    		}
    	}
    }
}
