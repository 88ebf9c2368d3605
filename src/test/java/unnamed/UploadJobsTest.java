/*
 * Drives the running application through Jobs to upload a photo from the camera and from a file on
 * the memory card. The result is read from the private photos map of the API object behind
 * Jobs.api. Before each test the app is brought back to the home screen, screen 1 showing an
 * ImageMenu, with a login first if it is still on screen 0. Helpers walk the home tab's action
 * list, the upload form and the file browser by item position, so they break if those screens
 * reorder their items.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import stub.ApiStub;

/**
 * Jobs 13 and 14 (issue 18): a photo uploaded from the camera (stubs/camera) and from a file on the
 * memory card (stubs/files/card), logged in as an; each test starts on the home screen.
 */
public class UploadJobsTest {
    @Before
    public void home() throws Exception {
        Jobs.start();
        if (Jobs.screenId() == 0) {
            // Logs in with the test account when the app is showing screen 0.
            Jobs.login("an", "an123");
        }
        // Presses BACK up to six times, 300 ms apart, until the home menu is on screen 1, then
        // waits for screen 1.
        for (int i = 0; i < 6 && !(Jobs.screenId() == 1 && Jobs.shown() instanceof ImageMenu); i++) {
            Jobs.command(Commands.BACK);
            Thread.sleep(300);
        }
        Jobs.waitScreen(1);
    }

    @Test
    public void cameraPhotoLandsInTheFeed() throws Exception {
        // The count taken before the upload lets waitUpload look for exactly one more photo.
        int before = uploads().size();
        action(2);
        Jobs.waitScreen(14);
        final CameraScreen camera = (CameraScreen) Jobs.shown();
        // Capture needs both the enabled flag and a video control from the preview before CAPTURE
        // can take a shot.
        Jobs.waitFor("the preview", new Jobs.Check() {
            public boolean ok() {
                return camera.captureEnabled && camera.videoControl != null;
            }
        });
        Jobs.command(Commands.CAPTURE);
        Jobs.waitScreen(17);
        Form preview = (Form) Jobs.shown();
        // The preview form holds the caption field at 0, the send item at 1 and the shot at 2.
        assertTrue(preview.getItem(2) instanceof PageCell);
        ((InputField) preview.getItem(0)).setText("Ảnh chụp");
        ((CommandItem) preview.getItem(1)).executeCommand();
        waitUpload(before);
        // the default settings take 320x240 shots
        assertEquals(320, ImageIO.read(new ByteArrayInputStream((byte[]) newest("upload"))).getWidth());
        Jobs.command(Commands.BACK);
        Jobs.waitScreen(1);
        // Leaving the camera with BACK must release the player.
        assertNull(camera.player);
        action(0);
        Jobs.waitScreen(3);
        final Callback feed = Jobs.shown();
        // UPDATE replaces the feed screen, so the wait is for a CommentPage that is a new object.
        Jobs.command(Commands.UPDATE);
        Jobs.waitFor("the reloaded feed", new Jobs.Check() {
            public boolean ok() throws Exception {
                return Jobs.shown() != feed && Jobs.shown() instanceof CommentPage;
            }
        });
        OptionItem first = (OptionItem) ((CommentPage) Jobs.shown()).getItem(1);
        // The newest post, in item 1, ends with the poster's link and then the caption.
        assertTrue(first.getText(), first.getText().endsWith("Nguyễn Văn An</a> Ảnh chụp"));
    }

    @Test
    public void deniedCameraTakesTheUserBack() throws Exception {
        // With camera.denied set, opening the camera must lead back to home. The property is
        // cleared in finally so that later tests get a working camera.
        System.setProperty("camera.denied", "true");
        try {
            action(2);
            Jobs.waitScreen(1);
        } finally {
            System.clearProperty("camera.denied");
        }
    }

