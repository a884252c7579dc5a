/*
 * Watches the system contacts table and the call log, and records each kind of change as a marker
 * file (SYSCONTACT, SYSCALL) in the app's files directory. Observer callbacks run on the main
 * thread and post a runnable to Daemon.handler() with a 5 s delay, removing any pending one first,
 * so a burst of changes ends in a single file check. The marker files stay until clearFlag deletes
 * them.
 */
package com.priveria.duanxiu.child.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Daemon;

import java.io.File;
import java.io.IOException;

/**
 * system contact monitor;
 */
public class SysContactMonitor {
    public final static String FLG_FNAME = "SYSCONTACT";
    public final static String SYSCALL_FLAG_NAME = "SYSCALL";
    
    /**
     * Guards register and unregister so repeated calls neither register twice nor unregister
     * twice. The flag itself has no synchronization.
     */
    private boolean mIsOberseving;
    private ContactDirtySet mDirtySetTask;
    private ContactDBObervser mDBObserver;
    private Context mContext;
    
    private SysCallDBObserver mSysCallObserver;
    private SysCallDirtySet mSysCallDirtyTask;

    public SysContactMonitor(Context context) {
        mContext = context;
        mDBObserver = new ContactDBObervser(new Handler(Looper.getMainLooper()));
        mDirtySetTask = new ContactDirtySet();
        
        // for syscall
        mSysCallObserver = new SysCallDBObserver(new Handler(Looper.getMainLooper()));
        mSysCallDirtyTask = new SysCallDirtySet();
    }

    public void registerContentObserver() {
        Log.i("bigo-contact", "$$ register contact content observer.");
        if(!mIsOberseving) {
            mIsOberseving = true;
            // notifyForDescendants is false, so only notifications for this exact URI are
            // delivered, not those for its sub-URIs.
            mContext.getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI, false, mDBObserver);
            
            // for syscall
            mContext.getContentResolver().registerContentObserver(
                    CallLog.Calls.CONTENT_URI, false, mSysCallObserver);
        }
    }

    /**
     * Pending runnables on Daemon.handler() are not removed here, so a marker file can still
     * appear up to 5 s after this call.
     */
    public void unregisterContentObserver() {
        Log.i("bigo-contact", "$$ un-register contact content observer.");
        if (mIsOberseving) {
            mContext.getContentResolver().unregisterContentObserver(mDBObserver);
            mContext.getContentResolver().unregisterContentObserver(mSysCallObserver);
            mIsOberseving = false;
        }
    }

    /**
     * Deleting the files resets both change markers. A later change recreates its marker after the
     * 5 s delay.
     */
    public void clearFlag() {
        File contactFlgFile = new File(mContext.getFilesDir(), FLG_FNAME);
        if (contactFlgFile.exists())
            contactFlgFile.delete();
        
        File sysCallFlgFile = new File(mContext.getFilesDir(), SYSCALL_FLAG_NAME);
        if (sysCallFlgFile.exists())
            sysCallFlgFile.delete();
    }

    /**
     * Creates the SYSCONTACT marker if it is absent. If creation throws, the trace is printed and
     * no marker exists until the next change triggers another attempt.
     */
    private class ContactDirtySet implements Runnable {
        @Override
        public void run() {
            Log.d("bigo-contact", "set dirty flag file.");
            File flgFile = new File(mContext.getFilesDir(), FLG_FNAME);
            if (!flgFile.exists()) {
                try {
                    flgFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class ContactDBObervser extends ContentObserver {
        public ContactDBObervser(Handler handler) {
            super(handler);
        }

        @SuppressLint("NewApi")
        @Override
        public void onChange(boolean selfChange) {
            Log.i("bigo-contact", "ContactDBObserver->onChange(" + selfChange + ")");
            // Forwards with a null URI so both onChange overloads end in the same debounce,
            // whichever one the platform calls.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.i("bigo-contact", "ContactDBObserver->onChange(" + selfChange + "," + uri + ")");
            // Removing before posting restarts the 5 s wait. For example, changes at 0 s, 2 s and
            // 4 s give one run at 9 s.
            Daemon.handler().removeCallbacks(mDirtySetTask);
            Daemon.handler().postDelayed(mDirtySetTask, 5000);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning false means changes flagged as self-changes are not delivered to this
            // observer.
            return false;
        }
    }
    
    /**
     * Works like ContactDirtySet, but for the SYSCALL marker file.
     */
    private class SysCallDirtySet implements Runnable {
        @Override
        public void run() {
            Log.d("bigo-contact", "set dirty flag for sys call");
            File flgFile = new File(mContext.getFilesDir(), SYSCALL_FLAG_NAME);
            if (!flgFile.exists()) {
                try {
                    flgFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private class SysCallDBObserver extends ContentObserver {
        
        public SysCallDBObserver(Handler handler) {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange) {
            Log.i("bigo-contact", "SysCallDBObserver->onChange(" + selfChange + ")");
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.i("bigo-contact", "SysCallDBObserver->onChange(" + selfChange + "," + uri + ")");
            // Uses the same debounce as the contacts observer but with its own runnable, so
            // contact and call-log changes never cancel each other's pending write.
            Daemon.handler().removeCallbacks(mSysCallDirtyTask);
            Daemon.handler().postDelayed(mSysCallDirtyTask, 5000);
        }
        
        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }
    }
}
