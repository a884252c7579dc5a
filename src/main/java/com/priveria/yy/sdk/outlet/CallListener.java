/*
 * Callback set for call events. Most methods receive the Call the event belongs to, covering
 * accept, reject, end, pause, resume, alerting, establishment and reconnection, plus video
 * quality, camera and remote open or close requests. Three methods take no Call: onMSSDKBound,
 * onMsFirstVoiceReceived and onCallExchangeInfo.
 */
package com.priveria.yy.sdk.outlet;

/**
 *call state callback
 */
public interface CallListener {

    //接听.
    public void onCallAccept(Call call);

    public void onCallReject(Call call);

    public void onCallRemoteEnd(Call call);
    
    public void onCallRemoteEndSinceSystemCall(Call call);

    public void onCallEnd(Call call);

    public void onCallPause(Call call);

    public void onCallRemotePause(Call call);

    public void onCallResume(Call call);

    public void onCallRemoteResume(Call call);

    public void onCallAlerting(Call call);
    
    //for video
    public void onVideoCameraError(Call call);

    public void onVideoNormalQuality(Call call);

    public void onVideoBadQuality(Call call);

    public void onVideoReconnecting(Call call);

    public void onVideoReconnected(Call call);

    public void onVideoDisconnected(Call call);

    public void onVideoRemoteReqClose(Call call);

    public void onVideoRemoteReqOpen(Call call);

    public void onVideoFirstFrameArrived(Call call);
    
    public void onCallEstablished(Call call);

    public void onCallPrepareEnd(Call call);
    
    public void onMSSDKUnprepared(Call call);

    public void onCallReconnecting(Call call);

    /**
     * Takes no Call argument, so the callback cannot tell which call it concerns.
     */
    public void onMSSDKBound();

    //用于测量拨打电话到第一个声音的接收的时间间隔，DEBUG用。
    public void onMsFirstVoiceReceived();

    /**
     * Receives the key and value pair that the remote client sent through Call.exchangeInfo.
     */
    public void onCallExchangeInfo(String key, String value);
}
