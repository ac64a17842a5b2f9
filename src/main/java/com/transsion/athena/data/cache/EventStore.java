/*
 * Puts one event database and the app's private event and error file folders behind a single
 * object, so callers never touch either directly. Most database methods pass the call on with a
 * fixed table type. A GaException goes to GaException.handle, and the method then returns a
 * fallback (-1, 0, false or null) or nothing instead of throwing. File-based events are wrapped as
 * upload tasks and handed out one at a time through a callback. loadFiles, cleanupEvents and clear
 * also delete files on disk as well as database rows. The database is opened in the constructor
 * and nothing here reopens it after close.
 */
package com.transsion.athena.data.cache;

import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.transsion.athena.config.data.model.TidConfigBean;
import com.transsion.athena.config.data.model.UploadParams;
import com.transsion.athena.config.data.model.ConfigSource;
import com.transsion.athena.config.data.model.FileConstants;
import com.transsion.athena.config.data.model.AppIdConfig;
import com.transsion.athena.data.AppIdData;
import com.transsion.athena.data.EventItem;
import com.transsion.athena.data.EventInfo;
import com.transsion.athena.data.EventDatabase;
import com.transsion.athena.data.DataCallback;
import com.transsion.athena.data.QueryResult;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import athena.StringUtil;
import athena.sdk.internal.log.AthenaLogger;
import app.refs.AthenaCore;
import config.ConfigManager;
import com.transsion.ga.GaException;
import network.EventUpload;
import network.FileNameComparator;
import network.FileTimeComparator;
import network.FileUtils;
import network.NetworkTask;

public class EventStore {
    /**
     * Created once in the constructor with the name athena.db and never reassigned.
     */
    private EventDatabase database;
    /**
     * Path of the app's internal files directory. The event and error folders are built from it by
     * adding a separator and a FileConstants name.
     */
    private String filesDir;

    /**
     * 关闭存储
     */
    public void close() {
        // Nothing in this class reopens the database, so later database calls on this instance run
        // against a closed database.
        database.close(true);
    }

    // ==================== 文件事件相关方法 ====================

    /**
     * 接口：事件加载回调
     */
    public interface EventCallback {
        /**
         * Called synchronously, once per event file that yields an upload task, on the thread
         * running loadFiles.
         */
        void onEventLoaded(NetworkTask networkTask);
    }

    /**
     * 加载本地文件事件，并删除错误信息目录
     */
    public void loadFiles(long appId, EventCallback eventCallback) {
        // 加载文件
        String eventFileDir = filesDir + File.separator + FileConstants.EVENT_DIR;
        File eventPath = new File(eventFileDir);
        if (eventPath.exists()) {
            ArrayList<File> files = new ArrayList<>();
            FileUtils.listFiles(eventFileDir, files, String.valueOf(appId));
            if (files.size() > 0) {
                // Sorting with FileTimeComparator fixes the order in which tasks reach the
                // callback.
                Collections.sort(files, new FileTimeComparator());
            }
            File eventFile;
            for (File file : files) {
                String name = file.getName();
                // A name that already contains upload was renamed on an earlier pass, so it is
                // reused as is and not renamed again; a file left mid-upload is queued once more.
                if (name.contains("upload")) {
                    eventFile = file;
                } else if (name.startsWith("f_") || name.startsWith("r_")) {
                    // 重命名，标记为上传中文件
                    String newPath = file.getPath() + "upload" + System.currentTimeMillis();
                    File newFile = new File(newPath);
                    // For example f_12-x becomes f_12-xupload followed by the current millis. If
                    // the rename fails, the file is skipped this round and keeps its f_ or r_ name
                    // for a later call.
                    if (file.renameTo(newFile)) {
                        eventFile = newFile;
                    } else {
                        eventFile = null;
                    }
                } else {
                    // Files with any other name are ignored here and left on disk.
                    eventFile = null;
                }
                if (eventFile != null) {
                    // Upload settings are rebuilt for every file from the current configuration
                    // rather than once per call.
                    ConfigManager configManager = AthenaCore.getInstance().configManager;
                    UploadParams uploadParams = new UploadParams();
                    String url = ((ConfigSource) configManager.configSource).getUploadUrl(appId);
                    // A null or empty configured URL falls back to
                    // FileConstants.getDefaultUrl(true); in both cases UPLOAD_PATH is then
                    // appended.
                    if (TextUtils.isEmpty(url)) {
                        url = FileConstants.getDefaultUrl(true);
                    }
                    uploadParams.url = StringUtil.newBuilder(url).append(FileConstants.UPLOAD_PATH).toString();
                    uploadParams.header = configManager.getHeader();
                    uploadParams.mode = ((ConfigSource) configManager.configSource).getGlobalConfig().getUploadMode();
                    NetworkTask networkTask = new EventUpload(appId, eventFile, uploadParams);
                    eventCallback.onEventLoaded(networkTask);
                }
            }
        }

        // 删除错误信息目录
        String errorFileDir = filesDir + File.separator + FileConstants.ERROR_DIR;
        File errorPath = new File(errorFileDir);
        if (errorPath.exists()) {
            try {
                // The error folder is removed on every load. A failure is only logged and does not
                // affect tasks already delivered.
                FileUtils.deleteDir(errorFileDir);
            } catch (Exception e) {
                AthenaLogger.logger.e(Log.getStackTraceString(e));
            }
        }
    }


