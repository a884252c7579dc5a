/*
 * Names the two call modes as enum constants: audio only, or audio together with video.
 */
package com.priveria.yy.sdk.call.data;

public enum CallType {
    AUDIO_ONLY,
    AUDIO_VIDEO
}
