/*
 * Builds a fixed set of named Style objects once, when the class is initialized, and hands them to
 * the rest of the program by name, by item or by event handler. It also loads images from
 * resources, with an optional cache. The static initializer calls createStyles and then
 * createRemainingStyles, which fill the static fields and register them in styleMap; the order
 * matters because later styles hold references to earlier ones. getStyle(Item) builds selector
 * keys from an item's screen and parent, probes styleMap with them and writes what it resolves
 * back into the same map, so the map grows at runtime. All state is static and the only
 * constructor is private.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Every member is static and there is no instance state, so callers use the public fields and the
 * static getStyle and loadImage methods directly.
 */
public final class StyleRegistry {
	
	// Holds the predefined styles, looks them up by name and caches images.
	private static Hashtable imageCache;
	private static Layer defaultTheme = null; 
	private static Palette fallbackPalette = null;
	
	// The default style
	public static Style defaultStyle;
	/**
	 * Public style fields are read directly by other classes. Reading one from outside first runs
	 * the static initializer, which assigns all of them before that read completes.
	 */
	public static Style createDateStyle;
	public static Style inactiveTabStyle;
	public static Style menuBarStyle;
	/**
	 * Private style fields cannot be read from other classes; those classes reach them only
	 * through getStyle with the registered name, for example getStyle("browsertextitalic").
	 */
	private static Style browserTextItalicStyle;
	public static Style infoStyle;
	private static Style browserOptionItemStyle;
	public static Style stringItemStyle;
	public static Style defaultTableStyle;
	public static Style activeTabStyle;
	public static Style menuStyle;
	private static Style browserTextStyle;
	private static Style browserChoiceGroupExclusiveStyle;
	private static Style browserRadioStyle;
	public static Style centerItemStyle;
	private static Style browserTextCodeStyle;
	public static Style splashScreenStyle;
	public static Style avatarItemStyle;
	private static Style browserChoiceGroupMultipleStyle;
	public static Style formWaitingStyle;
	private static Style browserTextBoldItalicStyle;
	private static Style browserTextBoldStyle;
	public static Style settingsChoiceStyle;
	public static Style formCameraStyle;
	public static Style titleStyle;
	private static Style browserOptionStyle;
	public static Style messageTextStyle;
	public static Style scrollBarStyle;
	private static Style browserStyle;
	public static Style imageItem1Style;
	private static Style rssDescriptionAlertStyle;
	public static Style alertContentStyle;
	public static Style blogHeaderStyle;
	public static Style tabBarStyle;
	public static Style blogTextStyle;
	public static Style aboutTextStyle;
	public static Style settingsChoice1Style;
	private static Style browserCheckBoxStyle;
	private static Style aboutHeaderStyle;
	private static Style aboutLinkStyle;
	private static Style blogLinkStyle;
	private static Style keyDimensionStyle;
	private static Style keySpaceDimensionStyle;
	private static Style keyBlankStyle;
	private static Style keyboardStyle;
	private static Style keyboardViewStyle;
	private static Style keyboardViewHeaderStyle;
	private static Style messageTextContentStyle;
	private static Style formPopupContentStyle;
	private static Style messageFocusedStyle;
	private static Style message1FocusedStyle;
	private static Style keyPressedStyle;
	private static Style keyFocusedStyle;
	private static Style keySpacePressedStyle;
	private static Style keySpaceFocusedStyle;
	private static Style keyRowFocusedStyle;
	private static Style keyboardViewSubmitFocusedStyle;
	private static Style keyboardViewSubmitPressedStyle;
	private static Style keyboardViewDisplayFocusedStyle;
	private static Style imageItemFocusedStyle;
	private static Style titlePopupStyle;
	private static Style likeCommentFocusedStyle;
	private static Style settingsItem1FocusedStyle;
	private static Style myIconItemFocusedStyle;
	private static Style prevItemFocusedStyle;
	private static Style filterTextFieldStyleFocusedStyle;
	private static Style solidTitleStyle;
	private static Style menuLabelStyle;
	private static Style inputLabelStyle;
	private static Style tbThinkFocusedStyle;
	private static Style myLabelStringItemStyle;
	private static Style browserInputFocStyle;
	private static Style settingsFocusedStyle;
	private static Style tbThink1FocusedStyle;
	private static Style tipItemFocusedStyle;
	private static Style browserLinkFocStyle;
	private static Style settingsItemFocusedStyle;
	private static Style inputFocusedStyle;
	private static Style nextItemFocusedStyle;
	private static Style sendItemFocusedStyle;
	private static Style browserChoiceGroupPopupFocusedStyle;
	private static Style choiceGroupLabelStyle;
	private static Style viewMoreFocusedStyle;
	private static Style alertTitleStyle;
	private static Style centeredCellFocusedStyle;
	private static Style friendItemFocusedStyle;
	private static Style menuItemFocusedStyle;
	public static Style settingsStyle;
	public static Style settingsItem1Style;
	private static Style browserChoiceGroupPopupStyle;
	public static Style message1Style;
	public static Style leftCommandStyle;
	public static Style formLoginStyle;
	public static Style nextItemStyle;
	public static Style likeCommentStyle;
	public static Style prevItemStyle;
	public static Style formStyle;
	public static Style alertStyle;
	public static Style menuItemStyle;
	public static Style myStringItemStyle;
	public static Style inputStyle;
	public static Style tbThink1Style;
	public static Style formPopupStyle;
	public static Style filterTextFieldStyle;
	public static Style centerCommandStyle;
	public static Style myIconItemStyle;
	public static Style choiceStyle;
	public static Style tbThinkStyle;
	public static Style friendItemStyle;
	public static Style imageItemStyle;
	public static Style tipItemStyle;
	public static Style viewMoreStyle;
	public static Style formShowStyle;
	private static Style browserInputStyle;
	private static Style browserLinkStyle;
	public static Style form2Style;
	public static Style centeredCellStyle;
	public static Style messageStyle;
	public static Style tabbedFormStyle;
	public static Style rightCommandStyle;
	public static Style sendItemStyle;
	public static Style settingsItemStyle;
	private static Style keyStyle;
	private static Style keySpaceStyle;
	private static Style keyShiftStyle;
	private static Style keyDeleteStyle;
	private static Style keyClearStyle;
	private static Style keyAbcStyle;
	private static Style key123Style;
	private static Style keyRowStyle;
	private static Style keyboardViewSubmitStyle;
	private static Style keyboardViewDisplayStyle;
	
	// The root style, same as the default style
	public static Style rootStyle;
	
	/**
	 * Maps style names to Style objects. createRemainingStyles creates it and fills it with the
	 * lowercase names. getStyle(Item) later adds selector keys such as "form>input", so its size
	 * grows with the number of distinct selectors resolved.
	 */
	private static Hashtable styleMap;

	public static EventHandler currentScreen;
	public static MainCanvas canvas;
	public static AnimationThread animationThread;
	/**
	 * Built in the static initializer but never put into styleMap, so getStyle("focused") returns
	 * null; code that needs this style must read the field.
	 */
	public static Style focusedStyle;
	
	// Shared commands
	public static final ExtendedCommand okCommand;
	/**
	 * Both commands are final and assigned exactly once, in the static initializer, so every
	 * caller gets the same two Command objects.
	 */
	public static final ExtendedCommand cancelCommand;
	
	static {
		// createStyles must run first. createRemainingStyles builds styles such as input and
		// settingsitem whose values include styles made in createStyles, such as inputFocusedStyle
		// and settingsItemFocusedStyle. If the calls were reversed, those values would still be
		// null when the later styles are constructed.
		createStyles();
		// Besides building the rest of the styles, this call creates styleMap. Until it returns,
		// every getStyle overload would fail on a null map.
		createRemainingStyles();
		// Runs after createStyles, so defaultStyle is already assigned; placed earlier, rootStyle
		// would stay null. It refers to the same object as defaultStyle, not a copy.
		rootStyle = defaultStyle;
		
		// Shared styles
		StyleRegistry.focusedStyle = new Style("focused", 0, new Background(0), null, new short[] { -17 }, new Object[] { new Color(16777215, false) });

		// Shared commands
		okCommand = new ExtendedCommand("OK", Command.OK, 2);
		// Priorities 2 and 3 follow the MIDP Command rule that a lower value ranks higher among
		// commands of the same type, so OK is offered ahead of cancel.
		cancelCommand = new ExtendedCommand("H\u1ee7y", Command.CANCEL, 3);
	}