    // ==================== 清理相关方法 ====================

    /**
     * 清理指定appId的事件
     */
    public void cleanupEvents(List<Long> appIds, boolean cleanup, DataCallback<String> dataCallback) {
        // When cleanup is false only the database rows are cleaned and all files stay on disk.
        if (cleanup) {
            // 删除指定appId的f_/r_事件文件，其他文件全部删除
            String eventFileDir = filesDir + File.separator + FileConstants.EVENT_DIR;
            File filePath = new File(eventFileDir);
            if (filePath.exists()) {
                ArrayList<File> files = new ArrayList<>();
                FileUtils.listFiles(eventFileDir, files, null);
                if (files.size() > 0) {
                    try {
                        // The sort sits in a try so a comparator exception is logged instead of
                        // stopping cleanup; the unsorted list is then processed.
                        Collections.sort(files, new FileNameComparator());
                    } catch (Exception e) {
                        AthenaLogger.logger.e(Log.getStackTraceString(e));
                    }
                }
                for (File file : files) {
                    String name = file.getName();
                    if (name.startsWith("f_") || name.startsWith("r_")) {
                        int start = 2;
                        int end = name.indexOf('-');
                        // The app id is the text between the two-character prefix and the first
                        // '-', so r_1024-abc gives 1024. A name with no '-' or with a non-numeric
                        // id makes this line throw, which ends the loop.
                        long fileId = Long.parseLong(name.substring(start, end));
                        // List.contains uses Long.equals, so ids match by value. f_ and r_ files
                        // belonging to other apps are kept.
                        if (appIds.contains(fileId)) {
                            boolean success = FileUtils.deleteFile(file);
                            AthenaLogger.logger.d("cleanupEvents deleteFile " + name + " " + success);
                        }
                    } else {
                        // Every file without an f_ or r_ prefix is deleted, whatever appIds holds.
                        boolean success = FileUtils.deleteFile(file);
                        AthenaLogger.logger.d("cleanupEvents deleteFile " + name + " " + success);
                    }
                }
            }
            String errorFileDir = filesDir + File.separator + FileConstants.ERROR_DIR;
            File errorPath = new File(errorFileDir);
            if (errorPath.exists()) {
                try {
                    FileUtils.deleteDir(errorFileDir);
                } catch (Exception e) {
                    AthenaLogger.logger.e(Log.getStackTraceString(e));
                }
            }
        }

        // Database rows are cleaned whatever the cleanup flag, and dataCallback goes straight to
        // the database.
        try {
            database.cleanupEvents(EventDatabase.TableType.EVENTS, appIds, dataCallback);
        } catch (GaException exception) {
            GaException.handle(exception);
        }
    }

