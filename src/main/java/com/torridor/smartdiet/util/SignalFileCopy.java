package com.torridor.smartdiet.util;

import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SignalFileCopy {
    private static AndroidLog log = AndroidLog.getLogger(SignalFileCopy.class);
    /**
     * Copies the 256 assets wav/data_00.wav to wav/data_ff.wav under pathStr and skips files that
     * already exist. The first IOException stops the whole copy and is only logged; the file it
     * was copying is removed.
     */
    public static void fileCopy(AssetManager asset, String pathStr) {
        try {
            File path = new File(pathStr);
            if(!path.exists()) {
                path.mkdirs();
            }
            
            File wavPath = new File(pathStr + "/wav");
            if(!wavPath.exists()) {
                wavPath.mkdirs();
            }
            
            // The counter must be a short: a byte never exceeds 0xff, so the loop would not end.
            for(short i = 0x00 ; i <= 0xff ; i++) {
                // Two lowercase hex digits, e.g. 10 gives "wav/data_0a.wav". The same relative
                // name is used for the asset and the output file.
                String file = String.format("wav/data_%02x.wav", i);
                File outFile = new File(path.getAbsoluteFile(), file);
                if(!outFile.exists()) {
                    outFile.createNewFile();
                } else {
                    continue;
                }
                
                // The streams are closed before the catch runs, a failed close included.
                try (InputStream is = asset.open(file);
                     BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile))) {
                    BufferedInputStream bis = new BufferedInputStream(is);

                    int data = 0;
                    while((data = bis.read()) != -1) {
                        bos.write(data);
                    }
                    bos.flush();
                } catch (IOException e) {
                    // No empty or partial file is left behind, so the next run copies it again.
                    outFile.delete();
                    throw e;
                }
            }
        } catch (IOException e) {
            log.e("IOException", e);
        }
    }
}
