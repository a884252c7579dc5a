/*
 * Plain holder pairing a news item's numeric id with two long times, a click time and a last time;
 * its accessors only store and return them.
 */
package com.priveria.duanxiu.child.content.bean;

public class VrLikeHistoryInfo {
  private long newsId;
  private long clickTime;
  private long lastTime;

  public long getNewsId() {
    return newsId;
  }

  public void setNewsId(long newsId) {
    this.newsId = newsId;
  }

  public long getClickTime() {
    return clickTime;
  }

  public void setClickTime(long clickTime) {
    this.clickTime = clickTime;
  }

  public long getLastTime() {
    return lastTime;
  }

  public void setLastTime(long lastTime) {
    this.lastTime = lastTime;
  }
}
