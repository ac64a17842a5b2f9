/*
 * Holds the state of the document being read in static fields and keeps its bookmark list in
 * shared preferences as Gson JSON. init stores the core, view, file name and user id, then loads
 * the list under a key built from the user id and file name. Callers edit the list from
 * getBookmark and write it back with saveBookmarks. getCurPage and getOutline use the stored view
 * and core, so init must run before them.
 */
package veltadex.testpluginapplication.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import util.HighlightFormatter;

import java.util.ArrayList;

import veltadex.testpluginapplication.MuPDFCore;
import veltadex.testpluginapplication.MuPDFReaderView;
import veltadex.testpluginapplication.OutlineItem;
import veltadex.testpluginapplication.common.MySharePreference;

/**
 * 文件信息类
 *
 */
public class FileInfo {
    /**
     * Replaced, not cleared, on each load, so a reference taken from getBookmark before a reload
     * still points at the old list.
     */
    private static ArrayList<Bookmark> markList;
    private static MuPDFCore core;
    private static MuPDFReaderView readerView;
    private static String userId;
    private static String mFileName;
    public static int position = 0;

    private FileInfo() {
    }

    public static void clearUserId(Context context) {
        // Dropping the user id reloads the list under the key with no user prefix, so it then
        // shows the bookmarks kept without a user.
        userId = null;
        initBookmarks(context, mFileName, null);
    }

    public static ArrayList<Bookmark> getBookmark() {
        return markList;
    }

    public static int getCurPage() {
        return readerView.getDisplayedViewIndex();
    }

    public static OutlineItem[] getOutline() {
        return core.getOutline();
    }

    private static String getPreKey(String name, String userId) {
        StringBuilder builder = new StringBuilder();
        // A null or empty user id adds no prefix; otherwise the id and an underscore come first,
        // e.g. user 7 gives "7_" before the rest.
        if (!TextUtils.isEmpty(userId)) {
            builder.append(userId).append("_");
        }
        return HighlightFormatter.format(builder, "mark", name);
    }

    public static void init(MuPDFCore core, MuPDFReaderView view, Context context, String fileName) {
        init(core, view, context, fileName, "");
    }

    public static void init(MuPDFCore muPDFCore, MuPDFReaderView mView, Context context, String fileName, String uId) {
        core = muPDFCore;
        readerView = mView;
        userId = uId;
        mFileName = fileName;
        initBookmarks(context, fileName, uId);
    }

    private static void initBookmarks(Context context, String fileName, String userId) {
        markList = new ArrayList<Bookmark>();
        ArrayList<Bookmark> list = null;
        String pre = getPreKey(fileName, userId);
        String json = MySharePreference.getPrefString(context, pre, null);

        // With no stored value, or an empty one, the fresh list stays empty.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            list = gson.fromJson(json, new TypeToken<ArrayList<Bookmark>>() {
            }.getType());
        }
        // Gson yields null for JSON such as "null", which is why the result is checked before
        // copying.
        if (list != null) {
            markList.addAll(list);
        }
    }

    public static void saveBookmarks(Context context, String fileName,
                                     String userId, ArrayList<Bookmark> marks) {
        // A null list writes nothing and keeps what was stored. An empty list is written as "[]"
        // and loads back as an empty list.
        if (marks == null) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(marks, new TypeToken<ArrayList<Bookmark>>() {
        }.getType());
        String pre = getPreKey(fileName, userId);
        MySharePreference.setPrefString(context, pre, json);
    }

    public static void saveBookmarks(Context context, ArrayList<Bookmark> marks) {
        // Uses the file and user from the last init or clearUserId, so it needs init first.
        saveBookmarks(context, mFileName, userId, marks);
    }
}