    @Test
    public void fileUpload() throws Exception {
        int before = uploads().size();
        chooseFile("photo.jpg", "Ảnh từ thẻ");
        waitUpload(before);
        // The caption arrives in the des field, and the uploaded bytes match the file on disk.
        assertEquals("Ảnh từ thẻ", newest("des"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/card/c/photo.jpg").toPath()),
                (byte[]) newest("upload"));
    }

    @Test
    public void fileOver500KbIsRefused() throws Exception {
        // 501 KB is 513024 bytes, just over 500 KB; setLength makes the file without writing any
        // contents.
        File big = new File("stubs/files/card/c/large18.jpg");
        big.deleteOnExit();
        RandomAccessFile file = new RandomAccessFile(big, "rw");
        file.setLength(501 * 1024);
        file.close();
        try {
            int before = uploads().size();
            chooseFile(big.getName(), "Quá lớn");
            assertTrue(Jobs.shown() instanceof AlertScreen);
            // The pause gives a wrongly started upload time to reach the API before the count is
            // checked.
            Thread.sleep(1000);
            assertEquals(before, uploads().size());
        } finally {
            big.delete();
        }
    }

    /** Fires item i of the home tab's action list (0 feed, 2 camera, 3 file). */
    private static void action(int i) throws Exception {
        ImageMenu home = (ImageMenu) Jobs.shown();
        home.selectTab(0);
        // The action list is the third entry of the first container on tab 0.
        ResultList actions = (ResultList) ((MenuContainer) home.items.get(0)).get(2);
        ((ChoiceItem) actions.get(i)).executeCommand();
    }

    @Test
    public void chosenFileStaysWhenTheBrowserIsLeftWithBack() throws Exception {
        // Reopens the browser from the form's item 2 and leaves it with BACK, which must not clear
        // the path already in item 1.
        browse("photo.jpg");
        ((CommandItem) ((Form) Jobs.shown()).getItem(2)).executeCommand();
        Jobs.waitScreen(32);
        Jobs.command(Commands.BACK);
        Jobs.waitScreen(15);
        assertEquals("file:///c/photo.jpg", ((InputField) ((Form) Jobs.shown()).getItem(1)).getText());
    }

    /** The upload form's send item, the file browser down to c/name, the caption, UPLOAD. */
    private static void chooseFile(String name, String caption) throws Exception {
        // Item 1 shows the chosen path as a file URL, and item 4 takes the caption.
        Form form = browse(name);
        assertEquals("file:///c/" + name, ((InputField) form.getItem(1)).getText());
        ((InputField) form.getItem(4)).setText(caption);
        Jobs.command(Commands.UPLOAD);
    }

    /** The upload form's send item and the file browser down to c/name: the form comes back. */
    private static Form browse(String name) throws Exception {
        action(3);
        Jobs.waitScreen(15);
        ((CommandItem) ((Form) Jobs.shown()).getItem(2)).executeCommand();
        Jobs.waitScreen(32);
        // Enters folder c/ first and then picks the file, after which the browser returns to the
        // form.
        pick("c/");
        pick(name);
        Jobs.waitScreen(15);
        return (Form) Jobs.shown();
    }

    /**
     * Matches entry text exactly, with folders including their trailing slash; a missing entry
     * fails the test.
     */
    private static void pick(String entry) {
        MenuContainer entries = ((FileBrowser) Jobs.shown()).items;
        for (int i = 0; i < entries.size(); i++) {
            if (((CommandItem) entries.get(i)).getText().equals(entry)) {
                ((CommandItem) entries.get(i)).executeCommand();
                return;
            }
        }
        throw new AssertionError("no " + entry + " in the file browser");
    }

    private static void waitUpload(final int before) throws Exception {
        Jobs.waitFor("the upload", new Jobs.Check() {
            public boolean ok() throws Exception {
                // The check needs both the new photo and the alert, so it passes only once the
                // upload has finished and been reported.
                return uploads().size() == before + 1 && Jobs.shown() instanceof AlertScreen;
            }
        });
    }

    /** The stand-in's photos. */
    private static Map uploads() throws Exception {
        Field f = ApiStub.class.getDeclaredField("photos");
        f.setAccessible(true);
        return (Map) f.get(Jobs.api);
    }

    /** A field of the photo uploaded last. */
    private static Object newest(String field) throws Exception {
        Object last = null;
        // Takes the last value in the map's iteration order as the newest photo.
        for (Object photo : uploads().values()) {
            last = photo;
        }
        Field f = last.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(last);
    }
}