	/**
	 * Private, so no instance is ever created; all state lives in static fields.
	 */
	private StyleRegistry() {}

	/**
	 * Each Style gets a name, an int, an optional background object, an optional border object
	 * (Stroke, Padding or Outline), and an array of short keys with a parallel array of values.
	 * The arrays are built with matching lengths, or are null or empty when a style has no extra
	 * attributes. A style used as a value must be assigned above the line that uses it, as
	 * menuLabelStyle is above menuItemFocusedStyle; otherwise the stored value would be null.
	 */
	private static final void createStyles() {
		// No background, no border and empty key and value arrays. Every getStyle overload falls
		// back to this object when its lookups miss.
		defaultStyle = new Style("default", 0, null, null, new short[0], new Object[0]);
		createDateStyle = new Style("createdate", 0, null, null, new short[] { -17, -15 }, new Object[] { new Color(8421504, false), new Integer(8) });
		// Each gradient here is a new object. inactivetab, menubar, title, tabbar and the command
		// styles each hold their own HorizontalGradientLine built from the same arguments, so
		// editing one style's gradient leaves the others unchanged.
		inactiveTabStyle = new Style("inactivetab", 0, new HorizontalGradientLine(5742296, 22682, 0, 0, 0, false), null, new short[] { -7, -8 }, new Object[] { new Dimension(7, true), new Dimension(7, true) });
		menuBarStyle = new Style("menubar", 33, new HorizontalGradientLine(5742296, 22682, 0, 0, 0, false), new Stroke(0, 1), null, null);
		// Several browser styles share the pair 209 / Style.BASE. browsertextitalic and
		// browsertextbolditalic differ only in the value paired with -14: 2 here and 3 below.
		browserTextItalicStyle = new Style("browsertextitalic", 0, null, null, new short[] { 209, -14 }, new Object[] { Style.BASE, new Integer(2) });
		infoStyle = new Style("info", 35, null, null, new short[] { -17, -15, -4 }, new Object[] { new Color(12771838, false), new Integer(0), new Dimension(90, true) });
		browserOptionItemStyle = new Style("browseroptionitem", 0, null, null, new short[] { 209 }, new Object[] { Style.BASE });
		stringItemStyle = new Style("stringitem", 0, null, null, new short[] { -2, -3, -15 }, new Object[] { new Dimension(15, true), new Dimension(15, true), new Integer(0) });
		// defaulttable and menubar pass null for both arrays, so they carry only an int, a
		// background and a border.
		defaultTableStyle = new Style("defaulttable", 2065, new Background(new Color(16777215, false)), new Stroke(16777215, 1), null, null);
		// Like inactivetab, this pairs -7 and -8 with Dimension(7, true). It adds key 32712 with
		// Dimension(-1, false), plus a background and a stroke.
		activeTabStyle = new Style("activetab", 0, new Background(new Color(16777215, false)), new Stroke(16777215, 1), new short[] { 32712, -7, -8 }, new Object[] { new Dimension(-1, false), new Dimension(7, true), new Dimension(7, true) });
		// The IndexedLayout is created once here, at class initialization, not each time the menu
		// style is looked up.
		menuStyle = new Style("menu", 49, new Gradient(new Color(16777215, false), new Color(277865, false), 1), null, new short[] { 39 }, new Object[] { new IndexedLayout() });
		browserTextStyle = new Style("browsertext", 0, null, null, new short[] { 209 }, new Object[] { Style.BASE });
		browserChoiceGroupExclusiveStyle = new Style("browserchoicegroupexclusive", 0, null, null, new short[] { 209 }, new Object[] { Style.BASE });
		browserRadioStyle = new Style("browserradio", 0, null, null, new short[] { 209 }, new Object[] { Style.BASE });
		centerItemStyle = new Style("centeritem", 2051, null, null, new short[] { -14, -17, -15 }, new Object[] { new Integer(1), new Color(4615588, false), new Integer(0) });
		browserTextCodeStyle = new Style("browsertextcode", 0, null, null, new short[] { 209, -16 }, new Object[] { Style.BASE, new Integer(32) });
		// splashscreen and formlogin pass 100 and true as the last two gradient arguments, where
		// the bar styles pass 0 and false.
		splashScreenStyle = new Style("splashscreen", 0, new HorizontalGradientLine(5742296, 22682, 0, 0, 100, true), null, null, null);
		avatarItemStyle = new Style("avataritem", 51, new Background(new Color(14410989, false)), null, new short[] { 32712 }, new Object[] { new Dimension(-1, false) });
		browserChoiceGroupMultipleStyle = new Style("browserchoicegroupmultiple", 0, null, null, new short[] { 209 }, new Object[] { Style.BASE });
		formWaitingStyle = new Style("formwaiting", 0, new Background(new Color(16777215, false)), new Stroke(0, 1), new short[] { -4, 116, 154 }, new Object[] { new Dimension(95, true), Style.EMPTY, new Integer(1) });
		browserTextBoldItalicStyle = new Style("browsertextbolditalic", 0, null, null, new short[] { 209, -14 }, new Object[] { Style.BASE, new Integer(3) });
		// Unlike the italic variants, browsertextbold adds a third pair (-17 with a Color) after
		// the -14 value.
		browserTextBoldStyle = new Style("browsertextbold", 0, null, null, new short[] { 209, -14, -17 }, new Object[] { Style.BASE, new Integer(1), new Color(0, false) });
		settingsChoiceStyle = new Style("settingschoice", 2049, null, null, new short[] { 32712 }, new Object[] { new Dimension(-1, false) });
		formCameraStyle = new Style("formcamera", 0, new Background(new Color(0, false)), null, new short[] { 153, 154 }, new Object[] { new Integer(1), new Integer(1) });
		// titleStyle and solidTitleStyle are built from identical arguments but are separate
		// objects. Only solidTitleStyle is used as a value by the form styles below, so changing
		// this one does not affect them.
		titleStyle = new Style("title", 2051, new HorizontalGradientLine(5742296, 22682, 0, 0, 0, false), new Padding(0, 0, 1, 0, 0), new short[] { 369, -17, -15 }, new Object[] { new Integer(1), new Color(16777215, false), new Integer(0) });
		browserOptionStyle = new Style("browseroption", 2049, null, null, new short[] { 209 }, new Object[] { Style.BASE });
		messageTextStyle = new Style("messagetext", 2049, null, null, new short[] { -17, -15 }, new Object[] { new Color(0, false), new Integer(0) });
		scrollBarStyle = new Style("scrollbar", 0, null, null, new short[] { 120, 85, 226 }, new Object[] { new Color(22682, false), new Integer(1), new Dimension(5, true) });
		browserStyle = new Style("browser", 0, null, null, new short[] { 209 }, new Object[] { Style.BASE });
		imageItem1Style = new Style("imageitem1", 515, null, null, null, null);
		rssDescriptionAlertStyle = new Style("rssdescriptionalert", 0, null, null, new short[] { 209 }, new Object[] { Style.BASE });
		alertContentStyle = new Style("alertcontent", 0, new Background(new Color(15790320, false)), null, new short[] { -17, -15, -10, -7, -9 }, new Object[] { new Color(3355443, false), new Integer(0), new Dimension(10, true), new Dimension(2, true), new Dimension(5, true) });
		blogHeaderStyle = new Style("blogheader", 0, null, null, new short[] { 261, -14, -17, -15 }, new Object[] { Style.EMPTY, new Integer(1), new Color(4615588, false), new Integer(0) });
		// The two image paths are stored as plain strings, not loaded Images, so a missing
		// resource is not detected when the style is built.
		tabBarStyle = new Style("tabbar", 2048, new HorizontalGradientLine(5742296, 22682, 0, 0, 0, false), null, new short[] { 47, 155, 156, 36 }, new Object[] { new Color(22682, false), "/left.png", "/right.png", new Color(22682, false) });
		// blogtext and abouttext take identical arguments, but each gets its own HtmlTextItem
		// instance.
		blogTextStyle = new Style("blogtext", 2049, null, null, new short[] { -17, -15, 88 }, new Object[] { new Color(0, false), new Integer(0), new HtmlTextItem() });
		aboutTextStyle = new Style("abouttext", 2049, null, null, new short[] { -17, -15, 88 }, new Object[] { new Color(0, false), new Integer(0), new HtmlTextItem() });
		settingsChoice1Style = new Style("settingschoice1", 2049, null, null, new short[] { -2, 32712 }, new Object[] { new Dimension(-2, true), new Dimension(-1, true) });
		browserCheckBoxStyle = new Style("browsercheckbox", 0, null, null, new short[] { 209 }, new Object[] { Style.BASE });
		aboutHeaderStyle = new Style("aboutheader", 0, null, null, new short[] { 261, -14, -17, -15 }, new Object[] { Style.EMPTY, new Integer(1), new Color(4615588, false), new Integer(0) });
		aboutLinkStyle = new Style("aboutlink", 0, null, null, new short[] { 261, -17, -15, 369 }, new Object[] { Style.EMPTY, new Color(4615588, false), new Integer(0), new Integer(4) });
		blogLinkStyle = new Style("bloglink", 0, null, null, new short[] { 261, -14, -17, 369 }, new Object[] { Style.EMPTY, new Integer(6), new Color(0, false), new Integer(4) });
		// keydimension and keyblank hold identical pairs. keyspacedimension differs only by
		// pairing 58 with 45 instead of 15, the same difference that separates each space-key
		// style from its ordinary key counterpart.
		keyDimensionStyle = new Style("keydimension", 0, null, null, new short[] { 144, 58 }, new Object[] { new Dimension(15, true), new Dimension(15, true) });
		keySpaceDimensionStyle = new Style("keyspacedimension", 0, null, null, new short[] { 144, 58 }, new Object[] { new Dimension(15, true), new Dimension(45, true) });
		keyBlankStyle = new Style("keyblank", 0, null, null, new short[] { 144, 58 }, new Object[] { new Dimension(15, true), new Dimension(15, true) });
		keyboardStyle = new Style("keyboard", 0, null, null, new short[] { -5, -4, -6 }, new Object[] { new Dimension(3, true), new Dimension(3, true), new Dimension(0, false) });
		keyboardViewStyle = new Style("keyboardview", 51, new Background(new Color(16777215, false)), null, new short[] { -6 }, new Object[] { new Dimension(0, false) });
		keyboardViewHeaderStyle = new Style("keyboardviewheader", 0, null, null, new short[] { 4, -6, 381 }, new Object[] { new Integer(2), new Dimension(0, false), Style.EMPTY });
		messageTextContentStyle = new Style("messagetextcontent", 2049, null, null, new short[] { -17, -15 }, new Object[] { new Color(0, false), new Integer(0) });
		formPopupContentStyle = new Style("formpopupcontent", 0, new Background(new Color(15790320, false)), null, new short[] { -17, -15, -10, -7, -9 }, new Object[] { new Color(3355443, false), new Integer(0), new Dimension(20, true), new Dimension(2, true), new Dimension(10, true) });
		// messagefocused has the pairs of message1focused plus -14 with 1 at the front. message
		// and message1 in the second method differ in the same way.
		messageFocusedStyle = new Style("messagefocused", 2049, new Background(new Color(16445600, false)), new Stroke(14737632, 1), new short[] { -14, 261, 32712 }, new Object[] { new Integer(1), Style.EMPTY, new Dimension(-1, false) });
		message1FocusedStyle = new Style("message1focused", 2049, new Background(new Color(16445600, false)), new Stroke(14737632, 1), new short[] { 261, 32712 }, new Object[] { Style.EMPTY, new Dimension(-1, false) });
		// keypressed and keyfocused use the same keys in a different order. Each key stays paired
		// with the value at the same index, and the two differ in the Color paired with -17 and in
		// keypressed's background.
		keyPressedStyle = new Style("keypressed", 51, new Background(new Color(0, false)), new Stroke(0, 1), new short[] { -17, -15, 32712, 388, 144, 58 }, new Object[] { new Color(16777215, false), new Integer(16), new Dimension(1, true), new Integer(51), new Dimension(15, true), new Dimension(15, true) });
		keyFocusedStyle = new Style("keyfocused", 51, null, new Stroke(0, 1), new short[] { 32712, -17, -15, 388, 144, 58 }, new Object[] { new Dimension(1, true), new Color(0, false), new Integer(16), new Integer(51), new Dimension(15, true), new Dimension(15, true) });
		keySpacePressedStyle = new Style("keyspacepressed", 51, new Background(new Color(0, false)), new Stroke(0, 1), new short[] { -17, -15, 32712, 144, 58 }, new Object[] { new Color(16777215, false), new Integer(16), new Dimension(1, true), new Dimension(15, true), new Dimension(45, true) });
		keySpaceFocusedStyle = new Style("keyspacefocused", 51, null, new Stroke(0, 1), new short[] { 32712, -17, -15, 144, 58 }, new Object[] { new Dimension(1, true), new Color(0, false), new Integer(16), new Dimension(15, true), new Dimension(45, true) });
		// Gets its own ClippedPanel instance, separate from the one keyrow creates in
		// createRemainingStyles.
		keyRowFocusedStyle = new Style("keyrowfocused", 3, null, null, new short[] { 39, -6 }, new Object[] { new ClippedPanel(), new Dimension(0, false) });
		keyboardViewSubmitFocusedStyle = new Style("keyboardviewsubmitfocused", 48, null, new Stroke(0, 1), new short[] { 32712, 144, 58, 388 }, new Object[] { new Dimension(1, true), new Dimension(15, true), new Dimension(15, true), new Integer(51) });
		keyboardViewSubmitPressedStyle = new Style("keyboardviewsubmitpressed", 48, null, new Stroke(0, 1), new short[] { 32712, 144, 58, 388 }, new Object[] { new Dimension(1, true), new Dimension(15, true), new Dimension(15, true), new Integer(51) });
		keyboardViewDisplayFocusedStyle = new Style("keyboardviewdisplayfocused", 2096, null, new Stroke(0, 1), new short[] { 32712, 388, 369, 412 }, new Object[] { new Dimension(1, true), new Integer(49), new Integer(1), new Integer(1) });
		imageItemFocusedStyle = new Style("imageitemfocused", 307, new Background(new Color(-1, true)), null, new short[] { 32712 }, new Object[] { new Dimension(-1, false) });
		titlePopupStyle = new Style("titlepopup", 2051, new HorizontalGradientLine(5742296, 22682, 0, 0, 0, false), null, new short[] { -14, -17, -15 }, new Object[] { new Integer(1), new Color(12771838, false), new Integer(0) });
		likeCommentFocusedStyle = new Style("likecommentfocused", 2049, new Background(new Color(16445600, false)), new Stroke(14737632, 1), new short[] { 32712, 369, -17, -15, -7, -8, 7 }, new Object[] { new Dimension(-1, false), new Integer(1), new Color(0, false), new Integer(8), new Dimension(2, true), new Dimension(2, true), new Integer(0) });
		// settingsitem1 repeats these pairs without the background and adds key 1 paired with this
		// style. Editing a pair here does not change the unfocused style.
		settingsItem1FocusedStyle = new Style("settingsitem1focused", 2049, new Background(new Color(16445600, false)), new Stroke(14737632, 1), new short[] { -6, 11, 12, 369, -17, -15, 7 }, new Object[] { new Dimension(2, true), "none", "none", new Integer(1), new Color(0, false), new Integer(0), new Integer(0) });
		myIconItemFocusedStyle = new Style("myiconitemfocused", 2049, new Background(new Color(16445600, false)), new Stroke(14737632, 1), new short[] { -17, -15, 369, -6, 7 }, new Object[] { new Color(0, false), new Integer(0), new Integer(1), new Dimension(2, true), new Integer(0) });
		prevItemFocusedStyle = new Style("previtemfocused", 2051, new Background(new Color(16445600, false)), new Stroke(22682, 1), new short[] { 59, -14, -15 }, new Object[] { new Dimension(30, true), new Integer(1), new Integer(0) });
		// The search icon is stored as the path string "/ico_find.png", repeated in
		// filtertextfieldstyle; changing the icon means changing both.
		filterTextFieldStyleFocusedStyle = new Style("filtertextfieldstylefocused", 2049, new Gradient(new Color(16777215, false), new Color(5742296, false), 1), null, new short[] { -4, -8, -17, 190 }, new Object[] { new Dimension(2, true), new Dimension(2, true), new Color(0, false), "/ico_find.png" });
		solidTitleStyle = new Style("solidtitle", 2051, new HorizontalGradientLine(5742296, 22682, 0, 0, 0, false), new Padding(0, 0, 1, 0, 0), new short[] { 369, -17, -15 }, new Object[] { new Integer(1), new Color(16777215, false), new Integer(0) });
		// Must stay above menuItemFocusedStyle, which stores it as a value. menuitem, leftcommand,
		// centercommand and rightcommand also store this same object under key 3.
		menuLabelStyle = new Style("menulabel", 49, null, null, new short[] { -17, -15 }, new Object[] { new Color(0, false), new Integer(16) });
		inputLabelStyle = new Style("inputlabel", 0, null, null, new short[] { -15, 58 }, new Object[] { new Integer(0), new Dimension(30, true) });
		tbThinkFocusedStyle = new Style("tbthinkfocused", 2337, new Background(new Color(16445600, false)), new Stroke(22682, 1), new short[] { -17, -15, -5, -2, -3, -4, 145, 59, 369 }, new Object[] { new Color(0, false), new Integer(0), new Dimension(3, true), new Dimension(1, true), new Dimension(1, true), new Dimension(3, true), new Dimension(20, true), new Dimension(75, true), new Integer(1) });
		myLabelStringItemStyle = new Style("mylabelstringitem", 0, null, null, new short[] { -17 }, new Object[] { new Color(0, false) });
		browserInputFocStyle = new Style("browserinputfoc", 2049, null, new Outline(1321040, 2, 10, 10), new short[] { -6, 209 }, new Object[] { new Dimension(1, false), Style.BASE });
		// The pairs 11 with "/selected.png" and 12 with "none" are repeated in settingsStyle
		// below, which also stores this style under key 1.
		settingsFocusedStyle = new Style("settingsfocused", 2049, new Background(new Color(16445600, false)), null, new short[] { -11, -6, 11, 12, -15 }, new Object[] { new Dimension(5, false), new Dimension(3, false), "/selected.png", "none", new Integer(8) });
		tbThink1FocusedStyle = new Style("tbthink1focused", 2337, new Background(new Color(16445600, false)), new Stroke(22682, 1), new short[] { -17, -15, -5, -2, -3, -4, 144 }, new Object[] { new Color(0, false), new Integer(0), new Dimension(3, true), new Dimension(1, true), new Dimension(1, true), new Dimension(10, true), new Dimension(40, true) });
		tipItemFocusedStyle = new Style("tipitemfocused", 2049, new Background(new Color(16445600, false)), null, new short[] { 32712, 369, -15 }, new Object[] { new Dimension(1, true), new Integer(2), new Integer(0) });
		browserLinkFocStyle = new Style("browserlinkfoc", 0, null, null, new short[] { 209, -10, -8, -14, -17 }, new Object[] { Style.BASE, new Dimension(1, false), new Dimension(1, false), new Integer(1), new Color(16711680, false) });
		settingsItemFocusedStyle = new Style("settingsitemfocused", 2049, new Background(new Color(16445600, false)), new Stroke(14737632, 1), new short[] { 32712, -6, 11, 12, 369, -17, -15, 7 }, new Object[] { new Dimension(-1, false), new Dimension(2, true), "none", "none", new Integer(1), new Color(0, false), new Integer(0), new Integer(0) });
		inputFocusedStyle = new Style("inputfocused", 2049, new Background(new Color(16445600, false)), new Stroke(0, 1), new short[] { -2, -3, -17, -15 }, new Object[] { new Dimension(15, true), new Dimension(15, true), new Color(0, false), new Integer(0) });
		nextItemFocusedStyle = new Style("nextitemfocused", 2051, new Background(new Color(16445600, false)), new Stroke(22682, 1), new short[] { 59, -14, -15 }, new Object[] { new Dimension(30, true), new Integer(1), new Integer(0) });
		sendItemFocusedStyle = new Style("senditemfocused", 2083, new Background(new Color(16445600, false)), new Stroke(22682, 1), new short[] { -5, -2, -3, -4, 145, 59, -14, -15 }, new Object[] { new Dimension(3, true), new Dimension(1, true), new Dimension(1, true), new Dimension(3, true), new Dimension(20, true), new Dimension(25, true), new Integer(1), new Integer(0) });
		browserChoiceGroupPopupFocusedStyle = new Style("browserchoicegrouppopupfocused", 0, new Background(new Color(12632256, false)), null, new short[] { 209 }, new Object[] { Style.BASE });
		choiceGroupLabelStyle = new Style("choicegrouplabel", 512, null, null, new short[] { -14, -17 }, new Object[] { new Integer(2), new Color(22682, false) });
		viewMoreFocusedStyle = new Style("viewmorefocused", 1, new Background(new Color(16445600, false)), null, new short[] { 59, 32712, -14, -15 }, new Object[] { new Dimension(60, true), new Dimension(2, true), new Integer(1), new Integer(0) });
		alertTitleStyle = new Style("alerttitle", 2049, new VerticalGradientLine(351390, 5807833, 0, 0, 0, false), null, new short[] { -14, -17, -15 }, new Object[] { new Integer(1), new Color(12771838, false), new Integer(0) });
		centeredCellFocusedStyle = new Style("centeredcellfocused", 51, new Background(new Color(16777215, false)), new Stroke(16711680, 1), new short[] { -6 }, new Object[] { new Dimension(2, false) });
		friendItemFocusedStyle = new Style("frienditemfocused", 0, new Background(new Color(16445600, false)), null, new short[] { 88, -10, -9, -17 }, new Object[] { new HtmlTextItem(), new Dimension(2, true), new Dimension(2, true), new Color(0, false) });
		// Stored under key 1 by menuitem, leftcommand, centercommand and rightcommand, so those
		// four share one focused style object.
		menuItemFocusedStyle = new Style("menuitemfocused", 2049, new Background(new Color(16445600, false)), null, new short[] { 3, 132, -8, -17, -15 }, new Object[] { menuLabelStyle, Style.EMPTY, new Dimension(10, true), new Color(0, false), new Integer(0) });
		// From here to the end of this method, each style stores a style assigned earlier in this
		// method as a value. Key 1 is always paired with a style whose name ends in "focused", and
		// key 2 or 3 with a title or label style.
		settingsStyle = new Style("settings", 2049, null, null, new short[] { 11, 12, -11, -6, -15, 1 }, new Object[] { "/selected.png", "none", new Dimension(5, false), new Dimension(3, false), new Integer(8), settingsFocusedStyle });
		settingsItem1Style = new Style("settingsitem1", 2049, null, new Stroke(14737632, 1), new short[] { -6, 11, 12, 369, -17, -15, 7, 1 }, new Object[] { new Dimension(2, true), "none", "none", new Integer(1), new Color(0, false), new Integer(0), new Integer(0), settingsItem1FocusedStyle });
		browserChoiceGroupPopupStyle = new Style("browserchoicegrouppopup", 0, new Background(new Color(16777215, false)), null, new short[] { 209, 1 }, new Object[] { Style.BASE, browserChoiceGroupPopupFocusedStyle });
		message1Style = new Style("message1", 3, new Background(new Color(16777215, false)), new Stroke(14737632, 1), new short[] { 261, 32712, 1 }, new Object[] { Style.EMPTY, new Dimension(-1, false), message1FocusedStyle });
		// leftcommand and centercommand differ only in name and int (1 and 3). rightcommand also
		// differs in its -8 dimension and in an extra -14 pair.
		leftCommandStyle = new Style("leftcommand", 1, new HorizontalGradientLine(5742296, 22682, 0, 0, 0, false), null, new short[] { -10, -8, -9, -17, -15, 3, 132, 1 }, new Object[] { new Dimension(2, true), new Dimension(10, true), new Dimension(2, true), new Color(16777215, false), new Integer(0), menuLabelStyle, Style.EMPTY, menuItemFocusedStyle });
		// Uses solidTitleStyle, assigned earlier in this method, under key 2, as form, formshow,
		// form2 and tabbedform do.
		formLoginStyle = new Style("formlogin", 51, new HorizontalGradientLine(5742296, 22682, 0, 0, 100, true), null, new short[] { -9, 2, 258 }, new Object[] { new Dimension(5, true), solidTitleStyle, Style.BASE });
		nextItemStyle = new Style("nextitem", 2051, null, new Stroke(22682, 1), new short[] { 59, -14, -15, 1 }, new Object[] { new Dimension(30, true), new Integer(1), new Integer(0), nextItemFocusedStyle });
		likeCommentStyle = new Style("likecomment", 2049, null, new Stroke(14737632, 1), new short[] { 32712, 369, -17, -15, -7, -8, 7, 1 }, new Object[] { new Dimension(-1, false), new Integer(1), new Color(0, false), new Integer(8), new Dimension(2, true), new Dimension(2, true), new Integer(0), likeCommentFocusedStyle });
		prevItemStyle = new Style("previtem", 2051, null, new Stroke(22682, 1), new short[] { 59, -14, -15, 1 }, new Object[] { new Dimension(30, true), new Integer(1), new Integer(0), prevItemFocusedStyle });
		// form, formshow and tabbedform each get their own SelectionLayout instance under key 39;
		// form2 has no key 39 at all.
		formStyle = new Style("form", 2065, new Background(new Color(16777215, false)), null, new short[] { 85, 2, 36, 39, 153, 154 }, new Object[] { new Integer(1), solidTitleStyle, new Color(4549021, false), new SelectionLayout(), new Integer(1), new Integer(1) });
		// alert and formpopup share the same keys; alert uses alertTitleStyle under key 2 and 5
		// for its dimensions, where formpopup uses titlePopupStyle and 2.
		alertStyle = new Style("alert", 4128, new Background(new Color(15790320, false)), new Stroke(3355443, 1), new short[] { -2, -3, 116, -17, 2 }, new Object[] { new Dimension(5, true), new Dimension(5, true), Style.EMPTY, new Color(3355443, false), alertTitleStyle });
		menuItemStyle = new Style("menuitem", 49, new Background(new Color(16777215, false)), null, new short[] { -8, -17, -15, 3, 132, 1 }, new Object[] { new Dimension(10, true), new Color(0, false), new Integer(0), menuLabelStyle, Style.EMPTY, menuItemFocusedStyle });
		// The last style in this method; it needs myLabelStringItemStyle, assigned above, under
		// key 3.
		myStringItemStyle = new Style("mystringitem", 0, null, null, new short[] { -14, -17, 3 }, new Object[] { new Integer(1), new Color(4615588, false), myLabelStringItemStyle });
	}

