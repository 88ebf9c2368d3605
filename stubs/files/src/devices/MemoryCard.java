// Stand-in for the phone's memory card: mounts MicroEmulator's JSR-75 file system (microemu-jsr-75)
// on a folder of this machine, so file:///c/... is <folder>/c/... (each subfolder is a root).
// The folder is the system property memorycard.root (default stubs/files/card).
// Start: java ... devices.MemoryCard <emulator main class> <its arguments>
package devices;

import java.util.HashMap;
import java.util.Map;

import org.microemu.cldc.file.FileSystem;

public final class MemoryCard {
    public static void mount(String folder) {
        Map params = new HashMap();
        params.put(FileSystem.fsRootConfigProperty, folder);
        new FileSystem().registerImplementation(params);
    }

    public static void main(String[] args) throws Exception {
        mount(System.getProperty("memorycard.root", "stubs/files/card"));
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        Class.forName(args[0]).getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { rest });
    }
}