    /**
     * 删除指定appId的事件数据
     *
     * @param appIdDataList 应用ID数据列表
     */
    public void deleteEventsForApps(List<AppIdData> appIdDataList, String eventIds) {
        try {
            database.deleteEventsForApps(EventDatabase.TableType.EVENTS, appIdDataList, eventIds);
        } catch (GaException exception) {
            GaException.handle(exception);
        }
    }

    public void queryEventsForApps(List<AppIdData> appIdDataList, long maxEventCount, String eventTypes, DataCallback<SparseArray<EventInfo>> dataCallback) {
        try {
            database.queryEventsForApps(EventDatabase.TableType.EVENTS, appIdDataList, maxEventCount, eventTypes, dataCallback);
        } catch (GaException exception) {
            GaException.handle(exception);
        }
    }

    /**
     * 删除指定数量的事件
     */
    public boolean deleteEvents(int count) {
        try {
            database.deleteEvents(EventDatabase.TableType.EVENTS, count);
            // true only means no GaException was thrown, not that count rows were removed.
            return true;
        } catch (GaException exception) {
            GaException.handle(exception);
            return false;
        }
    }

    // ==================== 构造函数 ====================

    public EventStore() {
        AppUtil.getVersionName();
        AthenaLogger.init();
        // The database and the files path both come from CoreUtil.getContext(), so that context
        // must be ready before an EventStore is built.
        this.database = new EventDatabase(CoreUtil.getContext(), "athena.db");
        this.filesDir = CoreUtil.getContext().getFilesDir().getPath();
    }

    // ==================== 事件查询相关方法 ====================

    /**
     * 查询事件
     *
     * @param count        查询数量
     * @param dataCallback cursor 游标
     **/
    public int queryEvents(int count, DataCallback<String> dataCallback) {
        try {
            return database.queryEvents(EventDatabase.TableType.EVENTS, count, dataCallback);
        } catch (GaException exception) {
            GaException.handle(exception);
            // -1 marks a failed query, unlike countEvents and insertEvent, which return 0 on
            // failure.
            return -1;
        }
    }

    /**
     * 查询事件数量
     *
     * @param startTime    开始  时间
     * @param endTime      结束 时间
     * @param jsonEventIds EIT
     * @return EVENTS 表 事件数量
     **/
    public int countEvents(long startTime, long endTime, String jsonEventIds) {
        try {
            return database.countEvents(EventDatabase.TableType.EVENTS, startTime, endTime, jsonEventIds);
        } catch (GaException exception) {
            GaException.handle(exception);
            // A failure returns 0, the same value as an empty time range, so callers cannot tell
            // the two apart.
            return 0;
        }
    }

    /**
     * 插入新事件
     *
     * @param eventInfo 事件项
     * @return 插入结果
     **/
    public int insertEvent(EventItem eventInfo) {
        // 类型为 1 或 2 时传 1，否则传 0
        int event = (eventInfo.getType() == 1 || eventInfo.getType() == 2) ? 1 : 0;
        try {
            return database.insertEvent(EventDatabase.TableType.EVENTS, eventInfo, event);
        } catch (GaException exception) {
            GaException.handle(exception);
            return 0;
        }
    }

    /**
     * 插入多条事件
     *
     * @param eventInfos   事件
     * @param dataCallback insert count
     */
    public int insertEvents(ArrayList<EventItem> eventInfos, DataCallback<LongSparseArray<Integer>> dataCallback) {
        try {
            return database.insertEvents(EventDatabase.TableType.EVENTS, eventInfos, dataCallback);
        } catch (GaException exception) {
            GaException.handle(exception);
            return 0;
        }
    }