	// Creates the remaining styles and registers all styles by name
	private static final void createRemainingStyles() {
		// Both style values come from createStyles. This is why the static initializer calls
		// createStyles before this method.
		inputStyle = new Style("input", 2049, new Background(new Color(16777215, false)), new Stroke(0, 1), new short[] { -2, -3, 3, -17, -15, 1 }, new Object[] { new Dimension(15, true), new Dimension(15, true), inputLabelStyle, new Color(0, false), new Integer(0), inputFocusedStyle });
		// tbthink1 pairs 144 with 40, while tbthink pairs 145 with 20 and 59 with 75; their
		// focused variants mirror the same split.
		tbThink1Style = new Style("tbthink1", 2337, new Background(new Color(16777215, false)), new Stroke(22682, 1), new short[] { -5, -2, -3, -4, 144, -17, -15, 1 }, new Object[] { new Dimension(3, true), new Dimension(1, true), new Dimension(1, true), new Dimension(10, true), new Dimension(40, true), new Color(12632256, false), new Integer(0), tbThink1FocusedStyle });
		formPopupStyle = new Style("formpopup", 4128, new Background(new Color(15790320, false)), new Stroke(3355443, 1), new short[] { -2, -3, 116, -17, 2 }, new Object[] { new Dimension(2, true), new Dimension(2, true), Style.EMPTY, new Color(3355443, false), titlePopupStyle });
		filterTextFieldStyle = new Style("filtertextfieldstyle", 2049, new Gradient(new Color(16777215, false), new Color(5742296, false), 1), null, new short[] { -17, 190, -4, -8, 1 }, new Object[] { new Color(0, false), "/ico_find.png", new Dimension(2, true), new Dimension(2, true), filterTextFieldStyleFocusedStyle });
		centerCommandStyle = new Style("centercommand", 3, new HorizontalGradientLine(5742296, 22682, 0, 0, 0, false), null, new short[] { -10, -8, -9, -17, -15, 3, 132, 1 }, new Object[] { new Dimension(2, true), new Dimension(10, true), new Dimension(2, true), new Color(16777215, false), new Integer(0), menuLabelStyle, Style.EMPTY, menuItemFocusedStyle });
		myIconItemStyle = new Style("myiconitem", 2049, null, new Stroke(14737632, 1), new short[] { 369, -17, -15, -6, 7, 1 }, new Object[] { new Integer(1), new Color(0, false), new Integer(0), new Dimension(2, true), new Integer(0), myIconItemFocusedStyle });
		// Carries only key 3 with choiceGroupLabelStyle and no key 1, so no focused style is
		// attached.
		choiceStyle = new Style("choice", 2049, null, new Stroke(14737632, 1), new short[] { 3 }, new Object[] { choiceGroupLabelStyle });
		tbThinkStyle = new Style("tbthink", 2337, new Background(new Color(16777215, false)), new Stroke(22682, 1), new short[] { -5, -2, -3, -4, 145, 59, 369, -17, -15, 1 }, new Object[] { new Dimension(3, true), new Dimension(1, true), new Dimension(1, true), new Dimension(3, true), new Dimension(20, true), new Dimension(75, true), new Integer(1), new Color(12632256, false), new Integer(0), tbThinkFocusedStyle });
		friendItemStyle = new Style("frienditem", 0, null, null, new short[] { 88, -10, -9, -17, 1 }, new Object[] { new HtmlTextItem(), new Dimension(2, true), new Dimension(2, true), new Color(0, false), friendItemFocusedStyle });
		imageItemStyle = new Style("imageitem", 307, null, null, new short[] { 32712, 1 }, new Object[] { new Dimension(-1, false), imageItemFocusedStyle });
		tipItemStyle = new Style("tipitem", 1, null, null, new short[] { 32712, 369, -15, 1 }, new Object[] { new Dimension(1, true), new Integer(2), new Integer(0), tipItemFocusedStyle });
		viewMoreStyle = new Style("viewmore", 1, null, null, new short[] { 59, 32712, -14, -15, 1 }, new Object[] { new Dimension(60, true), new Dimension(2, true), new Integer(1), new Integer(0), viewMoreFocusedStyle });
		// Unlike form, formshow has no background object; it keeps the solid title and a new
		// SelectionLayout.
		formShowStyle = new Style("formshow", 769, null, null, new short[] { 2, 39 }, new Object[] { solidTitleStyle, new SelectionLayout() });
		browserInputStyle = new Style("browserinput", 2049, null, new Outline(1987926, 1, 10, 10), new short[] { 209, -6, 1 }, new Object[] { Style.BASE, new Dimension(2, false), browserInputFocStyle });
		browserLinkStyle = new Style("browserlink", 0, null, null, new short[] { 209, -10, -8, -14, -17, 1 }, new Object[] { Style.BASE, new Dimension(1, false), new Dimension(1, false), new Integer(1), new Color(255, false), browserLinkFocStyle });
		// Like form, but with no key 39 layout and with 2307 as its int instead of 2065.
		form2Style = new Style("form2", 2307, new Background(new Color(16777215, false)), null, new short[] { 85, 2, 36, 153, 154 }, new Object[] { new Integer(1), solidTitleStyle, new Color(4549021, false), new Integer(1), new Integer(1) });
		centeredCellStyle = new Style("centeredcell", 51, new Background(new Color(16777215, false)), new Stroke(16777215, 1), new short[] { -6, 1 }, new Object[] { new Dimension(2, false), centeredCellFocusedStyle });
		messageStyle = new Style("message", 3, new Background(new Color(16777215, false)), new Stroke(14737632, 1), new short[] { -14, 261, 32712, 1 }, new Object[] { new Integer(1), Style.EMPTY, new Dimension(-1, false), messageFocusedStyle });
		tabbedFormStyle = new Style("tabbedform", 2049, new Background(new Color(16777215, false)), null, new short[] { 85, 36, 2, 39, 153, 154 }, new Object[] { new Integer(1), new Color(22682, false), solidTitleStyle, new SelectionLayout(), new Integer(1), new Integer(1) });
		rightCommandStyle = new Style("rightcommand", 2, new HorizontalGradientLine(5742296, 22682, 0, 0, 0, false), null, new short[] { -10, -8, -9, -14, -17, -15, 3, 132, 1 }, new Object[] { new Dimension(2, true), new Dimension(1, true), new Dimension(2, true), new Integer(0), new Color(16777215, false), new Integer(0), menuLabelStyle, Style.EMPTY, menuItemFocusedStyle });
		sendItemStyle = new Style("senditem", 2083, null, new Stroke(22682, 1), new short[] { -5, -2, -3, -4, 145, 59, -14, -15, 1 }, new Object[] { new Dimension(3, true), new Dimension(1, true), new Dimension(1, true), new Dimension(3, true), new Dimension(20, true), new Dimension(25, true), new Integer(1), new Integer(0), sendItemFocusedStyle });
		settingsItemStyle = new Style("settingsitem", 2049, null, new Stroke(14737632, 1), new short[] { 32712, -6, 11, 12, 369, -17, -15, 7, 1 }, new Object[] { new Dimension(-1, false), new Dimension(2, true), "none", "none", new Integer(1), new Color(0, false), new Integer(0), new Integer(0), settingsItemFocusedStyle });
		// Key 292 holds keyPressedStyle and key 1 holds keyFocusedStyle. keyshift, keydelete,
		// keyclear, keyabc and key123 use identical arguments and the same two objects, so
		// changing keyPressedStyle or keyFocusedStyle changes all six keys.
		keyStyle = new Style("key", 51, null, new Stroke(0, 1), new short[] { 32712, -17, -15, 388, 292, 1, 144, 58 }, new Object[] { new Dimension(1, true), new Color(0, false), new Integer(16), new Integer(51), keyPressedStyle, keyFocusedStyle, new Dimension(15, true), new Dimension(15, true) });
		// The space key has its own pressed and focused pair, with 45 instead of 15 under key 58,
		// and omits the 388 pair the other keys carry.
		keySpaceStyle = new Style("keyspace", 51, null, new Stroke(0, 1), new short[] { 32712, -17, -15, 292, 1, 144, 58 }, new Object[] { new Dimension(1, true), new Color(0, false), new Integer(16), keySpacePressedStyle, keySpaceFocusedStyle, new Dimension(15, true), new Dimension(45, true) });
		keyShiftStyle = new Style("keyshift", 51, null, new Stroke(0, 1), new short[] { 32712, -17, -15, 388, 292, 1, 144, 58 }, new Object[] { new Dimension(1, true), new Color(0, false), new Integer(16), new Integer(51), keyPressedStyle, keyFocusedStyle, new Dimension(15, true), new Dimension(15, true) });
		keyDeleteStyle = new Style("keydelete", 51, null, new Stroke(0, 1), new short[] { 32712, -17, -15, 388, 292, 1, 144, 58 }, new Object[] { new Dimension(1, true), new Color(0, false), new Integer(16), new Integer(51), keyPressedStyle, keyFocusedStyle, new Dimension(15, true), new Dimension(15, true) });
		keyClearStyle = new Style("keyclear", 51, null, new Stroke(0, 1), new short[] { 32712, -17, -15, 388, 292, 1, 144, 58 }, new Object[] { new Dimension(1, true), new Color(0, false), new Integer(16), new Integer(51), keyPressedStyle, keyFocusedStyle, new Dimension(15, true), new Dimension(15, true) });
		keyAbcStyle = new Style("keyabc", 51, null, new Stroke(0, 1), new short[] { 32712, -17, -15, 388, 292, 1, 144, 58 }, new Object[] { new Dimension(1, true), new Color(0, false), new Integer(16), new Integer(51), keyPressedStyle, keyFocusedStyle, new Dimension(15, true), new Dimension(15, true) });
		key123Style = new Style("key123", 51, null, new Stroke(0, 1), new short[] { 32712, -17, -15, 388, 292, 1, 144, 58 }, new Object[] { new Dimension(1, true), new Color(0, false), new Integer(16), new Integer(51), keyPressedStyle, keyFocusedStyle, new Dimension(15, true), new Dimension(15, true) });
		// Gets a new ClippedPanel instance, separate from keyRowFocusedStyle's.
		keyRowStyle = new Style("keyrow", 3, null, null, new short[] { 39, -6, 1 }, new Object[] { new ClippedPanel(), new Dimension(0, false), keyRowFocusedStyle });
		// Lists key 1 before 292, the reverse of the key styles; the focused style sits under key
		// 1 and the pressed style under 292, as with the other keys.
		keyboardViewSubmitStyle = new Style("keyboardviewsubmit", 48, null, new Stroke(0, 1), new short[] { 32712, 144, 58, 388, 1, 292 }, new Object[] { new Dimension(1, true), new Dimension(15, true), new Dimension(15, true), new Integer(51), keyboardViewSubmitFocusedStyle, keyboardViewSubmitPressedStyle });
		keyboardViewDisplayStyle = new Style("keyboardviewdisplay", 2096, null, new Stroke(0, 1), new short[] { 32712, 388, 369, 412, 1 }, new Object[] { new Dimension(1, true), new Integer(49), new Integer(1), new Integer(1), keyboardViewDisplayFocusedStyle });
		// Created only after every style field is assigned, so each put below stores a non-null
		// value. The capacity of 132 only sizes the initial table; it still grows as
		// getStyle(Item) adds selector keys.
		StyleRegistry.styleMap = new Hashtable(132);
		// Each key is the same lowercase string passed as that style's first constructor argument;
		// getStyle(String) depends on this lowercase spelling for its fallback lookup.
		StyleRegistry.styleMap.put("createdate", createDateStyle);
		StyleRegistry.styleMap.put("inactivetab", inactiveTabStyle);
		StyleRegistry.styleMap.put("menubar", menuBarStyle);
		StyleRegistry.styleMap.put("browsertextitalic", browserTextItalicStyle);
		StyleRegistry.styleMap.put("info", infoStyle);
		StyleRegistry.styleMap.put("browseroptionitem", browserOptionItemStyle);
		StyleRegistry.styleMap.put("stringitem", stringItemStyle);
		StyleRegistry.styleMap.put("defaulttable", defaultTableStyle);
		StyleRegistry.styleMap.put("activetab", activeTabStyle);
		StyleRegistry.styleMap.put("menu", menuStyle);
		StyleRegistry.styleMap.put("browsertext", browserTextStyle);
		StyleRegistry.styleMap.put("browserchoicegroupexclusive", browserChoiceGroupExclusiveStyle);
		StyleRegistry.styleMap.put("browserradio", browserRadioStyle);
		StyleRegistry.styleMap.put("centeritem", centerItemStyle);
		// Registered like any other name, so getStyle("default") returns defaultStyle. rootStyle
		// and focusedStyle are not registered under names of their own.
		StyleRegistry.styleMap.put("default", defaultStyle);
		StyleRegistry.styleMap.put("browsertextcode", browserTextCodeStyle);
		StyleRegistry.styleMap.put("splashscreen", splashScreenStyle);
		StyleRegistry.styleMap.put("avataritem", avatarItemStyle);
		StyleRegistry.styleMap.put("browserchoicegroupmultiple", browserChoiceGroupMultipleStyle);
		StyleRegistry.styleMap.put("formwaiting", formWaitingStyle);
		StyleRegistry.styleMap.put("browsertextbolditalic", browserTextBoldItalicStyle);
		StyleRegistry.styleMap.put("browsertextbold", browserTextBoldStyle);
		StyleRegistry.styleMap.put("settingschoice", settingsChoiceStyle);
		StyleRegistry.styleMap.put("formcamera", formCameraStyle);
		StyleRegistry.styleMap.put("title", titleStyle);
		StyleRegistry.styleMap.put("browseroption", browserOptionStyle);
		StyleRegistry.styleMap.put("messagetext", messageTextStyle);
		StyleRegistry.styleMap.put("scrollbar", scrollBarStyle);
		StyleRegistry.styleMap.put("browser", browserStyle);
		StyleRegistry.styleMap.put("imageitem1", imageItem1Style);
		StyleRegistry.styleMap.put("rssdescriptionalert", rssDescriptionAlertStyle);
		StyleRegistry.styleMap.put("alertcontent", alertContentStyle);
		StyleRegistry.styleMap.put("blogheader", blogHeaderStyle);
		StyleRegistry.styleMap.put("tabbar", tabBarStyle);
		StyleRegistry.styleMap.put("blogtext", blogTextStyle);
		StyleRegistry.styleMap.put("abouttext", aboutTextStyle);
		StyleRegistry.styleMap.put("settingschoice1", settingsChoice1Style);
		StyleRegistry.styleMap.put("browsercheckbox", browserCheckBoxStyle);
		StyleRegistry.styleMap.put("aboutheader", aboutHeaderStyle);
		StyleRegistry.styleMap.put("aboutlink", aboutLinkStyle);
		StyleRegistry.styleMap.put("bloglink", blogLinkStyle);
		StyleRegistry.styleMap.put("keydimension", keyDimensionStyle);
		StyleRegistry.styleMap.put("keyspacedimension", keySpaceDimensionStyle);
		StyleRegistry.styleMap.put("keyblank", keyBlankStyle);
		StyleRegistry.styleMap.put("keyboard", keyboardStyle);
		StyleRegistry.styleMap.put("keyboardview", keyboardViewStyle);
		StyleRegistry.styleMap.put("keyboardviewheader", keyboardViewHeaderStyle);
		StyleRegistry.styleMap.put("messagetextcontent", messageTextContentStyle);
		StyleRegistry.styleMap.put("formpopupcontent", formPopupContentStyle);
		StyleRegistry.styleMap.put("messagefocused", messageFocusedStyle);
		StyleRegistry.styleMap.put("message1focused", message1FocusedStyle);
		StyleRegistry.styleMap.put("keypressed", keyPressedStyle);
		StyleRegistry.styleMap.put("keyfocused", keyFocusedStyle);
		StyleRegistry.styleMap.put("keyspacepressed", keySpacePressedStyle);
		StyleRegistry.styleMap.put("keyspacefocused", keySpaceFocusedStyle);
		StyleRegistry.styleMap.put("keyrowfocused", keyRowFocusedStyle);
		StyleRegistry.styleMap.put("keyboardviewsubmitfocused", keyboardViewSubmitFocusedStyle);
		StyleRegistry.styleMap.put("keyboardviewsubmitpressed", keyboardViewSubmitPressedStyle);
		StyleRegistry.styleMap.put("keyboardviewdisplayfocused", keyboardViewDisplayFocusedStyle);
		StyleRegistry.styleMap.put("imageitemfocused", imageItemFocusedStyle);
		StyleRegistry.styleMap.put("titlepopup", titlePopupStyle);
		StyleRegistry.styleMap.put("likecommentfocused", likeCommentFocusedStyle);
		StyleRegistry.styleMap.put("settingsitem1focused", settingsItem1FocusedStyle);
		StyleRegistry.styleMap.put("myiconitemfocused", myIconItemFocusedStyle);
		StyleRegistry.styleMap.put("previtemfocused", prevItemFocusedStyle);
		StyleRegistry.styleMap.put("filtertextfieldstylefocused", filterTextFieldStyleFocusedStyle);
		StyleRegistry.styleMap.put("solidtitle", solidTitleStyle);
		StyleRegistry.styleMap.put("menulabel", menuLabelStyle);
		StyleRegistry.styleMap.put("inputlabel", inputLabelStyle);
		StyleRegistry.styleMap.put("tbthinkfocused", tbThinkFocusedStyle);
		StyleRegistry.styleMap.put("mylabelstringitem", myLabelStringItemStyle);
		StyleRegistry.styleMap.put("browserinputfoc", browserInputFocStyle);
		StyleRegistry.styleMap.put("settingsfocused", settingsFocusedStyle);
		StyleRegistry.styleMap.put("tbthink1focused", tbThink1FocusedStyle);
		StyleRegistry.styleMap.put("tipitemfocused", tipItemFocusedStyle);
		StyleRegistry.styleMap.put("browserlinkfoc", browserLinkFocStyle);
		StyleRegistry.styleMap.put("settingsitemfocused", settingsItemFocusedStyle);
		StyleRegistry.styleMap.put("inputfocused", inputFocusedStyle);
		StyleRegistry.styleMap.put("nextitemfocused", nextItemFocusedStyle);
		StyleRegistry.styleMap.put("senditemfocused", sendItemFocusedStyle);
		StyleRegistry.styleMap.put("browserchoicegrouppopupfocused", browserChoiceGroupPopupFocusedStyle);
		StyleRegistry.styleMap.put("choicegrouplabel", choiceGroupLabelStyle);
		StyleRegistry.styleMap.put("viewmorefocused", viewMoreFocusedStyle);
		StyleRegistry.styleMap.put("alerttitle", alertTitleStyle);
		StyleRegistry.styleMap.put("centeredcellfocused", centeredCellFocusedStyle);
		StyleRegistry.styleMap.put("frienditemfocused", friendItemFocusedStyle);
		StyleRegistry.styleMap.put("menuitemfocused", menuItemFocusedStyle);
		// Both each outer style and the focused style it stores under key 1 are registered, so
		// either can be fetched by name.
		StyleRegistry.styleMap.put("settings", settingsStyle);
		StyleRegistry.styleMap.put("settingsitem1", settingsItem1Style);
		StyleRegistry.styleMap.put("browserchoicegrouppopup", browserChoiceGroupPopupStyle);
		StyleRegistry.styleMap.put("message1", message1Style);
		StyleRegistry.styleMap.put("leftcommand", leftCommandStyle);
		StyleRegistry.styleMap.put("formlogin", formLoginStyle);
		StyleRegistry.styleMap.put("nextitem", nextItemStyle);
		StyleRegistry.styleMap.put("likecomment", likeCommentStyle);
		StyleRegistry.styleMap.put("previtem", prevItemStyle);
		StyleRegistry.styleMap.put("form", formStyle);
		StyleRegistry.styleMap.put("alert", alertStyle);
		StyleRegistry.styleMap.put("menuitem", menuItemStyle);
		StyleRegistry.styleMap.put("mystringitem", myStringItemStyle);
		StyleRegistry.styleMap.put("input", inputStyle);
		StyleRegistry.styleMap.put("tbthink1", tbThink1Style);
		StyleRegistry.styleMap.put("formpopup", formPopupStyle);
		StyleRegistry.styleMap.put("filtertextfieldstyle", filterTextFieldStyle);
		StyleRegistry.styleMap.put("centercommand", centerCommandStyle);
		StyleRegistry.styleMap.put("myiconitem", myIconItemStyle);
		StyleRegistry.styleMap.put("choice", choiceStyle);
		StyleRegistry.styleMap.put("tbthink", tbThinkStyle);
		StyleRegistry.styleMap.put("frienditem", friendItemStyle);
		StyleRegistry.styleMap.put("imageitem", imageItemStyle);
		StyleRegistry.styleMap.put("tipitem", tipItemStyle);
		StyleRegistry.styleMap.put("viewmore", viewMoreStyle);
		StyleRegistry.styleMap.put("formshow", formShowStyle);
		StyleRegistry.styleMap.put("browserinput", browserInputStyle);
		StyleRegistry.styleMap.put("browserlink", browserLinkStyle);
		StyleRegistry.styleMap.put("form2", form2Style);
		StyleRegistry.styleMap.put("centeredcell", centeredCellStyle);
		StyleRegistry.styleMap.put("message", messageStyle);
		StyleRegistry.styleMap.put("tabbedform", tabbedFormStyle);
		StyleRegistry.styleMap.put("rightcommand", rightCommandStyle);
		StyleRegistry.styleMap.put("senditem", sendItemStyle);
		StyleRegistry.styleMap.put("settingsitem", settingsItemStyle);
		StyleRegistry.styleMap.put("key", keyStyle);
		StyleRegistry.styleMap.put("keyspace", keySpaceStyle);
		StyleRegistry.styleMap.put("keyshift", keyShiftStyle);
		StyleRegistry.styleMap.put("keydelete", keyDeleteStyle);
		StyleRegistry.styleMap.put("keyclear", keyClearStyle);
		StyleRegistry.styleMap.put("keyabc", keyAbcStyle);
		StyleRegistry.styleMap.put("key123", key123Style);
		StyleRegistry.styleMap.put("keyrow", keyRowStyle);
		StyleRegistry.styleMap.put("keyboardviewsubmit", keyboardViewSubmitStyle);
		StyleRegistry.styleMap.put("keyboardviewdisplay", keyboardViewDisplayStyle);
		// From here on, names already registered above are put again with the same objects.
		// Hashtable.put replaces the value, so whichever put for a name comes last decides the
		// mapping; changing only the earlier put for a name would be undone here.
		StyleRegistry.styleMap.put("keydimension", keyDimensionStyle);
		StyleRegistry.styleMap.put("keyspacedimension", keySpaceDimensionStyle);
		StyleRegistry.styleMap.put("key", keyStyle);
		StyleRegistry.styleMap.put("keyspace", keySpaceStyle);
		StyleRegistry.styleMap.put("keyshift", keyShiftStyle);
		StyleRegistry.styleMap.put("keydelete", keyDeleteStyle);
		StyleRegistry.styleMap.put("keyclear", keyClearStyle);
		StyleRegistry.styleMap.put("keyabc", keyAbcStyle);
		StyleRegistry.styleMap.put("key123", key123Style);
		StyleRegistry.styleMap.put("keyblank", keyBlankStyle);
		StyleRegistry.styleMap.put("keyrow", keyRowStyle);
		StyleRegistry.styleMap.put("keyboard", keyboardStyle);
		StyleRegistry.styleMap.put("keyboardview", keyboardViewStyle);
		StyleRegistry.styleMap.put("keyboardviewheader", keyboardViewHeaderStyle);
		StyleRegistry.styleMap.put("keyboardviewsubmit", keyboardViewSubmitStyle);
		StyleRegistry.styleMap.put("keyboardviewdisplay", keyboardViewDisplayStyle);
		StyleRegistry.styleMap.put("messagetextcontent", messageTextContentStyle);
		StyleRegistry.styleMap.put("imageitem", imageItemStyle);
		StyleRegistry.styleMap.put("imageitem1", imageItem1Style);
		StyleRegistry.styleMap.put("avataritem", avatarItemStyle);
		StyleRegistry.styleMap.put("formpopupcontent", formPopupContentStyle);
		// After this put the registration of names is complete; any further keys come only from
		// the caching in getStyle(Item).
		StyleRegistry.styleMap.put("createdate", createDateStyle);
	}
	
	
	/**
	 * Returns the cached image for url if there is one, whatever cache says. Otherwise
	 * Image.createImage loads the resource by its path, such as "/left.png", and throws
	 * IOException if it cannot be found or decoded. Only when cache is true is the fresh image
	 * stored. For example, loadImage("/a.png", false) followed by loadImage("/a.png", true) loads
	 * the image twice and stores the second; a third call with false then returns the stored one.
	 */
	public static Image loadImage(final String url, final boolean cache) throws IOException {
		Image image;
		// The null check lets the cache be created lazily; until an image has been cached, every
		// call goes straight to loading.
		if (StyleRegistry.imageCache != null && (image = (Image) StyleRegistry.imageCache.get(url)) != null) {
			return image;
		}
		// Each uncached call creates a new Image, so repeated calls with cache false return
		// distinct objects for the same path.
		final Image image2 = Image.createImage(url);
		if (cache) {
			if (StyleRegistry.imageCache == null) {
				StyleRegistry.imageCache = new Hashtable();
			}
			// Entries are never removed, so a cached image stays in memory for as long as the
			// class is loaded.
			StyleRegistry.imageCache.put(url, image2);
		}
		return image2;
	}

	
	/**
	 * Tries the name exactly, then lowercased. Because the registered names are lowercase, "Form"
	 * misses and then finds formStyle through "form". When both lookups miss it returns null, not
	 * defaultStyle. A null name makes Hashtable.get throw NullPointerException.
	 */
	public static Style getStyle(final String name) {
		Style style;
		if ((style = (Style) StyleRegistry.styleMap.get(name)) == null) {
			// Lowercasing runs only after an exact miss, so names that are already lowercase cost
			// a single lookup.
			style = (Style) StyleRegistry.styleMap.get(name.toLowerCase());
		}
		return style;
	}

