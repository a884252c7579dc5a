/*
 * Two independent duplicate filters, each guarded by locking its own map. The first is a per-uri
 * window of recently seen sequence numbers: a uri is enabled with addDuplicateCheck, checked with
 * isDuplicateMsg, and an entry is forgotten with resetDuplicateMsgSeq. The second tracks the
 * highest accepted sequence per uid through addSeqByUid, getMaxSeqByUid and resetMaxSeqByUid.
 */
package com.priveria.yy.sdk.protocol;

import android.annotation.SuppressLint;

import com.priveria.yy.sdk.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** for duplicate message cleaning */
public class DuplicateCleaner {
	/**
	 * Maps uri to its recorder, and is also the lock for every per-uri operation. Only uris
	 * registered here are checked at all.
	 */
	@SuppressLint("UseSparseArrays")
	final Map<Integer, SeqRecorder> mSeqRecorder = new HashMap<Integer, SeqRecorder>();
	/**
	 * Maps uid to the highest accepted seq, and is the lock for the uid methods.
	 */
	Map<Integer, Integer> mMaxSeqByUids = new HashMap<Integer, Integer>();
	public void addDuplicateCheck(int uri, int maxlimit) {
	    synchronized (mSeqRecorder) {
	        SeqRecorder recoder = mSeqRecorder.get(uri);
	        if (recoder == null) {
	            recoder = new SeqRecorder();
	            recoder.mMaxlimit = maxlimit;
	            recoder.mUri = uri;
	            mSeqRecorder.put(recoder.mUri, recoder);
	        }
	        
	        // Lowering the limit trims the oldest entries from the front. For example, a size of
	        // 120 with a limit of 100 removes 20. mLongSeqVector is not trimmed here.
	        int size = recoder.mSeqVector.size();
	        recoder.mMaxlimit = maxlimit;
	        if (size > maxlimit) {
	            int diff = size - maxlimit; 
	            for (int i = 0; i < diff;i++) 
	                recoder.mSeqVector.remove(0);
	        }
	    }
	}
	
	public void removeDuplicateCheck(int uri) {
	    synchronized (mSeqRecorder) {
            mSeqRecorder.remove(uri);
        }
	}
	
	/**
	 * Returns false when seq is 1 to 9 below the stored max, and keeps that max. Otherwise seq is
	 * stored even if it is lower. With a max of 100: seq 95 gives false and keeps 100, seq 100
	 * gives true, and seq 80 gives true and stores 80.
	 */
	public boolean addSeqByUid(int uid, int seq) {
	    synchronized (mMaxSeqByUids) {
	        boolean ret = true;
	        if(mMaxSeqByUids.containsKey(uid)){
	            int curMaxSeq = mMaxSeqByUids.get(uid);
	            // Only checked for a known uid: once more than 50 uids are stored the whole map is
	            // emptied, so afterwards only this uid remains. curMaxSeq was read beforehand, so
	            // this call's comparison is unaffected.
	            if(mMaxSeqByUids.size() > 50) 
	                mMaxSeqByUids.clear();
	            
	            int diff = curMaxSeq - seq;
	            //if it's duplicate msg, diff must be greater than 0
	            //and stay below 10
	            if(diff > 0 && Math.abs(diff) < 10) {             
	                ret = false;
	                Log.e("bigo-message", "addSeqByUid recv uid = " + uid + ", curMaxSeq = " + curMaxSeq + ", seq = " + seq);
	                seq = curMaxSeq;
	            }
	        }	        
	        mMaxSeqByUids.put(uid, seq);
	        
	        return ret;
	    }
	}	
	
	/**
	 * Unknown uids report 0.
	 */
	public int getMaxSeqByUid(int uid) {
	    synchronized (mMaxSeqByUids) {
	        int maxSeq= 0;	        
            if(mMaxSeqByUids.containsKey(uid)) {
                maxSeq = mMaxSeqByUids.get(uid);
            }
            
            return maxSeq;
	    }
	}
	 
	public void resetMaxSeqByUid(int uid) {
	    synchronized (mMaxSeqByUids) {
            if(mMaxSeqByUids.containsKey(uid))
                mMaxSeqByUids.remove(uid);
        }
	}
	
	/**
	 * Unregistered uris always return false and record nothing. A new seq is appended and, when
	 * the window is full, the oldest is evicted first. With a limit of 3 and a window of [5,6,7],
	 * seq 8 gives [6,7,8].
	 */
	public boolean isDuplicateMsg(int uri, int seq) {
		synchronized (mSeqRecorder) {
			SeqRecorder recorder = mSeqRecorder.get(uri);
			boolean ret = false;
			if (recorder == null) {
				// unknown uri, not checked
			} else if (recorder.mSeqVector.contains(seq)) {
				ret = true;
			} else {
				if (recorder.mSeqVector.size() >= recorder.mMaxlimit) {
					recorder.mSeqVector.remove(0);
				}
				recorder.mSeqVector.add(seq);
				ret = false;
			}
			return ret;
		}
	}
	
	/**
	 * The Integer cast selects remove(Object), so the seq is removed by value rather than by
	 * index, and that seq will be accepted again.
	 */
	public void resetDuplicateMsgSeq(int uri, int seq) {
	    synchronized (mSeqRecorder) {
	        SeqRecorder recorder = mSeqRecorder.get(uri);
	        if (recorder != null)
	            recorder.mSeqVector.remove((Integer)seq);
	    }
	}
	public boolean isDuplicateMsg(int uri, int seq, int uid) {
        synchronized (mSeqRecorder) {
            // The uid goes in the high 32 bits and the seq in the low 32. The mask stops a
            // negative seq from sign-extending over the uid, so uid 1 with seq -1 gives
            // 0x00000001FFFFFFFF.
            long uidAndseq = ((long)uid)<<32 | (seq & 0xFFFFFFFFL);
            SeqRecorder recorder = mSeqRecorder.get(uri);
            boolean ret = false;
            if (recorder == null) {
                // unknown uri, not checked
            } else if (recorder.mLongSeqVector.contains(uidAndseq)) {
                ret = true;
            } else {
                if (recorder.mLongSeqVector.size() >= recorder.mMaxlimit) {
                    recorder.mLongSeqVector.remove(0);
                }
                recorder.mLongSeqVector.add(uidAndseq);
                ret = false;
            }
            return ret;
        }
    }
	
	/**
	 * Holds both windows of one uri, which share mMaxlimit. The default of 100 is overwritten by
	 * addDuplicateCheck.
	 */
	static class SeqRecorder {
		int mUri;
		int mMaxlimit = 100;
		Vector<Integer> mSeqVector = new Vector<Integer>();
		Vector<Long> mLongSeqVector = new Vector<Long>();
	}
}
