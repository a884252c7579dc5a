/*
 * Estimates round-trip time from pings that are matched by request id. addPingReq records when
 * each request was sent. addPingRes finds the matching request, takes the time difference and
 * feeds positive differences into a moving average of the last three samples. getRTT reports that
 * average.
 */
package com.priveria.yy.sdk.linkd;

import com.priveria.yy.sdk.util.Log;

import java.util.ArrayList;

public class LinkdConnRTT {

    private static final String TAG = "LinkdConnRTT";

    private IntAverage mIntAverage = new IntAverage(AVG_SIZE);

    private static final int AVG_SIZE = 3;

    /**
     * Parallel lists: an id and its send time always share the same index.
     */
    private ArrayList<Integer> mRequestSeqIds = new ArrayList<Integer>();

    private ArrayList<Integer> mRequestTimes = new ArrayList<Integer>();

    private static class IntAverage {

        private int mAvgSize;

        private int[] mHistory;

        private boolean mFull;

        private int mPos;

        private int mAvg;

        private int mSum;

        public IntAverage(int avgSize)
        {
            mAvgSize = avgSize;
            mHistory = new int[avgSize];
        }

        public int avg()
        {
            return mAvg;
        }

        /**
         * Ring buffer of mAvgSize slots. Example with size 3: pushes of 30 and 60 give averages 30
         * and 45; 90 fills the buffer (60); 120 replaces 30, so the sum is 270 and the average 90.
         */
        public void push(int val)
        {
            if(mFull)
            {
                mSum -= mHistory[mPos];
            }
            mHistory[mPos] = val;
            mSum += val;
            mPos = (mPos + 1) % mAvgSize;
            if (!mFull && mPos == 0) {
                mFull = true;
            }

            if (mFull) {
                mAvg = mSum / mAvgSize;
            } else {
                // Before the buffer is full, mPos equals the number of samples, which is at least
                // 1 after the increment above.
                mAvg = mSum / mPos;
            }
        }
    }

    public synchronized void addPingReq(int requestId, int ts) {
        // Id 0 is ignored here and in addPingRes.
        if(requestId != 0){
            // Removes the oldest entry once more than three are held, so at most four requests
            // stay pending.
            if (mRequestSeqIds.size() > AVG_SIZE) {
                mRequestSeqIds.remove(0);
                mRequestTimes.remove(0);
            }
            mRequestSeqIds.add(requestId);
            mRequestTimes.add(ts);
        }
    }

    public synchronized void addPingRes(int requestId, int ts) {
        if(requestId != 0)
        {
            int pos = mRequestSeqIds.indexOf(requestId);
            if(pos >= 0)
            {
                // pos is an int, so this removes by index rather than by value.
                mRequestSeqIds.remove(pos);
                int requestTs = mRequestTimes.remove(pos);
                int avgTs = ts - requestTs;
                // Zero or negative differences are not counted in the average.
                if(avgTs > 0) {
                    mIntAverage.push(avgTs);
                    if(Log.IS_OPEN_ALL) {
                        Log.v(TAG, "ping ts=" + avgTs + " avgTs=" + mIntAverage.avg());
                    }
                }
            }
        }
    }

    public int getRTT()
    {
        return mIntAverage.avg();
    }
}
