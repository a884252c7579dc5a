package com.priveria.yy.sdk.outlet;

/**
 * Audio Interface.
 */
public interface AudioController {

    /**
     * Mute the audio 
     */
    public void muteAudio();

    /**
     * Unmute the audio 
     */
    public void unmuteAudio();

    /**
     * Is Recorder Muted.
     */
    public boolean isRecorderMuted();

    /**
     * Enable the speaker 
     */
    public void enableAudioSpeaker();

    /**
     * Disable the speaker 
     */
    public void disableAudioSpeaker();

    /**
     * @param beOpen Open / Close.
     *
     * It will set the recorder to be open or close.
     */
    public void enableRecorderDevice(boolean beOpen);

    /**
     * Change the audio system volume
     * @param volume Value of the volume
     */
    public void changeSystemVol(int volume);

    /**
     * Adjust the audio system volume
     * @param isUp If increase the volume or not.
     * @param ignoreAdjust Ignore the adjust action for enabling the volume UI.
     * @return Value of the volume
     */
    public int adjustSystemVol(boolean isUp, boolean ignoreAdjust);

    /**
     * @param volLevel Volume level
     */
    public boolean setVolLevel(int volLevel);

    /**
     * Get the RTT(Round Trip Time) to Audio connection
     * @param isSendStatus If resend the status package for getting the RTT value more precise next time.
     * @param isOutRTT Out RTT
     * @return RTT value
     */
    public int getAudioRTT(boolean isSendStatus, boolean isOutRTT);

    /**
     * Get the network traffic since just set up connection
     * @return bytes
     */
    public int getNetworkAudioTraffic();

    /**
     * @param strBuf output of audio status info with string format
     */
    public void getAudioStatusInfo(StringBuilder strBuf);

    /**
     * Server-driven pause of audio, paired with resumeAudioFromServer.
     */
    public void pauseAudioFromServer();

    public void resumeAudioFromServer();

    /**
     * Player-side mute, separate from muteAudio and from the recorder state reported by
     * isRecorderMuted.
     */
    public void mutePlayer();

    public void unmutePlayer();

    /**
     * Server-driven pause of media, paired with resumeMediaFromServer.
     */
    public void pauseMediaFromServer();

    public void resumeMediaFromServer();

}
