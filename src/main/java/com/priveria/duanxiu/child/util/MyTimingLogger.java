/*
 * Times a sequence of steps. reset records a starting split with no label, and each addSplit
 * records elapsedRealtime with its label. dumpToLog then prints the gap between each split and the
 * one before it, followed by the span from the first split to the last.
 */
package com.priveria.duanxiu.child.util;

import android.os.SystemClock;

import com.priveria.yy.sdk.util.Log;

import java.util.ArrayList;

/**
 * Like android.util.TimingLogger, but always on: records splits and logs each one's time and
 * the total at debug level.
 */
public class MyTimingLogger {
    private final String mTag;
    private final String mLabel;
    private final ArrayList<Long> mSplits = new ArrayList<Long>();
    private final ArrayList<String> mSplitLabels = new ArrayList<String>();

    public MyTimingLogger(String tag, String label) {
        mTag = tag;
        mLabel = label;
        reset();
    }

    public void reset() {
        mSplits.clear();
        mSplitLabels.clear();
        addSplit(null);
    }

    public void addSplit(String splitLabel) {
        mSplits.add(SystemClock.elapsedRealtime());
        mSplitLabels.add(splitLabel);
    }

    public void dumpToLog() {
        Log.d(mTag, mLabel + ": begin");
        long first = mSplits.get(0);
        long now = first;
        for (int i = 1; i < mSplits.size(); i++) {
            now = mSplits.get(i);
            Log.d(mTag, mLabel + ":      " + (now - mSplits.get(i - 1)) + " ms, " + mSplitLabels.get(i));
        }
        // If no split was added after reset, now stays equal to first and the total is 0 ms.
        Log.d(mTag, mLabel + ": end, " + (now - first) + " ms");
    }
}
