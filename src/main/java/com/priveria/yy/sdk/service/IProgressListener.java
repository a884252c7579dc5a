/*
 * Plain callback that reports progress as a current count out of a total.
 */
package com.priveria.yy.sdk.service;

public interface IProgressListener {
    public void onProgress(int current, int total);
}
