// Stand-in for the listener of Tencent's QQ login library (com.tencent.tauth), which no registry serves.
package com.tencent.tauth;

/**
 * Receives the outcome of {@link Tencent#login}: a JSONObject on success, an error, or a cancel.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
