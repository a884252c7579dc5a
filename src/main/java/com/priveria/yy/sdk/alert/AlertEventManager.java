/*
 * Collects alert events by key and sends the repeated ones to the server in one batched request.
 * addAlertEvent, removeAlertEvent and cleanAllAlertEvent post their work to a single handler, and
 * the event and count maps are changed there. A key that reaches the limit schedules a delayed
 * report, and an add that does not trigger one is undone after its expiry delay. The report step
 * turns qualifying protocol events into EventInfo entries and wraps them with app id, uid and a
 * sequence number. It sends the bytes through the data source and clears those keys, and reports
 * are spaced at least the interval apart from the last successful send.
 */
package com.priveria.yy.sdk.alert;

import android.os.Handler;
import android.os.SystemClock;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.linkd.LinkdManager;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.alert.EventInfo;
import com.priveria.yy.sdk.protocol.alert.PCS_ClientAlertReportReq;
import com.priveria.yy.sdk.util.Daemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlertEventManager {
    private static final String TAG = "bigo-app";

    private YYConfig mConfig;
    private DataSource mDataSource;
    private LinkdManager mLinkdManager;
    /**
     * Latest event per key; a repeat with the same key replaces the stored one.
     */
    private Map<String, AlertEvent> mCacheAlertEvent = new HashMap<String, AlertEvent>();
    /**
     * How many times each key was added, minus expiries; a value of ALERT_LIMIT or more makes the
     * key reportable.
     */
    private Map<String, Integer> mAlertEventCount = new HashMap<String, Integer>();
    /**
     * Pending expiry runnable per key, kept so a report or a clear can remove it from the handler.
     */
    private Map<String, Runnable> mExpireRunableCache = new HashMap<String, Runnable>();

    /**
     * Created once and reused, so removeCallbacks in doAlert matches the report that is still
     * pending.
     */
    private Runnable mDoReportRunnable;
    private Handler mHandler;
    /**
     * Uptime of the last sent report. It is zero until the first send, so the first report goes
     * out without waiting once uptime has passed the interval.
     */
    private long mLastReportTime;

    private static final int REPORT_ALERT_INTERVAL = 30 * 1000;
    /**
     * A key needs two adds that are still live to trigger a report.
     */
    private static final int ALERT_LIMIT = 2;

    public static enum AlertEventType {
        PROTOCOL
    }

    public AlertEventManager(LinkdManager linkdManager, YYConfig confiy, DataSource dataSource) {
        mLinkdManager = linkdManager;
        mDataSource = dataSource;
        mConfig = confiy;
        mHandler = Daemon.otherHandler();
    }

    /**
     * True while the link manager reports a connection; the report step checks the same condition
     * before sending.
     */
    public boolean shouldReportAlert() {
        return mLinkdManager.isConnected();
    }

    public void addAlertEvent(final AlertEvent event) {
        if (event != null) {
            // Posting keeps all map changes on the handler's thread, since the maps are plain
            // HashMaps.
            mHandler.post(new Runnable() {
                public void run() {
                    doAddAlertEventInCurrentThread(event);
                }
            });
        }
    }

    private void doAddAlertEventInCurrentThread(AlertEvent event) {
        String eventKey = event.getAlertEventKey();
        mCacheAlertEvent.put(eventKey, event);

        int eventCount = 0;
        if (mAlertEventCount.containsKey(eventKey)) {
            eventCount = mAlertEventCount.get(eventKey);
        }
        // For example, a key added once and not yet expired goes from 1 to 2 here, which meets
        // ALERT_LIMIT.
        mAlertEventCount.put(eventKey, ++eventCount);

        Log.d(TAG, "addAlertEvent : eventKey = " + eventKey + ", eventCount = " + eventCount);
        Log.d(TAG, "addAlertEvent : eventKey = " + eventKey + ", mCacheAlertEvent.size = " + mCacheAlertEvent.size() +
            ", mAlertEventCount.size = " + mAlertEventCount.size());

        // Any key at the limit triggers, not only this one. When a report is scheduled this event
        // gets no expiry; the report clears its key instead.
        if (shouldTriggerAlert()) {
            doAlert();
        } else if (event.shouldExpire()) {
            scheduleExpire(eventKey, event);
        }
    }

    /**
     * Scans every count and stops at the first that reaches ALERT_LIMIT; an empty map gives false.
     */
    private boolean shouldTriggerAlert() {
        boolean triggerAlert = false;
        Iterator<String> iter = mAlertEventCount.keySet().iterator();
        while (iter.hasNext()) {
            String eventKey = iter.next();
            int count = mAlertEventCount.get(eventKey);
            if (count >= ALERT_LIMIT) {
                triggerAlert = true;
                break;
            }
        }
        return triggerAlert;
    }

    private void doAlert() {
        if (mDoReportRunnable == null) {
            mDoReportRunnable = new Runnable() {
                public void run() {
                    doReportProtocolAlertEvent();
                }
            };
        }
        // Removing first keeps at most one report pending, so a burst of triggering adds collapses
        // into one send at the end of the delay.
        mHandler.removeCallbacks(mDoReportRunnable);
        mHandler.postDelayed(mDoReportRunnable, getReportDelay());
    }

    private long getReportDelay() {
        long curTime = SystemClock.uptimeMillis();
        // Waits out what is left of the interval since the last send, floored at zero. Example:
        // last send at 100000 ms uptime and now 110000 gives 30000 − 10000 = 20000 ms; now 140000
        // gives max(0, −10000) = 0.
        return Math.max(0, REPORT_ALERT_INTERVAL - (curTime - mLastReportTime));
    }

    private void doReportProtocolAlertEvent() {
        // When disconnected nothing is sent and the cached counts stay; a later triggering add
        // schedules another attempt.
        if (!mLinkdManager.isConnected()) {
            return;
        }

        List<EventInfo> eventInfos = buildEventInfos();
        if (eventInfos == null || eventInfos.size() == 0) {
            return;
        }

        PCS_ClientAlertReportReq req = genPcsClientAlertReportReq(eventInfos);
        if (req != null) {
            Log.d(TAG, "PCS_ClientAlertReportReq req = " + req);
            mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_ClientAlertReportReq.URI, req));
            // Only a send updates the timestamp, so skipped attempts do not push back the next
            // one.
            mLastReportTime = SystemClock.uptimeMillis();
        }
    }

    private List<EventInfo> buildEventInfos() {
        List<EventInfo> eventInfos = new ArrayList<EventInfo>();
        // The loop runs over copies so the removals below do not change the maps being iterated.
        Map<String, AlertEvent> tempAlertEvent = new HashMap<String, AlertEvent>(mCacheAlertEvent);
        Map<String, Integer> tempAlertEventCount = new HashMap<String, Integer>(mAlertEventCount);
        Iterator<String> iter = tempAlertEventCount.keySet().iterator();
        while (iter.hasNext()) {
            String eventKey = iter.next();
            AlertEvent event = null;
            int count = tempAlertEventCount.get(eventKey);
            // Keys below the limit stay cached for a later report or for their expiry. A key whose
            // event was removed while its count stayed at the limit gets null here and is skipped.
            if (count >= ALERT_LIMIT) {
                event = tempAlertEvent.get(eventKey);
            }

            // Only protocol events can be turned into EventInfo; other kinds at the limit stay in
            // the maps.
            if (event != null && event instanceof ProtocolAlertEvent) {
                ProtocolAlertEvent protocolAlertEvent = (ProtocolAlertEvent) event;
                EventInfo eventInfo = new EventInfo();
                eventInfo.mEventType = protocolAlertEvent.mEventType.getEventType();
                eventInfo.mEventError = protocolAlertEvent.mErrorType.getErrorType();
                eventInfo.mEventDesc = protocolAlertEvent.mEventDesc;
                eventInfo.mUri = protocolAlertEvent.mUri;
                eventInfo.mPayload = protocolAlertEvent.payload;
                if (protocolAlertEvent.mExtra != null) {
                    eventInfo.mExtra.putAll(protocolAlertEvent.mExtra);
                }
                eventInfos.add(eventInfo);

                // Reported keys are dropped together with their pending expiry, so the count
                // starts again from zero on the next add.
                synchronized (AlertEventManager.this) {
                    mCacheAlertEvent.remove(eventKey);
                    mAlertEventCount.remove(eventKey);
                    cancelExpire(eventKey);
                }
            }
        }
        return eventInfos;
    }

    private PCS_ClientAlertReportReq genPcsClientAlertReportReq(List<EventInfo> eventInfos) {
        PCS_ClientAlertReportReq req = null;
        // Returns null for an empty list; the caller then sends nothing.
        if (eventInfos != null && eventInfos.size() != 0) {
            req = new PCS_ClientAlertReportReq();
            req.appId = mConfig.appId();
            req.uid = mConfig.uid();
            req.seqId = mLinkdManager.getNextSeqId();
            req.mEventInfo.addAll(eventInfos);
        }
        return req;
    }

    private void scheduleExpire(final String eventKey, AlertEvent event) {
        if (event.shouldExpire()) {
            Runnable runnable = new Runnable() {
                public void run() {
                    removeAlertEvent(eventKey);
                }
            };
            mExpireRunableCache.put(eventKey, runnable);

            // After getExpire milliseconds the runnable posts a removal that undoes one add for
            // this key.
            mHandler.postDelayed(runnable, event.getExpire());
        }
    }

    private void cancelExpire(String eventKey) {
        if (mExpireRunableCache.containsKey(eventKey)) {
            Runnable runnable = mExpireRunableCache.get(eventKey);
            mHandler.removeCallbacks(runnable);
            mExpireRunableCache.remove(eventKey);
        }
    }

    public void removeAlertEvent(final String eventKey) {
        mHandler.post(new Runnable() {
            public void run() {
                // The stored event goes entirely while the count only drops by one: 3 becomes 2,
                // and 1 removes the key.
                mCacheAlertEvent.remove(eventKey);
                if (mAlertEventCount.containsKey(eventKey)) {
                    int eventCount = mAlertEventCount.get(eventKey);
                    if (eventCount > 1) {
                        mAlertEventCount.put(eventKey, eventCount - 1);
                    } else {
                        mAlertEventCount.remove(eventKey);
                    }
                }

                Log.d(TAG, "removeAlertEvent : mCacheAlertEvent.size = " + mCacheAlertEvent.size() +
                        ", mAlertEventCount.size = " + mAlertEventCount.size());
            }
        });
    }

    public void cleanAllAlertEvent() {
        mHandler.post(new Runnable() {
            public void run() {
                mCacheAlertEvent.clear();
                mAlertEventCount.clear();
                // Pending expiries are also removed from the handler, so none of them decrements a
                // count after the clear.
                for(Runnable runnable : mExpireRunableCache.values()) {
                    mHandler.removeCallbacks(runnable);
                }
                mExpireRunableCache.clear();
            }
        });
    }
}
