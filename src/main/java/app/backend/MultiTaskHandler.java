package app.backend;

import app.analytics.AnalyticsHolder;
import app.config.ConfigContinuation;
import app.content.ContentCallbacks;
import app.events.ContinuationCallback;
import app.json.JsonPayloadEncoder;
import app.payload.BackendPayload;
import app.storage.FileStore;
import app.storage.SessionFileFilter;
import app.ui.callbacks.ErrorResult;
import app.ui.callbacks.ResultSource;
import app.ui.callbacks.UiCallbacks;
import app.util2.RuntimeUtils;
import app.book.Bookmark2;
import app.reader.contents.PdfOutlineFragment;
import app.tasks.SuccessListener;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.google.android.datatransport.cct.internal.p_2;
import com.google.firebase.crashlytics.internal.common.a0_2;
import com.google.firebase.crashlytics.internal.common.j0_2;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.R;
import com.draletro.reader.books.categorybook.BookFilterView;
import com.draletro.reader.books.categorybook.CategoryBooksActivity;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;
import com.draletro.reader.books.webview.CreateFragment;
import com.draletro.reader.read.txt.viewholder.OngoingPageViewHolder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Consolidation of several unrelated SAM lambda implementations
public final class MultiTaskHandler implements
        ContentCallbacks.Listener,
        UiCallbacks.DataCallback,
        UiCallbacks.EventCallback,
        ContinuationCallback,
        com.google.android.gms.tasks.a_2,
        SuccessListener,
        com.google.android.gms.tasks.b_2,
        LoadingStateView.ActionListener,
        PdfOutlineFragment.OutlineSelectListener {

    public final int kind;
    public final Object target;

    @Override
    public Object fetchValue() {
        return ((ResultSource)target).l();
    }

    @Override
    public Object openDatabase() {
        return ((ErrorResult)target).getWritableDatabase();
    }

    // Deletes the stored files of the session carried by a successful task
    @Override
    public Object h(com.google.android.gms.tasks.c_2 task) {
        j0_2 crashHandler = (j0_2)target;
        boolean deleted = false;
        if (task.o()) {
            a0_2 result = (a0_2)task.k();
            result.b();
            Log.isLoggable("FirebaseCrashlytics", 3);
            FileStore fileStore = crashHandler.b;
            SessionFileFilter filter = new SessionFileFilter(result.b());
            List[] lists = new List[3];
            lists[0] = FileStore.listFiles(fileStore.reportsDir, filter);
            lists[1] = FileStore.listFiles(fileStore.priorityReportsDir, filter);
            lists[2] = FileStore.listFiles(fileStore.nativeReportsDir, filter);
            deleted = true;
            for (File file : (List<File>)FileStore.combine(lists)) {
                file.delete();
            }
        } else {
            task.j();
        }
        return deleted;
    }

    // ContinuationCallback
    @Override
    public void onAnalyticsEvent(String name, Bundle args) {
        ((AnalyticsHolder)target).analytics.logEvent(name, args);
    }

    @Override
    public com.google.android.gms.tasks.c_2 f(Object val) {
        com.google.firebase.remoteconfig.a_2 config = (com.google.firebase.remoteconfig.a_2)target;
        com.google.android.gms.tasks.c_2<com.google.firebase.remoteconfig.internal.b_2> firstTask = config.c.b();
        com.google.android.gms.tasks.c_2<com.google.firebase.remoteconfig.internal.b_2> secondTask = config.d.b();
        return com.google.android.gms.tasks.d_2.g(firstTask, secondTask).i(config.b, new ConfigContinuation(config, firstTask, secondTask));
    }

    // SuccessListener
    @Override
    public void onSuccess(Object t) {
        RemoteConfigManager.a((RemoteConfigManager)target, (Boolean)t);
    }

    @SuppressWarnings("resource")
    @Override
    public Object dispatch(Object input) {
        try {
            switch(kind) {
                case 0: {
                    TransportBackend t = (TransportBackend)target;
                    TransportBackend.BackendRequest request = (TransportBackend.BackendRequest)input;
                    RuntimeUtils.validateFormat("CctTransportBackend", "Making request to: %s", request.url);
                    HttpURLConnection connection = (HttpURLConnection)request.url.openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(t.readTimeout);
                    connection.setDoOutput(true);
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"));
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    if (apiKey != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    try {
                        OutputStream stream = connection.getOutputStream();
                        boolean shouldClose = false;
                        try {
                            OutputStream stream2 = new GZIPOutputStream(stream);
                            boolean shouldClose2 = false;
                            try {
                                ((JsonPayloadEncoder)t.encoder).encode(request.payload, new BufferedWriter(new OutputStreamWriter(stream2)));
                            }
                            catch(Throwable e) {
                                shouldClose2 = true;
                                try {
                                    stream2.close();
                                }
                                catch(Throwable i) {
                                    e.addSuppressed(i);
                                }
                                throw e;
                            }
                            finally {
                                if(!shouldClose2) {
                                    stream2.close();
                                }
                            }
                        }
                        catch(Throwable e) {
                            shouldClose = true;
                            try {
                                if(stream != null) {
                                    stream.close();
                                }
                            }
                            catch(Throwable i) {
                                e.addSuppressed(i);
                            }
                            throw e;
                        }
                        finally {
                            if(!shouldClose) {
                                if(stream != null) {
                                    stream.close();
                                }
                            }
                        }
                    }
                    catch(ConnectException | UnknownHostException ex) {
                        RuntimeUtils.prefixTag("CctTransportBackend");
                        return new TransportBackend.BackendResponse(500, null, 0L);
                    }
                    catch(EncodingException | IOException ex) {
                        RuntimeUtils.prefixTag("CctTransportBackend");
                        return new TransportBackend.BackendResponse(400, null, 0L);
                    }

                    int code = connection.getResponseCode();
                    RuntimeUtils.prefixTag("CctTransportBackend");
                    String type = connection.getHeaderField("Content-Type");
                    RuntimeUtils.prefixTag("CctTransportBackend");
                    String enc = connection.getHeaderField("Content-Encoding");
                    RuntimeUtils.prefixTag("CctTransportBackend");
                    if(code == 302 || code == 301 || code == 307) {
                        String loc = connection.getHeaderField("Location");
                        return new TransportBackend.BackendResponse(code, new URL(loc), 0L);
                    }
                    if(code != 200) {
                        return new TransportBackend.BackendResponse(code, null, 0L);
                    }

                    BackendPayload resp;
                    try(InputStream stream3 = connection.getInputStream()) {
                        InputStream is = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(stream3) : stream3;
                        try {
                            resp = (BackendPayload)p_2.a(new BufferedReader(new InputStreamReader(is)));
                        }
                        catch(Throwable e) {
                            if(is != null) {
                                try {
                                    is.close();
                                }
                                catch(Throwable e2) {
                                    e.addSuppressed(e2);
                                }
                            }
                            throw e;
                        }
                        if(is != null) {
                            is.close();
                        }
                    }
                    return new TransportBackend.BackendResponse(code, null, resp.value);
                }
                default: {
                    Map map = (Map)target;
                    Cursor cursor = (Cursor)input;
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        Set set = (Set)map.get(id);
                        if (set == null) {
                            set = new HashSet<>();
                            map.put(id, set);
                        }
                        set.add(new UiCallbacks.Metadata(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
                }
            }
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // PdfOutlineFragment.OutlineSelectListener
    @Override
    public void onChapterSelected(Bookmark2 bm) {
        MuPDFReaderActivity p = ((MuPDFReaderActivity)target);
        if(bm.position2 == p.readerView.getDisplayedViewIndex()) {
            p.loadBookmark(bm.position2);
        }
    }

    // LoadingStateView.ActionListener
    @Override
    public void onAction() {
        switch(kind) {
            default:
                OngoingPageViewHolder holder = (OngoingPageViewHolder)target;
                LoadingStateView stateView = holder.loadingView;
                stateView.showLoading(stateView.gravity);
                holder.errorHandler.retry();
                break;
            case 8:
                CategoryBooksActivity p = ((CategoryBooksActivity)target);
                BookFilterView filterView = p.bookFilterView;
                // Reset the filters without notifying, then notify once
                BookFilterView.OnFilterChangeListener listener = filterView.filterListener;
                filterView.filterListener = null;
                filterView.sortGroup.check(R.id.rb_hottest);
                filterView.lengthGroup.check(R.id.rb_all_length);
                filterView.statusGroup.check(R.id.rb_all_status);
                filterView.updateGroup.check(R.id.rb_all_update);
                filterView.authorsGroup.check(R.id.rb_all_authors);
                filterView.filterListener = listener;
                if (listener != null) {
                    listener.onFilterChanged(filterView.selectedSort, filterView.selectedLength, filterView.selectedStatus, filterView.selectedUpdate, filterView.selectedAuthors);
                }
                p.getViewModel().requestBooks(1, 0, -1, 0, "");
                LoadingStateView view = p.loadingView;
                view.showLoading(view.gravity);
                p.bookFilterView.scrollOffset = 0;

                p.bookFilterView.animate().translationY(0.0f);
                p.getBooksAdapter().reset();
                p.loadBooks();
                break;
            case 10:
                ((CreateFragment)target).reloadPage();
        }
    }

    public MultiTaskHandler(ResultSource r) {
        this.kind = 1;
        this.target = r;
    }
    public MultiTaskHandler(ErrorResult e) {
        this.kind = 2;
        this.target = e;
    }
    public MultiTaskHandler(j0_2 crashHandler) {
        this.kind = 5;
        this.target = crashHandler;
    }
    public MultiTaskHandler(RemoteConfigManager manager) {
        this.kind = 6;
        this.target = manager;
    }
    public MultiTaskHandler(com.google.firebase.remoteconfig.a_2 config) {
        this.kind = 7;
        this.target = config;
    }
    public MultiTaskHandler(CategoryBooksActivity par) {
        this.kind = 8;
        this.target = par;
    }
    public MultiTaskHandler(MuPDFReaderActivity act) {
        this.kind = 9;
        this.target = act;
    }
    public MultiTaskHandler(CreateFragment frag) {
        this.kind = 10;
        this.target = frag;
    }
    public MultiTaskHandler(OngoingPageViewHolder hold) {
        this.kind = 11;
        this.target = hold;
    }
    public MultiTaskHandler(Map m) {
        this.kind = 3;
        this.target = m;
    }
    public MultiTaskHandler(AnalyticsHolder a) {
        this.kind = 4;
        this.target = a;
    }
    public MultiTaskHandler(TransportBackend t) {
        this.kind = 0;
        this.target = t;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
