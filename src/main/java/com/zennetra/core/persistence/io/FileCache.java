/*
 * Stores byte arrays as files, one per key, in a named subdirectory of the app's external cache
 * directory, with file names produced by safeName. putBytes writes through a temporary file and a
 * rename, then calls enforceLimit. enforceLimit reads the byte cap from a per-directory map or the
 * shared default. Near the cap it first deletes stale files, oldest first; above the cap it
 * deletes the oldest files by modification time. getBytes refreshes a file's modification time, so
 * reads count as recent use when eviction picks files to delete. cacheFromUrl runs on
 * ThreadExecutor and reuses the cached file or downloads and stores it, reporting through
 * OnCachedListener. The limits and eviction settings are shared static state: volatile fields plus
 * DIR_MAX_SIZE_BYTES, which is guarded by LOCK.
 */
package com.zennetra.core.persistence.io;

import android.content.Context;
import android.util.Log;

import com.zennetra.core.basics.android.SystemHelper;
import com.zennetra.core.tasks.ThreadExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public final class FileCache {
    private static final String TAG = "SimpleFileCache";

    /**
     * Used whenever cacheDir is null, and passed explicitly by every overload that takes no
     * cacheDir.
     */
    private static final String DEFAULT_DIR = "simple_cache";

    private FileCache() {
    }

    /**
     * Applies to every directory without an entry in DIR_MAX_SIZE_BYTES; volatile so a value set
     * on one thread is seen by eviction on another.
     */
    private static volatile long DEFAULT_MAX_SIZE_BYTES = 100 * SystemHelper.MB;

    // Per-directory size limits: key is dir (relative), value is limit in bytes. <= 0 means unlimited.
    private static final Object LOCK = new Object();
    /**
     * Read and written only while holding LOCK; values are already normalized, so -1 is the single
     * stored form of unlimited.
     */
    private static final Map<String, Long> DIR_MAX_SIZE_BYTES = new HashMap<>();

    // Pre-evict ratio: when total size >= limit * PRE_EVICT_RATIO, delete stale files older than STALE_AGE_MS oldest-first
    private static volatile double PRE_EVICT_RATIO = 0.9;
    // Stale age threshold in ms (default 7 days)
    private static volatile long STALE_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    /**
     * Receives the outcome of cacheFromUrl, called from the task it submits rather than from the
     * caller's thread.
     */
    public interface OnCachedListener {
        void onCached(File file);

        void onError(String error);
    }

    /**
     * Lets download hand the complete response body, or an error message, back to cacheFromUrl.
     */
    interface OnDownloadListener {
        void onDownload(byte[] bytes);

        void onError(String error);
    }

    /**
     * The mkdirs result is ignored, so the returned File may still not exist; later listFiles
     * calls then yield null and are handled as empty.
     */
    private static File ensureDir(Context context, String cacheDir) {
        File dir = new File(context.getExternalCacheDir(), cacheDir == null ? DEFAULT_DIR : cacheDir);
        if (!dir.exists()) {
            // noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    private static String safeName(String origin) {
        if (origin == null || origin.isEmpty()) return "empty";
        String name = origin.replaceAll("[^a-zA-Z0-9._-]", "_");
        if (name.length() > 64) {
            name = md5(origin);
        }
        return name;
    }

    private static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // %02x on a byte prints two hex digits even for negative values, so 16 digest bytes
            // give 32 characters.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the name falls back to the hex of String.hashCode, which is up to 8
            // characters.
            return Integer.toHexString(str.hashCode());
        }
    }

    /**
     * Set default cap in bytes for all caches (applies to directories without per-dir override).
     * Use <= 0 to indicate "no limit".
     */
    public static void setMaxSizeBytes(long maxBytes) {
        DEFAULT_MAX_SIZE_BYTES = normalizeLimit(maxBytes);
    }

    /**
     * Set per-directory cap in bytes. cacheDir may be null (meaning default DEFAULT_DIR).
     * Use <= 0 to indicate "no limit".
     */
    public static void setMaxSizeBytes(String cacheDir, long maxBytes) {
        String key = (cacheDir == null ? DEFAULT_DIR : cacheDir);
        long limit = normalizeLimit(maxBytes);
        synchronized (LOCK) {
            // A non-positive limit is stored as -1, so the directory is unlimited whatever the
            // default is.
            DIR_MAX_SIZE_BYTES.put(key, limit);
        }
    }

    /** Configure ratio (0 < ratio < 1) used to trigger pre-eviction. Default 0.9. */
    public static void setPreEvictRatio(double ratio) {
        // Out-of-range values are silently ignored and the previous ratio stays in effect.
        if (ratio <= 0 || ratio >= 1) return;
        PRE_EVICT_RATIO = ratio;
    }

    /** Configure stale age after which files are eligible for pre-eviction, in millis. Default 7 days. */
    public static void setStaleAgeMs(long ms) {
        // Non-positive ages are ignored and the previous value is kept.
        if (ms <= 0) return;
        STALE_AGE_MS = ms;
    }

    /**
     * A per-directory entry wins over the default even when it is -1, which makes that directory
     * unlimited regardless of the default.
     */
    private static long currentLimit(String cacheDir) {
        String key = (cacheDir == null ? DEFAULT_DIR : cacheDir);
        Long dirLimit;
        synchronized (LOCK) {
            dirLimit = DIR_MAX_SIZE_BYTES.get(key);
        }
        return (dirLimit != null ? dirLimit : DEFAULT_MAX_SIZE_BYTES);
    }

    /**
     * Counts only regular files directly inside the directory, so subdirectories neither add to
     * the total nor get deleted.
     */
    private static void enforceLimit(Context context, String cacheDir) {
        final long limit = currentLimit(cacheDir);
        if (limit <= 0) return; // unlimited
        File dir = ensureDir(context, cacheDir);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) return;
        long total = 0L;
        for (File f : files) if (f.isFile()) total += f.length();

        // Pre-evict stale files when exceeding ratio threshold
        long preThreshold = (long) Math.floor(limit * PRE_EVICT_RATIO);
        // For example, limit 1000 and ratio 0.9 give a threshold of floor(900.0...) = 900, so
        // stale cleanup starts once the files total 900 bytes.
        if (total >= preThreshold) {
            long now = System.currentTimeMillis();
            long staleBefore = now - STALE_AGE_MS;
            ArrayList<File> stale = new ArrayList<>();
            for (File f : files) {
                // A file is stale if its modification time is older than now minus STALE_AGE_MS;
                // since getBytes touches files, this means not read or written recently.
                if (f != null && f.isFile() && f.lastModified() < staleBefore) stale.add(f);
            }
            Collections.sort(stale, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    long ma = a.lastModified();
                    long mb = b.lastModified();
                    return ma < mb ? -1 : (ma == mb ? 0 : 1);
                }
            });
            // Sizes are taken before delete because a deleted file reports length 0; cleanup stops
            // as soon as the total drops below the threshold, so not every stale file is
            // necessarily removed.
            synchronized (LOCK) {
                for (File f : stale) {
                    long size = f.length();
                    boolean deleted = f.delete();
                    if (deleted) {
                        total -= size;
                        if (total < preThreshold) break;
                    }
                }
            }
        }

        // The limit is inclusive: a total exactly equal to the cap triggers no further eviction.
        if (total <= limit) return;
        // Evict oldest-first until under limit
        Arrays.sort(files, (o1, o2) -> {
            long m1 = o1.lastModified();
            long m2 = o2.lastModified();
            return m1 < m2 ? -1 : (m1 == m2 ? 0 : 1);
        });
        // The array still holds files removed in the stale pass; they fail isFile and are skipped,
        // so their sizes are not subtracted twice.
        synchronized (LOCK) {
            for (File f : files) {
                if (!f.isFile()) continue;
                long size = f.length();
                boolean deleted = f.delete();
                if (deleted) {
                    total -= size;
                    if (total <= limit) break;
                }
            }
        }
        // Reached only when deletes failed, since otherwise deleting every file would bring the
        // total to zero.
        if (total > limit) {
            Log.w(TAG, "enforceLimit unresolved: remaining=" + total + ", limit=" + limit);
        }
    }

    /**
     * Returns the stored file, or null on a null context, key or data, on any I/O failure, or when
     * eviction removed the new entry.
     */
    public static File putBytes(Context context, String cacheDir, String key, byte[] data) {
        if (context == null || key == null || data == null) return null;
        File dir = ensureDir(context, cacheDir);
        File out = new File(dir, safeName(key));
        File tmp = null;
        // Data goes to a temporary file that is renamed over the target only when complete, so
        // writing a key again replaces its old content and no partial entry is ever visible.
        try {
            // Creating the temp file in the target directory keeps the rename within one file
            // system.
            tmp = File.createTempFile("part", ".tmp", dir);
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                fos.write(data);
            }
            if (!tmp.renameTo(out)) throw new IOException("rename failed: " + out);
            enforceLimit(context, cacheDir);
            // An entry larger than the cap is itself evicted, so it is returned only if it remains.
            return out.exists() ? out : null;
        } catch (IOException e) {
            // Removes the partial temp file so a failed write leaves no stray part file counted by
            // size or eviction.
            if (tmp != null) {
                // noinspection ResultOfMethodCallIgnored
                tmp.delete();
            }
            Log.w(TAG, "putBytes failed: " + e.getMessage());
            return null;
        }
    }

    public static byte[] getBytes(Context context, String key) {
        return getBytes(context, DEFAULT_DIR, key);
    }

    /**
     * The read loop ends on -1 from read; the modification time is refreshed only after a complete
     * read, marking the entry as recently used for eviction.
     */
    public static byte[] getBytes(Context context, String cacheDir, String key) {
        if (context == null || key == null) return null;
        File dir = ensureDir(context, cacheDir);
        File file = new File(dir, safeName(key));
        if (!file.exists()) return null;
        try (FileInputStream fis = new FileInputStream(file); ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = fis.read(buf)) > 0) {
                baos.write(buf, 0, len);
            }
            // touch LRU
            // noinspection ResultOfMethodCallIgnored
            file.setLastModified(System.currentTimeMillis());
            return baos.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "getBytes failed: " + e.getMessage());
            return null;
        }
    }

    public static boolean exists(Context context, String key) {
        return exists(context, DEFAULT_DIR, key);
    }

    /**
     * Checks only for the file's presence and does not change its modification time, so it has no
     * effect on eviction order.
     */
    public static boolean exists(Context context, String cacheDir, String key) {
        File dir = ensureDir(context, cacheDir);
        return new File(dir, safeName(key)).exists();
    }

    public static boolean delete(Context context, String key) {
        return delete(context, DEFAULT_DIR, key);
    }

    /**
     * Returns true only if the file existed and was removed.
     */
    public static boolean delete(Context context, String cacheDir, String key) {
        File dir = ensureDir(context, cacheDir);
        File file = new File(dir, safeName(key));
        return file.exists() && file.delete();
    }

    public static void clear(Context context) {
        clear(context, DEFAULT_DIR);
    }

    /**
     * Deletes only regular files directly in the directory and ignores individual delete failures.
     */
    public static void clear(Context context, String cacheDir) {
        File dir = ensureDir(context, cacheDir);
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile()) {
                // noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
    }

    public static long size(Context context) {
        return size(context, DEFAULT_DIR);
    }

    /**
     * Uses the same measure as enforceLimit: the summed length of regular files directly in the
     * directory.
     */
    public static long size(Context context, String cacheDir) {
        File dir = ensureDir(context, cacheDir);
        long total = 0L;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) if (f.isFile()) total += f.length();
        }
        return total;
    }

    /**
     * The URL string itself is the cache key, so getFile and putBytes resolve to the same file
     * name for it.
     */
    public static void cacheFromUrl(Context context, String cacheDir, String urlStr, OnCachedListener listener) {
        ThreadExecutor.execute(() -> {
            // Any file already at that name counts as a hit, and no request is made.
            File cache = getFile(context, cacheDir, urlStr);
            if (cache.exists()) {
                listener.onCached(cache);
            } else {
                try {
                    download(urlStr, new OnDownloadListener() {
                        @Override
                        public void onDownload(byte[] bytes) {
                            // putBytes also enforces the directory cap, so a download larger than
                            // the cap ends in onError.
                            File file = putBytes(context, cacheDir, urlStr, bytes);
                            if (file != null) {
                                listener.onCached(file);
                            } else {
                                listener.onError("cache failed, key=" + urlStr + ", url=" + urlStr);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            listener.onError(error);
                        }
                    });
                } catch (IOException e) {
                    // Covers failures opening the connection, connecting or reading;
                    // getLocalizedMessage may be null.
                    listener.onError(e.getLocalizedMessage());
                }
            }
        });
    }

    public static File getFile(Context context, String urlStr) {
        return getFile(context, DEFAULT_DIR, urlStr);
    }

    /**
     * Only builds the path; no file is created or checked here.
     */
    public static File getFile(Context context, String cacheDir, String urlStr) {
        File dir = ensureDir(context, cacheDir);
        return new File(dir, safeName(urlStr));
    }

    /**
     * Treats only 2xx status codes as success and buffers the whole body in memory before calling
     * onDownload; connect and read timeouts are 10 and 15 seconds.
     */
    private static void download(String urlStr, OnDownloadListener listener) throws IOException {
        if (urlStr == null || urlStr.isEmpty()) {
            listener.onError("urlStr is empty");
        } else {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept", "*/*");
            try {
                conn.connect();
                int code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    try (InputStream is = conn.getInputStream();
                         ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = is.read(buf)) > 0) baos.write(buf, 0, len);
                        listener.onDownload(baos.toByteArray());
                    }
                } else {
                    listener.onError("download failed, code=" + code);
                }
            } finally {
                // onDownload runs inside the try, so the listener's work, including putBytes,
                // finishes before the connection is released.
                conn.disconnect();
            }
        }
    }

    /**
     * Maps zero and every negative value to -1 so callers can test for unlimited with a single
     * check for values at or below zero.
     */
    private static long normalizeLimit(long bytes) {
        return bytes <= 0 ? -1L : bytes;
    }

}