	// Looks up the style of an item by screen and parent selectors, falling back to its own style name
	// and then to the default style; a resolved selector is cached in the style map.
	public static Style getStyle(final Item item) {
		// Without a screen no selector can be built, so it logs and returns defaultStyle without
		// caching anything.
		if (item.screen == null) {
			Logger.log("info", "de.enough.polish.ui.StyleSheet", 269, new StringBuffer().append("unable to retrieve style for item [").append(item.getClass().getName()).append("] without screen.").toString());
			return StyleRegistry.defaultStyle;
		}
		// styleName may be null. StringBuffer.append then writes "null", giving keys such as
		// "form>null", and the plain-name fallback below is skipped.
		final String styleName = item.styleName;
		final String name = item.screen.name;
		String key = null;
		Style style = null;
		// The buffer starts with the screen name; the branch below appends the rest of the
		// selector to it.
		final StringBuffer sb = new StringBuffer();
		sb.append(name);
		// Top-level item. With screen "form" and styleName "input", the key is "form>input", and
		// on a miss "form input" is tried. None of the names registered at class initialization
		// contains '>' or a space, and no code here adds space-separated keys. On a first call,
		// therefore, both probes miss and resolution continues with the plain style name.
		if (item.parent == null) {
			sb.append('>').append(styleName);
			key = sb.toString();
			final Style style2;
			// A hit is returned immediately. This is the path every later call takes for the same
			// screen and style name once the first call has cached its result.
			if ((style2 = (Style) StyleRegistry.styleMap.get(key)) != null) {
				return style2;
			}
			style = (Style) StyleRegistry.styleMap.get(new StringBuffer().append(name).append(" ").append(styleName).toString());
		} else if (item.parent.parent == null) {
			final Item parent = item.parent;
			String s;
			if ((s = parent.styleName) == null) {
				s = parent.getTagName();
			}
			sb.append('>').append(s).append('>').append(styleName);
			key = sb.toString();
			final Style style3;
			if ((style3 = (Style) StyleRegistry.styleMap.get(key)) != null) {
				return style3;
			}
			// The assignments inside the condition stop at the first non-null result, so style
			// holds whichever probe hit, and the last probe runs only when all three before it
			// missed.
			if ((style = (Style) StyleRegistry.styleMap.get(new StringBuffer().append(name).append(" ").append(styleName).toString())) == null && (style = (Style) StyleRegistry.styleMap.get(new StringBuffer().append(name).append("*").append(styleName).toString())) == null && (style = (Style) StyleRegistry.styleMap.get(new StringBuffer().append(s).append(">").append(styleName).toString())) == null) {
				style = (Style) StyleRegistry.styleMap.get(new StringBuffer().append(s).append(" ").append(styleName).toString());
			}
		}
		// Items nested two or more levels deep skip both branches. key stays null, so only the
		// plain style name and the default are tried, and nothing is cached for them.
		if (style == null) {
			// Skipping the lookup for a null name avoids the NullPointerException Hashtable.get
			// would throw.
			if (styleName != null) {
				style = (Style) StyleRegistry.styleMap.get(styleName);
			}
			if (style == null) {
				// The default fallback makes this overload return non-null, unlike
				// getStyle(String), provided the static initializer has assigned defaultStyle.
				style = StyleRegistry.defaultStyle;
			}
		}
		// Caches the resolved style under the selector key, even when it is the default fallback.
		// A selector's result is therefore fixed after its first resolution, and later calls
		// return it from the first lookup.
		if (key != null && style != null) {
			StyleRegistry.styleMap.put(key, style);
		}
		return style;
	}
	
	/**
	 * Exact lookup on the handler's name with no lowercase retry, unlike getStyle(String), and a
	 * miss returns defaultStyle rather than null. A handler named "form" gets formStyle, while
	 * "Form" gets defaultStyle. A null name makes Hashtable.get throw NullPointerException.
	 */
	public static Style getStyle(final EventHandler eventHandler) {
		final Style style;
		if ((style = (Style) StyleRegistry.styleMap.get(eventHandler.name)) == null) {
			return StyleRegistry.defaultStyle;
		}
		return style;
	}

}
