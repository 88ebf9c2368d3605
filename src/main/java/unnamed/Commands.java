package unnamed;

/**
 * The commands the screens offer; callers compare them by identity.
 */
public final class Commands {
    public static final ExtendedCommand OK = StyleRegistry.okCommand;
    public static final ExtendedCommand CANCEL = StyleRegistry.cancelCommand;
    public static final ExtendedCommand BACK = new ExtendedCommand("Quay lại", 2, 1);
    public static final ExtendedCommand EXIT = new ExtendedCommand("Thoát", 7, 20);
    public static final ExtendedCommand DOWNLOAD_UPDATE = new ExtendedCommand("Đồng ý", 4, 1);
    public static final ExtendedCommand CONFIRM_EXIT = new ExtendedCommand("Có", 4, 2);
    public static final ExtendedCommand CANCEL_EXIT = new ExtendedCommand("Không", 3, 2);
    public static final ExtendedCommand LOGIN = new ExtendedCommand("Đăng nhập", 4, 3);
    public static final ExtendedCommand LOGOUT = new ExtendedCommand("Đăng xuất", 1, 18);
    public static final ExtendedCommand SETTINGS = new ExtendedCommand("Cài đặt", 1, 17);
    public static final ExtendedCommand SAVE = new ExtendedCommand("Lưu", 4, 4);
    public static final ExtendedCommand NEXT_PAGE = new ExtendedCommand("Trang sau", 1, 2);
    public static final ExtendedCommand PREVIOUS_PAGE = new ExtendedCommand("Trang trước", 1, 3);
    public static final ExtendedCommand NEXT = new ExtendedCommand("Tiếp", 1, 4);
    public static final ExtendedCommand PREVIOUS = new ExtendedCommand("Trước", 1, 5);
    public static final ExtendedCommand OLDER = new ExtendedCommand("Cũ hơn", 1, 6);
    public static final ExtendedCommand NEWER = new ExtendedCommand("Mới hơn", 1, 7);
    public static final ExtendedCommand UPDATE = new ExtendedCommand("Cập nhật", 1, 8);
    public static final ExtendedCommand RELOAD_FEED = new ExtendedCommand("Tải lại", 1, 9);
    public static final ExtendedCommand HOME = new ExtendedCommand("Trang chủ", 1, 10);
    public static final ExtendedCommand HOME_2 = new ExtendedCommand("Về trang chủ", 1, 11);
    public static final ExtendedCommand FEED = new ExtendedCommand("Bảng tin", 1, 12);
    public static final ExtendedCommand MY_PHOTOS = new ExtendedCommand("Ảnh của tôi", 1, 13);
    public static final ExtendedCommand PROFILE = new ExtendedCommand("Trang cá nhân", 1, 14);
    public static final ExtendedCommand SEARCH = new ExtendedCommand("Tìm kiếm", 1, 15);
    public static final ExtendedCommand SEARCH_CMD = new ExtendedCommand("Tìm", 8, 1);
    public static final ExtendedCommand LOADING = new ExtendedCommand("Đang tải", 1, 1);
    public static final ExtendedCommand CAPTURE = new ExtendedCommand("Chụp", 4, 5);
    public static final ExtendedCommand CHOOSE_FILE = new ExtendedCommand("Chọn tệp", 8, 2);
    public static final ExtendedCommand UPLOAD = new ExtendedCommand("Tải lên", 4, 6);
    public static final ExtendedCommand DELETE = new ExtendedCommand("Xóa", 8, 3);
    public static final ExtendedCommand DELETE_ALT = new ExtendedCommand("Xóa bình luận", 8, 4);
    public static final ExtendedCommand DELETE_2 = new ExtendedCommand("Xóa", 8, 5);
    public static final ExtendedCommand MORE = new ExtendedCommand("Xem thêm", 8, 6);
    public static final ExtendedCommand VIEW_COMMENTS = new ExtendedCommand("Xem bình luận", 1, 16);
    public static final ExtendedCommand ADD_COMMENT = new ExtendedCommand("Gửi", 4, 7);
    public static final ExtendedCommand ADD_REPLY = new ExtendedCommand("Trả lời", 4, 8);
    public static final ExtendedCommand POST_STATUS = new ExtendedCommand("Đăng", 4, 9);
    public static final ExtendedCommand POST_TO_FRIEND = new ExtendedCommand("Gửi", 4, 10);
    public static final ExtendedCommand RETRY = new ExtendedCommand("Thử lại", 4, 11);
    public static final ExtendedCommand CONTINUE_CMD = new ExtendedCommand("Tiếp tục", 8, 7);

    private Commands() {
    }
}
