/*
 * Keeps album bucket ids and names in a JSON file in the app's cache directory so they can be
 * listed again later. cache turns the entries into one JSON object and hands its text to
 * saveToCache, which deletes any old file before writing the new one. readFromCache reverses this,
 * rebuilding BucketEntry objects from the object's keys and values, and isCache tells callers
 * whether a file is there to read. I/O and JSON errors are caught and printed inside these methods
 * instead of being passed to callers.
 */
package util;

import albums.AlbumsProvider;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalCache {
    /**
     * One fixed file name is used by every method, so all of them act on the same cache file.
     */
    private static String CACHE_FILE_NAME = "buckets.json";

    /**
     * Cache the bucket ids and names as JSON in a file
     */
    public static void cache(Context ctx, AlbumsProvider.BucketEntry[] albums) {
        try {
            JSONObject jB = new JSONObject();

            for (AlbumsProvider.BucketEntry mb : albums) {
                // Each entry becomes a key holding its bucket id as text, mapped to its name; a
                // repeated id overwrites the earlier name, so the last one wins.
                jB.put(String.valueOf(mb.bucketId), mb.bucketName);
            }

            // An empty input array writes nothing, which leaves any earlier cache file in place.
            if (jB.length() > 0) {
                String jStr = jB.toString();
                saveToCache(ctx, jStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearCache(Context ctx) {
        File f = new File(ctx.getCacheDir(), CACHE_FILE_NAME);
        try {
            if (f.exists()) {
                // The result of delete is not checked, so a failed delete goes unnoticed.
                f.delete();
            }
        } catch (Exception e) {
        }
    }

    public static boolean isCache(Context ctx) {
        File f = new File(ctx.getCacheDir(), CACHE_FILE_NAME);
        // Only checks that the file exists; its content can still fail to parse in readFromCache.
        return f.exists();
    }

    /**
     * Returns an empty list when the file is missing or cannot be opened; if JSON parsing fails
     * part way, the entries already added are kept.
     */
    public static List<AlbumsProvider.BucketEntry> readFromCache(Context ctx) {
        File f = new File(ctx.getCacheDir(), CACHE_FILE_NAME);
        StringBuilder cacheValue = new StringBuilder();

        InputStreamReader inputStreamReader = null;

        List<AlbumsProvider.BucketEntry> buckets = new ArrayList<>();

        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(f));

            BufferedReader reader = new BufferedReader(inputStreamReader);

            String line = "";
            try {
                while (true) {
                    try {
                        line = reader.readLine();

                        // At end of file the collected text is parsed once, so {"12":"Camera"}
                        // yields one entry with id 12 and name Camera.
                        if (line == null) {
                            String jStr = cacheValue.toString();

                            JSONObject jO = new JSONObject(jStr);

                            Iterator<String> keys = jO.keys();

                            while (keys.hasNext()) {
                                String key = keys.next();

                                // Keys are turned back into integers with Integer.valueOf,
                                // matching the String.valueOf used when caching.
                                buckets.add(new AlbumsProvider.BucketEntry(Integer.valueOf(key), jO.getString(key)));
                            }
                            break;
                        }
                    } catch (IOException e) {
                        // A failed read stops reading
                        e.printStackTrace();
                        break;
                    }
                    // Lines are joined without line breaks, which does not affect parsing because
                    // JSON ignores whitespace between tokens.
                    cacheValue.append(line);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return buckets;
    }

    public static void saveToCache(Context ctx, String cacheValue) {
        // Deleting first means that if the write below fails, no cache file is left, rather than
        // the old one.
        clearCache(ctx);

        File f = new File(ctx.getCacheDir(), CACHE_FILE_NAME);

        try {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(f));
            writer.write(cacheValue);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
