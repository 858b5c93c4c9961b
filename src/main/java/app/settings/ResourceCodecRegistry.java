/*
 * One class implements many unrelated loader, factory and callback interfaces, and the integer
 * variant passed at construction picks the behaviour wherever a method branches on it. The
 * file-loading methods work with ParcelFileDescriptor: they report it as the data class, open a
 * file read-only and close the descriptor again. Other methods build the platform SQLite open
 * helper, a PooledItem, an AppRequestManager and a list-preference summary, and write a ByteBuffer
 * to a file.
 */
package app.settings;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.bumptech.glide.manager.m_2;
import com.bumptech.glide.manager.o_2;
import com.bumptech.glide.r_2;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import bytes.BufferFiles;

import encode.ByteConverter;
import encode.DataEncoder;

import engine.CacheWriter;
import engine.PooledItem;

import events.EventCallback;

import factory.InstanceFactory;

import handlers.ResultHandler;

import imaging.AppRequestManager;

import mapping.MapFunction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

import image.decode.DigestUpdater;
import image.decode.DiskStore;
import image.decode.Options;

import loader.ArrayDataLoader;
import loader.DataLoader;
import loader.DataLoaderFactory;
import loader.FallbackLoader;
import loader.FileHandleOpener;
import loader.MultiLoaderFactory;

import sqlite.OpenHelper;
import sqlite.OpenHelperConfig;
import sqlite.OpenHelperFactory;

import sqliteimpl.PlatformOpenHelper;

import state.StateController;
import state.StateOwner;

public final class ResourceCodecRegistry implements SummaryTextProvider, EventCallback, OpenHelperFactory,
        MapFunction, m_2, InstanceFactory, DataEncoder, ResultHandler, DataLoaderFactory, DiskStore,
        FileHandleOpener {
    /**
     * Fixed at construction. build compares it with 25 and 26, and onLoadFailed compares it with
     * 5.
     */
    public final int variant;

    public ResourceCodecRegistry(int variant) {
        this.variant = variant;
    }

    public ResourceCodecRegistry() {
        // The no-argument constructor sets variant to 12, which matches no branch in build, so
        // build returns the fallback loader.
        variant = 12;
    }

    @Override
    public Class getDataClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public DataLoader build(MultiLoaderFactory multiFactory) {
        // Variants 25 and 26 wrap this registry in a ByteConverter with mode 1 or 2 inside an
        // ArrayDataLoader. Every other variant gets a FallbackLoader.
        return switch (variant) {
            case 25 -> new ArrayDataLoader(new ByteConverter(this, 1), 0);
            case 26 -> new ArrayDataLoader(new ByteConverter(this, 2), 0);
            default -> new FallbackLoader(0);
        };
    }

    @Override
    public OpenHelper createOpenHelper(OpenHelperConfig data) {
        // Passes the config's context, name, callback and no-backup flag straight to the platform
        // helper.
        return new PlatformOpenHelper(data.context, data.name, data.callback, data.useNoBackup);
    }

    @Override
    public void put(DigestUpdater messageDigest, CacheWriter options) { }

    @Override
    public Object create() {
        return new PooledItem();
    }

    @Override
    public void teardown() {
    }

    @Override
    public Object apply(Object o) {
        return null;
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // The cast is unchecked, so a preference of any other type throws ClassCastException.
        var listPref = (ListPreference) preference;
        listPref.getClass();
        // The selected entry, or the not_set string while nothing is selected.
        return TextUtils.isEmpty(listPref.getEntry())
                ? listPref.n.getString(R.string.not_set)
                : listPref.getEntry();
    }

    @Override
    public void onLoadFailed(int errorCode, Object errorObject) {
        switch(variant) {
            case 5 -> {
            }
            default -> {
                if (errorCode == 6 || errorCode == 7 || errorCode == 8) {
                    var error = (Throwable) errorObject;
                }
            }
        }
    }

    /**
     * Static helper that wraps the given owner in a new StateController.
     */
    public static StateController createFactory(StateOwner owner) {
        return new StateController(owner);
    }

    @Override
    public Object open(File data) throws FileNotFoundException {
        // Opens the file read-only, and a missing file reaches the caller as
        // FileNotFoundException. closeResource closes the descriptor returned here.
        return ParcelFileDescriptor.open(data, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public File getCacheFile(DigestUpdater messageDigest) {
        return null;
    }

    public static ResourceCodecRegistry instance;

    @Override
    public r_2 l(com.bumptech.glide.c_2 glide, com.bumptech.glide.manager.h_2 currentParentLifecycle, o_2 childRequestManagerFragmentTreeNode, Context context) {
        // Builds the app's request manager from the same four arguments, in the same order.
        return new AppRequestManager(glide, currentParentLifecycle, childRequestManagerFragmentTreeNode, context);
    }

    @Override
    public void closeResource(Object parcelFileDescriptor) throws IOException {
        ((ParcelFileDescriptor) parcelFileDescriptor).close();
    }

    @Override
    public boolean writeToFile(Object data, File file, Options options) {
        // data must be a ByteBuffer, or the cast throws ClassCastException.
        ByteBuffer byteBuffer = (ByteBuffer) data;
        boolean success = false;
        try {
            BufferFiles.write(byteBuffer, file);
            // success is set only after BufferFiles.write returns. An IOException is caught rather
            // than rethrown, so the method returns false.
            success = true;
        } catch (IOException e) {
            Log.isLoggable("ByteBufferEncoder", Log.DEBUG);
        }
        return success;
    }
}
