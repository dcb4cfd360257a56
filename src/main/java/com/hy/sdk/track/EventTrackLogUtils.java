/*
 * Appends SDK tracking text to one log file per day and prunes old ones. init must run first: it
 * picks the app's external files directory, falling back to internal storage, deletes
 * event_track_log_ files whose date is three or more days old, and sets mFile to today's file,
 * creating it if needed. writeLog then appends text to that file on a single background thread.
 * The instance is a lazily created singleton shared by all callers.
 */
package com.hy.sdk.track;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;

import com.hy.sdk.inner.HYUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventTrackLogUtils {

    private static EventTrackLogUtils INSTANCE;

    /**
     * The null check is not synchronized.
     */
    public static EventTrackLogUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventTrackLogUtils();
        }
        return INSTANCE;
    }

    // 使用单线程线程池
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private Context mContext;
    private File mFile;

    public void init(Context context) {
        mContext = context;
        File dir = context.getExternalFilesDir(null);

        if (dir == null) {
            dir = mContext.getFilesDir();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String currentDateStr = sdf.format(new Date());

        for (File file : dir.listFiles()) {
            if (file.getName().startsWith("event_track_log_") && file.getName().endsWith(".txt")) {
                // 获取文件名中的日期部分
                String dateStr = file.getName().substring(16, 24); // 日期部分是从第16个字符开始到第24个字符
                try {
                    Date fileDate = sdf.parse(dateStr);
                    // 获取文件日期的3天后的日期
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(fileDate);
                    calendar.add(Calendar.DATE, 3); // 加上3天

                    // 如果三天后的日期小于当天日期，则删除文件
                    if (calendar.getTime().before(new Date())) {
                        file.delete();
                    }
                } catch (Exception e) {
                    // Names whose date part does not parse are skipped, and those files are kept.
                    e.printStackTrace();
                }
            }
        }

        // The date is fixed at init, so a process that runs past midnight keeps appending to the
        // earlier day's file.
        mFile = new File(dir, "event_track_log_" + currentDateStr + ".txt");
        HYUtils.getInstance().hyLog("log_file_path:" + mFile);

        try {
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void writeLog(String log) {
        // The single-thread executor runs writes one at a time in call order, so records do not
        // interleave; a failure is only printed and never reaches the caller.
        executorService.execute(() -> {
            // 打开或创建文件，启用追加模式; closed even when the write fails
            try (OutputStreamWriter osw = new OutputStreamWriter(
                        new FileOutputStream(mFile, true),
                        StandardCharsets.UTF_8
                )) {
                // No separator is added here; callers append their own trailing newline.
                osw.write(log);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
