/*
 * Base for caches that keep one Gson-serialized object in the public memory field and mirror it
 * into a JSON file. The constructor loads the file, lets the subclass normalize and validate it
 * (which may set memory to null), and otherwise falls back to initialValue and writes that.
 * Because the abstract methods run from this constructor, subclass fields are not yet initialized
 * when they run. Callers change memory directly and then call saveToFileIgnoreErrors.
 */
package mivinor.pvt.api.cache;

import android.util.Log;

import com.google.gson.Gson;

import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.JodaTimeAwareGson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Caches expensive object data in a file, and in memory. Methods of this class
 * are synchronized to support multi-threaded access.
 */
public abstract class JsonFileCache<T> {

    /**
     * Read once at construction and used for writing; loading calls getType again.
     */
    private Type type;

    public T memory;

    public JsonFileCache() {
        type = getType();
        memory = null;
        if (getFile().exists()) {
            try {
                memory = loadFromFile();
                if (memory != null) {
                    // A subclass signals rejected data by setting memory to null, which is checked
                    // right after.
                    normalizeAndValidate();
                    if (memory == null) {
                        DLog.e("Failed to normalize and validate " + getFile());
                    }
                }
            }
            catch (Exception e) {
                DLog.e("Error loading " + getFile(), e);
                memory = null;
            }
        }
        else {
            // the overridable methods are called here before the subclass
            // constructor has run.
            DLog.i("Cache file " + getFile() + " does not exist, creating.");
        }
        if (memory == null) {
            memory = initialValue();
            // ignore errors at first creation.
            saveToFileIgnoreErrors();
        }
    }

    protected abstract Type getType();

    protected abstract void normalizeAndValidate();

    protected abstract T initialValue();

    public abstract File getFile();

    /**
     * Failures are only logged, so memory can be ahead of what is on disk.
     */
    public synchronized void saveToFileIgnoreErrors() {
        try {
            saveToFile();
        }
        catch (Exception e) {
            Log.e("devlog","Error writing " + getFile(), e);
        }
    }

    /**
     * Replaces the memory object instead of emptying it, so a reference to the old object held
     * elsewhere no longer reflects the cache.
     */
    public synchronized void clear() {
        memory = initialValue();
        saveToFileIgnoreErrors();
    }

    private synchronized T loadFromFile() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(getFile()));
        try {
            Gson gson = JodaTimeAwareGson.getInstance();
            return gson.<T>fromJson(reader, getType());
        }
        finally {
            reader.close();
        }
    }

    private synchronized void saveToFile() throws IOException {
        BufferedWriter writer = new BufferedWriter(new FileWriter(getFile()));
        try {
            Gson gson = JodaTimeAwareGson.getInstance();
            gson.toJson(memory, type, writer);
        }
        finally {
            writer.close();
        }
    }
}
