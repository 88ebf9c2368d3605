/*
 * Shows one numbered page of posts as a form: a page-title row followed by one row per post, each
 * with an avatar, an optional thumbnail, and comment and like counters. Callers call setItems
 * first, which stores the list and loads the counter icons; show then builds the rows and displays
 * the form. The form and the list share indexes, offset by one for the title row, so the update
 * methods keep both in step. Drags scroll the form, and row deletion is handed to the background
 * task queue.
 */
package unnamed;

import com.ralravel.me.main.ZingMeMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class CommentPage extends Form
implements ItemCommandListener {
	private ObjectList items = null;
	private Image commentIcon;
	private Image likedIcon;
	
	private int itemHeight;
	private int lastY;
	
	public boolean fromCache = false;
	private Object lock = new Object();
	
	public int pageIndex;
	
	public CommentPage(String s, Style style) {
		super(s, style);
	}

	/**
	 * A form that already holds rows besides the title is left as is, so calling show again does
	 * not rebuild it. Nothing is built before setItems.
	 */
	public final void buildPage() {
		if(size() > 1 || items == null) {
			return;
		}
		
		clearItems();
		
		StringItem title = new StringItem(null, "Trang - " + (pageIndex + 1),
				StyleRegistry.centerItemStyle);
		title.setLayout(3);
		addItem(title, null);
		
		// Next is offered only while pageIndex is below 5, so pages 0 to 5 can be reached.
		if (pageIndex < 5) {
			addCommand(Commands.NEXT);
		}
		if (pageIndex > 0) {
			addCommand(Commands.PREVIOUS);
		}
		// Avatar cells are square and one fifth of the screen width; for example, a 240-pixel
		// screen gives 48.
		itemHeight = MainCanvas.getScreenWidth() / 5;
		for(int i = 0; i < items.size; i++) {
			PostInfo post = (PostInfo)items.items[i];
			if(post == null) {
				continue;
			}
			// A null entry is skipped, but i still counts it, so image loads are keyed by list
			// position and not by row.
			OptionItem item = buildItem(post, i);

			addItem(item, null);		
		}
	}
	
	public final void show() {
		buildPage();
		ZingMeMidlet.getInstance().displayCurrent(this);
	}

	public final void setItems(ObjectList items) {
		this.items = items;
		// If an icon fails to load, the field keeps its previous value. An IconItem given a null
		// icon shows only its text.
		try {
			commentIcon = Image.createImage("/ico_comt.png");
			likedIcon = Image.createImage("/ico_liked.png");
		} catch(IOException e) {

		}
	}

	public final void addItem(PostInfo item) {	
		if(item != null) {
			// The post goes to the front of the list only; the form's rows are not rebuilt.
			items.insert(item, 0);
		}
	}

	public final void removeCurrent() {
		int idx = getSelectedIndex();
		// Form index 0 is the title, so selected row 3 maps to list entry 2.
		items.removeAt(idx - 1);
		if (idx < this.size()) {
			deleteItem(idx);
		}
	}
	
	/**
	 * Finds the post whose fei matches, replaces its comment count (toc) with the old count plus
	 * offset, and puts it back at the same index. An empty or "null" count becomes offset itself;
	 * for example, "3" with offset 1 gives "4".
	 */
	public final void adjustCount(String fei, int offset) {
		int oldIdx;
		PostInfo item = null;
		for (oldIdx = 0; oldIdx < items.size; ++oldIdx) {
			item = (PostInfo) items.items[oldIdx];
			if (item.getFei().equals(fei)) {
				items.removeAt(oldIdx);
				break;
			}
		}
		// After the loop, item holds the last entry it checked. This test tells a real match from
		// a search that found nothing.
		if (item == null || !item.getFei().equals(fei)) {
			return;
		}
		int count = offset;
		String oldValue = item.getToc();
		if (!oldValue.equals("") && !oldValue.equals("null")) {
			count = Integer.parseInt(oldValue) + offset;
		}
		String newValue = "" + count;
		item.setToc(newValue);
		items.insert(item, oldIdx);
	}
	
	public final void toggleLiked() {
		int idx = getSelectedIndex() - 1;
		PostInfo current = (PostInfo) items.items[idx];
		items.removeAt(idx);
		int likeCount;
		String oldValue = current.getLik();
		// An empty or "null" count becomes 1; otherwise a liked item loses one and any other
		// gains one, e.g. "5" gives "4" when liked.
		if (oldValue.equals("") || oldValue.equals("null")) {
			likeCount = 1;
		} else {
			likeCount = Integer.parseInt(oldValue) + (current.isLiked() ? - 1 : 1);
		}
		String newValue = "" + likeCount;
		
		current.setLik(newValue);
		// Here setIsl writes the opposite of isLiked(). It runs after the count is worked out, so
		// the count uses the state from before the toggle.
		current.setIsl(current.isLiked() ? "0" : "1");
		items.insert(current, idx);
	}
	
	public final void commandPerformed(ExtendedCommand command, Item item) {
		if (command == Commands.DELETE) {
			MainController.getInstance().collectGarbage();
			OptionItem current = (OptionItem) getFocusedItem();
			// The deletion runs in the background; the row goes when it succeeds (state 17).
			BackgroundTaskQueue.getInstance().enqueue(new DeleteFeedTask(current.key, current.ownerId, SessionHandler.getInstance()));
			System.gc();
		}
	}

	private OptionItem buildItem(PostInfo info, int i) {
		Image image = MainController.avatarPlaceholder;
		PageCell cell = new PageCell(image, itemHeight, itemHeight, StyleRegistry.imageItemStyle);
		
		PageCell thumbnailCell = null;

		IconItem toc = new IconItem(info.getToc(), commentIcon, StyleRegistry.likeCommentStyle);
		IconItem lik = new IconItem(info.getLik(), likedIcon, StyleRegistry.likeCommentStyle);

		String text1 = info.getMsg();
		String imageUrl = "";
		// The poster's name is wrapped in a link tag. A message of "null" is left out, '&' becomes
		// ',' and newlines become spaces.
		String text = "<a>" + info.getFdn() + "</a> ";
		if (!text1.equals("null")) {
			text += text1;
		}
		text1 = text.replace('&', ',');
		text1 = text1.replace('\n', ' ');

		String body = "";
		if (!info.getNam().equals("")) {
			body = info.getNam() + ". ";
		}
		String caption = info.getCap();
		String description = info.getDes();
		if (!caption.equals("")) {
			body += caption + ". ";
		}
		if (!description.equals("")) {
			body += description;
		}
		// Builds the body from the name, caption and description, joined with ". ". Markup between
		// '<' and '>' is removed, double spaces are dropped and newlines become '.'.
		if (!body.equals("")) {
			body = TextUtils.stripBetween(body, "<", ">", "");
			body = TextUtils.replaceAll(body, "  ", "");
			body = body.replace('\n', '.');
		}
		try {
			imageUrl = info.getSrc();
		} catch(ClassCastException e) {

		}
		SessionHandler session = SessionHandler.getInstance();
		if (session.showThumbnails) {
			if (!imageUrl.equals("") && info.getAci().equals("72")) {
				// The thumbnail cell is twice the avatar size, so 48 gives 96.
				thumbnailCell = new PageCell(null, itemHeight << 1, itemHeight << 1, StyleRegistry.imageItemStyle);
			}
		}
		// From here, text holds the avatar URL used to load the avatar below.
		text = info.getAvt();
		OptionItem item = new OptionItem(info.getFei(), cell, thumbnailCell, text1, body, toc, lik, info.isLiked(), 
                                                 info.formatCreatedDate(), itemHeight, MainController.getInstance(), StyleRegistry.messageStyle);
		
		item.ownerId = info.getFui();
		item.displayName = info.getFdn();
		item.commentFlag = info.getIak();
		item.objectId = info.getOjid();

		session = SessionHandler.getInstance();
		if (session.showAvatars) {
			ImageCache.getInstance().loadImage(cell, text, i, true);
		}
		item.blogLink = info.getHrefAlt();
		item.photoLink = info.getHref();

		if (!imageUrl.equals("") && info.getAci().equals("72")) {
			session = SessionHandler.getInstance();
			if (session.showThumbnails) {
				ImageCache.getInstance().loadImage(thumbnailCell, imageUrl, i, false);
			}
		}
		
		// Delete is offered only on cached pages or on the user's own posts.
		if (fromCache || item.ownerId.equals(SessionHandler.getInstance().getUsername())) {
			item.addCommand(Commands.DELETE);		
			item.setListener(this);
		}
		
		return item;
	}
	
	protected final boolean handleDragStart(int x, int y) {
		synchronized (lock) {
			// Stores the start of the drag that handleDrag measures against. The lock guards this
			// shared value.
			lastY = y;
		}
		
		return super.handleDragStart(x, y);
	}

	protected final boolean handleDrag(int x, int y) {
		synchronized (lock) {
			// scroll only once the drag has moved far enough from its start
			int threshold = 40;
			if (y < lastY - threshold) {
				this.scrollBy(-2, Canvas.DOWN);
			} else if (y > lastY + threshold) {
				this.scrollBy(-1, Canvas.UP);
			}
		}
		return super.handleDrag(x, y);
	}
}
