// Stand-in for the error type of Tencent's QQ login library (com.tencent.tauth), which no registry serves.
package com.tencent.tauth;

/**
 * A failed QQ request. The stand-in's login never fails, so none is ever made.
 */
public class UiError {
}
