package unnamed;

import android.os.Build;

import com.justanothertry.bitcoinminer.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StorageHelper {

    /**
     * Copies the miner binaries from the assets into the files folder once and returns that folder
     */
    public static String getMinerDirectory(MainActivity activity) {
        File directory = activity.getFilesDir();
        for (String executable : new String[]{"minerd", "minerd_regular"}) {
            File file = new File(directory, executable);
            if (!file.exists()) {
                try {
                    InputStream in = activity.getAssets().open(executable);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.close();
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                file.setExecutable(true);
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * The name shown in the device table
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The model sent with a shared result
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
