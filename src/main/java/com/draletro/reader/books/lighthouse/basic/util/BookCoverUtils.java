/*
 * Produces local cover images and remote image addresses for books. createCover picks a route by
 * file extension. EPUBs go to extractEpubCover, which reads container.xml and then the OPF
 * package, finds the cover image and copies it out. PDFs go to renderPdfCover, which draws the
 * first page into a PNG. Other files, a failed EPUB extraction and a failed PDF render all end in
 * createVirtualCover, which draws a layout showing the book name into a PNG at coverPath. The CDN
 * URL builders share getImageSizeBucket to turn a dp size into a fixed pixel step.
 */
package com.draletro.reader.books.lighthouse.basic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.signals.SharedState;
import app.device.AppInfo;
import app.preferences.DeviceIdentity;
import document.BookFileInfo;
import app.gallery.BitmapRecycler;
import units.SizeConverter;

import com.draletro.reader.books.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

/**
 * 书籍封面工具类
 */
public class BookCoverUtils {

    /**
     * Makes the cover image of a local book file: an EPUB's own cover, a PDF's first page, or else
     * a generated cover with the book's name.
     */
    public static void createCover(Context context, String filePath, String coverPath, String name) {
        // When renderPdfCover returns false, the negated condition sends the file to the generated
        // cover. Any file that is neither EPUB nor PDF goes there as well.
        if (BookFileUtils.isEpub(filePath)) {
            extractEpubCover(context, filePath, coverPath, name);
        } else if (!(BookFileUtils.isPdf(filePath) && renderPdfCover(filePath, coverPath))) {
            createVirtualCover(context, coverPath, name);
        }
    }

    /**
     * 渲染pdf封面
     *
     * @param pdfPath pdf路径
     * @return 生成封面成功标记
     */
    public static boolean renderPdfCover(String pdfPath, String coverPath) {
        boolean result = false;
        PdfRenderer pdfRenderer = null;
        PdfRenderer.Page currentPage = null;
        Bitmap bitmap = null;
        FileOutputStream os = null;
        try {
            File pdfFile = new File(pdfPath);
            BookFileInfo bookInfo = new BookFileInfo(pdfFile);
            // When BookFileInfo gives a non-null password, the method returns false before opening
            // the file. The caller then falls back to a generated cover.
            if (bookInfo.password != null) {
                return result;
            }
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            // If the PdfRenderer constructor throws, no renderer exists yet to close the
            // descriptor, so it is closed here. The throwable is rethrown to the outer catch.
            try {
                pdfRenderer = new PdfRenderer(fileDescriptor);
            } catch (Throwable t) {
                fileDescriptor.close();
                throw t;
            }
            currentPage = pdfRenderer.openPage(0);
            // The width is fixed at 100 dp in pixels and the height keeps the page's aspect ratio,
            // using integer division. For example, a 612x792 page at 300 px wide gives 792*300/612
            // = 388 px.
            int pageW = com.blankj.utilcode.util.SizeUtils.dp2px(100.0F);
            int pageH = currentPage.getHeight() * pageW / currentPage.getWidth();

            bitmap = Bitmap.createBitmap(pageW, pageH, Bitmap.Config.ARGB_8888);
            currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            File bookCoverFile = new File(coverPath);
            os = new FileOutputStream(bookCoverFile);
            // PNG is lossless, so compress ignores the quality value 80.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
            result = true;
        } catch (Throwable e) {
            ThrowableUtils.printThrowable(e);
            return result;
        } finally {
            // The page is closed before the renderer because PdfRenderer does not allow closing
            // while a page is still open.
            if (currentPage != null) {
                currentPage.close();
            }
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (bitmap != null) {
                BitmapRecycler.recycleBitmap(bitmap);
            }
            if (os != null) {
                androidx.appcompat.widget.AppHelpers.closeQuietly(os);
            }
        }
        return result;
    }

