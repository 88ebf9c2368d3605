/*
 * Shared command objects for the whole interface, one instance each, so a handler can test which
 * one was chosen with ==. Each pairs a menu label with a MIDP Command type, which tells the
 * platform what kind of action it is, and a number that orders commands of that type.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * The commands the screens offer; callers compare them by identity.
 */
public final class Commands {
    /**
     * OK and CANCEL reuse StyleRegistry's objects, so either name matches the same instance that
     * StyleRegistry hands out.
     */
    public static final ExtendedCommand OK = StyleRegistry.okCommand;
    public static final ExtendedCommand CANCEL = StyleRegistry.cancelCommand;
    /**
     * BACK and EXIT carry the dedicated BACK and EXIT types rather than SCREEN, so the platform
     * can treat them as the navigation and quit actions.
     */
    public static final ExtendedCommand BACK = new ExtendedCommand("Quay lại", Command.BACK, 1);
    public static final ExtendedCommand EXIT = new ExtendedCommand("Thoát", Command.EXIT, 20);
    /**
     * Several OK-typed commands exist; each has its own number, so they keep a fixed order if more
     * than one is offered at once.
     */
    public static final ExtendedCommand DOWNLOAD_UPDATE = new ExtendedCommand("Đồng ý", Command.OK, 1);
    public static final ExtendedCommand CONFIRM_EXIT = new ExtendedCommand("Có", Command.OK, 2);
    public static final ExtendedCommand CANCEL_EXIT = new ExtendedCommand("Không", Command.CANCEL, 2);
    public static final ExtendedCommand LOGIN = new ExtendedCommand("Đăng nhập", Command.OK, 3);
    public static final ExtendedCommand LOGOUT = new ExtendedCommand("Đăng xuất", Command.SCREEN, 18);
    public static final ExtendedCommand SETTINGS = new ExtendedCommand("Cài đặt", Command.SCREEN, 17);
    public static final ExtendedCommand SAVE = new ExtendedCommand("Lưu", Command.OK, 4);
    public static final ExtendedCommand NEXT_PAGE = new ExtendedCommand("Trang sau", Command.SCREEN, 2);
    public static final ExtendedCommand PREVIOUS_PAGE = new ExtendedCommand("Trang trước", Command.SCREEN, 3);
    public static final ExtendedCommand NEXT = new ExtendedCommand("Tiếp", Command.SCREEN, 4);
    public static final ExtendedCommand PREVIOUS = new ExtendedCommand("Trước", Command.SCREEN, 5);
    public static final ExtendedCommand OLDER = new ExtendedCommand("Cũ hơn", Command.SCREEN, 6);
    public static final ExtendedCommand NEWER = new ExtendedCommand("Mới hơn", Command.SCREEN, 7);
    public static final ExtendedCommand UPDATE = new ExtendedCommand("Cập nhật", Command.SCREEN, 8);
    public static final ExtendedCommand RELOAD_FEED = new ExtendedCommand("Tải lại", Command.SCREEN, 9);
    public static final ExtendedCommand HOME = new ExtendedCommand("Trang chủ", Command.SCREEN, 10);
    public static final ExtendedCommand BACK_HOME = new ExtendedCommand("Về trang chủ", Command.SCREEN, 11);
    public static final ExtendedCommand FEED = new ExtendedCommand("Bảng tin", Command.SCREEN, 12);
    public static final ExtendedCommand MY_PHOTOS = new ExtendedCommand("Ảnh của tôi", Command.SCREEN, 13);
    public static final ExtendedCommand PROFILE = new ExtendedCommand("Trang cá nhân", Command.SCREEN, 14);
    public static final ExtendedCommand SEARCH = new ExtendedCommand("Tìm kiếm", Command.SCREEN, 15);
    /**
     * ITEM-typed commands fit an item's commands vector, whose entries EventHandler.onFocusChanged
     * adds to the menu only while that item has the focus.
     */
    public static final ExtendedCommand SEARCH_CMD = new ExtendedCommand("Tìm", Command.ITEM, 1);
    public static final ExtendedCommand LOADING = new ExtendedCommand("Đang tải", Command.SCREEN, 1);
    public static final ExtendedCommand CAPTURE = new ExtendedCommand("Chụp", Command.OK, 5);
    public static final ExtendedCommand CHOOSE_FILE = new ExtendedCommand("Chọn tệp", Command.ITEM, 2);
    public static final ExtendedCommand UPLOAD = new ExtendedCommand("Tải lên", Command.OK, 6);
    public static final ExtendedCommand DELETE = new ExtendedCommand("Xóa", Command.ITEM, 3);
    public static final ExtendedCommand DELETE_COMMENT = new ExtendedCommand("Xóa bình luận", Command.ITEM, 4);
    /**
     * This has the same label as DELETE but is a separate object, so a handler tells the two apart
     * by identity. ADD_COMMENT and POST_TO_FRIEND likewise share a label.
     */
    public static final ExtendedCommand DELETE_BLOG_COMMENT = new ExtendedCommand("Xóa", Command.ITEM, 5);
    public static final ExtendedCommand MORE = new ExtendedCommand("Xem thêm", Command.ITEM, 6);
    public static final ExtendedCommand VIEW_COMMENTS = new ExtendedCommand("Xem bình luận", Command.SCREEN, 16);
    public static final ExtendedCommand ADD_COMMENT = new ExtendedCommand("Gửi", Command.OK, 7);
    public static final ExtendedCommand ADD_REPLY = new ExtendedCommand("Trả lời", Command.OK, 8);
    public static final ExtendedCommand POST_STATUS = new ExtendedCommand("Đăng", Command.OK, 9);
    public static final ExtendedCommand POST_TO_FRIEND = new ExtendedCommand("Gửi", Command.OK, 10);
    public static final ExtendedCommand RETRY = new ExtendedCommand("Thử lại", Command.OK, 11);
    public static final ExtendedCommand CONTINUE_CMD = new ExtendedCommand("Tiếp tục", Command.ITEM, 7);

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private Commands() {
    }
}