    /**
     * 分页查询事件数据
     *
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param jsonEventIds EIT
     * @param page         第几页
     * @param pageSize     页大小 limit
     * @return 查询结果包含事件列表和游标
     **/
    public QueryResult queryEventPage(long startTime, long endTime, String jsonEventIds, int page, int pageSize) {
        try {
            return database.queryEventPage(EventDatabase.TableType.EVENTS, startTime, endTime, jsonEventIds, page, pageSize);
        } catch (GaException exception) {
            GaException.handle(exception);
            // Callers must handle null, which is returned when the page query throws GaException.
            return null;
        }
    }

    // ==================== 系统管理方法 ====================

    /**
     * 清除所有数据
     */
    public void clear() {
        // This call is outside the try, so an exception from it propagates and neither folder is
        // deleted.
        database.clear();
        try {
            FileUtils.deleteDir(filesDir + File.separator + FileConstants.EVENT_DIR);
            // Both deletions share one try. If the event folder fails, the error folder is not
            // attempted.
            FileUtils.deleteDir(filesDir + File.separator + FileConstants.ERROR_DIR);
        } catch (Exception e) {
            AthenaLogger.logger.e(Log.getStackTraceString(e));
        }
    }

    // ==================== 配置管理方法 ====================

    /**
     * 保存TID配置
     *
     * @param tidConfig tid配置
     */
    public void saveTidConfig(TidConfigBean tidConfig) {
        try {
            database.saveTidConfig(EventDatabase.TableType.TID_CONFIG, tidConfig);
        } catch (GaException exception) {
            GaException.handle(exception);
        }
    }

    /**
     * 保存AppId配置
     *
     * @param appConfig AppId配置
     */
    public void saveAppIdConfig(AppIdConfig appConfig, boolean deleteFlag) {
        try {
            database.saveAppIdConfig(EventDatabase.TableType.APPID_CONFIG, appConfig, deleteFlag);
        } catch (GaException exception) {
            GaException.handle(exception);
        }
    }

    /**
     * 保存AppId配置
     *
     * @param appIdData AppId配置
     */
    public void saveAppId(AppIdData appIdData) {
        try {
            database.saveAppId(EventDatabase.TableType.APPID_CONFIG, appIdData);
        } catch (GaException exception) {
            GaException.handle(exception);
        }
    }

    /**
     * 列表批量保存appID
     */
    public void saveAppIds(List<AppIdData> appIdDataList) {
        try {
            database.saveAppIds(EventDatabase.TableType.APPID_CONFIG, appIdDataList);
        } catch (GaException exception) {
            GaException.handle(exception);
        }
    }

    public void saveAppIdsWithFlag(List<AppIdData> appIdDataList, int deleteFlag) {
        try {
            database.saveAppIdsWithFlag(EventDatabase.TableType.APPID_CONFIG, appIdDataList, deleteFlag);
        } catch (GaException exception) {
            GaException.handle(exception);
        }
    }

    /**
     * 加载所有AppId数据
     *
     * @return AppId数据集合
     */
    public List<AppIdData> loadAppIds() {
        try {
            return database.loadAppIds(EventDatabase.TableType.APPID_CONFIG);
        } catch (GaException exception) {
            GaException.handle(exception);
            // Returns null rather than an empty list on failure, so callers must check before
            // iterating.
            return null;
        }
    }

    /**
     * 加载所有AppId配置
     *
     * @param dataCallback AppId配置集合回调
     */
    public void loadAppIdConfigs(DataCallback<SparseArray<AppIdConfig>> dataCallback) {
        try {
            // Unlike the other database calls, no table type is passed here.
            database.loadAppIdConfigs(dataCallback);
        } catch (GaException exception) {
            GaException.handle(exception);
        }
    }

    /**
     * 更新指定事件
     */
    public void updateEvent(String ids, long currentTime) {
        try {
            database.updateEvents(EventDatabase.TableType.EVENTS, ids, currentTime);
        } catch (GaException exception) {
            GaException.handle(exception);
        }
    }
}
