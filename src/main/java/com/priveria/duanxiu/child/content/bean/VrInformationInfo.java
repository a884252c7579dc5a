/*
 * Holds one information item for display: text fields, image and link strings, and three long
 * timestamps, exposed through getters and setters. The item's identity lives in two fields, a
 * numeric inforId and a String id. setInforId and setId each write both fields, while getId reads
 * only inforId, so whichever setter ran last decides the id callers see.
 */
package com.priveria.duanxiu.child.content.bean;

public class VrInformationInfo {

  private String name;
  private String url;
  private String jumpUrl;
  /**
   * Stored as a long here, while VrRecommendInfo keeps addtime as a String.
   */
  private long addtime;
  private String author;
  private String pic;
  private String bigpic;
  private String id;
  private String remark;
  private long createTime;
  private String shareImage;
  private long updateTime ;

  private long inforId;

  public long getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public String getShareImage() {
    return shareImage;
  }

  public void setShareImage(String shareImage) {
    this.shareImage = shareImage;
  }

  public long getAddtime() {
    return addtime;
  }
  public void setAddtime(long addtime) {
    this.addtime = addtime;
  }


  public long getInforId() {
    return inforId;
  }

  /**
   * Also writes the decimal text of the number into id, e.g. 42 becomes "42".
   */
  public void setInforId(long inforId) {
    this.inforId = inforId;
    this.id = inforId+"";
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setBigpic(String bigpic) {
    this.bigpic = bigpic;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setId(String id) {
    this.id = id;
    // Parsed as a long to match inforId; null or non-numeric text sets inforId to 0.
    try {
      this.inforId = Long.parseLong(this.id);
    } catch (NumberFormatException e) {
      this.inforId = 0;
    }
  }

  public void setPic(String pic) {
    this.pic = pic;
  }

  public void setJumpUrl(String jumpUrl) {
    this.jumpUrl = jumpUrl;
  }

  public String getAuthor() {
    return author;
  }

  public String getName() {
    return name;
  }

  public String getBigpic() {
    return bigpic;
  }

  public String getRemark() {
    return remark;
  }

  /**
   * Built from inforId, not from the id field, so after setId("abc") this returns "0" and after
   * setId("007") it returns "7".
   */
  public String getId() {
    return inforId+"";
  }

  public String getPic() {
    return pic;
  }

  public String getJumpUrl() {
    return jumpUrl;
  }
}
