package com.priveria.yy.sdk.outlet;

import com.priveria.yy.sdk.call.data.CallDetails;
import com.priveria.yy.sdk.call.data.CallDirection;
import com.priveria.yy.sdk.call.data.CallState;
import com.priveria.yy.sdk.call.data.CallType;

/**
 * A call object
 */
public interface Call {
    
    /**
     * @return Return call id
     */
    public int getCallId();

    /**
     * Current call type; {@link #answer(com.priveria.yy.sdk.call.data.CallType)} can switch it.
     * @return Call type. 
     */
    public CallType getCallType();
    
    /**
     * @return Call type the call was started with.
     */
    public CallType getInitCallType();

    /**
     * If start by audio call.
     *
     * @return true when start by audio call false when start by video call.
     */
    public boolean isVoipCall();

    /**
     * Used to switch voip to video.
     * @param curCallType Call type to answer with.
     */
    public void answer(CallType curCallType);
    
    /**
     * Get the call Status {@link com.priveria.yy.sdk.call.data.CallState}
     */
    public CallState getState();
    
    /**
     * Ends the call; the argument is a HangupReason even though it is named state.
     */
    public void hangup(HangupReason state);

    /**
     * Add a listener for this call
     * @param l {@link CallListener}
     */
    public void addCallListener(CallListener l);

    /**
     * Remove the listener for this call
     * @param l {@link CallListener}
     */
    public void removeCallListener(CallListener l);
    
    /**
     * Video control for this call.
     */
    public VideoController getVideoController();
    
    /**
     * Audio control for this call; see AudioController.
     */
    public AudioController getAudioController();

    /**
     * @return {@link CallDirection}
     */
    public CallDirection getDirection();

    /**
     * Get the remotes info. 
     * @return {@link CallDetails}
     */
    public CallDetails getDetails();

    /**
     * remote user id
     * @return uid 
     */
    public int getRemoteUserId();

    /**
     * remote caller or callee audio server id
     * @return caller/callee server audio dsrc id
     */
    public int getRemoteDsrcId();

    /**
     * @return The callee RTT
     */
    public int getCalleeRTT();

    /**
     * Exchange Info between two Clients {@link CallListener#onCallExchangeInfo(String, String)}
     */
    public void exchangeInfo(String key, String value);

    /**
     * Req remote user open video
     */
    public void reqRemoteOpenVideo();

    /**
     * Req remote user close video
     */
    public void reqRemoteCloseVideo();
}
