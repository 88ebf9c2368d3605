/*
 * Shows one photo picked from a PhotoGridScreen. loadImage chooses a size variant of the URL from
 * the screen width. It then registers BACK and this screen as the command listener when a
 * controller exists, and asks RequestQueue to fetch the bytes with this screen as callback.
 * onResponse decodes the bytes, scales the image into the box loadImage computed, adds it, hides
 * loading and displays the screen. LEFT, RIGHT and BACK are passed to the controller so it can
 * move between photos or return.
 */
package unnamed;

import com.ralravel.me.main.ZingMeMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class ImageScreen extends Form implements ResultListener, DataCallback {
	/**
	 * screenWidth and imageHeight are set in loadImage before the fetch and read by onResponse to
	 * scale the image.
	 */
	private int screenWidth;
	private int imageHeight;
	private PhotoGridScreen controller;
	private String imageUrl;

	public ImageScreen(String title, PhotoGridScreen controller) {
		super(title, StyleRegistry.formShowStyle);
		this.controller = controller;
	}

	/**
	 * Width picks the size suffix: up to 130 px gives 130_130, 131 to 182 gives 182_182, and
	 * anything wider gives 574_574. For example, at width 176 a URL ending "75_75.jpg" is
	 * rewritten to end in "182_182.jpg". A URL with none of the listed suffixes is used unchanged.
	 */
	public final void loadImage(String imageUrl) {
		int width = MainCanvas.getScreenWidth();
		if (imageUrl == null) {
			this.imageUrl = null;
		} else if (width < 241) {
			if (width <= 130) {
				if (imageUrl.endsWith("75_75.jpg")) {
					this.imageUrl = TextUtils.replaceAll(imageUrl,
						"75_75.jpg", "130_130.jpg");
				} else if (imageUrl.endsWith("182_182.jpg")) {
					this.imageUrl = TextUtils.replaceAll(imageUrl,
						"182_182.jpg", "130_130.jpg");
				} else if (imageUrl.endsWith("574_574.jpg")) {
					this.imageUrl = TextUtils.replaceAll(imageUrl,
						"574_574.jpg", "130_130.jpg");
				} else {
					this.imageUrl = imageUrl;
				}
			} else if (width <= 182) {
				if (imageUrl.endsWith("75_75.jpg")) {
					this.imageUrl = TextUtils.replaceAll(imageUrl,
						"75_75.jpg", "182_182.jpg");
				} else if (imageUrl.endsWith("130_130.jpg")) {
					this.imageUrl = TextUtils.replaceAll(imageUrl,
						"130_130.jpg", "182_182.jpg");
				} else if (imageUrl.endsWith("574_574.jpg")) {
					this.imageUrl = TextUtils.replaceAll(imageUrl,
						"574_574.jpg", "182_182.jpg");
				} else {
					this.imageUrl = imageUrl;
				}
			} else {
				if (imageUrl.endsWith("75_75.jpg")) {
					this.imageUrl = TextUtils.replaceAll(imageUrl,
						"75_75.jpg", "574_574.jpg");
				} else if (imageUrl.endsWith("130_130.jpg")) {
					this.imageUrl = TextUtils.replaceAll(imageUrl,
						"130_130.jpg", "574_574.jpg");
				} else if (imageUrl.endsWith("182_182.jpg")) {
					this.imageUrl = TextUtils.replaceAll(imageUrl,
						"182_182.jpg", "574_574.jpg");
				} else {
					this.imageUrl = imageUrl;
				}
			}
		} else {
			if (imageUrl.endsWith("75_75.jpg")) {
				this.imageUrl = TextUtils.replaceAll(imageUrl,
					"75_75.jpg", "574_574.jpg");
			} else if (imageUrl.endsWith("130_130.jpg")) {
				this.imageUrl = TextUtils.replaceAll(imageUrl,
					"130_130.jpg", "574_574.jpg");
			} else if (imageUrl.endsWith("182_182.jpg")) {
				this.imageUrl = TextUtils.replaceAll(imageUrl,
					"182_182.jpg", "574_574.jpg");
			} else {
				this.imageUrl = imageUrl;
			}
		}
		// An empty URL or the literal text "null" counts as missing, so a message is shown and
		// nothing is fetched.
		if (this.imageUrl == null || this.imageUrl.equals("") || this.imageUrl.equals("null")) {
			MainController.getInstance().showMessage("Không tải được đường dẫn ảnh");
		} else {
			// Without a controller there is no BACK command and no listener, since onResult would
			// have nothing to return to.
			if (this.controller != null) {
				addCommand(Commands.BACK);
				setListener(this);
			}
			// An OutOfMemoryError while computing sizes or starting the fetch is caught and
			// ignored.
			try {
				screenWidth = MainCanvas.getScreenWidth();
				// The image box is 70% of the content height, using integer arithmetic: a content
				// height of 200 gives 140.
				imageHeight = getContentHeight() * 7 / 10;

				RequestQueue.getInstance()
					.fetch(this.imageUrl, 0, false, this);
			} catch (OutOfMemoryError error) {
			}
		}
	}

	/**
	 * BACK is the only command acted on; any other command is ignored.
	 */
	public final void onResult(ExtendedCommand cmd, Callback source) {
		if (cmd == Commands.BACK) {
			if (this.controller != null) {
				this.controller.returnToMain();
			}
		}
	}

	/**
	 * LEFT and RIGHT are forwarded to the controller. The key is still passed on to the
	 * superclass.
	 */
	protected final boolean handleKeyPress(int keyCode, int action) {
		if (action == Canvas.LEFT) {
			if (this.controller != null) {
				this.controller.navigate(Canvas.LEFT);
			}
		} else if (action == Canvas.RIGHT) {
			if (this.controller != null) {
				this.controller.navigate(Canvas.RIGHT);
			}
		}
		return super.handleKeyPress(keyCode, action);
	}

	/**
	 * Only status 0 with non-null data is decoded. A decode or scaling failure adds a text line
	 * instead of the image. Loading is hidden and this screen is shown whatever the outcome.
	 */
	public final synchronized void onResponse(String url, byte[] data, int status) {
		try {
			if (status == 0 && data != null) {
				Image image = null;
				synchronized (this) {
					try {
						// Decodes the whole array; a failure here or in scaling goes to the catch
						// below and adds the text instead.
						image = Image.createImage(data, 0, data.length);
						image = PageCell.scaleImage(image, screenWidth, imageHeight);
						this.addItem(new ImageItem(null, image, 0, null, StyleRegistry.form2Style), null);
					} catch (Exception ex) {
						this.addText("Không tải được ảnh này!");
					}
				}
			}
		} catch (OutOfMemoryError error) {
			Logger2.logError("ImageScreen.onResponse() - out of memorry error");
		}
		MainController.getInstance().hideLoading();
		ZingMeMidlet.getInstance().displayCurrent(this);
	}
}