    /**
     * 构建书籍web地址
     *
     * @param storyId storyid
     * @return 书籍地址
     */
    public static String buildStoryUrl(String storyId) {
        // Both branches pick the same host by AppInfo.debugMode: 0 and 2 each have their own host,
        // and every other value uses the default. They differ only in the last two format fields.
        // When SharedState.getDefault().hasValue() is true, these are 1 and the user id; otherwise
        // they are 2 and DeviceIdentity's getImei value.
        boolean isLogin = SharedState.getDefault().hasValue();
        String url;
        if (isLogin) {
            switch (AppInfo.getInstance().debugMode) {
                case 0:
                    // 测试
                    url = "https://devstory.novelhub.example/%s/%d/%s";
                    break;
                case 2:
                    // 预发布
                    url = "https://prestory.novelhub.example/%s/%d/%s";
                    break;
                default:
                    // 默认走大服
                    url = "https://story.novelhub.example/%s/%d/%s";
                    break;
            }
            // For example, storyId s1 in this branch gives a path of s1, then 1, then the user id.
            return String.format(url, storyId, 1, SharedState.getDefault().getUserId());
        } else {
            switch (AppInfo.getInstance().debugMode) {
                case 0:
                    // 测试
                    url = "https://devstory.novelhub.example/%s/%d/%s";
                    break;
                case 2:
                    // 预发布
                    url = "https://prestory.novelhub.example/%s/%d/%s";
                    break;
                default:
                    // 默认走大服
                    url = "https://story.novelhub.example/%s/%d/%s";
                    break;
            }
            return String.format(url, storyId, 2, DeviceIdentity.INSTANCE.getImei());
        }
    }


