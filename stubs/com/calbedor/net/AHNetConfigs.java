// Stand-in for the host framework's network configuration (log switches and the registered context).
package com.calbedor.net;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AHNetConfigs {
    private static final AHNetConfigs INSTANCE = new AHNetConfigs();
    private volatile boolean debugLog, runtimeLog, fileLog;
    private volatile Context context;

    public static AHNetConfigs getInstance() {
        return INSTANCE;
    }

    public void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public void enableRuntimeLog(boolean enable) {
        runtimeLog = enable;
    }

    public void enableFileLog(boolean enable) {
        fileLog = enable;
    }

    public void regist(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** 记录一次请求：调试日志写 logcat，耗时日志带毫秒数，文件日志追加到 files/ahnet.log。 */
    public void log(String request, String result, long costMillis) {
        String line = request + " -> " + result + (runtimeLog ? " (" + costMillis + "ms)" : "");
        if (debugLog || runtimeLog) {
            Log.d("AHNet", line);
        }
        Context c = context;
        if (fileLog && c != null) {
            try (FileWriter w = new FileWriter(new File(c.getFilesDir(), "ahnet.log"), true)) {
                w.write(line + "\n");
            } catch (IOException e) {
                Log.w("AHNet", "file log failed", e);
            }
        }
    }
}