    /**
     * 提取epub封面
     *
     * @param context   上下文
     * @param epubPath  epub路径
     * @param coverPath 封面路径
     * @param name      图书名称
     */
    public static void extractEpubCover(Context context, String epubPath, String coverPath, String name) {
        // An empty path skips all parsing and goes straight to the generated cover.
        if (TextUtils.isEmpty(epubPath) || TextUtils.isEmpty(coverPath)) {
            createVirtualCover(context, coverPath, name);
            return;
        }
        // A .pdf path is also accepted here and rendered. A failed render drops to the generated
        // cover at the end of the method.
        boolean isPdf = BookFileUtils.isPdf(epubPath);
        if (isPdf) {
            // pdf封面提取
            if (renderPdfCover(epubPath, coverPath)) {
                return;
            }
        } else {
            // epub封面提取
            boolean result = false;
            ZipFile zipFile = null;
            InputStream mimetypeInputStream = null;
            InputStream opfInputStream = null;
            InputStream coverInputStream = null;
            FileOutputStream coverOutputStream = null;
            try {
                // Each break out of the extract block leaves result false, so after cleanup the
                // method falls through to createVirtualCover. An exception does the same.
                zipFile = new ZipFile(new File(epubPath));
                // 缺少必要内容时跳出,后续生成虚拟封面
                extract:
                {
                    // Per the EPUB container format, container.xml names the OPF package through
                    // the full-path attribute of its first rootfile element.
                    ZipEntry mimetypeZipEntry = zipFile.getEntry("META-INF/container.xml");
                    if (mimetypeZipEntry == null) {
                        break extract;
                    }
                    mimetypeInputStream = zipFile.getInputStream(mimetypeZipEntry);
                    String opfPath = "";
                    XmlPullParser xmlPullParser = Xml.newPullParser();
                    xmlPullParser.setInput(mimetypeInputStream, "utf-8");
                    int type = xmlPullParser.getEventType();
                    while (type != XmlPullParser.END_DOCUMENT) {
                        if (type == XmlPullParser.START_TAG && "rootfile".equals(xmlPullParser.getName())) {
                            opfPath = xmlPullParser.getAttributeValue(null, "full-path");
                            break;
                        }
                        type = xmlPullParser.next();
                    }
                    // Without a rootfile path there is no package to read, so extraction stops
                    // here.
                    if (TextUtils.isEmpty(opfPath)) {
                        break extract;
                    }
                    ZipEntry opfZipEntry = zipFile.getEntry(opfPath);
                    opfInputStream = zipFile.getInputStream(opfZipEntry);
                    String bookName = "";
                    String author = "";
                    String imgPath = "";
                    // manifestCoverId takes the content of a meta element whose name is cover. It
                    // can only match manifest items that come after that meta element.
                    String manifestCoverId = "";
                    boolean isBookName = false;
                    boolean isAuth = false;
                    xmlPullParser = Xml.newPullParser();
                    xmlPullParser.setInput(opfInputStream, "utf-8");
                    type = xmlPullParser.getEventType();
                    // Makes a single pass over the OPF. A title or creator tag sets a flag, so the
                    // next text event is kept as the name or author. Meta, item and reference tags
                    // can each set imgPath, and a later match overwrites an earlier one.
                    while (type != XmlPullParser.END_DOCUMENT) {
                        switch (type) {
                            case XmlPullParser.START_TAG:
                                if ("title".equals(xmlPullParser.getName())) {
                                    isBookName = true;
                                }
                                if ("creator".equals(xmlPullParser.getName())) {
                                    isAuth = true;
                                }
                                if ("meta".equals(xmlPullParser.getName())) {
                                    String coverValue = xmlPullParser.getAttributeValue(null, "name");
                                    if ("cover".equals(coverValue)) {
                                        manifestCoverId = xmlPullParser.getAttributeValue(null, "content");
                                    }
                                }
                                if ("item".equals(xmlPullParser.getName())) {
                                    String value = xmlPullParser.getAttributeValue(null, "id");
                                    // An item counts as the cover when its id is cover,
                                    // cover-image or cover.jpg, or equals the id taken from an
                                    // earlier meta cover element.
                                    if ("cover".equals(value) || "cover-image".equals(value) || "cover.jpg".equals(value) || manifestCoverId.equals(value)) {
                                        imgPath = xmlPullParser.getAttributeValue(null, "href");
                                    }
                                }
                                // A guide reference whose title is cover also supplies the path
                                // and replaces any manifest match seen before it.
                                if ("reference".equals(xmlPullParser.getName())) {
                                    String titleAttr = xmlPullParser.getAttributeValue(null, "title");
                                    if ("cover".equals(titleAttr)) {
                                        imgPath = xmlPullParser.getAttributeValue(null, "href");
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            case XmlPullParser.TEXT:
                                // Only the first text event after a title or creator tag is kept,
                                // and then the flag clears.
                                if (isBookName) {
                                    bookName = xmlPullParser.getText();
                                    isBookName = false;
                                } else if (isAuth) {
                                    author = xmlPullParser.getText();
                                    isAuth = false;
                                }
                                break;
                            case XmlPullParser.CDSECT:
                                break;
                            default:
                                break;
                        }
                        // The scan ends early once the cover path, name and author are all found;
                        // otherwise it runs to the end of the document.
                        if (!TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(author)) {
                            break;
                        }
                        type = xmlPullParser.next();
                    }
                    opfInputStream.close();
                    String coverBasePath = "";
                    // Hrefs are resolved against the OPF's folder. For example, opfPath
                    // OEBPS/content.opf gives the base OEBPS/, so href images/c.jpg becomes
                    // OEBPS/images/c.jpg. An OPF at the archive root keeps an empty base.
                    if (opfPath.indexOf("/") >= 0) {
                        coverBasePath = opfPath.substring(0, opfPath.lastIndexOf("/") + 1);
                    }
                    // With no declared cover, the method tries images/cover.jpg next to the OPF.
                    if (TextUtils.isEmpty(imgPath)) {
                        ZipEntry coverZipEntry = zipFile.getEntry(coverBasePath + "images/cover.jpg");
                        if (coverZipEntry != null) {
                            imgPath = coverBasePath + "images/cover.jpg";
                        }
                    } else {
                        imgPath = coverBasePath + imgPath;
                    }
                    if (!TextUtils.isEmpty(imgPath)) {
                        // The path is URL-decoded before lookup, so an href such as my%20cover.jpg
                        // finds the entry my cover.jpg.
                        ZipEntry coverZipEntry = zipFile.getEntry(URLDecoder.decode(imgPath));
                        if (coverZipEntry != null) {
                            coverInputStream = zipFile.getInputStream(coverZipEntry);
                            coverOutputStream = new FileOutputStream(coverPath);
                            byte[] buffer = new byte[8192];
                            int len;
                            // The image bytes are copied unchanged to coverPath, whatever their
                            // format.
                            while ((len = coverInputStream.read(buffer)) != -1) {
                                coverOutputStream.write(buffer, 0, len);
                            }
                            coverInputStream.close();
                            coverOutputStream.close();

                            // result becomes true only after both streams close without error. If
                            // the copy threw partway, createVirtualCover later deletes and
                            // replaces the partial file.
                            result = true;
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                // Everything is closed again here with errors swallowed. This covers exits through
                // a break or an exception, where the in-line close calls were skipped.
                if (mimetypeInputStream != null) {
                    try {
                        mimetypeInputStream.close();
                    } catch (Throwable throwable) {
                        //empty
                    }
                }
                if (opfInputStream != null) {
                    try {
                        opfInputStream.close();
                    } catch (Throwable throwable) {
                        //empty
                    }
                }
                if (coverInputStream != null) {
                    try {
                        coverInputStream.close();
                    } catch (Throwable throwable) {
                        //empty
                    }
                }
                if (coverOutputStream != null) {
                    try {
                        coverOutputStream.close();
                    } catch (Throwable throwable) {
                        //empty
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (Throwable e) {
                        //empty
                    }
                }
            }
            if (result) {
                return;
            }
        }

        // 提取失败,生成虚拟封面
        createVirtualCover(context, coverPath, name);
    }

    /**
     * 生成虚拟封面
     *
     * @param context   上下文
     * @param coverPath 封面生成路径
     * @param bookName  书籍名称
     * @return 封面生成路径
     */
    public static String createVirtualCover(Context context, String coverPath, String bookName) {
        // The layout is inflated without a parent. It is then measured and laid out by hand at
        // exactly the book_cover_w by book_cover_h dimensions before it is drawn.
        View inflate = LayoutInflater.from(context).inflate(R.layout.virtual_cover_group, null);
        int coverW = (int) context.getResources().getDimension(R.dimen.book_cover_w);
        int coverH = (int) context.getResources().getDimension(R.dimen.book_cover_h);
        TextView textName = (TextView) inflate.findViewById(R.id.virtual_cover_group_book_name);
        textName.setText(bookName);
        inflate.measure(View.MeasureSpec.makeMeasureSpec(coverW, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(coverH, View.MeasureSpec.EXACTLY));
        inflate.layout(0, 0, coverW, coverH);

        inflate.setDrawingCacheEnabled(true);
        inflate.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        inflate.setDrawingCacheBackgroundColor(Color.WHITE);

        int roundedWidth = inflate.getWidth();
        int roundedHeight = inflate.getHeight();
        // After the exact measure, the laid-out size equals the cover dimensions. The bitmap is
        // filled white first, so transparent parts of the layout come out white in the PNG.
        Bitmap roundedViewBitmap = Bitmap.createBitmap(
                roundedWidth, roundedHeight, Bitmap.Config.ARGB_8888);
        Canvas roundedCanvas = new Canvas(roundedViewBitmap);
        roundedCanvas.drawColor(Color.WHITE);
        inflate.layout(0, 0, roundedWidth, roundedHeight);
        inflate.draw(roundedCanvas);
        File coverImgFile;
        try {
            coverImgFile = new File(coverPath);
            // 删除旧文件并确保父目录存在后再创建
            if ((!coverImgFile.exists() || coverImgFile.delete())
                    && com.blankj.utilcode.util.FileUtils.createOrExistsDir(coverImgFile.getParentFile())) {
                try {
                    coverImgFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // If the old file could not be deleted or the folder could not be made, the creation
            // above is skipped and this open is still tried. Any exception while writing makes the
            // method return null.
            FileOutputStream fos = new FileOutputStream(coverImgFile);
            roundedViewBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            ThrowableUtils.printThrowable(e);
            // A null return means no cover was written; on success the given path is returned.
            coverPath = null;
        }
        inflate.destroyDrawingCache();
        return coverPath;
    }

    /**
     * 压缩大小分级
     *
     * @param size dp单位大小
     * @return 压缩bucket
     */
    public static int getImageSizeBucket(int size) {
        // 传入的是dp,服务器大小阶梯为px
        int width = (int) SizeConverter.dpToPx(size);
        // Widths snap down to the nearest step of 720, 360, 300, 240, 200 or 120 px, and anything
        // under 120 px gives 100. For example, 250 px returns 240, 150 px returns 120 and 110 px
        // returns 100.
        if (width >= 720) {
            return 720;
        } else if (width >= 360) {
            return 360;
        } else if (width >= 300) {
            return 300;
        } else if (width >= 240) {
            return 240;
        } else if (width >= 200) {
            return 200;
        } else if (width < 120) {
            return 100;
        } else {
            return 120;
        }
    }

    /**
     * The address is the host, userhead/, the user id, a slash, the bucket, then .webp?t= and
     * uploadAt. AppInfo.isLiveServer chooses the live or test host. A different uploadAt yields a
     * different address.
     */
    public static String getUserHeadUrl(String userId, int imgSize, String uploadAt) {
        int bucket = getImageSizeBucket(imgSize);
        String url = AppInfo.getInstance().isLiveServer() ? "https://image.bookcdn.example/userhead/" : "https://devimage.bookcdn.example/userhead/";
        url += userId + "/" + bucket;
        url += ".webp?t=" + uploadAt;
        return url;
    }

    /** Avatar of a reader account of this app on the image CDN (the user's head image). */
    public static String getOnlineAvatarUserHead(String userId, int imgSize, String uploadAt) {
        return getUserHeadUrl(userId, imgSize, uploadAt);
    }

    /** Avatar of a reviewer who signed in with this app's account (review source 0). */
    public static String getAvatarUrl(String userId, int imgSize, String uploadAt) {
        return getOnlineAvatarUserHead(userId, imgSize, uploadAt);
    }

    /** Avatar of a reviewer from another source; the same user head image store. */
    public static String getExternalAvatarUrl(String userId, int imgSize, String uploadAt) {
        // All three avatar helpers resolve to getUserHeadUrl, so equal arguments give the same
        // address.
        return getUserHeadUrl(userId, imgSize, uploadAt);
    }

    /**
     * Follows the same pattern as getUserHeadUrl, under usercover/.
     */
    public static String getUserCoverUrl(String userId, int imgSize, String uploadAt) {
        int bucket = getImageSizeBucket(imgSize);
        String url = AppInfo.getInstance().isLiveServer() ? "https://image.bookcdn.example/usercover/" : "https://devimage.bookcdn.example/usercover/";
        url += userId + "/" + bucket;
        url += ".webp?t=" + uploadAt;
        return url;
    }

    /**
     * Follows the same pattern keyed by story id under bookcover/. For example, storyId 42, bucket
     * 360 and uploadAt 7 give a path ending in 42/360.webp?t=7.
     */
    public static String getBookCoverUrl(String storyId, int imgSize, String uploadAt) {
        int bucket = getImageSizeBucket(imgSize);
        String url = AppInfo.getInstance().isLiveServer() ? "https://image.bookcdn.example/bookcover/" : "https://devimage.bookcdn.example/bookcover/";
        url += storyId + "/" + bucket;
        url += ".webp?t=" + uploadAt;
        return url;
    }


}
